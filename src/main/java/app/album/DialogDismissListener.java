package app.album;

import android.view.View;

import b.d.b.b.n.a_2;

/**
 * Closes the given dialog when the view is clicked. The adapter argument is not kept.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final a_2 dialog;

    public DialogDismissListener(AllSongsFragment.SongsAdapter songsAdapter, a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
