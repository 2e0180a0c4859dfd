/*
 * Shows a grid of course style pictures and lets the user delete them through a confirmation
 * dialog. An entry containing "/" is a local file loaded from disk; any other entry is a server
 * image name turned into a URL by StringUtils.buildImageUrl. Deleting a local entry just removes
 * it from the list. Deleting a server entry sends the remaining entries, with the course style id,
 * to getCourseStyleModifyPic and removes the entry only after success. The context must be a
 * CourseStyleActivity, because the request casts it to that class and the dimming casts it to
 * Activity.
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
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseStyleListResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.List;

public class ClassStylePicAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller, and this adapter removes entries from it directly.
     */
    private List<String> list;
    private String id;//课程风格id
    private DisplayMetrics displayMetrics;
    private int width;

    public ClassStylePicAdapter(Context context, List<String> list, String id) {
        this.context = context;
        this.list = list;
        this.id = id;
    }
    /**
     * Builds a comma-joined string of every entry except the one at index and sends it as the new
     * picture list. Example: entries a, b, c with index 1 give "a,c,", which is trimmed to "a,c".
     * A one-entry list sends the empty string.
     */
    private void deleteImage(int index){
        final String removed = list.get(index);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if(i!=index){
                s.append(list.get(i) + ",");
            }

        }
        int sLength = s.toString().length();
        String result = "";
        // Only a non-empty builder has a trailing comma to drop; substring(0, -1) on an empty one
        // would throw.
        if (sLength > 0) {
            result = s.toString().substring(0, sLength - 1);
        }
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no
        // callback runs after that. The request's scheduling comes from RxSchedulers.io_main.
        RetrofitFactory.getInstance().getCourseStyleModifyPic(id, result)
                .compose(((CourseStyleActivity)context).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseStyleListResp>io_main((CourseStyleActivity)context))
                .subscribe(new RequestCallback<GetCourseStyleListResp>(context) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        // Both failure paths only show a toast, and the list keeps the entry.
                        Toast.makeText(ClassStylePicAdapter.this.context,"服务请求失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void onRequestFailed(GetCourseStyleListResp rsp) {
                        Toast.makeText(ClassStylePicAdapter.this.context,rsp.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void onRequestSuccess(GetCourseStyleListResp rsp) {
                        Toast.makeText(ClassStylePicAdapter.this.context,"删除成功",Toast.LENGTH_LONG).show();
                        // The entry is removed locally only after the server succeeds, so a failed
                        // request leaves the grid unchanged. It is removed by name, since the list
                        // may have changed while the request ran.
                        list.remove(removed);
                        ClassStylePicAdapter.this.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks for confirmation before removing the entry at index. The dialog is not cancelable, so
     * only the two buttons close it. The screen is dimmed while it shows, and the dismiss listener
     * restores full opacity whichever button closes it.
     */
    private void showDrawBackDialog(final int index) {
        final View view = View.inflate(context, R.layout.dialog_draw_back, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        View noTv = view.findViewById(R.id.no_tv);
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View yesTv = view.findViewById(R.id.yes_tv);
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //包含"/"视为本地文件
                if(getItem(index).contains("/")){
                    // A local entry is removed at once, with no server request.
                    list.remove(index);
                    ClassStylePicAdapter.this.notifyDataSetChanged();
                }
                else
                {
                    deleteImage(index);
                }

                // The dialog closes right away and does not wait for the server's reply.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(1f);
            }
        });
        Window window = dialog.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a screen 1080 pixels wide gives a dialog 810 pixels wide.
        lp.width = (int) (dm.widthPixels * 0.75);          //设置宽度
        window.setAttributes(lp);
        dialog.show();
        setBackgroundAlpha(0.6f);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        if(contentView ==null){
            contentView =View.inflate(context, R.layout.evaluate_grid_item,null);
        }
        ImageView iv= AdapterUtils.getHolderItem(contentView,R.id.img_achive);
        ImageView deleteIv= AdapterUtils.getHolderItem(contentView,R.id.img_delete);
        // The listener is replaced on every bind, so it always targets the position this view
        // currently shows.
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDrawBackDialog(position);
            }
        });
        // Picasso shows default_iv while the image loads and again if loading fails.
        if (getItem(position).contains("/")) {
            Picasso.with(context).load(new File(getItem(position))).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(iv);
        }
        else
        {
            Picasso.with(context).load(StringUtils.buildImageUrl(getItem(position))).error(R.mipmap.default_iv).placeholder(R.mipmap.default_iv).into(iv);
        }
        return contentView;
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the host activity's whole window: 0.6 while the dialog is up and 1
        // once it closes.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }
}
