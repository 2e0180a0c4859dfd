/*
 * Shows a teacher's roll-call course list for one day, chosen from a seven-day strip or a calendar
 * dialog. Every request is driven by two fields: dateString (yyyy-MM-dd) and dayOfWeekString (1
 * for Monday through 7 for Sunday). The day taps, the dialog's confirm button, the return-to-today
 * link and a broadcast set these where needed and then call startLoad. startLoad refills the list
 * that backs the adapter. initDate and the dialog both rebuild dayLabels and datNumber for the
 * Monday-to-Sunday week that holds the chosen date, then recolor the strip. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.classname;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollListView;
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

public class ClassNameActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener {

    /**
     * Full yyyy-MM-dd dates of the shown week, index 0 for Monday through 6 for Sunday; the day
     * taps copy these into dateString, so initDate or the dialog must fill them before any tap.
     */
    private String[] dayLabels = new String[7];
    /**
     * Day-of-month text for each strip cell, the last two characters of the matching dayLabels
     * entry; a label ending in -07 gives "07".
     */
    private String[] datNumber = new String[7];
    private TextView dateOne;
    private TextView dateTwo;
    private TextView dateThree;
    private TextView dateFour;
    private TextView dateFive;
    private TextView dateSix;
    private TextView dateSeven;
    /**
     * The seven strip cells in Monday-to-Sunday order; the index lines up with dayLabels and with
     * the index passed to changeRgButton.
     */
    private TextView[] dateTvDatas;
    private TextView timeTv;
    private int todayWeek;
    /**
     * Weekday sent with each request, 1 for Monday through 7 for Sunday, kept in step with
     * dateString.
     */
    private String dayOfWeekString = "1";
    /**
     * Date sent with each request in yyyy-MM-dd form; onDateSelected writes it while the calendar
     * dialog is open, the dialog's confirm reads it back and its cancel puts back the shown date.
     */
    private String dateString = "";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private NoScrollListView listView;
    private ClassNameAdapter classNameAdapter;
    /**
     * Backing list shared with classNameAdapter; startLoad clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<TeachCallModel> list;


    /**
     * Gives the cell at rbButtonId white text on the yellow shape and resets the others to the
     * white shape; unselected cells 5 and 6 (Saturday and Sunday) get base_yellow text instead of
     * gray. An index outside 0..6 leaves every cell unselected.
     */
    private void changeRgButton(int rbButtonId) {

        for (int i = 0; i < 7; i++) {
            TextView rb = dateTvDatas[i];
            if (rbButtonId == i) {
                rb.setTextColor(Color.WHITE);
                rb.setBackgroundResource(R.drawable.time_yellow_shape);
            } else {
                rb.setTextColor(getResources().getColor(R.color.forget_password_color_gray));
                if (i == 5 || i == 6) {
                    rb.setTextColor(getResources().getColor(R.color.base_yellow));
                }
                rb.setBackgroundResource(R.drawable.time_white_shape);
            }
        }
    }

    /**
     * 初始化时间
     */
    private void initDate() {
        // Starts from the current date, so this method sets the first state and also serves the
        // return-to-today link.
        Calendar calBegin = Calendar.getInstance();
        timeTv.setText(sdf.format(calBegin.getTime()));
        dateString = sdf.format(calBegin.getTime());
        // DAY_OF_WEEK (Sunday 1 to Saturday 7 in every locale) is shifted to Monday 1 to Sunday 7:
        // Wednesday 4 becomes 3, and Sunday 1 becomes 0, which wraps to 7.
//星期几
        int updayOfWeek = calBegin.get(Calendar.DAY_OF_WEEK);
        updayOfWeek = updayOfWeek - 1;
        if (updayOfWeek == 0) {
            updayOfWeek = 7;
        }
        dayOfWeekString = "" + updayOfWeek;
        // Loads now because dateString and dayOfWeekString are already set; the code below only
        // changes the strip's labels and colors.
        startLoad();
        // 回退到本周周一
        if (Calendar.SUNDAY != updayOfWeek) {
            // Calendar.SUNDAY is 1, so this adds 1 - updayOfWeek days: Wednesday 3 moves back 2
            // days and Sunday 7 moves back 6, while Monday 1 needs no move.
            calBegin.add(Calendar.DATE, Calendar.SUNDAY - updayOfWeek);
        }

        // Steps from Monday to Sunday one day at a time, storing the full date and its two-digit
        // day for each index.
        for (int i = 0; i < dayLabels.length; i++) {
            String day = sdf.format(calBegin.getTime());
            dayLabels[i] = day;
            datNumber[i] = day.substring(day.length() - 2);
            calBegin.add(Calendar.DATE, 1);
        }

        for (int i = 0; i < 7; i++) {
            TextView rb = dateTvDatas[i];
            rb.setText(datNumber[i]);
            // Index updayOfWeek - 1 is today's cell, so Wednesday 3 highlights index 2; the colors
            // match those in changeRgButton.
            if (updayOfWeek - 1 == i) {
                rb.setTextColor(Color.WHITE);
                rb.setBackgroundResource(R.drawable.time_yellow_shape);
            } else {
                rb.setTextColor(getResources().getColor(R.color.forget_password_color_gray));
                if (i == 5 || i == 6) {
                    rb.setTextColor(getResources().getColor(R.color.base_yellow));
                }
                rb.setBackgroundResource(R.drawable.time_white_shape);
            }
        }

    }

    /**
     * Finds the views and wires the clicks, and creates list and the adapter before initDate,
     * because initDate calls startLoad, which uses list.
     */
    private void initView() {
        backActivity();
        setPageTitle("上课点名");
        findViewById(R.id.return_to_today_text).setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.time_tv);
        timeTv.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.empty_tv);
        listView = (NoScrollListView) findViewById(R.id.fragment_classname_lv);
        listView.setEmptyView(textView);
        dateOne = (TextView) findViewById(R.id.date_one);
        dateTwo = (TextView) findViewById(R.id.date_two);
        dateThree = (TextView) findViewById(R.id.date_three);
        dateFour = (TextView) findViewById(R.id.date_four);
        dateFive = (TextView) findViewById(R.id.date_five);
        dateSix = (TextView) findViewById(R.id.date_six);
        dateSeven = (TextView) findViewById(R.id.date_seven);
        dateTvDatas = new TextView[]{dateOne, dateTwo, dateThree, dateFour,
                dateFive, dateSix, dateSeven};
        // The rl_ containers take the day taps, not the text cells; onClick maps each one to a
        // single index.
        findViewById(R.id.rl_one).setOnClickListener(this);
        findViewById(R.id.rl_two).setOnClickListener(this);
        findViewById(R.id.rl_three).setOnClickListener(this);
        findViewById(R.id.rl_four).setOnClickListener(this);
        findViewById(R.id.rl_five).setOnClickListener(this);
        findViewById(R.id.rl_six).setOnClickListener(this);
        findViewById(R.id.rl_seven).setOnClickListener(this);

        list = new ArrayList<>();
        classNameAdapter = new ClassNameAdapter(this, list);
        listView.setAdapter(classNameAdapter);
        initDate();
    }

    /**
     * Opens a non-cancelable calendar dialog. Tapping a day only updates dateString through
     * onDateSelected; confirm turns dateString into a new week strip and a reload, and cancel
     * puts back the date shown.
     */
    private void showCalenda() {
        View view = View.inflate(this, R.layout.dialog_calenda_choose, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);


        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateString = timeTv.getText().toString();
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    timeTv.setText(dateString);
                    // Parses dateString back into a Calendar so the same weekday and
                    // back-to-Monday arithmetic as initDate runs on the chosen date.
                    Date date = sdf.parse(dateString);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
//星期几
                    int updayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                    updayOfWeek = updayOfWeek - 1;
                    if (updayOfWeek == 0) {
                        updayOfWeek = 7;
                    }
                    dayOfWeekString = "" + updayOfWeek;
                    // 回退到所选日期所在周的周一
                    if (Calendar.SUNDAY != updayOfWeek) {
                        cal.add(Calendar.DATE, Calendar.SUNDAY - updayOfWeek);
                    }

                    for (int i = 0; i < dayLabels.length; i++) {
                        String day = sdf.format(cal.getTime());
                        dayLabels[i] = day;
                        datNumber[i] = day.substring(day.length() - 2);
                        cal.add(Calendar.DATE, 1);
                    }

                    for (int i = 0; i < 7; i++) {
                        TextView rb = dateTvDatas[i];
                        rb.setText(datNumber[i]);
                        if (updayOfWeek - 1 == i) {
                            rb.setTextColor(Color.WHITE);
                            rb.setBackgroundResource(R.drawable.time_yellow_shape);
                        } else {
                            rb.setTextColor(getResources().getColor(R.color.forget_password_color_gray));
                            if (i == 5 || i == 6) {
                                rb.setTextColor(getResources().getColor(R.color.base_yellow));
                            }
                            rb.setBackgroundResource(R.drawable.time_white_shape);
                        }
                    }
                } catch (ParseException e) {
                    // If parsing fails the strip stays as it was, but startLoad below still runs
                    // with the current fields.
                    e.printStackTrace();
                }
                startLoad();
                dialog.dismiss();
            }
        });

        MaterialCalendarView mcv = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        mcv.setOnDateChangedListener(this);
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sizes the dialog to 80% of the screen width; a 1080 px screen gives 864 px.
        layoutParams.width = (int) (d.getWidth() * .8);
        dialogWindow.setAttributes(layoutParams);
        dialog.show();

    }

    /**
     * Requests the course list for the logged-in user's id, dayOfWeekString and dateString. The
     * subscription lasts until the activity's DESTROY event. The success, failure and error
     * callbacks each close the loading view.
     */
    private void startLoad() {
        int userId = UserToken.getInstance().getUserModel().getId();
        // Cleared before the request so the new result replaces the previous day's rows instead of
        // adding to them.
        list.clear();
        showLoadingView();
        RetrofitFactory.getInstance().geTeachCallInfo("" + userId, dayOfWeekString, dateString)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetTeachCallResp>io_main(this))
                .subscribe(new RequestCallback<GetTeachCallResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetTeachCallResp data) {
                        dismissLoadingView();
                        list.addAll(data.getTeachCallInfo);
                        classNameAdapter.setDateString(dateString);
                        classNameAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onRequestFailed(GetTeachCallResp data) {
                        dismissLoadingView();
                        // Failure shows the server's message; a thrown error shows the generic
                        // error_msg string instead.
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }


    /**
     * Reloads the current day when ClassNameCommitActivity broadcasts UPDATE_NAME_CALL_LIST after
     * a successful commit, so new roll-call results appear on return.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPDATE_NAME_CALL_LIST")) {
                startLoad();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each day cell sets timeTv and dateString from dayLabels, highlights its index and sends
        // index + 1 as the weekday; rl_three gives index 2 and weekday "3".
        switch (v.getId()) {

            case R.id.time_tv:
                showCalenda();
                break;
            case R.id.return_to_today_text:
                initDate();
                break;
            case R.id.rl_one:
                timeTv.setText(dayLabels[0]);
                dateString = dayLabels[0];
                changeRgButton(0);
                dayOfWeekString = "1";
                startLoad();
                break;
            case R.id.rl_two:
                timeTv.setText(dayLabels[1]);
                dateString = dayLabels[1];
                changeRgButton(1);
                dayOfWeekString = "2";
                startLoad();
                break;
            case R.id.rl_three:
                timeTv.setText(dayLabels[2]);
                dateString = dayLabels[2];
                changeRgButton(2);
                dayOfWeekString = "3";
                startLoad();
                break;
            case R.id.rl_four:
                timeTv.setText(dayLabels[3]);
                dateString = dayLabels[3];
                changeRgButton(3);
                dayOfWeekString = "4";
                startLoad();
                break;
            case R.id.rl_five:
                timeTv.setText(dayLabels[4]);
                dateString = dayLabels[4];
                changeRgButton(4);
                dayOfWeekString = "5";
                startLoad();
                break;
            case R.id.rl_six:
                timeTv.setText(dayLabels[5]);
                dateString = dayLabels[5];
                changeRgButton(5);
                dayOfWeekString = "6";
                startLoad();
                break;
            case R.id.rl_seven:
                timeTv.setText(dayLabels[6]);
                dateString = dayLabels[6];
                changeRgButton(6);
                dayOfWeekString = "7";
                startLoad();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_name);
        // Registered here and unregistered in onDestroy, so reloads from the broadcast only happen
        // while the activity exists.
        IntentFilter intentFilter = new IntentFilter("UPDATE_NAME_CALL_LIST");

        registerReceiver(receiver, intentFilter);
        initView();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        String moth = "";
        String day = "";
        if (date.getMonth() >= 9) {
            moth = "" + (date.getMonth() + 1);
        } else {
            moth = "0" + (date.getMonth() + 1);
        }
        if (date.getDay() >= 10) {
            day = "" + (date.getDay());
        } else {
            day = "0" + (date.getDay());
        }
        dateString = date.getYear() + "-" + moth + "-" + day;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
}
