/*
 * Wraps the route price lookup. Each call builds a Retrofit client, sends the prices request
 * asynchronously and turns the outcome into exactly one call on the caller's listener.
 * NetworkClient posts answers to the main looper, so success and error both run on the main
 * thread.
 */
package com.galvotor.clickgasht.SetService;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvotor.clickgasht.Server.ApiInterface;
import com.galvotor.clickgasht.Server.NetworkClient;
import com.galvotor.clickgasht.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The booking calls of the app server, reported through their own callbacks.
 */
public class ApiService {

    Context context;

    public ApiService(Context context) {
        this.context = context;
    }

    /**
     * The prices of each car category for the route; error() on a failed call or an error answer.
     */
    public void ListPrices(String origin, String destination, ResponsePrices responsePrices) {
        ApiInterface apiInterface = NetworkClient.getRetrofit().create(ApiInterface.class);
        apiInterface.prices(origin, destination).enqueue(new Callback<ServerData.PriceResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerData.PriceResponse> call, @NonNull Response<ServerData.PriceResponse> response) {
                // A non-2xx status and a missing body both go to error(), so success() always gets
                // a non-null PriceResponse, though its prices list may still be null.
                if (response.isSuccessful() && response.body() != null) {
                    responsePrices.success(response.body());
                } else {
                    responsePrices.error();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServerData.PriceResponse> call, @NonNull Throwable t) {
                responsePrices.error();
            }
        });
    }

    public interface ResponsePrices {
        void success(ServerData.PriceResponse data);

        void error();
    }
}
