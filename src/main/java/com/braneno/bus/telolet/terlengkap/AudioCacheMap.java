/*
 * Keeps one record per URI (cached flag, state, file path, progress) in a HashMap and answers the
 * PlaylistListener calls with it. Setters create a record on first use, while getters fall back to
 * CacheItem.empty() and add nothing. State changes all pass through changeState, which notifies
 * the one listener. The map is written as a JSON object keyed by URI for the file and as a Parcel
 * for intents, and both readers rebuild records through the same create-on-first-use lookup.
 */
package com.braneno.bus.telolet.terlengkap;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The audio cache's items by key. It travels in intents to AudioCacheSaver and back from AudioCacheLoader,
 * which keep it as JSON.
 */
public class AudioCacheMap implements PlaylistListener, Parcelable {
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
    /**
     * At most one listener; setListener replaces it, and null turns notification off.
     */
    private CacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Every setter goes through here, so writing anything for an unknown URI adds a blank record,
     * and contains() then reports it.
     */
    private CacheItem itemFor(String uri) {
        CacheItem item = items.get(uri);
        if (item == null) {
            item = new CacheItem();
            items.put(uri, item);
        }
        return item;
    }

    /** The last part of the URI's path. */
    private static String fileName(String uri) {
        String path = Uri.parse(uri).getPath();
        // With no path the result is empty, and a path ending in '/' also gives an empty name.
        // Example: /audio/horn.mp3 gives horn.mp3.
        return (path != null) ? path.substring(path.lastIndexOf('/') + 1) : "";
    }

    /**
     * Fires only on a real change, so setting the same state twice notifies once; the state is
     * stored before the callback, so the listener reads the new value.
     */
    private void changeState(String uri, CacheItem item, CacheState state) {
        if (item.state != state) {
            item.state = state;
            if (listener != null) {
                listener.onStatusChanged(uri, state);
            }
        }
    }

    @Override
    public void setFilePath(String uri, String path) {
        itemFor(uri).filePath = (path != null) ? path : "";
    }

    @Override
    public CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // An unknown URI gets the empty item without being added, so reads never grow the map.
        return (item != null) ? item : CacheItem.empty();
    }

    @Override
    public void updateItemProgress(String uri, int progress, CacheState state) {
        CacheItem item = itemFor(uri);
        item.progress = progress;
        changeState(uri, item, state);
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public CacheState getStatus(String uri) {
        return getItem(uri).state;
    }

    @Override
    public void setStatus(String uri, CacheState status) {
        changeState(uri, itemFor(uri), status);
    }

    @Override
    public String getFilePath(String uri) {
        return getItem(uri).filePath;
    }

    @Override
    public void setProgress(String uri, int progress) {
        itemFor(uri).progress = progress;
    }

    @Override
    public void setCached(String uri, boolean cached) {
        itemFor(uri).cached = cached;
    }

    /** The app's folder for downloaded tracks on external storage. */
    @Override
    public String getCacheDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.braneno.bus.telolet.terlengkap/cache").getPath();
    }

    /** The path of the track's own file name in the cache folder. */
    @Override
    public String getAlternatePath(String uri) {
        return new File(getCacheDirectory(), fileName(uri)).getPath();
    }

    /** A new file in the cache folder, with the track's extension, for a download to fill. */
    @Override
    public String createTempPath(String uri) {
        String name = fileName(uri);
        // The extension keeps its dot, and a name without a dot gets none. Example: a.b.mp3 gives
        // .mp3.
        int dot = name.lastIndexOf('.');
        String extension = (dot >= 0) ? name.substring(dot) : "";
        File file;
        // The name joins the URI's hash in hex with a millisecond stamp; while a file of that name
        // exists, the stamp goes up by one. The file itself is not created here.
        long stamp = System.currentTimeMillis();
        do {
            file = new File(getCacheDirectory(), "audio_" + Integer.toHexString(uri.hashCode()) + "_" + stamp++ + extension);
        } while (file.exists());
        return file.getPath();
    }

    @Override
    public boolean contains(String uri) {
        return items.containsKey(uri);
    }

    @Override
    public boolean isCached(String uri) {
        return getItem(uri).cached;
    }

    final String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            JSONObject o = new JSONObject();
            o.put("cached", item.cached);
            o.put("state", item.state.name());
            o.put("path", item.filePath);
            o.put("progress", item.progress);
            json.put(entry.getKey(), o);
        }
        return json.toString();
    }

    static AudioCacheMap fromJson(String text) throws JSONException {
        AudioCacheMap map = new AudioCacheMap();
        JSONObject json = new JSONObject(text);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject o = json.getJSONObject(key);
            CacheItem item = map.itemFor(key);
            item.cached = o.optBoolean("cached");
            // Missing fields default to false, NONE, an empty path and 0; a state name that
            // CacheState lacks throws IllegalArgumentException from valueOf.
            item.state = CacheState.valueOf(o.optString("state", CacheState.NONE.name()));
            item.filePath = o.optString("path");
            item.progress = o.optInt("progress");
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so CREATOR knows how many records to read, and each record's fields
        // must stay in the order CREATOR reads them.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            dest.writeString(entry.getKey());
            dest.writeInt(item.cached ? 1 : 0);
            dest.writeString(item.state.name());
            dest.writeString(item.filePath);
            dest.writeInt(item.progress);
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            // Reads the fields in the order writeToParcel wrote them; the listener is not carried
            // over, so the rebuilt map has none.
            for (int n = in.readInt(); n > 0; n--) {
                CacheItem item = map.itemFor(in.readString());
                item.cached = in.readInt() != 0;
                item.state = CacheState.valueOf(in.readString());
                item.filePath = in.readString();
                item.progress = in.readInt();
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
