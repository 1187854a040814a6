/*
 * Click listener that closes the bottom sheet dialog it was built with, whichever view was
 * clicked.
 */
package app.album;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    public DismissListener(BottomSheetDialog bottomSheetDialog) {
         this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
         this.dialog.dismiss();
    }
}
