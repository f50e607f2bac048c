/*
 * Does playlist work one intent at a time on the IntentService worker thread. LOAD reads a
 * playlist file through PlaylistStore and checks its age, EXPAND builds a fuller playlist from
 * four string-array resources through PlaylistExpander, and SAVE writes a playlist back through
 * PlaylistStore. The result of a load or expand goes into the static loadedPlaylist, which EXPAND
 * and SAVE then read, so a successful LOAD must come before them. Progress is stored in
 * SharedPreferences so the static is... helpers can poll it without a service instance, and each
 * outcome is announced by a broadcast. A CANCEL intent is caught in onStartCommand, before
 * queueing, and flags the running work to stop.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111381_PlaylistManager extends IntentService
{
    /**
     * Static, so it outlives the service and is reachable through the static accessors. A LOAD
     * that succeeds sets it, and so does an EXPAND that succeeds; EXPAND reads it as input, and
     * SAVE writes it out.
     */
    private static Playlist loadedPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy use this field on the main thread while
     * onHandleIntent uses it on the worker thread.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by a CANCEL in onStartCommand. Checked after a load and before an expand.
     */
    private volatile boolean cancelled;

    public Audio111381_PlaylistManager()
    {
        // The name is handed to IntentService and names its worker thread.
        super("Audio111381_PlaylistManager");
    }

    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    /**
     * Returns a playlist only if the store loaded without being cancelled or failing, and the file
     * is young enough; otherwise returns null. Example: maxAgeMillisecs is 86400000 (24 h) and the
     * timestamp is 25 h old, so age 90000000 exceeds the limit, giving STALE and null. A timestamp
     * in the future gives a negative age, which also counts as STALE. A limit of zero or less
     * skips the age check.
     */
    private Playlist loadPlaylist(String playlistFile, long maxAgeMillisecs)
    {
        Playlist playlist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null)
        {
            try
            {
                // Time is taken before loading, so the read time does not count toward the file's
                // age.
                long now = System.currentTimeMillis();
                playlistStore.load(this, playlistFile);
                // If the store reports cancelled or failed without throwing, status stays at the
                // LOADING value the caller set, and null is returned.
                if (!playlistStore.isCancelled() && !playlistStore.isFailed())
                {
                    if (maxAgeMillisecs <= 0)
                    {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        long age = now - playlistStore.timestamp;
                        if ((age < 0) || (age > maxAgeMillisecs))
                            setStatus(PlaylistStatus.STALE);
                        else
                        {
                            playlist = playlistStore.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                        }
                    }
                }
            }
            catch (FileNotFoundException e)
            {
                // A missing file gets NOT_FOUND, kept apart from ERROR_LOADING for other I/O
                // errors.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the persisted status rather than the instance field, so any component can query it. A
     * missing key gives UNKNOWN. valueOf throws IllegalArgumentException if the stored string is
     * not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager", 0);
        if ((preferences != null) && preferences.contains("STATUS"))
        {
            String statusAsString = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusAsString);
        }
        return status;
    }

    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    /**
     * Only the success path broadcasts PLAYLIST_SAVED and returns early. A null playlist, a null
     * or empty file name, or an IOException all fall through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist thePlaylist, String playlistFile)
    {
        if (thePlaylist != null)
        {
            if ((playlistFile != null) && !"".equals(playlistFile))
            {
                setStatus(PlaylistStatus.SAVING);
                playlistStore = new PlaylistStore(thePlaylist);
                if (playlistStore == null)
                    return;
                try
                {
                    playlistStore.save(this, playlistFile);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistFile);
                    sendBroadcast(intent);
                    return;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(playlistFile, null);
    }

    /**
     * Updates the field and the preference. commit() writes synchronously, so getStatus callers
     * see the new value before any broadcast that follows.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        SharedPreferences sharedPreferences = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager", 0);
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor e = sharedPreferences.edit();
            if (e != null)
            {
                e.putString("STATUS", status.name());
                e.commit();
             }
         }
    }

    /**
     * Sends the current status name, so receivers can tell which failure happened. The file name
     * and playlist id are added only when non-null.
     */
    private void broadcastError(String playlistFilename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
        if (playlistFilename != null)
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistFilename);
        if (playlistId != null)
            intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        sendBroadcast(intent);
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Both helpers read the persisted status, so they reflect the latest setStatus made by any
     * instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = getStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // A store is not cancelled while status is SAVING, so a save under way is left to finish.
        // Any running or pending expander is cancelled.
        if ((status != PlaylistStatus.SAVING) && (playlistStore != null) && (playlistStore.isRunning() || playlistStore.isPending()))
            playlistStore.state = TaskState.CANCELLED;
        if ((playlistExpander != null) && (playlistExpander.isRunning() || playlistExpander.isPending()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                final String playlistFilename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                // Default maximum age is 86400000 ms, that is 24 hours.
                final long maxAgeMillisecs = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);
                if ((playlistFilename != null) && !"".equals(playlistFilename))
                {
                    Playlist playlist = loadPlaylist(playlistFilename, maxAgeMillisecs);
                    // A cancel flag, or a cancelled store or expander, gives CANCELLED_LOADING
                    // even if a playlist was read.
                    if (!cancelled && ((playlistStore == null) || !playlistStore.isCancelled()) && ((playlistExpander == null) || !playlistExpander.isCancelled()))
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast, so receivers calling
                                // getLoadedPlaylist see the new playlist.
                                loadedPlaylist = playlist;
                                broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistFilename);
                                sendBroadcast(broadcast);
                            }
                        }
                        else
                        {
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status here is NOT_FOUND, STALE, ERROR_LOADING, or LOADING if
                            // the store failed without throwing.
                            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", playlistFilename);
                            sendBroadcast(broadcast);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(playlistFilename, null);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFilename, null);
                }
            }
            else
                if ("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.EXPAND".equals(action))
                {
                    setStatus(PlaylistStatus.EXPANDING);
                    // This local shadows the static field of the same name.
                    Playlist loadedPlaylist = Audio111381_PlaylistManager.getLoadedPlaylist();
                    if (loadedPlaylist != null)
                    {
                        String playlistId = loadedPlaylist.getId();
                        // The four ids default to 0; getStringArray is called on each, so each
                        // must name a string-array resource.
                        int tracksResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
                        int titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
                        int descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                        int trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                        String playlistFilenameToSave = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
                        // Saving needs the flag and a file name that is not empty. A null name
                        // passes this check, and savePlaylist rejects it later.
                        boolean saveAfterExpanding = (("".equals(playlistFilenameToSave) == false) && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                        Playlist expandedPlaylist = null;
                        if (!cancelled)
                        {
                          if (loadedPlaylist != null)
                          {
                              Resources resources = getResources();
                              if (resources != null)
                              {
                                  playlistExpander = new PlaylistExpander(loadedPlaylist.getId(), loadedPlaylist.getName());
                                  if (playlistExpander != null)
                                  {
                                     String[] tracks = resources.getStringArray(tracksResId);
                                     String[] titles = resources.getStringArray(titlesResId);
                                     String[] descriptions = resources.getStringArray(descriptionsResId);
                                     String[] trackTypes = resources.getStringArray(trackTypesResId);
                                     // Copies description, repeat mode, play order and current
                                     // index from the loaded playlist. It then appends tracks from
                                     // the four parallel arrays.
                                     expandedPlaylist = playlistExpander.setDescription(loadedPlaylist.getDescription()).setRepeatMode(loadedPlaylist.getRepeatMode()).setPlayOrder(loadedPlaylist.getPlayOrder()).withCurrentIndex(loadedPlaylist.getCurrentIndex()).addTracks(tracks, titles, descriptions, trackTypes).build();
                                  }
                              }
                          }
                        }
                        else
                        {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, loadedPlaylist.getId());
                        }
                        // Checked after build, so a cancel during expansion discards the result
                        // even if one was produced.
                        if ((playlistExpander != null) && playlistExpander.isCancelled())
                        {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                        else
                        {
                            if (expandedPlaylist != null)
                            {
                                setStatus(PlaylistStatus.EXPANDED);
                                if (expandedPlaylist != null)
                                {
                                    Intent broadcast = new Intent();
                                    broadcast.setAction("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Replaces the shared playlist before broadcasting, so a later
                                    // SAVE or EXPAND uses the expanded one.
                                    Audio111381_PlaylistManager.loadedPlaylist = expandedPlaylist;
                                    broadcast.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                                    sendBroadcast(broadcast);
                                }
                                // Runs synchronously in the same call, so status moves from
                                // EXPANDED to SAVING, then to SAVED or ERROR_SAVING.
                                if (saveAfterExpanding)
                                    savePlaylist(expandedPlaylist, playlistFilenameToSave);
                            }
                            else
                            {
                                setStatus(PlaylistStatus.ERROR_EXPANDING);
                                broadcastError(null, playlistId);
                            }
                        }
                    }
                    else
                    {
                        // No loaded playlist to expand, so the error carries no file name or id.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                    }
                }
                else
                    if ("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.SAVE".equals(action))
                    {
                        setStatus(PlaylistStatus.SAVING);
                        // The file name comes from the intent; savePlaylist handles a null
                        // playlist or name as ERROR_SAVING.
                        savePlaylist(Audio111381_PlaylistManager.getLoadedPlaylist(), intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
                    }
                    else
                        if ("com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.CANCEL".equals(action))
                        {
                            // Cancelling is done in onStartCommand(); nothing to do here.
                       }
                        else
                        {
                            // Unknown action; silently ignored.
                        }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
      // Runs on the main thread as the intent arrives, before it is queued, so a CANCEL reaches
      // work already running on the worker thread. The CANCEL intent is still passed to super and
      // queued, and there onHandleIntent does nothing with it.
      if ((intent != null) && "com.braneno.bus.telolet.terlengkap.Audio111381.PlaylistManager.action.CANCEL".equals(intent.getAction()))
      {
          cancelled = true;
          if (playlistStore != null)
              playlistStore.state = TaskState.CANCELLED;
          if (playlistExpander != null)
              playlistExpander.cancel();
          stopSelf();
      }
      return super.onStartCommand(intent, flags, startId);
    }
}
