/*
 * Robolectric tests of the teacher app's messaging screens, run against the test server that
 * JobSupport resets and logs into before each test. A conversation screen is built by letting
 * RongIM start a group chat from a MainActivity, then building ConversationActivity from the
 * intent that was recorded. The member and photo screens are reached the same way, from intents
 * the previous screen recorded. Message effects are read from the RongIMClient singleton: a test
 * counts a conversation's messages before an action and waits with waitUntil for the count to
 * grow. Views are located by id or, through find, by a fragment of their visible text.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.RongIM.ClassroomPresenceActivity;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.ConversationActivity;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.GroupMembers;
import com.prirevio.kedai.kedaiguanjiateacher.RongIM.MyNoticeMessage;
import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameDetailActivity;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.text;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.waitUntil;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging: the groups tab, the conversation screen and its plugins, group members and notice. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Text the members screen shows for group 11 before any edit; the cancel step in the notice
     * test compares against it.
     */
    private static final String NOTICE = "周五下午彩排，请准时到场。";

    /**
     * Resets the server and logs in again before every test, so message counts and notices start
     * from the same data.
     */
    @Before
    public void setUp() {
        JobSupport.freshServer();
        JobSupport.login();
    }

    /**
     * Messages kept for the conversation. Tests take the list's size before an action and wait for
     * it to grow.
     */
    private static List<Message> messages(Conversation.ConversationType type, String id) {
        return RongIMClient.getInstance().getMessages(type, id);
    }

    /**
     * On an empty list get(-1) throws, so callers use this only after waiting for a send.
     */
    private static Message last(Conversation.ConversationType type, String id) {
        List<Message> list = messages(type, id);
        return list.get(list.size() - 1);
    }

    /** The conversation screen as RongIM opens it from the groups tab. */
    private static ConversationActivity group(String id, String title) {
        // The MainActivity only gives RongIM a context to start from. Robolectric records the
        // started intent instead of launching it, so the conversation screen is built from that
        // intent.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RongIM.getInstance().startGroupChat(main, id, title);
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** First TextView under root whose text contains s, or null. */
    private static TextView find(View root, String s) {
        // Searches depth-first in child order, testing the parent first, so the outermost and
        // earliest match wins. For a view that is not a ViewGroup the loop ends at once and the
        // method returns null.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), s);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void groupsTabShowsGroupsAndOpensConversation() {
        // Leaving group 12's chat with back sends that group its roll-call notice, which the
        // group's row later shows as 应到0人.
        group("12", "国画二班").findViewById(R.id.relayout_back).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_group).performClick();
        AdapterView<?> lv = main.findViewById(R.id.main_group_lv);
        // The three rows are groups 11, 12 and 14 in that order, as the names r11, r12 and r14
        // below follow.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        View r11 = lv.getAdapter().getView(0, null, lv), r12 = lv.getAdapter().getView(1, null, lv);
        View r14 = lv.getAdapter().getView(2, null, lv);
        assertEquals("芭蕾舞一班", text(r11, R.id.tv_name));
        // Formatting the same timestamp with the same pattern in the default zone keeps this check
        // right wherever the test runs. The row shows only the date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(1725181200000L)),
                text(r11, R.id.rc_conversation_time));
        assertNotNull(find(r12.findViewById(R.id.rc_content), "应到0人"));
        // Group 12 hides its unread layout, while group 14's layout is visible with the text 99+.
        assertEquals(View.GONE, r12.findViewById(R.id.layout).getVisibility());
        assertEquals(View.GONE, r12.findViewById(R.id.rc_unread_message).getVisibility());
        assertEquals(View.VISIBLE, r14.findViewById(R.id.layout).getVisibility());
        assertEquals("99+", text(r14, R.id.rc_unread_message));
        ImageView avatar = r11.findViewById(R.id.rc_left);
        // Avatars load in the background, so the test waits for the drawable to report a width of
        // 16.
        waitUntil(() -> avatar.getDrawable().getIntrinsicWidth() == 16);

        // Position 1 is group 12. The click only records an intent, and that intent then builds
        // the conversation whose title and history are checked.
        lv.performItemClick(r12, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("国画二班", ((TextView) c.findViewById(R.id.name)).getText().toString());
        assertNotNull(find(c.findViewById(android.R.id.content), "应到0人"));
    }

    /** The roll call taken, and each 返回 in the group's chat, send the notice of today's roll call of the group's course. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backSendsRollCallNoticeWithLocalCopy() {
        // Today's date in yyyy-MM-dd form, passed to RollCallJobsTest.detail. The argument false
        // here and true further down open the first take and the change of the roll call.
        String today = LocalDate.now().toString();
        ClassNameDetailActivity take = RollCallJobsTest.detail(today, false);
        ListView rows = take.findViewById(R.id.class_name_detail_lv);
        waitUntil(() -> rows.getChildCount() == 3);
        // Each of the three students gets a different mark, and the resulting notice counts 3
        // expected, 2 present, 1 on leave and 1 late.
        rows.getChildAt(0).findViewById(R.id.first_iv).performClick();
        rows.getChildAt(1).findViewById(R.id.second_iv).performClick();
        rows.getChildAt(2).findViewById(R.id.third_iv).performClick();
        // Counting before the finish lets the wait below require exactly one new message in group
        // 11.
        int sent11 = messages(GROUP, "11").size();
        take.findViewById(R.id.finish_check_name_btn).performClick();
        waitUntil(() -> messages(GROUP, "11").size() == sent11 + 1);
        assertEquals("应到3人，实到2人，请假1人，迟到1人", ((MyNoticeMessage) last(GROUP, "11").getContent()).getContent());

        ConversationActivity c = group("11", "芭蕾舞一班");
        // The back press also stores a copy in conversation balei1, so the wait tracks that count,
        // taken beforehand.
        int copies = messages(GROUP, "balei1").size();
        c.findViewById(R.id.relayout_back).performClick();
        waitUntil(() -> messages(GROUP, "balei1").size() == copies + 1);
        Message sent = last(GROUP, "11");
        MyNoticeMessage notice = (MyNoticeMessage) sent.getContent();
        assertEquals("点名通知", notice.getTitle());
        assertEquals("应到3人，实到2人，请假1人，迟到1人", notice.getContent());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertEquals("app:RedPkgMsg", sent.getObjectName());
        Message copy = last(GROUP, "balei1");
        // The copy holds the very same notice object as the message sent to group 11, not merely
        // an equal one.
        assertSame(notice, copy.getContent());
        assertEquals(Message.SentStatus.SENT, copy.getSentStatus());
        // Back both sends the notice and closes the chat.
        assertTrue(c.isFinishing());
        assertNotNull(find(group("11", "芭蕾舞一班").findViewById(android.R.id.content), "应到3人"));

        // 修改点名: the 请假 student becomes 未到, and the next notice counts that.
        ClassNameDetailActivity change = RollCallJobsTest.detail(today, true);
        ListView again = change.findViewById(R.id.class_name_detail_lv);
        waitUntil(() -> again.getChildCount() == 3);
        // The third row gets the forth_id mark, which takes it off leave. The leave count drops
        // from 1 to 0 while the other counts stay.
        again.getChildAt(2).findViewById(R.id.forth_id).performClick();
        change.findViewById(R.id.finish_check_name_btn).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second back press sends a fresh notice and a second copy, hence copies + 2.
        group("11", "芭蕾舞一班").findViewById(R.id.relayout_back).performClick();
        waitUntil(() -> messages(GROUP, "balei1").size() == copies + 2);
        assertEquals("应到3人，实到2人，请假0人，迟到1人", ((MyNoticeMessage) last(GROUP, "11").getContent()).getContent());
    }

    @Test
    public void noticeForAGroupWithoutACourseShowsTheServersMessage() {
        // Group 99 has no course on the server, so back shows the server's message as a toast and
        // nothing is sent to the group.
        ConversationActivity c = group("99", "x");
        c.findViewById(R.id.relayout_back).performClick();
        waitUntil(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(messages(GROUP, "99").isEmpty());
    }

    @Test
    public void noticeMessageRoundTrip() {
        MyNoticeMessage m = MyNoticeMessage.obtain("全到[/u1F600]", "点名通知");
        m.setExtra("第3课");
        m.setUserInfo(new UserInfo("1", "王老师", Uri.parse("http://h/t1.png")));
        m.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, Arrays.asList("101", "102"), "@张小明"));
        // Decoding the encoded bytes must give back every optional field: the extra, the user info
        // with name and portrait, and the mention list.
        MyNoticeMessage d = new MyNoticeMessage(m.encode());
        assertEquals("全到\uD83D\uDE00", d.getContent());
        assertEquals("点名通知", d.getTitle());
        assertEquals("第3课", d.getExtra());
        assertEquals("王老师", d.getUserInfo().getName());
        assertEquals("http://h/t1.png", d.getUserInfo().getPortraitUri().toString());
        assertEquals(Arrays.asList("101", "102"), d.getMentionedInfo().getMentionedUserIdList());
        assertEquals("@张小明", d.getMentionedInfo().getMentionedContent());
        Parcel p = Parcel.obtain();
        d.writeToParcel(p, 0);
        // The parcel must be rewound to 0 before reading, because writing leaves the position at
        // the end.
        p.setDataPosition(0);
        MyNoticeMessage q = MyNoticeMessage.CREATOR.createFromParcel(p);
        assertEquals("第3课", q.getExtra());
        assertEquals("1", q.getUserInfo().getUserId());
        assertEquals(MentionedInfo.MentionedType.PART, q.getMentionedInfo().getType());
        // With no extra, user info or mentions set, a round trip leaves all three null.
        MyNoticeMessage bare = new MyNoticeMessage(MyNoticeMessage.obtain("c", "t").encode());
        assertNull(bare.getExtra());
        assertNull(bare.getUserInfo());
        assertNull(bare.getMentionedInfo());
    }

    @Test
    public void installedModuleShowsItsPlugins() {
        // Opening the same chat twice must still show exactly three plugins in the same order,
        // with none added again.
        for (int i = 0; i < 2; i++) {
            // The plugin bar is found as the parent of the label containing 拍照, the camera plugin.
            RongExtension bar = (RongExtension) find(group("11", "x").findViewById(android.R.id.content), "拍照").getParent();
            assertEquals(3, bar.getChildCount());
            String[] titles = {"图片", "课堂风采", "拍照"};
            for (int k = 0; k < 3; k++) {
                assertEquals(titles[k], ((TextView) bar.getChildAt(k)).getText().toString());
            }
        }
    }

    @Test
    public void cameraPluginSendsPhotoToConversation() throws Exception {
        // With camera permission already granted, the click goes on to the capture intent checked
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConversationActivity c = group("11", "芭蕾舞一班");
        find(c.findViewById(android.R.id.content), "拍照").performClick();
        ShadowActivity.IntentForResult capture = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40x30 JPEG at the path the capture intent named as its output, which is where
        // the plugin reads the photo from.
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        int before = messages(GROUP, "11").size();
        // Delivering RESULT_OK for the capture intent makes the plugin send the file to group 11.
        shadowOf(c).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> messages(GROUP, "11").size() == before + 1 && last(GROUP, "11").getSentStatus() == Message.SentStatus.SENT);
        ImageMessage image = (ImageMessage) last(GROUP, "11").getContent();
        assertTrue(new File(image.getLocalUri().getPath()).length() > 0);
    }

    /**
     * Opens the members screen from group 11's chat and waits until its grid holds four members.
     */
    private static GroupMembers members() {
        ConversationActivity c = group("11", "芭蕾舞一班");
        c.findViewById(R.id.relayout_grMember).performClick();
        GroupMembers g = Robolectric.buildActivity(GroupMembers.class, shadowOf(c).getNextStartedActivity()).setup().get();
        waitUntil(() -> ((AdapterView<?>) g.findViewById(R.id.grid_member)).getCount() == 4);
        return g;
    }

    @Test
    public void groupMembersTapSelfAndOpenPrivateChat() {
        GroupMembers g = members();
        assertEquals("芭蕾舞一班", ((TextView) g.findViewById(R.id.tv_className)).getText().toString());
        assertEquals(NOTICE, ((TextView) g.findViewById(R.id.tv_notice)).getText().toString());
        AdapterView<?> grid = g.findViewById(R.id.grid_member);
        // Position 0 is the logged-in user, and tapping it only shows a toast. Position 1 is
        // member 101, whose tap records a private-chat intent with targetId in its data URI.
        grid.performItemClick(null, 0, 0);
        assertEquals("您点击了自己。", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        Intent chat = shadowOf(g).getNextStartedActivity();
        assertEquals("101", chat.getData().getQueryParameter("targetId"));
        // Resolving through the package manager checks that the manifest routes that URI to
        // ConversationActivity.
        assertEquals(ConversationActivity.class.getName(), g.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("张小明", ((TextView) c.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void groupNoticeEditCancelUnchangedAndSaved() {
        GroupMembers g = members();
        EditText notice = g.findViewById(R.id.tv_notice);
        View submit = g.findViewById(R.id.tv_submit);
        g.findViewById(R.id.relayout_modify).performClick();
        // Submitting without editing only shows a toast saying nothing changed.
        submit.performClick();
        assertEquals("你并没有做任何修改。", ShadowToast.getTextOfLatestToast());
        notice.setText("改了");
        g.findViewById(R.id.tv_cancel).performClick();
        assertEquals(NOTICE, notice.getText().toString());
        g.findViewById(R.id.relayout_modify).performClick();
        notice.setText("周六上午补课");
        submit.performClick();
        // A successful save hides the submit button and makes the notice read-only again.
        waitUntil(() -> submit.getVisibility() == View.GONE);
        assertFalse(notice.isFocusable());
        // After the save, submitting the unchanged text again shows exactly one more toast.
        int toasts = ShadowToast.shownToastCount();
        g.findViewById(R.id.relayout_modify).performClick();
        submit.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A freshly built members screen reads the saved notice back from the server.
        assertEquals("周六上午补课", ((TextView) members().findViewById(R.id.tv_notice)).getText().toString());
    }

    @Test
    public void unknownGroupToastsServerMessages() {
        ConversationActivity c = group("99", "x");
        c.findViewById(R.id.relayout_grMember).performClick();
        // Counting toasts before the screen is built lets the wait catch the toast from its first
        // load.
        int toasts = ShadowToast.shownToastCount();
        GroupMembers g = Robolectric.buildActivity(GroupMembers.class, shadowOf(c).getNextStartedActivity()).setup().get();
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("群组不存在", ShadowToast.getTextOfLatestToast());
        g.findViewById(R.id.relayout_modify).performClick();
        ((EditText) g.findViewById(R.id.tv_notice)).setText("新公告");
        g.findViewById(R.id.tv_submit).performClick();
        // Saving a notice for the unknown group shows the same server message as a second toast.
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("群组不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sending a tapped photo closes the screen, so finishing marks the end of the send.
     */
    private static void tapPhoto(Intent intent) {
        ClassroomPresenceActivity p = Robolectric.buildActivity(ClassroomPresenceActivity.class, intent).setup().get();
        tapShownPhoto(p);
        waitUntil(p::isFinishing);
    }

    /** Taps a photo once shown: xUtils may leave the first cell blank (GridView binds it twice). */
    private static void tapShownPhoto(ClassroomPresenceActivity p) {
        AdapterView<?> grid = p.findViewById(R.id.gridView);
        // A one-element array lets the lambda write the found index. The loop runs only once the
        // grid holds all three photos, and it keeps the last shown cell it sees.
        int[] shown = {-1};
        waitUntil(() -> {
            for (int i = 0; grid.getCount() == 3 && i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.img)).getDrawable().getIntrinsicWidth() == 16) {
                    shown[0] = i;
                }
            }
            return shown[0] >= 0;
        });
        grid.performItemClick(grid.getChildAt(shown[0]), shown[0], shown[0]);
    }

    @Test
    public void classroomPhotoSentToGroupThroughUpload() throws Exception {
        ConversationActivity c = group("11", "芭蕾舞一班");
        find(c.findViewById(android.R.id.content), "课堂风采").performClick();
        // The plugin shows its own title as a toast when clicked.
        assertEquals("课堂风采", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(c).getNextStartedActivity();
        // Type 3 is what the group chat passes; type 1, used in classroomPhotoSentPrivately, sends
        // to a private conversation instead.
        assertEquals("3", open.getStringExtra("type"));
        tapPhoto(open);
        Message m = last(GROUP, "11");
        Uri remote = ((ImageMessage) m.getContent()).getRemoteUri();
        assertEquals(Message.SentStatus.SENT, m.getSentStatus());
        // The image is sent as a remote URL built from the pic base. Fetching it yields 0xFF 0xD8
        // first, the JPEG start-of-image marker.
        assertTrue(remote.toString().startsWith(StringUtils.buildImageUrl("pic")));
        try (InputStream in = new URL(remote.toString()).openStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    /** An upload that cannot reach the server closes the dialog with a toast; the next tap sends that photo alone. */
    @Test
    public void classroomPhotoSentAgainAfterAFailedUpload() throws Exception {
        // The screen is opened directly with the extras the group chat would pass.
        ClassroomPresenceActivity p = Robolectric.buildActivity(ClassroomPresenceActivity.class,
                new Intent().putExtra("targetId", "11").putExtra("type", "3")).setup().get();
        // Going offline inside try/finally restores the network even when the wait fails, so later
        // steps and tests run online.
        JobSupport.offline(true);
        try {
            tapShownPhoto(p);
            waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            JobSupport.offline(false);
        }
        // The failed upload has dismissed the progress dialog and left the screen open for another
        // tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(p.isFinishing());
        tapShownPhoto(p);
        waitUntil(p::isFinishing);
        Message m = last(GROUP, "11");
        assertEquals(Message.SentStatus.SENT, m.getSentStatus());
        try (InputStream in = new URL(((ImageMessage) m.getContent()).getRemoteUri().toString()).openStream()) {
            assertEquals(0xFF, in.read());
        }
    }

    @Test
    public void classroomPhotoSentPrivately() {
        // With type 1 the photo lands in private conversation 11 rather than in group 11.
        tapPhoto(new Intent().putExtra("targetId", "11").putExtra("type", "1"));
        Message m = last(PRIVATE, "11");
        assertEquals(Message.SentStatus.SENT, m.getSentStatus());
        assertTrue(new File(((ImageMessage) m.getContent()).getLocalUri().getPath()).length() > 0);
    }
}
