/*
 * Click listener that dismisses the bottom sheet dialog given at construction; the activity
 * argument is not stored.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

public class MusicPlayerDismissListener implements View.OnClickListener
{

    public final BottomSheetDialog dialog;

    public MusicPlayerDismissListener(MusicPlayerActivity musicPlayerActivity, BottomSheetDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
