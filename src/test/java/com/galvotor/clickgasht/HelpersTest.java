/*
 * Checks the helpers in the Action package and the resource ids. It covers digit and thousands
 * formatting, an animation that calls back when done, and a runtime permission request. It also
 * checks that ids in the committed R classes match the ones the resources resolve for the same
 * names.
 */
package com.galvotor.clickgasht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.res.Resources;

import com.daimajia.androidanimations.library.Techniques;
import com.galvotor.clickgasht.Action.ActionClass;
import com.galvotor.clickgasht.Action.SetAnimation;
import com.galvotor.clickgasht.Action.SetPermission;
import com.galvotor.clickgasht.Auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void numbersInPersianDigitsAndThousands() {
        // Only ASCII digits become Persian ones; letters, spaces and hyphens pass through.
        // Grouping adds a comma every three digits and leaves fewer than four digits unchanged.
        assertEquals("۰۹۱۲ ab-۷", ActionClass.SetNumberFa("0912 ab-7"));
        assertEquals("5,000,000", ActionClass.GetformatInteger("5000000"));
        assertEquals("999", ActionClass.GetformatInteger("999"));
    }

    @Test
    public void setAnimationPlaysOnTheViewThenCallsBack() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        boolean[] finished = {false};
        new SetAnimation(activity).animation(Techniques.FadeOut, R.id.fragmentContainer, 800, 0, true, () -> finished[0] = true);
        assertFalse(finished[0]);
        // The callback waits for the 800 ms animation to end; after the clock advances, the view
        // is fully faded.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(0f, activity.findViewById(R.id.fragmentContainer).getAlpha(), 0f);
        assertTrue(finished[0]);
    }

    @Test
    public void setPermissionAsksWithCode101UnlessGranted() {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Without the permission the check returns false and requests it with code 101; once the
        // permission is granted, it returns true.
        assertFalse(SetPermission.CheckPermission(activity, Manifest.permission.CAMERA));
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(SetPermission.CheckPermission(activity, Manifest.permission.CAMERA));
    }

    /** Each resource that the app ships answers to the id that the committed R classes give it. */
    @Test
    public void committedRIdsMatchTheResources() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) found += check(resources, type, "com.galvotor.clickgasht");
        // RecyclerView's R constants are looked up under the app package, where the merged
        // resources live.
        for (Class<?> type : androidx.recyclerview.R.class.getClasses()) found += check(resources, type, "com.galvotor.clickgasht");
        // More than 150 matches shows that the check ran over real resources and did not pass by
        // skipping every field.
        assertTrue(found > 150);
    }

    static int check(Resources resources, Class<?> type, String pkg) throws IllegalAccessException {
        int found = 0;
        for (Field field : type.getFields()) {
            if (field.getType() != int.class) continue;
            // Style fields use underscores where resource names use dots, so the dots are put back
            // before the lookup.
            String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
            int id = resources.getIdentifier(name, type.getSimpleName(), pkg);
            // Names the resources do not resolve, such as styleable indexes, give 0 and are
            // skipped.
            if (id == 0) continue;
            assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
            found++;
        }
        return found;
    }
}
