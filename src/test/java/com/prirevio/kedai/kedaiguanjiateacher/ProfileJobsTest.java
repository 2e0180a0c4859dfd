/*
 * Robolectric tests for the teacher profile and its child screens: avatar, CV, ID card, schools
 * and life photos, each run against a reseeded server after a login. openProfile builds the
 * profile and waits for its loading dialog to close; save taps commit, waits for the success toast
 * and then for the reload that follows. Child screens are built from the intent the parent
 * started, and their results are passed back by hand with handBack, standing in for the system's
 * result routing. JobSupport.offline switches the network off and on, so the failure paths can be
 * checked.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.Pager_PicActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.EditeInfoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeachIDCardActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeachInfoPictureActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeachInfoSchoolActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeacherInfoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.text;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher profile and its child screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void setUp() {
        JobSupport.freshServer();
    }

    /**
     * Polls until the latest dialog is hidden; it expects a dialog to have been shown, since a
     * null latest dialog fails the check.
     */
    private static void answered() {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static TeacherInfoActivity openProfile() {
        TeacherInfoActivity activity = Robolectric.buildActivity(TeacherInfoActivity.class).setup().get();
        answered();
        return activity;
    }

    /** Commits the profile and waits for the reload that follows a saved one. */
    private static void save(TeacherInfoActivity activity) {
        // The success toast comes first, then the reload's loading dialog; waiting for both leaves
        // the reloaded values in place.
        activity.findViewById(R.id.commit_btn).performClick();
        waitUntil(() -> "修改信息成功".equals(ShadowToast.getTextOfLatestToast()));
        answered();
    }

    /** Taps a row and starts the screen it asks for, with the same intent. */
    private static <T extends Activity> T child(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        // peek leaves the intent on the list and the child is built from that same intent, so its
        // extras are exactly what the parent sent.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Gives the caller the result the finished child screen set. */
    private static void handBack(Activity parent, Activity child) {
        // receiveResult finds the parent's request by this intent, so the child must have been
        // built from it, as child does.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void popupItem(int position) {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv))
                .performItemClick(null, position, position);
    }

    @Test
    public void profileLoadsSavesAndRefreshesTheHomeHeader() {
        JobSupport.login();
        // Home is built and loaded before the edit so the header refresh after the save can be
        // observed.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "王老师".equals(text(home, R.id.name_tv)));
        TeacherInfoActivity info = openProfile();
        assertEquals("王老师", text(info, R.id.real_name_et));
        assertEquals("13800000001", text(info, R.id.phone_tv));
        assertEquals("6", text(info, R.id.teach_age_et));
        int yellow = info.getResources().getColor(R.color.base_yellow);
        // The selected sex shows in base_yellow; the seed teacher starts with the female option
        // selected.
        assertEquals(yellow, ((TextView) info.findViewById(R.id.sex_women_tv)).getCurrentTextColor());
        ((EditText) info.findViewById(R.id.real_name_et)).setText("王芳");
        info.findViewById(R.id.sex_man_tv).performClick();
        ((EditText) info.findViewById(R.id.teach_age_et)).setText("7");
        save(info);
        waitUntil(() -> "王芳".equals(text(home, R.id.name_tv)));
        // The save also updates the chat user "1" with the new name and with a portrait URL built
        // from the seed avatar "t1.png".
        UserInfo chat = RongIM.getInstance().getUserInfo("1");
        assertEquals("王芳", chat.getName());
        assertEquals(StringUtils.buildImageUrl("t1.png"), chat.getPortraitUri().toString());
        TeacherInfoActivity again = openProfile();
        assertEquals("王芳", text(again, R.id.top_name));
        assertEquals("7", text(again, R.id.teach_age_et));
        assertEquals(yellow, ((TextView) again.findViewById(R.id.sex_man_tv)).getCurrentTextColor());
        // A save the server refuses shows its reason.
        ((EditText) again.findViewById(R.id.real_name_et)).setText("");
        again.findViewById(R.id.commit_btn).performClick();
        waitUntil(() -> "请填写真实姓名".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A profile that could not load (no network) is not sent; commit says the request failed. */
    @Test
    public void commitAfterAFailedLoadSendsNothing() {
        JobSupport.login();
        // The load runs with the network down, so the profile holds no data; the network is back
        // before commit.
        JobSupport.offline(true);
        TeacherInfoActivity info = openProfile();
        JobSupport.offline(false);
        // Clears the toast left by the failed load, so the assertion reads the commit's toast.
        ShadowToast.reset();
        info.findViewById(R.id.commit_btn).performClick();
        // The toast is there straight after the click, with no waiting, and the dialog stays
        // closed.
        assertEquals("网络请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newAvatarIsCapturedUploadedAndSaved() throws IOException {
        JobSupport.login("13900000002", "654321"); // 李老师 has no avatar yet
        // With camera permission granted, item 0 of the icon popup starts the capture without
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TeacherInfoActivity info = openProfile();
        ShadowActivity shadow = shadowOf(info);
        info.findViewById(R.id.icon_ll).performClick();
        popupItem(0);
        // The first capture returns OK without writing the output file, which the screen reports
        // as an error.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("发生错误", ShadowToast.getTextOfLatestToast());
        ImageView icon = info.findViewById(R.id.icon_iv);
        Drawable before = icon.getDrawable();
        info.findViewById(R.id.icon_ll).performClick();
        popupItem(0);
        // The second time, a JPEG is written to the path named by the capture intent's
        // EXTRA_OUTPUT, as a camera app would, before OK is returned.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> icon.getDrawable() != before);
        save(info);
        // After upload and save, the avatar is a server-issued "pic<n>.jpg" name, and chat user
        // "2" gets the matching portrait URL.
        String avatar = UserToken.getInstance().getUserModel().getAvatar();
        assertTrue(avatar, avatar.matches("pic\\d+\\.jpg"));
        assertEquals(StringUtils.buildImageUrl(avatar), RongIM.getInstance().getUserInfo("2").getPortraitUri().toString());
    }

    @Test
    public void editedCvIsHandedBackAndSaved() {
        JobSupport.login();
        TeacherInfoActivity info = openProfile();
        EditeInfoActivity edit = child(info, R.id.curriculumVitae_ll, EditeInfoActivity.class);
        assertEquals("履历", text(edit, R.id.title_tv));
        assertEquals("2018年起在阳光小学教芭蕾舞", text(edit, R.id.info_et));
        ((EditText) edit.findViewById(R.id.info_et)).setText("2016年起教芭蕾舞");
        // Commit on the editor finishes it with a result, which handBack passes to the profile
        // before the save.
        edit.findViewById(R.id.commit_btn).performClick();
        assertTrue(edit.isFinishing());
        handBack(info, edit);
        save(info);
        // A new profile passes the saved CV to a new editor.
        assertEquals("2016年起教芭蕾舞", text(child(openProfile(), R.id.curriculumVitae_ll, EditeInfoActivity.class), R.id.info_et));
    }

    @Test
    public void idCardPicturesShowAndOpenFullScreen() {
        JobSupport.login();
        TeachIDCardActivity cards = child(openProfile(), R.id.ID_card_ll, TeachIDCardActivity.class);
        assertEquals("身份证", text(cards, R.id.title_tv));
        GridView grid = cards.findViewById(R.id.grid);
        // The seed teacher has one ID card picture; tapping it opens the full-screen viewer with
        // that one name in its "list" extra.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(cards).getNextStartedActivity();
        assertEquals(Pager_PicActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("id1.png"), viewer.getStringArrayListExtra("list"));
    }

    @Test
    public void schoolsAreListedAndNoListSaysNoData() {
        JobSupport.login();
        TeachInfoSchoolActivity schools = child(openProfile(), R.id.school_ll, TeachInfoSchoolActivity.class);
        assertEquals("所属学校", text(schools, R.id.title_tv));
        ListView list = schools.findViewById(R.id.listView);
        // The school list comes from the loaded profile: two seed schools, in order.
        assertEquals(Arrays.asList("阳光小学", "希望小学"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        // Opened before the profile has loaded, the screen gets no list.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), TeachInfoSchoolActivity.class).putExtra("title", "所属机构");
        Robolectric.buildActivity(TeachInfoSchoolActivity.class, bare).setup();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifePhotosAreAddedRemovedUploadedAndHandedBack() throws IOException {
        JobSupport.login();
        TeacherInfoActivity info = openProfile();
        TeachInfoPictureActivity pics = child(info, R.id.style_ll, TeachInfoPictureActivity.class);
        assertEquals("生活风采", text(pics, R.id.title_tv));
        GridView grid = pics.findViewById(R.id.grid);
        // Position 1 is the add tile; item 1 of its popup starts the multi-picker, which is
        // answered with two pictures, giving four tiles.
        assertEquals(2, grid.getAdapter().getCount()); // a1.png and the add tile
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        popupItem(1);
        JobSupport.pick(pics, JobSupport.picture("x.jpg"), JobSupport.picture("y.jpg"));
        shadowOf(getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        grid.getChildAt(2).findViewById(R.id.img_delete).performClick();
        // Deleting a tile asks for confirmation, and only the dialog's yes removes it, leaving
        // three tiles.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(pics).getNextStartedActivity();
        assertEquals("a1.png", viewer.getStringArrayListExtra("list").get(0));
        // The viewer's list holds only pictures, two here, with a1.png first; the add tile is not
        // part of it.
        assertEquals(2, viewer.getStringArrayListExtra("list").size());
        // An upload that cannot reach the server says so and keeps the pictures for the next commit.
        JobSupport.offline(true);
        pics.findViewById(R.id.commit_btn).performClick();
        // The upload fails while offline; the pictures stay and the screen stays open for another
        // commit.
        waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        JobSupport.offline(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || pics.isFinishing());
        pics.findViewById(R.id.commit_btn).performClick();
        waitUntil(pics::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String picInfo = shadowOf(pics).getResultIntent().getStringExtra("picInfo");
        // picInfo joins the kept a1.png and one newly uploaded name with a comma.
        assertTrue(picInfo, picInfo.matches("a1\\.png,pic\\d+\\.jpg"));
        handBack(info, pics);
        save(info);
        // After the save, a new profile passes the same string to the photo screen as "ivString".
        assertEquals(picInfo, child(openProfile(), R.id.style_ll, TeachInfoPictureActivity.class).getIntent().getStringExtra("ivString"));
    }
}
