/*
 * Click listener that dismisses the bottom sheet dialog passed in. The playlist adapter argument
 * is accepted but not kept.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;

public class PlaylistDialogDismissListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public PlaylistDialogDismissListener(PlaylistSongsActivity.PlaylistSongAdapter adapter, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
