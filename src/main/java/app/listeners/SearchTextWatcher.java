package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;
import com.music.musicplayerandequalizer.MyApplication;

public class SearchTextWatcher implements TextWatcher {

    public final AddSongActivity activity;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Empty text restores the shared all-songs cursor instead of running a query.
        if (s.length() <= 0) {

            activity.songCursor = MyApplication.allSongsCursor;
        } else {
            // Quotes are doubled so the search text stays inside the SQL literal.
            String constraint = activity.settings.getTrackSelection() + " AND title like '% " + s.toString().replace("'", "''") + "%'";
            // The pattern has a space after the leading %, so 'love' matches 'My Love' but not
            // 'Love Me'.
            activity.songCursor = MusicUtils.queryTracksWhere(activity, constraint, activity.settings.getTrackSort());

        }
        AddSongActivity.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public SearchTextWatcher(AddSongActivity activity) {
        this.activity = activity;
    }
}
