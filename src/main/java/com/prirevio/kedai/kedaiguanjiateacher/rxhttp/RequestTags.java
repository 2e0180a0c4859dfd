/*
 * Holds the server's base address and the relative endpoint paths that RequestService's
 * annotations name. The base comes from the kedai.server system property when it is set, and from
 * the built-in default otherwise. It is read once, when the class initializes, so a property set
 * later is seen by picNumCommitUrl but not by the base constant.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

public class RequestTags {

    //地址标识
    public static final String BASE_TAG_DEV = System.getProperty("kedai.server", "http://api.app-server.example/");//开发，设了 kedai.server 时用它


    public static final String LOGIN_URL = "/api/webSite/appteacher/homepage/login";  //登陆 

    public static final String GET_VERIFICATIONCODE_URL = "/api/webSite/appteacher/homepage/getverificationcode";  //修改密码获取短信验证码

    public static final String COMMIT_NEW_PASSWORD_URL = "/api/webSite/appteacher/homepage/uploginpsw";  //修改密码

    public static final String CURRULUMS_URL = "/api/webSite/appteacher/homepage/teacherschedule";  //课表信息获取

    public static final String PIC_COMMIT_URL = "/api/webSite/appteacher/homepage/webupload";  //图片提交

    public static final String CLASS_CALL_COMMIT_URL = "/api/webSite/appteacher/homepage/adteachcall"; //点名上传

    public static final String CLASS_CALL_UPDATE_URL = "/api/webSite/appteacher/homepage/upteachcall"; //点名内容修改

    public static final String CLASS_TEACH_CALL_URL = "/api/webSite/appteacher/homepage/teachcall"; //点名查询

    public static final String GET_TEACHER_INFO_URL = "/api/webSite/appteacher/homepage/teachinformation";  //教员信息维护

    public static final String UPDATE_TEACHER_INFO_URL = "/api/webSite/appteacher/homepage/upteach";  //教员信息修改

    public static final String ADD_COURSE_STYLE_Picture_URL = "/api/webSite/appteacher/homepage/addclassroomstyle"; //课堂直播班课堂风貌添加

    public static final String GET_COURSE_STYLE_ModifyPicture_URL = "/api/webSite/appteacher/homepage/modifyclassroomstyle";  //课堂直播班课堂风貌修改

    public static final String GET_COURSE_STYLE_Picture_URL = "/api/webSite/appteacher/homepage/classroomstylepicture";  //课堂直播班课堂风貌查看

    /**
     * No RequestService method uses this path; it is reached only through picNumCommitUrl as a
     * full address string.
     */
    public static final String PIC_NUM_COMMIT_URL = "/api/webSite/appteacher/homepage/webuploadbatch";  //图片批量提交

    //图片批量提交的完整地址：设了 kedai.server 时用它，否则用调用处给的主机
    public static String picNumCommitUrl(String host) {
        // Plain string concatenation, unlike Retrofit's resolution. With the property unset and a
        // host H, the result is H followed by the path, so an H ending in a slash gives a double
        // slash. The property is read again on every call.
        return System.getProperty("kedai.server", host) + PIC_NUM_COMMIT_URL;
    }

    public static final String CLASS_TEACH_CALL_DETAIL_URL = "/api/webSite/appteacher/homepage/teachcallinfor";  //点名内容查看

    public static final String GET_COURSE_LIST_URL = "/api/webSite/appteacher/homepage/getcourse";  //直播班列表查看

    public static final String GET_COURSE_STYLE_LIST_URL = "/api/webSite/appteacher/homepage/classroomstyle";  //课堂直播班课堂风貌列表查看

    public static final String GET_FOR_STUDENT_EVALUATE_URL = "/api/webSite/appteacher/homepage/studentevaluationinfo";  //研究与点评【学员 评价】新

    public static final String GET_FOR_EVALUATE_STUDENT_URL = "/api/webSite/appteacher/homepage/studentevaluation ";  //学员点评提交

    public static final String GET_FOR_TEACHER_EVALUATE_URL = "/api/webSite/appteacher/homepage/curriculumevaluation";  //点评（教师）新

    public static final String GET_FOR_EVALUATE_STUDENT_COMPLETE_URL = "/api/webSite/appteacher/homepage/studentevaluationscore";  //课堂直播班列表内部点名的教员课堂风貌列表评价

    public static final String GET_STUDENTE_URL="/api/webSite/appteacher/homepage/clazzstudent";  //获取直播课堂内学生列表

    public static final String VERSION_UPDATE_URL = "/api/webSite/appteacher/homepage/version";  //版本更新

    public static final String SUGGEST_URL = "/api/webSite/appteacher/homepage/suggest";  //用户意见反馈

    public static final  String FIND_PASSWORD_PHONE_URL="/api/webSite/appteacher/homepage/verificationpsw";    //修改密码前查询手机号的唯一性

    public static final  String LOGIN_OUT_URL="/api/webSite/appteacher/homepage/delogin";    //退出登陆


   //融云地址
    public static final  String RONGYUN_TOKEN="/api/webSite/approng/homepage/gettoken";    //获取rongyuntoken

    /**
     * These chat paths, like RONGYUN_TOKEN, sit under the approng prefix instead of appteacher,
     * yet they go through the same base address and service.
     */
    public static final  String RONGYUN_UserInfo="/api/webSite/approng/homepage/getuserInfo";    //获取rongyun用户信息

    public static final  String RONGYUN_GROUPLIST="/api/webSite/approng/homepage/getusergroup";    //获取rongyun群组列表信息

    public static final  String RONGYUN_GROUP_NOTICE="/api/webSite/approng/homepage/getusergroupnotice";    //融云公告信息

    public static final  String RONGYUN_GROUPMEMBER="/api/webSite/approng/homepage/getgroupmember";    //获取rongyun群组成员信息
}
