/*
 * Keeps one process-wide object holding the application Context and forwards reads and writes of
 * the login name, token and password to LoginUtil. Each getter passes an empty string as the
 * fallback. init must run before getInstance, or getInstance returns null.
 */
package com.prirevio.kedai.kedaiguanjiateacher.uinfo;

import android.content.Context;

public class LoginProxy {

    /**
     * Stays null until init runs; getInstance hands it back unchecked.
     */
    private static LoginProxy instance;

    private Context context;

    private LoginProxy(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            // Only the first init creates the instance, and later Contexts are ignored; the
            // application Context keeps this long-lived object from holding an Activity.
            instance = new LoginProxy(context.getApplicationContext());
        }
    }

    public static LoginProxy getInstance() {
        return instance;
    }

    public String getLoginName() {
        return LoginUtil.getLoginName(context, "");
    }

    public void setLoginName(String loginName) {
        LoginUtil.setLoginName(context, loginName);
    }

    public String getLoginToken() {
        return LoginUtil.getLoginToken(context, "");
    }

    public void setLoginToken(String loginToken) {
        LoginUtil.setLoginToken(context, loginToken);
    }

    public String getLoginPassword() {
        return LoginUtil.getLoginPassword(context, "");
    }

    public void setLoginPassword(String password) {
        LoginUtil.setLoginPassword(context, password);
    }
}
