package app.album;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click listener that dismisses the bottom-sheet dialog it was built with; only that dialog is
 * stored.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DialogDismissListener(AllSongsFragment.SongsAdapter songsAdapter, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
