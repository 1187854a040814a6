package app.listeners;

import android.view.View;

import b.d.b.b.n.a_2;

import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

public class MusicPlayerDismissListener implements View.OnClickListener
{

    public final a_2 dialog;

    /**
     * The activity is accepted but not kept. Any click dismisses the dialog.
     */
    public MusicPlayerDismissListener(MusicPlayerActivity musicPlayerActivity, a_2 dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
