/*
 * Robolectric tests that drive the login, forgotten-password, password-reset, token-expiry and
 * registration screens against the replacement server, then check toasts, started screens and the
 * LoginProxy and UserToken singletons. Each test begins from a reseeded server with no stored
 * login, so the seed account and password are valid. Helpers type into fields and tap buttons but
 * do not wait; server answers arrive on other threads, so the tests poll with waitUntil. started()
 * removes the next intent from the application's list, so each call uses up one started screen,
 * and the order of calls matters.
 */
package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.JsonResultDeserializer;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.StringResultDeserializer;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.ui.MainActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.home.teachinfo.TeacherInfoActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.CompleteInfomationActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.ForgetPasswordActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.ResetPasswordActivity;
import com.prirevio.kedai.kedaiguanjiateacher.ui.others.SuggestActivity;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.started;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.toast;
import static android.os.Looper.getMainLooper;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.ACCOUNT;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.PASSWORD;
import static com.prirevio.kedai.kedaiguanjiateacher.JobSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, reset the password with an SMS code, an expired token, complete the profile. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        // The app's singletons survive from one test to the next, so without this a token or user
        // model left by an earlier login would make a logged-out test start already logged in.
        JobSupport.freshServer();
    }

    /** Waits for Picasso to replace the view's picture; it hands decoded images over after a delay, so the clock runs. */
    static void waitForPicture(ImageView view, Object before) {
        // waitUntil idles the looper on its own, but Picasso posts its result with a delay;
        // idleFor moves the fake clock ahead 50 ms on each pass so that delayed post can run.
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The check is by identity, so a placeholder drawable that was already set before the
            // pick does not count as the new picture.
            return view.getDrawable() != null && view.getDrawable() != before;
        });
    }

    /**
     * started() takes the intent off the list, so the next call sees the following screen; if
     * nothing was started, getComponent is called on null and the test fails there.
     */
    private static void assertStarts(Class<?> screen) {
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    /** Types and taps on the login screen; returns it. */
    private static LoginActivity logIn(String account, String password) {
        // Each call builds a new login screen through create, start and resume, so a screen that
        // an earlier call finished does not affect this one.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_phone_et)).setText(account);
        ((EditText) a.findViewById(R.id.login_password_et)).setText(password);
        // Returns right after the click: empty-field checks toast at once, but a server answer has
        // to be waited for by the caller.
        a.findViewById(R.id.login_btn).performClick();
        return a;
    }

    @Test
    public void logInNeedsBothFieldsAndTheRightPassword() {
        // An empty field is refused before any request is sent, so the toast can be read with no
        // waiting.
        logIn("", PASSWORD);
        assertEquals("手机号码不能为空", toast());
        logIn(ACCOUNT, "");
        assertEquals("密码不能为空", toast());
        // A wrong password needs the server's answer, so the test polls for that message and then
        // checks the screen stayed open.
        LoginActivity a = logIn(ACCOUNT, "wrong1");
        waitUntil(() -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // A successful login finishes the screen, starts MainActivity and stores the name,
        // password, token and the seed teacher's user model.
        a = logIn(ACCOUNT, PASSWORD);
        waitUntil(a::isFinishing);
        assertStarts(MainActivity.class);
        assertEquals("王老师", UserToken.getInstance().getUserModel().getName());
        assertEquals(ACCOUNT, LoginProxy.getInstance().getLoginName());
        assertEquals(PASSWORD, LoginProxy.getInstance().getLoginPassword());
        assertFalse(LoginProxy.getInstance().getLoginToken().isEmpty());
    }

    @Test
    public void forgotPasswordTakesAMobileNumber() {
        // The forget button starts ForgetPasswordActivity; its intent is used to build that
        // screen.
        logIn("", "").findViewById(R.id.forget_password_btn).performClick();
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class, started()).setup().get();
        assertEquals("忘记密码", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        EditText phone = a.findViewById(R.id.phone_et);
        // Ten digits, one short of the eleven-digit account, so the format check refuses it and no
        // screen is started.
        phone.setText("1380000000");
        a.findViewById(R.id.next_btn).performClick();
        assertEquals("手机格式有误，检查格式", toast());
        a.findViewById(R.id.delete_iv).performClick();
        assertEquals("", phone.getText().toString());
        phone.setText(ACCOUNT);
        a.findViewById(R.id.next_btn).performClick();
        // The reset screen gets the typed number as the "phone" extra.
        Intent next = started();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ACCOUNT, next.getStringExtra("phone"));
    }

    /**
     * Builds the reset screen directly, with the same "phone" extra that the forgot-password
     * screen passes.
     */
    private static ResetPasswordActivity resetScreen(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("phone", phone);
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    /** Taps "send code"; the server prints the code on System.out (no SMS), read here. */
    private static String sendCode(ResetPasswordActivity a) {
        // The server prints the code instead of sending it, so System.out is captured; the finally
        // block puts it back even when waitUntil fails on a timeout.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        // The toast count is taken before the click; success and failure both show a toast, so a
        // rise in the count means the answer has arrived.
        int toasts = ShadowToast.shownToastCount();
        try {
            a.findViewById(R.id.send_code_btn).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.setOut(out);
        }
        // The code is the second number after "verification code"; with nothing printed (for
        // example an unknown phone) the method returns null.
        Matcher m = Pattern.compile("verification code \\d+ (\\d+)").matcher(printed.toString());
        return m.find() ? m.group(1) : null;
    }

    private static void submit(ResetPasswordActivity a, String code, String password, String again) {
        ((EditText) a.findViewById(R.id.code_et)).setText(code);
        ((EditText) a.findViewById(R.id.password_et)).setText(password);
        ((EditText) a.findViewById(R.id.again_password_et)).setText(again);
        a.findViewById(R.id.sure_btn).performClick();
    }

    @Test
    public void newPasswordWithSmsCodeLogsIn() {
        // The forgot-password screen is built first so the test can show later that a successful
        // reset finishes it too.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ResetPasswordActivity a = resetScreen(ACCOUNT);
        String code = sendCode(a);
        assertEquals("获取验证码成功", toast());
        TextView send = a.findViewById(R.id.send_code_btn);
        // After a code is sent, the button is made unclickable and counts down; waiting for
        // "剩余59秒" proves the countdown ticks.
        assertFalse(send.isClickable());
        waitUntil(() -> "剩余59秒".equals(send.getText().toString()));

        submit(a, "", "abcdef", "abcdef");
        assertEquals("验证码不能为空", toast());
        EditText password = a.findViewById(R.id.password_et), again = a.findViewById(R.id.again_password_et);
        // Five characters are too short; both password fields are cleared.
        submit(a, code, "abcde", "abcde");
        assertEquals("密码长度不能少于6位", toast());
        assertEquals("", password.getText().toString() + again.getText());
        // When the two passwords do not match, only the repeat field is cleared and the first one
        // is kept.
        submit(a, code, "abcdef", "abcdeg");
        assertEquals("两次密码输入不一致", toast());
        assertEquals("abcdef", password.getText().toString());
        assertEquals("", again.getText().toString());
        submit(a, code, "abcdef", "abcdef");
        waitUntil(a::isFinishing);
        assertEquals("修改密码成功", toast());
        assertTrue(forget.isFinishing());
        // A successful reset stores the new password in LoginProxy.
        assertEquals("abcdef", LoginProxy.getInstance().getLoginPassword());

        // The server now refuses the old password and accepts the new one.
        LoginActivity login = logIn(ACCOUNT, PASSWORD);
        waitUntil(() -> "账号或密码错误".equals(toast()));
        login = logIn(ACCOUNT, "abcdef");
        waitUntil(login::isFinishing);
        assertStarts(MainActivity.class);
    }

    @Test
    public void resetRefusesUnknownPhoneAndWrongCode() {
        // The server refuses a code for an unknown number; sendCode returns null here, and that
        // value is not used.
        sendCode(resetScreen("13700000000"));
        assertEquals("获取验证码失败", toast());
        ResetPasswordActivity a = resetScreen(ACCOUNT);
        sendCode(a);
        // "abc" is not the issued code, so only the server refuses it, and the test polls for that
        // answer.
        submit(a, "abc", "abcdef", "abcdef");
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
    }

    /** An answer whose "data" is null, as a call without payload gives, keeps its code and message in both envelopes. */
    @Test
    public void answerWithNullDataKeepsCodeAndMessage() {
        String answer = "{\"code\":3,\"msg\":\"验证码错误\",\"data\":null}";
        // JsonResultDeserializer is registered for the JsonBaseResp type hierarchy and
        // StringResultDeserializer for ResponseResult's, so each answer type is parsed by its own
        // deserializer from the same text.
        JsonBaseResp json = new GsonBuilder().registerTypeHierarchyAdapter(JsonBaseResp.class, new JsonResultDeserializer())
                .create().fromJson(answer, JsonBaseResp.class);
        assertEquals(3, json.getCode());
        assertEquals("验证码错误", json.getMessage());
        GetUserModelResp user = new GsonBuilder().registerTypeHierarchyAdapter(ResponseResult.class, new StringResultDeserializer())
                .create().fromJson(answer, GetUserModelResp.class);
        assertEquals(3, user.getCode());
        assertEquals("验证码错误", user.getMessage());
    }

    @Test
    public void expiredTokenSendsBackToLogin() {
        JobSupport.login();
        // Clears one more entry off the started list before the suggest screen runs, so the intent
        // read below comes from the token failure.
        started();
        BackendServer.reset(); // the server forgets every token it issued
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.suggest_et)).setText("建议");
        a.findViewById(R.id.suggest_submit_btn).performClick();
        // peek leaves the intent on the list, so started() below can still take it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told why it was opened through the "reLogin" extra, whose value is
        // compared exactly as the app sends it.
        assertEquals("tokenFaild", login.getStringExtra("reLogin"));
        assertEquals("用户信息过期，请重新登录", toast());
        assertEquals(1, ShadowToast.shownToastCount()); // the screen's own failure toast is not shown
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Expiry clears the login state: the token is empty, and the user model is kept but its
        // name is null.
        assertFalse(UserToken.getInstance().isLogin());
        assertEquals("", LoginProxy.getInstance().getLoginToken());
        assertEquals(null, UserToken.getInstance().getUserModel().getName());
    }

    @Test
    public void registerCompletesTheProfile() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(PASSWORD);
        // Register with both fields filled starts CompleteInfomationActivity, and its intent is
        // used to build that screen.
        login.findViewById(R.id.regist_btn).performClick();
        Intent intent = started();
        assertEquals(CompleteInfomationActivity.class.getName(), intent.getComponent().getClassName());
        CompleteInfomationActivity a = Robolectric.buildActivity(CompleteInfomationActivity.class, intent).setup().get();
        // The profile screen gets a token on its own, off the main thread, so the test polls until
        // LoginProxy holds one.
        waitUntil(() -> !LoginProxy.getInstance().getLoginToken().isEmpty());
        assertEquals(PASSWORD, LoginProxy.getInstance().getLoginPassword());
        assertEquals(ACCOUNT, ((TextView) a.findViewById(R.id.phone_tv)).getText().toString());

        ImageView icon = a.findViewById(R.id.user_icon);
        Object before = icon.getDrawable();
        a.findViewById(R.id.choose_icon_ll).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_lv);
        // Item 1 of the icon popup is the gallery choice; the next line checks that it asks for
        // ACTION_GET_CONTENT.
        shadowOf(items).performItemClick(1);
        Intent pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40×30 PNG is written to the cache so the picked file can be decoded when it comes
        // back as the result.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForPicture(icon, before);

        // A save the server refuses (no real name) shows its reason and stays.
        a.findViewById(R.id.open_btn).performClick();
        waitUntil(() -> "请填写真实姓名".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) a.findViewById(R.id.real_name_et)).setText("王芳");
        ((EditText) a.findViewById(R.id.teach_age_et)).setText("9");
        ((EditText) a.findViewById(R.id.curriculumVitae_Et)).setText("履历新");
        // Chooses the male option before saving; the profile screen checked later must show it in
        // base_yellow.
        a.findViewById(R.id.sex_man_tv).performClick();
        a.findViewById(R.id.open_btn).performClick();
        // A successful save starts the home screen, so the test waits for any started screen and
        // then checks which one it is.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("修改信息成功", toast());
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("王芳", UserToken.getInstance().getUserModel().getName()); // logged in again first
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitUntil(() -> "王芳".equals(JobSupport.text(home, R.id.name_tv)));

        // A new profile screen loads the saved values; it is ready once its loading dialog has
        // closed.
        TeacherInfoActivity info = Robolectric.buildActivity(TeacherInfoActivity.class).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("王芳 9", JobSupport.text(info, R.id.real_name_et) + " " + JobSupport.text(info, R.id.teach_age_et));
        assertEquals(info.getResources().getColor(R.color.base_yellow), ((TextView) info.findViewById(R.id.sex_man_tv)).getCurrentTextColor());
        // A name starting with "pic" shows the picked icon was uploaded and saved as the avatar.
        assertTrue(UserToken.getInstance().getUserModel().getAvatar().startsWith("pic"));
        info.findViewById(R.id.curriculumVitae_ll).performClick();
        assertEquals("履历新", started().getStringExtra("content"));
        info.findViewById(R.id.style_ll).performClick();
        assertEquals("a1.png", started().getStringExtra("ivString")); // life photos kept
    }
}
