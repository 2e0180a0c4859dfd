// Stand-in for the RongCloud IM lib's ImageMessage: an image by thumbnail, local and (once uploaded) remote Uri.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private Uri thumUri, localUri, remoteUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            // The thumbnail is written as its Uri string; the SDK's ImageMessage instead puts the
            // thumbnail image itself, Base64-encoded, under "content".
            o.putOpt("thumUri", str(thumUri));
            o.putOpt("localPath", str(localUri));
            o.putOpt("imageUri", str(remoteUri));
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            return null;
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String str(Uri u) {
        return u == null ? null : u.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumUri, 0);
        dest.writeParcelable(localUri, 0);
        dest.writeParcelable(remoteUri, 0);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage m = obtain(in.readParcelable(Uri.class.getClassLoader()), in.readParcelable(Uri.class.getClassLoader()));
            m.remoteUri = in.readParcelable(Uri.class.getClassLoader());
            return m;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
