/*
 * Click listener that dismisses the bottom sheet dialog passed at construction; the adapter
 * argument is not stored.
 */
package app.album;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissClickListener(TrackListFragment.TrackAdapter parentFragment, BottomSheetDialog bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
