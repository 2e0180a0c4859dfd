/*
 * Collects a newly registered teacher's profile and saves it to the server, using the phone and
 * password passed in the starting intent. As soon as the screen is built it logs in with those
 * credentials, and on success UserToken holds the user model whose id the later requests use.
 * Pressing open first uploads a picked avatar when there is one and keeps the returned file name
 * in avatar. It then reads the teacher record, sends the typed fields with it, and on success logs
 * in again and opens MainActivity. The avatar comes from the take-photo flow, whose takeSuccess
 * callback fills avatarPart.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeacherInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetImageResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.ChoosePop;
import com.prirevio.kedai.kedaiguanjiateacher.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiateacher.widget.RoundImageview;
import com.jph.takephoto.model.TResult;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as the click listener for every button on the form and as the listener for the avatar
 * source popup, so every user action arrives through onClick or onItemSelected.
 */
public class CompleteInfomationActivity extends BaseTakePhotoActivity implements View.OnClickListener, RegisterPopupPicker.OnPopupItemSelectedListener {
    private TextView phoneTv;
    private EditText realNameEt;
    private EditText nameEt;
    private RoundImageview userIcon;
    private TextView manTv;
    private TextView womenTv;
    private EditText teachAgeEt;
    private EditText teachResultEt;
    private EditText curriculumVitaeEt;
    private EditText introductionEt;
    private RegisterPopupPicker popupPicker;
    /**
     * Gender code sent with the profile: 1 for the man option, which is the default, and 2 for the
     * women option; onClick sets it together with the highlight.
     */
    private int sexType = 1;
    /**
     * The phone and password from the intent are reused verbatim for both logins and are stored in
     * LoginProxy on each successful login.
     */
    private String phoneString;
    private String passwordString;
    private TakePhotoHelper takePhotoHelper;
    /**
     * Server file name of the uploaded avatar; it stays empty when no picture was uploaded, and
     * that value is what updateTeachInfo then receives.
     */
    private String avatar = "";
    /** The picked avatar, uploaded by 开通; null once uploaded or when none was picked. */
    private MultipartBody.Part avatarPart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        Intent intent = getIntent();
        // Both extras are set by LoginActivity's register button; nothing here checks them for
        // null or empty before they are used to log in.
        phoneString = intent.getStringExtra("phone");
        passwordString = intent.getStringExtra("password");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popupPicker = null;
    }

    private void initView() {
        setPageTitle("完善资料");
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        // The top-right button is wired to this activity, so a press reaches onClick as
        // top_submit_btn.
        submitBtnVisible("跳过", this);
        findViewById(R.id.choose_icon_ll).setOnClickListener(this);
        findViewById(R.id.open_btn).setOnClickListener(this);
        findViewById(R.id.ID_card_ll).setOnClickListener(this);
        phoneTv = (TextView)findViewById(R.id.phone_tv);
        phoneTv.setText(phoneString);
        realNameEt = (EditText)findViewById(R.id.real_name_et);
        nameEt = (EditText)findViewById(R.id.name_et);
        userIcon = (RoundImageview)findViewById(R.id.user_icon);
        manTv = (TextView)findViewById(R.id.sex_man_tv);
        manTv.setOnClickListener(this);
        womenTv = (TextView)findViewById(R.id.sex_women_tv);
        womenTv.setOnClickListener(this);
        teachAgeEt = (EditText)findViewById(R.id.teach_age_et);
        teachResultEt = (EditText)findViewById(R.id.teach_result_et);
        curriculumVitaeEt = (EditText)findViewById(R.id.curriculumVitae_Et);
        introductionEt = (EditText)findViewById(R.id.introduct_Et);
        takePhotoHelper = new TakePhotoHelper(null);
        // The open button reads the user id from UserToken, which this login fills in only when it
        // succeeds.
        startLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
            case R.id.top_submit_btn:
                // Skipping saves nothing; the two flags clear the task, so MainActivity becomes
                // the only screen in it.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            case R.id.choose_icon_ll:
                // The chosen source comes back through onItemSelected.
                ChoosePop.showPop(this, "photo", "选择头像", v, popupPicker, this);
                break;
            case R.id.sex_man_tv:
                // Each gender option sets sexType and swaps the yellow and grey styling, so
                // exactly one option looks selected.
                sexType = 1;
                manTv.setTextColor(getResources().getColor(R.color.base_yellow));
                manTv.setBackgroundResource(R.drawable.corner_stoken_yellow_shape);
                womenTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                womenTv.setBackgroundResource(R.drawable.corner_stoken_grey_shape);
                break;
            case R.id.sex_women_tv:
                sexType = 2;
                womenTv.setTextColor(getResources().getColor(R.color.base_yellow));
                womenTv.setBackgroundResource(R.drawable.corner_stoken_yellow_shape);
                manTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                manTv.setBackgroundResource(R.drawable.corner_stoken_grey_shape);
                break;
            case R.id.open_btn:
                // The loading view stays up through the upload, read and update chain; each branch
                // that ends the chain dismisses it.
                showLoadingView();
                // The id is taken from the user model stored by startLogin and turned into a
                // string by concatenation.
                uploadAvatar("" + UserToken.getInstance().getUserModel().getId());
                break;
        }
    }

    /**
     * Uploads the picked avatar, if any, and then saves the profile.
     */
    private void uploadAvatar(final String userId) {
        // With no picture picked, avatar keeps its current value, either empty or a name from an
        // earlier upload, and the profile is saved directly.
        if (avatarPart == null) {
            startUpdate(userId);
            return;
        }
        RetrofitFactory.getInstance().getPhoto(avatarPart)
                .compose(RxSchedulers.<GetImageResp>io_main(this))
                .compose(this.<GetImageResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetImageResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetImageResp data) {
                        // Only the first returned entry's name is kept; clearing avatarPart means
                        // that if the save later fails, the next press skips the upload and reuses
                        // this name.
                        avatar = data.getUserIcon.get(0).getName();
                        avatarPart = null;
                        startUpdate(userId);
                    }

                    @Override
                    protected void onRequestFailed(GetImageResp data) {
                        // The part is not cleared on failure, so the next press of open tries the
                        // upload again.
                        dismissLoadingView();
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }

    /**
     * Saves the typed profile as TeacherInfoActivity does; the life photos, certificates and details
     * id this screen has no field for are sent back as the server holds them.
     */
    private void startUpdate(final String userId) {
        // The update is nested in this request's success callback, so it runs only after the
        // teacher record arrives; a failure here ends the chain with a toast.
        RetrofitFactory.getInstance().getTeachInfo(userId)
                .compose(RxSchedulers.<GetTeachInfoResp>io_main(this))
                .compose(this.<GetTeachInfoResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetTeachInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetTeachInfoResp data) {
                        // Only the first record in the returned list is read.
                        TeacherInfoModel model = data.getTeachInfo.get(0);
                        RetrofitFactory.getJsonRequestInstance()
                                .updateTeachInfo(userId, realNameEt.getText().toString(), avatar, sexType,
                                        teachAgeEt.getText().toString(), curriculumVitaeEt.getText().toString(),
                                        teachResultEt.getText().toString(), model.getPhotoAlbum(), model.getDiplomas(),
                                        introductionEt.getText().toString(), model.getDetailsId())
                                .compose(RxSchedulers.<JsonBaseResp>io_main(CompleteInfomationActivity.this))
                                .compose(CompleteInfomationActivity.this.<JsonBaseResp>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new RequestCallback<JsonBaseResp>(CompleteInfomationActivity.this) {
                                    @Override
                                    protected void onRequestSuccess(JsonBaseResp resp) {
                                        dismissLoadingView();
                                        toastMessage(resp.getMessage());
                                        // A fresh login stores the user model again and then opens
                                        // MainActivity.
                                        startReLogin();
                                    }

                                    @Override
                                    protected void onRequestFailed(JsonBaseResp resp) {
                                        dismissLoadingView();
                                        toastMessage(resp.getMessage());
                                    }

                                    @Override
                                    protected void onRequestError(Throwable error) {
                                        dismissLoadingView();
                                        toastMessage(R.string.error_msg);
                                    }
                                });
                    }

                    @Override
                    protected void onRequestFailed(GetTeachInfoResp data) {
                        dismissLoadingView();
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }
                });
    }
    /**
     *重新获取信息以获取id
     */
    private void startLogin() {
        // On failure only a toast is shown; the screen stays open and UserToken keeps whatever
        // model it held before.
        RetrofitFactory.getInstance()
                .loginData(phoneString, passwordString)
                .compose(RxSchedulers.<GetUserModelResp>io_main(this))
                .compose(this.<GetUserModelResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetUserModelResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserModelResp data) {
                        // Stores the first user model, its token and the phone and password, which
                        // is the same state LoginActivity writes on a normal login.
                        UserModel userModel = data.getUserModelData.get(0);
                        UserToken.getInstance().setUserModel(userModel);
                        LoginProxy.getInstance().setLoginToken(userModel.getToken());
                        LoginProxy.getInstance().setLoginName(phoneString);
                        LoginProxy.getInstance().setLoginPassword(passwordString);
                    }

                    @Override
                    protected void onRequestFailed(GetUserModelResp data) {
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        toastMessage("登陆失败");
                    }
                });
    }
    /**
     *重新登录后进入主页
     */
    private void startReLogin() {
        // Sends the same request and stores the same state as startLogin; the difference is that
        // success starts MainActivity without clearing the task or finishing this screen.
        RetrofitFactory.getInstance()
                .loginData(phoneString, passwordString)
                .compose(RxSchedulers.<GetUserModelResp>io_main(this))
                .compose(this.<GetUserModelResp>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RequestCallback<GetUserModelResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetUserModelResp data) {
                        UserModel userModel = data.getUserModelData.get(0);
                        UserToken.getInstance().setUserModel(userModel);
                        LoginProxy.getInstance().setLoginToken(userModel.getToken());
                        LoginProxy.getInstance().setLoginName(phoneString);
                        LoginProxy.getInstance().setLoginPassword(passwordString);
                        startActivity(new Intent(CompleteInfomationActivity.this, MainActivity.class));
                    }

                    @Override
                    protected void onRequestFailed(GetUserModelResp data) {
                        toastMessage(data.getMessage());
                    }

                    @Override
                    protected void onRequestError(Throwable error) {
                        toastMessage("登陆失败");
                    }
                });
    }

    @Override
    public void onItemSelected(View parent, int position, List<String> popupList) {
        // Position 0 takes a new photo and position 1 picks one from the gallery; any other
        // position does nothing.
        switch (position) {
            case 0:
                takePhotoHelper.PickPhotoFromCapture(getTakePhoto(), true);
                break;
            case 1:
                takePhotoHelper.PickPhotoFromGallery(getTakePhoto(), true);
                break;
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // The toast comes after the base class has handled the cancel.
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
        // Uses the compressed image path from the take-photo result.
        String imgPath = result.getImage().getCompressPath();
        final File file = new File(imgPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file is wrapped as a multipart part named file under its own name, but it is only
        // sent when open is pressed.
        avatarPart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Map<String, RequestBody>  params = new HashMap<>();
        params.put("userid", toRequestBody(UserToken.getInstance().getUserModel().getId() + ""));
        params.put("name", toRequestBody(file.getName()));

        // runOnUiThread runs the preview at once when already on the main thread and queues it
        // otherwise, so Picasso's into() is called from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Picasso.with(CompleteInfomationActivity.this).load(file).into(userIcon);
            }
        });
    }

    /**
     * Wraps a string as a text/plain body for a multipart field.
     */
    public static RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
