/*
 * Declares the app server's Retrofit endpoints as relative paths: version check, token check,
 * register, login, code activation, route prices and the city list. The form-encoded POSTs send
 * their @Field arguments in the request body, and the GETs put their @Query arguments in the URL.
 * checkToken sends its first argument as the Authorization header.
 */
package com.galvotor.clickgasht.Server;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app server's endpoints; the base address comes from NetworkClient.
 */
public interface ApiInterface {

    @GET("version")
    Call<ServerData.Update> checkVersion(@Query("version") String version);

    @GET("check_token")
    Call<String> checkToken(@Header("Authorization") String authorization, @Query("app") String app);

    @FormUrlEncoded
    @POST("register")
    Call<ServerData.register> register(@Field("name") String name, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("login")
    Call<ServerData.login> login(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("active_code")
    Call<ServerData.activeCode> activeCode(@Field("active_code") String active_code, @Field("id_user") String id_user);

    @GET("prices")
    Call<ServerData.PriceResponse> prices(@Query("origin") String origin, @Query("destination") String destination);

    @GET("cities")
    Call<List<String>> cities();
}
