/*
 * Wraps three Retrofit calls of the sign-in flow (registration, login and activation-code check)
 * and two static input checks that show a toast when they reject input. Each network method builds
 * its service from NetworkClient's Retrofit instance, enqueues the call asynchronously and reports
 * back through ResponseBack. It reports success when the body says the step passed, or error with
 * either the server's own text or a fixed connection message. Register and Login pass the server's
 * user id onward, while CheckActiveCode stores the returned token and profile through InfoAction
 * and then reports success with an empty string.
 */
package com.galvotor.clickgasht.Auth;

import android.content.Context;

import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Action.InfoAction;
import com.galvotor.clickgasht.Server.ApiInterface;
import com.galvotor.clickgasht.Server.NetworkClient;
import com.galvotor.clickgasht.Server.ServerData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiAuth {

    Context context;
    /**
     * Built from the constructor's context; CheckActiveCode is the only method here that writes to
     * it.
     */
    InfoAction infoAction;
    public ApiAuth(Context context){
        this.context=context;
        infoAction=new InfoAction(context);
    }

    /**
     * An auth field of exactly "ok" yields success with getId_user, and any other auth value
     * yields error with getError. A non-2xx status or a transport failure yields the fixed
     * connection message instead.
     */
    public void Register(String name,String mobile,ResponseBack responseBack){
        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<ServerData.register>call=apiInterface.register(name,mobile);
        Callback<ServerData.register>callback=new Callback<ServerData.register>() {
            @Override
            public void onResponse(Call<ServerData.register> call, Response<ServerData.register> response) {
                if (response.isSuccessful()){
                    String auth=response.body().getAuth();
                    if (auth.equals("ok")){
                        String id_user=response.body().getId_user();

                        responseBack.success(id_user);
                    }else {
                        String error=response.body().getError();
                        responseBack.error(error);
                    }
                }else {
                    responseBack.error("خطا در اتصال با سرور بار دیگر تلاش فرمایید");
                }
            }

            @Override
            public void onFailure(Call<ServerData.register> call, Throwable t) {
                responseBack.error("خطا در اتصال با سرور بار دیگر تلاش فرمایید");
            }
        };
        // enqueue returns at once and the callback runs later (on Android, Retrofit delivers it on
        // the main thread), so no result is known when Register returns.
        call.enqueue(callback);
    }
    /**
     * Follows the same pattern as Register but is keyed only by mobile; the id it returns on
     * success is the id_user that CheckActiveCode later sends.
     */
    public void Login(String mobile,ResponseBack responseBack){
        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        Call<ServerData.login>call=apiInterface.login(mobile);
        Callback<ServerData.login>callback=new Callback<ServerData.login>() {
            @Override
            public void onResponse(Call<ServerData.login> call, Response<ServerData.login> response) {
                if (response.isSuccessful()){
                    String auth=response.body().getAuth();
                    if (auth.equals("ok")){
                        String id_user=response.body().getId_user();
                        responseBack.success(id_user);
                    }else {
                        String error=response.body().getError();
                        responseBack.error(error);
                    }
                }else {
                    responseBack.error("خطا در اتصال با سرور بار دیگر تلاش فرمایید");
                }
            }

            @Override
            public void onFailure(Call<ServerData.login> call, Throwable t) {
                responseBack.error("خطا در اتصال با سرور بار دیگر تلاش فرمایید");
            }
        };
        call.enqueue(callback);
    }
    public void CheckActiveCode(String id_user,String active_code,String type,ResponseBack responseBack){
        Retrofit retrofit= NetworkClient.getRetrofit();
        ApiInterface apiInterface=retrofit.create(ApiInterface.class);
        // Only active_code and id_user are passed to the service call.
        Call<ServerData.activeCode>call=apiInterface.activeCode(active_code,id_user);
        Callback<ServerData.activeCode>callback=new Callback<ServerData.activeCode>() {
            @Override
            public void onResponse(Call<ServerData.activeCode> call, Response<ServerData.activeCode> response) {
                if (response.isSuccessful()){
                    String status=response.body().getStatus();
                    // Only the exact status "success" counts; token, name, mobile and customer
                    // type are saved through SetInfo before success is reported to the caller.
                    if (status.equals("success")){
                        String token=response.body().getToken();
                        String name=response.body().getName();
                        String mobile=response.body().getMobile();
                        String type_user=response.body().getType_customer();
                        infoAction.SetInfo(token,name,mobile,0,type_user);
                        responseBack.success("");
                    }else {
                        // Any other status passes the server's message through unchanged, and
                        // callers compare it against codes such as "no_user" and "active_code".
                        responseBack.error(response.body().getMessage());
                    }
                }else {
                    responseBack.error("خطا در اتصال با سرور بار دیگر تلاش فرمایید");
                }

            }

            @Override
            public void onFailure(Call<ServerData.activeCode> call, Throwable t) {
                // On transport failure this method reports the literal "error" rather than the
                // connection message that Register and Login use.
                responseBack.error("error");
            }
        };
        call.enqueue(callback);
    }
    //////////////////valide mobile
    public static boolean validateMobile(Context context, String editmobile) {
        if (editmobile.isEmpty()) {
            ActionClass.CustomToast(context, "لطفا شماره تلفن همراه را وارد نمایید");
            return false;
        }
        //check with regex

        String number_pattern = "[0-9]+";
        if (editmobile.matches(number_pattern)) {
            if (editmobile.length() == 11) {
                if (editmobile.substring(0, 2).equals("09")) {
                                return true;
                } else {
                    ActionClass.CustomToast(context, "شماره تلفن همراه وارد شده معتبر نمی باشد.");
                    return false;
                }
            } else if (editmobile.length() == 10) {
                if (editmobile.substring(0, 1).equals("9")) {
                    return true;
                } else {
                    ActionClass.CustomToast(context, "شماره تلفن همراه وارد شده معتبر نمی باشد.");
                    return false;
                }
            } else {
                ActionClass.CustomToast(context, "شماره تلفن همراه وارد شده معتبر نمی باشد.");
                return false;
            }
        } else {
            ActionClass.CustomToast(context, "شماره تلفن همراه را به درستی وارد نمایید");
            return false;
        }
    }
        //valide password
    public static boolean ValidePassword(Context context, String password) {
        // Empty input shows a toast, one to five characters return false with no message, and six
        // or more characters pass.
        if (password.isEmpty()) {
            ActionClass.CustomToast(context, "لطفا رمز عبور خود را وارد نمایید");
            return false;
        } else if (password.length() < 6) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Shared callback for all three network methods; the success argument is a user id for
     * Register and Login but an empty string for CheckActiveCode.
     */
    public interface ResponseBack {
        void success(String id_user);
        void error(String data);
    }
}
