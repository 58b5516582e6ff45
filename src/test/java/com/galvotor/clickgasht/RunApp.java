package com.galvotor.clickgasht;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would, with Robolectric as its host: the stand-in server (unless
 * -Dclickgasht.server names one), then SplashActivity. Prints what the splash shows and where the
 * app goes next. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3300 ms runs the splash animations before their text is read.
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);
        System.out.println("Splash shows: " + text(splash.findViewById(R.id.tv_titer)) + " | " + text(splash.findViewById(R.id.tv_des)));
        // Waits for either outcome: another activity or a dialog.
        StandIn.await(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exactly one outcome is expected, so a missing next activity means the dialog is read.
        System.out.println(next != null ? "The app opens " + next.getComponent().getShortClassName()
                : "The app shows the dialog: " + text(dialog.findViewById(R.id.tv_title)) + " | " + text(dialog.findViewById(R.id.tv_description)));
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
