/*
 * Robolectric tests of the home screen, settings and feedback, each starting from
 * JobSupport.freshServer. MainActivity is shown logging in again with stored credentials and
 * connecting the messaging client. When the server refuses the stored credentials, it clears the
 * login and returns to the login screen. Its tiles redirect to login until the user is logged in,
 * and afterwards each tile opens its own declared screen. Started intents and toasts are read
 * through JobSupport's started and toast helpers.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.contants.Contanst;
import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.classname.ClassNameActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseManagerActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.CourseStyleListActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.classmanage.StudentEvaluateActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.currilucum.CurriculunActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeacherInfoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.others.SettingActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.others.SuggestActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.started;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.toast;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The home screen, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        JobSupport.freshServer();
    }

    @Test
    public void homeReLogsInShowsTheTeacherAndConnectsMessaging() {
        JobSupport.login();
        // Records the token before the home screen logs in again, so a changed token proves the
        // new login happened.
        String token = LoginProxy.getInstance().getLoginToken();
        UserInfo known = RongIM.getInstance().getUserInfo("1"); // the IM stand-in outlives a test
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = a.findViewById(R.id.icon_iv);
        // Keeps the drawable from before loading; waitForPicture waits until the icon shows a
        // different one.
        Object before = icon.getDrawable();
        // The user info object for "1" is replaced once the home screen has connected and
        // registered the teacher.
        waitUntil(() -> RongIM.getInstance().getUserInfo("1") != known);
        assertEquals("王老师", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        assertNotEquals(token, LoginProxy.getInstance().getLoginToken());
        assertEquals("1", RongIMClient.getInstance().getCurrentUserId());
        UserInfo me = RongIM.getInstance().getUserInfo("1");
        assertEquals("王老师", me.getName());
        // The portrait URI is the server's head-image base followed by the teacher's picture name.
        assertEquals(Contanst.IMAGE_URL_HEAD + "t1.png", me.getPortraitUri().toString());
        LoginJobsTest.waitForPicture(icon, before);
    }

    @Test
    public void homeDropsAStoredLoginTheServerRefuses() {
        JobSupport.login();
        // A wrong stored password makes the automatic login fail on the server.
        LoginProxy.getInstance().setLoginPassword("changed");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(a::isFinishing);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The clear-task flags leave the login screen as the only screen in the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("reLogin", login.getStringExtra("reLogin"));
        assertEquals("账号或密码错误", toast());
        assertFalse(UserToken.getInstance().isLogin());
        // Both the login state and the stored token are cleared, the token to an empty string.
        assertEquals("", LoginProxy.getInstance().getLoginToken());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before login, these two tiles show a toast and open the login screen instead of their
        // own.
        for (int tile : new int[]{R.id.curriculum_manager_btn, R.id.rl_evaluation}) {
            a.findViewById(tile).performClick();
            assertEquals("请先登录", toast());
            assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        // The same activity is reused after login, so each tile decides what to open only when it
        // is tapped.
        JobSupport.login();
        Object[][] tiles = {{R.id.my_crriculum_btn, CurriculunActivity.class}, {R.id.class_name_btn, ClassNameActivity.class},
                {R.id.curriculum_manager_btn, CourseManagerActivity.class}, {R.id.rl_class_style, CourseStyleListActivity.class},
                {R.id.rl_teacher_info, TeacherInfoActivity.class}, {R.id.icon_iv, TeacherInfoActivity.class},
                {R.id.rl_evaluation, StudentEvaluateActivity.class}, {R.id.rl_setting, SettingActivity.class},
                {R.id.rl_suggest, SuggestActivity.class}};
        for (Object[] tile : tiles) {
            a.findViewById((Integer) tile[0]).performClick();
            Intent screen = started();
            assertEquals(((Class<?>) tile[1]).getName(), screen.getComponent().getClassName());
            // The intent's text is the failure message, naming any screen the manifest does not
            // declare.
            assertNotNull(screen.toString(), a.getPackageManager().resolveActivity(screen, 0));
            if (tile[1] == StudentEvaluateActivity.class) {
                // The evaluation tile asks for all courses with courseId "0".
                assertEquals("0", screen.getStringExtra("courseId"));
            }
        }
    }

    @Test
    public void settingsChecksTheVersionAndLogsOut() {
        JobSupport.login();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本 1.1", ((TextView) a.findViewById(R.id.setting_version_tv)).getText().toString());
        a.findViewById(R.id.setting_version_rl).performClick();
        // The version check reports the result as a toast once the server answers.
        waitUntil(() -> "已是最新版本".equals(toast()));
        a.findViewById(R.id.setting_logout_btn).performClick();
        // Logging out finishes settings and opens the login screen in a cleared task.
        waitUntil(a::isFinishing);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(UserToken.getInstance().isLogin());
        assertEquals("", LoginProxy.getInstance().getLoginToken());
    }

    @Test
    public void feedbackIsSent() {
        JobSupport.login();
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // An empty submit is refused at once, with no request sent.
        a.findViewById(R.id.suggest_submit_btn).performClick();
        assertEquals("请输入您的意见或建议", toast());
        ((EditText) a.findViewById(R.id.suggest_et)).setText("希望增加请假提醒");
        a.findViewById(R.id.suggest_submit_btn).performClick();
        // The screen finishes only once the server has accepted the feedback.
        waitUntil(a::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
    }
}
