/*
 * Click listener that dismisses the bottom sheet dialog given at construction; the adapter
 * argument is not stored.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;

public class AlbumDialogDismissListener implements View.OnClickListener
{

    public final BottomSheetDialog dialog;

    public AlbumDialogDismissListener(AlbumSongListActivity.TrackAdapter adapter, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
