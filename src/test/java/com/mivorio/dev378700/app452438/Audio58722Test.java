/*
 * Drives the Audio58722 screen through Robolectric the way a user would, then checks the results
 * on the bound AudioService, the cache service, toasts, dialogs and sent intents. Each test starts
 * from a freshly opened screen whose list has settled to eight rows, and an options menu is built
 * once for that screen. The helpers go through the screen's own callbacks, preparing the options
 * menu before selecting from it and creating the context menu before choosing from it. They then
 * settle before any assertion reads state. After each test the support is stopped and DataSource
 * is reset, so the descriptor transform registered by the track-info test cannot reach later
 * tests.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The Audio58722 screen opened from the launcher's row: its list, playback through the bound
 * AudioService, the modes, track info, ringtones, sharing, the cache, refresh and about.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio58722Test {
    /**
     * The URL of row 3 (Clip 1). The cache service is queried by it, so it must match the URL the
     * playlist holds for that row.
     */
    private static final String CLIP_1 = "http://localhost:8700/files/clip_1.ogg";

    private ScreenTestSupport s;
    private Audio58722 screen;
    /**
     * Built once per open(). option() prepares it again before each selection, so checked and
     * visible states follow the screen's current modes.
     */
    private MenuBuilder menu;

    @Before
    public void openFromTheLauncher() throws Exception {
        s = new ScreenTestSupport();
        // Opening waits for the full list, so every test starts with the playlist already
        // expanded.
        open();
    }

    @After
    public void stopServer() {
        s.stop();
        // Clears the file-descriptor transform set in the track-info test, so later tests see
        // descriptors unchanged.
        DataSource.reset();
    }

    private void open() throws Exception {
        // Launcher row 2 opens this screen. The activity is cast, so any other screen at that row
        // fails here with a ClassCastException.
        screen = (Audio58722) s.open(2).get();
        // The adapter is null until the playlist has been expanded, hence the null check before
        // counting. Eight is the full list, including the two feed episodes.
        s.settleUntil(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() == 8);
        // A new MenuBuilder on every open, so after the reopen in the repeat test the menu belongs
        // to the new activity rather than the old one.
        menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
    }

    private void option(int id) throws Exception {
        // The framework always prepares a menu before showing it. Without this call, items the
        // screen checks or hides there would keep the state they had when the menu was created.
        screen.onPrepareOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(id));
        s.settle();
    }

    /**
     * The screen's context menu for a row, as a long press builds it.
     */
    private ContextMenuBuilder contextMenu(int row) {
        ContextMenuBuilder context = new ContextMenuBuilder(screen);
        // The menu info has a null target view and carries the row only as its position and id.
        // The screen therefore has to handle the item from those two values alone.
        screen.onCreateContextMenu(context, screen.getListView(), new AdapterView.AdapterContextMenuInfo(null, row, row));
        return context;
    }

    /**
     * Returns the first item whose group id matches, or null when the screen added none. The
     * telephony check relies on that null.
     */
    private android.view.MenuItem contextItem(ContextMenuBuilder context, int group) {
        for (int i = 0; i < context.size(); i++) {
            if (context.getItem(i).getGroupId() == group) {
                return context.getItem(i);
            }
        }
        return null;
    }

    private void tap(int row) throws Exception {
        ListView list = screen.getListView();
        // Both the position and the id are the row index, matching how contextMenu builds its
        // info.
        list.performItemClick(StartTest.row(list, row), row, row);
        s.settle();
    }

    private void click(int id) throws Exception {
        screen.findViewById(id).performClick();
        // Settles after the click, so assertions see the outcome of any work the click posted.
        s.settle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int indicator(int id) {
        // Drawables do not compare by content, so the indicator is identified by the resource id
        // Robolectric recorded when it created the drawable.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsItsTracksWithTheFeedExpanded() {
        // Titles are read from the adapter's AudioItems, so this checks the order of the expanded
        // playlist: three tones, two clips, the live stream, then the two feed episodes.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
            titles.add(((AudioItem) screen.getListAdapter().getItem(i)).getTitle());
        }
        assertEquals(List.of("Tone A4", "Tone E5", "Tone A5", "Clip 1", "Clip 2", "Live stream", "Episode 1", "Episode 2"), titles);
        assertEquals("Audio 58722", screen.getTitle().toString());
    }

    @Test
    public void tapPlaysTheTrack() throws Exception {
        // Row 1 is Tone E5. Its total of 90 seconds is shown as 1:30 in m:ss form.
        tap(1);

        assertEquals(PlaybackState.Playing, s.audioService.getState());
        assertEquals("Tone E5", s.audioService.getCurrentItem().getTitle());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        assertEquals("Tone E5", text(screen.getWindow().getDecorView(), R.id.track_title));
        assertEquals("1:30", text(screen.getWindow().getDecorView(), R.id.time_total));
    }

    @Test
    public void pausePlayNextPreviousAndStop() throws Exception {
        tap(0);
        click(R.id.pause);
        assertEquals(PlaybackState.Paused, s.audioService.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());

        click(R.id.play);
        assertEquals(PlaybackState.Playing, s.audioService.getState());
        // Next from Tone A4 lands on row 1, and prev returns to row 0, so the play order is
        // sequential while shuffle is off.
        click(R.id.next);
        assertEquals("Tone E5", s.audioService.getCurrentItem().getTitle());
        click(R.id.prev);
        assertEquals("Tone A4", s.audioService.getCurrentItem().getTitle());

        // Stop is only reachable from the options menu. It resets the shown position to 0:00 and
        // brings back the play button.
        option(R.id.stop);
        assertEquals(PlaybackState.Stopped, s.audioService.getState());
        assertEquals("0:00", text(screen.getWindow().getDecorView(), R.id.time_current));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void draggingTheSeekBarSeeksAndShowsTheTime() throws Exception {
        tap(0);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        // The bar's range is the track duration in milliseconds, so each progress value is a
        // position in milliseconds.
        assertEquals(ScreenTestSupport.DURATION, bar.getMax());

        // Calling the listener directly with fromUser true acts as a drag. 75000 ms is 75 s, which
        // time_current shows as 1:15.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 75000, true);
        s.settle();

        assertEquals(75000, s.audioService.getPosition());
        assertEquals("1:15", text(screen.getWindow().getDecorView(), R.id.time_current));
    }

    @Test
    public void repeatAndShuffleFromTheMenuShowAndAreKept() throws Exception {
        option(R.id.repeat_mode_all);
        option(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(PlayOrder.SHUFFLE, screen.playlist.getPlayOrder());

        // Reopens without destroying the first screen. The indicators must be restored from kept
        // state, and the checked items must be set when the new menu is prepared.
        open();
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(RepeatMode.ALL_TRACKS, screen.playlist.getRepeatMode());
        screen.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.repeat_mode_all).isChecked());
        assertTrue(menu.findItem(R.id.shuffle_mode_on).isChecked());
    }

    @Test
    public void goToCurrentTrackSaysThereIsNone() throws Exception {
        // Even while row 2 (Tone A5) is playing, the screen answers that there is no current
        // track.
        tap(2);
        option(R.id.goto_current_track);
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoOfABundledClipShowsItsTags() throws Exception {
        // Robolectric's retriever knows only the tags it is given: the clip's, for any opening of
        // the asset (keyed by its offset).
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        AssetFileDescriptor clip = screen.getAssets().openFd("audio/tone_440.ogg");
        DataSource source = DataSource.toDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
        // Only these three tags are registered, so the dialog's artist, album and year fields can
        // only come from this asset's entry.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Mivorio");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Test Tones");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2012");

        // The group-6 item of row 0 opens the track info. The dialog appears only after background
        // work, so the test waits on showingTrackInfo.
        screen.onContextItemSelected(contextItem(contextMenu(0), 6));
        s.settleUntil(() -> screen.showingTrackInfo);

        // Fields are looked up from the root of the scroll view's hierarchy, which holds every
        // text field of the dialog.
        View dialog = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.scrollview).getRootView();
        assertEquals("Tone A4", text(dialog, R.id.title_text));
        assertEquals("Mivorio", text(dialog, R.id.artist_text));
        assertEquals("Test Tones", text(dialog, R.id.album_text));
        assertEquals("2012", text(dialog, R.id.year_text));
        assertNull(screen.pendingTrackItem);
    }

    @Test
    public void trackInfoOfTheLiveStreamShowsItsStatus() throws Exception {
        // Row 5 is the live stream and has no tags. Its title ends with the song the stream
        // reports, the status text is shown, and the artist field is hidden.
        screen.onContextItemSelected(contextItem(contextMenu(5), 6));
        s.settleUntil(() -> screen.showingTrackInfo);

        View dialog = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.scrollview).getRootView();
        assertTrue(text(dialog, R.id.title_text).endsWith("Live Song"));
        assertTrue(text(dialog, R.id.shoutcast_text).startsWith("The stream is online"));
        assertEquals(View.GONE, dialog.findViewById(R.id.artist_text).getVisibility());
    }

    @Test
    public void notificationSoundFromTheContextMenu() throws Exception {
        // The group-2 item on Tone E5 sets the notification sound. The last broadcast sent must
        // carry the RINGTONE_SET action.
        screen.onContextItemSelected(contextItem(contextMenu(1), 2));
        s.settle();

        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION));
        List<Intent> sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        assertEquals("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void ringtonesAreRefusedForTheLiveStreamWithoutStorageAndWithoutTelephony() throws Exception {
        // Three refusals in turn. First the live stream is refused outright. Next, storage is
        // removed, which stays in force for the rest of the test. Finally, with no phone type the
        // group-1 item disappears while group 2 remains.
        screen.onContextItemSelected(contextItem(contextMenu(5), 3));
        assertEquals("A live stream can't be set as the alarm sound", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.onContextItemSelected(contextItem(contextMenu(0), 1));
        assertEquals("Unable to set the ringtone: no external storage", ShadowToast.getTextOfLatestToast());

        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertNull(contextItem(contextMenu(0), 1));
        assertNotNull(contextItem(contextMenu(0), 2));
        // None of the refused choices started a service.
        assertNull(shadowOf(screen.getApplication()).getNextStartedService());
    }

    @Test
    public void shareSendsTheCurrentTrack() throws Exception {
        tap(0);
        // Sharing needs a track playing. Row 0 is played first, and the sent text names it.
        option(R.id.share);

        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Listening to Tone A4", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadToTheCacheAndDelete() throws Exception {
        screen.onContextItemSelected(contextItem(contextMenu(3), 12));
        // The download finishes off the main thread, so the test waits on the cache status before
        // it checks the file.
        s.settleUntil(() -> s.cacheService.getStatus(CLIP_1) == CacheState.DOWNLOADED);
        File cached = new File(s.cacheService.getPath(CLIP_1));
        assertTrue(cached.exists());

        screen.onContextItemSelected(contextItem(contextMenu(3), 19));
        // Deletion is asynchronous as well. The wait ends once the cached file is gone.
        s.settleUntil(() -> !cached.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void refreshExpandsThePlaylistAgain() throws Exception {
        Playlist before = screen.playlist;
        screen.onPrepareOptionsMenu(menu);
        // Selecting refresh puts an action view on the item while the playlist is expanding. The
        // view is removed once expansion is done.
        screen.onOptionsItemSelected(menu.findItem(R.id.refresh));
        assertNotNull(menu.findItem(R.id.refresh).getActionView());

        // Refresh replaces the playlist object instead of updating it in place, which is what this
        // identity check detects.
        s.settleUntil(() -> screen.playlist != before);
        assertNotSame(before, screen.playlist);
        assertEquals(8, screen.getListAdapter().getCount());
        assertNull(menu.findItem(R.id.refresh).getActionView());
    }

    @Test
    public void aboutShowsTheAboutDialog() throws Exception {
        // About is shown as managed dialog 0, so the latest dialog and the one registered under
        // that id are the same object.
        option(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowDialog.getLatestDialog(), shadowOf(screen).getDialogById(0));
    }
}
