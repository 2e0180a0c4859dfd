/*
 * Action strings for broadcasts sent across the app; each value is exactly the same text as its
 * field name.
 */
package com.prirevio.kedai.kedaiguanjiateacher.contants;

/**
 * Describe:全局广播常量
 */
public class BroadCastConstants {
    //修改账号成功后关闭所有忘记密码界面
    public static final String FINISH_FORGET_PASSWORD_ACTIVITY = "FINISH_FORGET_PASSWORD_ACTIVITY";
    public static final String UPDATE_HOME_IOCN = "UPDATE_HOME_IOCN";
    //上课点名更新数据
    public static final String UPDATE_NAME_CALL_UPDATE = "UPDATE_NAME_CALL_UPDATE";
    public static final String UPDATE_NAME_CALL_LIST = "UPDATE_NAME_CALL_LIST";

}
