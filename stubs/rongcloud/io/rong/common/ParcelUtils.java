// Stand-in for the RongCloud IM lib's ParcelUtils: nullable String / Parcelable read and write that round-trip.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return cls.cast(in.readParcelable(cls.getClassLoader()));
    }

    public static void writeToParcel(Parcel dest, String s) {
        dest.writeString(s);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel dest, T p) {
        dest.writeParcelable(p, 0);
    }
}
