/*
 * Click listener that passes the clicked view to the activity's onManualClick, together with the
 * five radio buttons and the timer switch fixed at construction.
 */
package app.listeners;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.music.musicplayerandequalizer.Activity.SleeptimerActivity;

public final class SleepTimerOptionListener implements View.OnClickListener {
    public SleepTimerOptionListener(SleeptimerActivity activity,
                                    RadioButton radio1, RadioButton radio2, RadioButton radio3,
                                    RadioButton radio4, RadioButton radio5, SwitchCompat timerSwitch) {
        this.activity = activity;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
        this.radio5 = radio5;
        this.timerSwitch = timerSwitch;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view travels with the fixed set of widgets, so one listener class can serve
        // every option view it is set on.
        activity.onManualClick(radio1, radio2, radio3, radio4, radio5, timerSwitch, v);
    }

    private final SleeptimerActivity activity;
    private final RadioButton radio1, radio2, radio3, radio4, radio5;
    private final SwitchCompat timerSwitch;
}
