/*
 * Lets a teacher evaluate one student for one course by loading the course's evaluation criteria,
 * showing each as a row of three options, and collecting a text comment and pictures before
 * submitting everything. The criteria load once from initView. Each row's choice lives in
 * list_position, beside the criterion ids in list_id, and both are indexed by row. Picked pictures
 * are uploaded right away in one batch; the server's names are kept in names by local path, and
 * the paths are shown in list_pic ahead of the trailing add cell. On submit only pictures with a
 * recorded name are sent, and success returns result code 2 and finishes.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.adapter.EvaluateStudentAdapter;
import com.prirevio.kedai.kedaiguanjiateacher.model.EvaluateStudentInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestTags;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetForStudentEvaluateListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.PostMorePic;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiateacher.widget.NoScrollGridView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对学生点评
 */


public class EvaluateStudentActivity extends BaseTakePhotoActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private List<EvaluateStudentInfoModel> list = new ArrayList<>();
    private NoScrollGridView gridView;
    private EvaluateStudentAdapter adapter;
    private TakePhotoHelper takePhotoHelper;
    /**
     * Local paths of the pictures shown in the grid, always ending with the empty string added in
     * initView, which acts as the add cell; the adapter holds this same list, so changes show
     * after notifyDataSetChanged.
     */
    private ArrayList<String> list_pic = new ArrayList<>();
    private EditText tv_evaluateContent;
    private LinearLayout layout_EvaluationStandard;
    /**
     * Chosen option per criterion row, 1-based (1 to 3), sized and set to 1 when the criteria
     * load; it is sent with list_id, whose entry at the same index is that row's criterion id.
     */
    private int[] list_position;
    private long[] list_id;
    private TextView tv_studentName, tv_courseName;
    /**
     * Compressed paths of the latest picked batch only; takeSuccess clears and refills it, and the
     * upload callback reads it to key names and to extend list_pic.
     */
    private List<String> list_location;


    //多图上传
    private PostMorePic.CallBack callBack;
    /**
     * Created on the first upload with callBack and reused for later batches.
     */
    private PostMorePic postMorePic;
    /**
     * The name the server returned for each uploaded picture, by its local path; submit sends the
     * names of the pictures still in list_pic.
     */
    private Map<String, String> names = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_student);
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        postMorePic = null;
    }


    /**
     * 获取评论
     */

    private void getEvaluateInfo() {
        // The DESTROY binding ends the subscription when the activity is destroyed, so no callback
        // below runs against views that are gone.
        showLoadingView();
        RetrofitFactory.getInstance().getForStudentEvaluate(getIntent().getStringExtra("courseId"))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.io_main(this))
                .subscribe(new RequestCallback<GetForStudentEvaluateListResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(GetForStudentEvaluateListResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(GetForStudentEvaluateListResp resp) {
                        dismissLoadingView();
                        // An empty list leaves both arrays at length zero and adds no rows, so
                        // submit then sends empty criteria arrays.
                        List<EvaluateStudentInfoModel> list = resp.getEvaluateStudentInfoList;
                        list_position = new int[list.size()];
                        list_id = new long[list.size()];
                        // Example: three criteria give three rows, list_position {1,1,1} and
                        // list_id holding their three ids in the same order.
                        for (int i = 0; i < list.size(); i++) {
                            setEvaluateStandard(list.get(i).getContent(), i);
                            list_position[i] = 1;
                            list_id[i] = list.get(i).getId();
                        }
                    }
                });
    }


    private void initView() {
        setPageTitle("评价");
        backActivity();
        gridView = (NoScrollGridView) findViewById(R.id.grid_achievement);
        // The empty string is the add cell; it must stay last, since onItemClick opens the picker
        // for the last position and upload inserts new pictures just before it.
        list_pic.add("");
        gridView.setOnItemClickListener(this);
        adapter = new EvaluateStudentAdapter(this, list_pic);
        gridView.setAdapter(adapter);
        findViewById(R.id.tv_commite).setOnClickListener(this);
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        tv_courseName = (TextView) findViewById(R.id.tv_courseName);
        tv_evaluateContent = (EditText) findViewById(R.id.tv_evaluateContent);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("studentName"))) {
            tv_studentName.setText(getIntent().getStringExtra("studentName"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("courseName"))) {
            tv_courseName.setText(getIntent().getStringExtra("courseName"));
        }
        layout_EvaluationStandard = (LinearLayout) findViewById(R.id.layout_EvaluationStandard);
        // Criteria load only after layout_EvaluationStandard is found, because each loaded
        // criterion adds a row to it.
        getEvaluateInfo();
    }


    private void postEvaluateInfo() {
        showLoadingView();
        // Names are collected in grid order, skipping the add cell and any picture whose upload
        // gave no name; e.g. list_pic {a.jpg, b.jpg, add cell} with only a.jpg named sends just
        // that one name.
        List<String> kept = new ArrayList<>();
        for (String path : list_pic) {
            if (names.containsKey(path)) {
                kept.add(names.get(path));
            }
        }
        // The user id becomes a string by concatenation; criteria go as two parallel arrays (ids
        // and 1-based choices) and picture names as one comma-joined string, which is empty when
        // none are kept.
        RetrofitFactory.getJsonRequestInstance().SubmitForStudentEvaluate(UserToken.getInstance().getUserModel().getId() + "", getIntent().getStringExtra("studentId")
                , getIntent().getStringExtra("courseId"), list_id, list_position, TextUtils.join(",", kept)
                , tv_evaluateContent.getText().toString().trim())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.io_main(this))
                .subscribe(new RequestCallback<JsonBaseResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(JsonBaseResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(JsonBaseResp resp) {
                        dismissLoadingView();
                        toastMessage("点评成功");
                        Intent intent = new Intent();
                        // Echoes the caller's position extra (-1 if absent) with result code 2, so
                        // the caller can tell which entry was evaluated.
                        intent.putExtra("position", getIntent().getIntExtra("position", -1));
                        setResult(2, intent);
                        finish();
                    }
                });
    }




    /**
     * position is the tapped option's 0-based index while list_position holds the 1-based choice,
     * hence the -1 and +1. Tapping the option already chosen returns early. Example: the row holds
     * 1 and option three is tapped, so position is 2, box 0 is unchecked, box 2 is checked and the
     * row stores 3.
     */
    private void setCheked(int position, CheckedTextView[] checkedTextViews, int row) {
        if (position == (list_position[row] - 1)) {
            return;
        }
        checkedTextViews[(list_position[row] - 1)].setChecked(false);
        checkedTextViews[position].setChecked(true);
        list_position[row] = position+1;
    }

    /**
     * position is the row index into list_position, captured by the shared listener so each
     * inflated row updates only its own entry; the three layout ids and three box ids pair up by
     * index.
     */
    private void setEvaluateStandard(String title, final int position) {
        int[] layout_id = new int[]{R.id.relayout_1, R.id.relayout_2 ,R.id.relayout_3};
        int[] ct_id = new int[]{R.id.ct_1, R.id.ct_2,R.id.ct_3};
        View view = LayoutInflater.from(this).inflate(R.layout.evalute_student_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }
        final CheckedTextView[] checkedTextViews = new CheckedTextView[ct_id.length];
        RelativeLayout[] relativeLayouts = new RelativeLayout[layout_id.length];
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relayout_1:
                        setCheked(0, checkedTextViews, position);
                        break;
                    case R.id.relayout_2:
                        setCheked(1, checkedTextViews, position);
                        break;
                    case R.id.relayout_3:
                        setCheked(2, checkedTextViews, position);
                        break;
                }
            }
        };
        for (int i = 0; i < layout_id.length; i++) {
            relativeLayouts[i] = (RelativeLayout) view.findViewById(layout_id[i]);
            checkedTextViews[i] = (CheckedTextView) view.findViewById(ct_id[i]);
            relativeLayouts[i].setOnClickListener(onClickListener);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Rows are appended, so their order on screen matches the criteria order and the array
        // indexes.
        layout_EvaluationStandard.addView(view);
    }


    /**
     * 获取TakePhoto实例
     *
     * @return
     */
    @Override
    public TakePhoto getTakePhoto() {
        // Created once and reused; the TakePhotoImpl is wrapped by the proxy that
        // TakePhotoInvocationHandler binds for this activity.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.tv_commite:
                // Blank or whitespace-only text blocks submit; the same trimmed text is what
                // postEvaluateInfo sends.
                if (tv_evaluateContent.getText().toString().trim().isEmpty()) {
                    toastMessage("请输入评价内容");
                    return;
                }
                postEvaluateInfo();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell is the add cell and starts a multi-picture pick through TakePhotoHelper;
        // any other cell opens the pager over list_pic at the tapped index.
        if (position == (list_pic.size() - 1)) {
            if (null == takePhotoHelper) {
                takePhotoHelper = new TakePhotoHelper(null);
            }
            //启动多图获取
            takePhotoHelper.PickMultiplePhoto(getTakePhoto(), 20, false);
        } else {
            if (list_pic.size() > 0) {
                startActivity(new Intent(this, Pager_PicActivity.class).putStringArrayListExtra("list", list_pic).putExtra("index", position));
            } else {
                Toast.makeText(this, "还未加载网络图片，请重试。", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Each image is used by its compressed path, both as the file to upload and as the key
        // later stored in names and shown in list_pic, so the three stay matched.
        List<TImage> images = result.getImages();
        List<File> files = new ArrayList<>();
        if (list_location == null) {
            list_location = new ArrayList<>();
        }
        list_location.clear();
        for (int i = 0; i < images.size(); i++) {
            files.add(new File(images.get(i).getCompressPath()));
            list_location.add(images.get(i).getCompressPath());
        }
        upload(files);
    }


    public void upload(List<File> pic) {
        // The callback is made once and reads list_location when the response arrives, so it
        // always maps names onto the most recent batch.
        if (null == callBack) {
            callBack = new PostMorePic.CallBack() {
                @Override
                public void success(String result) {
                    try {
                        // Example: paths p1, p2 and data [{name: n1}, {name: n2}] give names p1 to
                        // n1 and p2 to n2. If parsing fails nothing is recorded, yet the paths are
                        // still added below, so they show in the grid but are left out of submit.
                        JSONObject jsonObject = new JSONObject(result);
                        // The server names the pictures in upload order, the order of list_location.
                        for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {
                            names.put(list_location.get(i), jsonObject.getJSONArray("data").getJSONObject(i).getString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //插入到末尾的添加按钮之前
                    list_pic.addAll(list_pic.size() - 1, list_location);
                    // The adapter refresh is posted to the UI thread, whichever thread delivers
                    // this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void failed(IOException e) {
                }
            };
        }
        if (null == postMorePic) {
            postMorePic = new PostMorePic(callBack);
        }
        // The whole batch goes in one request to the upload address built by
        // RequestTags.picNumCommitUrl.
        postMorePic.uploadImgAndParameter(pic, RequestTags.picNumCommitUrl("http://api.school-app.example/"));
    }
}
