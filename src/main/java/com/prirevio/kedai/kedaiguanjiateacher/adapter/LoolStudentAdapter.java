/*
 * Adapts a list of ClassStudentModel rows for a roll-call screen, showing each student's name,
 * parent name, phone and a comment button. The button's label and target follow getRecord(): a
 * recorded student opens the grey evaluation screen, and any other student opens the editable one
 * for a result. Tapping the phone opens a confirm dialog, and its yes button passes the number to
 * the PhoneClick callback. The context must be an Activity, because startActivityForResult and
 * setBackgroundAlpha cast it. The host window is dimmed to 0.6 alpha while the dialog shows and
 * set back to 1 when it is dismissed.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.EvaluateStudentActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.EvaluateStudentGreyActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;

import java.util.List;

/**
 * Describe:查看点名
 */
public class LoolStudentAdapter extends BaseAdapter {

    /**
     * Cast to Activity for result launches and window alpha changes, so passing a non-Activity
     * context fails on those paths.
     */
    private Context context;
    private List<ClassStudentModel> list;
    private String courseId;
    private String courseName;
    /**
     * Receives the phone number only after the user confirms in the dialog; the adapter never
     * dials by itself.
     */
    private PhoneClick phoneClicks;

    /**
     * Callback so the host screen performs the actual call with the confirmed number.
     */
    public interface PhoneClick {
        void callPhone(String foneNumber);
    }

    public LoolStudentAdapter(Context context, List<ClassStudentModel> list, String courseId,
                              String courseName, PhoneClick phoneClicks) {
        this.context = context;
        this.list = list;
        this.phoneClicks = phoneClicks;
        this.courseId = courseId;
        this.courseName = courseName;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView never reaches getItem's null branch.
        return list == null ? 0 : list.size();
    }

    @Override
    public ClassStudentModel getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_look_student, null);
        }

        ClassStudentModel itemModel = getItem(position);
        TextView student_name_tv = AdapterUtils.getHolderItem(convertView,
                R.id.student_name_tv);
        TextView tv_comment = AdapterUtils.getHolderItem(convertView,
                R.id.tv_comment);
        TextView parent_name_tv = AdapterUtils.getHolderItem(convertView,
                R.id.parent_name_tv);
        TextView phone_tv = AdapterUtils.getHolderItem(convertView, R.id.phone_tv);

        // getRecord() true means the student already has a comment ("已点评"); otherwise the label
        // invites one ("点评").
        if (getItem(position).getRecord()) {
            tv_comment.setText("已点评");

        } else {
            tv_comment.setText("点评");
        }

        // Empty fields are cleared, so a recycled row never keeps text from an earlier student
        // when the new one has no name, parent or phone.
        if (!TextUtils.isEmpty(itemModel.getName())) {
            student_name_tv.setText(itemModel.getName());
        } else {
            student_name_tv.setText("");
        }
        if (!TextUtils.isEmpty(itemModel.getParentName())) {
            parent_name_tv.setText(itemModel.getParentName());
        } else {
            parent_name_tv.setText("");
        }
        if (!TextUtils.isEmpty(itemModel.getPhone())) {
            phone_tv.setText(itemModel.getPhone());
        } else {
            phone_tv.setText("");
        }

        // The listener is reattached on every bind so a recycled row acts on its current position,
        // not the one it was first built for.
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record flag is read again at click time, so a change made after binding
                // still picks the right screen.
                if (getItem(position).getRecord()) {
                    context.startActivity(new Intent(context, EvaluateStudentGreyActivity.class)
                            .putExtra("courseId", courseId)
                            .putExtra("studentId", "" + getItem(position).getId()));
                } else {
                    ((Activity) context).startActivityForResult(new Intent(context, EvaluateStudentActivity.class)
                            .putExtra("courseId", courseId)
                            .putExtra("studentName", getItem(position).getName())
                            .putExtra("courseName", courseName)
                            .putExtra("studentId", "" + getItem(position).getId())
                            .putExtra("position", position), 1);
                }

            }
        });
        phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawBackDialog(position);

            }
        });

        return convertView;
    }

    /**
     * 展示拨打家长电话的确认弹窗
     */
    private void showDrawBackDialog(final int position) {
        View dialogView = View.inflate(context, R.layout.dialog_call_phone, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        TextView reson_et = (TextView) dialogView.findViewById(R.id.reson_et);
        // The prompt reads the student and parent names straight from the list at the tapped
        // position.
        reson_et.setText("是否拨打" + list.get(position).getName() + "的家长" + list.get(position).getParentName() + "的电话");

        dialog.setContentView(dialogView);
        // With cancelable off, the back key and outside touches do not close the dialog, so only
        // the no and yes buttons do.
        dialog.setCancelable(false);
        //不取消返回键
        dialogView.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.yes_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneClicks.callPhone(list.get(position).getPhone());
                dialog.dismiss();
            }
        });
        // Restoring full alpha here covers both buttons, since each of them ends by dismissing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(1f);
            }
        });

        Window dialogWindow = dialog.getWindow();

        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        //获得对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives a dialog 810 px wide.
        p.width = (int) (d.widthPixels * 0.75); // 宽度为屏幕的75%
        dialogWindow.setAttributes(p);
        dialog.show();
        // The dimming is applied after show(), and the dismiss listener undoes it.
        setBackgroundAlpha(0.6f);
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha is set on the host Activity's whole window, so everything behind the dialog
        // fades.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
