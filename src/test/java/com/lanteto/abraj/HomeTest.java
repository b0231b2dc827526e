/*
 * Drives SplashActivity, the home screen, under Robolectric, and the other screens only where they
 * return to it. It covers the buttons that open screens or the store, sign-in through an activity
 * result and how the user is shown, deep links routed to a screen by their query, and the
 * app-indexing and invitation calls, which the tests read back from the log through logs(tag).
 */
package com.lanteto.abraj;

import static com.lanteto.abraj.TestData.account;
import static com.lanteto.abraj.TestData.app;
import static com.lanteto.abraj.TestData.copyDatabase;
import static com.lanteto.abraj.TestData.logs;
import static com.lanteto.abraj.TestData.signIn;
import static com.lanteto.abraj.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The home screen's jobs: navigation, sharing, sign-in, deep links, and the app-indexing and
 * invitation calls of the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts signed out with an untouched database copy.
        FirebaseAuth.getInstance().signOut();
        copyDatabase();
    }

    private static SplashActivity home(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static String started(Activity activity) {
        // Takes the next intent the activity started and returns its target class name; each call
        // consumes that intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsAndUserNameOpenTheirScreensAndFinishHome() {
        // The user-name label opens the about screen, like a button.
        Object[][] cases = {{R.id.btn_categoires, CategoriesActivity.class}, {R.id.btn_relation, RelationActivity.class},
                {R.id.btn_random, RandomActivity.class}, {R.id.tv_user, DashboardActivity.class}};
        for (Object[] c : cases) {
            // A fresh home per case, since each click finishes the one before.
            SplashActivity home = home(new Intent());
            home.findViewById((Integer) c[0]).performClick();
            assertEquals(((Class<?>) c[1]).getName(), started(home));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void backAndTheToolbarArrowReturnHome() {
        Class<?>[] screens = {CategoriesActivity.class, RelationActivity.class, RandomActivity.class, DashboardActivity.class};
        for (Class<?> screen : screens) {
            for (boolean arrow : new boolean[]{false, true}) {
                Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
                if (arrow) {
                    Toolbar toolbar = activity.findViewById(R.id.toolbar);
                    for (int i = 0; i < toolbar.getChildCount(); i++) {
                        // The navigation arrow is the toolbar's ImageButton child; clicking it
                        // must act exactly like back.
                        if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
                    }
                } else {
                    activity.onBackPressed();
                }
                // Both ways must start home and finish the screen, for all four screens.
                assertEquals(SplashActivity.class.getName(), started(activity));
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void shareSendsTheAppTextAndStoreLinkThroughAChooser() {
        SplashActivity home = home(new Intent());
        home.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The chooser wraps an ACTION_SEND intent with the app text and store link, and home stays
        // open.
        assertEquals("Try Abraj, today's reading for every zodiac sign: https://play.google.com/store/apps/details?id=com.example.abraj",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(home.isFinishing());
    }

    @Test
    public void voteAndOtherAppsOpenTheStoreOnlyWhenSomeActivityHandlesIt() {
        Object[][] cases = {{R.id.btn_vote, "https://play.google.com/store/apps/details?id=com.example.abraj"},
                {R.id.btn_other_apps, "https://play.google.com/store/apps/dev?id=0000000000000000000"}};
        for (Object[] c : cases) {
            SplashActivity home = home(new Intent());
            home.findViewById((Integer) c[0]).performClick();
            // With no activity able to handle the store link, nothing starts and a toast reports
            // the failure; once the package manager resolves the same VIEW intent to a registered
            // activity, the click starts it with that link.
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse((String) c[1]));
            ResolveInfo store = new ResolveInfo();
            store.activityInfo = new ActivityInfo();
            store.activityInfo.packageName = "store";
            store.activityInfo.name = "Store";
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(view, store);
            home.findViewById((Integer) c[0]).performClick();
            assertEquals(view.getData(), shadowOf(home).getNextStartedActivity().getData());
        }
    }

    @Test
    public void signInShowsTheNameRoundPhotoAndLogoutAndLogoutResets() throws Exception {
        SplashActivity home = home(new Intent());
        home.findViewById(R.id.tv_log).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // 9001 is the request code the sign-in result comes back with.
        assertEquals(9001, request.requestCode);
        File photo = new File(home.getCacheDir(), "sam.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 × 8 PNG in the cache is the account photo, given to the result as a file URI.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, account("Sam", "token-1", Uri.fromFile(photo).toString()));

        assertEquals("Sam", text(home, R.id.tv_user));
        assertEquals("logout", text(home, R.id.tv_log));
        ImageView photoView = home.findViewById(R.id.iv_user);
        assertEquals(View.VISIBLE, photoView.getVisibility());
        // The photo loads off the main thread, so the loop waits up to 300 × 10 ms, 3 s, idling
        // the main looper each time, until a rounded drawable is set.
        for (int i = 0; i < 300 && !(photoView.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((RoundedBitmapDrawable) photoView.getDrawable()).isCircular());

        home.findViewById(R.id.tv_log).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out clears Firebase's user, empties the name, relabels the button "login" and
        // hides the photo.
        assertEquals("", text(home, R.id.tv_user));
        assertEquals("login", text(home, R.id.tv_log));
        assertEquals(View.GONE, photoView.getVisibility());
    }

    @Test
    public void aHomeStartedWhileSignedInShowsTheUserAndLogoutSignsOut() {
        signIn();
        SplashActivity home = home(new Intent());
        assertEquals("Sam", text(home, R.id.tv_user));
        assertEquals("logout", text(home, R.id.tv_log));
        home.findViewById(R.id.tv_log).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // When already signed in, the same button only signs out and does not start the sign-in
        // flow.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("login", text(home, R.id.tv_log));
    }

    @Test
    public void aResultWithoutAccountResetsTheViewAndAFailedFirebaseSignInShowsTheError() {
        SplashActivity home = home(new Intent());
        home.findViewById(R.id.tv_log).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, account("Sam", "token-1", null));
        // An account without a photo URI leaves the photo hidden; a cancelled result resets the
        // name and button.
        assertEquals(View.GONE, home.findViewById(R.id.iv_user).getVisibility());
        shadowOf(home).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals("", text(home, R.id.tv_user));
        assertEquals("login", text(home, R.id.tv_log));

        FirebaseAuth.getInstance().signOut();
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, account("Kim", "", null));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The second account's Firebase sign-in fails, leaving no user and the error on the
        // button.
        assertEquals("Sign-in failed", text(home, R.id.tv_log));
    }

    @Test
    public void viewLinksOpenTheirScreensWhateverTheLetterCase() {
        Object[][] cases = {{"zodiac_sings&zodiac=leo", CategoriesActivity.class, "leo"}, {"ZODIAC_SINGS", CategoriesActivity.class, null},
                {"Ranodom_Qoutes", RandomActivity.class, null}, {"relation_between_zodiac_signs", RelationActivity.class, null},
                {"About", DashboardActivity.class, null}};
        for (Object[] c : cases) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://zodiac-app.example/?query=" + c[0]));
            // The manifest must route these links to SplashActivity, which forwards them and
            // finishes.
            assertEquals(SplashActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
            SplashActivity home = home(link);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            // The query value picks the screen whatever its letter case; a zodiac parameter is
            // passed on as the title extra, and links without one pass none.
            assertEquals(c[2], next.getStringExtra("com.lanteto.abraj.models.Category.TITLE"));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void otherIntentsLeaveHomeInPlace() {
        // An unknown query, no query and a non-VIEW action all leave home open with nothing
        // started.
        Intent[] intents = {new Intent(Intent.ACTION_VIEW, Uri.parse("https://zodiac-app.example/?query=horoscope")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://zodiac-app.example/")),
                new Intent(Intent.ACTION_SEND, Uri.parse("https://zodiac-app.example/?query=about"))};
        for (Intent intent : intents) {
            SplashActivity home = home(intent);
            assertNull(shadowOf(home).getNextStartedActivity());
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void homeAsksForTheInvitationOnceAndReadsTheLinkItWasStartedWith() {
        home(new Intent());
        assertEquals(1, logs("AppInviteApi").size());
        // Every home start asks for the invitation once; only a start with a VIEW link reads the
        // referral, logged with that link.
        assertTrue(logs("AppInviteReferral").isEmpty());
        home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://zodiac-app.example/?query=horoscope")));
        assertEquals(List.of("getDeepLink https://zodiac-app.example/?query=horoscope"), logs("AppInviteReferral"));
    }

    @Test
    public void screensStartTheirViewActionWhileStartedAndEndItOnStop() {
        Intent leo = new Intent(app(), CategoriesActivity.class).putExtra("com.lanteto.abraj.models.Category.TITLE", "leo");
        Object[][] cases = {{SplashActivity.class, new Intent(), "https://zodiac-app.example/"},
                {RandomActivity.class, new Intent(), "https://quotes-app.example/?query=ranodom_qoutes"},
                {RelationActivity.class, new Intent(), "https://zodiac-app.example/?query=relation_between_zodiac_signs"},
                {CategoriesActivity.class, leo, "https://app-project.example/?query=zodiac_sings&zodiac=leo"}};
        for (Object[] c : cases) {
            // Clearing the log per screen lets the counts below see only that screen's calls.
            ShadowLog.clear();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(((Class<?>) c[0]).asSubclass(Activity.class), (Intent) c[1]).setup();
            List<String> calls = logs("AppIndexApi");
            assertEquals(1, calls.size());
            // Each screen starts a ViewAction with its own URL while connected; stopping it ends
            // the action for the same URL, giving exactly two calls.
            assertTrue(calls.get(0), calls.get(0).startsWith("start http://schema.org/ViewAction ") && calls.get(0).contains(" " + c[2] + " ")
                    && calls.get(0).endsWith("connected=true"));
            screen.stop();
            calls = logs("AppIndexApi");
            assertEquals(2, calls.size());
            assertTrue(calls.get(1), calls.get(1).startsWith("end ") && calls.get(1).contains(" " + c[2] + " ") && calls.get(1).endsWith("connected=true"));
        }
    }
}
