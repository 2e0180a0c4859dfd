// Stand-in for the app's backend: the data it keeps in memory, seeded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Seeded fields are filled by Gson from the data file; the transient ones grow while the server runs. */
final class State {
    static final String SEED = "stubs/server/seed.json";
    /** Never reset, so an uploaded name stays unique for the whole JVM. */
    private static final AtomicInteger PICTURES = new AtomicInteger();

    String latestVersion;
    List<Teacher> teachers;
    List<Student> students;
    List<Course> courses;
    List<Criterion> criteria;
    List<Rating> ratings;
    List<Group> groups;
    List<Session> sessions;
    Map<String, String> images;

    transient Map<String, Integer> tokens = new HashMap<>();
    transient Map<String, String> codes = new HashMap<>();
    transient List<Call> calls = new ArrayList<>();
    transient List<Change> changes = new ArrayList<>();
    transient List<Evaluation> evaluations = new ArrayList<>();
    transient List<String[]> feedback = new ArrayList<>();
    transient Map<String, byte[]> files = new HashMap<>();
    transient int nextId = 1000;

    static State load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            State s = new Gson().fromJson(text, State.class);
            s.images.forEach((name, data) -> s.files.put(name, Base64.getDecoder().decode(data)));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED + " (run from the project folder)", e);
        }
    }

    static final class Teacher {
        int id;
        String phone, password, name, avatar, sex, teachAge, idCardPic, experience, honor;
        String introduction, photoAlbum, diplomas, detailsId;
        String[] schoolName, organizationName;
    }

    static final class Student {
        int id;
        String name, parentName, phone;
    }

    static final class Slot {
        int day;
        String startDate, endDate;
    }

    static final class Course {
        int id;
        String name, clazzName, bisName, classAddress, introduction, type, courseType, logo, firstDay, lastDay;
        List<Slot> schedule;
        int[] teacherIds, studentIds;

        boolean has(int studentId) {
            return IntStream.of(studentIds).anyMatch(i -> i == studentId);
        }

        boolean inTerm(String date) {
            return firstDay.compareTo(date) <= 0 && date.compareTo(lastDay) <= 0;
        }
    }

    static final class Criterion {
        long id;
        String content;
    }

    static final class Rating {
        int courseId;
        float score1, score2, score3, score4;
        String comments;
    }

    /** A chat group; its id is a course id and its members are that course's teachers and students. */
    static final class Group {
        int id;
        String name, avatar, createDate, notice;
        int unreadMessageCount;
    }

    /** A classroom-photo session: the pictures of one course on one day. */
    static final class Session {
        int id, courseId, userId;
        long time;
        String pictures;
    }

    /** One student's roll-call status for a course on a date. */
    static final class Call {
        int id, courseId, studentId;
        String date, status, addUserId;
    }

    /** A changed roll-call status. */
    static final class Change {
        int courseId, status1, status2;
        String date, createDate, studentName, teacherName;
    }

    static final class Evaluation {
        int courseId, studentId, teacherId;
        String comment;
        List<String> pictures;
        List<Map<String, Object>> items;
    }

    Teacher teacher(int id) {
        return teachers.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    Teacher teacherByPhone(String phone) {
        return teachers.stream().filter(t -> t.phone.equals(phone)).findFirst().orElse(null);
    }

    Student student(int id) {
        return students.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    Course course(int id) {
        return courses.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    List<Course> coursesOf(int teacherId) {
        return courses.stream().filter(c -> IntStream.of(c.teacherIds).anyMatch(i -> i == teacherId)).collect(Collectors.toList());
    }

    String teacherNames(Course c) {
        return IntStream.of(c.teacherIds).mapToObj(this::teacher).map(t -> t.name).collect(Collectors.joining("、"));
    }

    /** Newest first. */
    List<Session> sessionsOf(int courseId) {
        return sessions.stream().filter(x -> x.courseId == courseId)
                .sorted((a, b) -> Long.compare(b.time, a.time)).collect(Collectors.toList());
    }

    boolean called(int courseId, String date) {
        return calls.stream().anyMatch(k -> k.courseId == courseId && k.date.equals(date));
    }

    Evaluation evaluation(int courseId, int studentId) {
        return evaluations.stream().filter(e -> e.courseId == courseId && e.studentId == studentId).findFirst().orElse(null);
    }

    /** Keeps the bytes under a new name: no "," or "/", the type taken from the bytes or the file name. */
    String store(String fileName, byte[] bytes) {
        String ext = sniff(bytes);
        if (ext == null) {
            String given = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
            ext = given.matches("[a-z0-9]{1,5}") ? given : "bin";
        }
        String name = "pic" + PICTURES.incrementAndGet() + "." + ext;
        files.put(name, bytes);
        return name;
    }

    static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return null;
    }

    /** Start of the given day plus some days, in epoch ms of this machine's time zone. */
    static long millis(String day, int plusDays) {
        return LocalDate.parse(day).plusDays(plusDays).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
