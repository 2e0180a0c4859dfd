package com.prirevio.kedai.kedaiguanjiateacher;

import android.app.Activity;
import android.widget.EditText;

import com.prirevio.kedai.kedaiguanjiateacher.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: a fresh replacement server, a logged-in teacher, waiting for answers. */
public final class JobSupport {
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";

    private JobSupport() {
    }

    /** Reseeds the replacement server and forgets any stored login. */
    public static void freshServer() {
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("KDGJ.AUTO_LOGIN", 0).edit().clear().commit();
    }

    /** Logs the seed teacher in through the login screen, as a user does. */
    public static void login() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
    }

    /** Requests answer on RxJava's io thread and report on the main looper: idle it until done. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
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
