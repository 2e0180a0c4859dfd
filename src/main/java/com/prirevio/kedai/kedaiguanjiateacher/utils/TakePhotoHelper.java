package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.view.View;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts the picture calls the screens make on a TakePhoto: camera, one gallery picture or
 * several. Every result comes back as compressed copies; crop (avatars, the chat photo) makes each
 * a centred square.
 */
public class TakePhotoHelper {

    /**
     * Every caller passes null: the options come with each call.
     */
    public TakePhotoHelper(View rootView) {
    }

    public void PickPhotoFromCapture(TakePhoto takePhoto, boolean crop) {
        takePhoto.onPickFromCapture(crop);
    }

    public void PickPhotoFromGallery(TakePhoto takePhoto, boolean crop) {
        takePhoto.onPickFromGallery(crop);
    }

    public void PickMultiplePhoto(TakePhoto takePhoto, int limit, boolean crop) {
        takePhoto.onPickMultiple(limit, crop);
    }
}
