/*
 * Backs a grid of evaluation images that are already uploaded. Each item is a server path that
 * StringUtils.buildImageUrl turns into a full URL for Picasso to load. Each cell's delete button
 * opens the same confirmation dialog as the local-file grid. Confirming removes the path from the
 * list shared with the caller and refreshes the grid. The host Activity's window is dimmed to 0.6
 * until the dialog closes.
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

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EvaluateStudentGreyAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private DisplayMetrics displayMetrics;
    private int width;

    public EvaluateStudentGreyAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.evaluate_grid_item, null);
        }
        ImageView achiveIV = AdapterUtils.getHolderItem(convertView, R.id.img_achive);
        ImageView deleImageView = AdapterUtils.getHolderItem(convertView, R.id.img_delete);
        // The listener holds this bind's position. A removal calls notifyDataSetChanged, which
        // rebinds the rows so each listener gets its current position.
        deleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDrawBackDialog(position);
            }
        });
        // There is no add slot here: every item, empty or not, goes through buildImageUrl.
        // default_iv is shown while loading and when loading fails.
        Picasso.with(context).load(StringUtils.buildImageUrl(getItem(position))).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(achiveIV);
        return convertView;
    }

    private void showDrawBackDialog(final int position) {
        View dialogView = View.inflate(context, R.layout.dialog_draw_back, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        // Only the yes and no buttons close the dialog, and both call dismiss, so the dismiss
        // listener always restores full opacity.
        dialog.setCancelable(false);
        dialogView.findViewById(R.id.no_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.yes_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is the caller's own object, so the caller sees the removal as well.
                list.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setBackgroundAlpha(1);
            }
        });
        Window mWindow = dialog.getWindow();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The width is 0.75 times widthPixels, truncated to an int; a screen 720 pixels wide gives
        // a dialog 540 pixels wide.
        params.width = (int) (displayMetrics.widthPixels * 0.75);
        mWindow.setAttributes(params);
        dialog.show();
        setBackgroundAlpha((float) 0.6);
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float alpha) {
        // This works only when context is an Activity, and the alpha applies to that Activity's
        // whole window.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
