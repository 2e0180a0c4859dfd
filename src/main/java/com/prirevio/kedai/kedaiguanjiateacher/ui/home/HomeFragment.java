/*
 * Home screen fragment. If UserToken reports a login, it logs in again with the credentials stored
 * in LoginProxy and stores the fresh user model and token. It then shows the user's name and
 * avatar, fetches a messaging token and connects to RongIM. When the server rejects the stored
 * login, the saved credentials are wiped and the app restarts at LoginActivity in a fresh task.
 * Tapping a tile opens another screen, and two of those tiles require a login. A receiver for
 * "UPDATE_HOME_IOCN" is registered in initView and unregistered in onDestroy; it repaints the name
 * and avatar from UserToken.
 */
package com.prirevio.kedai.kedaiguanjiateacher.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.TokenModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTokenListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.BaseFragment;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.StudentEvaluateActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.currilucum.CurriculunActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeacherInfoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.others.SettingActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.others.SuggestActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserModel;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;
import com.prirevio.kedai.kedaiguanjiateacher.widget.RoundImageview;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar view, assigned in initView and filled by both the login callback and the receiver;
     * tapping it opens TeacherInfoActivity.
     */
    private RoundImageview iconIv;


    /**
     * Does nothing unless UserToken reports a login; otherwise it repeats the login with the
     * stored name and password to refresh the user model.
     */
    private void checkLoad() {
        if (UserToken.getInstance().isLogin()) {
            RetrofitFactory.getInstance().loginData(LoginProxy.getInstance().getLoginName(), LoginProxy.getInstance().getLoginPassword())
                    .compose(RxSchedulers.<GetUserModelResp>io_main(getActivity()))
                    .compose(this.<GetUserModelResp>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new RequestCallback<GetUserModelResp>(getActivity()) {
                        @Override
                        protected void onRequestError(Throwable e) {
                            // A network error only shows a toast, and the stored credentials are
                            // kept.
                            toastMessage("登陆失败");
                        }

                        @Override
                        protected void onRequestFailed(GetUserModelResp resp) {
                            toastMessage(resp.getMessage());
                            // When the server rejects the login, the saved password, user model
                            // and login token are discarded. LoginActivity is then started with
                            // NEW_TASK and CLEAR_TASK, which empties the back stack, and carries
                            // the "reLogin" extra.
                            LoginProxy.getInstance().setLoginPassword("");
                            UserToken.getInstance().setUserModel(null);
                            LoginProxy.getInstance().setLoginToken("");
                            Intent intent = new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("reLogin", "reLogin");
                            startActivity(intent);
                            getActivity().finish();
                        }

                        @Override
                        protected void onRequestSuccess(GetUserModelResp resp) {
                            // Only the first user in getUserModelData is used, so a successful
                            // response is expected to contain at least one entry.
                            UserModel model = resp.getUserModelData.get(0);
                            UserToken.getInstance().setUserModel(model);
                            LoginProxy.getInstance().setLoginToken(model.getToken());
                            setText(R.id.name_tv, model.getName());
                            // The avatar is loaded only when the account is non-empty, although
                            // its URL is built from the avatar field.
                            if (!TextUtils.isEmpty(model.getAccount())) {
                                Picasso.with(getActivity())
                                        .load(StringUtils.buildImageUrl(model.getAvatar()))
                                        .into(iconIv);
                            }
                            // Called only after the user model is stored, because getToken reads
                            // the user id from UserToken.
                            getToken();
                        }
                    });
        }
    }

    /**
     * Connects to RongIM with the given token. Errors and a rejected token are only logged. On
     * success it registers the current user with RongIM, using the stored model's id as a string,
     * its name and an avatar URI built by StringUtils, and turns on the new-message and unread
     * icons.
     */
    private void connectRongServer(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("log.....", "connect failure errorCode is : " + errorCode.getValue());
            }

            @Override
            public void onSuccess(String userId) {
                UserInfo info = new UserInfo(UserToken.getInstance().getUserModel().getId() + "", UserToken.getInstance().getUserModel().getName(), Uri.parse(StringUtils.buildImageUrl(UserToken.getInstance().getUserModel().getAvatar())));
                RongIM.getInstance().setCurrentUserInfo(info);
                RongIM.getInstance().enableNewComingMessageIcon(true);
                RongIM.getInstance().enableUnreadMessageIcon(true);
            }

            @Override
            public void onTokenIncorrect() {
                Log.e("log.....", "token is error ,please check token and app key");
            }
        });
    }

    /**
     * Shows the loading view for the token request and dismisses it on all three outcomes.
     */
    private void getToken() {
        showLoadingView();
        RetrofitFactory.getInstance().getToken(UserToken.getInstance().getUserModel().getId() + "")
                .compose(RxSchedulers.<GetTokenListResp>io_main(getActivity()))
                .compose(this.<GetTokenListResp>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new RequestCallback<GetTokenListResp>(getActivity()) {
                    @Override
                    protected void onRequestError(Throwable e) {
                        toastMessage("消息连接失败，请重新登录");
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestFailed(GetTokenListResp resp) {
                        toastMessage(resp.getMessage());
                        dismissLoadingView();
                    }

                    @Override
                    protected void onRequestSuccess(GetTokenListResp resp) {

                        List<TokenModel> getTokenModelList = resp.getTokenModelList;
                        // An empty token list skips the RongIM connection but still dismisses the
                        // loading view.
                        if (getTokenModelList.size() > 0) {
                            connectRongServer(getTokenModelList.get(0).getToken());
                        }
                        dismissLoadingView();
                    }
                });
    }

    /**
     * The receiver is registered on the host activity rather than the fragment, so it must be
     * unregistered from that same activity in onDestroy.
     */
    private void initView() {
        findViewById(R.id.my_crriculum_btn).setOnClickListener(this);
        findViewById(R.id.class_name_btn).setOnClickListener(this);
        findViewById(R.id.curriculum_manager_btn).setOnClickListener(this);
        findViewById(R.id.rl_class_style).setOnClickListener(this);
        findViewById(R.id.rl_teacher_info).setOnClickListener(this);
        findViewById(R.id.rl_evaluation).setOnClickListener(this);
        findViewById(R.id.rl_setting).setOnClickListener(this);
        findViewById(R.id.rl_suggest).setOnClickListener(this);
        iconIv = (RoundImageview) findViewById(R.id.icon_iv);
        iconIv.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_HOME_IOCN");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * The fragment view exists by this point, so initView can find its children; initView runs
     * before checkLoad so iconIv is assigned before the login callback loads an image into it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        checkLoad();
    }

    /**
     * Sends a fixed text message to the GROUP conversation with target id "balei1"; all three send
     * callbacks are empty.
     */
    private void sendMesage() {
        TextMessage textMessage = TextMessage.obtain("我是消息内容");
        Message myMessage = Message.obtain("balei1", Conversation.ConversationType.GROUP, textMessage);
        RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each tile id to the screen it opens; an id not listed does nothing.
        switch (v.getId()) {
            case R.id.my_crriculum_btn:
                startActivity(new Intent(getActivity(), CurriculunActivity.class));
                break;
            case R.id.class_name_btn:
                startActivity(new Intent(getActivity(), ClassNameActivity.class));
                break;
            case R.id.curriculum_manager_btn:
                // Course management opens only with a login; otherwise the user sees a toast and
                // is sent to LoginActivity.
                if (UserToken.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), CourseManagerActivity.class));
                } else {
                    toastMessage("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.rl_class_style:
                startActivity(new Intent(getActivity(), CourseStyleListActivity.class));
                break;
            case R.id.rl_teacher_info:
                startActivity(new Intent(getActivity(), TeacherInfoActivity.class));
                break;
            case R.id.rl_evaluation:
                if (UserToken.getInstance().isLogin()) {
                    // The evaluation tile opens StudentEvaluateActivity with courseId "0" instead
                    // of a particular course.
                    startActivity(new Intent(getActivity(), StudentEvaluateActivity.class).putExtra("courseId", "0"));
                } else {
                    toastMessage("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_suggest:
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;
            case R.id.icon_iv:
                startActivity(new Intent(getActivity(), TeacherInfoActivity.class));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, using the same receiver instance and the same
        // host activity.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Requires UserToken to hold a user model when the broadcast arrives, since name and avatar
     * are read from it without a check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_HOME_IOCN")) {
                setText(R.id.name_tv, UserToken.getInstance().getUserModel().getName());
                if (!TextUtils.isEmpty(UserToken.getInstance().getUserModel().getAccount())) {
                    Picasso.with(getActivity())
                            .load(StringUtils.buildImageUrl(UserToken.getInstance().getUserModel().getAvatar()))
                            .into(iconIv);
                }
            }
        }
    };
}
