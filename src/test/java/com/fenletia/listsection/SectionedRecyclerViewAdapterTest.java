/*
 * Checks SectionedRecyclerViewAdapter's position arithmetic and the views it creates for each
 * section state, using Rows, a section with a fixed number of content items. One test lays three
 * sections end to end and checks which section each flat position belongs to and its index inside
 * it. The other moves one section through loading, failed and loaded, and inflates the view type
 * each state yields.
 */
package com.fenletia.listsection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletia.mp3cutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    /**
     * Binding does nothing and holders are bare ViewHolders, so only the item count and the
     * layouts passed to Section matter.
     */
    static class Rows extends Section {
        final int count;

        Rows(int count) {
            super(R.layout.section_header, R.layout.section_footer, R.layout.ringtone_row, R.layout.section_loading, R.layout.section_empty_view);
            this.count = count;
        }

        @Override
        public int getContentItemsTotal() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void positionsMapToTheirSectionAndIndex() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        Rows first = new Rows(2), second = new Rows(3), third = new Rows(1);
        // Without a footer the third section ends at its single row: 4 + 5 + 2 = 11 positions.
        third.setHasFooter(false);
        adapter.addSection("a", first);
        adapter.addSection("b", second);
        adapter.addSection("c", third);
        // first: header 0, rows 1-2, footer 3; second: header 4, rows 5-7, footer 8; third: header 9, row 10
        assertEquals(11, adapter.getItemCount());
        // Headers and footers map to -1; content rows map to their 0-based index within their own
        // section.
        int[] expected = {-1, 0, 1, -1, -1, 0, 1, 2, -1, -1, 0};
        for (int position = 0; position < expected.length; position++) {
            assertEquals("position " + position, expected[position], adapter.getSectionPosition(position));
        }
        assertSame(first, adapter.getSectionForPosition(3));
        assertSame(second, adapter.getSectionForPosition(4));
        assertSame(second, adapter.getSectionForPosition(8));
        assertSame(third, adapter.getSectionForPosition(10));
    }

    @Test
    public void eachStateShowsItsView() {
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        Rows section = new Rows(2);
        section.setHasFooter(false);
        adapter.addSection("a", section);
        // The AppTheme wrapper gives the inflated layouts a theme to resolve their attributes
        // from.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

        section.setState(Section.State.LOADING);
        // In LOADING the section has its header plus one loading row, and that row is not a
        // content position.
        assertEquals(2, adapter.getItemCount());
        assertEquals(-1, adapter.getSectionPosition(1));
        View loading = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView;
        assertTrue(((FrameLayout) loading).getChildAt(0) instanceof ProgressBar);

        section.setState(Section.State.FAILED);
        assertEquals(2, adapter.getItemCount());
        View failed = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView;
        assertTrue(failed.findViewById(R.id.rootView) != null);

        section.setState(Section.State.LOADED);
        // Once LOADED the count becomes header plus both rows; position 2 is a content row, so it
        // inflates ringtone_row with its play_pause button.
        assertEquals(3, adapter.getItemCount());
        View header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView;
        assertEquals(R.id.tvTitle, header.getId());
        View row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)).itemView;
        assertTrue(row.findViewById(R.id.play_pause) != null);
    }
}
