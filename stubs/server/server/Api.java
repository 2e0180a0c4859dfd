// Stand-in for the app's backend: the routing table of E1–E31 and one small handler per route.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import server.State.Call;
import server.State.Change;
import server.State.Course;
import server.State.Criterion;
import server.State.Evaluation;
import server.State.Group;
import server.State.Rating;
import server.State.Session;
import server.State.Slot;
import server.State.Student;
import server.State.Teacher;

final class Api {
    /** Every handler answers {"code","msg","data"}; "data" is always an array. */
    interface Handler extends Function<Req, Map<String, Object>> {
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Routes a logged-out user reaches; the batch upload too, since PostMorePic sends no token. */
    static final Set<String> OPEN = new HashSet<>();
    static final int PAGE = 8;
    private static final List<String> STATUSES = Arrays.asList("1", "2", "3", "4");
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        String h = "/api/webSite/appteacher/homepage/", r = "/api/webSite/approng/homepage/";
        open(h + "login", Api::login);                          // E1
        route(h + "delogin", Api::logout);                      // E2
        route(h + "teacherschedule", Api::schedule);            // E3
        open(h + "getverificationcode", Api::sendCode);         // E4
        open(h + "verificationpsw", Api::phoneUnique);          // E5
        open(h + "uploginpsw", Api::setPassword);               // E6
        route(h + "webupload", Api::upload);                    // E7
        route(h + "adteachcall", Api::commitCall);              // E8
        route(h + "teachcall", Api::dayCourses);                // E9
        route(h + "teachinformation", Api::profile);            // E10
        route(h + "upteach", Api::updateProfile);               // E11
        route(h + "addclassroomstyle", Api::addSession);        // E12
        route(h + "modifyclassroomstyle", Api::modifySession);  // E13
        route(h + "teachcallinfor", Api::callDetail);           // E14
        route(h + "upteachcall", Api::changeCall);              // E15
        route(h + "classroomstylepicture", Api::sessions);      // E16
        route(h + "getcourse", Api::courses);                   // E17
        route(h + "classroomstyle", Api::courseStyle);          // E18
        route(h + "suggest", Api::suggest);                     // E19
        route(h + "studentevaluationinfo", Api::criteria);      // E20
        route(h + "studentevaluation", Api::evaluate);          // E21 (the constant's trailing space never reaches the wire)
        route(h + "curriculumevaluation", Api::ratings);        // E22
        route(h + "studentevaluationscore", Api::evaluation);   // E23
        route(h + "clazzstudent", Api::students);               // E24
        open(h + "version", Api::version);                      // E25
        route(r + "gettoken", Api::imToken);                    // E26
        route(r + "getuserInfo", Api::imUser);                  // E27
        route(r + "getusergroup", Api::groups);                 // E28
        route(r + "getgroupmember", Api::members);              // E29
        route(r + "getusergroupnotice", Api::setNotice);        // E30
        open(h + "webuploadbatch", Api::upload);                // E31 (arrives as //api/..., slashes are collapsed)
    }

    private static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    private static void open(String path, Handler h) {
        ROUTES.put(path, h);
        OPEN.add(path);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String msg, List<?> data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> fail(String msg) {
        return obj("code", 0, "msg", msg, "data", new ArrayList<>());
    }

    static Map<String, Object> expired() {
        return obj("code", 2, "msg", "用户信息过期，请重新登录", "data", new ArrayList<>());
    }

    private static <T> List<T> page(List<T> all, int n) {
        int from = Math.max(n - 1, 0) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE, all.size()));
    }

    private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    private static List<String> names(String joined) {
        return joined == null ? new ArrayList<>() : Arrays.stream(joined.split(",")).map(String::trim)
                .filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    // E1: account and password against the stored ones; every token is kept until delogin.
    static Map<String, Object> login(Req r) {
        Teacher t = r.s.teacherByPhone(r.p("account"));
        if (t == null || !t.password.equals(r.p("password"))) {
            return fail("账号或密码错误");
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        r.s.tokens.put(token, t.id);
        return ok("登录成功", Arrays.asList(obj("id", t.id, "token", token, "name", t.name, "account", t.phone,
                "avatar", t.avatar, "sex", Req.num(t.sex))));
    }

    // E2: drops every token of the user.
    static Map<String, Object> logout(Req r) {
        if (r.n("userId") != r.user.id) {
            return fail("只能退出自己的账号");
        }
        r.s.tokens.values().removeIf(id -> id == r.user.id);
        return ok("已退出登录", new ArrayList<>());
    }

    // E3: one entry per weekly slot of the teacher's courses, with the term in epoch ms.
    static Map<String, Object> schedule(Req r) {
        List<Object> out = new ArrayList<>();
        for (Course c : r.s.coursesOf(r.n("userId"))) {
            for (Slot x : c.schedule) {
                out.add(obj("name", c.name, "introduction", c.introduction, "detailedAddress", c.classAddress,
                        "teacherName", r.s.teacherNames(c), "startDate", x.startDate, "endDate", x.endDate, "day", x.day,
                        "firstClassTime", State.millis(c.firstDay, 0), "endClassTime", State.millis(c.lastDay, 1) - 1));
            }
        }
        return ok("获取成功", out);
    }

    // E4: no SMS can be sent, so the code goes to the server's output.
    static Map<String, Object> sendCode(Req r) {
        Teacher t = r.s.teacherByPhone(r.p("phone"));
        if (t == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.s.codes.put(t.phone, code);
        System.out.println("kedai.server verification code " + t.phone + " " + code);
        return ok("验证码已发送", new ArrayList<>());
    }

    // E5
    static Map<String, Object> phoneUnique(Req r) {
        long n = r.s.teachers.stream().filter(t -> t.phone.equals(r.p("phone"))).count();
        return n == 1 ? ok("手机号可用", new ArrayList<>()) : fail(n == 0 ? "该手机号未注册" : "该手机号对应多个账号");
    }

    // E6: the last code sent to the phone sets the new password, once.
    static Map<String, Object> setPassword(Req r) {
        Teacher t = r.s.teacherByPhone(r.p("phone"));
        String code = t == null ? null : r.s.codes.get(t.phone), password = r.p("password");
        if (t == null) {
            return fail("该手机号未注册");
        }
        if (code == null || !code.equals(r.p("verifyCode"))) {
            return fail("验证码错误");
        }
        if (password == null || password.length() < 6) {
            return fail("密码长度不能少于6位");
        }
        r.s.codes.remove(t.phone);
        t.password = password;
        return ok("修改密码成功", new ArrayList<>());
    }

    // E7 and E31: each file part stored under a new name, in upload order.
    static Map<String, Object> upload(Req r) {
        if (r.files.isEmpty()) {
            return fail("没有收到图片");
        }
        return ok("上传成功", map(r.files, f -> obj("name", r.s.store(f.getKey(), f.getValue()))));
    }

    // E8: one record per student, added by the token's teacher; the course is then roll-called for that date.
    static Map<String, Object> commitCall(Req r) {
        if (r.body == null || r.body.size() == 0) {
            return fail("没有点名数据");
        }
        List<Call> add = new ArrayList<>();
        for (JsonElement e : r.body) {
            JsonObject o = e.getAsJsonObject();
            Call k = new Call();
            k.courseId = Req.num(Req.str(o, "courseId"));
            k.studentId = Req.num(Req.str(o, "userId"));
            k.date = Req.str(o, "courseDate");
            k.status = Req.str(o, "status");
            k.addUserId = Req.str(o, "addUserId");
            Course c = r.s.course(k.courseId);
            if (c == null || !c.has(k.studentId) || k.date == null || !STATUSES.contains(k.status)
                    || !String.valueOf(r.user.id).equals(k.addUserId)) {
                return fail("点名数据有误");
            }
            if (r.s.called(k.courseId, k.date)) {
                return fail("该课程当天已点名");
            }
            add.add(k);
        }
        for (Call k : add) {
            k.id = ++r.s.nextId;
            r.s.calls.add(k);
        }
        return ok("提交成功", new ArrayList<>());
    }

    // E9: the teacher's courses held on that weekday within their term.
    static Map<String, Object> dayCourses(Req r) {
        String date = r.p("courseDate");
        List<Object> out = new ArrayList<>();
        for (Course c : r.s.coursesOf(r.n("id"))) {
            for (Slot x : c.schedule) {
                if (x.day == r.n("day") && date != null && c.inTerm(date)) {
                    out.add(obj("id", c.id, "courseType", c.courseType, "name", c.name, "clazzName", c.clazzName,
                            "schoolName", c.bisName, "startDate", x.startDate, "endDate", x.endDate, "rollCall", r.s.called(c.id, date)));
                }
            }
        }
        return ok("获取成功", out);
    }

    // E10
    static Map<String, Object> profile(Req r) {
        Teacher t = r.s.teacher(r.n("id"));
        if (t == null) {
            return fail("教师不存在");
        }
        return ok("获取成功", Arrays.asList(obj("avatar", t.avatar, "account", t.phone, "name", t.name, "phone", t.phone,
                "sex", t.sex, "teachAge", t.teachAge, "idCardPic", t.idCardPic, "experience", t.experience, "honor", t.honor,
                "schoolName", t.schoolName, "organizationName", t.organizationName, "introduction", t.introduction,
                "photoAlbum", t.photoAlbum, "diplomas", t.diplomas, "detailsId", t.detailsId)));
    }

    // E11: a name is required; an empty avatar (no new photo taken) keeps the stored one.
    static Map<String, Object> updateProfile(Req r) {
        Teacher t = r.s.teacher(r.n("id"));
        if (t == null || !t.detailsId.equals(r.p("detailsId"))) {
            return fail("教师资料不存在");
        }
        if (r.p("name") == null || r.p("name").trim().isEmpty()) {
            return fail("请填写真实姓名");
        }
        String avatar = r.p("avatar");
        t.avatar = avatar == null || avatar.isEmpty() ? t.avatar : avatar;
        t.name = r.or("name", t.name);
        t.sex = r.or("sex", t.sex);
        t.teachAge = r.or("teachAge", t.teachAge);
        t.experience = r.or("experience", t.experience);
        t.honor = r.or("honor", t.honor);
        t.photoAlbum = r.or("photoAlbum", t.photoAlbum);
        t.diplomas = r.or("diplomas", t.diplomas);
        t.introduction = r.or("introduction", t.introduction);
        return ok("修改信息成功", new ArrayList<>());
    }

    private static Object session(Session x) {
        return obj("id", "" + x.id, "classesTime", "" + x.time, "detailPicture", x.pictures);
    }

    // E12: pictures of the same course and day join one session.
    static Map<String, Object> addSession(Req r) {
        Course c = r.s.course(r.n("courseId"));
        String pictures = String.join(",", names(r.p("detailPicture")));
        long time;
        try {
            time = Long.parseLong(r.p("classesTime"));
        } catch (RuntimeException e) {
            return fail("时间格式有误");
        }
        if (c == null || pictures.isEmpty()) {
            return fail(c == null ? "课程不存在" : "没有图片");
        }
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        for (Session x : r.s.sessionsOf(c.id)) {
            if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(x.time)).equals(day)) {
                x.pictures += "," + pictures;
                return ok("添加成功", new ArrayList<>());
            }
        }
        Session x = new Session();
        x.id = ++r.s.nextId;
        x.courseId = c.id;
        x.userId = r.n("userId");
        x.time = time;
        x.pictures = pictures;
        r.s.sessions.add(x);
        return ok("添加成功", new ArrayList<>());
    }

    // E13: the remaining pictures replace the session's; a session left without any is dropped.
    static Map<String, Object> modifySession(Req r) {
        Session x = r.s.sessions.stream().filter(s -> s.id == r.n("photoId")).findFirst().orElse(null);
        if (x == null) {
            return fail("该课堂风采不存在");
        }
        x.pictures = String.join(",", names(r.p("detailPicture")));
        if (x.pictures.isEmpty()) {
            r.s.sessions.remove(x);
        }
        return ok("删除成功", style(r.s, r.s.course(x.courseId)));
    }

    // E14: rollCall "1" gives the records of that course and date with their changes, else the course's students.
    static Map<String, Object> callDetail(Req r) {
        Course c = r.s.course(r.n("id"));
        String date = r.p("courseDate");
        if (c == null || date == null) {
            return fail("课程不存在");
        }
        List<Object> students = new ArrayList<>(), changes = new ArrayList<>();
        if ("1".equals(r.p("rollCall"))) {
            for (Call k : r.s.calls) {
                if (k.courseId == c.id && k.date.equals(date)) {
                    students.add(obj("id", k.id, "userId", "" + k.studentId, "name", r.s.student(k.studentId).name,
                            "status", k.status, "courseDate", date));
                }
            }
            for (Change g : r.s.changes) {
                if (g.courseId == c.id && g.date.equals(date)) {
                    changes.add(obj("createDate", g.createDate, "status1", g.status1, "sttatus2", g.status2,
                            "studentName", g.studentName, "teacherName", g.teacherName));
                }
            }
        } else {
            for (int id : c.studentIds) {
                students.add(obj("id", id, "userId", "" + id, "name", r.s.student(id).name, "courseDate", date));
            }
        }
        return ok("获取成功", Arrays.asList(obj("name", c.name, "clazzName", c.clazzName, "bisName", c.bisName,
                "teacherNames", r.s.teacherNames(c), "classAddress", c.classAddress, "students", students, "namingRecord", changes)));
    }

    // E15: each changed status is kept as a change record by the token's teacher.
    static Map<String, Object> changeCall(Req r) {
        if (r.body == null) {
            return fail("修改数据有误");
        }
        Map<Call, String> next = new LinkedHashMap<>();
        for (JsonElement e : r.body) {
            int coId = Req.num(Req.str(e.getAsJsonObject(), "coId"));
            String status = Req.str(e.getAsJsonObject(), "status");
            Call k = r.s.calls.stream().filter(x -> x.id == coId).findFirst().orElse(null);
            if (k == null || !STATUSES.contains(status)) {
                return fail("点名记录不存在");
            }
            next.put(k, status);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        next.forEach((k, status) -> {
            if (!k.status.equals(status)) {
                Change g = new Change();
                g.courseId = k.courseId;
                g.date = k.date;
                g.createDate = now;
                g.status1 = Req.num(k.status);
                g.status2 = Req.num(status);
                g.studentName = r.s.student(k.studentId).name;
                g.teacherName = r.user.name;
                r.s.changes.add(g);
                k.status = status;
            }
        });
        return ok(next.isEmpty() ? "没有修改" : "修改成功", new ArrayList<>());
    }

    // E16: the course's sessions, newest first, 8 a page.
    static Map<String, Object> sessions(Req r) {
        return ok("获取成功", map(page(r.s.sessionsOf(r.n("courseId")), r.n("pageNumber")), Api::session));
    }

    // E17: the teacher's courses, 8 a page.
    static Map<String, Object> courses(Req r) {
        return ok("获取成功", map(page(r.s.coursesOf(r.n("id")), r.n("pageNumber")), c -> obj("id", c.id, "name", c.name,
                "clazzName", c.clazzName, "bisName", c.bisName, "type", c.type, "logo", c.logo)));
    }

    private static List<Object> style(State s, Course c) {
        return Arrays.asList(obj("courseName", c.name, "schoolName", c.bisName, "classAddress", c.classAddress,
                "teacherNames", s.teacherNames(c), "clazzName", c.clazzName, "classPhone", map(page(s.sessionsOf(c.id), 1), Api::session)));
    }

    // E18: the course header and its first page of sessions.
    static Map<String, Object> courseStyle(Req r) {
        Course c = r.s.course(r.n("courseId"));
        return c == null ? fail("课程不存在") : ok("获取成功", style(r.s, c));
    }

    // E19
    static Map<String, Object> suggest(Req r) {
        String details = r.p("details");
        if (details == null || details.trim().isEmpty()) {
            return fail("请输入您的意见或建议");
        }
        r.s.feedback.add(new String[]{r.p("phone"), details, r.p("userId")});
        return ok("提交成功", new ArrayList<>());
    }

    // E20: one criteria list for every course.
    static Map<String, Object> criteria(Req r) {
        if (r.s.course(r.n("courseId")) == null) {
            return fail("课程不存在");
        }
        return ok("获取成功", map(r.s.criteria, k -> obj("id", k.id, "content", k.content)));
    }

    // E21: one evaluation per course and student; a new one replaces the old.
    static Map<String, Object> evaluate(Req r) {
        Course c = r.s.course(r.n("courseId"));
        Student st = r.s.student(r.n("studentId"));
        List<String> ids = r.all("evaluationId"), statuses = r.all("status");
        if (c == null || st == null || !c.has(st.id)) {
            return fail("该学生不在此课程中");
        }
        Evaluation e = new Evaluation();
        e.items = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            int id = Req.num(ids.get(i)), status = i < statuses.size() ? Req.num(statuses.get(i)) : -1;
            Criterion k = r.s.criteria.stream().filter(x -> x.id == id).findFirst().orElse(null);
            if (k == null || status < 1 || status > 3) {
                return fail("评价项有误");
            }
            e.items.add(obj("content", k.content, "status", status));
        }
        // Every item rated once (a submit sent before the items loaded carries none).
        if (new HashSet<>(ids).size() != r.s.criteria.size() || ids.size() != r.s.criteria.size()) {
            return fail("请对每一项作出评价");
        }
        e.courseId = c.id;
        e.studentId = st.id;
        e.teacherId = Req.num(r.p("teacherId"));
        e.comment = r.or("comment", "");
        e.pictures = names(r.p("name"));
        r.s.evaluations.remove(r.s.evaluation(c.id, st.id));
        r.s.evaluations.add(e);
        return ok("点评成功", new ArrayList<>());
    }

    // E22: seeded ratings of one course, or of all the teacher's courses for courseId "0"; 8 a page.
    static Map<String, Object> ratings(Req r) {
        int courseId = r.n("courseId");
        List<Course> of = r.s.coursesOf(r.n("userId"));
        List<Rating> list = r.s.ratings.stream().filter(x -> courseId == 0 ? of.stream().anyMatch(c -> c.id == x.courseId)
                : x.courseId == courseId).collect(Collectors.toList());
        return ok("获取成功", map(page(list, r.n("pageNumber")), x -> obj("score1", x.score1, "score2", x.score2,
                "score3", x.score3, "score4", x.score4, "comments", x.comments, "teacherNames", r.s.teacherNames(r.s.course(x.courseId)))));
    }

    // E23
    static Map<String, Object> evaluation(Req r) {
        Evaluation e = r.s.evaluation(r.n("courseId"), r.n("studentId"));
        if (e == null) {
            return fail("该学生还未点评");
        }
        return ok("获取成功", Arrays.asList(obj("courseName", r.s.course(e.courseId).name, "studentName", r.s.student(e.studentId).name,
                "comment", e.comment, "pictureName", e.pictures, "evaluation", e.items)));
    }

    // E24: the course's students, "record" once evaluated.
    static Map<String, Object> students(Req r) {
        Course c = r.s.course(r.n("id"));
        if (c == null) {
            return fail("课程不存在");
        }
        List<Object> out = new ArrayList<>();
        for (int id : c.studentIds) {
            Student st = r.s.student(id);
            out.add(obj("id", id, "name", st.name, "parentName", st.parentName, "phone", st.phone, "record", r.s.evaluation(c.id, id) != null));
        }
        return ok("获取成功", out);
    }

    // E25
    static Map<String, Object> version(Req r) {
        String v = r.p("version");
        if (v == null) {
            return fail("缺少版本号");
        }
        return ok(v.equals(r.s.latestVersion) ? "已是最新版本" : "发现新版本 " + r.s.latestVersion,
                Arrays.asList(obj("version", r.s.latestVersion)));
    }

    // E26: the messaging token is the user's id, which the IM stand-in takes as the connected user.
    static Map<String, Object> imToken(Req r) {
        Teacher t = r.s.teacher(r.n("userId"));
        return t == null ? fail("用户不存在") : ok("获取成功", Arrays.asList(obj("token", "" + t.id)));
    }

    private static Map<String, Object> person(State s, int id) {
        Teacher t = s.teacher(id);
        Student st = s.student(id);
        return t != null ? obj("userId", "" + id, "name", t.name, "avatar", t.avatar)
                : st != null ? obj("userId", "" + id, "name", st.name, "avatar", "") : null;
    }

    // E27
    static Map<String, Object> imUser(Req r) {
        Map<String, Object> p = person(r.s, r.n("userId"));
        return p == null ? fail("用户不存在") : ok("获取成功", Arrays.asList(p));
    }

    private static List<Integer> memberIds(State s, Group g) {
        Course c = s.course(g.id);
        List<Integer> ids = new ArrayList<>();
        if (c != null) {
            Arrays.stream(c.teacherIds).forEach(ids::add);
            Arrays.stream(c.studentIds).forEach(ids::add);
        }
        return ids;
    }

    // E28: the groups the user belongs to.
    static Map<String, Object> groups(Req r) {
        List<Object> out = new ArrayList<>();
        for (Group g : r.s.groups) {
            if (memberIds(r.s, g).contains(r.n("userId"))) {
                out.add(obj("id", "" + g.id, "name", g.name, "avatar", g.avatar, "createDate", g.createDate,
                        "unreadMessageCount", g.unreadMessageCount));
            }
        }
        return ok("获取成功", out);
    }

    private static Group group(Req r) {
        return r.s.groups.stream().filter(g -> g.id == r.n("groupId")).findFirst().orElse(null);
    }

    // E29: the members and the current notice.
    static Map<String, Object> members(Req r) {
        Group g = group(r);
        if (g == null) {
            return fail("群组不存在");
        }
        return ok("获取成功", Arrays.asList(obj("notice", g.notice, "users", map(memberIds(r.s, g), id -> person(r.s, id)))));
    }

    // E30
    static Map<String, Object> setNotice(Req r) {
        Group g = group(r);
        if (g == null) {
            return fail("群组不存在");
        }
        g.notice = r.or("notice", "");
        return ok("公告已更新", new ArrayList<>());
    }
}
