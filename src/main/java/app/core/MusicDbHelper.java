/*
 * Keeps a local SQLite copy of the device's songs, together with playlists and play counts. There
 * are three tables: tbl_music holds one row per song with flags for favourite, queue and deleted;
 * tbl_playlist stores each playlist's song ids as a JSON array of integers; tbl_song_play_count is
 * read by the most-played and recently-played queries. Most methods that add songs to favourites,
 * the queue or a playlist first call insertSongIfAbsent, because the later update matched on _id
 * changes nothing when the row is missing. Queue order lives in music_queueNum, and getQueueCursor
 * returns the queue sorted by it. Playlist reads decode the JSON ids and then fetch the matching
 * tbl_music rows.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;
import android.util.Log;

import app.model.LibraryItem;
import app.model.SongInfo;
import app.util.MusicUtils;
import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.music.musicplayerandequalizer.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every method calls getWritableDatabase. The first such call creates the database file and runs
 * onCreate.
 */
public class MusicDbHelper extends SQLiteOpenHelper {


    /**
     * Used only to stamp music_date_added_into_db in insertSongIfAbsent. It gives a day-only text
     * value: four-digit year, then two-digit month and day.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public MusicDbHelper(Context context) {
        // Schema version 1. Raising it would call the empty onUpgrade and leave the existing
        // tables as they are; onCreate runs only when the file is first created.
        super(context, "musicplayer_eualizer_db", null, 1);

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // music_id is the row key, but every lookup and update in this class matches on _id, which
        // holds the song id from the device library. _id has no unique constraint, so one row per
        // song depends on the check in insertSongIfAbsent. The int(1) flags hold 0 or 1. SQLite
        // uses the declared types only for affinity, so the varchar lengths cap nothing.
        String CREATE_TABLE_MUISC = "CREATE Table If NOT EXISTS tbl_music ( music_id integer primary key AUTOINCREMENT, "
                + "_id int(10), title varchar(100), artist varchar(50), album varchar(50), album_id int(10), duration int(200), "
                + "_data varchar(200), music_albumart varchar(50), music_default_albumart varchar(50), "
                + "music_genre varchar(50), music_foldername varchar(50), music_is_favourite int(1), music_is_added_queue int(1)," +
                "music_is_added_playlist int(1), music_playlist_name varchar(50), " +
                "music_is_deleted_fromTrack int(1), " +
                "music_queueNum int(10), " +
                "date_modified varchar(100), " +
                "year varchar(50), " +
                "music_date_added_into_db varchar(100))";


        // playlist_songIds holds a JSON array such as [5,9,4], in the order the songs were added.
        // playlist_num is the display order that getAllPlaylists sorts by.
        String CREATE_TABLE_PLAYLIST = "CREATE Table If NOT EXISTS tbl_playlist ( playlist_id integer primary key AUTOINCREMENT, "
                + "playlist_name varchar(50), playlist_songIds varchar(100), playlist_albumart varchar(50), playlist_default_albumart varchar(50), "
                + "playlist_selectedSortOpt int(5), playlist_num int(10))";

        // song_song_id refers to tbl_music._id. song_play_time is compared with a count of hours
        // in getRecentlyPlayedCursor, so it must use that same scale. No method here writes to
        // this table.
        String CREATE_TABLE_MUSIC_PLAY_COUNT = "CREATE Table If NOT EXISTS tbl_song_play_count ( song_id integer primary key AUTOINCREMENT, "
                + "song_song_id int(40), song_count int(10), song_play_time int)";
        Log.e("fdsfdsfdssd", " ---- " + CREATE_TABLE_MUISC);
        // IF NOT EXISTS lets these statements run again without failing when a table is already
        // present.
        db.execSQL(CREATE_TABLE_MUISC);
        db.execSQL(CREATE_TABLE_PLAYLIST);
        db.execSQL(CREATE_TABLE_MUSIC_PLAY_COUNT);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {


    }

    /**
     * Merges the songs of a MediaStore cursor into the playlist's JSON id list, keeping the
     * existing order and adding only new ids at the end. Example: stored [5,9] and cursor ids 9
     * and 4 give [5,9,4]. Each cursor song is also inserted into tbl_music so that later playlist
     * reads can find its row. If the playlist id does not exist, the list starts empty and the
     * final update matches no row.
     */
    public void addCursorToPlaylist(Context activity, Cursor cursor, int playlistId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM tbl_playlist WHERE playlist_id = " + playlistId;
        String value = "";
        List<Integer> songIds;
        Cursor cursor1 = db.rawQuery(query, null);

        // playlist_id is the primary key, so this loop sees at most one row. value stays "" when
        // nothing matched.
        if(cursor1.moveToFirst()){
            do{
                value = cursor1.getString(cursor1.getColumnIndex("playlist_songIds"));
            } while(cursor1.moveToNext());
        }



        cursor1.close();
        Log.e("Adahgdasgdahs", " 111111--> " + value);
        if (value.equalsIgnoreCase("")) {
            songIds = new ArrayList<>();
        } else {
            // The TypeToken makes Gson decode the JSON numbers as Integer, so contains(songId)
            // below compares by value through autoboxing.
            songIds = (List<Integer>) new Gson().fromJson(value, new TypeToken<List<Integer>>() {}.getType());
        }

        if(cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The cursor must expose the MediaStore _ID column; getColumnIndex returns -1
                    // otherwise.
                    int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    // The insert happens before the duplicate check, so a song already listed in
                    // the playlist still gets its tbl_music row if that row is missing.
                    insertSongIfAbsent(MusicUtils.cursorToSong(cursor, activity));
                    if (!songIds.contains(songId)) {
                        songIds.add(songId);

                    }
                } while (cursor.moveToNext());
            }
        }

        String songsJsonStr = new Gson().toJson(songIds);
        ContentValues cv = new ContentValues();

        cv.put("playlist_songIds", songsJsonStr);

        db.update("tbl_playlist", cv, "playlist_id= ?", new String[]{String.valueOf(playlistId)});
    }


    /**
     * Does the same merge as addCursorToPlaylist, but for bare ids and without inserting into
     * tbl_music. Example: stored [3] and toAddList [3,8,8] give [3,8]. An id with no tbl_music row
     * stays in the JSON, but getPlaylistSongs finds nothing for it and skips it.
     */
    public void addSongIdsToPlaylist(ArrayList<Integer> toAddList, int playlistId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM tbl_playlist WHERE playlist_id = " + playlistId;
        String str = "";
        Cursor cursor = db.rawQuery(query, null);

        if(cursor.moveToFirst()){
            do{
                str = cursor.getString(cursor.getColumnIndex("playlist_songIds"));
            } while(cursor.moveToNext());
        }
        cursor.close();


        List<Integer> singleArtistAlbum;

        if (str.equalsIgnoreCase("")) {
            singleArtistAlbum = new ArrayList<>();
        } else {
            singleArtistAlbum = (List<Integer>) new Gson().fromJson(str, new TypeToken<List<Integer>>() {}.getType());
        }

        for (int i = 0; i < toAddList.size(); i++) {
            if (!singleArtistAlbum.contains(toAddList.get(i))) {
                singleArtistAlbum.add(toAddList.get(i));

            }
        }



        String songsJsonStr = new Gson().toJson(singleArtistAlbum);
        ContentValues cv = new ContentValues();

        cv.put("playlist_songIds", songsJsonStr);

        db.update("tbl_playlist", cv, "playlist_id= ?", new String[]{String.valueOf(playlistId)});
    }


    /**
     * readPlaylist returns this column as the item's subtitle.
     */
    public void updatePlaylistAlbumArt(String albumName, int playlistId) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues cv = new ContentValues();


        cv.put("playlist_albumart", albumName);

        db.update("tbl_playlist", cv, "playlist_id= ?", new String[]{String.valueOf(playlistId)});
    }

    /**
     * Resets the flag and the number on every row. After this, the queue maximum is 0, so the next
     * queueSong or addSongsToQueue numbers from 1.
     */
    public void clearQueue() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("music_is_added_queue", 0);
        cv.put("music_queueNum", 0);

        db.update("tbl_music", cv, null, null);
    }

    /**
     * The flag is stored as given; countFavourites and getFavouriteCursor count only rows where it
     * is exactly 1.
     */
    public void setFavouriteFlag(int flag, int songId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("music_is_favourite", flag);

        db.update("tbl_music", cv, "_id= ?", new String[]{String.valueOf(songId)});
    }

    /**
     * Only the playlist row is removed. The songs it listed keep their tbl_music rows and flags.
     */
    public void deletePlaylist(int playlistId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_playlist", "playlist_id= ?", new String[]{String.valueOf(playlistId)});
    }

    /**
     * Uses the same field-to-column mapping as insertSongIfAbsent, and the row is matched by
     * albumId. count is the number of rows changed; it is 0 when the song was never inserted.
     */
    public void updateSongMetadata(SongInfo mediaMetadata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("title", mediaMetadata.artistName);
        values.put("artist", mediaMetadata.albumName);
        values.put("album", mediaMetadata.releaseDate);
        values.put("music_genre", mediaMetadata.lyrics);

        long count = db.update("tbl_music", values, "_id= ?", new String[]{String.valueOf(mediaMetadata.albumId)});

        Log.e("hdjahdshad ", " --> " + count);
    }

    public void updateSongAlbumArt(SongInfo mediaMetadata) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // cursorToSong reads this column back as the album-art argument of SongInfo.
        values.put("music_albumart", mediaMetadata.mimeType);
        Log.e("sdhsadjkhsa", " ---- " + mediaMetadata.mimeType + " --- " + mediaMetadata.albumId);

        long count = db.update("tbl_music", values, "_id= ?", new String[]{String.valueOf(mediaMetadata.albumId)});

        Log.e("hdjahdshad ", " --> " + count);
    }

    /**
     * Each song is inserted first, so the update that follows always finds a row to flag.
     */
    public void addSongsToFavourites(ArrayList<SongInfo> toAddList) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < toAddList.size(); i++) {
            insertSongIfAbsent(toAddList.get(i));
            ContentValues cv = new ContentValues();
            cv.put("music_is_favourite", 1);

            db.update("tbl_music", cv, "_id= ?", new String[]{String.valueOf(toAddList.get(i).albumId)});
        }
    }

    /**
     * Example: with 120 rows in tbl_music and 120 songs in MyApplication.allSongsCursor, no
     * inserts happen and each cursor song only has its existing row flagged; with 119 rows, every
     * cursor song passes through insertSongIfAbsent first. The cursor is walked from its first row
     * and is left past its last.
     */
    public void addCursorToFavourites(Context activity, Cursor cursor) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor1 = getWritableDatabase().rawQuery("SELECT * FROM tbl_music", null);

        // Songs are copied into the table only while it is not in sync with the device library
        boolean allAdded = (cursor1 != null ? cursor1.getCount() : 0) != MyApplication.allSongsCursor.getCount();

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

                if(allAdded){
                    SongInfo songInfo = MusicUtils.cursorToSong(cursor, activity);
                    insertSongIfAbsent(songInfo);
                }
                ContentValues cv = new ContentValues();
                cv.put("music_is_favourite", 1);

                db.update("tbl_music", cv, "_id= ?", new String[]{String.valueOf(id)});

            } while (cursor.moveToNext());
        }
    }

    /**
     * Numbering continues after the current highest music_queueNum. An empty table gives a NULL
     * maximum, which getInt reads as 0. The maximum is read before the reset below, so with
     * queueNew the new songs still continue after the old queue's highest number.
     */
    public void addSongsToQueue(ArrayList<SongInfo> toAddList, boolean queueNew) {
        Log.e("sadhaksdjhasjkd", " 44444 ");
        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT max(music_queueNum) FROM tbl_music";
        Cursor cursor = db.rawQuery(countQuery, null);

        int queueNum;

        // A null cursor starts the queue at 1. Otherwise an empty table gives a NULL maximum, read
        // as 0, which also gives 1.
        if (cursor == null) {
            queueNum = 1;
        } else {
            cursor.moveToFirst();
            // Example: a current maximum of 4 numbers three new songs 5, 6 and 7.
            queueNum = cursor.getInt(0) + 1;
            cursor.close();
        }

        ContentValues cv = new ContentValues();

        if (queueNew) {
            cv.put("music_is_added_queue", 0);
            cv.put("music_queueNum", 0);
            db.update("tbl_music", cv, null, null);
        }

        for (int i = 0; i < toAddList.size(); i++) {
            insertSongIfAbsent(toAddList.get(i));
            ContentValues cv1 = new ContentValues();
            cv1.put("music_is_added_queue", 1);
            cv1.put("music_queueNum", queueNum);

            queueNum++;

            // The row is matched on albumId, which insertSongIfAbsent stores as _id.
            db.update("tbl_music", cv1, "_id= ?", new String[]{String.valueOf(toAddList.get(i).albumId)});
        }
    }

    /**
     * Songs not already in tbl_music get no queue entry, because only update is called. With
     * queueNew all rows are cleared and numbering restarts at 0. Otherwise it continues after the
     * current maximum.
     */
    public void queueCursorSongs(Cursor sortSongsCursor, boolean queueNew) {
        SQLiteDatabase db = this.getWritableDatabase();
        int queueNum;

        ContentValues cv = new ContentValues();

        if (queueNew) {
            // Example: three songs in sortSongsCursor get the numbers 0, 1 and 2.
            queueNum = 0;
            cv.put("music_is_added_queue", 0);
            cv.put("music_queueNum", 0);
            db.update("tbl_music", cv, null, null);
        } else {
            String countQuery = "SELECT max(music_queueNum) FROM tbl_music";
            Cursor cursor = db.rawQuery(countQuery, null);

            if (cursor == null) {
                queueNum = 1;
            } else {
                cursor.moveToFirst();
                queueNum = cursor.getInt(0) + 1;
                cursor.close();
            }
        }

        if (sortSongsCursor.moveToFirst()) {
            do {
                // The row is matched on the MediaStore _ID of the cursor row, so the cursor must
                // carry that column.
                int id = sortSongsCursor.getInt(sortSongsCursor.getColumnIndex(MediaStore.Audio.Media._ID));

                ContentValues cv1 = new ContentValues();
                cv1.put("music_is_added_queue", 1);
                cv1.put("music_queueNum", queueNum);

                queueNum++;
                db.update("tbl_music", cv1, "_id= ?", new String[]{String.valueOf(id)});
            } while (sortSongsCursor.moveToNext());
        }
    }

    /**
     * The value is written to playlist_num, the column getAllPlaylists sorts by, not to
     * playlist_selectedSortOpt.
     */
    public void setPlaylistOrder(int sortOption, int playlistID) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("playlist_num", sortOption);


        db.update("tbl_playlist", cv, "playlist_id= ?", new String[]{String.valueOf(playlistID)});

    }

    /**
     * Equivalent to setFavouriteFlag(1, id).
     */
    public void setFavourite(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv1 = new ContentValues();
        cv1.put("music_is_favourite", 1);
        db.update("tbl_music", cv1, "_id= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Counts favourite rows that are not marked deleted, matching what getFavouriteCursor returns.
     * The cursor is closed before returning.
     */
    public int countFavourites() {

        String query = "SELECT * FROM tbl_music WHERE music_is_deleted_fromTrack = 0 AND music_is_favourite = 1";

        Cursor sortSongsCursor = getWritableDatabase().rawQuery(query, null);

        if (sortSongsCursor != null) {
            int count = sortSongsCursor.getCount();
            sortSongsCursor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * A soft delete: the row stays, but favourite and queue reads filter it out.
     * insertSongIfAbsent will not reset the flag, because the row already exists.
     */
    public void markSongDeleted(int songId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("music_is_deleted_fromTrack", 1);
        db.update("tbl_music", cv, "_id= ?", new String[]{String.valueOf(songId)});
    }

    /**
     * Appends one song after the current highest number. Example: a maximum of 6 gives 7, and an
     * empty table or cleared queue gives 1.
     */
    public void queueSong(int id) {
        Log.e("sadhaksdjhasjkd", " 33333 ");
        SQLiteDatabase db = this.getWritableDatabase();

        String countQuery = " SELECT MAX(music_queueNum) FROM tbl_music";

        Cursor cursor = db.rawQuery(countQuery, null);

        int queueNum = 0;

        if (cursor != null) {
            cursor.moveToFirst();
            queueNum = cursor.getInt(0);
            cursor.close();
        }

        ContentValues cv1 = new ContentValues();
        cv1.put("music_is_added_queue", 1);
        cv1.put("music_queueNum", queueNum + 1);
        db.update("tbl_music", cv1, "_id= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Changes only the order number; whether the song is in the queue is left as it is.
     */
    public void setQueueNum(int queueNum, int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv1 = new ContentValues();
        cv1.put("music_queueNum", queueNum);
        db.update("tbl_music", cv1, "_id= ?", new String[]{String.valueOf(id)});
    }

    /**
     * First flags every row, then numbers the songs 0, 1, 2 and so on in the order of
     * MyApplication.allSongsCursor, with one update per song. Rows whose _id is not in that cursor
     * keep the flag and their old number. The shared cursor is left past its last row.
     */
    public void queueAllSongs() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("music_is_added_queue", 1);
        db.update("tbl_music", cv, null, null);

        if (MyApplication.allSongsCursor.moveToFirst()) {
            int queueNum = 0;
            do {
                Cursor cursor = MyApplication.allSongsCursor;
                setQueueNum(queueNum, cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                queueNum++;
            } while (MyApplication.allSongsCursor.moveToNext());
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getFavouriteCursor() {

        String query = "SELECT * FROM tbl_music WHERE music_is_deleted_fromTrack = 0 AND music_is_favourite = 1";
        Cursor cursor = getWritableDatabase().rawQuery(query, null);

        return cursor;
    }

    public Cursor getQueueCursor() {
        // Deleted rows are skipped. SQL leaves the order of rows with equal queue numbers
        // undefined.
        String query = "SELECT * FROM tbl_music WHERE music_is_deleted_fromTrack = 0 AND music_is_added_queue = 1 ORDER by music_queueNum ASC";
        Cursor cursor = getWritableDatabase().rawQuery(query, null);

        return cursor;
    }

    /**
     * The most played songs, in three steps: read the play-count rows by count, keep only the ids
     * that have a tbl_music row (without duplicates), then fetch those rows in rank order. A
     * negative number means no limit, and 0 gives LIMIT 0 and so an empty result. Example: counts
     * 7:10, 3:4 and 9:2, with 9 missing from tbl_music, give the id list [7,3] and rows for 7 and
     * then 3.
     */
    public Cursor getMostPlayedSongs(int number) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM tbl_song_play_count WHERE song_count > 0 ";

        if (number >= 0) {
            query += " ORDER by song_count DESC LIMIT " + number;
        } else {
            query += " ORDER by song_count DESC";
        }

        Cursor cursor = db.rawQuery(query, null);

        ArrayList<Integer> songIdList = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String query1 = "SELECT * FROM tbl_music WHERE _id = " +
                            cursor.getInt(cursor.getColumnIndex("song_song_id"));

                    Cursor cursor1 = db.rawQuery(query1, null);

                    // This per-id lookup filters out play counts for songs that have no tbl_music
                    // row; contains keeps the first and highest-ranked position of each id.
                    if (cursor1.moveToFirst()) {
                        do {
                            int songId = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media._ID));
                            if (!songIdList.contains(songId)) {
                                songIdList.add(songId);
                            }
                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        String selection = "";
        for (int i = 0; i < songIdList.size(); i++) {
            // Builds an OR chain. Example: [7,3,5] gives "_id = 7 OR _id = 3 OR _id = 5". A single
            // id falls to the last branch and gets no trailing OR.
            if (i == 0 && songIdList.size() > 1) {
                selection = "_id = " + songIdList.get(i) + " OR ";
            } else {
                if (i < songIdList.size() - 1) {
                    selection = selection + "_id = " + songIdList.get(i) + " OR ";
                } else {
                    selection = selection + "_id = " + songIdList.get(i);
                }
            }
        }


        String selectionQuery;
        // An empty id list still needs a cursor with tbl_music's columns, so it queries _id = 0,
        // which matches only a row whose _id is 0.
        if (selection.equals("") || selection.isEmpty()) {
            selectionQuery = "SELECT * FROM tbl_music WHERE _id = 0";
        } else {
            selectionQuery = "SELECT * FROM tbl_music WHERE " + selection;
        }


        return queryInOrder(db, selectionQuery, songIdList);
    }

    /** Runs the query with its rows in the order of ids, most played or most recent first (ids as parameters). */
    private static Cursor queryInOrder(SQLiteDatabase db, String query, List<Integer> ids) {
        // Example: ids [7,3] give " ORDER BY CASE _id WHEN ? THEN 0 WHEN ? THEN 1 END" with the
        // arguments "7" and "3", so row 7 sorts before row 3.
        StringBuilder order = new StringBuilder(" ORDER BY CASE _id");
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            order.append(" WHEN ? THEN ").append(i);
            args[i] = String.valueOf(ids.get(i));
        }
        // With no ids, the CASE would have no WHEN branch, which is invalid SQL, so the ORDER BY
        // is left off.
        return db.rawQuery(args.length == 0 ? query : query + order + " END", args);
    }

    /**
     * date_modified is a text column, so the rows sort by string comparison of whatever text was
     * stored there. A negative number means no limit.
     */
    public Cursor getRecentSongs(int number) {
        SQLiteDatabase db = this.getWritableDatabase();

        String query = "SELECT * FROM tbl_music  ORDER by date_modified DESC";
        if (number >= 0) {
            query += " LIMIT " + number;
        }

        Cursor cursor = db.rawQuery(query, null);


        return cursor;
    }

    /**
     * Follows the same three steps as getMostPlayedSongs, but ranks play-count rows by
     * song_play_time, newest first, and keeps only rows whose time is no later than the current
     * number of hours since a fixed reference day. If the parse fails, fromCalendar stays at the
     * current time and the cutoff becomes about 0.
     */
    public Cursor getRecentlyPlayedCursor(int number) {
        SQLiteDatabase db = this.getWritableDatabase();


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

        Calendar fromCalendar = Calendar.getInstance();

        try {
            fromCalendar.setTime(formatter.parse("2020/05/18"));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar toCalendar = Calendar.getInstance();

        // The difference is in milliseconds. Example: 36 hours gives 129,600,000 ms, and
        // 129,600,000 / 1000 / 3600 = 36. Integer division drops partial hours, so 89 minutes
        // counts as 1.
        long diff = toCalendar.getTime().getTime() - fromCalendar.getTime().getTime();

        // Hours elapsed since the reference date
        long timestamp = diff / 1000 / 3600;

        Log.e("sdsahdjkasda", " --- " + timestamp);

        String query = "SELECT * FROM tbl_song_play_count WHERE song_play_time <= " + timestamp;

        if (number >= 0) {
            query += "  ORDER by song_play_time DESC LIMIT " + number;
        } else {
            query += "  ORDER by song_play_time DESC";
        }


        Cursor cursor = db.rawQuery(query, null);
        Log.e("sdsahdjkasda", " --- " + cursor.getCount());

        ArrayList<Integer> songIdList = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String query1 = "SELECT * FROM tbl_music WHERE _id = " +
                            cursor.getInt(cursor.getColumnIndex("song_song_id"));

                    Cursor cursor1 = db.rawQuery(query1, null);

                    if (cursor1.moveToFirst()) {
                        do {
                            int songId = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media._ID));
                            if (!songIdList.contains(songId)) {
                                songIdList.add(songId);
                            }
                        } while (cursor1.moveToNext());
                    }
                    cursor1.close();
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        String selection = "";
        for (int i = 0; i < songIdList.size(); i++) {
            if (i == 0 && songIdList.size() > 1) {
                selection = "_id = " + songIdList.get(i) + " OR ";
            } else {
                if (i < songIdList.size() - 1) {
                    selection = selection + "_id = " + songIdList.get(i) + " OR ";
                } else {
                    selection = selection + "_id = " + songIdList.get(i);
                }
            }
        }

        String selectionQuery;
        if (selection.equals("") || selection.isEmpty()) {
            selectionQuery = "SELECT * FROM tbl_music WHERE _id = 0";
        } else {
            selectionQuery = "SELECT * FROM tbl_music WHERE " + selection;
        }


        return queryInOrder(db, selectionQuery, songIdList);
    }

    /**
     * Returns the songs of one playlist. Sort options: 1 is title ascending, 2 title descending, 3
     * or 7 year, 4 artist, 5 album, 6 folder name, and 8 the sortOrder choice reversed. Any other
     * value gives no ORDER BY. With sortOption above 0, a single OR query is sorted by SQL. With 0
     * or less, one query per id is merged so that rows keep the order stored in the JSON.
     */
    public Cursor querySortedSongs(int sortOption, int playlistID, int sortOrder) {

        String orderBy = " ORDER BY artist ASC ";

        if (sortOption == 1) {
            orderBy = " ORDER BY title ASC ";
        } else if (sortOption == 2) {
            orderBy = " ORDER BY title DESC ";
        } else if (sortOption == 3 || sortOption == 7) {
            orderBy = " ORDER BY year ASC ";
        } else if (sortOption == 4) {
            orderBy = " ORDER BY artist ASC ";
        } else if (sortOption == 5) {
            orderBy = " ORDER BY album ASC ";
        } else if (sortOption == 6) {
            orderBy = " ORDER BY music_foldername ASC ";
        } else if (sortOption == 8) {

            // Option 8 applies the order picked by sortOrder, reversed
            if (sortOrder == 1) {
                orderBy = " ORDER BY title ASC ";
            } else if (sortOrder == 2) {
                orderBy = " ORDER BY title DESC ";
            } else if (sortOrder == 3 || sortOrder == 7) {
                orderBy = " ORDER BY year ASC ";
            } else if (sortOrder == 4) {
                orderBy = " ORDER BY artist ASC ";
            } else if (sortOrder == 5) {
                orderBy = " ORDER BY album ASC ";
            } else if (sortOrder == 6) {
                orderBy = " ORDER BY music_foldername ASC ";
            } else {
                orderBy = "";
            }

            // The ASC test comes first because "DESC" does not contain "ASC". Example: sortOrder 2
            // gives " ORDER BY title DESC ", which becomes " ORDER BY title ASC ". An empty
            // orderBy is left unchanged by both replacements.
            if (orderBy.contains("ASC")) {
                orderBy = orderBy.replace("ASC", "DESC");
            } else {
                orderBy = orderBy.replace("DESC", "ASC");
            }
        } else {
            orderBy = "";
        }
        String query2 = " SELECT * FROM tbl_playlist WHERE playlist_id = " + playlistID;
        SQLiteDatabase db = this.getWritableDatabase();
        String value = "";
        Cursor cursor1 = db.rawQuery(query2, null);

        if(cursor1.moveToFirst()){
            do{
                value = cursor1.getString(cursor1.getColumnIndex("playlist_songIds"));
            } while(cursor1.moveToNext());
        }

        cursor1.close();
        List<Integer> songIds = new ArrayList<>();
        // Gson returns null for the empty string left when the playlist is missing, and for stored
        // "null", so the null check leaves an empty list.
        List<Integer> storedIds = (List<Integer>) new Gson().fromJson(value, new TypeToken<List<Integer>>() {}.getType());
        if (storedIds != null) {
            songIds.addAll(storedIds);
        }


        String selection = "";
        Cursor cursor;
        if (sortOption > 0) {
            for (int i = 0; i < songIds.size(); i++) {
                if (i == 0 && songIds.size() > 1) {
                    selection = selection + MediaStore.Audio.Media._ID + " = " + songIds.get(i) + " OR ";
                } else {

                    if (i < songIds.size() - 1) {
                        selection = selection + MediaStore.Audio.Media._ID + " = " + songIds.get(i) + " OR ";

                    } else {
                        selection = selection + MediaStore.Audio.Media._ID + " = " + songIds.get(i);

                    }
                }
            }
            String query;
            // An empty playlist still needs a cursor with tbl_music's columns, so it queries _id =
            // 0, which matches only a row whose _id is 0.
            if (songIds.size() > 0) {
                query = "SELECT * FROM tbl_music WHERE " + selection + orderBy + "";
            } else
                query = new StringBuilder("SELECT * FROM tbl_music WHERE ").
                        append(MediaStore.Audio.Media._ID).append(" = 0").append(orderBy).toString();
            cursor = db.rawQuery(query, null);
            Log.e("Adsahdkjsadhsakj", " --- "  + query);
        } else {
            // The merge starts from the cursor that MusicUtils.queryTrackById gives for -11, so
            // its rows come first in the result.
            cursor = MusicUtils.queryTrackById(-11, MyApplication.appContext);

            for (int i = 0; i < songIds.size(); i++) {
                String query;
                if (songIds.size() > 0)
                    query = new StringBuilder("SELECT * FROM tbl_music WHERE ").append(MediaStore.Audio.Media._ID).append(" = ").
                            append(songIds.get(i)).toString();
                else {
                    query = new StringBuilder().append("SELECT * FROM ").append("tbl_music").
                            append(" WHERE ").append(MediaStore.Audio.Media._ID).append(" = 0").append(orderBy).toString();
                }
                Cursor songCursor = db.rawQuery(query, null);

                // Each id wraps the result in one more MergeCursor level. Example: ids [4,2] give
                // Merge(Merge(seed, row 4), row 2), so rows come out in stored order. Closing the
                // outer cursor closes every inner one.
                cursor = new MergeCursor(new Cursor[]{cursor, songCursor});
            }
        }


        return cursor;
    }

    /**
     * The limit is added to the playlist lookup, which matches at most one row. Any limit of 1 or
     * more therefore returns every listed song, and 0 returns none. Songs come back in stored
     * order; ids with no tbl_music row are skipped, and deleted rows are not filtered out.
     */
    public ArrayList<SongInfo> getPlaylistSongs(int playlistId, int limit) {
        String query = limit == -1 ? " SELECT * FROM tbl_playlist WHERE playlist_id = " + playlistId
                : " SELECT * FROM tbl_playlist WHERE playlist_id = " + playlistId + " limit " + limit;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<SongInfo> songs = new ArrayList<>();

        if (cursor != null) {
            String value = "";
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(cursor.getColumnIndex("playlist_songIds"));
                } while (cursor.moveToNext());
            }
            cursor.close();

            List<Integer> songIds = (List<Integer>) new Gson().fromJson(value, new TypeToken<List<Integer>>() {}.getType());
            if (songIds == null) {
                songIds = new ArrayList<>();
            }
            for (Integer songId : songIds) {
                Cursor songCursor = db.rawQuery("SELECT * FROM tbl_music WHERE _id = " + songId.intValue(), null);
                try {
                    if (songCursor.moveToFirst()) {
                        do {
                            // An exception while reading one song is logged, and that song is left
                            // out of the list without stopping the others.
                            songs.add(cursorToSong(songCursor));
                        } while (songCursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    songCursor.close();
                }
            }
        }
        return songs;
    }

    /**
     * Sets date_modified to ten months before now, formatted with MusicUtils.dateFormat.
     * Calendar.add moves the year back when needed and clamps the day to the target month's
     * length, so the 31st becomes the 30th in a 30-day month.
     */
    public void touchSongDate(int songId) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -10);
        Date mounthBack = cal.getTime();

        String formatted = MusicUtils.dateFormat.format(mounthBack);

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv1 = new ContentValues();
        cv1.put("date_modified", formatted);
        db.update("tbl_music", cv1, "_id= ?", new String[]{String.valueOf(songId)});
    }

    public Cursor getSongCursor(int id) {

        Cursor cursor = getWritableDatabase().rawQuery("SELECT * FROM tbl_music WHERE _id = " + id, null);
        // The cursor is returned positioned on its first row. If no row matches, moveToFirst fails
        // and reads from the cursor throw. The caller must close it.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns an empty LibraryItem rather than null when the id is not found or reading fails.
     */
    public LibraryItem getPlaylist(int playlistId) {


        SQLiteDatabase db = this.getWritableDatabase();
        LibraryItem playlistInfo = new LibraryItem();
        String query = "SELECT * FROM tbl_playlist WHERE playlist_id = " + playlistId;
        Cursor cCursor = db.rawQuery(query, null);

        try {
            if (cCursor.moveToFirst()) {
                do {
                    playlistInfo = readPlaylist(cCursor);
                } while (cCursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cCursor.close();
        }
        return playlistInfo;
    }

    /**
     * Returns a default SongInfo rather than null when the id is not found or reading fails.
     */
    public SongInfo getSongById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        SongInfo songInfo = new SongInfo();
        String query = "SELECT * FROM tbl_music WHERE _id = " + id;
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    songInfo = cursorToSong(cursor);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }


        return songInfo;
    }

    public ArrayList<LibraryItem> getAllPlaylists() {
        ArrayList<LibraryItem> playlists = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();


        // playlist_num starts at 1 and increases with each insertPlaylistIfAbsent, so new
        // playlists come last unless setPlaylistOrder changes a number.
        String query = "SELECT * FROM tbl_playlist ORDER BY playlist_num";
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    LibraryItem item = readPlaylist(cursor);
                    playlists.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return playlists;
    }

    /**
     * Needs a cursor with every tbl_playlist column. Album art goes to subtitle and default album
     * art to imagePath. The sort-option value is read but not kept. trackIds is null when the
     * stored JSON is empty, NULL or "null".
     */
    public final LibraryItem readPlaylist(Cursor cursor) {
        LibraryItem songInfo = new LibraryItem();
        int playlistID = cursor.getInt(cursor.getColumnIndex("playlist_id"));
        String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
        String songIds = cursor.getString(cursor.getColumnIndex("playlist_songIds"));
        String songAlbumArt = cursor.getString(cursor.getColumnIndex("playlist_albumart"));
        String songDefaultAlbumArt = cursor.getString(cursor.getColumnIndex("playlist_default_albumart"));
        cursor.getInt(cursor.getColumnIndex("playlist_selectedSortOpt"));


        Log.e("Adashgdasjgda", " --- " + songIds);
        List<Integer> singleArtistAlbum = (List<Integer>) new Gson().fromJson(songIds, new TypeToken<List<Integer>>() {
        }.getType());

        Log.e("sadasghdgasdjhgs", " ---- " + singleArtistAlbum);

        songInfo.id = playlistID;
        songInfo.title = playlistName;
        songInfo.trackIds = singleArtistAlbum;
        songInfo.subtitle = songAlbumArt;
        songInfo.imagePath = songDefaultAlbumArt;

        return songInfo;
    }

    /**
     * Playlist names are kept unique by an exact match with SQLite's default case-sensitive
     * comparison, so "Rock" and "rock" can both exist. A new playlist gets playlist_num = max + 1;
     * an empty table gives a NULL maximum, read as 0, so the first playlist gets 1. A null
     * trackIds is stored as the JSON text "null".
     */
    public void insertPlaylistIfAbsent(LibraryItem item) {
        SQLiteDatabase db = this.getWritableDatabase();


        String query = "SELECT * FROM tbl_playlist WHERE playlist_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(item.title)});
        int maxPlaylistNum = 0;


        int nameCount = cursor.getCount();
        cursor.close();
        if (nameCount > 0) {
            return;
        } else {
            String countQuery = "SELECT max(playlist_num) FROM tbl_playlist";

            Cursor cursor1 = db.rawQuery(countQuery, null);

            if (cursor1 != null) {
                cursor1.moveToFirst();
                maxPlaylistNum = cursor1.getInt(0);
                cursor1.close();
            }
            String singleArtistAlbum = new Gson().toJson(item.trackIds);
            ContentValues cv = new ContentValues();
            cv.put("playlist_name", item.title);
            cv.put("playlist_songIds", singleArtistAlbum);
            cv.put("playlist_albumart", item.subtitle);
            cv.put("playlist_default_albumart", item.imagePath);
            cv.put("playlist_num", maxPlaylistNum + 1);

            db.insert("tbl_playlist", null, cv);
            return;
        }
    }

    /**
     * Returns the highest playlist id still present, or 0 when the table is empty. Because of
     * AUTOINCREMENT, after the newest playlist is deleted this value is lower than the last id
     * issued, and the next insert still gets a higher id.
     */
    public int getMaxPlaylistId() {


        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT max(playlist_id) FROM tbl_playlist";

        Cursor cursor = db.rawQuery(countQuery, null);


        if (cursor == null) {
            return 1;
        }

        cursor.moveToFirst();
        int id = cursor.getInt(0);

        return id;
    }

    /**
     * The id of the playlist with this exact name, the one insertPlaylistIfAbsent made or found.
     */
    public int getPlaylistId(String name) {
        Cursor cursor = getWritableDatabase().rawQuery("SELECT playlist_id FROM tbl_playlist WHERE playlist_name = ?", new String[]{name});
        // When no playlist has this name, moveToFirst fails and getInt throws, so the name must
        // exist.
        cursor.moveToFirst();
        int playlistId = cursor.getInt(0);
        cursor.close();
        return playlistId;
    }

    /**
     * Existence is keyed on _id, and an existing row is left untouched, so its favourite, queue
     * and deleted flags survive. SongInfo fields go to columns as written here: albumId is the
     * _id, artistName the title, albumName the artist, releaseDate the album and lyrics the genre.
     * The other methods of this class read and update with the same mapping. Synchronized, since
     * a list's rows and AllSongsFragment's LoadSongsTask insert at once and the check-then-insert
     * would otherwise give a song two rows.
     */
    public synchronized void insertSongIfAbsent(SongInfo songInfo) {

        String query = new StringBuilder().append("SELECT * FROM ").
                append("tbl_music").append(" WHERE ").
                append(MediaStore.Audio.Media._ID).append(" = ").
                append(songInfo.albumId).toString();

        Log.e("adahdjshdasd", " --- " + query);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);


        // A null cursor or zero rows both count as absent. The cursor is closed before the insert.
        boolean absent = cursor == null || cursor.getCount() <= 0;
        if (cursor != null) {
            cursor.close();
        }

        if (absent) {

            Log.e("adahdjshdasd", new StringBuilder(" cursor count--- ").append(songInfo.artistName).append(" ---> ").
                    append(songInfo.lyrics).toString());
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Audio.Media._ID, songInfo.albumId);
            cv.put(MediaStore.Audio.Media.TITLE, songInfo.artistName);
            cv.put(MediaStore.Audio.Media.ARTIST, songInfo.albumName);
            cv.put(MediaStore.Audio.Media.ALBUM, songInfo.releaseDate);
            // The other columns follow the same mapping: artistId goes to album_id, composer to
            // duration, genre to _data, displayName to the default art, dataPath to the folder
            // name, folderPath to date_modified and bitrate to year. cursorToSong reads them back.
            cv.put(MediaStore.Audio.Media.ALBUM_ID, songInfo.artistId);
            cv.put(MediaStore.Audio.Media.DURATION, songInfo.composer);
            cv.put(MediaStore.Audio.Media.DATA, songInfo.genre);
            cv.put("music_albumart", songInfo.mimeType);
            cv.put("music_default_albumart", songInfo.displayName);
            cv.put("music_genre", songInfo.lyrics);
            cv.put("music_foldername", songInfo.dataPath);
            cv.put("music_is_favourite", 0);
            cv.put("music_is_added_queue", 0);
            cv.put("music_is_added_playlist", 0);
            cv.put("music_playlist_name", "");
            cv.put("music_is_deleted_fromTrack", 0);
            cv.put("music_queueNum", 0);
            cv.put("date_modified", songInfo.folderPath);
            cv.put("year", songInfo.bitrate);
            cv.put("music_date_added_into_db", dateFormat.format(new Date()));

            db.insert("tbl_music", null, cv);
            return;
        }
    }

    /**
     * Turns a tbl_music row back into a SongInfo, passing the columns to the constructor in this
     * order and putting music_genre back into lyrics, as insertSongIfAbsent stored it. It needs
     * every tbl_music column, so it cannot read a MediaStore cursor; MusicUtils.cursorToSong is
     * used for those.
     */
    public SongInfo cursorToSong(Cursor cursor) {

        int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        String albumart = cursor.getString(cursor.getColumnIndex("music_albumart"));

        String defaultAlbumArt = cursor.getString(cursor.getColumnIndex("music_default_albumart"));
        String songFolderName = cursor.getString(cursor.getColumnIndex("music_foldername"));
        String dateModified = cursor.getString(cursor.getColumnIndex("date_modified"));
        // year is stored as text. getInt converts a numeric string such as "2019" to 2019, and
        // text that does not start with a number gives 0.
        int year = cursor.getInt(cursor.getColumnIndex("year"));
        int favourite = cursor.getInt(cursor.getColumnIndex("music_is_favourite"));
        String genre = cursor.getString(cursor.getColumnIndex("music_genre"));


        boolean isLiked;
        // Only the stored value 1 counts as a favourite; any other flag value reads as false.
        isLiked = favourite == 1;

        SongInfo songInfo = new SongInfo(
                songId,
                albumId,
                artist,
                songTitle,
                data,
                duration + "",
                album,
                albumart,
                defaultAlbumArt, songFolderName,
                dateModified, year,
                isLiked
        );


        songInfo.lyrics = genre;

        return songInfo;
    }
}
