/*
 * Forwards any click it receives to the holder's btnSelect via performClick, so the view it is
 * attached to acts like that button.
 */
package app.listeners;

import android.view.View;

import com.music.musicplayerandequalizer.Activity.SelectPlaylistActivity;

public final class PlaylistClickListener implements View.OnClickListener {
    private final SelectPlaylistActivity.PlaylistAdapter.PlaylistViewHolder holder;

    public PlaylistClickListener(SelectPlaylistActivity.PlaylistAdapter.PlaylistViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.btnSelect.performClick();
    }

}
