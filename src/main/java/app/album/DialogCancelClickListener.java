/*
 * Click listener that dismisses the bottom sheet dialog given at construction, whichever view it
 * is attached to.
 */
package app.album;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogCancelClickListener implements View.OnClickListener {
    public DialogCancelClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    /**
     * Fixed at construction, so every click dismisses this same dialog.
     */
    private final BottomSheetDialog dialog;
}
