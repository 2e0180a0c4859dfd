// Stand-in for the RongCloud IM lib's RongIMClient: a device-local IM client (no IM server) that keeps messages per conversation in memory; every callback arrives on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RongIMClient {
    /**
     * The six codes and their numbers 1 to 6 belong to this stub only; the SDK's ErrorCode has
     * many more members, with different numeric values.
     */
    public enum ErrorCode {
        CLIENT_NOT_INIT(1), PARAMETER_ERROR(2), MESSAGE_TYPE_NOT_REGISTERED(3), MESSAGE_ENCODE_FAILED(4),
        FILE_NOT_READABLE(5), UPLOAD_FAILED(6);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** Handed to the app, which uploads the image itself; callable from any thread, first success/error wins. */
    public static class UploadImageStatusListener {
        private final Message message;
        private final SendImageMessageWithUploadListenerCallback callback;
        private final AtomicBoolean done = new AtomicBoolean();

        UploadImageStatusListener(Message message, SendImageMessageWithUploadListenerCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public void update(final int progress) {
            if (!done.get()) {
                post(() -> callback.onProgress(message, progress));
            }
        }

        public void success(final Uri remoteUri) {
            if (done.compareAndSet(false, true)) {
                post(() -> {
                    ((ImageMessage) message.getContent()).setRemoteUri(remoteUri);
                    ErrorCode e = INSTANCE.prepare(message);
                    INSTANCE.setStatus(message, e == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                    if (e == null) {
                        callback.onSuccess(message);
                    } else {
                        callback.onError(message, e);
                    }
                });
            }
        }

        public void error() {
            if (done.compareAndSet(false, true)) {
                post(() -> {
                    INSTANCE.setStatus(message, Message.SentStatus.FAILED);
                    callback.onError(message, ErrorCode.UPLOAD_FAILED);
                });
            }
        }
    }

    /** Told (on the main thread) whenever a message of a conversation is added or changes status. */
    public interface OnConversationChangedListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private final Map<Class<?>, String> types = new ConcurrentHashMap<>();
    private final Map<String, List<Message>> store = new HashMap<>();
    private final List<OnConversationChangedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private volatile String currentUserId;
    private int lastId;

    private RongIMClient() {
        register(TextMessage.class);
        register(ImageMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // This stub only keeps the application context; the SDK's init also reads the app key and
        // prepares its connection to the IM server.
        INSTANCE.context = context.getApplicationContext();
    }

    /** Only content classes registered here (TextMessage and ImageMessage are built in) can be sent or inserted. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        INSTANCE.register(type);
    }

    private void register(Class<?> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        types.put(type, tag.value());
    }

    /** No IM server exists: a non-empty token is accepted and stands for the connected user's id. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        if (INSTANCE.context == null) {
            post(() -> callback.onError(ErrorCode.CLIENT_NOT_INIT));
        } else if (TextUtils.isEmpty(token)) {
            post(callback::onTokenIncorrect);
        } else {
            INSTANCE.currentUserId = token;
            post(() -> callback.onSuccess(token));
        }
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** The sender id stamped on messages kept from now on. */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        synchronized (store) {
            List<Message> list = store.get(key(type, targetId));
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    public void addOnConversationChangedListener(OnConversationChangedListener l) {
        listeners.add(l);
    }

    public void removeOnConversationChangedListener(OnConversationChangedListener l) {
        listeners.remove(l);
    }

    /**
     * pushContent and pushData are ignored in this stub, unlike the SDK, which uses them for the
     * push notification sent to offline receivers; nothing goes over the network, so onSuccess
     * follows onAttached in the same main-thread task.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode e = prepare(message);
        if (e != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> callback.onError(message, e));
            return;
        }
        keep(message, Message.SentStatus.SENDING);
        post(() -> {
            callback.onAttached(message);
            setStatus(message, Message.SentStatus.SENT);
            callback.onSuccess(message);
        });
    }

    /** The local image must be readable (file:// or a content Uri); there is no upload host, so it keeps its local Uri. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        // No upload happens, so onProgress fires once with 100 instead of reporting steps as the
        // SDK does while it uploads to its server.
        final Message message = Message.obtain(targetId, type, content);
        final ErrorCode e = content instanceof ImageMessage ? prepare(message) : ErrorCode.PARAMETER_ERROR;
        if (e != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> callback.onError(message, e));
            return;
        }
        keep(message, Message.SentStatus.SENDING);
        final boolean readable = canRead(((ImageMessage) content).getLocalUri());
        post(() -> {
            callback.onAttached(message);
            if (readable) {
                callback.onProgress(message, 100);
                setStatus(message, Message.SentStatus.SENT);
                callback.onSuccess(message);
            } else {
                setStatus(message, Message.SentStatus.FAILED);
                callback.onError(message, ErrorCode.FILE_NOT_READABLE);
            }
        });
    }

    /** Waits for the app's own upload to report through the listener handed to onAttached. */
    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final SendImageMessageWithUploadListenerCallback callback) {
        final ErrorCode e = message.getContent() instanceof ImageMessage ? prepare(message) : ErrorCode.PARAMETER_ERROR;
        if (e != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            post(() -> callback.onError(message, e));
            return;
        }
        keep(message, Message.SentStatus.SENDING);
        final UploadImageStatusListener listener = new UploadImageStatusListener(message, callback);
        post(() -> callback.onAttached(message, listener));
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        final ErrorCode e = status == null ? ErrorCode.PARAMETER_ERROR : prepare(message);
        if (e != null) {
            post(() -> callback.onError(e));
            return;
        }
        keep(message, status);
        post(() -> callback.onSuccess(message));
    }

    /** Refuses a message without type, target or content, of an unregistered content class, or whose content does not encode. */
    private ErrorCode prepare(Message m) {
        if (m.getConversationType() == null || TextUtils.isEmpty(m.getTargetId()) || m.getContent() == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        String objectName = types.get(m.getContent().getClass());
        if (objectName == null) {
            return ErrorCode.MESSAGE_TYPE_NOT_REGISTERED;
        }
        byte[] data;
        try {
            data = m.getContent().encode();
        } catch (RuntimeException ex) {
            data = null;
        }
        if (data == null) {
            return ErrorCode.MESSAGE_ENCODE_FAILED;
        }
        m.setObjectName(objectName);
        m.setContentData(data);
        return null;
    }

    private void keep(Message m, Message.SentStatus status) {
        synchronized (store) {
            // Ids come from an in-memory counter that starts again at 1 in each process, while the
            // SDK takes them from its local message database, which lasts across restarts.
            m.setMessageId(++lastId);
            m.setSentTime(System.currentTimeMillis());
            m.setSenderUserId(currentUserId);
            m.setSentStatus(status);
            List<Message> list = store.get(key(m.getConversationType(), m.getTargetId()));
            if (list == null) {
                store.put(key(m.getConversationType(), m.getTargetId()), list = new ArrayList<>());
            }
            list.add(m);
        }
        changed(m);
    }

    private void setStatus(Message m, Message.SentStatus status) {
        m.setSentStatus(status);
        changed(m);
    }

    private void changed(final Message m) {
        post(() -> {
            for (OnConversationChangedListener l : listeners) {
                l.onConversationChanged(m.getConversationType(), m.getTargetId());
            }
        });
    }

    private boolean canRead(Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).canRead();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
