// Stand-in for the TakePhoto library's TakePhoto interface: the picture calls the app makes and the host's lifecycle hand-offs.
package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Camera picture; crop makes the compressed copy a centred square. */
    void onPickFromCapture(boolean crop);

    /** One picture from the gallery. */
    void onPickFromGallery(boolean crop);

    /** Up to limit pictures from the gallery. */
    void onPickMultiple(int limit, boolean crop);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
