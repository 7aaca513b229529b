package com.gartevex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /** K1: Tibetan keys compose through the engine, candidates show, space commits. */
    @Test
    public void tibetanTypingComposesAndCommits() throws Exception {
        ImeHarness h = new ImeHarness();
        h.type("བོད");
        View candidates = h.inputView.findViewById(R.id.candidate_view);
        assertEquals(View.VISIBLE, candidates.getVisibility());
        assertEquals("བོད", ((TextView) h.inputView.findViewById(R.id.composing_text)).getText().toString());
        RecyclerView list = h.inputView.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 1);
        h.tap(' ');
        h.tap(' ');
        assertEquals("བོད་", h.text());
    }
}
