/*
 * Declares the app's server endpoints for Retrofit: settings, app list, notification token, login
 * and profile edits, uploads, likes, views, and video, category and home listings. Every method is
 * a POST, most form-encoded and the upload and profile ones multipart, and every one sends the
 * package name. ApiClient.getClient().create(ApiRest.class) builds the implementation, and each
 * method returns a Call that callers enqueue, as VideoListFragment does. Multipart methods take
 * the Accept and Authorization header values from the caller.
 */
package com.bravatec.videostatus.utils;

import com.bravatec.videostatus.models.AdsSettingModel;
import com.bravatec.videostatus.models.AppListModel;
import com.bravatec.videostatus.models.BtnSettingModel;
import com.bravatec.videostatus.models.CategoryModel;
import com.bravatec.videostatus.models.DataModel;
import com.bravatec.videostatus.models.GlobalSettingModel;
import com.bravatec.videostatus.models.HomeModel;
import com.bravatec.videostatus.models.LoginModel;
import com.bravatec.videostatus.models.MessageData;
import com.bravatec.videostatus.models.StoreVideoLike;
import com.bravatec.videostatus.models.UserVideoModel;
import com.bravatec.videostatus.models.VideoListModel;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiRest {

    @FormUrlEncoded
    @POST("settings")
    Call<GlobalSettingModel> getSetting(@Field("package_name") String pkg);

    @FormUrlEncoded
    @POST("ads_settings")
    Call<AdsSettingModel> getAdsSettings(@Field("package_name") String pkg);

    @FormUrlEncoded
    @POST("btn_settings")
    Call<BtnSettingModel> getBtnSettings(@Field("package_name") String pkg);

    /**
     * start and length are the paging offset and page size, sent as strings.
     */
    @FormUrlEncoded
    @POST("app/list")
    Call<AppListModel> getAppList(@Field("package_name") String pkg, @Field("start") String start, @Field("length") String length);

    /**
     * Registers a notification id against a device id.
     */
    @FormUrlEncoded
    @POST("token")
    Call<DataModel> setToken(@Field("package_name") String pkg, @Field("device_id") String device_id, @Field("notification_id") String notification_id);

    /**
     * Sends profile fields with a login type and secret id; the response is parsed as LoginModel.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginModel> userLogin(
            @Field("package_name") String pkg,
            @Field("login_type") String login_type,
            @Field("name") String name,
            @Field("username") String username,
            @Field("email") String email,
            @Field("mobile_no") String mobile_no,
            @Field("dob") String dob,
            @Field("gender") String gender,
            @Field("secret_id") String secret_id
    );

    @FormUrlEncoded
    @POST("user/videos")
    Call<UserVideoModel> getProfileVideo(@Field("package_name") String pkg);

    /**
     * Same endpoint as uploadVideo but returns the raw ResponseBody instead of a parsed
     * MessageData.
     */
    @Multipart
    @POST("videos/store")
    Call<ResponseBody> uploadVideos(
            @Header("Accept") String accept,
            @Header("Authorization") String authorization,
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part package_name,
            @Part MultipartBody.Part tags
    );

    @Multipart
    @POST("videos/store")
    Call<MessageData> uploadVideo(
            @Header("Accept") String accept,
            @Header("Authorization") String authorization,
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part package_name,
            @Part MultipartBody.Part tags
    );

    @FormUrlEncoded
    @POST("video/like")
    Call<StoreVideoLike> getVideoLike(@Field("package_name") String pkg, @Field("video_id") String video_id, @Field("device_id") String device_id, @Field("status") String status);

    @FormUrlEncoded
    @POST("video/view")
    Call<DataModel> setVideoView(@Field("package_name") String package_name, @Field("video_id") String video_id);

    /**
     * Same endpoint as editProfile, without the username part.
     */
    @Multipart
    @POST("user/edit")
    Call<MessageData> updateProfile(
            @Header("Accept") String accept,
            @Header("Authorization") String authorization,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part email,
            @Part MultipartBody.Part mobile_no,
            @Part MultipartBody.Part dob,
            @Part MultipartBody.Part gender,
            @Part MultipartBody.Part package_name
    );

    @Multipart
    @POST("user/edit")
    Call<MessageData> editProfile(
            @Header("Accept") String accept,
            @Header("Authorization") String authorization,
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part email,
            @Part MultipartBody.Part mobile_no,
            @Part MultipartBody.Part dob,
            @Part MultipartBody.Part gender,
            @Part MultipartBody.Part package_name,
            @Part MultipartBody.Part username
    );

    /**
     * Checks a login by type and secret id only, without profile fields.
     */
    @FormUrlEncoded
    @POST("check/login")
    Call<LoginModel> userLoginCheck(
            @Field("package_name") String pkg,
            @Field("login_type") String login_type,
            @Field("secret_id") String secret_id
    );

    @FormUrlEncoded
    @POST("videos/delete")
    Call<UserVideoModel> deleteVideo(@Field("package_name") String pkg, @Field("video_id") String video_id);

    /**
     * VideoListFragment sends startIndex, 50, an empty category, its video type as order_column,
     * its sort order as order_by and the device id as user_device.
     */
    @FormUrlEncoded
    @POST("videos")
    Call<VideoListModel> getVideoList(
            @Field("package_name") String pkg,
            @Field("start") String start,
            @Field("length") String length,
            @Field("category_id") String category_id,
            @Field("order_column") String order_column,
            @Field("order_by") String order_by,
            @Field("user_device") String user_device
    );

    /**
     * Takes no user_device field; VideoListFragment fills category, order column and order with
     * empty strings.
     */
    @FormUrlEncoded
    @POST("trending_video")
    Call<VideoListModel> getTrVideoList(
            @Field("package_name") String pkg,
            @Field("start") String start,
            @Field("length") String length,
            @Field("category_id") String category_id,
            @Field("order_column") String order_column,
            @Field("order_by") String order_by
    );

    /**
     * Same "videos" path as getVideoList with an extra device_id field beside user_device.
     */
    @FormUrlEncoded
    @POST("videos")
    Call<VideoListModel> getLikeVideoList(
            @Field("package_name") String pkg,
            @Field("start") String start,
            @Field("length") String length,
            @Field("category_id") String category_id,
            @Field("order_column") String order_column,
            @Field("order_by") String order_by,
            @Field("device_id") String device_id,
            @Field("user_device") String user_device
    );

    @FormUrlEncoded
    @POST("category")
    Call<CategoryModel> getCategoryList(
            @Field("package_name") String pkg
    );

    @FormUrlEncoded
    @POST("home")
    Call<HomeModel> getHomeList(@Field("package_name") String pkg);
}
