/*
 * Declares the Retrofit HTTP calls the app makes, each returning a Call that the caller runs
 * itself. Most calls take their full address through @Url. pushCrash and checkAppMD5 use fixed
 * relative paths, which Retrofit resolves against the base URL of the Retrofit instance that
 * builds this interface. Three calls also send a fixed User-Agent header.
 */
package com.telvolio.webapp.api;

import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.BaseMode;
import com.telvolio.webapp.modes.IpBean;
import com.telvolio.webapp.modes.UpdateMode;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServerAPI {

    String BASE_URL = "https://www.appserver.example";

    @Headers({
            "User-Agent:App android"//自定义头信息
    })
    @GET
    Call<AdveMode> getAdvInfo(@Url String url);

    /**
     * Returns the raw ResponseBody, so the caller reads and stores the bytes itself.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * FormUrlEncoded sends appid, version and mainurl as a form-encoded request body.
     */
    @FormUrlEncoded
    @Headers({
            "User-Agent:App android"//自定义头信息
    })
    @POST
    Call<UpdateMode> getUpdateInfo(@Url String url, @Field("appid") String appid,
                                   @Field("version") String version,
                                   @Field("mainurl") String mainurl);

    @GET
    Call<String> getUid(@Url String url);

    /**
     * Although this is a POST, every value goes in the query string, and the request has no body.
     */
    @POST("/port.php/Interface/ErrorLog")
    Call<String> pushCrash(@Query("appid") String appId,
                                  @Query("version") String version,
                                  @Query("systype") String sysType,
                                  @Query("sysversion") String sysVersion,
                                  @Query("devicetype") String deviceType,
                                  @Query("errtxt") String errTxt);


    /**
     * 获取APP md5值,确定APP是否改变请求
     */
    @Headers({
            "User-Agent:App android"//自定义头信息
    })
    @POST("/index.php?ctl=app_port&act=is_changed")
    Call<BaseMode> checkAppMD5(@Query("inid") String inid, @Query("md5_info") String md5_info);


    /**
     * Sends vno as the only form field of the request body.
     */
    @FormUrlEncoded
    @POST
    Call<IpBean> getFilterHosts(@Url String url,@Field("vno") String vno);
}
