/*
 * Dialog dismiss listener that hides the soft keyboard for the window holding the given EditText.
 * The activity argument is accepted but not stored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.music.musicplayerandequalizer.Activity.SettingActivity;

public class KeyboardHideOnDismissListener implements DialogInterface.OnDismissListener {
    public final InputMethodManager inputMethodManager;
    public final EditText editText;

    public KeyboardHideOnDismissListener(SettingActivity activity,
                                         InputMethodManager inputMethodManager,
                                         EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The EditText's window token names the window whose input is closed, and a flags value of
        // 0 asks for a plain hide.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
