/*
 * Runs an Android service that keeps a per-URL audio cache table and drives three helper services
 * through intents: FileDownloader fetches files, AudioCacheSaver writes the table to a named file,
 * and AudioCacheLoader reads one back. Requests arrive as onStartCommand actions or as direct
 * calls from bound clients. Each helper reports back by broadcast to one of three nested
 * receivers, which update cacheStore and re-broadcast AudioCache events. The service and its
 * receivers share the saving, loading, loaded and pending file fields, so switching to another
 * cache file means saving the current one first and then loading the pending one.
 */
package com.mivorio.dev128364.app320606;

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

/**
 * Implements CacheStore by forwarding each call to the cacheStore field, so clients can treat the
 * service itself as the cache. Each forwarder returns a neutral value when cacheStore is null,
 * which is the case after onDestroy.
 */
public class AudioCacheService extends Service implements CacheStore {
    /**
     * Replaced wholesale when a load completes, so any reference taken from this field can go
     * stale after the next LOADED broadcast.
     */
    CacheStore cacheStore;
    /**
     * Name of the cache file whose contents are in cacheStore. It stays empty until the first
     * successful load, and while it is empty requestAudio loads straight away without saving
     * first.
     */
    String loadedFile = "";
    /**
     * A cache file queued to load once the save of loadedFile finishes. The saver receiver
     * consumes it on SAVED, CANCELLED or ERROR.
     */
    String pendingFile = "";
    private final Handler handler = new Handler();
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * File currently being written by AudioCacheSaver. startSave refuses a second save of the same
     * name, and the saver receiver ignores results whose filename does not match.
     */
    String savingFile;
    boolean saving;
    /**
     * File currently being read by AudioCacheLoader. It guards against duplicate loads and stale
     * LOADED results in the same way that savingFile guards saves.
     */
    String loadingFile;
    boolean loading;
    CacheListener listener;

    public AudioCacheService() {
        // Gives the service a usable store even before onCreate runs. onCreate still replaces it
        // if it is null or the EMPTY sentinel.
        this.cacheStore = new AudioCacheMap();
    }

    @Override
    public final CacheItem getItem(final String url) {
        // Falls back to CacheItem.empty() rather than null, so callers can use the result without
        // a null check even after onDestroy.
        return (cacheStore != null) ? cacheStore.getItem(url) : CacheItem.empty();
    }

    @Override
    public final String getDirectory() {
        if (cacheStore != null) {
            return cacheStore.getDirectory();
        }
        return "";
    }

    @Override
    public final void addListener(final CacheListener listener) {
        // Holds a single listener, so each call replaces the previous one rather than adding to a
        // list.
        this.listener = listener;
    }

    @Override
    public final void putInt(final String url, final int size) {
        if (cacheStore != null) {
            cacheStore.putInt(url, size);
        }
    }

    @Override
    public final void putItem(final String url, final int size, final CacheState state) {
        if (cacheStore != null) {
            cacheStore.putItem(url, size, state);
        }
    }

    @Override
    public final void setState(final String url, final CacheState state) {
        if (cacheStore != null) {
            cacheStore.setState(url, state);
        }
    }

    @Override
    public final void putString(final String url, final String filePath) {
        if (cacheStore != null) {
            cacheStore.putString(url, filePath);
        }
    }

    @Override
    public final void putBoolean(final String url, final boolean finished) {
        if (cacheStore != null) {
            cacheStore.putBoolean(url, finished);
        }
    }

    /**
     * Returns true when the file is already usable on disk or when a download has been handed to
     * FileDownloader. It returns false for a null or empty url, for a missing store, or when there
     * is no network and no usable cached copy.
     */
    public final boolean requestDownload(final String url, final boolean overwrite, final boolean autoPlay) {
        boolean downloadInitiated = false;
        if (cacheStore != null && url != null && url.length() > 0) {
            // Passing overwrite=true skips this cache check and always re-downloads when the
            // network allows it.
            if (!overwrite && cacheStore.isPlayable(url)) {
                final String toFile = cacheStore.getPath(url);
                // A store entry that says playable but has no file on disk falls through to the
                // download branch below, so a deleted file is fetched again.
                if (new File(toFile).exists()) {
                    // Marks the entry READY before broadcasting, so a receiver that reads the
                    // state in response already sees it.
                    cacheStore.setState(url, CacheState.READY);
                    // the file is already cached
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ALREADY_IN_CACHE");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", url);
                    broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", toFile);
                    broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", autoPlay);
                    sendBroadcast(broadcastIntent);
                    return true;
                }
            }
            // With no network the entry keeps its current state and no broadcast is sent. The only
            // sign of failure is the false return value.
            if (NetworkUtils.isAvailable()) {
                // QUEUED is set before the downloader is started. cancelDownload does nothing for
                // QUEUED entries, so a download can only be cancelled after the DOWNLOADING
                // broadcast moves the entry on.
                cacheStore.setState(url, CacheState.QUEUED);
                // Makes sure the cache directory exists before the downloader writes TO_PATH into
                // it. The boolean result of mkdirs is not checked.
                new File(cacheStore.getDirectory()).mkdirs();
                // Stores the store's own getUrl value for this key through putString before the
                // download begins.
                cacheStore.putString(url, cacheStore.getUrl(url));
                final Intent downloaderIntent = new Intent(this, FileDownloader.class);
                downloaderIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", url);
                downloaderIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", cacheStore.getPath(url));
                downloaderIntent.putExtra("com.mivorio.dev128364.app320606.extra.ACCEPT_HEADER", "audio/*");
                downloaderIntent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", autoPlay);
                downloaderIntent.putExtra("com.mivorio.dev128364.app320606.extra.OVERWRITE", overwrite);
                final ArrayList<String> error = new ArrayList<>();
                error.add("text/html");
                downloaderIntent.putStringArrayListExtra("com.mivorio.dev128364.app320606.extra.UNACCEPTABLE_MIME_TYPES", error);
                startService(downloaderIntent);
                downloadInitiated = true;
            }
        }
        return downloadInitiated;
    }

    /**
     * Each broadcast helper below builds an implicit intent in the DEFAULT category with a
     * distinct AudioCache action and sends it app-wide. The extra keys differ between them, so
     * receivers must read the keys each helper actually sets.
     */
    final void broadcastSaved(final String toFile) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.SAVED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FILENAME", toFile);
        sendBroadcast(broadcastIntent);
    }

    final void broadcastDownloading(final String fromUri, final String toFile) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADING");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUri);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", toFile);
        sendBroadcast(broadcastIntent);
    }

    final void broadcastErrorMessage(final String fromUri, final String errorMessage) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE", errorMessage);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUri);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Sends the state as its enum name string and the URL under FILE rather than FROM_URI, unlike
     * the other per-URL broadcasts.
     */
    final void broadcastStatusChange(final String fromUri, final CacheState state) {
        // broadcast CHANGE IN STATUS
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.STATUS_CHANGE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.STATUS", state.name());
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FILE", fromUri);
        sendBroadcast(broadcastIntent);
    }

    final void broadcastDeleted(final String fromUri, final String toFile) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.DELETED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUri);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", toFile);
        sendBroadcast(broadcastIntent);
    }

    final void broadcastDownloaded(final String fromUri, final String toFile, final boolean autoPlay) {
        // broadcast downloaded
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.DOWNLOADED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUri);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.TO_PATH", toFile);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", autoPlay);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Used when no specific URL or message is available. It shares the ERROR action with
     * broadcastErrorMessage but carries only an empty FILE extra, so listeners cannot tell which
     * item failed.
     */
    final void broadcastError() {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FILE", "");
        sendBroadcast(broadcastIntent);
    }

    /**
     * The argument is sent under FILENAME. Both receivers pass the name of the cache file whose
     * save or load was cancelled.
     */
    final void broadcastCancelled(final String error) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.CANCELLED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FILENAME", error);
        sendBroadcast(broadcastIntent);
    }

    final void broadcastLoaded(final String fromFile) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev128364.app320606.AudioCache.broadcast.LOADED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.mivorio.dev128364.app320606.extra.FILENAME", fromFile);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public final boolean isPlayable(final String url) {
        return cacheStore != null && cacheStore.isPlayable(url);
    }

    @Override
    public final int getSize(final String url) {
        // Returns -1 when there is no store, so callers can tell "no store" apart from a real size
        // of 0.
        return (cacheStore != null) ? cacheStore.getSize(url) : -1;
    }

    @Override
    public final boolean isCached(final String url) {
        return cacheStore != null && cacheStore.isCached(url);
    }

    @Override
    public final CacheState getState(final String url) {
        return (cacheStore != null) ? cacheStore.getState(url) : CacheState.NONE;
    }

    @Override
    public final String getPath(final String url) {
        return (cacheStore != null) ? cacheStore.getPath(url) : "";
    }

    @Override
    public final String getFileName(final String url) {
        return (cacheStore != null) ? cacheStore.getFileName(url) : "";
    }

    @Override
    public final String getUrl(final String url) {
        return (cacheStore != null) ? cacheStore.getUrl(url) : "";
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Wraps this service in a binder so bound clients can call requestDownload, requestAudio
        // and the CacheStore methods directly.
        return new ServiceBinder<>(this);
    }

    @Override
    public void onCreate() {
        // AudioCacheMap.EMPTY is treated like null here, so the service never starts with the
        // shared sentinel as its working store.
        if (this.cacheStore == null || this.cacheStore == AudioCacheMap.EMPTY) {
            this.cacheStore = new AudioCacheMap();
        }
        // Attaches the service's listener to the current store only. A store installed later by a
        // LOADED broadcast gets a CacheLoaderListener instead.
        this.cacheStore.addListener(new CacheServiceListener(this));

        // Each receiver is created and registered only when its field is null, so a second
        // onCreate on the same instance does not register duplicates. onDestroy nulls the fields
        // again after unregistering.
        if (downloaderReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev128364.app320606.FileDownloader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, intentFilter);
            }
        }

        if (saverReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerAppReceiver(saverReceiver, intentFilter);
                // The in-progress flags are reset only at registration time, so results from an
                // earlier instance are not matched against stale names.
                saving = false;
                savingFile = "";
            }
        }

        if (loaderReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerAppReceiver(loaderReceiver, intentFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * On API 33 (TIRAMISU) and above, receivers are registered with RECEIVER_NOT_EXPORTED, so only
     * broadcasts from within the app reach them. Older versions use the two-argument overload,
     * which has no such flag.
     */
    private void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered first. As a result, the SAVED or ERROR result of the final
        // save started below is not handled by this instance, and no pending load follows it.
        if (this.downloaderReceiver != null) {
            unregisterReceiver(this.downloaderReceiver);
            this.downloaderReceiver = null;
        }
        if (this.saverReceiver != null) {
            unregisterReceiver(this.saverReceiver);
            this.saverReceiver = null;
            saving = false;
            savingFile = "";
        }
        if (this.loaderReceiver != null) {
            unregisterReceiver(this.loaderReceiver);
            this.loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // save the loaded cache before shutting down
        this.startSave(this.loadedFile);
        if (this.cacheStore != null) {
            // Detaches the listener from the store before dropping it, so later changes to a store
            // that is still referenced elsewhere do not call back into a destroyed service.
            this.cacheStore.addListener((CacheListener) null);
        }
        this.cacheStore = null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Dispatches on the intent action. Actions that match none of the branches fall through
        // without effect.
        final String action = intent.getAction();

        if (action.equals("com.mivorio.dev128364.app320606.AudioCache.action.START")) {
            // nothing for now
        } else if (action.equals("com.mivorio.dev128364.app320606.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                // A missing or empty FILENAME extra falls back to the same default cache file name
                // for both save and load, so saving and loading without a name round-trip through
                // one file.
                filename = "com.mivorio.dev128364.app320606_cache.dat";
            }
            startSave(filename);
        } else if (action.equals("com.mivorio.dev128364.app320606.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
            if (filename == null || filename.length() == 0) {
                filename = "com.mivorio.dev128364.app320606_cache.dat";
            }
            startLoad(filename);
        } else if (action.equals("com.mivorio.dev128364.app320606.AudioCache.action.SET_ITEM")) {
            // nothing for now
        } else if (action.equals("com.mivorio.dev128364.app320606.AudioCache.action.DOWNLOAD")) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
            final boolean overwrite = intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.OVERWRITE", false);
            final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", false);
            // A null FROM_URI is passed through and rejected inside requestDownload, which then
            // returns false.
            requestDownload(fromUri, overwrite, autoPlay);
        } else if (action.equals("com.mivorio.dev128364.app320606.AudioCache.action.DELETE")) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
            deleteCachedFile(fromUri);
        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service just to redeliver a command.
        return START_NOT_STICKY;
    }

    /**
     * Hands the whole store to AudioCacheSaver inside the intent, so cacheStore must really be an
     * AudioCacheMap or the cast throws. A call whose name equals savingFile is ignored while that
     * save is outstanding.
     */
    final void startSave(final String filename) {
        if (filename != null && filename.length() > 0 && this.cacheStore != null && !filename.equals(savingFile)) {
            // start saving cache
            final Intent i = new Intent(AudioCacheService.this, AudioCacheSaver.class);
            i.putExtra("com.mivorio.dev128364.app320606.extra.AUDIO_CACHE", (AudioCacheMap) cacheStore);
            i.putExtra("com.mivorio.dev128364.app320606.extra.FILENAME", filename);
            // The saving state is set before startService, so a result broadcast arriving quickly
            // is still matched against savingFile.
            saving = true;
            savingFile = filename;
            startService(i);
        }
    }

    /**
     * Only starts AudioCacheLoader. The store is not touched until the LOADED broadcast, when the
     * loader receiver swaps in the parcelled map. A repeat request for the name in loadingFile is
     * ignored.
     */
    final void startLoad(final String filename) {
        if (filename != null && filename.length() > 0 && this.cacheStore != null && !filename.equals(loadingFile)) {
            // start loading cache
            final Intent i = new Intent(AudioCacheService.this, AudioCacheLoader.class);
            i.putExtra("com.mivorio.dev128364.app320606.extra.FILENAME", filename);
            loading = true;
            loadingFile = filename;
            startService(i);
            // Clears pendingFile when it names the file now loading, so the saver receiver will
            // not start the same load a second time.
            if (filename.equals(pendingFile)) {
                // starting now so doesn't matter
                pendingFile = "";
            }
        }
    }

    /**
     * Switches the service to another cache file. For example, with loadedFile "a.dat" and a
     * request for "b.dat", pendingFile becomes "b.dat" and "a.dat" is saved. When the saver
     * reports on "a.dat", startLoad("b.dat") runs, and LOADED then sets loadedFile to "b.dat".
     */
    public final void requestAudio(final String filename) {
        if (filename != null && filename.length() > 0) {
            if (loadedFile == null || loadedFile.length() == 0) {
                // nothing to save, load immediately
                startLoad(filename);
            } else if (!filename.equals(loadedFile)) {
                // load requested file after current file is saved
                pendingFile = filename;
                startSave(loadedFile);
            } else {
                // already loaded, nothing pending
                pendingFile = "";
            }
        }
    }

    /**
     * Only an entry in DOWNLOADING state sends CANCEL to FileDownloader. QUEUED, READY and every
     * other state are left unchanged, and the CANCELLED broadcast from the downloader later
     * updates the state.
     */
    public final void cancelDownload(final String fromUri) {
        if (this.cacheStore != null && fromUri != null && fromUri.length() > 0) {
            final CacheState state = this.cacheStore.getState(fromUri);
            if (state != CacheState.QUEUED) {
                if (state == CacheState.DOWNLOADING) {
                    final Intent downloaderIntent = new Intent("com.mivorio.dev128364.app320606.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                    downloaderIntent.putExtra("com.mivorio.dev128364.app320606.extra.FROM_URI", fromUri);
                    startService(downloaderIntent);
                }
            }
        }
    }

    /**
     * Returns true once a playable entry is found, even if its path is empty or the actual
     * deletion is still running asynchronously. It returns false when there is no network or the
     * entry is not playable.
     */
    public final boolean deleteCachedFile(final String fromUri) {
        boolean deleted = false;
        if (this.cacheStore != null && fromUri != null && fromUri.length() > 0) {
            if (NetworkUtils.isAvailable()) {
                if (this.cacheStore.isPlayable(fromUri)) {
                    final String filePath = this.cacheStore.getPath(fromUri);
                    deleted = true;
                    if (filePath != null && filePath.length() > 0) {
                        final File toFile = new File(filePath);
                        if (toFile.exists()) {
                            // Deletion runs off the calling thread, and CacheDeleteCallback
                            // receives both the URL and the path so that it can update the store
                            // afterwards.
                            final FileDeleteTask deleteTask = new FileDeleteTask(new CacheDeleteCallback(this, fromUri, filePath));
                            //noinspection unchecked
                            deleteTask.execute(filePath);
                        } else {
                            // When the file is already gone, the entry's finished flag is cleared
                            // and its state set to READY directly, without starting a delete task.
                            this.cacheStore.putBoolean(fromUri, false);
                            this.cacheStore.setState(fromUri, CacheState.READY);
                        }
                    }
                }
            }
        }
        return deleted;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning true asks the system to call onRebind, rather than onBind again, when clients
        // bind after all have unbound.
        return true;
    }

    /**
     * Completes the save half of requestAudio. SAVED, CANCELLED and ERROR all clear the saving
     * state and then start any pending load, so a failed save still lets the switch to the next
     * file go ahead.
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(final AudioCacheService audioCacheService) {
            this.service = audioCacheService;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                // saved
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                // Results for a file other than savingFile, such as a late reply from an earlier
                // save, are ignored and do not start the pending load.
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastSaved(filename);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingFile != null && service.pendingFile.length() > 0) {
                        // pendingFile is cleared after startLoad, which has already cleared it
                        // because the names match; the second clear covers the case where
                        // startLoad declined to start.
                        service.startLoad(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            } else if ("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                // cancelled
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastCancelled(filename);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingFile != null && service.pendingFile.length() > 0) {
                        service.startLoad(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            } else if ("com.mivorio.dev128364.app320606.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                // error
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                if (filename != null && filename.equals(service.savingFile)) {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingFile != null && service.pendingFile.length() > 0) {
                        service.startLoad(service.pendingFile);
                        service.pendingFile = "";
                    }
                }
            }
        }
    }

    /**
     * Completes the load half of requestAudio. Only LOADED changes cacheStore and loadedFile;
     * CANCELLED and ERROR keep the previous store and only clear the loading state.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(final AudioCacheService audioCacheService) {
            this.service = audioCacheService;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                // loaded
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                if (filename != null && filename.equals(service.loadingFile)) {
                    service.loadedFile = filename;
                    // Replaces the store with the map carried in the broadcast. The previous store
                    // keeps whatever listener it had and is no longer used by the service.
                    service.cacheStore = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev128364.app320606.extra.AUDIO_CACHE");
                    if (filename.equals(service.pendingFile)) {
                        service.pendingFile = "";
                    }
                    // The new store is observed through CacheLoaderListener, which is built from
                    // this receiver rather than from the service as in onCreate.
                    service.cacheStore.addListener(new CacheLoaderListener(this));
                    service.broadcastLoaded(filename);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                // cancelled
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                if (filename != null && filename.equals(service.loadingFile)) {
                    service.broadcastCancelled(filename);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else if ("com.mivorio.dev128364.app320606.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                // error
                final String filename = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FILENAME");
                if (filename != null && filename.equals(service.loadingFile)) {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }

    /**
     * Maps FileDownloader broadcasts onto store states and AudioCache broadcasts. Each branch acts
     * only for a non-empty URL the store reports as cached, so results for unknown URLs are
     * dropped.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public FileDownloaderReceiver(final AudioCacheService audioCacheService) {
            this.service = audioCacheService;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // This is a separate if, not part of the chain below, but the actions are distinct
            // strings, so at most one branch runs per intent.
            if ("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cacheStore.isCached(fromUri)) {
                    final String toFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.TO_PATH");
                    this.service.cacheStore.setState(fromUri, CacheState.DOWNLOADING);
                    this.service.broadcastDownloading(fromUri, toFile);
                }
            }
            if ("com.mivorio.dev128364.app320606.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cacheStore.isCached(fromUri)) {
                    final String toFile = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.TO_PATH");
                    // Sets the finished flag before the state becomes DOWNLOADED, so anyone
                    // reacting to the state change sees the item as complete.
                    this.service.cacheStore.putBoolean(fromUri, true);
                    this.service.cacheStore.setState(fromUri, CacheState.DOWNLOADED);
                    final boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev128364.app320606.extra.AUTOPLAY", false);
                    this.service.broadcastDownloaded(fromUri, toFile, autoPlay);
                }
            } else if ("com.mivorio.dev128364.app320606.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cacheStore.isCached(fromUri)) {
                    // Only the store state changes here. Any STATUS_CHANGE broadcast depends on
                    // the store's listener, since this branch sends no AudioCache broadcast
                    // itself.
                    this.service.cacheStore.setState(fromUri, CacheState.CANCELLED);
                }
            } else if ("com.mivorio.dev128364.app320606.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && this.service.cacheStore.isCached(fromUri)) {
                    this.service.cacheStore.setState(fromUri, CacheState.ERROR);
                    final String errorMessage = intent.getStringExtra("com.mivorio.dev128364.app320606.extra.ERROR_MESSAGE");
                    // A non-empty message is forwarded together with the URL. Otherwise the
                    // generic broadcastError is sent, which carries no URL.
                    if (errorMessage != null && errorMessage.length() > 0) {
                        this.service.broadcastErrorMessage(fromUri, errorMessage);
                    } else {
                        this.service.broadcastError();
                    }
                }
            }
        }
    }
}
