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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.latest");
    }

    /** Starts the splash and runs its animations up to the first answer of the server. */
    SplashActivity splash(java.util.function.BooleanSupplier until) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progress_splash).getVisibility());
        assertEquals(1f, splash.findViewById(R.id.tv_des).getAlpha(), 0f);
        StandIn.await(until);
        return splash;
    }

    Intent next(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void currentVersionGoesOnToTheIntro() throws Exception {
        SplashActivity splash = splash(() -> true);
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), next(splash).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void olderVersionOffersTheUpdateLink() throws Exception {
        System.setProperty("standin.latest", "2.0");
        SplashActivity splash = splash(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("بروزرسانی برنامه", text(update, R.id.tv_title));
        update.findViewById(R.id.linear_right).performClick();
        Intent browser = next(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://booking.example/download", browser.getDataString());
    }
}
