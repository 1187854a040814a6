package app.listeners;

import android.view.View;

import b.d.b.b.n.a_2;

import com.music.musicplayerandequalizer.Activity.SongsListActivity;

/**
 * Closes the songs-list dialog on click. The songsListDialog argument is not kept.
 */
public class SongsListDialogDismissListener implements View.OnClickListener {
    public final a_2 dialog;

    public SongsListDialogDismissListener(SongsListActivity.SongsListDialog songsListDialog, a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
