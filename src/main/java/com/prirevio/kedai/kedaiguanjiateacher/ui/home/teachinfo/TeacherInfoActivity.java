/*
 * Shows the signed-in teacher's profile and lets them edit and resubmit it. On creation, startLoad
 * fetches the profile and fills the views. It also keeps the server's text and picture strings in
 * fields, so later screens and the update request can reuse them. Edits come from several places:
 * the text fields, the two sex buttons, child editor screens that report back through
 * onActivityResult, and an avatar photo that is uploaded as soon as it is taken. Tapping commit
 * sends the accumulated values in one update request. A successful update pushes the new identity
 * to RongIM and then calls startLoad again, so the screen shows what the server stored.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.ImageModel;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeacherInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetImageResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseTakePhotoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.RegisterPopupPicker;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TakePhotoHelper;
import com.prirevio.kedai.kedaiguanjiateacher.widget.RoundImageview;
import com.jph.takephoto.model.TResult;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Handles its own view clicks and the photo-source popup, and gets photo results through the
 * takeCancel, takeFail and takeSuccess callbacks it overrides from BaseTakePhotoActivity.
 */
public class TeacherInfoActivity extends BaseTakePhotoActivity implements View.OnClickListener, RegisterPopupPicker.OnPopupItemSelectedListener {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which child
     * screen returned, so each must stay distinct.
     */
    private final static int curriculumVitae_INTENT = 1;
    private final static int teach_result_ll_INTENT = 2;
    private final static int STYLE_INTENT = 3;
    private final static int CETIFICATE_INTENT = 4;
    /**
     * These strings start empty rather than null, so the intent extras and the update request
     * carry "" until the profile or a child screen supplies real values.
     */
    private String teachResultString = "";
    private String curriculumVitaeString = "";

    private RoundImageview iconIv;
    private TextView topName;
    private TextView nameTv;
    private TextView phoneTv;
    private EditText realNameEt;
    private EditText introductionEt;
    private EditText teachAgeEt;
    private TeacherInfoModel model;
    private TextView manTv;
    private TextView womenTv;
    /**
     * Stays 0 until the loaded profile or a button tap sets 1 (man) or 2 (woman), and is sent as
     * it is in the update request.
     */
    private int sexType;
    private TakePhotoHelper takePhotoHelper;
    private RegisterPopupPicker popupPicker;
    private List<String> photoItems;
    /**
     * The loaded avatar, replaced after a successful avatar upload in takeSuccess; startUpdate sends
     * it as the avatar and uses it to build the RongIM avatar URL.
     */
    private String iconString = "";
    private String idCardString = "";
    private String idCardPicString = "";
    private String styleString = "";
    private String cetificateString = "";
    /**
     * These stay null until the loaded profile supplies non-null arrays; only then are they
     * attached as the "list" extra for the school and organization screens.
     */
    private String[] schools;
    private String[] organizationNames;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        initView();
        // Runs after initView because the load callback writes into the views and sex buttons that
        // initView looks up.
        startLoad();
    }

    private void initView() {
        backActivity();
        setPageTitle("教师信息");

        findViewById(R.id.commit_btn).setOnClickListener(this);
        findViewById(R.id.icon_ll).setOnClickListener(this);
        findViewById(R.id.ID_card_ll).setOnClickListener(this);
        findViewById(R.id.curriculumVitae_ll).setOnClickListener(this);
        findViewById(R.id.teach_result_ll).setOnClickListener(this);
        findViewById(R.id.school_ll).setOnClickListener(this);
        findViewById(R.id.mechanism_ll).setOnClickListener(this);
        findViewById(R.id.style_ll).setOnClickListener(this);
        findViewById(R.id.cetificate_ll).setOnClickListener(this);

        iconIv = findViewById(R.id.icon_iv);
        nameTv = findViewById(R.id.name_tv);
        topName = findViewById(R.id.top_name);
        phoneTv = findViewById(R.id.phone_tv);
        realNameEt = findViewById(R.id.real_name_et);
        introductionEt = findViewById(R.id.introduction_et);
        teachAgeEt = findViewById(R.id.teach_age_et);
        manTv = findViewById(R.id.sex_man_tv);
        manTv.setOnClickListener(this);
        womenTv = findViewById(R.id.sex_women_tv);
        womenTv.setOnClickListener(this);

        takePhotoHelper = new TakePhotoHelper(null);


        // The order here matters: onItemSelected maps position 0 to camera capture and position 1
        // to the gallery.
        photoItems = new ArrayList<>();
        photoItems.add("拍照");//0 1
        photoItems.add("相册");

        popupPicker = new RegisterPopupPicker(this);
        popupPicker.setHeadColor(getResources().getColor(R.color.forget_password_color_gray));
        // Selections from the popup come back to onItemSelected, together with the view the popup
        // was anchored to.
        popupPicker.setPopupItemSelectedListener(this);
    }


    /**
     * Updates RongIM's cached copy of this user, so chat screens pick up the new name and avatar.
     */
    private void refreshUserInfo(UserInfo user) {
        RongIM.getInstance().refreshUserInfoCache(user);
    }


    /**
     * Fetches the profile for the current user id from UserToken. It runs both on creation and
     * after each successful update. Every callback branch dismisses the loading view that is shown
     * here.
     */
    private void startLoad() {
        String userId = "" + UserToken.getInstance().getUserModel().getId();
        showLoadingView();
        RetrofitFactory.getInstance().getTeachInfo(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<GetTeachInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetTeachInfoResp>(this) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        dismissLoadingView();
                        toastMessage(R.string.error_msg);
                    }

                    @Override
                    protected void onRequestFailed(GetTeachInfoResp resp) {
                        dismissLoadingView();
                        toastMessage(resp.getMessage());
                    }

                    @Override
                    protected void onRequestSuccess(GetTeachInfoResp resp) {
                        dismissLoadingView();
                        // Only the first entry of the returned list is used. It is kept in model
                        // because startUpdate later reads its details id.
                        model = resp.getTeachInfo.get(0);

                        // Each view or field is overwritten only when the server value is
                        // non-empty. A blank value keeps whatever the view or field already holds,
                        // either the layout default or the result of an earlier load.
                        if (!TextUtils.isEmpty(model.getAvatar())) {
                            Picasso.with(TeacherInfoActivity.this)
                                    .load(StringUtils.buildImageUrl(model.getAvatar()))
                                    .into(iconIv);
                            iconString = model.getAvatar();
                        }
                        if (!TextUtils.isEmpty(model.getAccount())) {
                            nameTv.setText(model.getAccount());
                        }
                        if (!TextUtils.isEmpty(model.getName())) {
                            realNameEt.setText(model.getName());
                            topName.setText(model.getName());
                        }
                        if (!TextUtils.isEmpty(model.getPhone())) {
                            phoneTv.setText(model.getPhone());
                        }
                        // Only "1" and "2" restyle the buttons and set sexType; any other value
                        // leaves both unchanged.
                        if (!TextUtils.isEmpty(model.getSex())) {
                            if (model.getSex().equals("1")) {
                                sexType = 1;
                                manTv.setTextColor(getResources().getColor(R.color.base_yellow));
                                manTv.setBackgroundResource(R.drawable.corner_stoken_yellow_shape);
                                womenTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                                womenTv.setBackgroundResource(R.drawable.corner_stoken_grey_shape);
                            } else if(model.getSex().equals("2")) {
                                sexType = 2;
                                womenTv.setTextColor(getResources().getColor(R.color.base_yellow));
                                womenTv.setBackgroundResource(R.drawable.corner_stoken_yellow_shape);
                                manTv.setTextColor(getResources().getColor(R.color.regist_text_grey));
                                manTv.setBackgroundResource(R.drawable.corner_stoken_grey_shape);
                            }
                        }
                        if (!TextUtils.isEmpty(model.getTeachAge())) {
                            teachAgeEt.setText(model.getTeachAge());
                        }
                        // These strings are not shown on this screen. They are held so the
                        // matching child screen or the update request can use them.
                        if (!TextUtils.isEmpty(model.getIdCardPic())) {
                            idCardPicString = model.getIdCardPic();
                        }
                        if (!TextUtils.isEmpty(model.getExperience())) {
                            curriculumVitaeString = model.getExperience();
                        }
                        if (!TextUtils.isEmpty(model.getHonor())) {
                            teachResultString = model.getHonor();
                        }
                        // The arrays are checked for null only, so an empty array is still stored
                        // and passed on.
                        if (model.getSchoolName() != null) {
                            schools = model.getSchoolName();
                        }
                        if (model.getOrganizationName() != null) {
                            organizationNames = model.getOrganizationName();
                        }
                        if (!TextUtils.isEmpty(model.getIntroduction())) {
                            introductionEt.setText(model.getIntroduction());
                        }
                        if (!TextUtils.isEmpty(model.getPhotoAlbum())) {
                            styleString = model.getPhotoAlbum();
                        }
                        if (!TextUtils.isEmpty(model.getDiplomas())) {
                            cetificateString = model.getDiplomas();
                        }

                        // Copies avatar, name and sex into the shared UserModel, so other screens
                        // see the loaded profile. The broadcast then tells any receiver registered
                        // for this action to refresh.
                        UserModel userModel = UserToken.getInstance().getUserModel();
                        userModel.setAvatar(model.getAvatar());
                        userModel.setName(model.getName());
                        if (!TextUtils.isEmpty(model.getSex())) {
                            // The sex string is parsed to an int before it is stored; for example,
                            // "2" becomes 2.
                            userModel.setSex(Integer.parseInt(model.getSex()));
                        }
                        Intent intent = new Intent("UPDATE_HOME_IOCN");
                        sendBroadcast(intent);

                    }
                });
    }

    /**
     * Sends the current text fields, sexType, iconString and the cached child-screen strings in
     * one request. It needs model from a successful startLoad, because it reads the details id from
     * it; before that it only shows the error toast.
     */
    private void startUpdate() {
        if (model == null) {
            toastMessage(R.string.error_msg);
            return;
        }
        String userId = "" + UserToken.getInstance().getUserModel().getId();
        showLoadingView();
        // The update goes through the JSON request instance, while loading and avatar upload use
        // getInstance.
        RetrofitFactory.getJsonRequestInstance()
                .updateTeachInfo(userId,
                        realNameEt.getText().toString(),
                        iconString,
                        sexType,
                        teachAgeEt.getText().toString(),
                        curriculumVitaeString,
                        teachResultString,
                        styleString,
                        cetificateString,
                        introductionEt.getText().toString(),
                        model.getDetailsId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<JsonBaseResp>io_main(this))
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
                        toastMessage("修改信息成功");
                        // The RongIM identity takes its id from the shared UserModel, the name just
                        // sent, and the avatar URL from iconString (the loaded avatar when no new photo
                        // was taken), and is then set as the current user and refreshed in the cache.
                        UserInfo user = new UserInfo(""+UserToken.getInstance().getUserModel().getId(),
                                realNameEt.getText().toString(),
                                Uri.parse(StringUtils.buildImageUrl(TextUtils.isEmpty(iconString) ? model.getAvatar() : iconString)));
                        RongIM.getInstance().setCurrentUserInfo(user);
                        refreshUserInfo(user);
                        // Reloads so the views and the UserModel reflect what the server now
                        // stores.
                        startLoad();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled or failed child screen leaves the previous
        // strings in place.
        switch (resultCode) {
            //返回
            case RESULT_OK:
                switch (requestCode) {
                    case curriculumVitae_INTENT:
                        // Text editors return their result under "editInfo", while picture screens
                        // return theirs under "picInfo".
                        curriculumVitaeString = data.getStringExtra("editInfo");
                        break;
                    case teach_result_ll_INTENT:
                        teachResultString = data.getStringExtra("editInfo");
                        break;
                    case STYLE_INTENT:
                        styleString = data.getStringExtra("picInfo");
                        break;
                    case CETIFICATE_INTENT:
                        cetificateString = data.getStringExtra("picInfo");
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commit submits whatever has accumulated so far; nothing is checked here before
            // startUpdate.
            case R.id.commit_btn:
                startUpdate();
                break;
            // The two buttons act as one exclusive choice: each tap sets sexType and gives the
            // chosen button the yellow style and the other the grey style.
            case R.id.sex_man_tv:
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
            case R.id.ID_card_ll:
                // The ID card screen is started without a result, so nothing it does changes
                // idCardPicString here.
                Intent idCardIntent = new Intent(this,TeachIDCardActivity.class);
                idCardIntent.putExtra("url", idCardPicString);
                startActivity(idCardIntent);
                break;
            case R.id.icon_ll:
                //头像
                popupPicker.showHeadText(true, "选择图片");
                popupPicker.startSelectPopupItem(v, photoItems);
                break;
            case R.id.curriculumVitae_ll:
                //个人简历
                Intent intent = new Intent(this, EditeInfoActivity.class);
                intent.putExtra("title", "履历");
                intent.putExtra("content", curriculumVitaeString);
                startActivityForResult(intent, curriculumVitae_INTENT);
                break;
            case R.id.teach_result_ll:
                //教学成果
                Intent result_intent = new Intent(this, EditeInfoActivity.class);
                result_intent.putExtra("title", "教学成果");
                result_intent.putExtra("content", teachResultString);
                startActivityForResult(result_intent, teach_result_ll_INTENT);

                break;
            case R.id.school_ll:
                // The school and organization rows open the same screen and differ only in title
                // and list. Neither is started for a result, so these arrays change only on
                // reload.
                Intent school_intent = new Intent(this, TeachInfoSchoolActivity.class);
                school_intent.putExtra("title", "所属学校");
                if (schools != null) {
                    school_intent.putExtra("list", schools);
                }
                startActivity(school_intent);
                break;
            case R.id.mechanism_ll:
                //所属机构
                Intent mechanism_intent = new Intent(this, TeachInfoSchoolActivity.class);
                mechanism_intent.putExtra("title", "所属机构");
                if (organizationNames != null) {
                    mechanism_intent.putExtra("list", organizationNames);
                }
                startActivity(mechanism_intent);
                break;
            case R.id.style_ll:
                //生活风采
                Intent style_intent = new Intent(this, TeachInfoPictureActivity.class);
                style_intent.putExtra("title", "生活风采");
                style_intent.putExtra("ivString", styleString);
                startActivityForResult(style_intent, STYLE_INTENT);
                break;
            case R.id.cetificate_ll:
                //证书
                Intent cetificate_intent = new Intent(this, TeachInfoPictureActivity.class);
                cetificate_intent.putExtra("title", "证书");
                cetificate_intent.putExtra("ivString", cetificateString);
                startActivityForResult(cetificate_intent, CETIFICATE_INTENT);
                break;
        }
    }


    @Override
    public void onItemSelected(View view, int position, List<String> entries) {
        // Only the avatar row's popup is handled; for any other anchor view the selection is
        // ignored.
        switch (view.getId()) {
            case R.id.icon_ll:
                switch (position) {
                    case 0:
                        takePhotoHelper.PickPhotoFromCapture(getTakePhoto(), true);
                        break;
                    case 1:
                        takePhotoHelper.PickPhotoFromGallery(getTakePhoto(), true);
                        break;
                }
                break;
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // Cancelling only shows a toast, so iconString and the avatar view keep their previous
        // values.
        toastMessage("您已取消");
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed photo also leaves the avatar unchanged apart from the toast.
        toastMessage("发生错误");

    }

    /**
     * Uploads the compressed image as a multipart part under the form field "file", using the
     * file's own name. On success, the server's image name becomes iconString and is shown in
     * iconIv, so the next commit sends the new avatar.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        String path = result.getImage().getCompressPath();
        final File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        final MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The upload request and its subscription are started from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetrofitFactory.getInstance().getPhoto(body)
                        .compose(RxSchedulers.<GetImageResp>io_main(TeacherInfoActivity.this))
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new RequestCallback<GetImageResp>(TeacherInfoActivity.this) {
                            @Override
                            protected void onRequestError(Throwable e) {
                                // Upload errors and rejections only show a toast and leave
                                // iconString unchanged, so a later commit sends the earlier value.
                                toastMessage(R.string.error_msg);
                            }

                            @Override
                            protected void onRequestFailed(GetImageResp resp) {
                                toastMessage("上传头像失败");
                            }

                            @Override
                            protected void onRequestSuccess(GetImageResp resp) {
                                // Only the first returned image is used. Its name is both turned
                                // into a URL for display and kept raw in iconString for the update
                                // request.
                                ImageModel model = resp.getUserIcon.get(0);
                                Picasso.with(TeacherInfoActivity.this)
                                        .load(StringUtils.buildImageUrl(model.getName()))
                                        .into(iconIv);
                                iconString = model.getName();
                            }
                        });
            }
        });

    }
}
