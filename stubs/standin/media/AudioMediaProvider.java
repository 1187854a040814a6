/*
 * Stand-in for the device's media provider (authority "media", MediaStore.Audio) under
 * Robolectric, which has none. Register it as the device would:
 *     Robolectric.setupContentProvider(AudioMediaProvider.class, "media");
 * On the first call after that it indexes the .mp3 and .wav files under
 * Environment.getExternalStorageDirectory() (recursively), with their tags read by jaudiotagger,
 * into an in-memory SQLite database; each later call first takes in the music files put there
 * since (a copied or trimmed song), as the device's media scanner would. Queries pass the caller's projection, selection, arguments
 * and sort order straight to SQLite on the table or view behind the URI:
 *   <volume>/audio/media[/<id>]           audio_meta (the songs)
 *   <volume>/audio/media/<id>/genres      audio_genres of that song
 *   <volume>/audio/albums                 album_info (a view)
 *   <volume>/audio/artists                artist_info (a view)
 *   <volume>/audio/genres                 audio_genres (with audio_genres_map beside it)
 *   <volume>/audio/genres/<id>/members    audio_genres_members (a view: songs plus audio_id, genre_id)
 * Every volume name (external, external_primary, internal) answers from the same rows: under
 * Robolectric MediaStore.Audio.Media.getContentUriForPath gives the internal volume even for files
 * on external storage. Updates act on the song rows; a delete removes the rows and their files. Album art is
 * not served (opening an albumart URI throws FileNotFoundException).
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.reference.GenreTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AudioMediaProvider extends ContentProvider {
    /** Held so that the level set on it stays. */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    private static final int MEDIA = 1, MEDIA_ID = 2, MEDIA_GENRES = 3, ALBUMS = 4, ARTISTS = 5, GENRES = 6, MEMBERS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        TAGGER_LOG.setLevel(Level.OFF);
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/media/#/genres", MEDIA_GENRES);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", MEMBERS);
    }

    private SQLiteDatabase db;
    /** The paths of the song rows, so that a later call takes in only the files not yet held. */
    private final Set<String> indexed = ConcurrentHashMap.newKeySet();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The database, made on first use; each use takes in the music files it doesn't hold yet. */
    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                    + " title TEXT, title_key TEXT, artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT,"
                    + " album_id INTEGER, genre TEXT, year INTEGER, duration INTEGER, track INTEGER, composer TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, size INTEGER, is_music INTEGER DEFAULT 1,"
                    + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                    + " is_podcast INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE)");
            db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY, audio_id INTEGER, genre_id INTEGER)");
            db.execSQL("CREATE VIEW album_info AS SELECT a.*, artists.artist AS artist, lower(artists.artist) AS artist_key FROM"
                    + " (SELECT album_id AS _id, album_id, MAX(album) AS album, MAX(album_key) AS album_key, MIN(artist_id) AS artist_id,"
                    + " NULL AS album_art, COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM audio_meta"
                    + " WHERE is_music=1 GROUP BY album_id) a JOIN artists ON artists._id = a.artist_id");
            db.execSQL("CREATE VIEW artist_info AS SELECT artist_id AS _id, artist_id, MAX(artist) AS artist, MAX(artist_key) AS artist_key,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio_meta WHERE is_music=1 GROUP BY artist_id");
            db.execSQL("CREATE VIEW audio_genres_members AS SELECT audio_meta.*, audio_genres_map.audio_id AS audio_id,"
                    + " audio_genres_map.genre_id AS genre_id FROM audio_genres_map JOIN audio_meta ON audio_meta._id = audio_genres_map.audio_id");
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        long now = System.currentTimeMillis() / 1000;
        for (File file : files) {
            if (!indexed.add(file.getAbsolutePath())) {
                continue;
            }
            ContentValues values = readTags(file);
            values.put("date_added", now);
            link(values);
            long id = db.insert("audio_meta", null, values);
            setGenre(id, values.getAsString("genre"));
        }
        return db;
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, out);
            } else if (name.endsWith(".mp3") || name.endsWith(".wav")) {
                out.add(file);
            }
        }
    }

    private static ContentValues readTags(File file) {
        String name = file.getName();
        String title = "", artist = "", album = "", genre = "", year = "", track = "", composer = "";
        long duration = 0;
        try {
            AudioFile audio = AudioFileIO.read(file);
            duration = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag tag = audio.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                genre = tag.getFirst(FieldKey.GENRE);
                year = tag.getFirst(FieldKey.YEAR);
                track = tag.getFirst(FieldKey.TRACK);
                composer = tag.getFirst(FieldKey.COMPOSER);
            }
        } catch (Exception e) {
            // no readable header or tags: the file name stands in below
        }
        // ID3 genres may be a number, "(17)" or "17"
        if (genre.matches("\\(?\\d+\\)?")) {
            String known = GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(genre.replaceAll("\\D", "")));
            genre = known == null ? genre : known;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", title.isEmpty() ? name.substring(0, name.lastIndexOf('.')) : title);
        values.put("artist", artist.isEmpty() ? "<unknown>" : artist);
        values.put("album", album.isEmpty() ? "<unknown>" : album);
        values.put("genre", genre);
        values.put("year", year.matches("\\d{4}.*") ? Integer.valueOf(year.substring(0, 4)) : null);
        values.put("track", track.matches("\\d+") ? Integer.valueOf(track) : null);
        values.put("composer", composer.isEmpty() ? null : composer);
        values.put("duration", duration);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", name.toLowerCase().endsWith(".wav") ? "audio/x-wav" : "audio/mpeg");
        values.put("size", file.length());
        return values;
    }

    /** Fills the key columns and, unless given, the artist and album ids from the names. */
    private void link(ContentValues values) {
        if (values.containsKey("title")) {
            values.put("title_key", values.getAsString("title").toLowerCase());
        }
        for (String column : new String[]{"artist", "album"}) {
            String name = values.getAsString(column);
            if (name == null) {
                continue;
            }
            values.put(column + "_key", name.toLowerCase());
            if (!values.containsKey(column + "_id")) {
                values.put(column + "_id", idFor(column + "s", column, name));
            }
        }
    }

    private long idFor(String table, String column, String name) {
        db.execSQL("INSERT OR IGNORE INTO " + table + " (" + column + ") VALUES (?)", new Object[]{name});
        return DatabaseUtils.longForQuery(db, "SELECT _id FROM " + table + " WHERE " + column + " = ?", new String[]{name});
    }

    private void setGenre(long audioId, String genre) {
        db.delete("audio_genres_map", "audio_id = ?", new String[]{String.valueOf(audioId)});
        if (genre != null && !genre.isEmpty()) {
            ContentValues map = new ContentValues();
            map.put("audio_id", audioId);
            map.put("genre_id", idFor("audio_genres", "name", genre));
            db.insert("audio_genres_map", null, map);
        }
    }

    /** The row condition of an id URI, put before the caller's selection. */
    private static String where(String condition, String selection) {
        return condition + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    private static String[] args(String value, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(value);
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = db();
        List<String> path = uri.getPathSegments();
        String table;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                table = "audio_meta";
                break;
            case MEDIA_ID:
                table = "audio_meta";
                selectionArgs = args(path.get(3), selectionArgs);
                selection = where("_id = ?", selection);
                break;
            case MEDIA_GENRES:
                table = "audio_genres";
                selectionArgs = args(path.get(3), selectionArgs);
                selection = where("_id IN (SELECT genre_id FROM audio_genres_map WHERE audio_id = ?)", selection);
                break;
            case ALBUMS:
                table = "album_info";
                break;
            case ARTISTS:
                table = "artist_info";
                break;
            case GENRES:
                table = "audio_genres";
                break;
            case MEMBERS:
                table = "audio_genres_members";
                selectionArgs = args(path.get(3), selectionArgs);
                selection = where("genre_id = ?", selection);
                break;
            default:
                throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        // A device's resolver runs the query before handing the cursor back (the rows come
        // across filled), so callers that share it between threads never fill it at once.
        cursor.getCount();
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int match = MATCHER.match(uri);
        if (match == MEDIA_ID) {
            selectionArgs = args(uri.getPathSegments().get(3), selectionArgs);
            selection = where("_id = ?", selection);
        } else if (match != MEDIA) {
            throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
        }
        List<Long> ids = new ArrayList<>();
        Cursor rows = db.query("audio_meta", new String[]{"_id"}, selection, selectionArgs, null, null, null);
        while (rows.moveToNext()) {
            ids.add(rows.getLong(0));
        }
        rows.close();
        values = new ContentValues(values);
        link(values);
        int count = db.update("audio_meta", values, selection, selectionArgs);
        if (values.containsKey("genre")) {
            for (long id : ids) {
                setGenre(id, values.getAsString("genre"));
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int match = MATCHER.match(uri);
        if (match == MEDIA_ID) {
            selectionArgs = args(uri.getPathSegments().get(3), selectionArgs);
            selection = where("_id = ?", selection);
        } else if (match != MEDIA) {
            throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
        }
        // As on a device, deleting a song's row deletes its file too.
        try (Cursor files = db.query("audio_meta", new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (files.moveToNext()) {
                new File(files.getString(0)).delete();
                indexed.remove(files.getString(0));
            }
        }
        int count = db.delete("audio_meta", selection, selectionArgs);
        db.execSQL("DELETE FROM audio_genres_map WHERE audio_id NOT IN (SELECT _id FROM audio_meta)");
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
