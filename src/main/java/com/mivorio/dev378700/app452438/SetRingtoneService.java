/*
 * Handles one request at a time on IntentService's worker thread: reads the track, asset folder
 * and type from the intent, inserts a media store row, streams the track's bytes into it and makes
 * that row the default sound. A broadcast always goes out, ERROR unless every step finished.
 * Callers fill the EXTRA_ keys and listen for the two actions.
 */
package com.mivorio.dev378700.app452438;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Makes a track the default ringtone, notification sound or alarm sound: adds it to the media
 * store in the matching folder of the external storage, copies the track there and sets it as the
 * default of that type, then broadcasts RINGTONE_SET, or ERROR when a step fails.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Every extra and action name below starts with this prefix.
     */
    private static final String PREFIX = "com.mivorio.dev378700.app452438.SetRingtoneService.";

    static final String EXTRA_AUDIO_ITEM = PREFIX + "AUDIO_ITEM";
    static final String EXTRA_AUDIO_FOLDER = PREFIX + "AUDIO_FOLDER";
    static final String EXTRA_RINGTONE_TYPE = PREFIX + "RINGTONE_TYPE";
    static final String BROADCAST_RINGTONE_SET = PREFIX + "RINGTONE_SET";
    static final String BROADCAST_ERROR = PREFIX + "ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
        // A missing type means a ringtone; getDirectoryName likewise puts any unknown type in the
        // Ringtones folder.
        int type = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Starts as ERROR and changes only after setActualDefaultRingtoneUri returns, so any
        // earlier failure or a null insert reports ERROR.
        String result = BROADCAST_ERROR;
        try {
            Uri uri = addToMediaStore(item, type);
            // insert returns null when no row was added; then nothing is copied and ERROR is sent.
            if (uri != null) {
                // The row exists before its bytes are written, so if copying throws, the row stays
                // in the media store without its full content and ERROR is sent.
                copyTrack(item, folder, uri);
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                result = BROADCAST_RINGTONE_SET;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            // Without the permission to write system settings the default cannot be changed.
            e.printStackTrace();
        }
        // The intent carries CATEGORY_DEFAULT, so a receiver's filter must list that category as
        // well as the action to match.
        sendBroadcast(new Intent(result).addCategory(Intent.CATEGORY_DEFAULT));
    }

    /**
     * The new entry sits in the Ringtones, Notifications or Alarms folder: named by its relative
     * path since Android 10, by its full path before.
     */
    private Uri addToMediaStore(AudioItem item, int type) {
        // The display name is the URL's last path segment, e.g. "song.mp3" from
        // ".../audio/song.mp3"; its extension also gives the MIME type.
        String name = Uri.parse(item.getUrl()).getLastPathSegment();
        String directory = getDirectoryName(type);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        // getMimeTypeFromExtension returns null for an unknown extension, and that null is what
        // gets stored.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        } else {
            File parent = Environment.getExternalStoragePublicDirectory(directory);
            // Creates the public folder when absent so the DATA path below points into an existing
            // folder.
            parent.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(parent, name).getPath());
        }
        // Exactly one of these three flags is true for the three known types; an unknown type,
        // filed under Ringtones, gets none of them.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        // Returns the new row's content URI, which is both where the bytes are written and the
        // value set as the default.
        return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A bundled clip is read from the asset folder, any other track from its URL.
     */
    private void copyTrack(AudioItem item, String folder, Uri uri) throws IOException {
        String url = item.getUrl();
        // A local item's URL is a file name under the asset folder, e.g. folder "clips" and url
        // "bell.mp3" open "clips/bell.mp3"; any other URL is opened over the network on this
        // worker thread.
        InputStream in = item.isLocal() ? getAssets().open(folder + "/" + url) : new URL(url).openStream();
        try {
            OutputStream out = getContentResolver().openOutputStream(uri);
            try {
                // Copies in 8 KB chunks; read returns -1 at the end and may fill less than the
                // buffer, so only count bytes are written each time.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Output is closed before input, each in its own finally, so a failing write still
                // closes both streams.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Maps a RingtoneManager type to a public folder name; any other value, TYPE_ALL included,
     * falls to Ringtones.
     */
    private static String getDirectoryName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_NOTIFICATION:
                return Environment.DIRECTORY_NOTIFICATIONS;
            case RingtoneManager.TYPE_ALARM:
                return Environment.DIRECTORY_ALARMS;
            default:
                return Environment.DIRECTORY_RINGTONES;
        }
    }
}
