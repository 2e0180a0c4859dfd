/*
 * Declares the app's server calls as a Retrofit interface: each method names a path from
 * RequestTags, how the request is encoded, and the response type it emits through an RxJava
 * Observable. RetrofitFactory builds two implementations of this same interface over one HTTP
 * client, and they differ only in their response Gson. So JsonBaseResp replies are flattened by
 * JsonResultDeserializer only when the caller uses getJsonRequestInstance, while getInstance sends
 * ResponseResult types through StringResultDeserializer. The Observables fit RxSchedulers.io_main
 * for threading and a RequestCallback, which sorts replies by their code field.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.EvaluationStudentCompleteListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetClassStudentListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseStyleListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCourseStylePicResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetCurriclumResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetForStudentEvaluateListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetForTeacherEvaluateListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetImageResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetRongYunGroupMember;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetRongyunGrouptListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetRongyunUserInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallDetailInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachCallResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTeachInfoResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetTokenListResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.GetUserModelResp;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RequestService {

    /**
     * Posts account and password as form fields to LOGIN_URL and parses the reply as
     * GetUserModelResp. Both values are sent exactly as given, and a null one is left out rather
     * than sent empty. The converter that applies depends on which RetrofitFactory instance the
     * caller took, not on this declaration.
     */
    @FormUrlEncoded
    @POST(RequestTags.LOGIN_URL)
    Observable<GetUserModelResp> loginData(@Field("account") String account, @Field("password") String password);

    /**
     * Posts the user id as a form field written as decimal text, so an id of 42 is sent as
     * userId=42. The reply is a JsonBaseResp, and only getJsonRequestInstance's Gson registers
     * JsonResultDeserializer, which turns its data into a string.
     */
    @FormUrlEncoded
    @POST(RequestTags.LOGIN_OUT_URL)
    Observable<JsonBaseResp> loginOut(@Field("userId") int id);

    //每日课程查询
    @FormUrlEncoded
    @POST(RequestTags.CURRULUMS_URL)
    Observable<GetCurriclumResp> currilumData(@Field("userId") String id);

    //修改密码获取验证码
    @FormUrlEncoded
    @POST(RequestTags.GET_VERIFICATIONCODE_URL)
    Observable<JsonBaseResp> forgetPasswordGetCode(@Field("phone") String phone);

    //修改密码获取手机号的唯一性判断
    @FormUrlEncoded
    @POST(RequestTags.FIND_PASSWORD_PHONE_URL)
    Observable<JsonBaseResp> verificationUser(@Field("phone") String phone);

    //修改密码提交按钮
    @FormUrlEncoded
    @POST(RequestTags.COMMIT_NEW_PASSWORD_URL)
    Observable<JsonBaseResp> changePasswordData(@Field("phone") String phone, @Field("password") String password,@Field("verifyCode") String verifyCode);

    //图片上传
    @Multipart
    @POST(RequestTags.PIC_COMMIT_URL)
    Observable<GetImageResp> getPhoto(@Part MultipartBody.Part part);

    //点名信息上传
    @POST(RequestTags.CLASS_CALL_COMMIT_URL)
    Observable<JsonBaseResp> classCallCommit(@Body RequestBody body);

    //点名获取
    @FormUrlEncoded
    @POST(RequestTags.CLASS_TEACH_CALL_URL)
    Observable<GetTeachCallResp> geTeachCallInfo(@Field("id") String id, @Field("day") String day,@Field("courseDate") String courseDate);

    //课程老师查询
    @FormUrlEncoded
    @POST(RequestTags.GET_TEACHER_INFO_URL)
    Observable<GetTeachInfoResp> getTeachInfo(@Field("id") String id);

    //教师信息上传修改
    @FormUrlEncoded
    @POST(RequestTags.UPDATE_TEACHER_INFO_URL)
    Observable<JsonBaseResp> updateTeachInfo(@Field("id") String id,
                                             @Field("name") String name,
                                             @Field("avatar") String avatar,
                                             @Field("sex") int sex,
                                             @Field("teachAge") String teachAge,
                                             @Field("experience") String experience,
                                             @Field("honor") String honor,
                                             @Field("photoAlbum") String photoAlbum,
                                             @Field("diplomas") String diplomas,
                                             @Field("introduction") String introduction,
                                             @Field("detailsId") String detailsId);

    //添加课堂风貌
    @FormUrlEncoded
    @POST(RequestTags.ADD_COURSE_STYLE_Picture_URL)
    Observable<JsonBaseResp> addCourseStyleMPic(@Field("courseId") String courseId,
                                                @Field("userId") String userId,
                                                @Field("detailPicture") String detailPic,
                                                @Field("classesTime") String classesTime,
                                                @Field("description") String description);

    //课堂风貌图片修改
    @FormUrlEncoded
    @POST(RequestTags.GET_COURSE_STYLE_ModifyPicture_URL)
    Observable<GetCourseStyleListResp> getCourseStyleModifyPic(@Field("photoId") String pictureId,
                                                               @Field("detailPicture") String detailPicture);

    //点名内容查看
    @FormUrlEncoded
    @POST(RequestTags.CLASS_TEACH_CALL_DETAIL_URL)
    Observable<GetTeachCallDetailInfoResp> geTeachCallDetailInfo(@Field("id") int id, @Field("courseDate") String courseDate, @Field("courseType") String courseType, @Field("rollCall") String rollCall);


    //课堂直播班点名修改
    @POST(RequestTags.CLASS_CALL_UPDATE_URL)
    Observable<JsonBaseResp> classCallUpdate(@Body RequestBody body);

    //课堂风貌图片获取
    @FormUrlEncoded
    @POST(RequestTags.GET_COURSE_STYLE_Picture_URL)
    Observable<GetCourseStylePicResp> getCourseStylePic(@Field("courseId") String courseId, @Field("pageNumber") int pageNumber);


    //课程直播班列表查看
    @FormUrlEncoded
    @POST(RequestTags.GET_COURSE_LIST_URL)
    Observable<GetCourseListResp> getCourseList(@Field("id") String id, @Field("pageNumber") String pageNumber);

    //课堂直播班课堂风貌列表查看
    @FormUrlEncoded
    @POST(RequestTags.GET_COURSE_STYLE_LIST_URL)
    Observable<GetCourseStyleListResp> getCourseStyleList(@Field("courseId") String courseId);


    //用户意见反馈
    @FormUrlEncoded
    @POST(RequestTags.SUGGEST_URL)
    Observable<JsonBaseResp> suggest(@Field("phone") String phone, @Field("details") String details, @Field("userId") String userId);


    //学员首页点评查看
    @FormUrlEncoded
    @POST(RequestTags.GET_FOR_STUDENT_EVALUATE_URL)
    Observable<GetForStudentEvaluateListResp> getForStudentEvaluate(@Field("courseId") String courseId);

    //学员首页点评提交
    @FormUrlEncoded
    @POST(RequestTags.GET_FOR_EVALUATE_STUDENT_URL)
    Observable<JsonBaseResp> SubmitForStudentEvaluate(@Field("teacherId") String teacherId,
                                                      @Field("studentId") String studentId,
                                                      @Field("courseId") String courseId,
                                                      @Field("evaluationId") long[] evaluationId,
                                                      @Field("status") int[] status,
                                                      @Field("name") String name,
                                                      @Field("comment") String comment);

    //课程直播班-->点评（教师）
    @FormUrlEncoded
    @POST(RequestTags.GET_FOR_TEACHER_EVALUATE_URL)
    Observable<GetForTeacherEvaluateListResp> getForTeachEvaluate(@Field("courseId") String courseId, @Field("userId") String userId,@Field("pageNumber") int pageNumber);

    //课堂直播班列表内部点名的教员课堂风貌列表评价
    @FormUrlEncoded
    @POST(RequestTags.GET_FOR_EVALUATE_STUDENT_COMPLETE_URL)
    Observable<EvaluationStudentCompleteListResp> getForStudentEvaluateComplete(@Field("courseId") String courseId,@Field("studentId") String studentId);

    //获取课堂内学生名单
    @FormUrlEncoded
    @POST(RequestTags.GET_STUDENTE_URL)
    Observable<GetClassStudentListResp> getClassStudentList(@Field("id") String id);

    //版本更新
    @FormUrlEncoded
    @POST(RequestTags.VERSION_UPDATE_URL)
    Observable<JsonBaseResp> versionUpdate(@Field("version") String version);

    //融云token
    @FormUrlEncoded
    @POST(RequestTags.RONGYUN_TOKEN)
    Observable<GetTokenListResp> getToken(@Field("userId") String userId);

    //融云个人信息
    @FormUrlEncoded
    @POST(RequestTags.RONGYUN_UserInfo)
    Observable<GetRongyunUserInfoResp> getRongyunInfo(@Field("userId") String userId);

    //融云群组列表
    @FormUrlEncoded
    @POST(RequestTags.RONGYUN_GROUPLIST)
    Observable<GetRongyunGrouptListResp> getRongYunGroupLIST(@Field("userId") String userId);

    //融云群组成员列表
    @FormUrlEncoded
    @POST(RequestTags.RONGYUN_GROUPMEMBER)
    Observable<GetRongYunGroupMember> getRongYunGroupMember(@Field("groupId") String groupId);

    //融云公告发布
    @FormUrlEncoded
    @POST(RequestTags.RONGYUN_GROUP_NOTICE)
    Observable<JsonBaseResp> modifyRongYunGroupNotice(@Field("groupId") String groupId, @Field("notice") String notice);
}
