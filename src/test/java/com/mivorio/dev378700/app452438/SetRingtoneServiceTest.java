/*
 * Sets a bundled tone as the notification sound and checks the result. A one-track LOCAL playlist
 * supplies the item and folder extras. The service runs on the test thread, so its work is done
 * before the checks. The checks compare the bytes behind the new default notification URI with the
 * asset, read the media row's flags and path, and look at the last broadcast.
 */
package com.mivorio.dev378700.app452438;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bundled track set as the notification sound, through the intent a screen's context menu sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bundledTrackSetAsNotificationSoundBecomesTheDefault() throws Exception {
        // A LOCAL track named tone_660.ogg. The test later reads the same tone from the assets at
        // audio/tone_660.ogg.
        Playlist playlist = new PlaylistExpander("SetRingtoneServiceTest/playlist", "Test")
                .setTracks(new String[] {"tone_660.ogg"}, new String[] {"Tone E5"}, new String[] {""},
                        new String[] {"LOCAL"}).build();
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_ITEM", playlist.getItem(0))
                .putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder())
                .putExtra("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_TYPE",
                        RingtoneManager.TYPE_NOTIFICATION);
        // Calling onHandleIntent directly runs the whole job on this thread before the assertions.
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);

        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        try (InputStream asset = app.getAssets().open("audio/tone_660.ogg");
             InputStream copy = app.getContentResolver().openInputStream(sound)) {
            // The sound must be a full byte copy of the bundled asset.
            assertArrayEquals(asset.readAllBytes(), copy.readAllBytes());
        }
        // The media row must be marked as a notification sound and stored under the notifications
        // directory.
        try (Cursor row = app.getContentResolver().query(sound, new String[] {
                MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            assertTrue(row.getString(1).startsWith(Environment.DIRECTORY_NOTIFICATIONS));
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so other broadcasts before it do not fail the test.
        assertEquals("com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET",
                sent.get(sent.size() - 1).getAction());
    }
}
