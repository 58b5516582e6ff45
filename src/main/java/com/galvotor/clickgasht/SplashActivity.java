/*
 * Shows an animated splash and then decides which screen the app opens. Timed steps posted on one
 * handler reveal the title and description, and at 3.2 seconds start a server version check. That
 * check either offers an update or moves on to GoToMain, which routes on the saved token and on
 * connectivity: no token opens the intro, and a saved token is verified with the server before the
 * main screen opens. A wifi dialog sets recheck, and onRestart uses it to route again when the
 * user returns from the settings.
 */
package com.galvotor.clickgasht;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Action.InfoAction;
import com.galvotor.clickgasht.Action.ShowAlert;
import com.galvotor.clickgasht.Intro.IntroActivity;
import com.galvotor.clickgasht.Server.ApiInterface;
import com.galvotor.clickgasht.Server.NetworkClient;
import com.galvotor.clickgasht.Server.ServerData;
import com.galvotor.clickgasht.SetService.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {
    LinearLayout linearLogo ;
    TextView tvTitle, tvDes;
    /**
     * Builds the update, auth and wifi dialogs; each dialog reports a right and a left action
     * through ClickOfLinear.
     */
    ShowAlert showAlert;
    SpinKitView progressSplash;
    // The delayed steps of the splash; they are dropped when the activity is destroyed.
    final Handler handler = new Handler();
    // Set when the wifi dialog sends the user to the settings; coming back checks again.
    boolean recheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EdgeToEdge lets content draw behind the system bars, so the insets listener below pads
        // the root view by the bar sizes to keep content from being covered.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_splash);
        
        // Handle Window Insets
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        
        // Initialize
        showAlert = new ShowAlert(this);
        
        // Bind Views
        linearLogo = findViewById(R.id.linear_1);
        tvTitle = findViewById(R.id.tv_titer);
        tvDes = findViewById(R.id.tv_des);
        progressSplash = findViewById(R.id.progress_splash);
        
        // Initial State (Hidden)
        tvTitle.setAlpha(0f);
        tvDes.setAlpha(0f);
        progressSplash.setVisibility(View.GONE);
        
        // Start Animations
        startSplashAnimations();
    }

    /**
     * Timeline: the logo slides at once, the title fades from 1000 ms to 2000 ms, the description
     * fades from 2000 ms to 3000 ms, and loading starts at 3200 ms, 200 ms after the last fade
     * ends. All three delayed steps go through handler, so onDestroy can cancel any that are still
     * pending.
     */
    private void startSplashAnimations() {
        // Load Slide Up Animation
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        
        // 1. Logo Slide Up (Immediate)
        linearLogo.startAnimation(slideUp);
        
        // 2. Title Fade In (Delayed 1s)
        handler.postDelayed(() -> {
             tvTitle.animate().alpha(1f).setDuration(1000).start();
        }, 1000);

        // 3. Description Fade In (Delayed 2s)
        handler.postDelayed(() -> {
            tvDes.animate().alpha(1f).setDuration(1000).start();
        }, 2000);

        // 4. Start Loading Logic (Delayed 3.2s)
        handler.postDelayed(() -> {
            progressSplash.setVisibility(View.VISIBLE);
            CheckVersion();
        }, 3200);
    }
    /**
     * Sends the installed versionName to the server; the reply text "no_update" continues to
     * GoToMain, and any other successful text opens the update dialog.
     */
    void CheckVersion() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        String version;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is checked, so it is rethrown unchecked rather than going on
            // without a version.
            throw new RuntimeException(e);
        }
        Call<ServerData.Update> call = apiInterface.checkVersion(version);
        call.enqueue(new Callback<ServerData.Update>() {
            @Override
            public void onResponse(@NonNull Call<ServerData.Update> call, @NonNull Response<ServerData.Update> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getText().equals("no_update")) {
                        GoToMain();
                    } else {
                        // Any other text is the download link of the new version
                        showAlert.AlertDialog("update", null, new ShowAlert.ClickOfLinear() {
                            @Override
                            public void linear_right(Dialog dialog) {
                                // The body text is read again at click time and parsed as the URI
                                // to view.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getText()));
                                startActivity(browserIntent);
                            }

                            @Override
                            public void linear_left(Dialog dialog) {
                                GoToMain();
                            }
                        });
                    }
                } else {
                    GoToMain();
                }
            }

            // A failed version check does not hold the user on the splash; the app goes on.
            @Override
            public void onFailure(@NonNull Call<ServerData.Update> call, @NonNull Throwable t) {
                GoToMain();
            }
        });
    }

    /**
     * Verifies the saved token with the server; for a saved token "abc", the header sent is
     * "Bearer abc", together with the fixed "clickgasht" argument.
     */
    void CheckToken() {
        Retrofit retrofit = NetworkClient.getRetrofit();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        InfoAction infoAction = new InfoAction(this);
        String value = "Bearer " + infoAction.GetInfo("token");
        Call<String> call = apiInterface.checkToken(value, "clickgasht");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The server answers "failed" or "catch" for a token it rejects; an error status or
                // an empty body is offered the same retry. Any other body counts as a valid
                // session and opens the main screen.
                if (!response.isSuccessful() || response.body() == null
                        || response.body().equals("failed") || response.body().equals("catch")) {
                    showAlert.AlertDialog("auth", null, new ShowAlert.ClickOfLinear() {
                        @Override
                        public void linear_right(Dialog dialog) {
                            // The right action quits the app.
                            new InfoAction(SplashActivity.this).ExitApp();
                        }

                        @Override
                        public void linear_left(Dialog dialog) {
                            // The left action dismisses the dialog and repeats the whole check, as
                            // often as the user chooses.
                            dialog.dismiss();
                            CheckToken();
                        }
                    });
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    // The splash finishes right after starting the main screen, so Back does not
                    // return to it; enter and exit set the transition.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
            }

            // A network error offers the connection settings, and coming back checks again.
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                AlertInternet();
            }
        });

    }


    /**
     * Both actions set recheck before leaving, so onRestart runs GoToMain again when the user
     * comes back from the settings screen.
     */
    void AlertInternet() {
        showAlert.AlertDialog("wifi", null, new ShowAlert.ClickOfLinear() {
            @Override
            public void linear_right(Dialog dialog) {
                recheck = true;
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            }

            @Override
            public void linear_left(Dialog dialog) {
                Intent intent = null;
                recheck = true;
                // The data usage screen is only opened on API 28 (P) and above; on older versions
                // the dialog just closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                if (intent != null) startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes on two inputs. With no saved token, a connection opens IntroActivity and no
     * connection shows the wifi dialog. With a saved token, a connection runs CheckToken and no
     * connection shows the wifi dialog.
     */
    void GoToMain() {
        InfoAction infoAction = new InfoAction(this);
        String token = infoAction.GetInfo("token");

        // A missing login is recognised by the literal text "null", not by a null reference.
        if (!token.equals("null")) {
            if (!ActionClass.internetConnection(this)) {
                AlertInternet();
            } else {
                CheckToken();
            }
        } else {
            if (ActionClass.internetConnection(this)) {
                Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                AlertInternet();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared first, so a later restart that the wifi dialog did not cause does
        // not route again.
        if (recheck) {
            recheck = false;
            GoToMain();
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so the delayed fades and the
        // version check never run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
