/*
 * Drives a seven-day, Monday-first week strip for picking a class day. initDate computes this
 * week's day-of-month labels from the device clock, highlights today, seeds dateString and
 * dayOfWeekString and, with a login, loads today's list. Each day tap then moves the shared
 * calendar to that day, rewrites the header text and dateString, restyles the strip through
 * changeRgButton and calls startLoad. Because taps mutate the calendar field, each tap's offset is
 * computed from wherever the previous tap left it.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.classname;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.ClassNameAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollListView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassNameFragment extends BaseFragment implements View.OnClickListener {

    private TextView timeTv, dateOne, dateTwo, dateThree, dateFour, dateFive, dateSix, dateSeven;
    /**
     * Indexed 0 to 6 for Monday to Sunday, matching dayLabels and the selectPosition and dateType
     * indexes used below.
     */
    private TextView[] dateTvDatas;
    /**
     * Two-digit day-of-month strings for the current Monday-to-Sunday week, filled once in
     * initDate and reused by every tap handler.
     */
    private String[] dayLabels = new String[7];
    private Calendar calendar;
    /**
     * Built as year-month-day text from the selected day; set in initDate and on each day tap.
     */
    private String dateString = "";
    private List<TeachCallModel> list;
    private NoScrollListView listView;
    private ClassNameAdapter classNameAdapter;
    /**
     * Selected weekday as "1" (Monday) to "7" (Sunday), unlike Calendar where SUNDAY is 1 and
     * MONDAY is 2.
     */
    private String dayOfWeekString = "1";
    /**
     * Today's weekday in the same 1-to-7 Monday-first numbering, used by the return-to-today
     * handler to find today's slot.
     */
    private int todayWeek;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A roll call taken from a row reloads the list, as in ClassNameActivity.
        getActivity().registerReceiver(receiver, new IntentFilter("UPDATE_NAME_CALL_LIST"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoad();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_name, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Binds the seven date TextViews in Monday-to-Sunday order and registers this fragment for the
     * seven day containers and the return-to-today text; initDate must run last because it writes
     * into these views.
     */
    private void initView() {
        setPageTitle("上课点名");
        findViewById(R.id.return_to_today_text).setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.time_tv);
        listView = (NoScrollListView) findViewById(R.id.fragment_classname_lv);
        dateOne = (TextView) findViewById(R.id.date_one);
        dateTwo = (TextView) findViewById(R.id.date_two);
        dateThree = (TextView) findViewById(R.id.date_three);
        dateFour = (TextView) findViewById(R.id.date_four);
        dateFive = (TextView) findViewById(R.id.date_five);
        dateSix = (TextView) findViewById(R.id.date_six);
        dateSeven = (TextView) findViewById(R.id.date_seven);
        dateTvDatas = new TextView[]{dateOne, dateTwo, dateThree, dateFour, dateFive, dateSix, dateSeven};
        findViewById(R.id.rl_one).setOnClickListener(this);
        findViewById(R.id.rl_two).setOnClickListener(this);
        findViewById(R.id.rl_three).setOnClickListener(this);
        findViewById(R.id.rl_four).setOnClickListener(this);
        findViewById(R.id.rl_five).setOnClickListener(this);
        findViewById(R.id.rl_six).setOnClickListener(this);
        findViewById(R.id.rl_seven).setOnClickListener(this);
        list = new ArrayList<>();
        classNameAdapter = new ClassNameAdapter(getActivity(), list);
        listView.setAdapter(classNameAdapter);
        initDate();
    }

    private void initDate() {
        calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int selectPosition = 0;
        // Converts Calendar's Sunday-first DAY_OF_WEEK to a Monday-first slot, for example
        // WEDNESDAY (4) becomes selectPosition 2 and "3"; MONDAY keeps the defaults 0 and "1".
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayOfWeekString = "1";
                break;
            case Calendar.TUESDAY:
                selectPosition = 1;
                dayOfWeekString = "2";
                break;
            case Calendar.WEDNESDAY:
                selectPosition = 2;
                dayOfWeekString = "3";
                break;
            case Calendar.THURSDAY:
                selectPosition = 3;
                dayOfWeekString = "4";
                break;
            case Calendar.FRIDAY:
                selectPosition = 4;
                dayOfWeekString = "5";
                break;
            case Calendar.SATURDAY:
                selectPosition = 5;
                dayOfWeekString = "6";
                break;
            case Calendar.SUNDAY:
                selectPosition = 6;
                dayOfWeekString = "7";
                break;
        }
        todayWeek = Integer.valueOf(dayOfWeekString);
        // Step back to the day before this week's Monday; the loop below advances one day before each label
        if (dayOfWeek != Calendar.SUNDAY) {
            // Calendar.SUNDAY is 1, so on a Wednesday (4) this adds -3 and lands on the Sunday
            // before, and the loop's first +1 then reaches Monday.
            calendar.add(Calendar.DATE, Calendar.SUNDAY - dayOfWeek);
        } else {
            // On Sunday the week being shown is the one ending today, so the calendar steps back
            // to the previous Sunday.
            calendar.add(Calendar.DATE, -7);
        }
        // Month rollover is handled by Calendar.add: if Monday is the 30th of a 31-day month, the
        // labels read "30", "31", "01" and so on.
        for (int i = 0; i < dayLabels.length; i++) {
            calendar.add(Calendar.DATE, 1);
            int date = calendar.get(Calendar.DATE);
            if (date < 10) {
                dayLabels[i] = "0" + String.valueOf(date);
            } else {
                dayLabels[i] = String.valueOf(date);
            }
        }
        // The header shows today's month zero-padded and the day unpadded, while dateString joins
        // today's year and month with today's label.
        if (month + 1 < 10) {
            timeTv.setText("0" + (month + 1) + "月" + dayOfMonth + "日/" + year + "年");
            dateString = year + "-0" + (month + 1) + "-" + dayLabels[selectPosition];
        } else {
            timeTv.setText((month + 1) + "月" + dayOfMonth + "日/" + year + "年");
            dateString = year + "-" + (month + 1) + "-" + dayLabels[selectPosition];
        }
        for (int i = 0; i < 7; i++) {
            dateTvDatas[i].setText(dayLabels[i]);
            // Only today's slot gets the highlight here; the other slots keep their layout styling
            // until changeRgButton first runs.
            if (selectPosition == i) {
                dateTvDatas[i].setTextColor(Color.WHITE);
                dateTvDatas[i].setBackgroundResource(R.drawable.time_yellow_shape);
            }
        }
        calendar.clear();
        // Resets the calendar to now, so later tap offsets start from today rather than from the
        // Saturday or Sunday the label loop ended on.
        calendar = Calendar.getInstance();
        if (UserToken.getInstance().isLogin()) {
            startLoad();
        }
    }

    /**
     * Highlights slot dateType and restyles the other six, giving Saturday and Sunday (indexes 5
     * and 6) yellow text instead of gray.
     */
    private void changeRgButton(int dateType) {
        for (int i = 0; i < 7; i++) {
            TextView textView = dateTvDatas[i];
            if (dateType == i) {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.time_yellow_shape);
            } else {
                textView.setTextColor(getResources().getColor(R.color.forget_password_color_gray));
                if (i == 5 || i == 6) {
                    textView.setTextColor(getResources().getColor(R.color.base_yellow));
                }
                textView.setBackgroundResource(R.drawable.time_white_shape);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Read on every tap from the mutated calendar, so the offset below is measured from the
        // last selected day.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // From a Sunday, step back to that week's Monday first, so every slot's offset below stays
        // inside the Monday-to-Sunday week the strip shows.
        if (dayOfWeek == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -6);
            dayOfWeek = Calendar.MONDAY;
        }
        switch (view.getId()) {
            case R.id.return_to_today_text:
                for (int i = 0; i < 7; i++) {
                    TextView textView = dateTvDatas[i];
                    if (i == 5 || i == 6) {
                        textView.setTextColor(getResources().getColor(R.color.base_yellow));
                    }
                    // todayWeek is 1-based while i is 0-based; initDate then brings back today's
                    // header, dateString, dayOfWeekString, calendar and rows.
                    if (i + 1 == todayWeek) {
                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundResource(R.drawable.time_yellow_shape);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.forget_password_color_gray));
                        if (i == 5 || i == 6) {
                            textView.setTextColor(getResources().getColor(R.color.base_yellow));
                        }
                        textView.setBackgroundResource(R.drawable.time_white_shape);
                    }
                }
                initDate();
                break;
            case R.id.rl_one:
                if (dayOfWeek != Calendar.SUNDAY) {
                    // MONDAY - dayOfWeek moves to Monday; for example from Thursday (5), 2 - 5 =
                    // -3 days.
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek);
                }
                // dateString zero-pads the month as initDate does, the header does not; the day
                // comes from the week labels computed at load.
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[0] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[0];
                changeRgButton(0);
                dayOfWeekString = "1";
                startLoad();
                break;
            case R.id.rl_two:
                if (dayOfWeek != Calendar.SUNDAY) {
                    // Each following handler adds one more day to reach its slot; from Thursday
                    // (5), 2 - 5 + 1 = -2 lands on Tuesday.
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek + 1);
                }
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[1] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[1];
                changeRgButton(1);
                dayOfWeekString = "2";
                startLoad();
                break;
            case R.id.rl_three:
                if (dayOfWeek != Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek + 2);
                }
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[2] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[2];
                changeRgButton(2);
                dayOfWeekString = "3";
                startLoad();
                break;
            case R.id.rl_four:
                if (dayOfWeek != Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek + 3);
                }
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[3] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[3];
                changeRgButton(3);
                dayOfWeekString = "4";
                startLoad();
                break;
            case R.id.rl_five:
                if (dayOfWeek != Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek + 4);
                }
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[4] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[4];
                changeRgButton(4);
                dayOfWeekString = "5";
                startLoad();
                break;
            case R.id.rl_six:
                if (dayOfWeek != Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek + 5);
                }
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[5] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[5];
                changeRgButton(5);
                dayOfWeekString = "6";
                startLoad();
                break;
            case R.id.rl_seven:
                if (dayOfWeek != Calendar.SUNDAY) {
                    // Reaches Sunday of the same Monday-first week; from Wednesday (4), 2 - 4 + 6
                    // = 4 days forward.
                    calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek + 6);
                }
                timeTv.setText((calendar.get(Calendar.MONTH) + 1) + "月" + dayLabels[6] + "日/" + calendar.get(Calendar.YEAR) + "年");
                dateString = calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) < 9 ? "-0" : "-") + (calendar.get(Calendar.MONTH) + 1) + "-" + dayLabels[6];
                changeRgButton(6);
                dayOfWeekString = "7";
                startLoad();
                break;
        }
    }

    /**
     * Loads the chosen day's roll-call list into list, as ClassNameActivity.startLoad does.
     */
    private void startLoad() {
        list.clear();
        showLoadingView();
        RetrofitFactory.getInstance().geTeachCallInfo("" + UserToken.getInstance().getUserModel().getId(), dayOfWeekString, dateString)
                .compose(RxSchedulers.<GetTeachCallResp>io_main(getActivity()))
                .compose(this.<GetTeachCallResp>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RequestCallback<GetTeachCallResp>(getActivity()) {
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
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }


}
