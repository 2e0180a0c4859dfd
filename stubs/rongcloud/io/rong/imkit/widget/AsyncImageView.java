// Stand-in for the RongCloud IM kit's AsyncImageView: an avatar view; it shows the default image and fetches nothing.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, int defaultResId) {
        setImageResource(defaultResId);
    }
}
