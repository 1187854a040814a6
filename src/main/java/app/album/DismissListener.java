package app.album;

import android.view.View;

import b.d.b.b.n.a_2;

/**
 * Click listener that only dismisses the dialog it was given.
 */
public final class DismissListener implements View.OnClickListener {
    private final a_2 dialog;

    public DismissListener(a_2 bottomSheetDialog) {
         this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
         this.dialog.dismiss();
    }
}
