package com.galvotor.clickgasht.Server;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client of the app server. The address is the system property
 * clickgasht.server, by default this machine.
 */
public class NetworkClient {

    public static Retrofit getRetrofit() {
        // Retrofit requires the base URL to end in "/", so clickgasht.server must too. A new
        // client is built on every call.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("clickgasht.server", "http://localhost:8080/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callbacks on the main thread, as on a phone.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
