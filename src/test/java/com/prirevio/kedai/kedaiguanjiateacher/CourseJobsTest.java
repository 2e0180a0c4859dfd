/*
 * Robolectric tests that drive the course screens end to end: the course list with paging and
 * pull-to-refresh, a course's students, calling a parent, evaluating a student and reading
 * evaluations back. Every test starts from JobSupport.freshServer and usually logs in first.
 * Screens are built with open, which also waits for the first loading dialog to close. Taps are
 * checked through the intents the shadow activity records, and lists through ListView counts that
 * include one footer row, hence the recurring "n + 1". Waiting on background work goes through
 * waitUntil. One test replaces the Rx io scheduler with a TestScheduler, which tearDown undoes.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.EvaluationManagerAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.LoolStudentAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.ForTeacherEvaluteModel;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseManagerActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleListActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.EvaluationManageActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.LookStudentActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.EvaluateStudentActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.EvaluateStudentGreyActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.StudentEvaluateActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.text;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses, their students and evaluations, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Runs before each test, so the row counts asserted below rest on the server state it sets up
     * and not on what an earlier test saved.
     */
    @Before
    public void setUp() {
        JobSupport.freshServer();
    }

    @After
    public void tearDown() {
        // Clears the io handler installed in submitWithoutTheItemsIsRefused. Without this, later
        // tests in the same process would queue io work on a TestScheduler that nobody triggers.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its first request is
        // already under way when this returns.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A closed dialog does not mean the list is filled, so callers still wait on row counts; a
        // screen that shows no dialog passes at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** The intent of the screen the last tap started. */
    private static Intent started(Activity from, Class<?> type) {
        // Each call takes the next recorded intent off the queue, so consecutive taps are checked
        // in the order they happened. If nothing was started, the result is null and getComponent
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the last tap started, with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The new screen gets the very intent the tap built, so extras such as courseId reach it
        // as they would in the app.
        return open(type, started(from, type));
    }

    private static String footer(ListView list) {
        // The footer sits at the adapter's last position. getView with a null convertView builds a
        // fresh view, and the cast assumes the footer is a TextView.
        return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString();
    }

    /** Scrolls down a screen at a time, as a finger would, until the list's end shows. */
    private static void scrollToEnd(ListView list) {
        // Each step scrolls half the list's height. Reaching the last position is what makes the
        // list ask for its next page.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** A finger dragged down the pull-to-refresh frame and let go. */
    private static void pull(View frame) {
        // Every event carries the same timestamp. The finger goes down at y 10, moves through 60,
        // 210, 360, 510, 660 and 810, and lifts at 810, a drag of 800 pixels. The tests rely on
        // that being enough to start a refresh.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 810; y += 150) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 810, 0));
    }

    /** 9 courses page 8 + 1 to "已经加载完毕"; a pull reloads page 1; the row buttons open their screens. */
    @Test
    public void courseListPagesRefreshesAndOpensScreens() {
        // This account has nine courses, and the first page holds eight.
        JobSupport.login("13600000007", "777777");
        CourseManagerActivity activity = open(CourseManagerActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.course_manager_lv);
        waitUntil(() -> list.getCount() == 8 + 1);
        assertEquals("课程管理", text(activity, R.id.title_tv));
        // Scrolling to the end loads page two, which brings one more course and switches the
        // footer to its finished text.
        scrollToEnd(list);
        waitUntil(() -> list.getCount() == 9 + 1);
        assertEquals("已经加载完毕", footer(list));
        // Goes back to the first row and runs pending main-thread work, so the touches start on a
        // list laid out at its top.
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(activity.findViewById(R.id.pcf_container));
        // The refresh replaces the list with page 1, so the count drops back from 9 + 1 to 8 + 1
        // and the footer shows loading again.
        waitUntil(() -> list.getCount() == 8 + 1);
        assertEquals("加载中...", footer(list));

        // getChildAt counts visible rows, and after the reload the first visible row is course
        // 701.
        View row = list.getChildAt(0);
        assertEquals("周课1", text(row, R.id.tv_courseName));
        assertEquals("社团课", text(row, R.id.tv_courseType));
        // Each button starts a screen without finishing this one. Each started call consumes that
        // button's intent before the next button is tapped.
        row.findViewById(R.id.tv_courseEvaluation).performClick();
        assertEquals("701", started(activity, StudentEvaluateActivity.class).getStringExtra("courseId"));
        row.findViewById(R.id.tv_checkStudent).performClick();
        Intent students = started(activity, LookStudentActivity.class);
        assertEquals("701", students.getStringExtra("courseId"));
        assertEquals("周课1", students.getStringExtra("courseName"));
        row.findViewById(R.id.tv_classStyle).performClick();
        assertEquals("701", started(activity, CourseStyleActivity.class).getStringExtra("id"));
    }

    /** A pull that cannot reach the server empties the list and ends; the next pull reloads it. */
    @Test
    public void failedPullEndsAndTheNextPullReloads() {
        JobSupport.login();
        CourseManagerActivity courses = open(CourseManagerActivity.class, new Intent());
        // Each of the three lists holds four rows for this login. The same helper covers the
        // course list, one course's ratings and the style list.
        failedPullThenPull(courses, courses.findViewById(R.id.course_manager_lv), 4);
        StudentEvaluateActivity ratings = open(StudentEvaluateActivity.class, new Intent().putExtra("courseId", "11"));
        failedPullThenPull(ratings, ratings.findViewById(R.id.listview_evaluate), 4);
        CourseStyleListActivity styles = open(CourseStyleListActivity.class, new Intent());
        failedPullThenPull(styles, styles.findViewById(R.id.activity_style_lv), 4);
    }

    private static void failedPullThenPull(Activity activity, ListView list, int rows) {
        // Waits for the first load before the pull, so the failure is seen against a full list.
        waitUntil(() -> list.getCount() == rows + 1);
        // Drops earlier toasts, so the wait below can only be satisfied by this pull's failure
        // message.
        ShadowToast.reset();
        JobSupport.offline(true);
        pull(activity.findViewById(R.id.pcf_container));
        waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Going back online before the asserts lets the second pull reach the server.
        JobSupport.offline(false);
        // After the failed pull only the footer remains.
        assertEquals(0 + 1, list.getCount());
        assertEquals(0f, list.getTranslationY(), 0f); // the header has gone back
        pull(activity.findViewById(R.id.pcf_container));
        waitUntil(() -> list.getCount() == rows + 1);
    }

    /** A reused row shows a student's or an evaluation's empty fields empty, not the last row's. */
    @Test
    public void reusedRowsShowEmptyFieldsEmpty() {
        Gson gson = new Gson();
        LoolStudentAdapter students = new LoolStudentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                gson.fromJson("{\"name\":\"张小明\",\"parentName\":\"张伟\",\"phone\":\"13700000101\"}", ClassStudentModel.class),
                gson.fromJson("{\"name\":\"李小红\"}", ClassStudentModel.class)), "11", "芭蕾舞", null);
        // Passing position 0's view as convertView makes the adapter reuse it for position 1,
        // which has only a name.
        View row = students.getView(1, students.getView(0, null, null), null);
        // The three fields joined equal the name alone, so the parent and phone from row 0 were
        // blanked.
        assertEquals("李小红", text(row, R.id.student_name_tv) + text(row, R.id.parent_name_tv) + text(row, R.id.phone_tv));
        EvaluationManagerAdapter ratings = new EvaluationManagerAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                gson.fromJson("{\"score1\":5,\"comments\":\"老师很耐心\",\"teacherNames\":\"王老师\"}", ForTeacherEvaluteModel.class),
                gson.fromJson("{\"score1\":4}", ForTeacherEvaluteModel.class)));
        // Row 1 has only a score, so both text fields must come out empty after reusing row 0's
        // view.
        row = ratings.getView(1, ratings.getView(0, null, null), null);
        assertEquals("", text(row, R.id.content_tv) + text(row, R.id.teacher_name_tv));
    }

    /**
     * Logs in, opens course 11 and waits until three student rows are on screen.
     */
    private static LookStudentActivity students() {
        JobSupport.login();
        Intent intent = new Intent().putExtra("courseId", "11").putExtra("courseName", "芭蕾舞");
        LookStudentActivity activity = open(LookStudentActivity.class, intent);
        waitUntil(() -> ((ListView) activity.findViewById(R.id.look_student_lv)).getChildCount() == 3);
        // Drops intents recorded during opening, so later checks see only those from the test's
        // own taps.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static View row(Activity activity, int listId, int i) {
        // Runs pending layout first, so getChildAt returns the row as it is now drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(listId)).getChildAt(i);
    }

    /** A course's students with their parents and phones, none evaluated yet. */
    @Test
    public void studentsOfACourse() {
        LookStudentActivity activity = students();
        assertEquals("查看学生", text(activity, R.id.title_tv));
        View row = row(activity, R.id.look_student_lv, 1);
        assertEquals("李小红", text(row, R.id.student_name_tv));
        assertEquals("李强", text(row, R.id.parent_name_tv));
        assertEquals("13700000102", text(row, R.id.phone_tv));
        // The comment button reads as not yet evaluated for a student with no saved evaluation.
        assertEquals("点评", text(row, R.id.tv_comment));
    }

    /** The call is asked about, needs CALL_PHONE (asked when missing, refused or granted), then dials. */
    @Test
    public void callAParent() {
        LookStudentActivity activity = students();
        View phone = row(activity, R.id.look_student_lv, 0).findViewById(R.id.phone_tv);
        // The tap only opens a confirmation dialog; nothing is dialled yet.
        phone.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打张小明的家长张伟的电话", text(dialog.getWindow().getDecorView(), R.id.reson_et));
        // Declining closes the dialog and starts nothing.
        dialog.findViewById(R.id.no_tv).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        phone.performClick();
        // Confirming without CALL_PHONE asks for the permission instead of dialling.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the queue, so the null check after the denied result reflects only that result.
        shadowOf(activity).clearNextStartedActivities();
        // Feeds the result straight to the activity under request code 1. A denial shows a toast
        // and dials nothing.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有拨打电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A grant dials the number of the parent whose call was confirmed, row 0's.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000101", call.getDataString());

        // With the permission already held, confirming dials row 2's number at once, with no
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(activity, R.id.look_student_lv, 2).findViewById(R.id.phone_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        assertEquals("tel:13700000103", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static boolean checked(View item, int id) {
        // Throws ClassCastException if the id is not a CheckedTextView.
        return ((CheckedTextView) item.findViewById(id)).isChecked();
    }

    /** Chosen states, a comment and two batches of pictures are saved; the row then opens them read-only. */
    @Test
    public void evaluateAStudentThenViewTheEvaluation() throws IOException {
        LookStudentActivity students = students();
        row(students, R.id.look_student_lv, 0).findViewById(R.id.tv_comment).performClick();
        // The screen is started for a result, and its reply comes back through receiveResult
        // further down.
        Intent asked = shadowOf(students).getNextStartedActivityForResult().intent;
        EvaluateStudentActivity evaluate = open(EvaluateStudentActivity.class, asked);
        ViewGroup items = evaluate.findViewById(R.id.layout_EvaluationStandard);
        // Course 11 has three evaluation items, each filled in as its own child view.
        waitUntil(() -> items.getChildCount() == 3);
        assertEquals("张小明", text(evaluate, R.id.tv_studentName));
        assertEquals("上课专注", text(items.getChildAt(0), R.id.tv_title));
        // Choosing a state moves the check off the first state, which starts checked, as item 2's
        // saved state shows later.
        items.getChildAt(0).findViewById(R.id.relayout_3).performClick();
        items.getChildAt(1).findViewById(R.id.relayout_2).performClick();
        assertFalse(checked(items.getChildAt(0), R.id.ct_1));
        assertTrue(checked(items.getChildAt(0), R.id.ct_3));
        // A submit with states chosen but no comment is refused with a toast.
        evaluate.findViewById(R.id.tv_commite).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        GridView grid = evaluate.findViewById(R.id.grid_achievement);
        // With no pictures, position 0 is the add cell. Picking two pictures grows the adapter to
        // 2 pictures + 1 add cell.
        grid.performItemClick(null, 0, 0);
        JobSupport.pick(evaluate, JobSupport.picture("a.jpg"), JobSupport.picture("b.jpg"));
        waitUntil(() -> grid.getAdapter().getCount() == 2 + 1);
        // After two pictures the add cell has moved to position 2.
        grid.performItemClick(null, 2, 2);
        JobSupport.pick(evaluate, JobSupport.picture("c.jpg"));
        waitUntil(() -> grid.getAdapter().getCount() == 3 + 1);
        // Tapping picture b, at position 1, opens the viewer at index 1.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, started(evaluate, Pager_PicActivity.class).getIntExtra("index", 0));
        // A picture deleted before submit is not sent.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_delete).performClick();
        // Confirming the delete leaves a and c, so the count falls from 3 + 1 to 2 + 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        assertEquals(2 + 1, grid.getAdapter().getCount());
        ((EditText) evaluate.findViewById(R.id.tv_evaluateContent)).setText("进步很大");
        evaluate.findViewById(R.id.tv_commite).performClick();
        // The screen finishes once the upload and submit succeed.
        waitUntil(evaluate::isFinishing);
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not route results between activities, so the reply is handed to the
        // list screen by hand.
        shadowOf(students).receiveResult(asked, shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
        View row = row(students, R.id.look_student_lv, 0);
        // The result updates row 0 without a reload from the server.
        assertEquals("已点评", text(row, R.id.tv_comment));

        row.findViewById(R.id.tv_comment).performClick();
        // An evaluated row opens the read-only screen with a plain start, not for a result.
        EvaluateStudentGreyActivity grey = next(students, EvaluateStudentGreyActivity.class);
        ViewGroup saved = grey.findViewById(R.id.layout_EvaluationStandard);
        waitUntil(() -> saved.getChildCount() == 3);
        assertEquals("进步很大", text(grey, R.id.tv_evaluateContent));
        assertEquals("芭蕾舞", text(grey, R.id.tv_courseName));
        // The saved states come back as chosen: item 1 on state 3, item 2 on state 2, and item 3
        // left on its first state.
        assertTrue(checked(saved.getChildAt(0), R.id.ct_3) && !checked(saved.getChildAt(0), R.id.ct_1));
        assertTrue(checked(saved.getChildAt(1), R.id.ct_2) && !checked(saved.getChildAt(1), R.id.ct_1));
        assertTrue(checked(saved.getChildAt(2), R.id.ct_1));
        GridView pictures = grey.findViewById(R.id.grid_achievement);
        // Only the two kept pictures show, with no add cell in read-only mode.
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 1, 1);
        Pager_PicActivity viewer = next(grey, Pager_PicActivity.class);
        // The viewer counts from 1, so index 1 of two reads "2/2".
        assertEquals("2/2", text(viewer, R.id.pager_pic_index_tv));
        String name = viewer.getIntent().getStringArrayListExtra("list").get(1);
        // Fetching the second picture's URL from the server and getting a JPEG back shows the
        // upload was stored.
        HttpURLConnection image = (HttpURLConnection) new URL(StringUtils.buildImageUrl(name)).openConnection();
        assertEquals("image/jpeg", image.getContentType());
    }

    /** A submit sent before the items load carries no states and is refused; sent again with them, it is taken. */
    @Test
    public void submitWithoutTheItemsIsRefused() {
        JobSupport.login();
        TestScheduler io = new TestScheduler();
        // Io work now waits in a queue until triggerActions, so the test decides when requests
        // run.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        Intent intent = new Intent().putExtra("courseId", "11").putExtra("studentId", "101").putExtra("position", 0);
        // Built directly rather than with open: the items request is only queued, so nothing has
        // loaded yet.
        EvaluateStudentActivity evaluate = Robolectric.buildActivity(EvaluateStudentActivity.class, intent).setup().get();
        ((EditText) evaluate.findViewById(R.id.tv_evaluateContent)).setText("很好");
        // The click comes while the item layout is still empty; triggering runs the queued items
        // request together with this submit.
        evaluate.findViewById(R.id.tv_commite).performClick();
        io.triggerActions();
        waitUntil(() -> "请对每一项作出评价".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the screen open, and by now the three items have arrived.
        assertFalse(evaluate.isFinishing());
        assertEquals(3, ((ViewGroup) evaluate.findViewById(R.id.layout_EvaluationStandard)).getChildCount());
        // The second submit carries the loaded states and is accepted, and the screen finishes
        // with result code 2.
        evaluate.findViewById(R.id.tv_commite).performClick();
        io.triggerActions();
        waitUntil(evaluate::isFinishing);
        assertEquals(2, shadowOf(evaluate).getResultCode());
    }

    /** All my courses' ratings ("0", as the home tile asks) page 8 + 1; one course's end at once, and a pull reloads them. */
    @Test
    public void evaluationsOfMyCoursesPage() {
        JobSupport.login();
        // courseId "0" lists the ratings of every course of the teacher, nine in all, paged eight
        // at a time.
        StudentEvaluateActivity all = open(StudentEvaluateActivity.class, new Intent().putExtra("courseId", "0"));
        ListView list = all.findViewById(R.id.listview_evaluate);
        waitUntil(() -> list.getCount() == 8 + 1);
        assertEquals("学生评价", text(all, R.id.title_tv));
        View first = row(all, R.id.listview_evaluate, 0);
        assertEquals("孩子很喜欢上芭蕾课", text(first, R.id.content_tv));
        assertEquals("王老师", text(first, R.id.teacher_name_tv));
        // The discipline bar shows the score the server sent for this rating.
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.ratingbar_discipline)).getRating(), 0f);
        scrollToEnd(list);
        waitUntil(() -> list.getCount() == 9 + 1);
        assertEquals("已经加载完毕", footer(list));

        StudentEvaluateActivity one = open(StudentEvaluateActivity.class, new Intent().putExtra("courseId", "11"));
        ListView rows = one.findViewById(R.id.listview_evaluate);
        // Course 11's four ratings fit on one page, so the footer reads finished without any
        // scrolling.
        waitUntil(() -> rows.getCount() == 4 + 1);
        assertEquals("已经加载完毕", footer(rows));
        pull(one.findViewById(R.id.pcf_container));
        // The pull shows a loading dialog at once, while the reload is still running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The reload replaces the rows instead of appending, so the count is still 4 + 1.
        assertEquals(4 + 1, rows.getCount());
    }

    /** Nothing opens it; run as the host runs a declared Activity, it shows its title and an empty list. */
    @Test
    public void evaluationManageStarts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationManageActivity.class);
        // A non-null resolve means the manifest declares the screen; no login is needed to start
        // it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        EvaluationManageActivity activity = Robolectric.buildActivity(EvaluationManageActivity.class, intent).setup().get();
        assertEquals("评价管理", text(activity, R.id.title_tv));
        assertEquals(0, ((ListView) activity.findViewById(R.id.activity_evaluation_lv)).getCount());
    }
}
