/*
 * Shows one image per string in the list: getView turns the row's string into an image URL with
 * StringUtils.buildImageUrl and hands it to the xUtils image loader, which binds it into the row's
 * ImageView. When a load succeeds, the drawable is written into the map the caller passed in,
 * keyed by the row position as a string, so the caller can read loaded images back. Row views are
 * reused through convertView, and the position tag on the ImageView decides whether a finished
 * load still belongs to the row that started it.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.utils.AdapterUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class PresenceAdapter extends BaseAdapter
{

    private List<String>           list;

    private Context                context;

    /**
     * The constructor replaces this empty map with the caller's map, so every drawable stored by
     * getView ends up in the caller's map.
     */
    private Map<String, Drawable> list_drawable = new HashMap<>();

    public PresenceAdapter(Context context, List<String> list,
                           Map<String, Drawable> list_drawable) {
        this.context = context;
        this.list = list;
        this.list_drawable = list_drawable;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows rather than failing.
        return null == list ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.presence_item, null);
        }

        final ImageView img_pic = AdapterUtils.getHolderItem(convertView,R.id.img);

        // the tag lets the callback detect that the view was recycled for another row
        img_pic.setTag(""+position);

        // The callback captures this bind's img_pic and position, so a load that finishes late
        // still knows which row asked for it.
        x.image().bind(img_pic, StringUtils.buildImageUrl(getItem(position)), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                // Example: row 3 tags the view "3" and starts a load; if the view is reused for
                // row 10 before the load ends, the tag is "10", the check fails and nothing is
                // stored under "3".
                if(img_pic.getTag().equals(""+position)){
                    list_drawable.put(""+position,drawable);
                }
            }

            // A failed or cancelled load stores nothing, so the map keeps no new entry for that
            // position.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


        return convertView;
    }

}
