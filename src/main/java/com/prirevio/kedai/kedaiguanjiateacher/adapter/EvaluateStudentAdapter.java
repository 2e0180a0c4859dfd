/*
 * Backs a grid of local image files picked for a student evaluation. An empty string marks an add
 * slot, which is shown with the add_default image and no delete button. Every other item is a file
 * path loaded through Picasso. Tapping a delete button opens a confirmation dialog. Confirming
 * removes that item from the list shared with the caller and refreshes the grid. The host window
 * is dimmed while the dialog is open.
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class EvaluateStudentAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private DisplayMetrics displayMetrics;
    private int width;

    public EvaluateStudentAdapter(Context context, List<String> list) {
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.evaluate_grid_item, null);
        }
        ImageView achiveIV = AdapterUtils.getHolderItem(convertView, R.id.img_achive);
        ImageView deleImageView = AdapterUtils.getHolderItem(convertView, R.id.img_delete);
        // An empty path is the add slot. It is drawn from add_default and its delete button is
        // hidden, so the slot offers no delete.
        if (getItem(position).isEmpty()) {
            Picasso.with(context).load(R.mipmap.add_default).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(achiveIV);
            deleImageView.setVisibility(View.GONE);
        } else {
            deleImageView.setVisibility(View.VISIBLE);
            // Non-empty items are read as local file paths, not as URLs.
            File file = new File(getItem(position));
            Picasso.with(context).load(file).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(achiveIV);
        }
        //设置删除监听
        deleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener uses the position captured at this bind. After a removal,
                // notifyDataSetChanged rebinds the rows, so each listener gets its new position.
                showDrawBackDialog(position);
            }
        });
        return convertView;
    }

    private void showDrawBackDialog(final int position) {
        View dialogView = View.inflate(context, R.layout.dialog_draw_back, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(dialogView);
        // The dialog is not cancelable, so the back key does not close it. Only the two buttons
        // close it, and both go through dismiss, which fires the alpha reset below.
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
                // The adapter keeps the caller's list object, so the caller sees this removal too.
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
        // The dialog is 75 percent of the screen width; on a display 1080 pixels wide that is 810
        // pixels.
        params.width = (int) (displayMetrics.widthPixels * 0.75);
        mWindow.setAttributes(params);
        dialog.show();
        // The window is dimmed only after show, and the dismiss listener sets the alpha back to 1.
        setBackgroundAlpha((float) 0.6);
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float alpha) {
        // The context must be an Activity, since it is that Activity's window that is dimmed. Any
        // other Context makes this cast throw ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
