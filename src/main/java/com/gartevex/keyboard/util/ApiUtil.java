/*
 * Builds one Retrofit client with a Gson converter and creates both service proxies from it once,
 * as static fields shared by all callers. checkIn sends its request as a JSON body; heartbeat
 * sends the uuid as a query parameter and expects no body back.
 */
package com.gartevex.keyboard.util;

import com.gartevex.keyboard.model.CheckInRequest;
import com.gartevex.keyboard.model.CheckInResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit services of the app's server.
 */
public class ApiUtil {
    private static final String BASE_URL = "https://service.example/";

    public interface Service {
        @POST("ime/checkIn")
        Call<CheckInResponse> checkIn(@Body CheckInRequest request);
    }

    public interface HeartbeatService {
        @POST("ime/heartbeat")
        Call<Void> heartbeat(@Query("uuid") String uuid);
    }

    private static final Retrofit sRetrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static final Service service = sRetrofit.create(Service.class);
    public static final HeartbeatService heartbeatService = sRetrofit.create(HeartbeatService.class);
}
