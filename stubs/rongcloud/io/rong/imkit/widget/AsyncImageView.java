// Stand-in for the RongCloud IM kit's AsyncImageView: an avatar view; it shows the default image until the picture at the url is fetched.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageView extends ImageView {
    private volatile String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The default stays when the fetch fails, or when the view was given another url meanwhile. */
    public void setAvatar(final String url, int defaultResId) {
        this.url = url;
        setImageResource(defaultResId);
        new Thread(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bitmap != null && url.equals(this.url)) {
                    setImageBitmap(bitmap);
                }
            });
        }).start();
    }
}
