/*
 * Static helpers that read and write the login name, token, password and a user JSON string. Each
 * value is passed to SharedPrefrenceUtil under the AUTO_LOGIN group name with its own key
 * constant. Callers supply the Context, and for most getters the fallback value too. LoginProxy
 * and UserToken reach these through the same keys, so a value written by any caller is seen by the
 * others.
 */
package com.prirevio.kedai.kedaiguanjiateacher.uinfo;

import android.content.Context;

import com.prirevio.kedai.kedaiguanjiateacher.utils.SharedPrefrenceUtil;

public class LoginUtil {

    public static final String LOGIN_USER_INFO_SHARE = "login_user_json";

    /**
     * Group name shared by every accessor below, so all values live together.
     */
    public static final String AUTO_LOGIN = "KDGJ." + "AUTO_LOGIN";

    /**
     * Key under which the login name is stored, though it is named mobile.
     */
    public static final String LOGIN_MOBILE = "mobile";

    public static final String LOGIN_PASSWORD = "password";

    public static final String LOGIN_STATE = "login_state";

    public static final String LOGIN_TOKEN = "login_token";

    /**
     * defValue is handed to SharedPrefrenceUtil as the fallback for a missing entry.
     */
    public static String getLoginName(Context context, String defValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context,
                AUTO_LOGIN, LOGIN_MOBILE, defValue);
    }

    public static void setLoginName(Context context, String name) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN,
                LOGIN_MOBILE, name);
    }

    public static String getLoginToken(Context context, String defValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context,
                AUTO_LOGIN, LOGIN_TOKEN, defValue);
    }

    public static void setLoginToken(Context context, String token) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN,
                LOGIN_TOKEN, token);
    }

    public static String getLoginPassword(Context context, String defValue) {
        return SharedPrefrenceUtil.getSharedPreferences(context,
                AUTO_LOGIN, LOGIN_PASSWORD, defValue);
    }

    public static void setLoginPassword(Context context, String pass) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN,
                LOGIN_PASSWORD, pass);
    }

    /**
     * Unlike the other getters, the fallback here is fixed to an empty string.
     */
    public static String getLoginUserJson(Context context) {
        return SharedPrefrenceUtil.getSharedPreferences(context,
                AUTO_LOGIN, LOGIN_USER_INFO_SHARE, "");
    }

    /**
     * Uses the same group, so the JSON sits beside the name, token and password.
     */
    public static void setLoginUserJson(Context context, String userJson) {
        SharedPrefrenceUtil.setSharedPreferences(context, AUTO_LOGIN,
                LOGIN_USER_INFO_SHARE, userJson);
    }
}
