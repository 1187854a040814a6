/*
 * Filters the search screen's results while the user types, choosing the data by the activity's
 * expandedGroup: 0 re-queries songs by title, 1 queries artists, 2 queries albums, and any other
 * value filters the in-memory group names. Each query puts the typed term into a LIKE '%term%'
 * clause and uses the matching prefsManager selection and sort. When the text is cleared, the
 * shared MyApplication cursors or the full group list come back. Before replacing an artist or
 * album cursor, the watcher closes it if it created that cursor, and every path ends by notifying
 * the static adapter.
 */
package app.listeners;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.SearchSongActivity;
import com.music.musicplayerandequalizer.MyApplication;

import java.util.List;
import java.util.stream.Collectors;

public class SearchTextWatcher2 implements TextWatcher {
    public final SearchSongActivity activity;
    // Artist and album results queried here, which nothing else holds. Song results are not
    // closed: a tap hands them on to playback.
    private Cursor ownArtists, ownAlbums;

    public SearchTextWatcher2(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text filters the current group, and empty text resets that group to its
        // unfiltered data.
        if (s.length() > 0) {
            // Doubled quotes keep the typed text inside the SQL string literal
            String term = s.toString().replace("'", "''");
            String clause;
            SearchSongActivity searchSongActivity;
            if (activity.expandedGroup == 0) {
                StringBuilder sb2 = new StringBuilder();
                // The title filter is always joined to prefsManager.getTrackSelection() with AND.
                sb2.append(activity.prefsManager.getTrackSelection()).append(" AND ").append("title").append(" like '%").append(term).append("%'");
                // For a selection S and the typed text ab, this gives S AND title like '%ab%'.
                String searchText = sb2.toString();
                Log.e("sadsahjdgsahjd", " --- " + searchText);
                searchSongActivity = activity;
                searchSongActivity.songsCursor = MusicUtils.queryTracksWhere(searchSongActivity, searchText, activity.prefsManager.getTrackSort());
                Log.e("sadsahjdgsahjd", " dddd--- " + activity.songsCursor.getCount());
            } else if (activity.expandedGroup == 1) {
                StringBuilder sb3;
                // When prefsManager.getArtistSelection() is empty, the artist filter stands alone, without a leading AND.
                if (activity.prefsManager.getArtistSelection().equalsIgnoreCase("")) {
                    sb3 = new StringBuilder();
                    sb3.append("artist").append(" like '%");
                } else {
                    sb3 = new StringBuilder();
                    sb3.append(activity.prefsManager.getArtistSelection());
                    sb3.append(" AND ");
                    sb3.append("artist");
                    sb3.append(" like '%");
                }
                // With an empty selection and the typed text o'k, the clause becomes artist like
                // '%o''k%'.
                sb3.append(term).append("%'");
                clause = sb3.toString();
                // Only a cursor that this watcher queried earlier is closed, so a shared
                // MyApplication cursor in the same slot stays open.
                closeIfOwned(activity.artistCursor, ownArtists);
                activity.artistCursor = ownArtists = MusicUtils.queryArtists(activity, clause, activity.prefsManager.getArtistSort());
            } else if (activity.expandedGroup == 2) {
                StringBuilder sb4;
                // When prefsManager.getAlbumSelection() is empty, the album filter stands alone, without a leading AND.
                if (activity.prefsManager.getAlbumSelection().equalsIgnoreCase("")) {
                    sb4 = new StringBuilder();
                    sb4.append("album").append(" like '%");
                } else {
                    sb4 = new StringBuilder();
                    sb4.append(activity.prefsManager.getAlbumSelection());
                    sb4.append(" AND ");
                    sb4.append("album");
                    sb4.append(" like '%");
                }
                sb4.append(term).append("%'");
                clause = sb4.toString();
                closeIfOwned(activity.albumCursor, ownAlbums);
                // The result goes to both the activity and ownAlbums, so the next change can tell
                // that this cursor belongs to the watcher.
                activity.albumCursor = ownAlbums = MusicUtils.queryAlbums(activity, clause, activity.prefsManager.getAlbumSort());
            } else {
                // Case-insensitive substring match over filteredGroupNames, which remains the full
                // source list while groupNames is rebuilt from it.
                List<String> filtered = activity.filteredGroupNames
                        .stream()
                        .filter(g -> g.toLowerCase().contains(s.toString().toLowerCase()))
                        .collect(Collectors.toList());
                activity.groupNames.clear();
                activity.groupNames.addAll(filtered);
            }
        } else if (activity.expandedGroup == 0) {
            // Songs go back to the shared all-songs cursor.
            activity.songsCursor = MyApplication.allSongsCursor;
        } else if (activity.expandedGroup == 1) {
            // The watcher's own artist cursor is closed before the shared one takes its place. If
            // the shared cursor is already there, closeIfOwned leaves it alone.
            closeIfOwned(activity.artistCursor, ownArtists);
            activity.artistCursor = MyApplication.artistCursor;
        } else if (activity.expandedGroup == 2) {
            closeIfOwned(activity.albumCursor, ownAlbums);
            activity.albumCursor = MyApplication.albumCursor;
        } else {
            activity.groupNames.clear();
            activity.groupNames.addAll(activity.filteredGroupNames);
        }
        // Reached on every branch, so the list redraws after each keystroke.
        SearchSongActivity.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Closes c only when it is the same object recorded as owned (compared with ==) and still
     * open. A null, shared or already-closed cursor is ignored.
     */
    private static void closeIfOwned(Cursor c, Cursor own) {
        if (c != null && c == own && !c.isClosed()) {
            c.close();
        }
    }
}
