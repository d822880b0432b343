/*
 * Stores camera and gallery settings in a private SharedPreferences file named "user_prefrences",
 * reached through one shared instance from getInstance. Each setter opens an editor, writes one
 * key and commits before returning, and each getter returns a fixed default while its key is
 * unset. Every accessor is synchronized on that instance, so calls from different threads run one
 * at a time. The previous and current list-position methods all read and write the same key.
 */
package com.welvitro.krishnapratapsingh.ilkcam.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static UserPreferences instance = null;
    /**
     * Stays null unless the first getInstance call passed a non-null context, so that first call
     * must supply one.
     */
    private SharedPreferences prefs;

    String status = "NO";
    int listPosition = 0;

    int flashCounter = 0;
    int hdrCounter = 0;
    int gridCounter = 0;
    int vidQualityCounter = 0;
    int shuffleFilterCounter = 0;

    int selectedAlbumPref = 0;

    int selectedAlbumIndex = 0;


    private UserPreferences(Context context) {
        // With a null context no file is opened, and prefs is never set afterwards.
        if(context!=null)
        prefs = context.getSharedPreferences(
                "user_prefrences", Context.MODE_PRIVATE);

    }


    /**
     * Only the first call's context is used; later arguments are ignored. Class-level locking
     * keeps two threads from each creating an instance.
     */
    public static synchronized UserPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }
    public synchronized String getPreviousState() {
        // Returns "album" until setPreviousState stores a value.
        return prefs.getString("PREVIOUS_STATE_FM", "album");
    }
    public synchronized void setPreviousListPosition(int pos) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREVIOUS_LIST_POSITION_FM", pos);
        // commit writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }
    public synchronized void setPreviousState(String state) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREVIOUS_STATE_FM", state);
        editor.commit();
    }
    public synchronized int getPreviousListPosition() {
        // Returns 0 when unset; setListPosition writes this same key.
        return prefs.getInt("PREVIOUS_LIST_POSITION_FM", 0);
    }

    // Shares its key with setPreviousListPosition
    public synchronized void setListPosition(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREVIOUS_LIST_POSITION_FM",index);
        editor.commit();
    }
    public synchronized void setSelectedAlbumPath(String path)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SELECTED_ALBUM_PATH",path);
        editor.commit();
    }

    /**
     * Reads the key that setPreviousListPosition also writes: setListPosition(5) followed by
     * getPreviousListPosition() returns 5.
     */
    public synchronized int getListPosition() {
        return prefs.getInt("PREVIOUS_LIST_POSITION_FM", 0);
    }

    public synchronized void setFlashButtonCounter(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("FLASH_BUTTON_COUNTER",index);
        editor.commit();
    }
    public  synchronized void setGalleryFlow(String flow)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("GALLERY_FLOW",flow);
        editor.commit();

    }

    public synchronized int getFlashButtonCounter() {
        // The counter reads 0 until set; the same holds for the HDR, grid, video-quality and
        // shuffle-filter counters.
        return prefs.getInt("FLASH_BUTTON_COUNTER", 0);
    }

    public synchronized void setHdrButtonCounter(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("HDR_BUTTON_COUNTER",index);
        editor.commit();
    }
    public synchronized int getHdrButtonCounter() {
        return prefs.getInt("HDR_BUTTON_COUNTER", 0);
    }

    public synchronized void setGridButtonCounter(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("GRID_BUTTON_COUNTER",index);
        editor.commit();
    }
    public synchronized int getGridButtonCounter() {
        return prefs.getInt("GRID_BUTTON_COUNTER", 0);
    }

    public synchronized void setVidQualityCounter(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("VID_QUALITY_COUNTER",index);
        editor.commit();
    }
    public synchronized int getVidQualityCounter() {
        return prefs.getInt("VID_QUALITY_COUNTER", 0);
    }

    public synchronized void setShuffleFilterCounter(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SHUFFLE_FILTER_COUNTER",index);
        editor.commit();
    }
    public synchronized int getShuffleFilterCounter() {
        return prefs.getInt("SHUFFLE_FILTER_COUNTER", 0);
    }

    public synchronized void setSelectedAlbumPref(int index)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SELECTED_ALBUM_PREF",index);
        editor.commit();
    }
    public synchronized int getSelectedAlbumPref() {
        // Returns 0 until setSelectedAlbumPref stores a value.
        return prefs.getInt("SELECTED_ALBUM_PREF", 0);
    }

    public  synchronized  String getSelectedAlbumPath()
    {
       // Returns "default" until setSelectedAlbumPath stores a path.
       return prefs.getString("SELECTED_ALBUM_PATH","default");
    }

    public synchronized  String getGalleryFlow()
    {
        // Returns "fmactivity" until setGalleryFlow stores a value.
        return prefs.getString("GALLERY_FLOW","fmactivity");
    }

}
