package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.music.musicplayerandequalizer.Activity.SleeptimerActivity;

/**
 * Typing in the manual minutes field picks the manual option, as a tap on its row does: the
 * presets are unchecked, the typed minutes are saved and the timer is switched on.
 */
public final class ManualTimeWatcher implements TextWatcher {
    private final SleepTimerOptionListener manualRowClick;

    public ManualTimeWatcher(SleeptimerActivity activity, RadioButton radio1, RadioButton radio2, RadioButton radio3,
                             RadioButton radio4, RadioButton radio5, SwitchCompat timerSwitch) {
        manualRowClick = new SleepTimerOptionListener(activity, radio1, radio2, radio3, radio4, radio5, timerSwitch);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        manualRowClick.onClick(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
