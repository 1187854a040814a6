/*
 * Reads and writes the app's settings in a private SharedPreferences file named PREF_MUSIC. Flags,
 * numbers and sort or selection strings go straight into the file, while lists and maps are turned
 * into JSON with Gson and stored as strings under their key. Every getter supplies a default when
 * its key is absent, and the JSON getters treat missing or empty text as an empty collection. All
 * setters go through one shared editor and commit at once, so each write is finished before the
 * call returns.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrefsManager {
    public Context context;
    /**
     * Created once in the constructor and reused by every setter. Each commit on it writes
     * synchronously, and its boolean result is ignored.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    /**
     * Key names are plain public fields, not constants. Reassigning one changes where its value is
     * read and written, and data saved under the old name is no longer seen.
     */
    public String selectedThemeKey = "selectedTheme";

    public String recentPlayedSongLimitKey = "recentPlayedSongLimit";

    /**
     * These keys hold JSON arrays: folders use strings, while albums, artists and genres use
     * integers.
     */
    public String deletedAlbumIdKey = "deletedAlbumid";
    public String deletedArtistIdKey = "deletedArtistid";
    public String deletedGenreIdKey = "deletedGenreid";
    public String deletedFolderIdKey = "deletedFolderid";

    /**
     * The art keys hold JSON objects mapping an id (a string for folders) to a string value.
     */
    public String albumArtKey = "albumArt";
    public String artistArtKey = "artistArt";
    public String genreArtKey = "genreArt";
    public String folderArtKey = "folderArt";
    public String albumTypeKey = "albumType";

    public String isDesktopLrcOnKey = "isDesktopLrcOn";
    public String isWakeScreenOnKey = "isWakeScreenOn";
    public String isVolumeFadeinOutOnKey = "isVolumeFadeinOutOn";
    public String isChangeSongByShakeKey = "isChangeSongByShake";

    /**
     * Holds the JSON list of page names that getVisiblePages reads and setVisibleLibraryItems
     * writes.
     */
    public String shuffleVisiblePagesKey = "shuffleVisiblePages";
    public String is12HourFormatKey = "is12HourFormat";
    public String songClickOpenPlayingpageKey = "songClickOpenPlayingpage";
    public String songClickAddToQueKey = "songClickAddToQue";
    public String playWhenHeadsetInsertedKey = "playWhenHeadsetInserted";
    public String pauseWhenHeadsetUnpluggedKey = "pauseWhenHeadsetUnplugged";
    public String bluetootheAutostartKey = "bluetootheAutostart";
    public String bluetootheAutostopKey = "bluetootheAutostop";
    public String isHeadsetControllOnKey = "isHeadsetControllOn";
    public String isIgnoreLess60secFileKey = "isIgnoreLess60secFile";
    public String isIgnoreRingtoneKey = "isIgnoreRingtone";
    public String isSleepTimerOnKey = "isSleepTimerOn";
    public String sleepTimerTimeInMinKey = "sleepTimerTimeInMin";
    public String isStopPlayerKey = "isStopPlayer";
    public String isPlaytoendKey = "isPlaytoend";

    public String lrcTextsizeKey = "lrcTextsize";
    public String lrcSeekProgressKey = "lrcSeekProgress";

    public String folderSortOptKey = "folderSortOpt";
    public String lastSelectedLibraryKey = "lastSelectedLibrary";

    /**
     * Holds a JSON object with integer keys and string values, read by getLrcFiles.
     */
    public String lrcFilesKey = "lrcFiles";
    public String lastSavedStreamIDKey = "lastSavedStreamID";

    /**
     * The selection and sort keys hold raw query text; each getter returns it as stored, with no
     * check.
     */
    public String trackSelectionArgKey = "trackSelectionArg";
    public String artistSelectionArgKey = "artistSelectionArg";
    public String albumSelectionArgKey = "albumSelectionArg";
    public String genreSelectionArgKey = "genreSelectionArg";
    public String genreSortArgKey = "genreSortArg";
    public String trackSortArgKey = "trackSortArg";
    public String albumSortArgKey = "albumSortArg";
    public String artistSortArgKey = "artistSortArg";
    public String isSongPlayingKey = "isSongPlaying";
    public String playlistSongSortKey = "playlistSongSort";

    /**
     * Holds a JSON object of string names to float values.
     */
    public String equalizerValuesKey = "equalizer_values";
    public String isDriveModeSafetyScreenShownKey = "isDriveModeSafetyScreenShown";
    public String isRateUsDoneKey = "isRateUsDone";
    public String isFirstTimeKey = "isFirstTime";

    /**
     * Opens the private file and takes the single editor that every setter shares.
     */
    public PrefsManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getFolderSortOption() {
        return prefs.getInt(folderSortOptKey, 1);
    }

    /**
     * When the key is absent, the default is the JSON of six localized names (playlist, tracks,
     * albums, artists, genres, folders), which Gson parses straight back, so first use returns
     * those six in that order. Saved names stay in the language they were saved in; only the
     * default follows the current locale.
     */
    public List<String> getVisiblePages() {
        Gson gson = new Gson();
        // getType() from StringListTypeToken is the Type that Gson decodes into, a List of String.
        Type type = new StringListTypeToken(this).getType();
        List<String> setLibrary = new ArrayList();
        setLibrary.add(context.getResources().getString(R.string.playlist));
        setLibrary.add(context.getResources().getString(R.string.tracks));
        setLibrary.add(context.getResources().getString(R.string.albums));
        setLibrary.add(context.getResources().getString(R.string.artists));
        setLibrary.add(context.getResources().getString(R.string.genres));
        setLibrary.add(context.getResources().getString(R.string.folders));
        return (List)gson.fromJson(prefs.getString(shuffleVisiblePagesKey, gson.toJson(setLibrary)), type);
    }

    public int getRecentPlayedSongLimit() {
        return prefs.getInt(recentPlayedSongLimitKey, 5);
    }

    public int getSelectedTheme() {
        return prefs.getInt(selectedThemeKey, 0);
    }

    /**
     * The only boolean setting here that defaults to true.
     */
    public boolean is12HourFormat() {
        return prefs.getBoolean(is12HourFormatKey, true);
    }

    public int getLastSelectedLibrary() {
        return prefs.getInt(lastSelectedLibraryKey, 0);
    }

    public int getLrcTextSize() {
        return prefs.getInt(lrcTextsizeKey, 25);
    }

    /**
     * A missing key and stored empty text both give a new empty map. Otherwise the JSON is parsed,
     * so {"a":1.5} gives a → 1.5f. If null was saved, Gson wrote the text null, which parses back
     * to null instead of an empty map. The returned map is a fresh object, so edits to it persist
     * only after setEqualizerValues.
     */
    public HashMap<String, Float> getEqualizerValues() {
        if (prefs.getString(equalizerValuesKey, "").equals("")) {
            return new HashMap();
        }
        Gson gson = new Gson();
        // A new anonymous subclass is made on each call; its getType() is the target Type handed to
        // Gson.
        Type type = new TypeToken<HashMap<String, Float>>() {
        }.getType();
        return (HashMap)gson.fromJson(prefs.getString(equalizerValuesKey, ""), type);
    }

    /**
     * Gson turns the JSON object's text keys back into Integer because of the target type:
     * {"12":"x"} becomes 12 → x. A fresh Gson and TypeToken are built on each call.
     */
    public HashMap<Integer, String> getAlbumArt() {
        if (prefs.getString(albumArtKey, "").equals("")) {
            return new HashMap();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, String>>() {
        }.getType();
        return (HashMap)gson.fromJson(prefs.getString(albumArtKey, ""), type);
    }

    public HashMap<Integer, String> getArtistArt() {
        if (prefs.getString(artistArtKey, "").equals("")) {
            return new HashMap();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, String>>() {
        }.getType();
        return (HashMap)gson.fromJson(prefs.getString(artistArtKey, ""), type);
    }

    /**
     * Absent or empty text gives a new empty list; otherwise the stored array, such as [3,7],
     * becomes the list [3, 7].
     */
    public List<Integer> getDeletedAlbumIds() {
        if (prefs.getString(deletedAlbumIdKey, "").equals("")) {
            return new ArrayList();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        return (List)gson.fromJson(prefs.getString(deletedAlbumIdKey, ""), type);
    }

    public List<Integer> getDeletedArtistIds() {
        if (prefs.getString(deletedArtistIdKey, "").equals("")) {
            return new ArrayList();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        return (List)gson.fromJson(prefs.getString(deletedArtistIdKey, ""), type);
    }

    /**
     * String-keyed counterpart of getAlbumArt; keys come back exactly as stored.
     */
    public HashMap<String, String> getFolderArt() {
        if (prefs.getString(folderArtKey, "").equals("")) {
            return new HashMap();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Log.e("Sdaksahdkjsahd", " gretttt=--- " + prefs.getString(folderArtKey, ""));
        return (HashMap) gson.fromJson(prefs.getString(folderArtKey, ""), type);
    }

    public HashMap<Integer, String> getGenreArt() {
        if (prefs.getString(genreArtKey, "").equals("")) {
            return new HashMap();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, String>>() {
        }.getType();
        return (HashMap) gson.fromJson(prefs.getString(genreArtKey, ""), type);
    }

    public HashMap<Integer, String> getLrcFiles() {
        if (prefs.getString(lrcFilesKey, "").equals("")) {
            return new HashMap();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<Integer, String>>() {
        }.getType();
        return (HashMap) gson.fromJson(prefs.getString(lrcFilesKey, ""), type);
    }

    /**
     * The default is where-clause text returned verbatim, trailing space included, like the sort
     * defaults below.
     */
    public String getTrackSelection() {
        return prefs.getString(trackSelectionArgKey, "is_music != 0 AND title NOT LIKE 'blank%' ");
    }

    public String getTrackSort() {
        return prefs.getString(trackSortArgKey, "title_key ASC ");
    }

    public int getAlbumType() {
        return prefs.getInt(albumTypeKey, 1);
    }

    /**
     * Read back by getPlaylistSongSort, which gives 0 when nothing is stored.
     */
    public void setPlaylistSongSort(int index) {
        editor.putInt(playlistSongSortKey, index).commit();
    }

    public void setAlbumSelection(String value) {
        editor.putString(albumSelectionArgKey, value).commit();
    }


    /**
     * Overwrites the whole stored map, so a partial map drops any entries it lacks.
     * getEqualizerValues reads it back.
     */
    public void setEqualizerValues(HashMap<String, Float> equalizerValues) {
        Gson gson = new Gson();
        String json = gson.toJson(equalizerValues);
        editor.putString(equalizerValuesKey, json).commit();
    }

    public void setDeletedAlbumIds(List<Integer> deletedAlbumIds) {
        Gson gson = new Gson();
        String json = gson.toJson(deletedAlbumIds);
        editor.putString(deletedAlbumIdKey, json).commit();
    }


    public void setBluetoothAutostart(boolean isAutoStart) {
        editor.putBoolean(bluetootheAutostartKey, isAutoStart).commit();
    }

    public void setFolderSortOption(int folderSort) {
        editor.putInt(folderSortOptKey, folderSort).commit();
    }

    public void setAlbumSort(String albumSort) {
        editor.putString(albumSortArgKey, albumSort).commit();
    }

    /**
     * Integer keys become JSON object keys as text, so {12=x} is stored as {"12":"x"}, which
     * getAlbumArt turns back into Integer keys.
     */
    public void setAlbumArt(HashMap<Integer, String> albumArtList) {
        Gson gson = new Gson();
        String json = gson.toJson(albumArtList);
        editor.putString(albumArtKey, json).commit();
    }

    public void setDeletedArtistIds(List<Integer> deletedArtistIds) {
        Gson gson = new Gson();
        String json = gson.toJson(deletedArtistIds);
        editor.putString(deletedArtistIdKey, json).commit();
    }


    public void setBluetoothAutostop(boolean isAutoStop) {
        editor.putBoolean(bluetootheAutostopKey, isAutoStop).commit();
    }

    public int getPlaylistSongSort() {
        return prefs.getInt(playlistSongSortKey, 0);
    }

    public void setRecentPlayedSongLimit(int value) {
        editor.putInt(recentPlayedSongLimitKey, value).commit();
    }

    public void setArtistSort(String value) {
        editor.putString(artistSortArgKey, value).commit();
    }

    public void setArtistArt(HashMap<Integer, String> value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(artistArtKey, json).commit();
    }

    /**
     * Folder entries are stored as a JSON array of strings, unlike the integer arrays for albums,
     * artists and genres.
     */
    public void setDeletedFolderIds(List<String> deletedFolderIds) {
        Gson gson = new Gson();
        String json = gson.toJson(deletedFolderIds);
        editor.putString(deletedFolderIdKey, json).commit();
    }

    public void setChangeSongByShake(boolean value) {
        editor.putBoolean(isChangeSongByShakeKey, value).commit();
    }

    /**
     * No range check. getSleepTimerMinutes falls back to 10 only when nothing is stored, not for 0
     * or negative values.
     */
    public void setSleepTimerMinutes(int value) {
        editor.putInt(sleepTimerTimeInMinKey, value).commit();
    }

    public void setTrackSelection(String value) {
        editor.putString(trackSelectionArgKey, value).commit();
    }

    /**
     * Stores the map's JSON text, which getFolderArt reads back with String keys.
     */
    public void setFolderArt(HashMap<String, String> folderArtList) {
        Gson gson = new Gson();
        String json = gson.toJson(folderArtList);
        Log.e("Sdaksahdkjsahd", " =--- " + json);
        editor.putString(folderArtKey, json).commit();
    }

    public void setDeletedGenreIds(List<Integer> deletedGenreIds) {
        Gson gson = new Gson();
        String json = gson.toJson(deletedGenreIds);
        editor.putString(deletedGenreIdKey, json).commit();
    }

    public void setDesktopLrcOn(boolean value) {
        editor.putBoolean(isDesktopLrcOnKey, value).commit();
    }

    public void setTrackSort(String value) {
        editor.putString(trackSortArgKey, value).commit();
    }

    public void setGenreArt(HashMap<Integer, String> genreArtList) {
        Gson gson = new Gson();
        String json = gson.toJson(genreArtList);
        editor.putString(genreArtKey, json).commit();
    }

    /**
     * Replaces the default six-page list read by getVisiblePages. An empty list is stored as []
     * and reads back empty; it does not revert to the default.
     */
    public void setVisibleLibraryItems(List<String> visibleLibraryItems) {
        Gson gson = new Gson();
        String json = gson.toJson(visibleLibraryItems);
        editor.putString(shuffleVisiblePagesKey, json).commit();
    }

    public void setHeadsetControlOn(boolean value) {
        editor.putBoolean(isHeadsetControllOnKey, value).commit();
    }

    public String getAlbumSelection() {
        return prefs.getString(albumSelectionArgKey, "numsongs > 0");
    }

    public void setSongPlaying(boolean music) {
        editor.putBoolean(isSongPlayingKey, music).commit();
    }

    public boolean isBluetoothAutostop() {
        return prefs.getBoolean(bluetootheAutostopKey, false);
    }

    public String getAlbumSort() {
        return prefs.getString(albumSortArgKey, "album ASC ");
    }

    public void setVolumeFadeInOn(boolean value) {
        editor.putBoolean(isVolumeFadeinOutOnKey, value).commit();
    }

    public void setWakeScreenOn(boolean value) {
        editor.putBoolean(isWakeScreenOnKey, value).commit();
    }

    /**
     * Gives an empty string when unset, unlike the track and album selections, which default to
     * filter text.
     */
    public String getArtistSelection() {
        return prefs.getString(artistSelectionArgKey, "");
    }

    public void setPauseWhenHeadsetUnplugged(boolean unplugged) {
        editor.putBoolean(pauseWhenHeadsetUnpluggedKey, unplugged).commit();
    }

    public String getArtistSort() {
        return prefs.getString(artistSortArgKey, "artist_key ASC ");
    }

    public void setPlayWhenHeadsetInserted(boolean inserted) {
        editor.putBoolean(playWhenHeadsetInsertedKey, inserted).commit();
    }

    public void setSongClickAddToQueue(boolean value) {
        editor.putBoolean(songClickAddToQueKey, value).commit();
    }

    public boolean isBluetoothAutostart() {
        return prefs.getBoolean(bluetootheAutostartKey, false);
    }

    public void setSongClickOpenPlayingPage(boolean value) {
        editor.putBoolean(songClickOpenPlayingpageKey, value).commit();
    }

    public String getGenreSelection() {
        return prefs.getString(genreSelectionArgKey, "");
    }

    public String getGenreSort() {
        return prefs.getString(genreSortArgKey, "_id ASC ");
    }

    public boolean isChangeSongByShake() {
        return prefs.getBoolean(isChangeSongByShakeKey, false);
    }

    public boolean isDesktopLrcOn() {
        return prefs.getBoolean(isDesktopLrcOnKey, false);
    }

    public boolean isHeadsetControlOn() {
        return prefs.getBoolean(isHeadsetControllOnKey, false);
    }

    public boolean isPauseWhenHeadsetUnplugged() {
        return prefs.getBoolean(pauseWhenHeadsetUnpluggedKey, false);
    }

    public boolean isPlayToEnd() {
        return prefs.getBoolean(isPlaytoendKey, false);
    }

    public boolean isPlayWhenHeadsetInserted() {
        return prefs.getBoolean(playWhenHeadsetInsertedKey, false);
    }

    public boolean isSongClickAddToQueue() {
        return prefs.getBoolean(songClickAddToQueKey, false);
    }

    public boolean isSongClickOpenPlayingPage() {
        return prefs.getBoolean(songClickOpenPlayingpageKey, false);
    }

    public boolean isSleepTimerOn() {
        return prefs.getBoolean(isSleepTimerOnKey, false);
    }

    public int getSleepTimerMinutes() {
        int min = prefs.getInt(sleepTimerTimeInMinKey, 10);
        return min;
    }

    public boolean isStopPlayer() {
        return prefs.getBoolean(isStopPlayerKey, false);
    }


    public boolean isVolumeFadeInOn() {
        return prefs.getBoolean(isVolumeFadeinOutOnKey, false);
    }

    public boolean isWakeScreenOn() {
        return prefs.getBoolean(isWakeScreenOnKey, false);
    }


}
