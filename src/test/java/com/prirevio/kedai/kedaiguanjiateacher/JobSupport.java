package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserToken;
import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import server.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: a fresh replacement server, a logged-in teacher, waiting for answers. */
public final class JobSupport {
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";
    private static final String SERVER = BackendServer.startShared();

    private JobSupport() {
    }

    /**
     * Reseeds the replacement server and forgets any stored login. The app's singletons outlive a
     * test (Robolectric keeps the class loader), so they are cleared through their own setters.
     */
    public static void freshServer() {
        BackendServer.reset();
        offline(false);
        LoginProxy.getInstance().setLoginToken("");
        LoginProxy.getInstance().setLoginName("");
        LoginProxy.getInstance().setLoginPassword("");
        UserToken.getInstance().setUserModel(null);
    }

    /** The network down (true) or back (false): the app's requests and picture uploads fail as unreachable. */
    public static void offline(boolean down) {
        System.setProperty(BackendServer.PROPERTY, down ? "http://127.0.0.1:1/" : SERVER);
        RxJavaPlugins.setOnObservableAssembly(!down ? null
                : o -> o.getClass().getName().startsWith("retrofit2.") ? Observable.error(new IOException("unreachable")) : o);
    }

    /** Logs the seed teacher in through the login screen, as a user does. */
    public static void login() {
        login(ACCOUNT, PASSWORD);
    }

    /** Logs a seed teacher in; the MainActivity start that the login makes is dropped. */
    public static void login(String account, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A small JPEG file, as a gallery holds it. */
    public static Uri picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /** Answers the several-picture picker that the screen started with the given pictures. */
    public static void pick(Activity activity, Uri... uris) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen started, taken off Robolectric's list of started activities. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Requests answer on RxJava's io thread and report on the main looper: idle it until done. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
