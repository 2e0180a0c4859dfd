/*
 * Shows a grid of teacher images in which the last list entry is always drawn as an "add" tile
 * with no delete button. Other entries are http URLs or local file paths that Picasso loads into
 * square cells. Each delete button opens a confirm dialog, and its yes button removes that entry
 * from the shared list and refreshes the grid. The host window is dimmed while the dialog shows,
 * and the context must be an Activity for that.
 */
package com.prirevio.kedai.kedaiguanjiateacher.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Describe:老师信息展示图片适配器
 */
public class TeacherInfoPicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller through getIvList; the last element is a reserved slot for the add
     * tile, and its value is never loaded.
     */
    private List<String> list;

    public TeacherInfoPicAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because it is read directly here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same list instance, so the caller sees removals made from the delete dialog.
     */
    public List<String> getIvList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.teach_pic_grid_item, null);
        }

        ImageView image_achive = AdapterUtils.getHolderItem(convertView, R.id.img_achive);
        // 获取该布局对象
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image_achive.getLayoutParams();
        // 设置图片的宽和高：每行三张，扣除80像素间距
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Three cells per row after taking 80 px off the screen width; for example 1080 px gives
        // (1080 − 80) / 3 = 333 px square.
        layoutParams.width = (wm.getDefaultDisplay().getWidth() - 80) / 3;
        layoutParams.height = (wm.getDefaultDisplay().getWidth() - 80) / 3;

        ImageView img_delete = AdapterUtils.getHolderItem(convertView, R.id.img_delete);
        // The final position is the add tile, so it gets the default add image and a hidden delete
        // button.
        if (position == list.size() - 1) {
            img_delete.setVisibility(View.GONE);
            Picasso.with(context).load(R.mipmap.add_default).error(R.mipmap.add_default)
                    .placeholder(R.mipmap.add_default).into(image_achive);
        } else {
            img_delete.setVisibility(View.VISIBLE);
            // A "http" prefix also matches https URLs; any other string is treated as a local file
            // path.
            if (list.get(position).startsWith("http")) {
                Picasso.with(context).load(list.get(position)).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv)
                        .into(image_achive);
            } else {
                Picasso.with(context).load(new File(list.get(position))).error(R.mipmap.default_iv)
                        .placeholder(R.mipmap.default_iv).into(image_achive);
            }

        }

        // The listener is set on every row, but the last row's button is GONE, so it cannot be
        // tapped.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDrawBackDialog(position);
            }
        });

        return convertView;
    }

    /**
     * 展示删除图片的确认弹窗
     */
    private void showDrawBackDialog(final int position) {
        View dialogView = View.inflate(context, R.layout.dialog_draw_back, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        // Cancelable is off, so only the no and yes buttons close the dialog.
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
                // Removes by the position captured at bind time; notifyDataSetChanged then
                // rebinds, so later items shift down by one.
                list.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();

            }
        });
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
        // For example, a 1080 px screen gives an 810 px wide dialog.
        p.width = (int) (d.widthPixels * 0.75); // 宽度为屏幕的75%
        dialogWindow.setAttributes(p);
        dialog.show();
        setBackgroundAlpha(0.6f);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
