/*
 * Robolectric tests of the course-style screens against the test server, which JobSupport resets
 * before each test. Each test logs in itself, and some use a second teacher account with nine
 * courses. openStyle opens a course's photo page and waits until the page either lists sessions or
 * shows its empty hint. sessions, session and grid read the page's list adapter, its items and one
 * row's photo grid. Further pages are loaded by scrolling the page to its bottom and dispatching a
 * move event, then waiting on the progress dialog or the row count, while JobSupport.pick feeds
 * picked photos to uploads.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCourseStylePicture;
import com.prirevio.kedai.kedaiguanjiateacher.model.CourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleListActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import java.io.IOException;


import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classroom-style photos, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ClassStyleJobsTest {

    /**
     * Only resets the server. Logging in is left to each test because one of them uses another
     * account.
     */
    @Before
    public void setUp() {
        JobSupport.freshServer();
    }

    private static CourseStyleActivity openStyle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseStyleActivity.class).putExtra("id", id);
        CourseStyleActivity activity = Robolectric.buildActivity(CourseStyleActivity.class, intent).setup().get();
        // Either condition ends the wait, so a course without photos, such as 702, opens without
        // timing out.
        waitUntil(() -> sessions(activity).getCount() > 0 || activity.findViewById(R.id.toastView).isShown());
        return activity;
    }

    private static ListAdapter sessions(Activity activity) {
        return ((ListView) activity.findViewById(R.id.listView_courseStyle)).getAdapter();
    }

    private static ClassCourseStylePicture session(Activity activity, int i) {
        return (ClassCourseStylePicture) sessions(activity).getItem(i);
    }

    /**
     * Idles the main looper first so pending layout has bound the rows. Because row is a child
     * index of the list, that row must be on screen.
     */
    private static GridView grid(Activity activity, int row) {
        shadowOf(getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.listView_courseStyle)).getChildAt(row).findViewById(R.id.grid);
    }

    @Test
    public void courseListPagesRefreshesAndOpensACourse() {
        JobSupport.login("13600000007", "777777"); // 周老师, nine courses
        CourseStyleListActivity activity = Robolectric.buildActivity(CourseStyleListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_style_lv);
        // 9 courses: a full first page keeps load-more on, the short second page ends it.
        waitUntil(() -> list.getCount() == 8 + 1);
        // Scrolling past the end of the list loads page 2.
        list.scrollListBy(5000);
        waitUntil(() -> list.getCount() == 9 + 1);
        // Position 8 is the ninth course, and position 9 is the footer row with the end-of-list
        // text.
        assertEquals("周课9", ((CourseModel) list.getItemAtPosition(8)).getName());
        assertEquals("已经加载完毕", ((TextView) list.getAdapter().getView(9, null, list)).getText().toString());
        // A pull starts again from page 1 instead of adding to the rows shown.
        activity.onRefreshBegin((PtrFrameLayout) activity.findViewById(R.id.pcf_container));
        // The emptied rows leave the list at once, before the answer comes.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // The refresh is done once its progress dialog closes.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // At most one full set of rows plus the footer shows that the refresh replaced the rows
        // rather than adding to them.
        assertTrue(list.getCount() <= 9 + 1);
        // The first row is course 701, and the started intent carries its id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseStyleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("701", started.getStringExtra("id"));
    }

    @Test
    public void stylePageShowsSessionsAndLoadsTheNextPage() {
        JobSupport.login();
        CourseStyleActivity activity = openStyle("701");
        assertEquals("周课1", ((TextView) activity.findViewById(R.id.tv_courseName)).getText().toString());
        assertEquals("周老师", ((TextView) activity.findViewById(R.id.tv_courseTeacher)).getText().toString());
        // The first page of course 701 holds 8 sessions; the ninth comes with the next page.
        assertEquals(8, sessions(activity).getCount());
        assertEquals(TimeUtils.timedate(1709000000000L), ((TextView) ((ListView) activity.findViewById(R.id.listView_courseStyle))
                .getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // A touch with the page scrolled to its bottom asks for the course's next page.
        ScrollView scroll = activity.findViewById(R.id.scrol);
        // Child height minus viewport height is the largest scroll offset, which puts the page at
        // its bottom. For example, heights of 3000 and 1000 give 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        // The move event makes the page check its position and ask for the next page.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        waitUntil(() -> sessions(activity).getCount() == 9);
        LinearLayout page = activity.findViewById(R.id.layout_parent);
        // After the last page, the end text is added as the page's last child.
        assertEquals("已经加载完毕", ((TextView) page.getChildAt(page.getChildCount() - 1)).getText().toString());
        assertEquals("7001", session(activity, 8).getId());
        // A course without photos shows the hint instead.
        assertTrue(openStyle("702").findViewById(R.id.toastView).isShown());
    }

    @Test
    public void eachScrollToTheBottomLoadsTheNextPage() {
        JobSupport.login("13600000007", "777777");
        // Sessions dated day 1 to day 16, at day * 86400000 ms, give course 703 two pages of 8.
        for (int day = 1; day <= 16; day++) { // two full pages of sessions
            RetrofitFactory.getJsonRequestInstance().addCourseStyleMPic("703", "7", "s1.png", day * 86400000L + "", "").blockingFirst();
        }
        CourseStyleActivity activity = openStyle("703");
        ScrollView scroll = activity.findViewById(R.id.scrol);
        // Each round waits for the dialog to close before scrolling again, so the two page loads
        // do not overlap.
        for (int load = 0; load < 2; load++) {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(16, sessions(activity).getCount());
        // The list runs newest first, so index 15 is the day-1 session at 1 * 86400000.
        assertEquals(86400000L + "", session(activity, 15).getClassesTime());
    }

    @Test
    public void aFailedUploadOrSaveListsNoPhotos() throws IOException {
        JobSupport.login();
        // Course 11 starts with two sessions, the count checked at the end.
        CourseStyleActivity activity = openStyle("11");
        // try/finally brings the network back even if the toast never comes.
        JobSupport.offline(true);
        try {
            activity.findViewById(R.id.take_photo_now_btn).performClick();
            JobSupport.pick(activity, JobSupport.picture("a.jpg"));
            waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            JobSupport.offline(false);
        }
        // The failed upload has dismissed its progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The upload goes through but the login has expired, so nothing is saved.
        BackendServer.reset();
        activity.findViewById(R.id.take_photo_now_btn).performClick();
        JobSupport.pick(activity, JobSupport.picture("b.jpg"));
        waitUntil(() -> "用户信息过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt added a session.
        assertEquals(2, sessions(activity).getCount());
    }

    @Test
    public void addedPhotosJoinTodaysSession() throws IOException {
        JobSupport.login();
        CourseStyleActivity activity = openStyle("11");
        assertEquals(2, sessions(activity).getCount());
        activity.findViewById(R.id.take_photo_now_btn).performClick();
        // Cancelling the picker only shows a toast and changes nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("您已取消", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.take_photo_now_btn).performClick();
        // Two pictures picked at once become one new session at the top, dated today, with both
        // pictures in its comma-separated list.
        JobSupport.pick(activity, JobSupport.picture("a.jpg"), JobSupport.picture("b.jpg"));
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, sessions(activity).getCount());
        assertEquals(TimeUtils.timedate(System.currentTimeMillis()), TimeUtils.timedate(Long.parseLong(session(activity, 0).getClassesTime())));
        assertEquals(2, session(activity, 0).getDetailPicture().split(",").length);
        // A second batch the same day goes into the same session, here and on the server.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.take_photo_now_btn).performClick();
        JobSupport.pick(activity, JobSupport.picture("c.jpg"));
        // The toast count taken before this batch keeps the earlier success toast from ending the
        // wait.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts && "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, sessions(activity).getCount());
        String pictures = session(activity, 0).getDetailPicture();
        assertEquals(3, pictures.split(",").length);
        // A newly opened page reads the sessions from the server and must match what the first
        // page shows.
        CourseStyleActivity again = openStyle("11");
        assertEquals(3, sessions(again).getCount());
        assertEquals(pictures, session(again, 0).getDetailPicture());
    }

    @Test
    public void deletingAPictureAsksAndRemovesItOnTheServer() throws IOException {
        JobSupport.login();
        CourseStyleActivity activity = openStyle("11");
        // Row 1 is session 501, which holds s1.png and s2.png.
        GridView grid = grid(activity, 1);
        assertEquals("501", session(activity, 1).getId());
        grid.getChildAt(0).findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answering no closes the dialog and keeps both pictures.
        dialog.findViewById(R.id.no_tv).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // Answering yes deletes the first picture on the server, leaving s2.png alone in the grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("s2.png", grid.getAdapter().getItem(0));
        assertEquals(1, grid.getAdapter().getCount());
        // Photos added afterwards redraw the sessions: the deleted one stays gone.
        activity.findViewById(R.id.take_photo_now_btn).performClick();
        JobSupport.pick(activity, JobSupport.picture("a.jpg"));
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // With the new session at the top, index 1 is session 502 and index 2 keeps only s2.png.
        assertEquals("502 s2.png", session(activity, 1).getId() + " " + session(activity, 2).getDetailPicture());
        assertEquals("s2.png", session(openStyle("11"), 2).getDetailPicture());
    }

    @Test
    public void tappedPictureOpensTheFullScreenViewer() {
        JobSupport.login();
        CourseStyleActivity activity = openStyle("11");
        GridView grid = grid(activity, 1);
        // Position 1 opens the viewer with the session's whole picture list, and the viewer shows
        // picture 2 of 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pager_PicActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(java.util.Arrays.asList("s1.png", "s2.png"), started.getStringArrayListExtra("list"));
        Activity viewer = Robolectric.buildActivity(Pager_PicActivity.class, started).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.pager_pic_index_tv)).getText().toString());
    }
}
