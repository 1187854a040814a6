package app.listeners;

import android.view.View;

import b.d.b.b.n.a_2;

import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;

/**
 * Closes the playlist dialog on click. The adapter argument is not kept.
 */
public class PlaylistDialogDismissListener implements View.OnClickListener {
    public final a_2 dialog;

    public PlaylistDialogDismissListener(PlaylistSongsActivity.SongAdapter adapter, a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
