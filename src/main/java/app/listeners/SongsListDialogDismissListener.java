/*
 * Click listener that dismisses the bottom sheet dialog passed in. The songs list dialog argument
 * is accepted but not kept.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.music.musicplayerandequalizer.Activity.SongsListActivity;

public class SongsListDialogDismissListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public SongsListDialogDismissListener(SongsListActivity.SongsListDialog songsListDialog, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
