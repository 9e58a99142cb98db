/*
 * Builds a CheckBoxAdapter over two entries, gets each row's check box through getView, taps them
 * in a fixed order, and checks that checkedList keeps each checked entry once and drops entries
 * that were unchecked.
 */
package com.fenletia.mp3cutter.Adapter;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;

import com.fenletia.mp3cutter.R;
import com.fenletia.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The check box rows: what checkedList holds after taps on the boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckBoxAdapterTest {

    @Test
    public void onlyTheRowsLeftCheckedAreRecordedOnce() {
        List<Entry> items = new ArrayList<Entry>();
        for (String uri : new String[]{"content://media/external/audio/media/1", "content://media/external/audio/media/2"}) {
            Entry entry = new Entry();
            entry.setITEM_URI(uri);
            items.add(entry);
        }
        CheckBoxAdapter adapter = new CheckBoxAdapter(Screens.app(), R.layout.media_select_row2, items);
        ListView parent = new ListView(Screens.app());
        CheckBox first = adapter.getView(0, null, parent).findViewById(R.id.checkBox1);
        CheckBox second = adapter.getView(1, null, parent).findViewById(R.id.checkBox1);
        // First on, second on, first off, second off, second on: only the second box ends checked,
        // and although it was checked twice it appears once.
        first.performClick();
        second.performClick();
        first.performClick();
        second.performClick();
        second.performClick();
        assertEquals(1, adapter.checkedList.size());
        assertEquals("content://media/external/audio/media/2", adapter.checkedList.get(0).getITEM_URI());
    }
}
