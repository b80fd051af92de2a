/*
 * Prints rather than asserts: the test fails only if launching throws, for example when there is
 * no launcher activity, or no fragment in content_frame for the printout.
 */
package com.brinedor.islamicvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MediaStoreProvider;

/**
 * The start: opens the app as a launcher would, through the manifest's MAIN/LAUNCHER intent, on
 * Robolectric with the media store stand-in registered, and prints the screen it shows.
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // No rows are added, so the first screen starts with an empty media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest, not from a fixed name; asSubclass throws if
        // the launcher entry is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast to AppCompatActivity is what gives access to the support action bar and
        // fragment manager read below.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(main, launcher).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + " (" + activity.getSupportActionBar().getTitle()
                + "), showing " + activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
    }
}
