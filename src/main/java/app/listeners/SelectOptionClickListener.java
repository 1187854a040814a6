/*
 * Click listener that forwards a tap on a row view to the holder's btnSelect through performClick,
 * so both taps run the same selection handling.
 */
package app.listeners;

import android.view.View;

import com.music.musicplayerandequalizer.Activity.SelectOptionPlaylistSongsListActivity;

public final class SelectOptionClickListener implements View.OnClickListener {
    private final SelectOptionPlaylistSongsListActivity.SongAdapter.SongViewHolder holder;

    public SelectOptionClickListener(SelectOptionPlaylistSongsListActivity.SongAdapter.SongViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.btnSelect.performClick();
    }
}
