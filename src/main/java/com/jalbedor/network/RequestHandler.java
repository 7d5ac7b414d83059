/*
 * Builds one Retrofit client over a static OkHttp builder and issues the app's calls to the survey
 * server. getInstance creates the handler lazily. The constructor sets a lenient Gson converter,
 * an optional Basic Authorization interceptor controlled by BuildConfig.basicAuth, and long
 * timeouts, then creates the Webservice proxy. deviceRegistration is asynchronous and reports
 * through the given Callback. getSurvey, downloadFile, makeReport and keepAlavie block with
 * execute and turn the exceptions they catch into null, false or an empty array.
 */
package com.jalbedor.network;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.jalbedor.BuildConfig;
import com.jalbedor.manager.SettingsManager;
import com.jalbedor.util.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestHandler {

    /**
     * Proxy created once in the constructor; every request method below goes through it.
     */
    public final Webservice service;

    /**
     * Static, so settings applied by any constructor run stay on the builder for later ones.
     */
    public static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    public static RequestHandler requestHandler;

    /**
     * Returns the cached handler, building it on first use, so later callers reuse the same client
     * and proxy.
     */
    public static RequestHandler getInstance() {
        if (requestHandler != null) {
            return requestHandler;
        }
        requestHandler = new RequestHandler();
        return requestHandler;
    }


    public RequestHandler() {
        // Lenient parsing lets the converter accept JSON that a strict reader would reject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The base URL comes from the survey.baseUrl system property, with the built-in address
        // used when it is unset; Retrofit requires it to end with a slash.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("survey.baseUrl", "https://test.survey-host.example/webszerviz/"))
                .addConverterFactory(GsonConverterFactory.create(gson));

        // Without this flag, requests go out with no Authorization header.
        if (BuildConfig.basicAuth) {
            Interceptor interceptor = new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();

                    String userName = "USERNAME";
                    String password = "PASSWORD";

                    String credentials = userName + ":" + password;
                    // NO_WRAP keeps the Base64 output on one line, since a line break inside a
                    // header value would corrupt it.
                    final String basic =
                            "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                    // header() replaces any existing Authorization header rather than adding a
                    // second one.
                    Request.Builder requestBuilder = request.newBuilder()
                            .header("Authorization", basic);
                    request = requestBuilder.build();
                    Response response = chain.proceed(request);

                    return response;
                }

            };

            if (!httpClient.interceptors().contains(interceptor)) {
                httpClient.addInterceptor(interceptor);
            }
        }

        // Connect may wait 10 minutes and reads or writes 5, so a blocking call below can hold its
        // thread that long before an IOException.
        httpClient.connectTimeout(10, TimeUnit.MINUTES);
        httpClient.readTimeout(5, TimeUnit.MINUTES);
        httpClient.writeTimeout(5, TimeUnit.MINUTES);

        builder.client(httpClient.build());

        Retrofit retrofit = builder.build();
        service = retrofit.create(Webservice.class);

    }

    /**
     * Sends device details as form fields: resolution, density dpi, SDK level, serial and MAC from
     * DeviceUtil, SettingsManager.instanceId and brand plus model; the result arrives on
     * Retrofit's callback executor.
     */
    public void deviceRegistration(Context context, String deviceId, String token, final Callback<List<String>> callback) {
        //resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Resolution is built as width, "x", height in pixels, so a 1920 by 1080 display gives
        // "1920x1080".
        String resolution = Integer.toString(displayMetrics.widthPixels);
        resolution = resolution.concat("x");
        resolution = resolution.concat(Integer.toString(displayMetrics.heightPixels));
        //serialnumber
        String serialNumber = DeviceUtil.getSerial();

        //deviceRegistration call
        Call<List<String>> deviceRegistration = service.deviceRegistration(
                deviceId,
                serialNumber,
                DeviceUtil.getMacAddress(),
                resolution,
                displayMetrics.densityDpi,
                Build.VERSION.SDK_INT,
                SettingsManager.instanceId,
                Build.BRAND + " " + Build.MODEL);

        // Returns at once; success or failure arrives only through the callback.
        deviceRegistration.enqueue(callback);
    }

    /**
     * Blocking; an object body is the survey itself, while an array body is treated as an error
     * reply whose second element is wrapped, so [x, y] becomes {"error": y}.
     */
    public JsonObject getSurvey(String deviceID) {
        Call<JsonElement> surveyCall = service.getSurvey(deviceID);
        try {
            // body() is null for a non-2xx response, which falls through to return null.
            JsonElement result = surveyCall.execute().body();
            if (result != null) {
                if (result.isJsonObject()) {
                    return result.getAsJsonObject();
                } else if (result.isJsonArray()) {
                    JsonObject surveyError = new JsonObject();
                    surveyError.add("error", result.getAsJsonArray().get(1));
                    return surveyError;
                } else {
                    // Primitive or JSON-null bodies are only logged and yield null.
                    Log.d("Survey error", result.toString());
                }
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public ResponseBody downloadFile(String fileUrl) {
        Log.d("URL", fileUrl);
        Call<ResponseBody> downloadFile = service.downloadFile(fileUrl);
        try {
            return downloadFile.execute().body();
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    public boolean makeReport(JsonArray jsonArray) {
        Log.d("jsonArray", jsonArray.toString());
        // The whole array is sent as its JSON text in one form field.
        Call<List<String>> makeReport = service.makeReport(jsonArray.toString());
        try {
            List<String> result = makeReport.execute().body();
            // An empty, null or non-"OK" reply, or a caught exception, all give false, so callers
            // cannot tell a server refusal from a network failure.
            if (result != null && result.size() > 0) {
                if (result.get(0).equals("OK")) {
                    return true;
                } else {
                    Log.d("Survey error", result.toString());
                }
            }
        } catch (NullPointerException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Expects a reply shaped [status, payload]; ["OK", [a, b]] returns [a, b].
     */
    public JsonArray keepAlavie(String deviceId) {
        Call<JsonElement> keepAlive = service.keepAlive(deviceId);
        try {
            JsonElement result = keepAlive.execute().body();
            if (result != null && result.isJsonArray()) {
                Log.d("result", result.toString());
                // getAsString on a non-primitive first element throws IllegalStateException, which
                // is caught below and ends in the empty array.
                if (result.getAsJsonArray().get(0).getAsString().equals("OK")) {
                    return result.getAsJsonArray().get(1).getAsJsonArray();
                } else {
                    Log.d("result error", result.toString());
                }
            }
        } catch (NullPointerException | IllegalStateException | JsonIOException | IOException e) {
            e.printStackTrace();
        }

        // The empty array instead of null lets callers iterate the result without a null check.
        return new JsonArray();
    }
}
