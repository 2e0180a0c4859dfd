/*
 * Keeps the current UserModel in memory for the whole process and reports login state from the
 * password stored through LoginProxy. LoginProxy.init must run before isLogin, or the call fails
 * on a null instance.
 */
package com.prirevio.kedai.kedaiguanjiateacher.uinfo;

import android.content.Context;
import android.text.TextUtils;

public class UserToken {

    private Context context;

    private static UserToken instance;

    private UserModel userModel;

    public UserToken(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new UserToken(context.getApplicationContext());
        }
    }

    public static UserToken getInstance() {
        return instance;
    }

    // A stored password counts as being logged in.
    public boolean isLogin() {
        // TextUtils.isEmpty treats both null and "" as logged out.
        return !TextUtils.isEmpty(LoginProxy.getInstance().getLoginPassword());
    }

    public UserModel getUserModel() {
        if (userModel == null) {
            // This fresh model is not kept, so changes made to it are lost.
            return new UserModel();
        }
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

}
