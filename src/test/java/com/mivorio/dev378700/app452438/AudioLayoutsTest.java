package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The audio screens' layouts inflate with the views the screens look up, of the types they cast
 * them to.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioLayoutsTest {
    private static void assertView(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(view));
    }

    @Test
    public void layoutsInflateWithTheScreensIds() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        // As the screens' onCreate: the list, and the controls inflated into the stub.
        View list = inflater.inflate(R.layout.audio_list, null);
        assertView(list, android.R.id.list, ListView.class);
        ViewStub stub = (ViewStub) list.findViewById(R.id.music_controls);
        stub.setLayoutResource(R.layout.music_controls);
        stub.setInflatedId(View.NO_ID);
        stub.inflate();
        for (int id : new int[] {R.id.play, R.id.pause, R.id.prev, R.id.next}) {
            assertView(list, id, ImageButton.class);
        }
        assertEquals(View.GONE, list.findViewById(R.id.pause).getVisibility());
        assertView(list, R.id.seekbar, SeekBar.class);
        for (int id : new int[] {R.id.time_current, R.id.time_total, R.id.track_title}) {
            assertView(list, id, TextView.class);
        }
        assertView(list, R.id.indicator_shuffle, ImageView.class);
        assertView(list, R.id.indicator_repeat, ImageView.class);
        assertView(list, R.id.indicator_shuffle_box, View.class);
        assertView(list, R.id.indicator_repeat_box, View.class);

        View info = inflater.inflate(R.layout.audio_track_info, null);
        assertView(info, R.id.scrollview, ScrollView.class);
        assertView(info, R.id.title_text, TextView.class);
        for (int id : new int[] {R.id.artist_heading, R.id.artist_line, R.id.album_heading, R.id.album_line,
                R.id.year_heading, R.id.year_line, R.id.shoutcast_heading, R.id.shoutcast_line,
                R.id.description_heading, R.id.description_line}) {
            assertView(info, id, View.class);
        }
        for (int id : new int[] {R.id.artist_text, R.id.album_text, R.id.year_text, R.id.shoutcast_text,
                R.id.description_text}) {
            assertView(info, id, TextView.class);
        }

        assertTrue(inflater.inflate(R.layout.actionbar_indeterminate_progress, null) instanceof ProgressBar);

        // The rows as PlaylistAdapter binds them.
        for (int layout : new int[] {R.layout.audio_list_row_audio58717, R.layout.audio_list_row_audio58720,
                R.layout.audio_list_row_audio58722, R.layout.audio_list_row_audio58740}) {
            View row = inflater.inflate(layout, null);
            assertView(row, R.id.row_state, ImageView.class);
            assertView(row, R.id.row_title, TextView.class);
            assertView(row, R.id.row_description, TextView.class);
        }
    }
}
