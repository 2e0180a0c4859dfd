/*
 * Chat screen for one conversation, whose target id and title come from query parameters of the
 * launching intent's data uri. A photo taken through the parent activity is sent as an image
 * message, and getType() supplies a comma-separated pair: the part before the first comma picks
 * private or group, and the part after it is the recipient. Leaving the screen through the back
 * button first requests today's roll call for the group, then builds a notice from the student
 * statuses and sends it to the group. The members button opens the group member list with the same
 * id and title.
 */
package com.prirevio.kedai.kedaiguanjiateacher.RongIM;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.R;
import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RequestCallback;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RetrofitFactory;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.RxSchedulers;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallDetailInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.utils.TimeUtils;
import com.jph.takephoto.model.TResult;

import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 * <p>
 * Chat screen for one conversation; the target id and title come from the launching intent's
 * data uri.
 */

public class ConversationActivity extends TakePhotoActivity2 implements View.OnClickListener {

    private TextView mName;
    private RelativeLayout relayout_grMember, relayout_back;
    /**
     * Group id taken from the data uri; it is also used as the numeric course id for the roll-call
     * request.
     */
    String sId;
    private String sName;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        initView();
    }


    private void initView() {
        mName = (TextView) findViewById(R.id.name);
        // The launching intent must carry a data uri, because getData() is dereferenced here
        // without a check.
        sId = this.getIntent().getData().getQueryParameter("targetId");
        sName = getIntent().getData().getQueryParameter("title");
        // This fixed title stays only when the uri has no title or an empty one.
        mName.setText("芭蕾舞一班");
        if (!TextUtils.isEmpty(sName)) {
            mName.setText(sName);
        }

        relayout_grMember = (RelativeLayout) findViewById(R.id.relayout_grMember);
        relayout_back = (RelativeLayout) findViewById(R.id.relayout_back);

        relayout_back.setOnClickListener(this);
        relayout_grMember.setOnClickListener(this);
    }

    /**
     * Inserts a fixed text into the local history of group "balei1" as an outgoing message without
     * sending it over the network.
     */
    private void inserMessge() {

        TextMessage txtMsg = TextMessage.obtain("我是插入内容");
        Message message = Message.obtain("balei1", Conversation.ConversationType.GROUP, txtMsg);

        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, "balei1", message.getSentStatus(), message.getContent(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {


            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                Log.e("TAG", message.toString());
            }


            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.e("TAG", e.toString());
            }

        });
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // The parent handles the result first, then the compressed image is sent.
        sendCamaraPic(result);

    }

    private void sendCamaraPic(TResult result) {
        String mPath = result.getImage().getCompressPath();

        type = getType().split(",")[0];
        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + mPath), Uri.parse("file://" + mPath));

        if (type.equals("1")) {
            sendMessage(Conversation.ConversationType.PRIVATE, imageMessage);
        } else {
            sendMessage(Conversation.ConversationType.GROUP, imageMessage);
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    private void sendMessage(Conversation.ConversationType type, MessageContent content) {

        RongIM.getInstance()
                .sendImageMessage(type, getType().split(",")[1], content, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.relayout_back:
                // The back button sends a roll-call notice and closes the screen.
                sendRollCallNotice(sId);
                // The screen closes right away and does not wait for the roll-call request or the
                // notice send.
                finish();
                break;

            case R.id.relayout_grMember:
                startActivity(new Intent(this, GroupMembers.class).putExtra("groupId", sId).putExtra("title", sName));
                break;
        }
    }


    /**
     * Counts today's roll call of the group's course (a group's id is its course id) for the notice.
     */
    private void sendRollCallNotice(final String id) {
        // The id must be numeric, because parseInt throws NumberFormatException otherwise; the
        // date is today's, formatted by TimeUtils.
        RetrofitFactory.getInstance().geTeachCallDetailInfo(Integer.parseInt(id), TimeUtils.timedate(System.currentTimeMillis()), null, "1")
                .compose(RxSchedulers.<GetTeachCallDetailInfoResp>io_main(this))
                .subscribe(new RequestCallback<GetTeachCallDetailInfoResp>(this) {
                    @Override
                    protected void onRequestSuccess(GetTeachCallDetailInfoResp resp) {
                        List<String> statuses = new ArrayList<>();
                        // Only the first roll-call record is used, and get(0) throws if the
                        // response list is empty.
                        for (TeachCallStudentModel student : resp.getTeachCalllList.get(0).getStudents()) {
                            statuses.add(student.getStatus());
                        }
                        // Statuses are collected in the order of the record's students and passed
                        // on as the notice text.
                        sendNoticeMwsage(id, MyNoticeMessage.rollCallText(statuses));
                    }

                    @Override
                    protected void onRequestFailed(GetTeachCallDetailInfoResp resp) {
                        Toast.makeText(ConversationActivity.this, resp.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onRequestError(Throwable e) {
                        Toast.makeText(ConversationActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void sendNoticeMwsage(String id, String content) {
        MyNoticeMessage message = MyNoticeMessage.obtain(content, "点名通知");
        // Any mentions collected by the mention manager are attached only when it returns some.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            message.setMentionedInfo(mentionedInfo);
        }
        io.rong.imlib.model.Message imMessage = io.rong.imlib.model.Message.obtain(id, Conversation.ConversationType.GROUP, message);
        // "cc" is passed as the push content of the notice.
        RongIM.getInstance().sendMessage(imMessage, "cc", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message sent) {
                Log.e("TAG", sent.toString());
                // Once the message is attached, a copy of its content is also inserted locally
                // into group "balei1" as already sent.
                RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, "balei1", Message.SentStatus.SENT, sent.getContent(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        Log.e("TAG", message.toString());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        Log.e("TAG", e.toString());
                    }
                });
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                Log.e("TAG", message.toString());
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                // The notice can only be sent to a group, so a failure shows this toast.
                Toast.makeText(ConversationActivity.this, "发送通知失败，该消息只能在群中发布。", Toast.LENGTH_LONG).show();
            }
        });
    }

}
