/*
 * Declares the survey server's endpoints, which Retrofit resolves against the base URL set in
 * RequestHandler. Four are form-encoded POSTs whose field names must match what the server reads,
 * and one GET takes its full URL at call time. The return type decides parsing: JsonElement leaves
 * shape checks to RequestHandler, and List<String> expects a JSON array of strings.
 */
package com.jalbedor.network;

import com.google.gson.JsonElement;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface Webservice {
    /**
     * Int parameters are sent as their decimal text, and each field name must match the server's
     * spelling exactly.
     */
    @FormUrlEncoded
    @POST("eszkoz-install")
    Call<List<String>> deviceRegistration(@Field("eszkoz_azonosito") String deviceId,
                                         @Field("sorozatszam") String serialNumber,
                                         @Field("mac_cim") String macId,
                                         @Field("felbontas") String resolution,
                                         @Field("dpi") int dpi,
                                         @Field("api_verzio") int apiVersion,
                                         @Field("telepites_azonosito") String appId,
                                         @Field("modell") String model);

    @FormUrlEncoded
    @POST("kerdoiv-sel")
    Call<JsonElement> getSurvey(@Field("eszkoz_azonosito") String deviceID);

    @GET
    Call<ResponseBody> downloadFile(@Url String file);

    @FormUrlEncoded
    @POST("jelentes-new")
    Call<List<String>> makeReport(@Field("jelentes") String report);

    @FormUrlEncoded
    @POST("vezerles-sel")
    Call<JsonElement> keepAlive(@Field("eszkoz_azonosito") String deviceId);
}
