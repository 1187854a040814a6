/*
 * Filters the lyrics file list on each text change by case-insensitive substring match on file
 * names, then refreshes the activity's adapter. allLyricFiles is the unchanged source, and
 * lyricFiles is the list the adapter shows, rebuilt in place each time.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.music.musicplayerandequalizer.Activity.LocalLyricsActivity;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class LyricsFileFilter implements TextWatcher
{



    public final LocalLyricsActivity activity;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        List<File> tempFiles;

        // Empty text restores every file; for example, clearing "ab" brings back all names.
        if (s.length() <= 0) {
            activity.lyricFiles.clear();
            tempFiles = activity.allLyricFiles;
        } else {

            // Filters the full list, so deleting letters widens the results again. The matches are
            // collected before the clear, so they survive it.
            tempFiles = activity.allLyricFiles.stream().filter(file -> file.getName().toLowerCase().contains(s.toString().toLowerCase())).collect(Collectors.toList());
            activity.lyricFiles.clear();

        }
        activity.lyricFiles.addAll(tempFiles);
        // The adapter must be told after the in-place rebuild, or it keeps showing stale rows.
        activity.lyricsAdapter.notifyDataSetChanged();
    }

    public LyricsFileFilter(LocalLyricsActivity activity) {

        this.activity = activity;
    }
}
