/*
 * Forwards check changes from a sleep timer control to the activity, together with the five radio
 * buttons and the switch captured at construction. This way one handler in the activity sees which
 * control fired and can reach all the others.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.music.musicplayerandequalizer.Activity.SleeptimerActivity;

public final class SleepTimerCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final SleeptimerActivity activity;
    private final RadioButton radioOne;
    private final RadioButton radioTwo;
    private final RadioButton radioThree;
    private final RadioButton radioFour;
    private final RadioButton radioFive;
    private final SwitchCompat switchView;

    public SleepTimerCheckListener(SleeptimerActivity activity, RadioButton radioOne, RadioButton radioTwo, RadioButton radioThree, RadioButton radioFour, RadioButton radioFive, SwitchCompat switchView) {
        this.activity = activity;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.radioFour = radioFour;
        this.radioFive = radioFive;
        this.switchView = switchView;

    }




    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // button is the control that changed and isChecked is its new state; the other six
        // arguments are always the same stored views.
        activity.onManualCheckedChanged(radioOne, radioTwo, radioThree, radioFour, radioFive, switchView, button, isChecked);
    }

}
