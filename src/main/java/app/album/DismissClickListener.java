package app.album;

import android.view.View;

import b.d.b.b.n.a_2;

/**
 * Dismisses the given dialog on click. The parentFragment argument is not kept.
 */
public class DismissClickListener implements View.OnClickListener {
    public final a_2 dialog;

    public DismissClickListener(TrackListFragment.ParentFragment parentFragment, a_2 bottomSheetDialog) {
        this.dialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
