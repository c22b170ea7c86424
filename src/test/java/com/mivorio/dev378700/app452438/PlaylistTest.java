/*
 * Checks Playlist stepping, shuffling, lookup, parceling and its adapter rows on small playlists.
 * These come from playlist(), which makes each URL its own title and description with track type
 * REMOTE. Each test builds a fresh playlist, so no state is shared between tests.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of Playlist that playback and the managers rest on: stepping with the repeat modes,
 * shuffling, finding the playing track again, the Parcel round trip, and the list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    static Playlist playlist(String... urls) {
        String[] types = new String[urls.length];
        // REMOTE for every track, so the expander neither reads feeds nor looks for local assets.
        Arrays.fill(types, "REMOTE");
        return new PlaylistExpander("Test/playlist", "").setTracks(urls, urls, urls, types).build();
    }

    @Test
    public void advanceAndPreviousFollowTheRepeatMode() {
        Playlist p = playlist("a", "b", "c");
        // On a fresh playlist, a MANUAL advance lands on index 0. At the last index a MANUAL
        // advance stays put, while END_OF_TRACK gives -1.
        p.advance(PlaylistAdvanceReason.MANUAL);
        assertEquals(0, p.getCurrentIndex());
        p.setCurrentIndex(2);
        p.advance(PlaylistAdvanceReason.MANUAL);
        assertEquals(2, p.getCurrentIndex());
        p.advance(PlaylistAdvanceReason.END_OF_TRACK);
        assertEquals(-1, p.getCurrentIndex());

        // ONE_TRACK repeats the track only when it ends. A MANUAL advance still moves on, from 1
        // to 2.
        p.setRepeatMode(RepeatMode.ONE_TRACK);
        p.setCurrentIndex(1);
        p.advance(PlaylistAdvanceReason.END_OF_TRACK);
        assertEquals(1, p.getCurrentIndex());
        p.advance(PlaylistAdvanceReason.MANUAL);
        assertEquals(2, p.getCurrentIndex());

        // ALL_TRACKS wraps both ways: the end of index 2 goes to 0, and previous() from 0 goes to
        // 2.
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        p.advance(PlaylistAdvanceReason.END_OF_TRACK);
        assertEquals(0, p.getCurrentIndex());
        p.previous();
        assertEquals(2, p.getCurrentIndex());

        // With OFF, previous() at the first track stays at 0.
        p.setRepeatMode(RepeatMode.OFF);
        p.setCurrentIndex(0);
        p.previous();
        assertEquals(0, p.getCurrentIndex());
    }

    @Test
    public void shuffledPlayStartsAtTheCurrentTrackAndPlaysEachOnce() {
        String[] urls = new String[10];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "u" + i;
        }
        Playlist p = playlist(urls);
        // The current index is set before shuffle() so the shuffled order can be built around it.
        // Ten END_OF_TRACK steps must visit ten distinct indices and then end at -1.
        p.setCurrentIndex(4);
        p.setPlayOrder(PlayOrder.SHUFFLE);
        p.shuffle();
        Set<Integer> played = new HashSet<Integer>();
        for (int i = 0; i < urls.length; i++) {
            played.add(p.getCurrentIndex());
            p.advance(PlaylistAdvanceReason.END_OF_TRACK);
        }
        assertEquals(10, played.size());
        assertEquals(-1, p.getCurrentIndex());
        // The list itself keeps its order
        assertEquals("u7", p.getItem(7).getUrl());
    }

    @Test
    public void indexOfFindsTheSameTrackThenTheUrlFindsAChangedOne() {
        Playlist p = playlist("a", "b");
        AudioItem reloaded = playlist("a", "b").getItem(1);
        // A track from a separate build with the same data is found. Once its title changes only
        // indexOfUri finds it, and an empty item matches nothing.
        assertEquals(1, p.indexOf(reloaded));
        reloaded.title = "renamed";
        assertEquals(-1, p.indexOf(reloaded));
        assertEquals(1, p.indexOfUri(reloaded.getUrl()));
        assertEquals(-1, p.indexOf(AudioItem.empty()));
    }

    @Test
    public void parcelRoundTripKeepsTracksOrderAndState() {
        Playlist p = playlist("a", "b", "c", "d");
        p.setRepeatMode(RepeatMode.ALL_TRACKS);
        p.setPlayOrder(PlayOrder.SHUFFLE);
        p.setCurrentIndex(1);
        p.shuffle();
        p.setPlaybackState(PlaybackState.Paused);
        // Writes the playlist and one item into an Intent, then into a Parcel, and reads them back
        // from position 0, the way they cross between components.
        Intent sent = new Intent().putExtra("playlist", p).putExtra("item", p.getItem(2));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, the unparceled Bundle may not be able to find the Playlist
        // and AudioItem classes.
        received.setExtrasClassLoader(Playlist.class.getClassLoader());
        Playlist q = received.getParcelableExtra("playlist");

        assertTrue(q.isSamePlaylist(p));
        assertEquals(4, q.size());
        assertEquals(PlaybackState.Paused, q.getPlayerState());
        assertEquals(RepeatMode.ALL_TRACKS, q.getRepeatMode());
        // Each read-back item's owner must be the new playlist, not the one written.
        assertSame(q, q.getItem(3).owner);
        // Five steps on four tracks with ALL_TRACKS run past the end and wrap. Both playlists must
        // keep the same current index, so the shuffled order survived the round trip.
        for (int i = 0; i < 5; i++) {
            assertEquals(p.getCurrentIndex(), q.getCurrentIndex());
            assertTrue(AudioItem.isSameItem(p.getCurrentItem(), q.getCurrentItem()));
            p.advance(PlaylistAdvanceReason.END_OF_TRACK);
            q.advance(PlaylistAdvanceReason.END_OF_TRACK);
        }
        AudioItem item = received.getParcelableExtra("item");
        assertTrue(AudioItem.isSameItem(p.getItem(2), item));
    }

    @Test
    public void rowsShowTheTracksAndMarkThePlayingOne() {
        Playlist p = playlist("http://localhost/a", "http://localhost/b");
        // With an empty title, the test expects the row to show the URL instead.
        p.getItem(0).title = "";
        p.setCurrentIndex(1);
        p.setPlaybackState(PlaybackState.Playing);
        PlaylistAdapter adapter = new PlaylistAdapter(RuntimeEnvironment.getApplication(), p, R.layout.audio_list_row_audio58722);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        assertEquals(2, adapter.getCount());
        assertSame(p.getItem(1), adapter.getItem(1));
        assertEquals("http://localhost/a", ((TextView) first.findViewById(R.id.row_title)).getText().toString());
        // Only the row of the playing track shows a state image.
        assertNull(((ImageView) first.findViewById(R.id.row_state)).getDrawable());
        assertTrue(((ImageView) second.findViewById(R.id.row_state)).getDrawable() != null);
    }
}
