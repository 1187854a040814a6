/*
 * Re-queries the track list as the search text changes and hands the new cursor to the shared
 * adapter. Every query keeps the settings' track selection and sort; non-empty text adds a title
 * LIKE match.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;

public class SearchTextWatcher implements TextWatcher {

    public final AddSongActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Empty text lists all songs again.
        if (s.length() <= 0) {

            // sourceCount is refreshed only for the full, unfiltered list.
            activity.songCursor = MusicUtils.queryTracksWhere(activity, activity.settings.getTrackSelection(), activity.settings.getTrackSort());
            activity.sourceCount = activity.songCursor.getCount();
        } else {
            // Quotes are doubled so the search text stays inside the SQL literal.
            String constraint = activity.settings.getTrackSelection() + " AND title like '%" + s.toString().replace("'", "''") + "%'";
            // 'love' matches 'My Love' and 'Love Me'.
            activity.songCursor = MusicUtils.queryTracksWhere(activity, constraint, activity.settings.getTrackSort());

        }
        // The adapter is static on AddSongActivity, so it is reached through the class, not the
        // instance.
        AddSongActivity.adapter.changeCursor(activity.songCursor);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public SearchTextWatcher(AddSongActivity activity) {
        this.activity = activity;
    }
}
