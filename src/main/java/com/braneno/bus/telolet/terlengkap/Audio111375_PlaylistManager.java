/*
 * Runs playlist load, expand and save requests on an IntentService worker thread, one queued
 * intent at a time, and reports each outcome by broadcast. onHandleIntent dispatches on the
 * action. LOAD reads a file through PlaylistStore, EXPAND adds tracks from string-array resources
 * to the current playlist through PlaylistExpander, and SAVE writes the current playlist. The last
 * outcome is kept in the status field and mirrored to shared preferences, so the static is*
 * helpers can read it from other components. EXPAND and SAVE work on the static currentPlaylist,
 * so one of them needs a playlist set earlier by LOAD, EXPAND or setCurrentPlaylist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio111375_PlaylistManager extends IntentService
{
//--------------------------------------------------------------------------------------------------------
   private volatile PlaylistStore store;                                               // used to load/save a playlist
   private volatile PlaylistExpander expander;                                         // used to expand a playlist
   
   /**
    * Set to true only by a CANCEL intent in onStartCommand and never reset, so once set, every
    * later LOAD in this instance ends as CANCELLED_LOADING; volatile because the main thread
    * writes it and the worker thread reads it.
    */
   private volatile boolean cancelled;                                                 // true if cancel requested
   /**
    * Holds the value setStatus last wrote; broadcastError and the PLAYLIST_NOT_LOADED broadcast
    * send its name, and onDestroy reads it to leave a running save alone.
    */
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;                    // status of last action

   /**
    * Static, so it outlives each service instance and is shared through the getter and setter;
    * EXPAND extends it and SAVE writes it to file.
    */
   private static Playlist currentPlaylist;                                            // playlist loaded or expanded most recently
//--------------------------------------------------------------------------------------------------------


   /** Default constructor that doesn't do anything other than to pass a descriptive name to superclass. */
   public Audio111375_PlaylistManager()
   {
      super("Audio111375_PlaylistManager");            
   }

   
   /** Returns the most recently loaded or expanded playlist. */   
   static Playlist getCurrentPlaylist() { return currentPlaylist; }
   
   
   /** Sets the current playlist. */
   static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }

   
   /** Returns the status stored in persistent shared preferences. */
   static PlaylistStatus loadStatus(ContextWrapper contextWrapper)
   {
      PlaylistStatus status = PlaylistStatus.UNKNOWN;

      // Must use the same preferences file and STATUS key that setStatus writes.
      SharedPreferences sp = contextWrapper.getSharedPreferences(
         "com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager", Context.MODE_PRIVATE);
      
      // Without a stored STATUS the result stays UNKNOWN; a stored string that is not a
      // PlaylistStatus constant name makes valueOf throw IllegalArgumentException.
      if (sp != null && sp.contains("STATUS"))
      {
         status = 
            PlaylistStatus.valueOf(
               sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }      
      
      return status;
   }   

   
   /** Returns true if the status is PlaylistStatus.EXPANDING. */
   static boolean isExpanding(ContextWrapper contextWrapper)
   {
      return (loadStatus(contextWrapper) == PlaylistStatus.EXPANDING);
   }

   
   /** Returns true if the status is PlaylistStatus.LOADING or PlaylistStatus.EXPANDING. */
   static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
   {
      PlaylistStatus status = loadStatus(contextWrapper);
      return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
   }


   /** Returns true if the status is PlaylistStatus.SAVING or PlaylistStatus.EXPANDING. */
   static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
   {
      PlaylistStatus status = loadStatus(contextWrapper);
      return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
   }
  
   
   /**
    * Loads the playlist at the absolute path {@code filename}.  Returns null if the playlist is older than
    * {@code maxAge} milliseconds (when {@code maxAge} is positive) or could not be loaded.
    */
   private Playlist loadPlaylist(String filename, long maxAge)
   {
      Playlist playlist = null;
      store = new PlaylistStore();
      
      if (store != null)
      {
         try
         {
            // The time is taken before the load, so the age is measured from when loading began.
            long now = System.currentTimeMillis();         
            store.load(Audio111375_PlaylistManager.this, filename);
            
            // A cancelled or failed load returns null and leaves the status as the caller set it,
            // LOADING from onHandleIntent.
            if (!store.isCancelled() && !store.isFailed())
            {
               long age = now - store.timestamp;
               
               // A maxAge of zero or less accepts any age; otherwise the stored timestamp must be
               // neither in the future nor older than maxAge. With the default of 86400000 ms, a
               // playlist saved 10 hours ago has age 36000000 and is FRESH, while one saved 25
               // hours ago has age 90000000 and is STALE.
               if (maxAge <= 0 || (age >= 0 && age <= maxAge))
               {                  
                  playlist = store.getPlaylist(this);
                  setStatus(PlaylistStatus.FRESH);
               }
               else setStatus(PlaylistStatus.STALE);
            }
         }
         catch (FileNotFoundException e) { setStatus(PlaylistStatus.NOT_FOUND); }
         catch (IOException e) { e.printStackTrace(); setStatus(PlaylistStatus.ERROR_LOADING); }         
      }      
   
      return playlist;
   }      
   
   
   /**
    * Stores {@code playlist} to {@code filename}.  If that fails, PlaylistStatus.ERROR_SAVING is 
    * saved as the current status in persistent shared preferences and sent in an error broadcast.
    */
   private void savePlaylist(Playlist playlist, String filename)
   {
      // A null or empty filename goes straight to the ERROR_SAVING path below, and a null one adds
      // no FILENAME extra there.
      if (playlist != null && filename != null && !"".equals(filename))
      {
         setStatus(PlaylistStatus.SAVING);         
         store = new PlaylistStore(playlist);
         
         if (store != null)
         {
            try
            {
               store.save(this, filename);
               // Success broadcasts PLAYLIST_SAVED and returns early, so the error status below is
               // set only when the save was skipped or store.save threw IOException.
               setStatus(PlaylistStatus.SAVED);

               Intent broadcastIntent = new Intent();            
               broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_SAVED");
               broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
               broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
               sendBroadcast(broadcastIntent);
               
               return;
            }
            catch (IOException e) { e.printStackTrace(); }
         }         
      }
      
      setStatus(PlaylistStatus.ERROR_SAVING);      
      broadcastError(filename, null);
   }   

   
   /** Updates the status stored in persistent shared preferences. */
   private void setStatus(PlaylistStatus status)
   {
      // The field is set first, so broadcasts right after this call carry the new status even when
      // no preferences are available.
      this.status = status;
      
      SharedPreferences sp = getSharedPreferences("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager", Context.MODE_PRIVATE);
      
      if (sp != null) 
      {
         SharedPreferences.Editor sped = sp.edit();

         if (sped != null)
         {
            sped.putString("STATUS", status.name());
            // commit writes synchronously, blocking the worker thread until the value is stored,
            // so a later loadStatus call sees it.
            sped.commit();
         }
      }      
   }
   

   /** Sends an error broadcast carrying the current status. */
   private void broadcastError(String filename, String playlistId)
   {
      Intent errorBroadcastIntent = new Intent();
      errorBroadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.ERROR");
      errorBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
      // The STATUS extra comes from the status field, so callers call setStatus first to pick the
      // reported outcome; a null filename or playlistId leaves that extra out.
      errorBroadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
      
      if (filename != null) errorBroadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
      if (playlistId != null) errorBroadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlistId);
      
      sendBroadcast(errorBroadcastIntent);      
   }

   
   @Override
   public void onCreate() { super.onCreate(); }
   
   
   @Override
   public void onDestroy()
   {
      // While the status is SAVING the store is left running; otherwise a pending or running load
      // is stopped by marking it CANCELLED. The expander is cancelled in either case.
      if (status != PlaylistStatus.SAVING)
      {
         if (store != null && (store.isPending() || store.isRunning()))
            store.state = TaskState.CANCELLED;
      }
      
      if (expander != null && (expander.isPending() || expander.isRunning()))
         expander.cancel();
      
      super.onDestroy();
   }
   
   
   @Override
   protected void onHandleIntent(Intent intent) 
   {
      if (intent != null)
      {
         String action = intent.getAction();
         
         if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.action.LOAD".equals(action))
         {
            // get the filename and load the the playlist, or send an error message if not specified
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
            
            // A missing MAX_AGE_MILLISECS extra gives 86400000 ms, which is 24 hours.
            long maxAge = intent.getLongExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            Playlist loadedPlaylist = null;
                        
            if (filename != null && !"".equals(filename))
               loadedPlaylist = loadPlaylist(filename, maxAge);
            else
            {
               setStatus(PlaylistStatus.ERROR_LOADING);
               broadcastError(filename, null);
               return;
            }
            
            // unless cancelled, broadcast whether the playlist was loaded and set the current playlist
            if (!cancelled &&
               (store == null || !store.isCancelled()) &&
               (expander == null || !expander.isCancelled()))
            {
               if (loadedPlaylist != null)
               {
                  if (loadedPlaylist != null)
                  {
                     Intent doneIntent = new Intent();
                     doneIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_LOADED");
                     doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                     
                     // The static playlist changes only on success, so a stale or failed load
                     // keeps the previous one for EXPAND and SAVE.
                     currentPlaylist = loadedPlaylist;

                     doneIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                     sendBroadcast(doneIntent);                       
                  }
               }
               else
               {               
                  // A null playlist here means STALE, NOT_FOUND, ERROR_LOADING, or still LOADING
                  // when the store failed without throwing; the STATUS extra tells receivers
                  // which.
                  Intent broadcastIntent = new Intent();
                  broadcastIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                  broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                  broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS", status.name());
                  broadcastIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME", filename);
                  sendBroadcast(broadcastIntent);               
               }
            }
            else
            {
               // A cancel is reported as an error even if the load finished, and currentPlaylist
               // stays unchanged.
               setStatus(PlaylistStatus.CANCELLED_LOADING);
               broadcastError(filename, null);
            }
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.action.EXPAND".equals(action))
         {
            setStatus(PlaylistStatus.EXPANDING);
             
            Playlist playlist = null;
            int filesResId = 0, titlesResId = 0, descriptionsResId = 0, trackTypesResId = 0;

            // This local shadows the static field, which is why the result is later stored through
            // the class name.
            Playlist currentPlaylist = getCurrentPlaylist();
            
            if (currentPlaylist != null)
            {           
               String playlistId = currentPlaylist.getId();
                           
               // Missing extras give 0; getStringArray throws Resources.NotFoundException for an
               // id it cannot resolve, and nothing here catches it.
               filesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILES_RES_ID", 0);
               titlesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TITLES_RES_ID", 0);
               descriptionsResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
               trackTypesResId = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

               String filename = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME");
               // A null filename passes the empty-string test, so with SAVE_AFTER_EXPANDING set,
               // savePlaylist is still called and reports ERROR_SAVING.
               boolean saveAfterExpand = !"".equals(filename) && intent.getBooleanExtra(
                  "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

               // A CANCEL that arrived before this point skips the expansion.
               if (cancelled)
               {
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, currentPlaylist.getId());
               }
               else if (currentPlaylist != null)   
               {
                  Resources resources = getResources();

                  if (resources != null)
                  {                     
                     expander = new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getName());
                     
                     if (expander != null)
                     {
                        String[] fileArray = resources.getStringArray(filesResId);
                        String[] titleArray = resources.getStringArray(titlesResId);
                        String[] descriptionArray = resources.getStringArray(descriptionsResId);
                        String[] trackTypeArray = resources.getStringArray(trackTypesResId);                     

                        // The expander starts from the current tracks, repeat mode, play order and
                        // index, then adds the four resource arrays through addTracks before build
                        // returns the result.
                        playlist = expander.setTracks(currentPlaylist.getTracks()).setRepeatMode(currentPlaylist.getRepeatMode())
                           .setPlayOrder(currentPlaylist.getPlayOrder()).withCurrentIndex(currentPlaylist.getCurrentIndex())
                           .addTracks(fileArray, titleArray, descriptionArray, trackTypeArray).build();   
                     }
                  }
               }
               
               // This catches a cancel from onStartCommand or onDestroy that reached the expander
               // during the build.
               if (expander == null || !expander.isCancelled())
               {                
                  if (playlist != null)
                  {
                     setStatus(PlaylistStatus.EXPANDED);

                     if (playlist != null)
                     {
                        Intent doneIntent = new Intent();
                        doneIntent.setAction("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        doneIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        Audio111375_PlaylistManager.currentPlaylist = playlist;                     
                        doneIntent.putExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                        sendBroadcast(doneIntent);                       
                     }
                     
                     // The save runs only after the EXPANDED broadcast; savePlaylist then sets
                     // SAVING, followed by SAVED or ERROR_SAVING.
                     if (saveAfterExpand) savePlaylist(playlist, filename);
                  }
                  else 
                  { 
                     setStatus(PlaylistStatus.ERROR_EXPANDING);
                     broadcastError(null, playlistId); 
                  }
               }
               else
               { 
                  setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  broadcastError(null, playlistId); 
               }
            }
            else 
            {
               setStatus(PlaylistStatus.ERROR_EXPANDING);
               broadcastError(null, null); 
            }
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.action.SAVE".equals(action))
         {
            // SAVE writes whatever playlist is current; a null playlist or missing filename ends
            // in ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.FILENAME"));
         }
         else if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.action.CANCEL".equals(action))
         {
         }
      }
   }
   
   
   @Override
   public int onStartCommand(Intent intent, int flags, int startId)
   {
      if (intent != null)
      {
         String action = intent.getAction();
         
         // CANCEL is handled here on the main thread because onHandleIntent would see it only
         // after the running request ended. It sets the flag, stops the store and expander, and
         // asks the service to stop.
         if ("com.braneno.bus.telolet.terlengkap.Audio111375.PlaylistManager.action.CANCEL".equals(action))
         {
            cancelled = true;
            
            if (store != null) store.state = TaskState.CANCELLED;            
            if (expander != null) expander.cancel();
            stopSelf();            
         }
      }
      
      // Every intent, CANCEL included, still goes to the superclass, which queues it for
      // onHandleIntent, where CANCEL does nothing.
      return super.onStartCommand(intent,  flags,  startId);
   }
}
