/*
 * Builds a week timetable entirely in code. The constructor creates the header and a scrolling
 * body, fills the header with the current week, then calls buildBody; setData replaces the course
 * list and rebuilds the body from scratch. buildBody works out the shown hour range from the
 * courses, draws an hour label column and seven day columns of equal height, and places one
 * coloured, clickable cell per course with a valid weekday. Clicks go to the listener set with
 * setOnClickCourseListener.
 */
package com.prirevio.kedai.kedaiguanjiateacher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.model.CurrilumCourseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Weekly timetable: a header row (corner label + Monday..Sunday with day labels) over a scrolling
 * grid of 7 day columns in quarter-hour slots. A course goes into column getWeek() (1 = Monday),
 * its top at slot getStart() (quarter hours counted from 12:00, negative before noon) and
 * getStep() slots high. Until set, the header shows the current week.
 */
public class CourseTableTestLayout extends LinearLayout {

    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    // Cell colours, cycled per course so neighbours differ.
    private static final int[] COURSE_COLORS = {0xFF4A90D9, 0xFFE8833A, 0xFF55A868, 0xFFC44E52, 0xFF8172B2};
    /**
     * Height of one quarter-hour slot, so an hour row is 48dp.
     */
    private static final int SLOT_DP = 12;
    /**
     * Shared by the corner label and the hour column so the header lines up with the grid.
     */
    private static final int TIME_WIDTH_DP = 40;

    private TextView firstTextView;
    private TextView[] dayViews = new TextView[7];
    private LinearLayout body;
    private List<CurrilumCourseModel> data = new ArrayList<>();
    private OnClickCourseListener onClickCourseListener;

    public CourseTableTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout head = new LinearLayout(context);
        head.setBackgroundColor(0xFFF0F0F0);
        firstTextView = label(12);
        head.addView(firstTextView, new LayoutParams(dp(TIME_WIDTH_DP), LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 7; i++) {
            dayViews[i] = label(12);
            dayViews[i].setPadding(0, dp(4), 0, dp(4));
            head.addView(dayViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(context);
        body = new LinearLayout(context);
        scrollView.addView(body, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the scroll area take all space below the header.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // Current week, Monday first.
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; (d + 5) % 7 is the number of days since
        // Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The month comes from Monday, so a week crossing into a new month shows Monday's month.
        setFirstTextView(new SimpleDateFormat("MM月", Locale.CHINA).format(c.getTime()));
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {
            days[i] = new SimpleDateFormat("dd日", Locale.CHINA).format(c.getTime());
            c.add(Calendar.DATE, 1);
        }
        setTimeData(days);
        buildBody();
    }

    public void setOnClickCourseListener(OnClickCourseListener listener) {
        this.onClickCourseListener = listener;
    }

    public void setData(List<CurrilumCourseModel> list) {
        // Null becomes an empty list, so buildBody can loop without a null check.
        data = list == null ? new ArrayList<CurrilumCourseModel>() : list;
        buildBody();
    }

    /**
     * Day labels of the seven columns, Monday first (e.g. "07日").
     */
    public void setTimeData(String[] timeData) {
        for (int i = 0; i < 7 && i < timeData.length; i++) {
            dayViews[i].setText(WEEK_NAMES[i] + "\n" + timeData[i]);
        }
    }

    public void setFirstTextView(String text) {
        firstTextView.setText(text);
    }

    private void buildBody() {
        body.removeAllViews();
        // Shown range: 08:00-22:00, widened to whole hours around every course.
        int first = -16;
        int last = 40;
        for (CurrilumCourseModel model : data) {
            // floorDiv rounds the start down to a whole hour, also for negatives: start -18
            // (07:30) gives -5 * 4 = -20, which is 07:00.
            first = Math.min(first, Math.floorDiv(model.getStart(), 4) * 4);
            // The end is start plus at least one slot, rounded up to an hour via -floorDiv(-x, 4):
            // start 38 with step 5 ends at 43, becomes 44, and the grid reaches 23:00.
            last = Math.max(last, -Math.floorDiv(-(model.getStart() + Math.max(model.getStep(), 1)), 4) * 4);
        }
        int slot = dp(SLOT_DP);
        // Default range: 56 slots × 12dp = 672dp for each column.
        int height = (last - first) * slot;

        FrameLayout timeColumn = new FrameLayout(getContext());
        for (int s = first; s < last; s += 4) {
            TextView hour = label(10);
            hour.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // Each label covers one hour at its own offset: s = -16 gives 12 + (-4), shown as
            // "08:00".
            hour.setText(String.format(Locale.CHINA, "%02d:00", 12 + Math.floorDiv(s, 4)));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4 * slot);
            lp.topMargin = (s - first) * slot;
            timeColumn.addView(hour, lp);
        }
        body.addView(timeColumn, new LayoutParams(dp(TIME_WIDTH_DP), height));

        FrameLayout[] columns = new FrameLayout[7];
        for (int i = 0; i < 7; i++) {
            columns[i] = new FrameLayout(getContext());
            columns[i].setBackgroundColor(i % 2 == 0 ? Color.WHITE : 0xFFF7F7F7);
            body.addView(columns[i], new LayoutParams(0, height, 1));
        }
        for (int i = 0; i < data.size(); i++) {
            final CurrilumCourseModel model = data.get(i);
            // Courses outside weekdays 1..7 are skipped; they still widen the hour range above.
            if (model.getWeek() < 1 || model.getWeek() > 7) {
                continue;
            }
            final TextView tv = label(11);
            tv.setTextColor(Color.WHITE);
            // The colour follows the course's list index, not its column.
            tv.setBackgroundColor(COURSE_COLORS[i % COURSE_COLORS.length]);
            tv.setPadding(dp(2), dp(2), dp(2), dp(2));
            tv.setText(model.getName());
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickCourseListener != null) {
                        onClickCourseListener.onClickCourse(tv, model, model.getDay(), model.getWeek(), model.getStart());
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.max(model.getStep(), 1) * slot - dp(2));
            // At density 1, start 0 with first -16 puts the top at 16 × 12 + 1 = 193 pixels.
            lp.topMargin = (model.getStart() - first) * slot + dp(1);
            lp.leftMargin = dp(1);
            lp.rightMargin = dp(1);
            columns[model.getWeek() - 1].addView(tv, lp);
        }
    }

    private TextView label(int sp) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(0xFF333333);
        return tv;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnClickCourseListener {
        void onClickCourse(TextView view, CurrilumCourseModel model, int day, int week, int start);
    }
}
