/*
 * Declares the app backend's form-encoded POST endpoints, and Retrofit builds an implementation
 * from these annotations when retrofit.create is called. Each method sends its map entries as form
 * fields and returns a Call whose body arrives as a raw String. The builders in
 * SelfviewApplication register only the scalars converter, so the caller must parse that string,
 * for example as JSON.
 */
package com.lorlelix.util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root and drops any path
 * in the base URL. This lets the same interface serve both the fixed host and the host built from
 * the stored school code.
 */
public interface RetrofitService {
    @FormUrlEncoded //이 어노테이션을 달지 않으면 FormUrlencoded로 보낼 수 없다.
    @POST("/ajax/app.getsetinfo.ajax.php")
    Call<String> makeAnswerSet(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/app.loadcategory.ajax.php")
    Call<String> getCategory(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/app.loadhomeworkdetail.ajax.php")
    Call<String> getAssignmentDetails(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/interview3/ajax/submit_homework.ajax.php")
    Call<String> submitAssignment(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/app.studychange.ajax.php")
    Call<String> changeSchoolMajor(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/app.gcamodify.ajax.php")
    Call<String> changeGrade(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ai/ajax/requestno.ajax.php")
    Call<String> getAiNumber(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/app.homeworkcancel.ajax.php")
    Call<String> cancelSubmission(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/admin/ajax/load_studylist.ajax.php")
    Call<String> getListSchoolMajor(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/interview3/ajax/tendency_save.html")
    Call<String> saveInclination(@FieldMap HashMap<String, Object> params);

    /**
     * SelfviewApplication sends uniqueid, userseq, deviceid and type here. Retrofit rejects a null
     * field value, so the request cannot be built unless every stored value is present.
     */
    @FormUrlEncoded //이 어노테이션을 달지 않으면 FormUrlencoded로 보낼 수 없다.
    @POST("/ajax/deviceid_add.ajax.php")
    Call<String> registerPushID(@FieldMap HashMap<String, Object> params);

    /**
     * Called with appname and ostype; the caller reads a version field from the JSON reply.
     */
    @FormUrlEncoded //이 어노테이션을 달지 않으면 FormUrlencoded로 보낼 수 없다.
    @POST("/ajax/load_appversioninfo.ajax.php")
    Call<String> getAppVer(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/interview3/ajax/get_homeworkinfo.ajax.php")
    Call<String> getListAssignmentGame(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/interview/ajax/load_baseability.ajax.php")
    Call<String> loadBaseAbility(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/load_publicinterviewroomlist.ajax.php")
    Call<String> getInterviewClassroomList(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ajax/app.is_publicinterviewroom.ajax.php")
    Call<String> isPublicInterviewroomSetting(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/game/ajax/app.load_gameresult.ajax.php")
    Call<String> getGameResult(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/ir/mobile/my.ajax.php")
    Call<String> getInterviewRoomListDetail(@FieldMap HashMap<String, Object> params);
}
