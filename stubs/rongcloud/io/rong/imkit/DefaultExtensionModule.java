// Stand-in for the RongCloud IM kit's DefaultExtensionModule: the default plugin panel (pick an image, pick a file).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.common.RLog;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only two entries, an image and a file, both picked through the system document picker,
 * where the library's image and file plugins open their own selection screens.
 */
public class DefaultExtensionModule {
    /** A new list on every call, so callers may edit it. */
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        list.add(new PickPlugin("图片", "image/*", 0xFF43A047, 0x5201));
        list.add(new PickPlugin("文件", "*/*", 0xFF1E88E5, 0x5202));
        return list;
    }

    /** Picks a document with the system picker and sends it: an image as ImageMessage, another file as a text naming it. */
    static class PickPlugin implements IPluginModule {
        private final String title, mimeType;
        private final int color, requestCode;
        private Conversation.ConversationType type;
        private String targetId;

        PickPlugin(String title, String mimeType, int color, int requestCode) {
            this.title = title;
            this.mimeType = mimeType;
            this.color = color;
            this.requestCode = requestCode;
        }

        @Override
        public Drawable obtainDrawable(Context context) {
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            int px = (int) (48 * context.getResources().getDisplayMetrics().density);
            d.setSize(px, px);
            return d;
        }

        @Override
        public String obtainTitle(Context context) {
            return title;
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            type = extension.getConversationType();
            targetId = extension.getTargetId();
            currentFragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType)
                    .addCategory(Intent.CATEGORY_OPENABLE), requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            if (mimeType.startsWith("image/")) {
                RongIM.getInstance().sendImageMessage(type, targetId, ImageMessage.obtain(uri, uri), null, null,
                        new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                RLog.e("PickPlugin", errorCode + " " + message);
                            }

                            @Override
                            public void onSuccess(Message message) {
                            }

                            @Override
                            public void onProgress(Message message, int progress) {
                            }
                        });
            } else {
                // A non-image file is not uploaded; it goes out as a text naming it, where the
                // library's file plugin sends the file itself as a FileMessage.
                Message m = Message.obtain(targetId, type, TextMessage.obtain("[文件] " + uri.getLastPathSegment()));
                RongIM.getInstance().sendMessage(m, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        RLog.e("PickPlugin", errorCode + " " + message);
                    }
                });
            }
        }
    }
}
