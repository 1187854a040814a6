package app.listeners;

import android.view.View;

import b.d.b.b.n.a_2;

import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;

public class AlbumDialogDismissListener implements View.OnClickListener
{

    public final a_2 dialog;

    /**
     * The adapter is accepted but not kept. Any click simply dismisses the dialog.
     */
    public AlbumDialogDismissListener(AlbumSongListActivity.TrackAdapter adapter, a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
