package app.listeners;

import android.view.View;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;

public final class AddSongClickListener implements View.OnClickListener {
    private final AddSongActivity.SongAdapter.SongViewHolder holder;

    public AddSongClickListener(AddSongActivity.SongAdapter.SongViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Forwards the click to the holder's item view, so that view's own click handling runs.
     */
    @Override
    public final void onClick(View view) {
        holder.itemView.performClick();
    }

}
