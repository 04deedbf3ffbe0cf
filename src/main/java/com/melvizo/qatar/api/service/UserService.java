/*
 * Declares the account calls: login, registration, profile, contact, notifications, nationalities,
 * terms, password recovery, the offered app version and the Wi-Fi details. Bodies are User objects
 * sent as JSON, except for login.
 */
package com.melvizo.qatar.api.service;

import com.google.gson.JsonObject;
import com.melvizo.qatar.model.ApkVersion;
import com.melvizo.qatar.model.Nationality;
import com.melvizo.qatar.model.NotificationMessage;
import com.melvizo.qatar.model.Token;
import com.melvizo.qatar.model.User;
import com.melvizo.qatar.model.Wifi;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    /**
     * Login posts grant_type, username and password as form-encoded fields to the token path, not
     * as JSON, and answers with a Token.
     */
    @FormUrlEncoded
    @POST("token")
    Call<Token> userLogin(@Field("grant_type") String grantType, @Field("username") String username,
                          @Field("password") String password);

    @POST("api/User/Register")
    Call<User> userRegister(@Body User user);

    @GET("api/User/GetUserId")
    Call<User> getUserId(@Query("phoneNumber") String phoneNumber, @Query("password") String password);

    @GET("api/User/GetUserDetails")
    Call<User> getUserDetailsByUserId(@Query("userId") int userId);

    @POST("api/User/SaveUserProfile")
    Call<User> saveUserProfile(@Body User user);

    @POST("api/User/ContactUs")
    Call<User> contactUsByUser(@Body User user);

    @GET("api/User/GetNotifications")
    Call<ArrayList<NotificationMessage>> getNotification(@Query("barCode") String barcode);

    @GET("api/User/GetNationalities")
    Call<ArrayList<Nationality>> getNationalities();

    /**
     * Terms come back as a raw JsonObject, not mapped to a model.
     */
    @GET("api/User/GetTermsAndConditions")
    Call<JsonObject> getTermsAndConditions();

    /**
     * Both password calls answer with Void, so success shows only in the HTTP status.
     */
    @POST("api/User/ForgotPassword")
    Call<Void> forgotPassword(@Body User user);

    @POST("api/User/ResetPassword")
    Call<Void> resetPassword(@Body User user);

    /**
     * A list of ApkVersion, each carrying a version string and a force-update flag.
     */
    @GET("api/User/GetApkVersion")
    Call<ArrayList<ApkVersion>> getApkVersion();

    @GET("api/User/GetWifiDetails")
    Call<Wifi> getWifiDetails();
}
