package app.album;

import android.view.View;

import b.d.b.b.n.a_2;

/**
 * The close button only dismisses the dialog and does nothing else.
 */
public final class DialogCloseClickListener implements View.OnClickListener {
    public DialogCloseClickListener(a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    private final a_2 dialog;
}
