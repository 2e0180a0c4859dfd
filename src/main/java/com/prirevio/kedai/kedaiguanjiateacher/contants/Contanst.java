/*
 * Constants for the whole app: a version string and the image URL prefix, which the kedai.server
 * system property can override.
 */
package com.prirevio.kedai.kedaiguanjiateacher.contants;

public class Contanst {
    //当前的版本
    public static final String VERSION_STRING = "1.1";

    /**
     * 阿里云上传图片的路径
     */
    public static final String IMAGE_URL_HEAD = System.getProperty("kedai.server", "http://images.example/");
    public static final String IMAGE_URL_FOOT = "";
}
