package app.album;

import android.view.View;

import b.d.b.b.n.a_2;

/**
 * The cancel button only dismisses the dialog and does nothing else.
 */
public final class DialogCancelClickListener implements View.OnClickListener {
    public DialogCancelClickListener(a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    private final a_2 dialog;
}
