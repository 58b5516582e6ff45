/*
 * Tests where SplashActivity goes after its animations: on to IntroActivity or MainActivity, or to
 * the update, no-internet or session dialog. Each test varies the reported version, the network or
 * the server address. splash() builds a new activity each time and waits on a predicate.
 * ShadowDialog keeps reporting the latest dialog, so a repeated splash waits for a dialog other
 * than the one already seen.
 */
package com.galvotor.clickgasht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galvotor.clickgasht.Action.InfoAction;
import com.galvotor.clickgasht.Intro.IntroActivity;
import com.galvotor.clickgasht.SetService.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so the no-internet test can replay the lifecycle of the last splash.
     */
    ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // standin.latest is a system property, so it would otherwise carry into later tests.
        System.clearProperty("standin.latest");
    }

    /** Starts the splash and runs its animations up to the first answer of the server. */
    SplashActivity splash(Predicate<SplashActivity> until) throws InterruptedException {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // 3.3 seconds on the main clock run the splash animations, so the progress bar and
        // description are in place.
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress_splash).getVisibility());
        assertEquals(1f, splash.findViewById(R.id.tv_des).getAlpha(), 0f);
        StandIn.await(() -> until.test(splash));
        return splash;
    }

    /**
     * peek leaves the intent in place, so next() can still take it afterwards.
     */
    static final Predicate<SplashActivity> started = s -> shadowOf(s).peekNextStartedActivity() != null;
    static final Predicate<SplashActivity> dialog = s -> ShadowDialog.getLatestDialog() != null;

    Intent next(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void currentVersionGoesOnToTheIntro() throws Exception {
        SplashActivity splash = splash(started);
        assertEquals(IntroActivity.class.getName(), next(splash).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void olderVersionOffersTheUpdateLink() throws Exception {
        // A latest version of 2.0 makes the installed one count as older.
        System.setProperty("standin.latest", "2.0");
        SplashActivity splash = splash(dialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("بروزرسانی برنامه", text(update, R.id.tv_title));
        update.findViewById(R.id.linear_right).performClick();
        Intent browser = next(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://booking.example/download", browser.getDataString());

        // A second splash is started for the other choice; it waits for a dialog other than the
        // first, which ShadowDialog would still report.
        SplashActivity later = splash(s -> ShadowDialog.getLatestDialog() != update);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_left).performClick();
        assertEquals(IntroActivity.class.getName(), next(later).getComponent().getClassName());
    }

    @Test
    public void noInternetOffersWifiAndDataSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network brings the no-internet dialog; its two choices open the Wi-Fi and data
        // usage settings.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = splash(dialog);
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertEquals("عدم اتصال به اینترنت", text(wifi, R.id.tv_title));
        wifi.findViewById(R.id.linear_right).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next(splash).getAction());
        wifi.findViewById(R.id.linear_left).performClick();
        assertEquals(Settings.ACTION_DATA_USAGE_SETTINGS, next(splash).getAction());

        // Back from the settings with a connection, the splash goes on.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Replaying pause through resume makes the splash check again and, with the network back,
        // go on to the intro.
        controller.pause().stop().restart().start().resume();
        assertEquals(IntroActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void serverErrorsLeadOnOrToADialog() throws Exception {
        String server = System.getProperty("clickgasht.server");
        try {
            // An error status, then no answer at all, of the version check: the app goes on.
            System.setProperty("clickgasht.server", server + "missing/");
            assertEquals(IntroActivity.class.getName(), next(splash(started)).getComponent().getClassName());
            System.setProperty("clickgasht.server", "http://localhost:1/");
            assertEquals(IntroActivity.class.getName(), next(splash(started)).getComponent().getClassName());

            // With a stored session, no answer to the token check offers the connection settings
            // and an error status asks to sign in again.
            new InfoAction(context).SetInfo("token", "Sara", "09120000001", 0, "customer");
            splash(dialog);
            Dialog wifi = ShadowDialog.getLatestDialog();
            assertEquals("عدم اتصال به اینترنت", text(wifi, R.id.tv_title));
            System.setProperty("clickgasht.server", server + "missing/");
            splash(s -> ShadowDialog.getLatestDialog() != wifi);
            assertEquals("اعتبار سنجی", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        } finally {
            System.setProperty("clickgasht.server", server);
        }
    }

    @Test
    public void storedSessionOpensBookingOrAsksToSignInAgain() throws Exception {
        // StandIn.signUp leaves a session the server accepts, so the splash opens MainActivity.
        StandIn.signUp(context, "09120000001");
        SplashActivity accepted = splash(started);
        assertEquals(MainActivity.class.getName(), next(accepted).getComponent().getClassName());

        InfoAction infoAction = new InfoAction(context);
        // A token the server does not accept leads to the validation dialog; its left choice
        // brings up another dialog.
        infoAction.SetInfo("forged", "Sara", "09120000001", 0, "customer");
        splash(dialog);
        Dialog auth = ShadowDialog.getLatestDialog();
        assertEquals("اعتبار سنجی", text(auth, R.id.tv_title));
        auth.findViewById(R.id.linear_left).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != auth);

        // ExitApp ends the process; here the exit is refused so that the test JVM goes on.
        System.setSecurityManager(new SecurityManager() {
            // Other permission checks are allowed, so installing this manager does not stop the
            // test itself.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The right choice reaches the exit, which surfaces here as the SecurityException
            // thrown by checkExit.
            assertThrows(SecurityException.class, () -> ShadowDialog.getLatestDialog().findViewById(R.id.linear_right).performClick());
        } finally {
            System.setSecurityManager(null);
        }
        // Before exiting, the app has cleared the token, now read as the text null, and scheduled
        // an alarm.
        assertEquals("null", infoAction.GetInfo("token"));
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
