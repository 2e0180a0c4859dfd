package com.prirevio.kedai.kedaiguanjiateacher.utils;

import com.prirevio.kedai.kedaiguanjiateacher.contants.Contanst;

import java.util.regex.Pattern;

public class StringUtils {

    // Mainland mobile number: 11 digits, "1" then 3-9.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Full address of a server image name: image host + name + suffix.
     */
    public static String buildImageUrl(String name) {
        return Contanst.IMAGE_URL_HEAD + name + Contanst.IMAGE_URL_FOOT;
    }

    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
