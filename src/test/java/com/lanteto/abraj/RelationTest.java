/*
 * Each test copies the shipped database afresh, may delete rows for its case, builds
 * RelationActivity through its whole start-up, then clicks list items with pick and reads the
 * title and relation texts back. setUp also sets the static adShown flag to false, so every test
 * begins from the same ad state.
 */
package com.lanteto.abraj;

import static com.lanteto.abraj.TestData.copyDatabase;
import static com.lanteto.abraj.TestData.execSql;
import static com.lanteto.abraj.TestData.logs;
import static com.lanteto.abraj.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The relation screen: a sign picked from each list shows the relation of that ordered pair.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationTest {

    @Before
    public void setUp() throws Exception {
        copyDatabase();
        RelationActivity.adShown = false;
    }

    /**
     * Clicks the item at this adapter position in the RecyclerView whose id is list;
     * findViewHolderForAdapterPosition gives null for an item that is not laid out.
     */
    private static void pick(RelationActivity screen, int list, int position) {
        ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void picksShowTheTitleSoFarThenTheRelationOfTheOrderedPair() {
        RelationActivity screen = Robolectric.buildActivity(RelationActivity.class).setup().get();
        assertEquals(12, ((RecyclerView) screen.findViewById(R.id.rv_two)).getAdapter().getItemCount());
        // Position 4 of the first list is Leo; with no second sign picked yet, the title ends in
        // an ellipsis.
        pick(screen, R.id.rv_one, 4);
        assertEquals("Relation between the sign Leo and ...", text(screen, R.id.tv_title));
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_one)).getDrawable());
        pick(screen, R.id.rv_two, 0);
        assertEquals("Relation between the sign Leo and the sign Aries", text(screen, R.id.tv_title));
        String relation = text(screen, R.id.tv_relation);
        assertTrue(relation, relation.startsWith("Leo with Aries: "));
        assertEquals(relation.trim(), relation);
        // InterstitialAd as used here logs once per loadAd or show call, so the screen made
        // exactly one such call.
        assertEquals(1, logs("InterstitialAd").size());
    }

    @Test
    public void onlySignsWithPostsAreListedAndAPairWithoutARowShowsNoData() {
        // Category 12 loses its posts, so only 11 signs stay listed.
        execSql("DELETE FROM post WHERE po_category_id = 12");
        execSql("DELETE FROM relation WHERE re_category_one = 1 AND re_category_two = 2");
        RelationActivity screen = Robolectric.buildActivity(RelationActivity.class).setup().get();
        assertEquals(11, ((RecyclerView) screen.findViewById(R.id.rv_one)).getAdapter().getItemCount());
        pick(screen, R.id.rv_two, 1);
        assertEquals("Relation between the sign Taurus and ...", text(screen, R.id.tv_title));
        // Aries first and Taurus second is the pair whose row was deleted above.
        pick(screen, R.id.rv_one, 0);
        assertEquals("No data", text(screen, R.id.tv_relation));
    }
}
