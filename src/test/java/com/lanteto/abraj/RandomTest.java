/*
 * Runs the random quote screen on a table cut down to one encrypted quote, so the shown and shared
 * text is known, and checks that another quote and sharing need sign-in and that two screens log
 * only one interstitial.
 */
package com.lanteto.abraj;

import static com.lanteto.abraj.TestData.copyDatabase;
import static com.lanteto.abraj.TestData.execSql;
import static com.lanteto.abraj.TestData.logs;
import static com.lanteto.abraj.TestData.signIn;
import static com.lanteto.abraj.TestData.text;
import static com.lanteto.abraj.TestData.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.scottyab.aescrypt.AESCrypt;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The random quote screen, on a random table of one known quote at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomTest {

    @Before
    public void setUp() throws Exception {
        FirebaseAuth.getInstance().signOut();
        copyDatabase();
        // adShown is static and lasts for the whole test run, so it is reset here, or the first
        // test's ad would hide the later ones.
        RandomActivity.adShown = false;
        onlyQuote("Dawn", "Even the longest night ends.");
    }

    private static void onlyQuote(String title, String content) throws Exception {
        // Emptying the table leaves one row, so whatever random choice the screen makes, it gets
        // this quote.
        execSql("DELETE FROM random");
        execSql("INSERT INTO random (ra_title, ra_content) VALUES (?, ?)",
                AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", title), AESCrypt.encrypt("YOUR_ENCRYPTION_PASSWORD", content));
    }

    @Test
    public void signedOutAnotherAndShareAskToLogInAndChangeNothing() throws Exception {
        RandomActivity screen = Robolectric.buildActivity(RandomActivity.class).setup().get();
        assertEquals("Random quote : Dawn", text(screen, R.id.tv_title));
        assertEquals("Even the longest night ends.", text(screen, R.id.tv_random));
        assertTrue(((ViewGroup) screen.findViewById(R.id.adsBanner)).getChildAt(0) instanceof AdView);

        // The table changes before the click, so an unchanged title proves the signed-out click
        // loaded nothing.
        onlyQuote("Rain", "Rain falls.");
        screen.findViewById(R.id.btn_random).performClick();
        assertEquals("Please log in first", toastText());
        assertEquals("Random quote : Dawn", text(screen, R.id.tv_title));
        screen.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        Robolectric.buildActivity(RandomActivity.class).setup();
        // Building a second screen adds no interstitial, so the log holds one request for both.
        assertEquals(1, logs("InterstitialAd").size());
    }

    @Test
    public void signedInAnotherLoadsAQuoteAgainAndShareSendsContentAndTitle() throws Exception {
        signIn();
        RandomActivity screen = Robolectric.buildActivity(RandomActivity.class).setup().get();
        // Replacing the quote after the screen loaded shows that the click queries the table
        // again.
        onlyQuote("Rain", "Rain falls.");
        screen.findViewById(R.id.btn_random).performClick();
        assertEquals("Random quote : Rain", text(screen, R.id.tv_title));
        assertEquals("Rain falls.", text(screen, R.id.tv_random));
        screen.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Unlike the categories page, the shared text puts the content first, then a newline and
        // the title.
        assertEquals("Rain falls.\nRain", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
