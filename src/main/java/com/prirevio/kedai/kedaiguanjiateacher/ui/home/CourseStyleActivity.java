/*
 * Shows one class's details and photo list, and lets the teacher add photos. startLoad fills the
 * text fields and the first pictures. A touch listener on the outer ScrollView calls getStylePic
 * at the bottom for more, with a footer view added to and removed from layout_parent. Picked
 * photos go from takeSuccess to upload. Its callback joins the returned names and sends them through
 * addPicture, whose success updates list. ismore and isrefresh, shared by the listener and the
 * callbacks, keep at most one page load running and stop loading after a short batch.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.CourseStyleDetailAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCourseStylePicture;
import com.prirevio.kedai.kedaiguanjiateacher.model.CourseStyleModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestTags;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseStyleListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseStylePicResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.PostMorePic;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TimeUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollListView;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseStyleActivity extends BaseTakePhotoActivity implements View.OnClickListener {

    private List<Integer> mDatas = new ArrayList<>(Arrays.asList(R.drawable.a, R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a,
            R.drawable.a));
    private NoScrollListView noScrollListView;
    private TakePhotoHelper takePhotoHelper;
    private PostMorePic.CallBack callBack;
    private PostMorePic postMorePic;
    private List<String> list_location;
    private CourseStyleDetailAdapter adapter;
    private ListView listView_courseStyle;
    private LinearLayout layout_parent;
    /**
     * The adapter's backing data; startLoad and getStylePic append to it, and addPicture's success
     * inserts or edits entries.
     */
    private List<ClassCourseStylePicture> list = new ArrayList<>();
    private ScrollView scrol;
    /**
     * ismore turns false once a page returns fewer than 8 pictures; isrefresh is true while a page
     * request is running, which blocks another one.
     */
    private boolean ismore = true;
    private Boolean isrefresh = false;
    /**
     * The last page of pictures shown; startLoad brings page 1 and each getStylePic success the next.
     */
    private int page = 1;
    /**
     * A reused buffer for comma-joined uploaded names, emptied at the end of each upload success.
     */
    private StringBuilder name = new StringBuilder();
    private TextView toastView;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_style);
        initView();
        // TakePhotoHelper is only used from onClick, so creating it after initView is early
        // enough.
        takePhotoHelper = new TakePhotoHelper(null);

    }

    private void initView() {
        setPageTitle("课堂风采");
        backActivity();
        findViewById(R.id.take_photo_now_btn).setOnClickListener(this);
        layout_parent = (LinearLayout) findViewById(R.id.layout_parent);

        //提示信息
        toastView= (TextView) findViewById(R.id.toastView);

        //listView
        noScrollListView = (NoScrollListView) findViewById(R.id.listView_courseStyle);

        adapter = new CourseStyleDetailAdapter(list, this);

        noScrollListView.setAdapter(adapter);
        scrol = (ScrollView) findViewById(R.id.scrol);
        scrol.smoothScrollTo(0, 0);
        startLoad();
        scrol.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                // Bottom check: with content 2000px tall and a viewport of 800px, it holds only
                // when scrollY is exactly 1200.
                if (scrol.getChildAt(0).getHeight() - scrol.getHeight() == scrol.getScrollY()) {
                    if (ismore && !isrefresh) {
                        // The loading footer is added before the request, and every getStylePic
                        // outcome removes it through deleteView.
                        addView(0);
                        isrefresh = true;
                        getStylePic();
                    }
                }

                // Returning false leaves the touch to the ScrollView, so scrolling keeps working.
                return false;
            }
        });

    }

    private void getStylePic() {
        showLoadingView();
        RetrofitFactory.getInstance().getCourseStylePic(getIntent().getStringExtra("id"), page + 1)
                .compose(this.<GetCourseStylePicResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseStylePicResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseStylePicResp>(this) {
                    @Override
                    protected void onRequestError( Throwable t ) {
                        dismissLoadingView();
                        deleteView();
                        isrefresh = false;
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed( GetCourseStylePicResp getCourseStylePicResp ) {
                        dismissLoadingView();
                        deleteView();
                        isrefresh = false;
                        toastMessage(getCourseStylePicResp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess( GetCourseStylePicResp getCourseStylePicResp ) {
                        dismissLoadingView();
                        List<ClassCourseStylePicture> classCourseStylePictures = getCourseStylePicResp.getCourseStylelList;
                        list.addAll(classCourseStylePictures);
                        adapter.notifyDataSetChanged();
                        page++;
                        // The loading footer is removed before a possible "finished" footer is
                        // added. After ismore is false, the listener never adds or removes a
                        // footer again, so that one stays last.
                        deleteView();
                        isrefresh = false;
                        if (classCourseStylePictures.size() < 8) {
                            addView(1);
                            ismore = false;
                        }

                    }
                });
    }

    private void startLoad() {
        showLoadingView();
        RetrofitFactory.getInstance().getCourseStyleList(getIntent().getStringExtra("id"))
                .compose(this.<GetCourseStyleListResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetCourseStyleListResp>io_main(this))
                .subscribe(new RequestCallback<GetCourseStyleListResp>(this) {
                    @Override
                    protected void onRequestError( Throwable t ) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed( GetCourseStyleListResp getCourseStyleListResp ) {
                        dismissLoadingView();
                        toastMessage(getCourseStyleListResp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess( GetCourseStyleListResp getCourseStyleListResp ) {
                        dismissLoadingView();
                        // Only the first model is read, so the response must hold at least one. An
                        // empty photo list shows toastView instead of the pictures.
                        List<CourseStyleModel> courseModels = getCourseStyleListResp.getCourseModelList;

                        list.addAll(courseModels.get(0).getClassPhone());

                        if(courseModels.get(0).getClassPhone().size()>0){
                            toastView.setVisibility(View.GONE);
                        }else{
                            toastView.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();

                        // Each text field is set only when its value is non-empty; otherwise the
                        // layout's own text stays.
                        if (!TextUtils.isEmpty(courseModels.get(0).getCourseName())) {
                            setText(R.id.tv_courseName, courseModels.get(0).getCourseName());
                        }
                        if (!TextUtils.isEmpty(courseModels.get(0).getSchoolName())) {
                            setText(R.id.tv_schoolName, courseModels.get(0).getSchoolName());
                        }
                        if (!TextUtils.isEmpty(courseModels.get(0).getClassAddress())) {
                            setText(R.id.tv_courseAddress, courseModels.get(0).getClassAddress());
                        }
                        if (!TextUtils.isEmpty(courseModels.get(0).getTeacherNames())) {
                            setText(R.id.tv_courseTeacher, courseModels.get(0).getTeacherNames());
                        }
                        if (!TextUtils.isEmpty(courseModels.get(0).getClazzName())) {
                            setText(R.id.tv_className, courseModels.get(0).getClazzName());
                        }
                    }
                });
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.take_photo_now_btn:
                // Passes 20 and false to PickMultiplePhoto; the outcome arrives through
                // takeSuccess, takeFail or takeCancel.
                takePhotoHelper.PickMultiplePhoto(getTakePhoto(), 20, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        toastMessage("您已取消");
    }

    @Override
    public void takeFail( TResult result, String msg ) {
        super.takeFail(result, msg);
        toastMessage("发生错误");
    }

    @Override
    public void takeSuccess( TResult result ) {
        super.takeSuccess(result);
        // runOnUiThread makes showLoadingView run on the main thread whichever thread delivers the
        // result. The view is dismissed later in addPicture's callbacks or in the upload's failed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
            }
        });

        List<TImage> images = result.getImages();
        List<File> files = new ArrayList<>();
        if (list_location == null) {
            list_location = new ArrayList<>();
        }
        // Cleared so it holds only this batch's compressed paths, in the same order as files.
        list_location.clear();
        for (int i = 0; i < images.size(); i++) {
            files.add(new File(images.get(i).getCompressPath()));
            list_location.add(images.get(i).getCompressPath());
        }


        upload(files);
    }

    public void upload( final List<File> files ) {
        // The callback and postMorePic are built on the first upload and reused for later ones.
        if (callBack == null) {
            callBack = new PostMorePic.CallBack() {
                @Override
                public void success( String str ) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(str);

                        // Example: a data array with names "a" and "b" builds "a,b,", and the
                        // trailing comma is then removed to give "a,b".
                        for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                            name.append(object.getJSONArray("data").getJSONObject(i).getString("name") + ",");
                        }
                        // When data is empty, no comma is present, nothing is removed, and
                        // addPicture receives an empty string.
                        if (name.toString().contains(",")) {
                            name.deleteCharAt(name.toString().length() - 1);
                        }
                        // addPicture runs asynchronously; its success puts the names into list.
                        addPicture(name.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        failed(new IOException(e));
                    }
                    // Empties the shared buffer so the next upload starts from nothing.
                    name.delete(0, name.toString().length());

                }

                // An upload failure closes the loading view and shows the error; list stays as it was.
                @Override
                public void failed( IOException error ) {
                    dismissLoadingView();
                    toastMessage(R.string.error_msg);
                }
            };

        }
        if (postMorePic == null) {
            postMorePic = new PostMorePic(callBack);
        }
        postMorePic.uploadImgAndParameter(files, RequestTags.picNumCommitUrl("https://api.school-app.example/"));
    }

    private void addPicture( String pictureNames ) {

        // Sends the course id from the string extra, the user id, the joined names, the current
        // time formatted by timedateMill, and an empty string.
        RetrofitFactory.getJsonRequestInstance().addCourseStyleMPic(getIntent().getStringExtra("id"), UserToken.getInstance().getUserModel().getId() + "", pictureNames, TimeUtils.timedateMill(System.currentTimeMillis()), "")
                .compose(this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestError( Throwable t ) {
                        dismissLoadingView();
                        Toast.makeText(CourseStyleActivity.this, "服务请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void onRequestFailed( JsonBaseResp jsonBaseResp ) {
                        dismissLoadingView();
                        Toast.makeText(CourseStyleActivity.this, jsonBaseResp.getMessage(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    protected void onRequestSuccess( JsonBaseResp jsonBaseResp ) {
                        Toast.makeText(CourseStyleActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (list.size() > 0) {
                                    // Compares the day, formatted by TimeUtils.timedate, of the first
                                    // (newest) entry's classesTime (parsed as milliseconds) with
                                    // today's. When they match, the names are appended with a comma
                                    // to the first entry's picture string. Otherwise a new entry with
                                    // the current millis, the names and "-1" goes to index 0.
                                    if (TimeUtils.timedate(Long.parseLong(list.get(0).getClassesTime())).equals(TimeUtils.timedate(System.currentTimeMillis()))) {
                                        list.get(0).setDetailPicture(list.get(0).getDetailPicture() + "," + pictureNames);
                                    } else {
                                        list.add(0, new ClassCourseStylePicture(System.currentTimeMillis() + "", pictureNames, "-1"));
                                    }

                                } else {
                                    list.add(0, new ClassCourseStylePicture(System.currentTimeMillis() + "", pictureNames, "-1"));
                                }
                                // Shows or hides toastView according to whether list has entries,
                                // then refreshes the adapter; isrefresh ends up false.
                                isrefresh = true;
                                if (list.size() != 0) {
                                    toastView.setVisibility(View.GONE);
                                } else {
                                    toastView.setVisibility(View.VISIBLE);
                                }

                                adapter.notifyDataSetChanged();
                                isrefresh = false;
                            }
                        });
                        dismissLoadingView();
                    }
                });
    }

    /**
     * With i == 1 the footer's text marks loading as finished; with any other value the layout's
     * default text is kept.
     */
    private void addView( int i ) {
        View view = LayoutInflater.from(this).inflate(R.layout.lode_more, null);
        if (i == 1) {
            TextView textView = (TextView) view.findViewById(R.id.tv_foot);
            textView.setText("已经加载完毕");
        }
        layout_parent.addView(view);
    }

    private void deleteView() {
        View view = LayoutInflater.from(this).inflate(R.layout.lode_more, null);
        // Removes whichever view is last in layout_parent, so it must only run while the footer
        // added by addView is the last child. The view inflated above is never attached.
        layout_parent.removeViewAt(layout_parent.getChildCount() - 1);
    }
}
