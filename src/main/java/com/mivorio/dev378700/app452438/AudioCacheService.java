/*
 * Runs an Android service, both bound and started, that keeps a map of audio URIs to locally
 * cached files, downloads entries through FileDownloader, and saves and loads the whole map
 * through AudioCacheSaver and AudioCacheLoader. Each worker reports back by broadcast; onCreate
 * registers three receivers that update this service's fields, and the service then rebroadcasts
 * results for its clients. requestLoad saves the current map first and the saver receiver starts
 * the queued load afterwards. The lookup methods forward to the cache map and fall back to empty
 * values once onDestroy has cleared it.
 */
package com.mivorio.dev378700.app452438;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service
	implements PlaylistExpandTask {

	
	/**
	 * Actions accepted by onStartCommand; the extras below carry their arguments and those of the
	 * result broadcasts.
	 */
	static final String ACTION_START_DOWNLOAD = "com.mivorio.dev378700.app452438.AudioCache.action.DOWNLOAD";

	
	static final String ACTION_DELETE_FILE = "com.mivorio.dev378700.app452438.AudioCache.action.DELETE";
	
	
	static final String EXTRA_FROM_URI = "com.mivorio.dev378700.app452438.extra.FROM_URI";
	
	
	static final String EXTRA_OVERWRITE = "com.mivorio.dev378700.app452438.extra.OVERWRITE";
	
	
	static final String EXTRA_AUTOPLAY = "com.mivorio.dev378700.app452438.extra.AUTOPLAY";
	
	
	static final String EXTRA_TO_PATH = "com.mivorio.dev378700.app452438.extra.TO_PATH";
	
	
	static final String EXTRA_ERROR_MESSAGE = "com.mivorio.dev378700.app452438.extra.ERROR_MESSAGE";

	
	static final String EXTRA_FILE = "com.mivorio.dev378700.app452438.extra.FILE";

	
	static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev378700.app452438.extra.AUDIO_CACHE";
	
	
	static final String ACTION_SAVE_CACHE = "com.mivorio.dev378700.app452438.AudioCache.action.SAVE_CACHE";

	
	static final String ACTION_LOAD_CACHE = "com.mivorio.dev378700.app452438.AudioCache.action.LOAD_CACHE";

	
	static final String EXTRA_FILENAME = "com.mivorio.dev378700.app452438.extra.FILENAME";

	
	static final String ACTION_SET_ITEM = "com.mivorio.dev378700.app452438.AudioCache.action.SET_ITEM";

	
	static final String ACTION_START = "com.mivorio.dev378700.app452438.AudioCache.action.START";

	
	/**
	 * Broadcasts sent to clients; each carries CATEGORY_DEFAULT, so a receiving filter must list
	 * that category to match.
	 */
	static final String BROADCAST_CACHE_STATUS_CHANGE = "com.mivorio.dev378700.app452438.AudioCache.broadcast.STATUS_CHANGE";
	
	
	static final String BROADCAST_DOWNLOADED = "com.mivorio.dev378700.app452438.AudioCache.broadcast.DOWNLOADED";

	
	public static final String BROADCAST_ERROR = "com.mivorio.dev378700.app452438.AudioCache.broadcast.ERROR";

	
	static final String BROADCAST_DOWNLOADING = "com.mivorio.dev378700.app452438.AudioCache.broadcast.DOWNLOADING";
	

	static final String BROADCAST_ALREADY_IN_CACHE = "com.mivorio.dev378700.app452438.AudioCache.broadcast.ALREADY_IN_CACHE";
	
	
	static final String BROADCAST_DELETED = "com.mivorio.dev378700.app452438.AudioCache.broadcast.DELETED";

	
	static final String BROADCAST_CACHE_SAVED = "com.mivorio.dev378700.app452438.AudioCache.broadcast.SAVED";

	
	static final String BROADCAST_CACHE_LOADED = "com.mivorio.dev378700.app452438.AudioCache.broadcast.LOADED";

	
	static final String BROADCAST_CACHE_CANCELLED = "com.mivorio.dev378700.app452438.AudioCache.broadcast.CANCELLED";

	
	static final String EXTRA_STATUS = "com.mivorio.dev378700.app452438.extra.STATUS";

	
	/**
	 * Cache file name used when a save or load request carries no file name.
	 */
	public static final String DEFAULT_CACHE_FILE = "com.mivorio.dev378700.app452438_cache.dat";

	private final Handler handler = new Handler();

	
	/**
	 * Starts as an empty map, is replaced by each loaded map and set to null in onDestroy, which
	 * is why the forwarding methods check for null.
	 */
	PlaylistExpandTask cache = new AudioCacheMap();

	
	ServiceListener listener;

	
	private AudioCacheService$AudioCacheSaverReceiver saverReceiver;

	
	private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
	
	
	private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

	// file name of the currently loaded cache; it is saved there again before another load and on destroy
	String pendingSaveName = "";

	// load requested while a save was still running
	String pendingLoadName = "";

	
	/**
	 * True while a save started by startSave awaits its result; cleared by the saver receiver,
	 * onCreate and onDestroy.
	 */
	boolean saving;

	
	boolean loading;

	
	/**
	 * Name of the file being loaded, or empty when idle; the loader receiver accepts only results
	 * for this name, and startLoad ignores a second request for it.
	 */
	String loadingFileName;

	
	/**
	 * Same role as loadingFileName, for the save in progress and the saver receiver.
	 */
	String savingFileName;

	@Override
	public final String getCacheFolder() {
		// Returns an empty folder name once onDestroy has set cache to null; the other forwarding
		// methods fall back the same way to empty, false, NONE or CacheItem.empty().
		return cache != null ? cache.getCacheFolder() : "";
	}

	@Override
	public final String getPath(final String uri) {
		return cache != null ? cache.getPath(uri) : "";
	}

	@Override
	public final String getTempPath(final String uri) {
		return cache != null ? cache.getTempPath(uri) : "";
	}

	@Override
	public final CacheItem getItem(final String uri) {
		return cache != null ? cache.getItem(uri) : CacheItem.empty();
	}

	@Override
	public final void setFlag(final String uri, final boolean value) {
		if (cache != null) {
			cache.setFlag(uri, value);
		}
	}

	@Override
	public final boolean isCached(final String uri) {
		return cache != null ? cache.isCached(uri) : false;
	}

	@Override
	public final boolean contains(final String uri) {
		return cache != null ? cache.contains(uri) : false;
	}

	@Override
	public final void setFilePath(final String uri, final String path) {
		if (cache != null) {
			cache.setFilePath(uri, path);
		}
	}

	@Override
	public final void setProgress(final String uri, final int progress) {
		if (cache != null) {
			cache.setProgress(uri, progress);
		}
	}

	@Override
	public final void setProgressStatus(final String uri, final int progress, final CacheState status) {
		if (cache != null) {
			cache.setProgressStatus(uri, progress, status);
		}
	}

	@Override
	public final CacheState getStatus(final String uri) {
		return cache != null ? cache.getStatus(uri) : CacheState.NONE;
	}

	@Override
	public final void setStatus(final String uri, final CacheState status) {
		if (cache != null) {
			cache.setStatus(uri, status);
		}
	}

	@Override
	public final String createPath(final String uri) {
		return cache != null ? cache.createPath(uri) : "";
	}

	@Override
	public final void setListener(final ServiceListener listener) {
		this.listener = listener;
	}

	
	/**
	 * Returns true when the file is already present or a download was handed to FileDownloader,
	 * and false when the cache is gone, the URI is empty or Preferences reports the cache as not
	 * writable. With overwrite false, a cached entry whose file still exists is only marked READY
	 * and announced as already in cache; an entry whose file has gone missing is downloaded again.
	 */
	public final boolean download(final String fromUri, final boolean overwrite, final boolean autoPlay) {
		if (cache != null && fromUri != null && fromUri.length() > 0) {
			if (!overwrite && cache.isCached(fromUri)) {
				String toPath = cache.getPath(fromUri);
				File existing = new File(toPath);
				if (existing.exists()) {
					cache.setStatus(fromUri, CacheState.READY);

					Intent intent = new Intent();
					intent.setAction(BROADCAST_ALREADY_IN_CACHE);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FROM_URI, fromUri);
					intent.putExtra(EXTRA_TO_PATH, toPath);
					intent.putExtra(EXTRA_AUTOPLAY, autoPlay);
					sendBroadcast(intent);
					return true;
				}
			}
			// The entry is queued and given its new path before the downloader starts, so the path
			// sent in the request is the one the cache records; mkdirs first creates the cache
			// folder if needed.
			if (Preferences.isCacheWritable()) {
				cache.setStatus(fromUri, CacheState.QUEUED);
				File check = new File(cache.getCacheFolder());
				check.mkdirs();
				String path = cache.createPath(fromUri);
				cache.setFilePath(fromUri, path);
				Intent download = new Intent(this, FileDownloader.class);
				download.putExtra(EXTRA_FROM_URI, fromUri);
				download.putExtra(EXTRA_TO_PATH, cache.getPath(fromUri));
				// The request asks for audio types and lists text/html among the unacceptable MIME
				// types.
				download.putExtra("com.mivorio.dev378700.app452438.extra.ACCEPT_HEADER", "audio/*");
				download.putExtra(EXTRA_AUTOPLAY, autoPlay);
				download.putExtra(EXTRA_OVERWRITE, false);
				ArrayList<String> denyList = new ArrayList<>();
				denyList.add("text/html");
				download.putStringArrayListExtra("com.mivorio.dev378700.app452438.extra.UNACCEPTABLE_MIME_TYPES", denyList);
				startService(download);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns false when the URI is not cached or the preconditions fail, and true otherwise, even
	 * when nothing happens because the entry has no path. An existing file is removed by a
	 * background FileDeleteTask whose DeleteCallback gets the URI and path; a file already gone is
	 * handled at once by clearing the entry's flag and setting it READY.
	 */
	public final boolean deleteCachedFile(final String fromUri) {
		if (cache != null && fromUri != null && fromUri.length() > 0 && Preferences.isCacheWritable()) {
			if (!cache.isCached(fromUri)) {
				return false;
			}
			String toPath = cache.getPath(fromUri);
			if (toPath == null || toPath.length() <= 0) {
				return true;
			}
			File f = new File(toPath);
			if (f.exists()) {
				FileDeleteTask task = new FileDeleteTask(new DeleteCallback(this, fromUri, toPath));
				task.execute(toPath);
			}
			else {
				cache.setFlag(fromUri, false);
				cache.setStatus(fromUri, CacheState.READY);
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends an error whose file extra is empty, for failures with no file or message to report.
	 */
	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILE, "");
		sendBroadcast(intent);
	}

	/**
	 * The given text goes into the file extra; the downloader receiver passes an error message
	 * here.
	 */
	final void broadcastErrorFile(final String file) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILE, file);
		sendBroadcast(intent);
	}
	
	final void broadcastDownloaded(final String fromUri, final String file, final boolean autoPlay) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, file);
		intent.putExtra(EXTRA_AUTOPLAY, autoPlay);
		sendBroadcast(intent);
	}

	final void broadcastDownloading(final String fromUri, final String toUri) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DOWNLOADING);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, toUri);
		sendBroadcast(intent);
	}

	/**
	 * Unlike the two methods above, puts the message and the URI into separate extras.
	 */
	final void broadcastFileError(final String fromUri, final String error) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_ERROR_MESSAGE, error);
		intent.putExtra(EXTRA_FILE, fromUri);
		sendBroadcast(intent);
	}

	final void broadcastDeleted(final String fromUri, final String fromPath) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_DELETED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FROM_URI, fromUri);
		intent.putExtra(EXTRA_TO_PATH, fromPath);
		sendBroadcast(intent);
	}

	
	/**
	 * Only an entry in DOWNLOADING state gets a cancel request sent to FileDownloader; QUEUED and
	 * every other state return without one. The status is not changed here; a CANCELLED broadcast,
	 * when it comes, is what sets it.
	 */
	public final void cancelDownload(final String fromUri) {
		if (cache != null && fromUri != null && fromUri.length() > 0) {
			CacheState status = cache.getStatus(fromUri);
			if (status == CacheState.QUEUED) {
				return;
			}
			if (status == CacheState.DOWNLOADING) {
				Intent i = new Intent("com.mivorio.dev378700.app452438.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
				i.putExtra(EXTRA_FROM_URI, fromUri);
				startService(i);
			}
		}
	}

	
	/**
	 * Starts AudioCacheLoader for the file and records it as loading; an empty name, a missing
	 * cache or a repeat request for the file already loading are ignored. It does not wait for a
	 * running save.
	 */
	final void startLoad(final String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(loadingFileName)) {
			Intent i = new Intent(this, AudioCacheLoader.class);
			i.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
			loading = true;
			loadingFileName = filename;
			startService(i);
			// if this file was pending load request, clear it.
			if (filename.equals(pendingLoadName)) {
				pendingLoadName = "";
			}
		}
	}

	/**
	 * Puts the whole map into the intent for AudioCacheSaver, which needs cache to be an
	 * AudioCacheMap for the cast; a repeat request for the file already being saved is ignored.
	 */
	private void startSave(final String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(savingFileName)) {
			Intent i = new Intent(this, AudioCacheSaver.class);
			i.putExtra(EXTRA_AUDIO_CACHE, (AudioCacheMap)cache);
			i.putExtra(EXTRA_FILENAME, filename);
			saving = true;
			savingFileName = filename;
			startService(i);
		}
	}

	
	/**
	 * Example: with a.dat loaded, requestLoad("b.dat") stores b.dat as pendingLoadName and saves
	 * a.dat; when the SAVED broadcast for a.dat arrives, the saver receiver calls
	 * startLoad("b.dat").
	 */
	public final void requestLoad(final String filename) {
		if (filename != null && filename.length() > 0) {
			// if no cache file is loaded yet, start load.
			if (pendingSaveName == null || pendingSaveName.length() == 0) {
				startLoad(filename);
			}
			// otherwise, queue up pending load request, then save the current cache.
			// the saver receiver starts the pending load once the save has finished.
			else {
				// The requested file is already the loaded one, so nothing is loaded and any
				// earlier queued request is dropped.
				if (filename.equals(pendingSaveName)) {
					pendingLoadName = "";
				}
				else {
					pendingLoadName = filename;
					startSave(pendingSaveName);
				}
			}
		}
	}

	/**
	 * The status travels as its enum name, so a receiver must map the name back, for example with
	 * CacheState.valueOf.
	 */
	final void broadcastStatusChange(final String fromUri, final CacheState status) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CACHE_STATUS_CHANGE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILE, fromUri);
		sendBroadcast(intent);
	}

	final void broadcastSaved(final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CACHE_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		sendBroadcast(intent);
	}

	final void broadcastLoaded(final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CACHE_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		sendBroadcast(intent);
	}

	final void broadcastCancelled(final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_CACHE_CANCELLED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onCreate() {
		// A null map or the static EMPTY_CACHE is replaced with a fresh one, so the listener below
		// is not set on that shared instance.
		if (cache == null || cache == AudioCacheMap.EMPTY_CACHE) {
			cache = new AudioCacheMap();
		}
		cache.setListener(new CacheListener(this));

		// Each receiver is created and registered only once; registering the saver and loader
		// receivers also resets saving and loading to idle.
		if (downloaderReceiver == null) {
			IntentFilter downloadFilter = new IntentFilter("com.mivorio.dev378700.app452438.FileDownloader.broadcast.DOWNLOADED");
			downloadFilter.addAction("com.mivorio.dev378700.app452438.FileDownloader.broadcast.DOWNLOADING");
			downloadFilter.addAction("com.mivorio.dev378700.app452438.FileDownloader.broadcast.CANCELLED");
			downloadFilter.addAction("com.mivorio.dev378700.app452438.FileDownloader.broadcast.ERROR");
			downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, downloadFilter);
			}
		}

		if (saverReceiver == null) {
			IntentFilter saverFilter = new IntentFilter("com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.SAVED");
			saverFilter.addAction("com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.CANCELLED");
			saverFilter.addAction("com.mivorio.dev378700.app452438.AudioCacheSaver.broadcast.ERROR");
			saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, saverFilter);
				saving = false;
				savingFileName = "";
			}
		}
		if (loaderReceiver == null) {
			IntentFilter loaderFilter = new IntentFilter("com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.LOADED");
			loaderFilter.addAction("com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.CANCELLED");
			loaderFilter.addAction("com.mivorio.dev378700.app452438.AudioCacheLoader.broadcast.ERROR");
			loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, loaderFilter);
				loading = false;
				loadingFileName = "";
			}
		}
	}

	/**
	 * From API 33 the receiver is registered as not exported, so only broadcasts from this app
	 * reach it; older versions take no such flag.
	 */
	private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// Receivers go first, so results arriving later, including that of the final save below,
		// are not handled by this instance.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFileName = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFileName = "";
		}

		// Saves the loaded map to its file one last time, with savingFileName cleared above; an
		// empty pendingSaveName means no file was loaded and nothing is saved.
		startSave(pendingSaveName);

		if (cache != null) {
			// With cache null from here on, each forwarding method returns its fallback value.
			cache.setListener((ServiceListener)null);
		}
		cache = null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// ACTION_START only makes sure the service is running, since onCreate has already done the
		// setup.
		String action = intent.getAction();
		if (action.equals(ACTION_START)) {
		}
		else if (action.equals(ACTION_SAVE_CACHE)) {
			// Requests without a file name use DEFAULT_CACHE_FILE; a load here goes straight to
			// startLoad without first saving the current map as requestLoad does.
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			if (filename == null || filename.length() == 0) {
				filename = DEFAULT_CACHE_FILE;
			}

			startSave(filename);
		}
		else if (action.equals(ACTION_LOAD_CACHE)) {
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			if (filename == null || filename.length() == 0) {
				filename = DEFAULT_CACHE_FILE;
			}

			startLoad(filename);
		}
		else if (action.equals(ACTION_SET_ITEM)) {
			// setting a single item is not supported
		}
		else if (action.equals(ACTION_START_DOWNLOAD)) {
			String fromUri = intent.getStringExtra(EXTRA_FROM_URI);
			boolean overwrite = intent.getBooleanExtra(EXTRA_OVERWRITE, false);
			boolean autoPlay = intent.getBooleanExtra(EXTRA_AUTOPLAY, false);
			download(fromUri, overwrite, autoPlay);
		}
		else if (action.equals(ACTION_DELETE_FILE)) {
			String fromUri = intent.getStringExtra(EXTRA_FROM_URI);
			deleteCachedFile(fromUri);
		}
		// START_NOT_STICKY lets the system leave the service stopped after killing it until a new
		// start request arrives.
		return START_NOT_STICKY;
	}

}
