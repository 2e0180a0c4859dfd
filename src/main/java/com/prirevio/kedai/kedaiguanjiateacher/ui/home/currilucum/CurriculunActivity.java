/*
 * Shows the teacher's weekly timetable. On creation it requests all courses of the signed-in user
 * once and keeps those whose first-to-last class period contains the current time. It converts
 * each course's start and end times into quarter-hour slots and hands the list to
 * CourseTableTestLayout. The header label shows the Monday-to-Sunday range of the current week.
 * The date picker dialog stores the tapped day in dateString, and its confirm button recomputes
 * that week's day columns, month label and range. Tapping a course in the table opens a dialog
 * with its details.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.currilucum;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.CurrilumCourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCurriclumResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.widget.CourseTableTestLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：课程表
 */

public class CurriculunActivity extends BaseActivity implements View.OnClickListener ,OnDateSelectedListener{

    private CourseTableTestLayout mCourseTableTestLayout;
    private TextView timeTv;
    /**
     * Last date tapped in the calendar, written as yyyy-MM-dd by onDateSelected and read only by
     * the calendar dialog's confirm button.
     */
    private String dateString = "";
    /**
     * Shared pattern for parsing dateString and for formatting each day of a displayed week; the
     * day number is taken from the last two characters of the result.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the filtered courses after the single load; results are appended, not replaced.
     */
    private List<CurrilumCourseModel> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculun);
        initView();
        setListener();
        setTopData();

    }


    private void initView() {

        mCourseTableTestLayout = (CourseTableTestLayout) findViewById(R.id.layout_course);
        findViewById(R.id.choose_time_ll).setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        timeTv  =(TextView) findViewById(R.id.time_tv);
        findViewById(R.id.change_child_icon).setOnClickListener(this);
        mList = new ArrayList<>();
        // This is the only request for the timetable; nothing else in this activity reloads it.
        startLoad();
    }


    private void setListener() {
        // The table reports which course was tapped; each tap builds a new non-cancelable dialog
        // that closes only through its OK button.
        mCourseTableTestLayout.setOnClickCourseListener(new CourseTableTestLayout.OnClickCourseListener() {
            @Override
            public void onClickCourse(TextView view, CurrilumCourseModel currilumCourseModel, int day, int week, int start) {

                View dialog_course = View.inflate(CurriculunActivity.this,R.layout.course_dialog,null);
                final Dialog dialog = new Dialog(CurriculunActivity.this, R.style.CustomDialog);
                dialog.setContentView(dialog_course);
                dialog.setCancelable(false);

                dialog_course.findViewById(R.id.ok_tv).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                TextView course_introduction_tv = (TextView) dialog_course.findViewById(R.id.course_introduction_tv);
                TextView course_name_tv = (TextView) dialog_course.findViewById(R.id.course_name_tv);

                TextView course_class_tv = (TextView) dialog_course.findViewById(R.id.course_class_tv);
                TextView course_teach_tv = (TextView) dialog_course.findViewById(R.id.course_teach_tv);
                TextView course_time_tv = (TextView) dialog_course.findViewById(R.id.course_time_tv);

                // Concatenating with an empty string means a null field is shown as the text null.
                course_introduction_tv.setText((currilumCourseModel.getIntroduction())+"");
                course_name_tv.setText((currilumCourseModel.getName())+"");
                course_class_tv.setText((currilumCourseModel.getDetailedAddress())+"");
                course_teach_tv.setText((currilumCourseModel.getTeacherName())+"");
                // These are the same time strings that startLoad splits on colons to place the
                // course in the table.
                course_time_tv.setText(currilumCourseModel.getStartDate()+" - "+currilumCourseModel.getEndDate());
                Window dialogWindow = dialog.getWindow();
                Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                dialogWindow.setAttributes(p);
                dialog.show();
            }
        });
    }
    /**
     * Finds Monday of the current week and writes the Monday-to-Sunday range into the header
     * label; it does not pass the column dates to the table.
     */
    private void setTopData(){
        Calendar c = Calendar.getInstance();
        // 获取周几
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1 through Saturday as 7 in every locale; shifting by one
        // makes Monday 1 and turns Sunday's 0 into 7, so a Thursday (5) becomes 4.
        weekDay = weekDay - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        // 计算当前日期周几与周一相差的天数
        if (weekDay != 1) {
            // Steps back weekDay minus one days to reach Monday: from Thursday (4) it adds -3.
            c.add(Calendar.DATE, 1 - weekDay);
        }
        String[] timeData = new String[7];
        String[] weekData = new String[7];
        // Walks seven consecutive days from Monday, collecting a day-of-month label such as 07日
        // and the full yyyy-MM-dd string for each.
        for (int i = 0; i < timeData.length; i++) {
            String time = sdf.format(c.getTime());
            time = time.substring(time.length() - 2)+"日";
            timeData[i] = time;
            weekData[i] = sdf.format(c.getTime());
            c.add(Calendar.DATE, 1);

        }

        timeTv.setText(weekData[0]+"至"+weekData[6]);

    }


    /**
     * Builds the week-picker dialog; the calendar reports taps to onDateSelected, and only the
     * confirm button turns the chosen date into a new week.
     */
    private void showCalenda(){
        View dialog_calendar = View.inflate(CurriculunActivity.this,R.layout.dialog_calenda_choose,null);
        final Dialog dialog = new Dialog(CurriculunActivity.this, R.style.CustomDialog);
        dialog.setContentView(dialog_calendar);
        dialog.setCancelable(false);

        dialog_calendar.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_calendar.findViewById(R.id.sure_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // On a ParseException the catch below leaves the table and label unchanged,
                    // and the dialog is still dismissed afterwards.
                    Date date = sdf.parse(dateString);

                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // 获取周几，周日为1，减1后周一为1、周日为7
                    int weekDay = c.get(Calendar.DAY_OF_WEEK);
                    weekDay = weekDay - 1;
                    if (weekDay == 0) {
                        weekDay = 7;
                    }
                    // 计算当前日期周几与周一相差的天数
                    if (weekDay != 1) {
                        // Same Monday alignment as setTopData, applied to the chosen date instead
                        // of today.
                        c.add(Calendar.DATE, 1 - weekDay);
                    }
                    String[] timeData = new String[7];
                    String[] weekData = new String[7];
                    for (int i = 0; i < timeData.length; i++) {
                        String time = sdf.format(c.getTime());
                        time = time.substring(time.length() - 2)+"日";
                        timeData[i] = time;
                        weekData[i] = sdf.format(c.getTime());
                        c.add(Calendar.DATE, 1);

                    }
                    // The table's seven column headers get the day-of-month labels of the chosen
                    // week.
                    mCourseTableTestLayout.setTimeData(timeData);
                    String[] datas = weekData[0].split("-");

                    // The month of the week's Monday labels the table corner, so a week spanning
                    // two months shows the earlier one; a Monday in month 03 gives 03月.
                    mCourseTableTestLayout.setFirstTextView(datas[1]+"月");
                    timeTv.setText(weekData[0]+"至"+weekData[6]);


                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }
        });

        MaterialCalendarView materialCalendarView = (MaterialCalendarView) dialog_calendar.findViewById(R.id.calendarView);
        materialCalendarView.setOnDateChangedListener(this);
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        dialog.show();

    }
    private void startLoad(){
        showLoadingView();
        // The user id is sent as a string, and the request is bound to end when the activity
        // reaches DESTROY.
        RetrofitFactory.getInstance().currilumData(UserToken.getInstance().getUserModel().getId()+"")
                .compose(this.<GetCurriclumResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCurriclumResp>io_main(this))
                .subscribe(new RequestCallback<GetCurriclumResp>(this) {

                    @Override
                    protected void onRequestSuccess(GetCurriclumResp response) {
                        dismissLoadingView();
                        List<CurrilumCourseModel> getCourseModelData = response.getCourseModelData ;

                        for (int i = 0; i < getCourseModelData.size();i++){

                            // A course is kept only while the current time lies between its first
                            // and last class times; all others are removed from the response list
                            // in place.
                            long currentTime = System.currentTimeMillis();
                            CurrilumCourseModel courseModel = getCourseModelData.get(i);
                            if(currentTime > courseModel.getEndClassTime() ||
                                    currentTime < courseModel.getFirstClassTime()){
                                getCourseModelData.remove(i);
                                // 删除后下一项移到当前位置，需重新检查
                                i--;
                            }else {//具体时间
                                int varible_time;
                                int start_time;
                                // The week field is filled from the course's day value before the
                                // table reads it.
                                courseModel.setWeek(courseModel.getDay());
                                String[] start = courseModel.getStartDate().split(":");
                                String[] end = courseModel.getEndDate().split(":");

                                // Duration is counted in 15-minute slots: each hour of difference
                                // counts 4 and the minute difference is divided by 15, so 13:00 to
                                // 14:30 gives 4 + 2 = 6 steps.
                                if(Integer.valueOf(end[0])-Integer.valueOf(start[0])!=0){
                                    varible_time = 4 * (Integer.valueOf(end[0])-Integer.valueOf(start[0]));
                                }else{
                                    varible_time  =0;
                                }
                                // Integer division drops any remainder of a minute difference that
                                // is not a multiple of 15, and a negative difference lowers the
                                // count: 13:45 to 14:15 gives 4 - 2 = 2.
                                varible_time  +=(Integer.valueOf(end[1])-Integer.valueOf(start[1]))/15;
                                courseModel.setStep(varible_time);
                                // Top slot counted in quarter hours from 12:00, using the start
                                // time's hour and minute: a start of 13:00 gives (13 - 12) * 4 + 0
                                // / 15 = 4.
                                start_time = (Integer.valueOf(start[0]) - 12) * 4 + Integer.valueOf(start[1])/15 ;
                                courseModel.setStart(start_time);

                            }
                        }
                        // Appended to mList, which starts empty, so after the single load it holds
                        // exactly the kept courses.
                        mList.addAll(getCourseModelData);
                        mCourseTableTestLayout.setData(mList);
                    }

                    @Override
                    protected void onRequestFailed(GetCurriclumResp response) {
                        dismissLoadingView();
                        toastMessage(response.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable ex) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.choose_time_ll:
                showCalenda();
                break;
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        String month = "";
        // getMonth is shifted up by one; from 9 upward the result already has two digits, while 2
        // becomes 03.
        if (date.getMonth()>=9){
            month = date.getMonth()+1+"";
        }else{
            month = "0"+(date.getMonth()+1);
        }
        String day = "";
        // Days below 10 get a leading zero so dateString matches the yyyy-MM-dd pattern that the
        // confirm button parses; 5 becomes 05.
        if (date.getDay()>=10){
            day = date.getDay()+"";
        }else{
            day = "0"+(date.getDay());
        }
        dateString = date.getYear()+"-"+month+"-"+day;

    }
}
