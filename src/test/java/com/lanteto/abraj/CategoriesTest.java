/*
 * Runs the categories screen under Robolectric on a fresh copy of the test database, signed out,
 * and checks which fragment the title extra selects, what the list and a sign's page show for
 * today, and when sharing is allowed. Deleting today's posts with SQL produces the empty cases.
 */
package com.lanteto.abraj;

import static com.lanteto.abraj.TestData.DAY;
import static com.lanteto.abraj.TestData.MONTH;
import static com.lanteto.abraj.TestData.app;
import static com.lanteto.abraj.TestData.copyDatabase;
import static com.lanteto.abraj.TestData.execSql;
import static com.lanteto.abraj.TestData.signIn;
import static com.lanteto.abraj.TestData.text;
import static com.lanteto.abraj.TestData.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.lanteto.abraj.categories.AllCategoriesFragment;
import com.lanteto.abraj.categories.CategoryDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The categories screen: the list of every sign's post of today, and one sign's page.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Today's date in the pattern and ar-MA locale the expected titles contain, so the tests match
     * whatever day they run on.
     */
    private static final String TODAY = new SimpleDateFormat("E dd MMMM yyyy", new Locale("ar", "MA")).format(new Date());

    @Before
    public void setUp() throws Exception {
        // Signing out and copying the database before every test keeps one test's sign-in and
        // deletions from reaching the next.
        FirebaseAuth.getInstance().signOut();
        copyDatabase();
    }

    private static Fragment open(String zodiac) {
        Intent intent = new Intent(app(), CategoriesActivity.class);
        if (zodiac != null) intent.putExtra("com.lanteto.abraj.models.Category.TITLE", zodiac);
        // By the time setup() has taken the activity through create, start and resume, the
        // transaction is committed and the container holds the chosen fragment.
        return Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aTitleThatNamesASignOpensItsPageElseTheListOfAllSigns() {
        assertTrue(open(null) instanceof AllCategoriesFragment);
        Fragment leo = open("leo");
        assertTrue(leo instanceof CategoryDetailFragment);
        // 5 is leo's category id in the test database; "ophiuchus" has no row, so the id is 0 and
        // the list stays.
        assertEquals(5, leo.getArguments().getInt("com.lanteto.abraj.models.Category.ID"));
        assertTrue(open("ophiuchus") instanceof AllCategoriesFragment);
    }

    @Test
    public void allSignsShowTodaysPostDecryptedWithTheAdRowInsertedAtPositionOne() {
        RecyclerView list = open(null).getView().findViewById(R.id.rv);
        // 13 items are the 12 signs plus one ad row at index 1, which the loop below skips.
        assertEquals(13, list.getAdapter().getItemCount());
        assertFalse(list.getLayoutManager().canScrollVertically());
        assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0) instanceof AdView);
        Set<String> signs = new HashSet<>();
        for (int position = 0; position < 13; position++) {
            if (position == 1) continue;
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            // The title reads "Horoscope of <sign> on <date>", so word 2 is the sign: "Horoscope
            // of Leo on ..." gives "Leo".
            String sign = text(row, R.id.tv_title).split(" ")[2];
            assertEquals("Horoscope of " + sign + " on " + TODAY, text(row, R.id.tv_title));
            // The content must begin with the sign and today's day and month, showing the screen
            // decrypted today's row.
            assertTrue(text(row, R.id.tv_content).startsWith(sign + ", " + DAY + "/" + MONTH + ": "));
            assertNotNull(((ImageView) row.findViewById(R.id.iv_logo)).getDrawable());
            signs.add(sign);
        }
        // 12 distinct names prove every sign appears once rather than one sign repeated.
        assertEquals(12, signs.size());
    }

    @Test
    public void aDayWithoutPostsShowsNoRowsNotALoneAdRow() {
        execSql("DELETE FROM post WHERE po_day = ? AND po_month = ?", DAY, MONTH);
        RecyclerView list = open(null).getView().findViewById(R.id.rv);
        // The ad row is added only when there are posts, so an empty day gives 0 items, not 1.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSignsPageShowsItsInfoAndTodaysPostAndSharesOnlyWhenSignedIn() {
        Fragment leo = open("leo");
        View page = leo.getView();
        String title = text(page, R.id.tv_title);
        assertEquals("Horoscope of Leo on " + TODAY, title);
        assertEquals("Dates: 23 July - 22 August\u205CElement: Fire\u205CPlanet: Sun", text(page, R.id.tv_info));
        String post = text(page, R.id.tv_content);
        assertTrue(post.startsWith("Leo, " + DAY + "/" + MONTH + ": "));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_logo)).getDrawable());
        assertTrue(((ViewGroup) page.findViewById(R.id.adsBanner)).getChildAt(0) instanceof AdView);

        page.findViewById(R.id.contenair_share).performClick();
        assertEquals("Please log in first", toastText());
        // Signed out, the share container shows a toast and starts nothing; after signIn() it
        // starts a chooser whose wrapped intent carries the title and the post joined by a
        // newline.
        assertNull(shadowOf(leo.getActivity()).getNextStartedActivity());
        signIn();
        page.findViewById(R.id.contenair_share).performClick();
        Intent share = shadowOf(leo.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title + "\n" + post, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSignWithoutAPostTodayShowsNoDataAndNoShare() {
        execSql("DELETE FROM post WHERE po_category_id = 5 AND po_day = ? AND po_month = ?", DAY, MONTH);
        View page = open("leo").getView();
        // Removing leo's row for today leaves its page with "No data" and the share container
        // hidden.
        assertEquals("No data", text(page, R.id.tv_content));
        assertEquals(View.GONE, page.findViewById(R.id.contenair_share).getVisibility());
    }
}
