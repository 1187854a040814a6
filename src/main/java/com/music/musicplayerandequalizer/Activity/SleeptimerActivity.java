/*
 * Edits the sleep-timer settings kept in PrefsManager and keeps the on-screen controls in step
 * with them. onCreate reads the saved state into several controls: an on/off switch, five preset
 * radio buttons (10, 20, 30, 60 and 90 minutes), a manual radio with a minutes field, a
 * play-to-end switch and a label for the after-sleep action. It then wires listeners that write
 * each change straight back to the preferences. The preset, manual and switch listeners call each
 * other through setChecked, so one tap can run several of them in turn. onResume moves the shared
 * banner from PlaybackState into this screen, and onPause passes the saved settings to
 * MusicUtils.scheduleSleepTimer.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.listeners.ManualTimeWatcher;
import app.listeners.SleepTimerCheckListener;
import app.listeners.SleepTimerOptionListener;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.MusicUtils;
import com.google.android.gms.ads.AdView;

import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

/**
 * Implements AdListener so that, once onResume registers it in PlaybackState, a finished banner
 * load is reported to onAdLoaded.
 */
public class SleeptimerActivity extends AppCompatActivity implements AdListener {
    /**
     * Created in onCreate before any listener is attached, so every listener and onBackPressed can
     * use it.
     */
    public PrefsManager sleepSettings;

    /**
     * Minutes for the manual option; the whole text is parsed as an int each time the manual value
     * is saved.
     */
    public EditText manualTimeInput;
    /**
     * Banner slot and the placeholder text shown while it is empty. Both are looked up in
     * onResume, not onCreate, so they are null until the first resume.
     */
    public LinearLayout adBannerLayout;
    /**
     * Kept as a field because onBackPressed and both manual handlers read or set it.
     */
    public RadioButton manualRadio;
    public TextView noSpaceText;

    @Override
    public void onBackPressed() {
        // With the manual option chosen, system back stores whatever the field holds at that
        // moment. An empty field shows the toast, and the return keeps the screen open. The back
        // image wired in onCreate calls finish() directly and skips this check.
        if (this.manualRadio.isChecked()) {
            if (this.manualTimeInput.getText().toString().length() > 0) {
                this.sleepSettings.setSleepTimerMinutes(Integer.parseInt(this.manualTimeInput.getText().toString()));
            } else {
                Toast.makeText(this, "Invalid input", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick up its attributes.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(bundle);
        setContentView(R.layout.activity_sleep_timer);
        this.sleepSettings = new PrefsManager(this);
        findViewById(R.id.imgBack).setOnClickListener(view -> SleeptimerActivity.this.finish());
        SwitchCompat switchCompat = (SwitchCompat) findViewById(R.id.switchCloseSleepmode);
        SwitchCompat switchCompat2 = (SwitchCompat) findViewById(R.id.switchPlaytoEnd);
        RadioButton radioButton = (RadioButton) findViewById(R.id.radio10Mins);
        RadioButton radioButton2 = (RadioButton) findViewById(R.id.radio20Mins);
        RadioButton radioButton3 = (RadioButton) findViewById(R.id.radio30Mins);
        RadioButton radioButton4 = (RadioButton) findViewById(R.id.radio60Mins);
        RadioButton radioButton5 = (RadioButton) findViewById(R.id.radio90Mins);
        this.manualRadio = (RadioButton) findViewById(R.id.radioManualInput);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llCloseSleepmode);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.llManual);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.llAfterSleep);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.playToend);
        TextView textView = (TextView) findViewById(R.id.txtAfterSleepEnd);
        this.manualTimeInput = (EditText) findViewById(R.id.editManualTime);
        // Restores the selection. A saved duration equal to a preset checks that button; any other
        // value, for example 45, is written into the manual field and checks the manual option.
        // These setChecked calls run before any listener is attached, so they write nothing back.
        // An off timer leaves every option unchecked and dims the switch to half opacity.
        if (this.sleepSettings.isSleepTimerOn()) {
            switchCompat.setChecked(true);
            switchCompat.setAlpha(1.0f);
            if (this.sleepSettings.getSleepTimerMinutes() == 10) {
                radioButton.setChecked(true);
            } else if (this.sleepSettings.getSleepTimerMinutes() == 20) {
                radioButton2.setChecked(true);
            } else if (this.sleepSettings.getSleepTimerMinutes() == 30) {
                radioButton3.setChecked(true);
            } else if (this.sleepSettings.getSleepTimerMinutes() == 60) {
                radioButton4.setChecked(true);
            } else if (this.sleepSettings.getSleepTimerMinutes() == 90) {
                radioButton5.setChecked(true);
            } else {
                this.manualTimeInput.setText(new StringBuilder("").append(this.sleepSettings.getSleepTimerMinutes()).toString());
                this.manualRadio.setChecked(true);
            }
        } else {
            switchCompat.setChecked(false);
            switchCompat.setAlpha(0.5f);
        }
        // Same pattern for play-to-end: alpha 1.0 when on and 0.5 when off. The switch listener at
        // the end of onCreate keeps this pairing.
        if (this.sleepSettings.isPlayToEnd()) {
            switchCompat2.setAlpha(1.0f);
            switchCompat2.setChecked(true);
        } else {
            switchCompat2.setAlpha(0.5f);
            switchCompat2.setChecked(false);
        }
        textView.setText(this.sleepSettings.isStopPlayer() ? "Stop player" : "Exit player");
        // Tapping anywhere on the row flips the timer switch, which runs the switch listener
        // further down.
        linearLayout.setOnClickListener(view -> switchCompat.setChecked(!switchCompat.isChecked()));
        // From here to radioButton25, the new locals are only extra names for the same five
        // presets. radioButton12, 13 and 15 are the 10-minute button. radioButton10, 20, 21 and 23
        // are the 20-minute one, and 8, 16, 19 and 24 the 30-minute one. radioButton7, 18 and 22
        // are the 60-minute one, and 6, 11 and 25 the 90-minute one. switchCompat3 is
        // switchCompat.
        RadioButton radioButton6 = radioButton5;
        RadioButton radioButton7 = radioButton4;
        RadioButton radioButton8 = radioButton3;
        linearLayout2.setOnClickListener(new SleepTimerOptionListener(this,radioButton,radioButton2,radioButton3,radioButton4,
                radioButton5,switchCompat));
        RadioButton radioButton10 = radioButton2;
        RadioButton radioButton11 = radioButton6;
        RadioButton radioButton12 = radioButton;
        RadioButton radioButton13 = radioButton;
        RadioButton radioButton15 = radioButton;
        RadioButton radioButton16 = radioButton8;
        RadioButton radioButton18 = radioButton7;
        RadioButton radioButton19 = radioButton3;
        RadioButton radioButton20 = radioButton10;
        RadioButton radioButton21 = radioButton2;
        RadioButton radioButton22 = radioButton4;
        // Each preset listener acts only when its button becomes checked. Trace with the timer off
        // and 20 tapped: 20 is saved and the switch turns on. The switch listener clears all
        // options, reads 20 back and re-checks this button, which saves 20 again. That inner
        // setChecked(true) on the already-on switch fires nothing, because the state does not
        // change.
        radioButton.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                this.sleepSettings.setSleepTimerMinutes(10);
                this.manualRadio.setChecked(false);
                switchCompat.setChecked(true);
            }});
        radioButton10.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                this.sleepSettings.setSleepTimerMinutes(20);
                this.manualRadio.setChecked(false);
                switchCompat.setChecked(true);
            }});
        radioButton8.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                this.sleepSettings.setSleepTimerMinutes(30);
                this.manualRadio.setChecked(false);
                switchCompat.setChecked(true);
            }});
        radioButton7.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                this.sleepSettings.setSleepTimerMinutes(60);
                this.manualRadio.setChecked(false);
                switchCompat.setChecked(true);
            }});
        radioButton6.setOnCheckedChangeListener((buttonView,isChecked) -> {
            if (isChecked) {
                this.sleepSettings.setSleepTimerMinutes(90);
                this.manualRadio.setChecked(false);
                switchCompat.setChecked(true);
            }});
        RadioButton radioButton23 = radioButton2;
        RadioButton radioButton24 = radioButton3;
        RadioButton radioButton25 = radioButton6;
        SwitchCompat switchCompat3 = switchCompat;
        // Check changes of the manual option go to SleepTimerCheckListener and edits of the
        // minutes field go to ManualTimeWatcher; each gets the five presets and the timer switch.
        this.manualRadio.setOnCheckedChangeListener(new SleepTimerCheckListener(this,radioButton12,radioButton20,radioButton16,radioButton18,radioButton11,switchCompat3));
        this.manualTimeInput.addTextChangedListener(new ManualTimeWatcher(this,radioButton15,radioButton21,radioButton19,radioButton22,radioButton25,switchCompat));
        // Turning the timer on re-selects the option that matches the saved duration.
        switchCompat3.setOnCheckedChangeListener((buttonView,isChecked) -> {
            // Every change of the switch first clears all six options, so an option is checked
            // again only in the on branch. The off branch leaves all six cleared.
            RadioButton radioButton1 = radioButton13;
            radioButton1.setChecked(false);
            radioButton23.setChecked(false);
            radioButton24.setChecked(false);
            radioButton22.setChecked(false);
            radioButton25.setChecked(false);
            this.manualRadio.setChecked(false);
            // On: the flag is committed and the option matching the saved minutes is re-checked. A
            // value that matches no preset, for example 45, checks the manual option. The
            // setChecked(true) on the switch here changes nothing, since the switch is already on.
            if (isChecked) {
                this.sleepSettings.editor.putBoolean(this.sleepSettings.isSleepTimerOnKey, true).commit();
                switchCompat3.setAlpha(1.0f);
                switchCompat3.setChecked(true);
                Log.e("asddasdas", " ---- " + SleeptimerActivity.this.sleepSettings.getSleepTimerMinutes());
                if (SleeptimerActivity.this.sleepSettings.getSleepTimerMinutes() == 10) {
                    radioButton1.setChecked(true);
                } else if (SleeptimerActivity.this.sleepSettings.getSleepTimerMinutes() == 20) {
                    radioButton23.setChecked(true);
                } else if (SleeptimerActivity.this.sleepSettings.getSleepTimerMinutes() == 30) {
                    radioButton24.setChecked(true);
                } else if (SleeptimerActivity.this.sleepSettings.getSleepTimerMinutes() == 60) {
                    radioButton22.setChecked(true);
                }  else if (SleeptimerActivity.this.sleepSettings.getSleepTimerMinutes() == 90) {
                    radioButton25.setChecked(true);
                }else {
                    this.manualRadio.setChecked(true);
                    return;
                }
                return;
            }
            // Off stores false and dims the switch but keeps the saved minutes, so turning the
            // timer on later re-selects the same option.
            this.sleepSettings.editor.putBoolean(this.sleepSettings.isSleepTimerOnKey, false).commit();
            switchCompat3.setAlpha(0.5f);
            switchCompat3.setChecked(false);

        });
        // Reuses another screen's two-item dialog layout: txtGrid holds the view with id txtList,
        // and txtList the view with id txtGrid. setLayout(-1, -2) gives the dialog full width and
        // a height that wraps its content.
        linearLayout3.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(SleeptimerActivity.this);
            dialog.setContentView(R.layout.dialog_view_album_as);
            dialog.getWindow().setLayout(-1, -2);
            TextView txtGrid = (TextView) dialog.findViewById(R.id.txtList);
            TextView txtList = (TextView) dialog.findViewById(R.id.txtGrid);
            txtGrid.setText("Stop playing");
            txtList.setText("Exit Player");
            // "Stop playing" sets isStopPlayerKey to true and "Exit Player" sets it to false. Both
            // commit before dismissing, so the dismiss listener reads the new value.
            txtGrid.setOnClickListener(view1 -> {
                SleeptimerActivity.this.sleepSettings.editor.putBoolean(SleeptimerActivity.this.sleepSettings.isStopPlayerKey, true).commit();
                dialog.dismiss();
            });
            txtList.setOnClickListener(view12 -> {
                SleeptimerActivity.this.sleepSettings.editor.putBoolean(SleeptimerActivity.this.sleepSettings.isStopPlayerKey, false).commit();
                dialog.dismiss();
            });
            // The label is re-read on every dismissal, including one with no choice made, in which
            // case it keeps the old text.
            dialog.setOnDismissListener(dialogInterface -> textView.setText(SleeptimerActivity.this.sleepSettings.isStopPlayer() ? "Stop player" : "Exit player"));
            dialog.show();
        });
        // Only flips the switch. The listener at the switch saves isPlaytoendKey and sets the same
        // alpha again.
        linearLayout4.setOnClickListener(view -> {
            float alpha;
            if (switchCompat2.isChecked()) {
                switchCompat2.setChecked(false);
                alpha = 0.5f;
            } else {
                switchCompat2.setChecked(true);
                alpha = 1.0f;
            }
            switchCompat2.setAlpha(alpha);
        });
        // Each check change is committed as isPlaytoendKey, whether the row or the switch itself
        // caused it.
        switchCompat2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SleeptimerActivity.this.sleepSettings.editor.putBoolean(SleeptimerActivity.this.sleepSettings.isPlaytoendKey, isChecked).commit();
            switchCompat2.setAlpha(isChecked ? 1.0f : 0.5f);
        });
    }



    /**
     * Selects the manual option by unchecking the five presets passed in, checking manualRadio and
     * turning the timer on. Minutes are saved only when the field has text; an empty field keeps
     * the last saved duration. The view argument is not read.
     */
    public void onManualClick(RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, SwitchCompat switchCompat, View view) {
        radioButton.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
        radioButton4.setChecked(false);
        radioButton5.setChecked(false);
        this.manualRadio.setChecked(true);
        if (this.manualTimeInput.getText().length() > 0) {
            this.sleepSettings.setSleepTimerMinutes(Integer.parseInt(this.manualTimeInput.getText().toString()));
        }
        switchCompat.setChecked(true);
    }

    /**
     * Works like onManualClick but only when the option becomes checked, and it does not set
     * manualRadio itself. The compoundButton argument is not read.
     */
    public void onManualCheckedChanged(RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, SwitchCompat switchCompat, CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            radioButton.setChecked(false);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            radioButton4.setChecked(false);
            radioButton5.setChecked(false);
            if (this.manualTimeInput.getText().length() > 0) {
                this.sleepSettings.setSleepTimerMinutes(Integer.parseInt(this.manualTimeInput.getText().toString()));
            }
            switchCompat.setChecked(true);
        }
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // Moves the banner only while the placeholder is visible, meaning this screen's slot is
        // still empty. The banner is first removed from its previous container, because a View
        // with a parent cannot be added to another ViewGroup. adContainer then records this slot
        // so the next screen can detach it from here.
        if (noSpaceText.getVisibility() == View.VISIBLE) {
            ViewGroup viewGroup2 = PlaybackState.adContainer;
            if (viewGroup2 != null) {
                viewGroup2.removeAllViews();
            }
            AdView adView2 = PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(adView2);
            PlaybackState.adContainer = adBannerLayout;
            noSpaceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This screen becomes PlaybackState's ad listener before loadAd is called at the end of
        // the method.
        PlaybackState.adListener = this;
        noSpaceText = (TextView) findViewById(R.id.txtNoSpace);
        adBannerLayout = (LinearLayout) findViewById(R.id.llAdBanner);
        // Same move as onAdLoaded, done on every resume so the banner follows whichever screen
        // is in front.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            ViewGroup viewGroup = PlaybackState.adContainer;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            PlaybackState.adView = PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(PlaybackState.adView);
            PlaybackState.adContainer = adBannerLayout;
            noSpaceText.setVisibility(View.GONE);
        }
        PlaybackState.loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen arms the timer with the chosen minutes (nothing while it is off).
        MusicUtils.scheduleSleepTimer(this);
    }
}
