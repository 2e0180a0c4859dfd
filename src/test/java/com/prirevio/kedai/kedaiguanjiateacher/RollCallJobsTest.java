/*
 * Drives the roll-call screens under Robolectric: the day list with its week strip and calendar,
 * the screen that takes a roll call, the screens that view and change one, the one-screen roll
 * call and the list tab in MainActivity. Each test builds an activity and clicks its views. It
 * takes the Intent that screen started from its shadow and builds the next activity from that
 * Intent, so the course date reaches each screen only through extras such as courseDate. Loads
 * finish asynchronously, so rows are read only after JobSupport.waitUntil or loaded(). Helpers
 * read the strip, which status circle a row shows, and build the course model the detail screen
 * expects.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameCommitActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameDetailActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameUpdateActionActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameUpdateActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.currilucum.CurriculunActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;

import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The day's roll-call list, taking, viewing and changing a roll call, the one-screen roll call, the tab. */
@RunWith(RobolectricTestRunner.class)
public class RollCallJobsTest {
    /**
     * Name the server writes as the editor into change records; the expected record texts end with
     * it.
     */
    private static final String TEACHER = "王老师";
    /**
     * LocalDate.toString gives yyyy-MM-dd, the form the header and the courseDate extras are
     * compared against.
     */
    private final String today = LocalDate.now().toString();

    /**
     * Several tests commit today's roll call, while others expect today's first row still untaken
     * ("点名"), so the server reset and login must run before every test.
     */
    @Before
    public void setUp() {
        JobSupport.freshServer();
        JobSupport.login();
    }

    /** Today's list, a day chosen in the calendar (its strip across a month end), a strip tap, back to today. */
    @Test
    public void dayListFollowsCalendarStripAndToday() {
        // setup() runs the activity through create, start and resume, which starts the list load
        // that loaded() then waits on.
        ClassNameActivity activity = Robolectric.buildActivity(ClassNameActivity.class).setup().get();
        loaded();
        ListView list = activity.findViewById(R.id.fragment_classname_lv);
        assertEquals(today, text(activity, R.id.time_tv));
        assertEquals("点名", text(list.getChildAt(0), R.id.state_tv));

        // Friday 30 August 2024 lies before the courses' term (from 1 September): an empty day.
        pickDay(activity, 2024, 7, 30);
        loaded();
        assertEquals("2024-08-30", text(activity, R.id.time_tv));
        // The strip shows the chosen day's whole week, Monday to Sunday. Day numbers are two
        // digits and wrap from 31 to 01 where the month ends.
        assertEquals("26 27 28 29 30 31 01", strip(activity));
        // With no courses, the list has no rows and empty_tv is shown in their place.
        assertEquals(0, list.getChildCount());
        assertTrue(activity.findViewById(R.id.empty_tv).isShown());
        // rl_seven is the strip's seventh cell, the Sunday, which here falls in the next month and
        // inside the term, so it has a course.
        activity.findViewById(R.id.rl_seven).performClick();
        loaded();
        assertEquals("2024-09-01", text(activity, R.id.time_tv));
        assertEquals("围棋", text(list.getChildAt(0), R.id.title_tv));
        // Tapping the state text starts the commit screen. The Intent is only recorded by the
        // shadow, so this activity stays in front and can be checked after it.
        list.getChildAt(0).findViewById(R.id.state_tv).performClick();
        Intent commit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassNameCommitActivity.class.getName(), commit.getComponent().getClassName());
        // The date sent is the strip day that was tapped, not today.
        assertEquals("2024-09-01", commit.getStringExtra("courseDate"));

        // Returning to today reloads today's list, which holds a single course in the server data.
        activity.findViewById(R.id.return_to_today_text).performClick();
        loaded();
        assertEquals(today, text(activity, R.id.time_tv));
        assertEquals(1, list.getChildCount());
    }

    /** A missing student stops the commit; all present plus one change commits, and the list shows "已点名". */
    @Test
    public void rollCallIsTakenAndTheListReloads() {
        ClassNameActivity activity = Robolectric.buildActivity(ClassNameActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.fragment_classname_lv);
        ClassNameCommitActivity commit = openCommit(activity, list);
        ListView students = commit.findViewById(R.id.class_name_detail_lv);
        // Sets the first student to status 1 and leaves the others unset, so at least one student
        // has no status.
        students.getChildAt(0).findViewById(R.id.first_iv).performClick();
        commit.findViewById(R.id.commit_btn).performClick();
        // The commit is refused with this toast while any student still has no status.
        assertEquals("有学生还未点名", ShadowToast.getTextOfLatestToast());

        // all_set_tv gives every student a status at once. The next line then sets the last
        // student to status 4, the one change this test names.
        commit.findViewById(R.id.all_set_tv).performClick();
        students.getChildAt(students.getChildCount() - 1).findViewById(R.id.forth_id).performClick();
        commit.findViewById(R.id.commit_btn).performClick();
        // On success the commit screen finishes itself. Waiting for that, rather than for the
        // toast, ensures the request has come back.
        JobSupport.waitUntil(commit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The list screen reloads by itself after the commit; the test only waits for the first
        // row's state to turn to "已点名".
        JobSupport.waitUntil(() -> "已点名".equals(text(list.getChildAt(0), R.id.state_tv)));
    }

    /** The taken roll call shows each status; a change shows the new states and a record per status. */
    @Test
    public void rollCallIsViewedAndChanged() {
        ClassNameActivity activity = Robolectric.buildActivity(ClassNameActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.fragment_classname_lv);
        ClassNameCommitActivity commit = openCommit(activity, list);
        ListView rows = commit.findViewById(R.id.class_name_detail_lv);
        // After all are set, row 1 gets status 3, so the first two students should read back as 1
        // and 3.
        commit.findViewById(R.id.all_set_tv).performClick();
        rows.getChildAt(1).findViewById(R.id.third_iv).performClick();
        commit.findViewById(R.id.commit_btn).performClick();
        JobSupport.waitUntil(() -> "已点名".equals(text(list.getChildAt(0), R.id.state_tv)));

        // Once the roll call is taken, the same state text opens the view screen instead of the
        // commit screen.
        list.getChildAt(0).findViewById(R.id.state_tv).performClick();
        ClassNameUpdateActivity view = Robolectric.buildActivity(ClassNameUpdateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView students = view.findViewById(R.id.class_name_detail_lv);
        // Waits until the view has loaded as many students as the commit screen listed.
        JobSupport.waitUntil(() -> students.getChildCount() == rows.getChildCount());
        assertEquals("1 3", shown(students, 0) + " " + shown(students, 1));
        // The names are kept now because each change record begins with the student's name.
        String first = text(students.getChildAt(0), R.id.name_tv), second = text(students.getChildAt(1), R.id.name_tv);

        view.findViewById(R.id.upadate_btn).performClick();
        ClassNameUpdateActionActivity change = Robolectric.buildActivity(ClassNameUpdateActionActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        ListView edit = change.findViewById(R.id.class_name_detail_lv);
        JobSupport.waitUntil(() -> edit.getChildCount() > 1);
        // Row 0 goes to status 2 and row 1 to status 4, so each of the two students changes once.
        edit.getChildAt(0).findViewById(R.id.second_iv).performClick();
        edit.getChildAt(1).findViewById(R.id.forth_id).performClick();
        change.findViewById(R.id.update_btn).performClick();
        JobSupport.waitUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The view screen is not rebuilt. Its students and records must refresh after the change
        // screen finishes, with one record per changed student.
        ListView records = view.findViewById(R.id.class_name_recoding_lv);
        JobSupport.waitUntil(() -> records.getChildCount() == 2);
        assertEquals("2 4", shown(students, 0) + " " + shown(students, 1));
        assertEquals(first + "从“到课”修改为“迟到”,修改人" + TEACHER, text(records.getChildAt(0), R.id.content_tv));
        assertEquals(second + "从请假修改为“未到”,修改人" + TEACHER, text(records.getChildAt(1), R.id.content_tv));
    }

    /** The one-screen roll call commits on the date it was given and then changes it (a phone-sized screen shows every row). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void oneScreenRollCallKeepsItsDate() {
        // A Monday, one of the course's days. The roll call is taken and changed on this date, not
        // on today.
        String monday = "2024-10-28";
        // taken=false opens the screen in taking mode, shown by its button text.
        ClassNameDetailActivity take = detail(monday, false);
        assertEquals("确认提交", text(take, R.id.finish_check_name_btn));
        ListView rows = take.findViewById(R.id.class_name_detail_lv);
        // The w360dp-h640dp qualifier makes the list tall enough that all three students are child
        // views at once.
        JobSupport.waitUntil(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.first_iv).performClick();
        rows.getChildAt(1).findViewById(R.id.first_iv).performClick();
        rows.getChildAt(2).findViewById(R.id.third_iv).performClick();
        take.findViewById(R.id.finish_check_name_btn).performClick();
        JobSupport.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopened with taken=true, the same screen switches to change mode and loads the saved
        // statuses for that date.
        ClassNameDetailActivity change = detail(monday, true);
        assertEquals("确认修改", text(change, R.id.finish_check_name_btn));
        ListView again = change.findViewById(R.id.class_name_detail_lv);
        JobSupport.waitUntil(() -> again.getChildCount() == 3);
        again.getChildAt(2).findViewById(R.id.forth_id).performClick();
        change.findViewById(R.id.finish_check_name_btn).performClick();
        JobSupport.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The view screen is built directly with the same date and the taken course. This reads
        // back what was stored for that date rather than for today.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassNameUpdateActivity.class)
                .putExtra("courseDate", monday).putExtra("teachCallModel", course(true));
        ClassNameUpdateActivity view = Robolectric.buildActivity(ClassNameUpdateActivity.class, intent).setup().get();
        ListView records = view.findViewById(R.id.class_name_recoding_lv);
        JobSupport.waitUntil(() -> records.getChildCount() == 1);
        ListView students = view.findViewById(R.id.class_name_detail_lv);
        // Statuses 1, 1 and 3 were committed, then the third student was changed to 4.
        assertEquals("1 1 4", shown(students, 0) + " " + shown(students, 1) + " " + shown(students, 2));
        // Only the third student changed, so there is a single record.
        assertEquals("王小刚从请假修改为“未到”,修改人" + TEACHER, text(records.getChildAt(0), R.id.content_tv));
    }

    /** On a list too long for the screen, a row scrolled away and back shows its student's new choice. */
    @Test
    @Config(qualifiers = "w360dp-h560dp")
    public void scrolledRowsShowTheirOwnChoice() {
        ClassNameDetailActivity take = detail(today, false);
        ListView rows = take.findViewById(R.id.class_name_detail_lv);
        // Counts adapter items, not children, because the shorter screen cannot hold all three
        // rows as child views.
        JobSupport.waitUntil(() -> rows.getAdapter().getCount() == 3);
        // Shows that the list really scrolls. If every row fitted on screen, the recycled-row
        // check below would prove nothing.
        assertTrue(rows.getChildCount() < 3);
        for (int i = 0; i < 3; i++) {
            // Each row is scrolled into view before its status-3 circle is tapped, because
            // off-screen positions have no view.
            row(rows, i).findViewById(R.id.third_iv).performClick();
        }
        take.findViewById(R.id.finish_check_name_btn).performClick();
        JobSupport.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView again = detail(today, true).findViewById(R.id.class_name_detail_lv);
        JobSupport.waitUntil(() -> again.getAdapter().getCount() == 3);
        // Changes only row 0 to status 4 without committing. Scrolling to row 2 may reuse row 0's
        // view, so row 2 must still light its own saved 3.
        row(again, 0).findViewById(R.id.forth_id).performClick();
        assertEquals(3, lit(row(again, 2)));
        assertEquals(4, lit(row(again, 0)));
    }

    /** The row of a list position, scrolled to the top of the list. */
    private static View row(ListView list, int position) {
        // setSelection moves the position to the top. The forced measure and layout at the list's
        // current size lay out the children now, instead of waiting for a later layout pass.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Child indexes count from the first visible position. For example, position 2 with first
        // visible 2 gives child 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The status (1–4) whose circle a detail row lights, or 0. */
    private static int lit(View row) {
        // Circle ids in status order, so index i stands for status i + 1 and the first orange
        // circle found wins.
        int[] circles = {R.id.first_iv, R.id.second_iv, R.id.third_iv, R.id.forth_id};
        for (int i = 0; i < 4; i++) {
            // The shadow records which resource each drawable was created from. The detail screen
            // marks the chosen status by swapping in circle_orange, not by hiding the others.
            if (shadowOf(((ImageView) row.findViewById(circles[i])).getDrawable()).getCreatedFromResId() == R.mipmap.circle_orange) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The "点名" tab shows today's list at once, loads the tapped day (also Monday after Sunday,
     * with a yyyy-MM-dd date), returns to today, reloads after a roll call taken from a row, and
     * sends an ended login back to the login screen.
     */
    @Test
    public void weekStripTabLoadsTheTappedDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_classname).performClick();
        ListView list = main.findViewById(R.id.fragment_classname_lv);
        JobSupport.waitUntil(() -> list.getChildCount() > 0);
        // Kept so that, after returning to today, the header can be compared with what it showed
        // first.
        String header = text(main, R.id.time_tv);
        list.getChildAt(0).findViewById(R.id.state_tv).performClick();
        // The first row of the tab's initial list is today's.
        assertEquals(today, shadowOf(main).getNextStartedActivity().getStringExtra("courseDate"));
        main.findViewById(R.id.rl_seven).performClick();
        loaded();
        assertEquals("围棋", text(list.getChildAt(0), R.id.title_tv));
        // rl_one is the strip's Monday, whose one course is 芭蕾舞.
        main.findViewById(R.id.rl_one).performClick();
        loaded();
        assertEquals(1, list.getChildCount());
        assertEquals("芭蕾舞", text(list.getChildAt(0), R.id.title_tv));
        list.getChildAt(0).findViewById(R.id.state_tv).performClick();
        Intent commit = shadowOf(main).getNextStartedActivity();
        // with(DayOfWeek.MONDAY) gives the Monday of the current ISO week. For example, on a
        // Sunday it is six days earlier, which is the "Monday after Sunday" case.
        assertEquals(LocalDate.now().with(DayOfWeek.MONDAY).toString(), commit.getStringExtra("courseDate"));

        if (LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY) { // leave today before going back to it
            main.findViewById(R.id.rl_seven).performClick();
            loaded();
        }
        // The header must read as it did before leaving today, and the first row must again send
        // today's date.
        main.findViewById(R.id.return_to_today_text).performClick();
        loaded();
        assertEquals(header, text(main, R.id.time_tv));
        list.getChildAt(0).findViewById(R.id.state_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(today, intent.getStringExtra("courseDate"));
        // Takes today's roll call from the tab's row. The tab's list, not a new activity, has to
        // show "已点名" afterwards.
        ClassNameCommitActivity take = Robolectric.buildActivity(ClassNameCommitActivity.class, intent).setup().get();
        ListView students = take.findViewById(R.id.class_name_detail_lv);
        JobSupport.waitUntil(() -> students.getChildCount() > 1);
        take.findViewById(R.id.all_set_tv).performClick();
        take.findViewById(R.id.commit_btn).performClick();
        JobSupport.waitUntil(() -> "已点名".equals(text(list.getChildAt(0), R.id.state_tv)));

        // A login the server has ended: the tapped day opens the login screen and leaves no dialog up.
        server.BackendServer.reset();
        // After the server reset the session is no longer valid, so this load fails and must hand
        // over to the login screen.
        main.findViewById(R.id.rl_one).performClick();
        // peek waits without consuming the Intent, so the next line can still read it.
        JobSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("tokenFaild", shadowOf(main).getNextStartedActivity().getStringExtra("reLogin"));
        assertEquals("用户信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The loading dialog opened for this tap must be closed again when the login expires.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Rule: in a Monday-first locale the timetable week and the list's strip and weekday stay Monday-first. */
    @Test
    public void weeksStayMondayFirstInAMondayFirstLocale() {
        // Locale.setDefault changes the whole JVM, so the old default is restored in finally for
        // the other tests.
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            CurriculunActivity timetable = Robolectric.buildActivity(CurriculunActivity.class).setup().get();
            // Month 9 is 0-based, the tenth month. The chosen Thursday's week must run Monday to
            // Sunday across the month end.
            pickDay(timetable, 2024, 9, 31);
            assertEquals("2024-10-28至2024-11-03", text(timetable, R.id.time_tv));

            ClassNameActivity activity = Robolectric.buildActivity(ClassNameActivity.class).setup().get();
            loaded();
            // Month 10 is the eleventh month, so this is the first day of that month.
            pickDay(activity, 2024, 10, 1);
            loaded();
            assertEquals("28 29 30 31 01 02 03", strip(activity));
            // 2024-11-01 is a Friday: 芭蕾舞 (Monday, Wednesday, Friday), not Saturday's 国画.
            ListView list = activity.findViewById(R.id.fragment_classname_lv);
            assertEquals("芭蕾舞", text(list.getChildAt(0), R.id.title_tv));
        } finally {
            Locale.setDefault(given);
        }
    }

    /**
     * Opens the commit screen from today's first row. Callers need that row untaken with at least
     * two students, and the visible commit button checks taking mode.
     */
    private ClassNameCommitActivity openCommit(ClassNameActivity activity, ListView list) {
        JobSupport.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.state_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(today, intent.getStringExtra("courseDate"));
        ClassNameCommitActivity commit = Robolectric.buildActivity(ClassNameCommitActivity.class, intent).setup().get();
        assertTrue(commit.findViewById(R.id.commit_btn).isShown());
        ListView students = commit.findViewById(R.id.class_name_detail_lv);
        JobSupport.waitUntil(() -> students.getChildCount() > 1);
        return commit;
    }

    /** Waits for the load just started to end: its "加载中..." dialog closes and the list is laid out. */
    private static void loaded() {
        // Must run right after the click that starts a load, because it waits on whichever dialog
        // was shown last.
        Dialog loading = ShadowDialog.getLatestDialog();
        JobSupport.waitUntil(() -> !loading.isShowing());
        // Idling the main looper runs the posts still pending, so the list has laid out rows for
        // the new adapter data.
        shadowOf(getMainLooper()).idle();
    }

    /** The screens' calendar dialog: a tapped day (0-based month) and confirm. */
    private static void pickDay(Activity activity, int year, int month, int day) {
        // The timetable opens the calendar from choose_time_ll; the list screens open it from the
        // time_tv header.
        activity.findViewById(activity instanceof CurriculunActivity ? R.id.choose_time_ll : R.id.time_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MaterialCalendarView calendar = dialog.findViewById(R.id.calendarView);
        ((com.prolificinteractive.materialcalendarview.OnDateSelectedListener) activity)
                .onDateSelected(calendar, CalendarDay.from(year, month, day), true);
        // The chosen day takes effect only when sure_tv confirms it.
        dialog.findViewById(R.id.sure_tv).performClick();
    }

    /**
     * Builds a ClassNameDetailActivity. isRollCallString is "1" for change mode and "0" for taking
     * mode, and the course model's rollCall flag matches it.
     */
    static ClassNameDetailActivity detail(String date, boolean taken) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassNameDetailActivity.class)
                .putExtra("courseDate", date).putExtra("isRollCallString", taken ? "1" : "0")
                .putExtra("teachCallModel", course(taken));
        return Robolectric.buildActivity(ClassNameDetailActivity.class, intent).setup().get();
    }

    /** Course 11 as E9 lists it. */
    private static TeachCallModel course(boolean taken) {
        // The boolean is concatenated as a JSON true or false literal, and Gson fills a
        // TeachCallModel from it.
        return new Gson().fromJson("{\"id\":11,\"courseType\":\"1\",\"name\":\"芭蕾舞\",\"startDate\":\"15:30\","
                + "\"endDate\":\"17:00\",\"rollCall\":" + taken + "}", TeachCallModel.class);
    }

    private static String strip(Activity activity) {
        int[] ids = {R.id.date_one, R.id.date_two, R.id.date_three, R.id.date_four, R.id.date_five, R.id.date_six, R.id.date_seven};
        // The length check puts a space only between day numbers, giving for example "26 27 28 29
        // 30 31 01".
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(s.length() > 0 ? " " : "").append(text(activity, id));
        }
        return s.toString();
    }

    /** The status (1–4) whose circle a view row shows. */
    private static int shown(ListView list, int row) {
        // The view screen hides the circles that are not chosen, so the first visible one gives
        // the status, or 0 if none is visible.
        int[] circles = {R.id.first_iv, R.id.second_iv, R.id.third_iv, R.id.forth_id};
        for (int i = 0; i < 4; i++) {
            if (list.getChildAt(row).findViewById(circles[i]).getVisibility() == View.VISIBLE) {
                return i + 1;
            }
        }
        return 0;
    }
}
