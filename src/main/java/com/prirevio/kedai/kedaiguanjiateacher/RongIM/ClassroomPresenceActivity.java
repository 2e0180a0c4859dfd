/*
 * Loads the course style pictures for the intent's targetId into a grid and, when a grid cell is
 * clicked, draws that cell's drawable into a bitmap, saves it to external storage and sends it as
 * an image message. When type is "1" the saved file is sent privately with its local uri.
 * Otherwise it goes to the group through an upload-and-send path in which PostMorePic uploads the
 * file and the returned names become the image's remote uri. The fields callBack, postMorePic,
 * name and uploadListener are shared by that send path and by upload(), so whichever builds
 * callBack and postMorePic first fixes them for the rest of the activity's life.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.adapter.PresenceAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCourseStylePicture;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestTags;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseStylePicResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.PostMorePic;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂照片
 * <p>
 * Shows the course style pictures for targetId in a grid, and can send a chosen picture as an
 * image message, privately when type is "1" and to a group otherwise.
 */

public class ClassroomPresenceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private PresenceAdapter adapter;
    /**
     * Picture urls shown by the grid; getStylePic appends to it and the adapter reads the same
     * list instance.
     */
    private ArrayList<String> list_pic;
    /**
     * Drawables handed to the adapter, looked up by the clicked position written as a string, such
     * as key "3" for position 3.
     */
    private Map<String, Drawable> list_drawable = new HashMap<>();
    /**
     * Page number sent with the style picture request; it stays at 1 in this code.
     */
    private int page = 1;
    private PostMorePic postMorePic;
    /**
     * Upload result names joined with commas; the group send clears it for each upload.
     */
    private StringBuilder name = new StringBuilder();
    private String type;
    private PostMorePic.CallBack callBack;
    /**
     * The status listener of the group image being sent, which the shared callBack reports to.
     */
    private RongIMClient.UploadImageStatusListener uploadListener;
    /**
     * Reused one-file list passed to PostMorePic on every group send.
     */
    private List<File> list_file = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_presence);
        // Read once here and used by SavaImage to choose between the private and the group send.
        type = getIntent().getStringExtra("type");
        showLoadingView();
        initView();
    }


    /**
     * 获取课程风格
     */
    private void getStylePic() {
        showLoadingView();
        // Prefixing "" turns a missing extra into the text "null" instead of a null reference.
        String targetId = "" + getIntent().getStringExtra("targetId");
        RetrofitFactory.getInstance().getCourseStylePic(targetId, page).compose(this.
                <GetCourseStylePicResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseStylePicResp>io_main(this)).subscribe(new RequestCallback<GetCourseStylePicResp>(ClassroomPresenceActivity.this) {
            @Override
            protected void onRequestSuccess(GetCourseStylePicResp getCourseStylePicResp) {
                dismissLoadingView();
                List<ClassCourseStylePicture> getCourseStylelList = getCourseStylePicResp.getCourseStylelList;
                if (getCourseStylelList != null) {
                    for (int i = 0; i < getCourseStylelList.size(); i++) {
                        // Each detail picture string holds several urls joined by commas, so
                        // "a.jpg,b.jpg" adds two grid entries; String.split drops trailing empty
                        // pieces.
                        for (int j = 0; j < getCourseStylelList.get(i).getDetailPicture().split(",").length; j++) {
                            list_pic.add(getCourseStylelList.get(i).getDetailPicture().split(",")[j]);
                        }
                    }
                    // The grid refreshes only when the list is present; a null list leaves the
                    // grid unchanged after the loading view is dismissed.
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void onRequestFailed(GetCourseStylePicResp courseStylePicResp) {
                dismissLoadingView();
                toastMessage(courseStylePicResp.getMessage());
            }

            @Override
            protected void onRequestError(Throwable throwable) {
                dismissLoadingView();
                toastMessage(R.string.error_msg);
            }
        });
    }

    /**
     * setData must run before getStylePic, because the request's success handler appends to
     * list_pic and notifies the adapter, and both are created in setData.
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        setOnItemClick();
        findViewById(R.id.relayout_back).setOnClickListener(this);
        setData();
        getStylePic();
    }

    private void sendMessage(Conversation.ConversationType type, MessageContent content) {

        // Private send path: the image goes straight to targetId with the local file uri as both
        // thumbnail and full image.
        RongIM.getInstance()
                .sendImageMessage(type, getIntent().getStringExtra("targetId"), content, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        // On failure the message's extra text is shown as the toast.
                        Toast.makeText(ClassroomPresenceActivity.this, message.getExtra(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Message message) {
                        // The screen closes once the image message is sent.
                        finish();
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
    }

    /**
     * Group send path: the messaging library calls onAttached with a status listener, this code
     * uploads the file itself and reports the result to that listener, and the message is
     * delivered once success gets a remote uri.
     */
    private void sendMessageWithUpload(Conversation.ConversationType type, MessageContent content, final File file) {
        showLoadingView();
        Message message = Message.obtain(getIntent().getStringExtra("targetId"), type, content);
        RongIM.getInstance().sendImageMessage(message, "图片消息", "", new RongIMClient.SendImageMessageWithUploadListenerCallback() {
            @Override
            public void onAttached(Message message, final RongIMClient.UploadImageStatusListener uploadImageStatusListener) {

                // The callback is made once and reports to the listener of the latest send.
                uploadListener = uploadImageStatusListener;
                if (callBack == null) {
                    callBack = new PostMorePic.CallBack() {
                        @Override
                        public void success(String string) {
                            // Names are reset for each upload, so only the current file's names
                            // form the url.
                            name.setLength(0);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                                    name.append(jsonObject.getJSONArray("data").getJSONObject(i).getString("name")).append(",");
                                }
                                // Drops the trailing comma, so names "x" and "y" give "x,y,",
                                // which becomes "x,y". An empty data array leaves name empty.
                                if (name.toString().contains(",")) {
                                    name.deleteCharAt(name.toString().length() - 1);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that can't be parsed fails the pending image message,
                                // which reaches onError below.
                                uploadListener.error();
                                return;
                            }
                            uploadListener.update(100);
                            // Full progress is reported first, then the joined names are turned
                            // into the image's remote url, which completes the send.
                            uploadListener.success(Uri.parse(StringUtils.buildImageUrl(name.toString())));
                        }

                        @Override
                        public void failed(IOException e) {
                            uploadListener.error();
                        }
                    };
                }
                if (postMorePic == null) {
                    postMorePic = new PostMorePic(callBack);
                }
                // Each send uploads its own file only.
                list_file.clear();
                list_file.add(file);
                postMorePic.uploadImgAndParameter(list_file, RequestTags.picNumCommitUrl("http://api.teacher-app.example/"));
            }

            @Override
            public void onSuccess(Message message) {
                dismissLoadingView();
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                dismissLoadingView();
                toastMessage(R.string.error_msg);
            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });
    }


    /**
     * Creates the list and the adapter together, so both share the same list and map instances.
     */
    private void setData() {
        list_pic = new ArrayList<>();
        adapter = new PresenceAdapter(this, list_pic, list_drawable);
        gridView.setAdapter(adapter);
    }

    private void setOnItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawable is saved and sent directly, without a confirmation step.
                drawableToBitmap(list_drawable.get(position + ""));
            }
        });
    }

    /**
     * Saves the bitmap under path with a timestamp name and then sends it; a failed save sends
     * nothing. The data is JPEG even though the name ends in ".png".
     */
    public void SavaImage(Bitmap bitmap, String path) {
        // Creates the target directory only when it is missing; mkdir does not create missing
        // parent directories.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        // The name is the current time in milliseconds, so each save gets a new file.
        String fileName = path + "/" + System.currentTimeMillis() + ".png";
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage("保存图片失败");
            return;
        }
        // The local file uri serves as both the thumbnail and the full image.
        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + fileName), Uri.parse("file://" + fileName));
        // Only the exact text "1" selects the private path; any other value sends to the group
        // with an upload.
        if (type.equals("1")) {
            sendMessage(Conversation.ConversationType.PRIVATE, imageMessage);
        } else {
            sendMessageWithUpload(Conversation.ConversationType.GROUP, imageMessage, new File(fileName));
        }

    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables that are not fully opaque need ARGB_8888 to keep alpha; opaque ones use
        // RGB_565, which takes two bytes per pixel instead of four.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap size, or draw would paint at the drawable's previous
        // bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // Saving here also sends the image, so the returned bitmap is already on its way out.
        SavaImage(bitmap, Environment.getExternalStorageDirectory().getPath());
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relayout_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the pager at the clicked index over the whole url list; an empty list shows a
        // retry toast instead.
        if (list_pic.size() > 0) {
            startActivity(new Intent(this, Pager_PicActivity.class).putStringArrayListExtra("list", list_pic).putExtra("index", position));
        } else {
            Toast.makeText(this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uploads the files and only collects the returned names in name. It shares callBack with
     * sendMessageWithUpload, so whichever runs first decides which callback is used.
     */
    public void upload(List<File> files) {
        // This callback only collects names and does not clear name first, so names from earlier
        // calls stay at the front.
        if (callBack == null) {
            callBack = new PostMorePic.CallBack() {
                @Override
                public void success(String string) {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                            name.append(jsonObject.getJSONArray("data").getJSONObject(i).getString("name")).append(",");
                        }
                        if (name.toString().contains(",")) {
                            name.deleteCharAt(name.toString().length() - 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(IOException e) {

                }
            };
        }
        if (postMorePic == null) {
            postMorePic = new PostMorePic(callBack);
        }
        // Goes to the same endpoint as the group send, through whichever PostMorePic was created
        // first.
        postMorePic.uploadImgAndParameter(files, RequestTags.picNumCommitUrl("http://api.teacher-app.example/"));
    }
}
