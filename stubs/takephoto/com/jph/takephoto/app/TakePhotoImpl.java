// Stand-in for the TakePhoto library's TakePhotoImpl: starts the system camera or picker and turns the answer into compressed JPEG copies.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_CAPTURE = 0x3001;
    public static final int REQUEST_PICK = 0x3002;
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private final TakeResultListener listener;
    private File captureFile;
    private int limit = 1;
    private boolean crop;
    private int seq;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(boolean crop) {
        this.crop = crop;
        limit = 1;
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        captureFile = new File(dir != null ? dir : activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        // A file:// Uri needs no FileProvider entry; StrictMode's check against it is lifted for this start only.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } finally {
            StrictMode.setVmPolicy(policy);
        }
    }

    @Override
    public void onPickFromGallery(boolean crop) {
        pick(1, crop);
    }

    @Override
    public void onPickMultiple(int limit, boolean crop) {
        pick(limit, crop);
    }

    private void pick(int limit, boolean crop) {
        this.limit = limit;
        this.crop = crop;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("takephoto_file");
            captureFile = path == null ? null : new File(path);
            limit = savedInstanceState.getInt("takephoto_limit", 1);
            crop = savedInstanceState.getBoolean("takephoto_crop");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (captureFile != null) {
            outState.putString("takephoto_file", captureFile.getPath());
        }
        outState.putInt("takephoto_limit", limit);
        outState.putBoolean("takephoto_crop", crop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (resultCode != Activity.RESULT_OK) {
                throw new IOException("操作失败");
            }
            if (requestCode == REQUEST_CAPTURE) {
                if (captureFile != null && captureFile.length() > 0) {
                    images.add(compress(Uri.fromFile(captureFile)));
                    captureFile.delete();
                } else {
                    // A camera that could not write the file hands back only a thumbnail.
                    images.add(save(data == null ? null : (Bitmap) data.getParcelableExtra("data")));
                }
            } else {
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && i < limit; i++) {
                        images.add(compress(clip.getItemAt(i).getUri()));
                    }
                } else if (data != null && data.getData() != null) {
                    images.add(compress(data.getData()));
                }
                if (images.isEmpty()) {
                    throw new IOException("没有选择图片");
                }
            }
        } catch (Exception e) {
            listener.takeFail(new TResult(images), e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    /** Decodes the picture, sampling large ones down while reading. */
    private TImage compress(Uri uri) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            return save(BitmapFactory.decodeStream(in, null, options));
        }
    }

    /** Crops (if asked), scales to MAX_SIDE and writes a JPEG into the cache dir. */
    private TImage save(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("图片读取失败");
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (crop && w != h) {
            int side = Math.min(w, h);
            bitmap = Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
            w = h = side;
        }
        float scale = (float) MAX_SIDE / Math.max(w, h);
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
        }
        File out = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + (seq++) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        return new TImage(out.getPath());
    }
}
