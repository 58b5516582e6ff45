/*
 * Fetches the city names from the server and caches them in a static field that every caller
 * shares. The caller learns the outcome only through CityCallback; hasData and getCities then read
 * the cache synchronously.
 */
package com.galvotor.clickgasht.SetService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvotor.clickgasht.Server.ApiInterface;
import com.galvotor.clickgasht.Server.NetworkClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets the city list from the app server and keeps it for the city pickers.
 */
public class CityRepository {

    /**
     * Stays null until a successful response arrives; a failed load leaves any earlier list in
     * place.
     */
    private static List<String> cities;

    public static void loadCities(Context context, CityCallback callback) {
        ApiInterface apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
        apiInterface.cities().enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(@NonNull Call<List<String>> call, @NonNull Response<List<String>> response) {
                // A success status with a null body counts as an error, so a response never sets
                // the cache to null.
                if (response.isSuccessful() && response.body() != null) {
                    cities = response.body();
                    callback.onSuccess(cities);
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<String>> call, @NonNull Throwable t) {
                callback.onError();
            }
        });
    }

    public static boolean hasData() {
        return cities != null;
    }

    public static List<String> getCities() {
        return cities;
    }

    public interface CityCallback {
        void onSuccess(List<String> cities);

        void onError();
    }
}
