/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * keeps a single static current playlist that callers read and replace through the static
 * accessors. Each step records a PlaylistStatus in a volatile field and in private
 * SharedPreferences, so other components can query progress with getStatus and the is… helpers
 * without binding to the service. Outcomes go out as broadcasts carrying the filename, the status
 * name or the playlist id. A LOAD reads a stored playlist and rejects it when it is too old. An
 * EXPAND appends tracks from string-array resources to the current playlist and can save the
 * result. CANCEL is caught in onStartCommand on the main thread, so it reaches the tasks in flight
 * before the queue gets to it.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111337_PlaylistManager extends IntentService {

    /**
     * Action strings clients send; LOAD, EXPAND and SAVE are handled in onHandleIntent, while
     * CANCEL takes effect in onStartCommand.
     */
    public static final String ACTION_CANCEL = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.action.CANCEL";
    public static final String ACTION_EXPAND = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.action.EXPAND";
    public static final String ACTION_LOAD = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.action.LOAD";
    public static final String ACTION_SAVE = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.action.SAVE";
    /**
     * Broadcasts sent back; ERROR always carries the STATUS extra and adds FILENAME or PLAYLIST_ID
     * only when the caller passes them.
     */
    public static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.ERROR";

    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Extra keys shared by incoming requests and outgoing broadcasts; the four resource-id extras
     * fall back to 0 when absent.
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILENAME = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";
    public static final String EXTRA_TITLES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Static, so it outlives a service instance; it is replaced after a successful load or expand,
     * and SAVE writes whatever it holds.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile;
     * nothing sets it back to false in this instance.
     */
    private volatile boolean cancelled;
    /**
     * Each request creates a new task object and stores it here, so cancellation and onDestroy
     * always reach the most recent one.
     */
    private volatile PlaylistExpander expander;
    private volatile PlaylistStore storage;
    /**
     * Kept in memory so broadcastError can read it; setStatus keeps it equal to the persisted
     * copy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio111337_PlaylistManager() {
        super("Audio111337_PlaylistManager");
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * s is the filename and l the maximum age in ms. The method returns null for a stale, missing,
     * unreadable, failed or cancelled store. Example: with the default l of 86,400,000 and a store
     * written 25 hours earlier, the age is 90,000,000, which is greater than l, so the status
     * becomes STALE and null is returned.
     */
    private Playlist loadPlaylist(String s, long l)
    {
        Playlist obj = null;
        storage = new PlaylistStore();
        if (storage != null)
        {
            try
            {
                // Captured before load, so the age is measured from when the request started; a
                // timestamp later than this gives a negative age, which also counts as stale.
                long l1 = System.currentTimeMillis();
                storage.load(this, s);
                // A failed or cancelled store sets no status here, so the caller's LOADING status
                // remains in place.
                if (!storage.isCancelled() && !storage.isFailed())
                {
                    l1 = l1 - storage.timestamp;
                    // a non-positive maximum age means the stored playlist never goes stale
                    if (l > 0L && (l1 < 0L || l1 > l))
                    {
                        setStatus(PlaylistStatus.STALE);
                    } else
                    {
                        obj = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException filenotfoundexception)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
                obj = null;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                obj = null;
            }
        }
        return obj;
    }

    /**
     * Reads the persisted status from any context; it returns UNKNOWN when nothing has been stored
     * yet.
     */
    static PlaylistStatus getStatus(ContextWrapper contextwrapper)
    {
        Object obj = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager", 0);
        if (sharedpreferences != null && sharedpreferences.contains("STATUS"))
        {
            obj = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return ((PlaylistStatus) (obj));
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Rejects a null playlist or a null or empty filename with ERROR_SAVING. Otherwise it moves
     * through SAVING to SAVED and sends PLAYLIST_SAVED. An IOException skips the early return and
     * falls through to the error lines below.
     */
    private void savePlaylist(Playlist playlist, String s)
    {
        if (playlist == null || s == null || "".equals(s))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(s, null);
        } else
        {
            setStatus(PlaylistStatus.SAVING);
            // Stored in the field so that onDestroy sees the store; while the status is SAVING,
            // onDestroy leaves it uncancelled.
            storage = new PlaylistStore(playlist);
            if (storage == null) return;
            try
            {
                storage.save(this, s);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", s);
                sendBroadcast(intent);
                return;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(s, null);
        }
    }

    /**
     * Sets the field before persisting, and commit writes synchronously, so getStatus callers and
     * broadcastError see the new value as soon as this returns.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        SharedPreferences sharedpreferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager", 0);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null)
            {
                editor.putString("STATUS", newStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * s is the filename and s1 the playlist id; the status extra comes from the field, so callers
     * set the status first.
     */
    private void broadcastError(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (s != null)
        {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", s);
        }
        if (s1 != null)
        {
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", s1);
        }
        sendBroadcast(intent);
    }

    /**
     * These helpers read only the persisted status; EXPANDING counts as both loading and saving.
     */
    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        return getStatus(contextwrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextwrapper)
    {
        boolean flag = true;
        PlaylistStatus current = getStatus(contextwrapper);
        if (current != PlaylistStatus.LOADING && current != PlaylistStatus.EXPANDING)
        {
            flag = false;
        }
        return flag;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextwrapper)
    {
        boolean flag = true;
        PlaylistStatus current = getStatus(contextwrapper);
        if (current != PlaylistStatus.SAVING && current != PlaylistStatus.EXPANDING)
        {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * Cancels the store unless a save is under way, and cancels the expander only if it is still
     * pending or running.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING)
            if (storage != null && (storage.isPending() || storage.isRunning()))
                storage.state = TaskState.CANCELLED;
        if (expander != null)
            if (expander.isPending() || expander.isRunning())
                expander.cancel();

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent broadcast;
        Playlist current = null;
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is one day, which is 86,400,000 ms.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000L * 60L * 60L * 24L);
                if (fileName != null && !"".equals(fileName)) {
                    current = loadPlaylist(fileName, maxAge);
                    // Cancellation is checked before the result, so a cancelled load reports
                    // CANCELLED_LOADING even when a playlist came back.
                    if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else if (current != null) {
                        broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The static field is assigned before the broadcast, so a receiver calling
                        // getCurrentPlaylist sees the new playlist.
                        Audio111337_PlaylistManager.currentPlaylist = current;
                        broadcast.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(broadcast);
                    } else {
                        broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is STALE, NOT_FOUND or ERROR_LOADING, or it is still
                        // LOADING when the store failed without throwing.
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, fileName);
                        sendBroadcast(broadcast);
                    }
                } else {
                    // A missing or empty filename fails at once, and no store is created.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else {
                if (ACTION_EXPAND.equals(action)) {
                    setStatus(PlaylistStatus.EXPANDING);
                    // Expansion starts from the static playlist; when there is none, only the
                    // status extra is broadcast.
                    current = Audio111337_PlaylistManager.currentPlaylist;
                    if (current != null) {
                        String playlistId = current.getId();
                        int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                        int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                        int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                        int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                        String fileName = intent.getStringExtra(EXTRA_FILENAME);
                        // An empty filename turns saving off; a null filename still passes this
                        // check, and savePlaylist then reports ERROR_SAVING.
                        boolean saveAfter = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                        Playlist expanded = null;
                        if (cancelled) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, current.getId());
                        } else if (current != null) {
                            Resources res = getResources();
                            if (res != null) {
                                // Seeded with the current id, name, description, modes and
                                // existing tracks before the four resource arrays are added, so no
                                // existing setting is lost.
                                expander = new PlaylistExpander(current.getId(), current.getName());
                                if (expander != null) {
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);
                                    expanded = expander.setDescription(current.getDescription()).setRepeatMode(current.getRepeatMode())
                                            .setPlayOrder(current.getPlayOrder()).setTracks(current.getTracks())
                                            .addTracks(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                        // An expander cancelled during build is reported as CANCELLED_EXPANDING in
                        // preference to any result.
                        if (expander != null && expander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);
                        } else if (expanded != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (expanded != null) {
                                broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // The playlist is published before the broadcast, as in the load
                                // path.
                                Audio111337_PlaylistManager.currentPlaylist = expanded;
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
                                sendBroadcast(broadcast);
                            }
                            // The save runs after EXPANDED has been broadcast, so listeners get
                            // the expansion before the save result.
                            if (saveAfter)
                                savePlaylist(expanded, fileName);
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                    }
                } else if (ACTION_SAVE.equals(action)) {
                    setStatus(PlaylistStatus.SAVING);
                    // Saves the static playlist as it stands; when it is null, savePlaylist
                    // reports ERROR_SAVING.
                    savePlaylist(Audio111337_PlaylistManager.currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
                } else {
                    ACTION_CANCEL.equals(action);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before super queues the intent, so CANCEL acts while the worker
        // is busy; the queued CANCEL intent changes nothing later in onHandleIntent.
        if (intent != null && "com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if (storage != null)
            {
                // Marking the state CANCELLED is what the storage.isCancelled checks in
                // loadPlaylist and onHandleIntent detect.
                storage.state = TaskState.CANCELLED;
            }
            if (expander != null)
            {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
