package com.dravitec.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app from its launcher, one screen after the other, as a user moves through it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Robolectric keeps the app's statics between tests; a new process starts them afresh. */
    @Before
    public void newProcess() {
        VariablesGlobales.avisoMostrado = false;
        Common.sin_anuncios_hasta = 0;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dravitec.shopping");
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return settled(Robolectric.buildActivity(Splash.class, launch).setup().get());
    }

    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a view and opens the screen that the tap starts, checking which one it is. */
    static <T extends Activity> T tap(Activity a, int id, Class<T> expected) {
        a.findViewById(id).performClick();
        return open(expected);
    }

    static <T extends Activity> T open(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return settled(Robolectric.buildActivity(expected, next).setup().get());
    }

    /** Lets the screen's posted work run; what it started aside (an ad) is not followed. */
    static <T extends Activity> T settled(T screen) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return screen;
    }
}
