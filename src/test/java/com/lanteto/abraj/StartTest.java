/*
 * Builds the app's first screen, either from the launcher intent or as SplashActivity, with
 * AsyncTask work forced onto the calling thread. The main looper is then idled so posted results
 * run before the asserts. The tests check the copied database file, that the three home buttons
 * get images and click listeners, that a failed first copy shows an error and leaves no file, and
 * that the Application sets the font, tracker and SDKs. The third test swaps the static
 * HtmlTags.databaseName and restores it in finally.
 */
package com.lanteto.abraj;

import static com.lanteto.abraj.TestData.copyDatabase;
import static com.lanteto.abraj.TestData.execSql;
import static com.lanteto.abraj.TestData.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.FacebookSdk;
import com.lanteto.abraj.applications.StarterApplication;
import com.lanteto.abraj.constants.HtmlTags;
import com.lanteto.abraj.database.AppDatabaseHelper;
import com.lanteto.abraj.utils.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app as Android does, from its launcher intent, and reports the home screen. The
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentStartsHomeWithTheDatabaseButtonsWired() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StarterApplication);
        // AsyncTask bodies now run at once on this thread, so the background work is done before
        // the activity is checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanteto.abraj");
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        // In paused looper mode, work posted to the main looper, such as an AsyncTask's
        // onPostExecute, waits until idled here.
        shadowOf(activity.getMainLooper()).idle();

        // File.length gives 0 for a file that does not exist, so this checks both that the first
        // start copied the database and that the copy is not empty.
        assertTrue(new File(activity.getFilesDir().getParentFile(), "databases/db_horoscope_3x_crypt.db").length() > 0);
        System.out.println("Started " + home.getSimpleName() + " in " + RuntimeEnvironment.getApplication().getClass().getSimpleName());
        int[][] buttons = {{R.id.btn_categoires, R.drawable.btn_categories}, {R.id.btn_relation, R.drawable.btn_relation}, {R.id.btn_random, R.drawable.btn_random}};
        for (int[] button : buttons) {
            ImageButton view = activity.findViewById(button[0]);
            assertNotNull(shadowOf(view).getOnClickListener());
            assertEquals(button[1], shadowOf(view.getDrawable()).getCreatedFromResId());
            System.out.println("Home button " + activity.getResources().getResourceEntryName(button[0])
                    + ": image " + activity.getResources().getResourceEntryName(button[1]) + ", wired");
        }
    }

    @Test
    public void laterStartFindsTheDatabaseAndWiresTheButtonsWithoutCopying() throws Exception {
        copyDatabase();
        // Empties the random table so a recopy would show: a fresh copy brings the shipped rows
        // back, while reusing this file keeps the table empty.
        execSql("DELETE FROM random");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf((View) home.findViewById(R.id.btn_random)).getOnClickListener());
        assertTrue(new AppDatabaseHelper(home).getRandomItems().isEmpty());
    }

    @Test
    public void aFailedFirstCopyShowsTheErrorLeavesTheButtonsUnwiredAndNoFileBehind() {
        String name = HtmlTags.databaseName;
        // A database name the copy cannot find, so the first copy fails.
        HtmlTags.databaseName = "missing.db";
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Activity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            // No listener: the buttons are wired only after a successful copy.
            assertNull(shadowOf((View) home.findViewById(R.id.btn_random)).getOnClickListener());
            assertFalse(new AppDatabaseHelper(home).databaseExists());
        } finally {
            // The name is static, so restoring it keeps the swap from reaching later tests.
            HtmlTags.databaseName = name;
        }
    }

    @Test
    public void applicationSetsTheFontTheTrackerAndTheSdks() {
        assertEquals("fonts/abraj_font.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        assertNotNull(Tracker.getInstance());
        // FacebookSdk keeps the application context of the context sdkInitialize was given.
        assertSame(RuntimeEnvironment.getApplication(), FacebookSdk.getApplicationContext());
        assertEquals(1, logs("MobileAds").size());
        assertEquals(1, logs("AppEventsLogger").size());
    }
}
