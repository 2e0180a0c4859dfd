/*
 * Lets the user build a set of pictures and returns it as one comma-separated string of relative
 * names. Existing pictures come in as relative paths, and new ones are taken with the camera or
 * picked from the gallery. photoList is the shared state: remote images are full URLs, new ones
 * are local compressed file paths, and the last entry is always the "add" marker that the grid
 * shows as the add tile. On commit, local paths go up in one batch request through PostMorePic.
 * The returned names are appended after the existing relative paths, and the joined string goes
 * back under "picInfo" with RESULT_OK.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.TeacherInfoPicAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.contants.Contanst;
import com.prirevio.kedai.kedaiguanjiateacher.model.ImageModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestTags;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.PostMorePic;
import com.prirevio.kedai.kedaiguanjiateacher.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :
 * 老师信息页面形象照记录（课堂照记录）.证书.教室图片
 */

public class TeachInfoPictureActivity extends BaseTakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RegisterPopupPicker.OnPopupItemSelectedListener {
    private NoScrollGridView picGv;
    private TeacherInfoPicAdapter picAdapter;
    private List<String> photoList;
    /**
     * The order matters, because onItemSelected maps popup position 0 to camera capture and
     * position 1 to the gallery.
     */
    private List<String> photoItems;
    private RegisterPopupPicker popupPicker;
    private TakePhotoHelper takePhotoHelper;
    private PostMorePic postMorePic;
    /**
     * Created on the first upload and kept for later commits until an upload fails, together with
     * postMorePic, which is built around it.
     */
    private PostMorePic.CallBack callBack;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_info_pic);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        setPageTitle(title);
        backActivity();
        photoItems = new ArrayList<>();
        photoItems.add("拍照");
        photoItems.add("相册");
        takePhotoHelper = new TakePhotoHelper(null);
        popupPicker = new RegisterPopupPicker(this);
        popupPicker.setHeadColor(getResources().getColor(R.color.forget_password_color_gray));
        popupPicker.setPopupItemSelectedListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        picGv = (NoScrollGridView) findViewById(R.id.grid);
        photoList = new ArrayList<>();
        // TextUtils.isEmpty is true for a missing or empty extra, so either case gives a grid that
        // holds only the add tile.
        if (TextUtils.isEmpty(intent.getStringExtra("ivString"))) {
            photoList.add("add");
        } else {
            String[] split = intent.getStringExtra("ivString").split(",");
            for (int i = 0; i < split.length; i++) {
                // Later code treats only entries starting with "http" as already uploaded, and it
                // cuts a fixed-length host prefix off them. So buildImageUrl's output must start
                // with exactly that prefix.
                photoList.add(StringUtils.buildImageUrl(split[i]));
            }
            photoList.add("add");
        }
        picAdapter = new TeacherInfoPicAdapter(this, photoList);
        picGv.setAdapter(picAdapter);
        picGv.setOnItemClickListener(this);
    }

    /**
     * Wraps a plain string in an OkHttp request body with the text/plain media type.
     */
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    // 上传图片
    private void uploadIcon(List<String> uploadList) {
        // Collects the already-uploaded images as relative paths in grid order. These always come
        // first in the returned string, before any newly uploaded names.
        List<String> responseList = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).startsWith("http")) {
                // 去掉图片地址前缀，只保留相对路径
                String str = photoList.get(i);
                // Removes the prefix by its length only, without comparing it, so every remote
                // entry must start with exactly this prefix; prefix + "a/b.jpg" becomes "a/b.jpg".
                String substring = str.substring(Contanst.IMAGE_URL_HEAD.length(), str.length());
                responseList.add(substring);
            }
        }
        // With nothing new to upload, the result is built at once without a network call. For
        // example, responseList ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg", and an empty list gives an
        // empty string.
        if (uploadList == null || uploadList.size() == 0) {// 没有需要上传的本地图片时
            StringBuilder picInfoStringBuilder = new StringBuilder();
            for (int i = 0; i < responseList.size(); i++) {
                if (i == 0) {
                    picInfoStringBuilder.append(responseList.get(i));
                } else {
                    picInfoStringBuilder.append(",").append(responseList.get(i));
                }
            }
            dismissLoadingView(); // 去加载view
            Intent intent = new Intent();
            intent.putExtra("picInfo", picInfoStringBuilder.toString());
            this.setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Otherwise the page is finished later by the upload callback, which appends the new names
        // to this same responseList.
        uploadPic(uploadList, responseList);
    }

    private void uploadPic(List<String> paths, final List<String> responseList) {
        // Each path is wrapped in a File as is, so every entry here has to be a local file path
        // from the compress step, not a URL.
        List<File> picList = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            picList.add(new File(paths.get(i)));
        }
        if (callBack == null) {
            callBack = new PostMorePic.CallBack() {
                @Override
                public void success(String jsonBody) {
                    try {
                        // Parses the response's "data" array into ImageModel objects and appends
                        // each name after the existing relative paths. For example, existing
                        // ["a.jpg"] and returned names ["c.jpg", "d.jpg"] give
                        // "a.jpg,c.jpg,d.jpg".
                        JSONObject jsonObject = new JSONObject(jsonBody);
                        Gson gson = new Gson();
                        // 响应list<ImageModel>
                        List<ImageModel> imageList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ImageModel>>() {
                        }.getType());
                        for (int i = 0; i < imageList.size(); i++) {
                            responseList.add(imageList.get(i).getName());
                        }
                        StringBuilder picInfoStringBuilder = new StringBuilder();
                        for (int i = 0; i < responseList.size(); i++) {
                            if (i == 0) {
                                picInfoStringBuilder.append(responseList.get(i));
                            } else {
                                picInfoStringBuilder.append(",").append(responseList.get(i));
                            }
                        }
                        dismissLoadingView();
                        Intent intent = new Intent();
                        intent.putExtra("picInfo", picInfoStringBuilder.toString());
                        setResult(RESULT_OK, intent);
                        // The toast and finish are posted with runOnUiThread, so they run on the
                        // main thread whichever thread delivers the callback. setResult has
                        // already been called before finish runs.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toastMessage("上传成功");
                                finish();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failed(new IOException(e));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void failed(IOException e) {
                    dismissLoadingView();
                    photoList.add("add");
                    callBack = null;
                    postMorePic = null;
                    toastMessage(R.string.error_msg);
                }
            };
        }
        if (postMorePic == null) {
            postMorePic = new PostMorePic(callBack);
        }

        postMorePic.uploadImgAndParameter(picList, RequestTags.picNumCommitUrl("http://api.teacher-app.example/"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn://提交
                showLoadingView();
                // Drops the trailing "add" marker, so that only real images are sorted into remote
                // and local ones below.
                photoList.remove(photoList.size() - 1);
                List<String> uploadList = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    // Entries that don't start with "http" are local compressed files picked on
                    // this page. For example, [url1, /sd/x.jpg] gives uploadList [/sd/x.jpg].
                    if (!photoList.get(i).startsWith("http")) {
                        uploadList.add(photoList.get(i));
                    }
                }
                uploadIcon(uploadList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is always the add tile, so tapping it opens the camera/gallery picker
        // instead of the viewer.
        if (position == photoList.size() - 1) {
            //弹出框,选择图片
            popupPicker.showHeadText(true, "选择图片");
            popupPicker.startSelectPopupItem(view, photoItems);
        } else {
            // Builds a copy for the viewer without the add marker, with remote URLs cut to
            // relative paths; local file paths pass through unchanged.
            ArrayList<String> photoIdList = new ArrayList<>();
            photoIdList.addAll(photoList);
            photoIdList.remove(photoIdList.size() - 1);
            for (int i = 0; i < photoIdList.size(); i++) {
                if (photoIdList.get(i).startsWith("http")) {
                    // 去掉图片地址前缀，只保留相对路径
                    String str = photoIdList.get(i);
                    String substring = str.substring(Contanst.IMAGE_URL_HEAD.length(), str.length());
                    // Removing and re-inserting at the same index keeps every item in place, so
                    // the tapped position still points to the same image in the pager.
                    photoIdList.remove(i);
                    photoIdList.add(i, substring);
                }
            }
            if (photoList.size() > 0) {
                startActivity(new Intent(this, Pager_PicActivity.class).putStringArrayListExtra("list", photoIdList).putExtra("index", position));
            } else {
                Toast.makeText(this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onItemSelected(View parent, int position, List<String> data) {
        // Positions follow the order of photoItems: 0 captures with the camera, and 1 opens
        // gallery multi-select with 100 passed to PickMultiplePhoto.
        switch (position) {
            case 0://拍照
                takePhotoHelper.PickPhotoFromCapture(getTakePhoto(), false);
                break;
            case 1://相册
                takePhotoHelper.PickMultiplePhoto(getTakePhoto(), 100, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // Only a toast is shown; photoList and the grid are left as they were.
        toastMessage("您已取消");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        toastMessage("发生错误");
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The compressed paths of the chosen images go just before the add marker. For example,
        // [url1, add] plus two photos becomes [url1, p1, p2, add].
        final List<TImage> images = result.getImages();
        if (images.size() != 0) {
            photoList.remove(photoList.size() - 1);
        }
        for (int i = 0; i < images.size(); i++) {
            photoList.add(images.get(i).getCompressPath());
        }
        if (images.size() != 0) {
            photoList.add("add");
        }
        // notifyDataSetChanged must run on the main thread, and runOnUiThread makes sure of that
        // whichever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                picAdapter.notifyDataSetChanged();
            }
        });
    }
}
