package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

//**************************************************************************************************
public class Audio111391_PlaylistManager extends IntentService
{
//**********************************************
// Class variables
//**********************************************

// Loaded playlist
private static Playlist loadedPlaylist = null;

//**********************************************
// Class constructors
//**********************************************

/**
 * Construct a new Audio111391_PlaylistManager.
 */
public Audio111391_PlaylistManager()
{
   super("Audio111391_PlaylistManager");
}

//**************************************************************************************************
// Class methods
//**************************************************************************************************

/**
 * Get loaded playlist.
 * @return loaded playlist, or null if no playlist loaded
 */
//----------------------------------------------
static Playlist getLoadedPlaylist()
//----------------------------------------------
{
   return loadedPlaylist;
}

//**********************************************
// Instance variables
//**********************************************

// Current status of the service;
// will be set to SAVING when a playlist is saved and EXPANDING when a playlist is expanded
private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

// Playlist store that can be cancelled
private volatile PlaylistStore playlistStore;

// Playlist expander that can be cancelled
private volatile PlaylistExpander expander;

// Cancel requested flag, set to true if cancellation is requested
private volatile boolean cancelRequested;

//**********************************************
// Instance methods
//**********************************************

/**
 * Load playlist from internal file storage.
 * @param fileName playlist filename
 * @param maxAge max age in millisecs for playlist to be considered "fresh"
 * @return playlist, or null if fresh playlist could not be loaded
 */
//----------------------------------------------
private Playlist loadPlaylist(String fileName, long maxAge)
//----------------------------------------------
{
   // Playlist to return
   Playlist playlist = null;

   // Load timestamp
   long tsNow = 0;

   playlistStore = new PlaylistStore();
   if (playlistStore != null)
   {
      try
      {
         // Get timestamp before loading playlist
         tsNow = System.currentTimeMillis();
         playlistStore.load(this, fileName);

         // Only use the playlist if loading was neither cancelled nor failed
         if (!playlistStore.isCancelled() && !playlistStore.isFailed())
         {
            // Check age of playlist
            long age = tsNow - playlistStore.timestamp;

            // If maxAge is greater than zero and playlist age is less than zero or greater than maxAge then it is stale
            boolean stale = maxAge > 0 && (age < 0 || age > maxAge);
            if (stale)
            {
               setStatus(PlaylistStatus.STALE);
            }
            else
            {
               playlist = playlistStore.getPlaylist(this);
               setStatus(PlaylistStatus.FRESH);
            }
         }
      }
      catch (FileNotFoundException x)
      {
         setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException x)
      {
         x.printStackTrace();
         setStatus(PlaylistStatus.ERROR_LOADING);
      }
   }

   return playlist;
}

/**
 * Read playlist status from preferences.
 * @param cw current context
 * @return playlist status
 */
//----------------------------------------------
static PlaylistStatus readStatus(ContextWrapper cw)
//----------------------------------------------
{
   // Status that will be returned
   PlaylistStatus status = PlaylistStatus.UNKNOWN;

   // Get shared preferences
   SharedPreferences prefs = cw.getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager",
      Context.MODE_PRIVATE);
   if (prefs != null)
   {
      // Only read the status from preferences if the preferences key exists
      if (prefs.contains("STATUS"))
      {
         status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
   }

   return status;
}

/**
 * Set loaded playlist.
 * @param pl playlist object
 */
//----------------------------------------------
static void setLoadedPlaylist(Playlist pl)
//----------------------------------------------
{
   loadedPlaylist = pl;
}

/**
 * Save specified playlist to internal file storage with specified filename.
 * @param pl playlist object
 * @param fname filename to save playlist to
 */
//----------------------------------------------
private void savePlaylist(Playlist pl, String fname)
//----------------------------------------------
{
   if (pl != null && fname != null && !"".equals(fname))
   {
      setStatus(PlaylistStatus.SAVING);
      playlistStore = new PlaylistStore(pl);

      if (playlistStore != null)
      {
         try
         {
            playlistStore.save(this, fname);
            setStatus(PlaylistStatus.SAVED);

            Intent playlistSaved = new Intent();
            playlistSaved.setAction("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistSaved.addCategory(Intent.CATEGORY_DEFAULT);
            playlistSaved.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fname);
            sendBroadcast(playlistSaved);

            return;
         }
         catch (IOException x)
         {
            x.printStackTrace();
         }
      }
   }

   setStatus(PlaylistStatus.ERROR_SAVING);
   broadcastError(fname, null);
}

/**
 * Set status of playlist.
 * @param status playlist status
 */
//----------------------------------------------
private void setStatus(PlaylistStatus status)
//----------------------------------------------
{
   // Set object variable
   this.status = status;

   // Get shared preferences
   SharedPreferences prefs = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager",
      Context.MODE_PRIVATE);
   if (prefs != null)
   {
      // Update preferences
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)
      {
         editor.putString("STATUS", status.name());
         editor.commit();
      }
   }
}

/**
 * Broadcast error message.
 * @param fileName filename of the playlist being loaded or saved
 * @param playlistId playlist Id of the playlist being expanded
 */
//----------------------------------------------
private void broadcastError(String fileName, String playlistId)
//----------------------------------------------
{
   Intent intent = new Intent();
   intent.setAction("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.ERROR");
   intent.addCategory(Intent.CATEGORY_DEFAULT);
   intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());

   if (fileName != null)
   {
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", fileName);
   }

   if (playlistId != null)
   {
      intent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
   }

   sendBroadcast(intent);
}

/**
 * Checks to see if the playlist manager is expanding a playlist.
 *
 * @param cw context
 * @return true if expanding, false otherwise
 */
//----------------------------------------------
static boolean isExpanding(ContextWrapper cw)
//----------------------------------------------
{
   return readStatus(cw) == PlaylistStatus.EXPANDING;
}

/**
 * Checks to see if the playlist manager is either loading or expanding a playlist.
 *
 * @param cw context
 * @return true if loading or expanding, false otherwise
 */
//----------------------------------------------
static boolean isLoadingOrExpanding(ContextWrapper cw)
//----------------------------------------------
{
   PlaylistStatus playlistStatus = readStatus(cw);
   return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
}

/**
 * Checks to see if the playlist manager is either saving or expanding a playlist.
 *
 * @param cw context
 * @return true if saving or expanding, false otherwise
 */
//----------------------------------------------
static boolean isSavingOrExpanding(ContextWrapper cw)
//----------------------------------------------
{
   PlaylistStatus playlistStatus = readStatus(cw);
   return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
}

// Intent service overrides

/**
 * Called when service is created.
 */
//----------------------------------------------
@Override
public void onCreate()
//----------------------------------------------
{
   super.onCreate();
}

/**
 * Called when service is destroyed.
 */
//----------------------------------------------
@Override
public void onDestroy()
//----------------------------------------------
{
   // Cancel the playlist store if it is pending or running, unless a playlist is being saved
   if (status != PlaylistStatus.SAVING)
   {
      if (playlistStore != null)
      {
         if (playlistStore.isPending() || playlistStore.isRunning())
         {
            playlistStore.state = TaskState.CANCELLED;
         }
      }
   }

   // Cancel the playlist expander if it is pending or running
   if (expander != null)
   {
      if (expander.isPending() || expander.isRunning())
      {
         expander.cancel();
      }
   }

   // Always call superclass after the specific onDestroy logic above is complete
   super.onDestroy();
}

/**
 * Called when intent handler is executed.
 * @param intent intent
 */
//----------------------------------------------
@Override
protected void onHandleIntent(Intent intent)
//----------------------------------------------
{
   // If no intent then nothing to do
   if (intent != null)
   {
      // Intent action to perform
      final String action = intent.getAction();

      // LOAD
      if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.action.LOAD".equals(action))
      {
         setStatus(PlaylistStatus.LOADING);

         // Playlist filename extra
         final String extraFileName =
            intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");

         // Maximum age of playlist in millisecs to be considered "fresh"
         final long extraMaxAge =
            intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);

         if (extraFileName != null && !"".equals(extraFileName))
         {
            // Load playlist
            Playlist playlist = loadPlaylist(extraFileName, extraMaxAge);

            // Broadcast PLAYLIST_LOADED if playlist is not stale and not cancelled; otherwise
            // broadcast PLAYLIST_NOT_LOADED
            if (cancelRequested || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled()))
            {
               setStatus(PlaylistStatus.CANCELLED_LOADING);
               broadcastError(extraFileName, null);
            }
            else if (playlist != null)
            {
               if (playlist != null)
               {
                  // Playlist loaded and not stale
                  Intent playlistLoaded = new Intent();
                  playlistLoaded.setAction("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_LOADED");
                  playlistLoaded.addCategory(Intent.CATEGORY_DEFAULT);

                  // Set the loaded playlist
                  setLoadedPlaylist(playlist);
                  playlistLoaded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME",
                     extraFileName);
                  sendBroadcast(playlistLoaded);
               }
            }
            else
            {
               // Playlist not loaded
               Intent playlistNotLoaded = new Intent();
               playlistNotLoaded.setAction("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
               playlistNotLoaded.addCategory(Intent.CATEGORY_DEFAULT);
               playlistNotLoaded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
               playlistNotLoaded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", extraFileName);
               sendBroadcast(playlistNotLoaded);
            }
         }
         else
         {
            setStatus(PlaylistStatus.ERROR_LOADING);
            broadcastError(extraFileName, null);
         }
      }
      // EXPAND
      else if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.action.EXPAND".equals(action))
      {
         setStatus(PlaylistStatus.EXPANDING);

         Playlist pl = loadedPlaylist;
         if (pl != null)
         {
            // Remember playlist Id for broadcast in case of error
            String expandedPlaylistId = pl.getId();

            // Playlist resource Id extras
            final int extraFilesResId =
               intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
            final int extraTitlesResId =
               intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
            final int extraDescriptionsResId =
               intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            final int extraTrackTypesResId =
               intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

            // If save after expanding extra then save playlist after expanding
            final String extraFileName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
            final boolean extraSaveAfterExpanding = (!"".equals(extraFileName)
               && intent.getBooleanExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

            Playlist playlist = null;

            if (cancelRequested)
            {
               setStatus(PlaylistStatus.CANCELLED_EXPANDING);
               broadcastError(null, pl.getId());
            }
            else if (pl != null)
            {
               // Get application resources
               Resources res = getResources();
               if (res != null)
               {
                  // Create playlist expander
                  expander = new PlaylistExpander(pl.getId(), pl.getName());

                  if (expander != null)
                  {
                     // Expand playlist with specified ids
                     String[] files = res.getStringArray(extraFilesResId);
                     String[] titles = res.getStringArray(extraTitlesResId);
                     String[] descriptions = res.getStringArray(extraDescriptionsResId);
                     String[] trackTypes = res.getStringArray(extraTrackTypesResId);

                     playlist = expander.setDescription(pl.getDescription()).setRepeatMode(pl.getRepeatMode()).setPlayOrder(pl.getPlayOrder())
                        .withCurrentIndex(pl.getCurrentIndex()).addTracks(files, titles, descriptions, trackTypes).build();
                  }
               }
            }

            // Broadcast PLAYLIST_EXPANDED with the expanded playlist Id if playlist is expanded and not cancelled,
            // otherwise broadcast an error
            if (expander != null && expander.isCancelled())
            {
               setStatus(PlaylistStatus.CANCELLED_EXPANDING);
               broadcastError(null, expandedPlaylistId);
            }
            else if (playlist != null)
            {
               setStatus(PlaylistStatus.EXPANDED);

               if (playlist != null)
               {
                  // Playlist expanded and not cancelled
                  Intent playlistExpanded = new Intent();
                  playlistExpanded.setAction("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                  playlistExpanded.addCategory(Intent.CATEGORY_DEFAULT);

                  // Set the loaded playlist
                  setLoadedPlaylist(playlist);
                  playlistExpanded.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                  sendBroadcast(playlistExpanded);
               }

               // If save after expanding extra is true then save expanded playlist
               if (extraSaveAfterExpanding)
               {
                  savePlaylist(playlist, extraFileName);
               }
            }
            else
            {
               // Playlist not expanded
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, expandedPlaylistId);
            }
         }
         else
         {
            // No playlist loaded to expand
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, null);
         }
      }
      // SAVE
      else if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.action.SAVE".equals(action))
      {
         setStatus(PlaylistStatus.SAVING);

         // Filename extra specifies file to save loaded playlist
         final String extraFileName =
            intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
         savePlaylist(loadedPlaylist, extraFileName);
      }
      // CANCEL
      else if ("com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.action.CANCEL".equals(action))
      {
         // Cancellation is handled in onStartCommand
      }
   }
}

/**
 * Called to deliver a new request to the service.
 *
 * @param intent The intent used to start the service
 * @param flags Additional data about the start request
 * @param startId A unique integer representing this specific request to start
 * @return result of the superclass
 */
//----------------------------------------------
@Override
public int onStartCommand(Intent intent, int flags, int startId)
//----------------------------------------------
{
   final String action = (intent != null) ? intent.getAction() : null;

   // CANCEL
   if (intent != null && "com.braneno.bus.telolet.terlengkap.Audio111391.PlaylistManager.action.CANCEL".equals(action))
   {
      // Set cancel requested flag so queued requests are cancelled
      cancelRequested = true;

      // Set the cancelled state of the playlist store to force it to stop
      if (playlistStore != null)
      {
         playlistStore.state = TaskState.CANCELLED;
      }

      // Cancel the playlist expander to force it to stop
      if (expander != null)
      {
         expander.cancel();
      }

      // Stop the service and cancel any active IO via onDestroy
      stopSelf();
   }

   // Always call superclass after the specific onStartCommand logic above is complete
   return super.onStartCommand(intent, flags, startId);
}
}
