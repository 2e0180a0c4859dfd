/*
 * Checks the timetable screen against the server data set up before each test: where each course
 * block sits in the week grid, the dialog a tapped block opens, and a week chosen in the calendar
 * dialog. The grid is read by child index. In layout_course, child 0 is the header row, and child
 * 1 holds a body whose child 0 is the hour column and whose children 1 to 7 are the
 * Monday-to-Sunday columns. Vertical positions are FrameLayout top margins, compared by hour().
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.ui.home.currilucum.CurriculunActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The week's timetable and choosing another week. */
@RunWith(RobolectricTestRunner.class)
public class TimetableJobsTest {

    @Before
    public void setUp() {
        // Resets the server and logs in before each test, so every screen loads the same data.
        JobSupport.freshServer();
        JobSupport.login();
    }

    /** Each course sits in its weekday's column from its start to its end time; a tap shows it. */
    @Test
    public void timetablePlacesCoursesByDayAndTime() {
        CurriculunActivity activity = Robolectric.buildActivity(CurriculunActivity.class).setup().get();
        ViewGroup table = activity.findViewById(R.id.layout_course);
        // The body sits inside layout_course's second child; its own children are the hour column
        // followed by the seven day columns.
        ViewGroup body = (ViewGroup) ((ViewGroup) table.getChildAt(1)).getChildAt(0);
        // The Monday column gets a child only once the course load has finished.
        JobSupport.waitUntil(() -> ((ViewGroup) body.getChildAt(1)).getChildCount() > 0);
        // Column 1 is Monday (day 1: 芭蕾舞 15:30-17:00), column 7 Sunday (day 7: 围棋); 书法's term is over.
        TextView ballet = (TextView) ((ViewGroup) body.getChildAt(1)).getChildAt(0);
        assertEquals("芭蕾舞", ballet.getText().toString());
        assertEquals("围棋", ((TextView) ((ViewGroup) body.getChildAt(7)).getChildAt(0)).getText().toString());
        // Checks every day column, not only Monday and Sunday, for the ended course.
        for (int day = 1; day <= 7; day++) {
            ViewGroup column = (ViewGroup) body.getChildAt(day);
            for (int i = 0; i < column.getChildCount(); i++) {
                assertFalse(((TextView) column.getChildAt(i)).getText().toString().equals("书法"));
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ballet.getLayoutParams();
        // A block's bottom is its top margin plus its height, since blocks are placed only by
        // margins.
        int top = lp.topMargin, bottom = lp.topMargin + lp.height;
        ViewGroup hours = (ViewGroup) body.getChildAt(0);
        // A 15:30 start must fall strictly between the 15:00 and 16:00 labels, and a 17:00 end
        // must come after 16:00 and no later than the 17:00 label.
        assertTrue(hour(hours, "15:00") < top && top < hour(hours, "16:00"));
        assertTrue(hour(hours, "16:00") < bottom && bottom <= hour(hours, "17:00"));

        ballet.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("芭蕾舞", ((TextView) dialog.findViewById(R.id.course_name_tv)).getText().toString());
        assertEquals("15:30 - 17:00", ((TextView) dialog.findViewById(R.id.course_time_tv)).getText().toString());
        assertEquals("阳光小学艺术楼201", ((TextView) dialog.findViewById(R.id.course_class_tv)).getText().toString());
        // ok_tv must close the course dialog.
        dialog.findViewById(R.id.ok_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A day chosen in the calendar (0-based month) shows its Monday-to-Sunday week across a month end. */
    @Test
    public void calendarShowsTheChosenWeek() {
        CurriculunActivity activity = Robolectric.buildActivity(CurriculunActivity.class).setup().get();
        activity.findViewById(R.id.choose_time_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 2024-10-31, a Thursday: its week runs Monday 28 October to Sunday 3 November.
        activity.onDateSelected((MaterialCalendarView) dialog.findViewById(R.id.calendarView), CalendarDay.from(2024, 9, 31), true);
        dialog.findViewById(R.id.sure_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2024-10-28至2024-11-03", ((TextView) activity.findViewById(R.id.time_tv)).getText().toString());
        ViewGroup head = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_course)).getChildAt(0);
        // The first header cell shows the month of the week's Monday; each day cell holds the
        // weekday, a newline and a two-digit day.
        assertEquals("10月", ((TextView) head.getChildAt(0)).getText().toString());
        assertEquals("周一\n28日", ((TextView) head.getChildAt(1)).getText().toString());
        assertEquals("周日\n03日", ((TextView) head.getChildAt(7)).getText().toString());
    }

    /**
     * Returns the top margin of the hour label with this text. Throwing an AssertionError names
     * the missing label instead of letting a comparison fail on a wrong number.
     */
    private static int hour(ViewGroup hours, String label) {
        for (int i = 0; i < hours.getChildCount(); i++) {
            View v = hours.getChildAt(i);
            if (((TextView) v).getText().toString().equals(label)) {
                return ((FrameLayout.LayoutParams) v.getLayoutParams()).topMargin;
            }
        }
        throw new AssertionError("no hour " + label);
    }
}
