/*
 * Shows an equalizer screen whose controls read and write the float settings in
 * MyApplication.equalizerValues and drive BASS effects on the player's current stream.
 * onCreateView restores the labels, switches, dials and band sliders from those settings, then
 * attaches listeners that save each change back and apply it through MusicUtils or
 * Equalizer.INSTANCE. applyEqualizerFx attaches or removes one peaking-EQ effect per band on
 * PlayerController.streamId. bindBands ties up to ten slider views to a preset, converting between
 * slider progress 0–100 and band gain −15 to +15. eqSeekBars is shared between bindBands and the
 * slider listeners, and its order decides which band each slider edits.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.core.BandPresets;
import app.model.Equalizer;
import app.model.EqualizerBand;
import app.model.EqualizerPreset;
import app.player.PlayerController;
import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Helpers.MyEQSeekBar;
import com.music.musicplayerandequalizer.Helpers.RotateStepBar;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** @noinspection deprecation*/
public class EqualizerFragment extends Fragment {
    /**
     * Static context used to read preferences, inflate the type popup, build the reverb dialog and
     * fetch the custom name string. onCreateView dereferences it without a check, so it must be
     * set before the view is created.
     */
    public static Context appContext;
    public static int eqStateFlag = 0;
    public static int reverbStateFlag = 0;
    public static int rotateStateFlag = 0;
    /**
     * Its checked state decides whether the type popup opens and whether bindBands enables each
     * bar. It is assigned before the first bindBands call in onCreateView, which reads it.
     */
    public SwitchCompat eqSwitch;
    /**
     * Shows the active preset's name. Any slider change in bindBands overwrites it with the custom
     * name.
     */
    public TextView typeLabel;
    public TextView reverbLabel;
    public ImageView typeIcon;

    /**
     * Holds the bound bars in child order. A slider listener uses its own position in this list as
     * the band id passed to Equalizer, so the order here fixes which band each bar controls.
     */
    public final List<MyEQSeekBar> eqSeekBars = new ArrayList<>(10);

    /**
     * With on true, each band gets an effect handle created lazily on the current stream, and its
     * stored parameters are pushed only when they differ from what BASS reports as active. With on
     * false, each attached effect is removed and its handle reset to 0. If streamId is 0, enabling
     * skips every band and nothing is attached.
     */
    public static void applyEqualizerFx(boolean on) {
        EqualizerBand band;
        BASS_FX.BASS_BFX_PEAKEQ param;
        for (int i = 0; i < Equalizer.bands.size(); i++) {
            band = Equalizer.bands.get(i);
            if (on) {  // enable
                // With no stream there is nothing to attach to, so the band is left exactly as it
                // was, handle included.
                if (PlayerController.streamId == 0) continue;
                if (band.handle == 0) {  // not set yet
                    // BASS_ChannelSetFX returns 0 when it fails, so the block below is skipped and
                    // a later enable call tries again.
                    band.handle = BASS.BASS_ChannelSetFX(PlayerController.streamId, BASS_FX.BASS_FX_BFX_PEAKEQ, 0);
                }
                if (band.handle != 0) {  // set on
                    // A fresh parameter object is filled with the values BASS currently holds for
                    // this effect, so they can be compared with the stored ones.
                    param = new BASS_FX.BASS_BFX_PEAKEQ();
                    BASS.BASS_FXGetParameters(band.handle, param);
                    Object stored = band.parameters;
                    boolean same;
                    if (param == stored) {
                        same = true;
                    } else if (stored != null && stored.getClass() == BASS_FX.BASS_BFX_PEAKEQ.class) {
                        BASS_FX.BASS_BFX_PEAKEQ storedParam = (BASS_FX.BASS_BFX_PEAKEQ) stored;
                        same = param.lBand == storedParam.lBand
                                && Float.compare(storedParam.fBandwidth, param.fBandwidth) == 0
                                && Float.compare(storedParam.fQ, param.fQ) == 0
                                && Float.compare(storedParam.fCenter, param.fCenter) == 0
                                && Float.compare(storedParam.fGain, param.fGain) == 0
                                && param.lChannel == storedParam.lChannel;
                    } else {
                        // A null or foreign stored value lands here and always leads to a push of
                        // band.parameters.
                        same = false;
                    }
                    // only push the stored band settings when they differ from the active ones
                    if (!same)
                        BASS.BASS_FXSetParameters(band.handle, band.parameters);
                }
            } else {  // release
                if (band.handle != 0) {
                    // The effect is removed from whatever stream is current at the time of this
                    // call.
                    BASS.BASS_ChannelRemoveFX(PlayerController.streamId, band.handle);
                    // Resetting the handle to 0 makes the next enable create a new effect instead
                    // of reusing a removed one.
                    band.handle = 0;
                }
            }
        }
    }

    /**
     * Detaches every band effect before the preset is applied; applyPreset attaches them again
     * through setBandGain.
     */
    public final void setPreset(EqualizerPreset preset) {
        applyEqualizerFx(false);
        Equalizer.INSTANCE.applyPreset(preset);
    }

    /**
     * Every control is restored from equalizerValues before its listener is attached. Because of
     * this order, the setChecked and setProgress calls made during restore do not run the
     * listeners that save values and apply effects.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent view; the result is handed back to the fragment as its root
        // view.
        View view = inflater.inflate(R.layout.fragment_equalizer, null);

        appContext.getSharedPreferences("PREF_MUSIC", Context.MODE_PRIVATE).edit();

        LinearLayout llType = view.findViewById(R.id.llType);
        LinearLayout llEqualizer = view.findViewById(R.id.llEqualizer);
        LinearLayout llReverb = view.findViewById(R.id.llReverb);
        typeLabel = view.findViewById(R.id.txtType);
        reverbLabel = view.findViewById(R.id.txtReverbType);
        typeIcon = view.findViewById(R.id.imgIcon);
        ImageView imgDropdwon = view.findViewById(R.id.imgDropdown);
        View colorView = view.findViewById(R.id.view);
        eqSwitch = view.findViewById(R.id.switchEqualizer);
        SwitchCompat switchRotate = view.findViewById(R.id.switchRotate);
        SwitchCompat switchEchoo = view.findViewById(R.id.switchReverse);
        RotateStepBar rotateStepBarRotateMode = view.findViewById(R.id.rotate_rotate);
        RotateStepBar rotateStepBarEchoMode = view.findViewById(R.id.rotate_reverse);

        // The reverb label is picked by exact comparison with the stored reverb_val: 7.0 shows
        // None, and 1.0 to 6.0 show the room, hall and plate names. Any other value leaves the
        // layout's default text.
        if (MyApplication.equalizerValues.get("reverb_val") == 7.0) {
            reverbLabel.setText("None");
        } else if (MyApplication.equalizerValues.get("reverb_val") == 1.0) {
            reverbLabel.setText("Small Room");
        } else if (MyApplication.equalizerValues.get("reverb_val") == 2.0) {
            reverbLabel.setText("Middle Room");
        } else if (MyApplication.equalizerValues.get("reverb_val") == 3.0) {
            reverbLabel.setText("Large Room");
        } else if (MyApplication.equalizerValues.get("reverb_val") == 4.0) {
            reverbLabel.setText("Medium Room");
        } else if (MyApplication.equalizerValues.get("reverb_val") == 5.0) {
            reverbLabel.setText("Large Hall");
        } else if (MyApplication.equalizerValues.get("reverb_val") == 6.0) {
            reverbLabel.setText("Plate");
        }

        // Only a stored equ_on of exactly 1.0 attaches the band effects; any other value removes
        // them.
        if (MyApplication.equalizerValues.get("equ_on") == 1.0) {
            applyEqualizerFx(true);
        } else applyEqualizerFx(false);

        // The switch is checked for every equ_on value except 0.0.
        if (MyApplication.equalizerValues.get("equ_on") == 0.0) {
            eqSwitch.setChecked(false);
        } else {
            eqSwitch.setChecked(true);
        }

        EqualizerPreset preset;
        // Types 0 to 11 are used directly as indexes into the shared preset list; for example, 3.0
        // becomes index 3.
        if (MyApplication.equalizerValues.get("equ_type") <= 11) {  //custom : 12
            preset = MyApplication.equalizerPresets.get((int) (float) MyApplication.equalizerValues.get("equ_type"));
        } else {
            // Any type above 11 builds a Custom preset with id 12 from BandPresets.presetThree.
            // It stays out of the shared list, which holds only the built-in presets.
            preset = new EqualizerPreset();
            preset.presetId = 12;
            preset.presetName = "Custom";
            preset.bandLevels = BandPresets.presetThree;
        }
        // eqSwitch was already restored above, and bindBands reads it to enable or disable every
        // bar.
        bindBands(preset, llEqualizer);

        // The stored float is turned into text and parsed back, then truncated to an int; for
        // example, 12.0 gives 12, which selects the Custom label. A value outside 0 to 12 leaves
        // the layout's default label and icon.
        int equType = (int) Float.parseFloat("" + MyApplication.equalizerValues.get("equ_type"));
        if (equType == 0){
            typeLabel.setText(getString(R.string.equalizer_normal));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_normal));
        }else if (equType == 1){
            typeLabel.setText(getString(R.string.equalizer_bass));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bass));
        }else if (equType == 2){
            typeLabel.setText(getString(R.string.equalizer_pure_voice));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_purevoice));
        }else if (equType == 3){
            typeLabel.setText(getString(R.string.equalizer_classical));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_classical));
        }else if (equType == 4){
            typeLabel.setText(getString(R.string.equalizer_dance));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dance));
        }else if (equType == 5){
            typeLabel.setText(getString(R.string.equalizer_flat));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flat));
        }else if (equType == 6){
            typeLabel.setText(getString(R.string.equalizer_folk));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_folk));
        }else if (equType == 7){
            typeLabel.setText(getString(R.string.equalizer_heavy_metal));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_heavy_metal));
        }else if (equType == 8){
            typeLabel.setText(getString(R.string.equalizer_hip_hop));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hip_hop));
        }else if (equType == 9){
            typeLabel.setText(getString(R.string.equalizer_jazz));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_jazz));
        }else if (equType == 10){
            typeLabel.setText(getString(R.string.equalizer_pop));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pop));
        }else if (equType == 11){
            typeLabel.setText(getString(R.string.equalizer_rock));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rock));
        }else if (equType == 12){
            typeLabel.setText(getString(R.string.custom));
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_custom));
        }

        if (MyApplication.equalizerValues.get("rotate_on") == 0.0){
            switchRotate.setChecked(false);
        }else {
            switchRotate.setChecked(true);
        }
        // The rotate dial accepts input only while its switch is on.
        rotateStepBarRotateMode.setEnable(switchRotate.isChecked());
        // rotate_val is saved as progress divided by 100, so multiplying by 100 gives back the
        // dial position; for example, 0.5 gives 50.
        rotateStepBarRotateMode.setProgress((int) Float.parseFloat(""+MyApplication.equalizerValues.get("rotate_val")*100));
        // reverse_val is saved as progress divided by 1000; for example, 0.25 gives 250.
        rotateStepBarEchoMode.setProgress((int) Float.parseFloat(""+MyApplication.equalizerValues.get("reverse_val")*1000));

        if (MyApplication.equalizerValues.get("reverse_on") == 0.0){
            switchEchoo.setChecked(false);
        }else {
            switchEchoo.setChecked(true);
        }
        // The echo dial is enabled to match its switch, in the same way as the rotate dial.
        rotateStepBarEchoMode.setEnable(switchEchoo.isChecked());

        // Rotate and echo controls
        switchRotate.setOnCheckedChangeListener((compoundButton, b) -> {
            rotateStepBarRotateMode.setEnable(b);
            if (b){
                MusicUtils.applyRotate(rotateStepBarRotateMode.getProgress() / 100.0f, true);
                MyApplication.saveEqualizerValue("rotate_on", 1.0f);
            }else {
                MusicUtils.applyRotate(0f, false);
                MyApplication.saveEqualizerValue("rotate_on", 0.0f);
            }
        });
        // Mirrors the rotate switch for echo, using the ×1000 scale and the reverse_on key.
        switchEchoo.setOnCheckedChangeListener((compoundButton, b) -> {
            rotateStepBarEchoMode.setEnable(b);
            if (b){
                MusicUtils.applyEcho(rotateStepBarEchoMode.getProgress() / 1000.0f, true);
                MyApplication.saveEqualizerValue("reverse_on", 1.0f);
            }else {
                MusicUtils.applyEcho(0f, false);
                MyApplication.saveEqualizerValue("reverse_on", 0.0f);
            }
        });
        // Each dial change is saved and applied right away. Dividing by 100 reverses the ×100 used
        // on restore; for example, a reading of 50 becomes 0.5.
        rotateStepBarRotateMode.setOnRotateChangedListener((stepBarView, degree) -> {
            float per = degree / 100.0f;
            MyApplication.saveEqualizerValue("rotate_val", per);
            MusicUtils.applyRotate(per, true);
        });
        // Dividing by 1000 reverses the restore scale; for example, 250 becomes 0.25.
        rotateStepBarEchoMode.setOnRotateChangedListener((stepBarView, degree) -> {
            float per = degree / 1000.0f;
            MyApplication.saveEqualizerValue("reverse_val", per);
            MusicUtils.applyEcho(per, true);
        });

        // Only children that are MyEQSeekBar are enabled or disabled. When the switch is off, the
        // type row turns grey, equ_on is saved as 0 and every band effect is removed; when it is
        // on, equ_on is saved as 1 and the effects are attached.
        eqSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (int i = 0; i < llEqualizer.getChildCount(); i++) {
                if (llEqualizer.getChildAt(i) instanceof MyEQSeekBar) {
                    ((MyEQSeekBar) llEqualizer.getChildAt(i)).setEnable(isChecked);
                }
            }
            typeLabel.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.drawerDeselectTextColor));
            imgDropdwon.setColorFilter(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.drawerDeselectTextColor));
            typeIcon.setColorFilter(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.drawerDeselectTextColor));
            colorView.setBackgroundColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.drawerDeselectTextColor));

            if (isChecked) {
                MyApplication.saveEqualizerValue("equ_on", 1);
            } else {
                MyApplication.saveEqualizerValue("equ_on", 0);
            }
            // Runs after equ_on is saved, so the stored flag already matches the new state when
            // the effects change.
            applyEqualizerFx(isChecked);
        });

        // The type popup opens only while the equalizer switch is on; otherwise a tap on the row
        // does nothing.
        llType.setOnClickListener(view1 -> {

            if (eqSwitch.isChecked()) {

                LayoutInflater layoutInflater = (LayoutInflater) appContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dropDownView = layoutInflater.inflate(R.layout.item_equlizer_type, null);
                // A measure spec of 0 means unspecified in both directions, so the popup content
                // takes its natural wrap-content size.
                dropDownView.measure(0, 0);

                final PopupWindow popup = new PopupWindow(dropDownView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popup.setElevation(20.0f);

                Rect location = MusicUtils.getViewRect(llType);
                popup.showAtLocation(llType, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);


                popup.showAsDropDown(llType, 0, 5);

                TextView txtNormal = dropDownView.findViewById(R.id.txtNormal);
                TextView txtBass = dropDownView.findViewById(R.id.txtBass);
                TextView txtPureVoice = dropDownView.findViewById(R.id.txtPureVoice);
                TextView txtClassical = dropDownView.findViewById(R.id.txtClassical);
                TextView txtDance = dropDownView.findViewById(R.id.txtDance);
                TextView txtFlat = dropDownView.findViewById(R.id.txtFlat);
                TextView txtFolk = dropDownView.findViewById(R.id.txtFolk);
                TextView txtHeavymetal = dropDownView.findViewById(R.id.txtHeavymetal);
                TextView txtHiphop = dropDownView.findViewById(R.id.txtHiphop);
                TextView txtJazz = dropDownView.findViewById(R.id.txtJazz);
                TextView txtPop = dropDownView.findViewById(R.id.txtPop);
                TextView txtRock = dropDownView.findViewById(R.id.txtRock);

                // Each entry reads its list index, applies it through setPreset, moves the sliders
                // with bindBands and saves that same index as equ_type. Because the saved index
                // matches the list index, restoring on the next start picks this same entry.
                txtNormal.setOnClickListener(view11 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(0);
                    setPreset(equalizerPreset);
                    bindBands(equalizerPreset, llEqualizer);
                    MyApplication.saveEqualizerValue("equ_type", 0);
                    typeLabel.setText(getString(R.string.equalizer_normal));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_normal));
                    popup.dismiss();
                });
                // Bass uses slot 1 and type 1. The remaining entries follow the same pattern up to
                // Rock at slot 11.
                txtBass.setOnClickListener(view12 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(1);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 1);
                    typeLabel.setText(getString(R.string.equalizer_bass));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bass));
                    popup.dismiss();
                });
                txtPureVoice.setOnClickListener(view13 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(2);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 2);
                    typeLabel.setText(getString(R.string.equalizer_pure_voice));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_purevoice));
                    popup.dismiss();
                });
                txtClassical.setOnClickListener(view14 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(3);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 3);
                    typeLabel.setText(getString(R.string.equalizer_classical));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_classical));
                    popup.dismiss();
                });
                txtDance.setOnClickListener(view15 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(4);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 4);
                    typeLabel.setText(getString(R.string.equalizer_dance));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dance));
                    popup.dismiss();
                });
                txtFlat.setOnClickListener(view16 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(5);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 5);
                    typeLabel.setText(getString(R.string.equalizer_flat));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_flat));
                    popup.dismiss();
                });
                txtFolk.setOnClickListener(view17 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(6);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 6);
                    typeLabel.setText(getString(R.string.equalizer_folk));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_folk));
                    popup.dismiss();
                });
                txtHeavymetal.setOnClickListener(view18 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(7);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 7);
                    typeLabel.setText(getString(R.string.equalizer_heavy_metal));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_heavy_metal));
                    popup.dismiss();
                });
                txtHiphop.setOnClickListener(view19 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(8);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 8);
                    typeLabel.setText(getString(R.string.equalizer_hip_hop));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hip_hop));
                    popup.dismiss();
                });
                txtJazz.setOnClickListener(view110 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(9);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 9);
                    typeLabel.setText(getString(R.string.equalizer_jazz));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_jazz));
                    popup.dismiss();
                });
                txtPop.setOnClickListener(view111 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(10);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 10);
                    typeLabel.setText(getString(R.string.equalizer_pop));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pop));
                    popup.dismiss();
                });
                // Rock at 11 is the highest type that restore treats as a list index; 12 is kept
                // for Custom.
                txtRock.setOnClickListener(view112 -> {
                    EqualizerPreset equalizerPreset = MyApplication.equalizerPresets.get(11);
                    bindBands(equalizerPreset, llEqualizer);
                    setPreset(equalizerPreset);
                    MyApplication.saveEqualizerValue("equ_type", 11);
                    typeLabel.setText(getString(R.string.equalizer_rock));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rock));
                    popup.dismiss();
                });
            }

        });

        // A new dialog is built on every tap. It reads reverb_val only to highlight the current
        // choice and writes nothing to equalizerValues itself; each item passes its code to
        // applyReverbPreset, updates the label and closes the dialog.
        llReverb.setOnClickListener(view12 -> {

            Dialog dialog = new Dialog(appContext);
            dialog.setContentView(R.layout.dialog_reverb);
            // The width and height are set after the content view, so the dialog spans the full
            // screen width and only as tall as its content needs.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView txtNone = dialog.findViewById(R.id.txtNone);
            TextView txtSmallRoom = dialog.findViewById(R.id.txtSmallRoom);
            TextView txtMiddleRoom = dialog.findViewById(R.id.txtMiddleRoom);
            TextView txtLargeRoom = dialog.findViewById(R.id.txtLargeRoom);
            TextView txtMediumRoom = dialog.findViewById(R.id.txtMediumRoom);
            TextView txtLargeHall = dialog.findViewById(R.id.txtLargeHall);
            TextView txtPlate = dialog.findViewById(R.id.txtPlate);

            // Uses the same value-to-name mapping as the startup label. If no value matches, no
            // item is highlighted.
            if (MyApplication.equalizerValues.get("reverb_val") == 7.0) {
                txtNone.setTextColor(getResources().getColor(R.color.blue));
            } else if (MyApplication.equalizerValues.get("reverb_val") == 1.0) {
                txtSmallRoom.setTextColor(getResources().getColor(R.color.blue));
            } else if (MyApplication.equalizerValues.get("reverb_val") == 2.0) {
                txtMiddleRoom.setTextColor(getResources().getColor(R.color.blue));
            } else if (MyApplication.equalizerValues.get("reverb_val") == 3.0) {
                txtLargeRoom.setTextColor(getResources().getColor(R.color.blue));
            } else if (MyApplication.equalizerValues.get("reverb_val") == 4.0) {
                txtMediumRoom.setTextColor(getResources().getColor(R.color.blue));
            } else if (MyApplication.equalizerValues.get("reverb_val") == 5.0) {
                txtLargeHall.setTextColor(getResources().getColor(R.color.blue));
            } else if (MyApplication.equalizerValues.get("reverb_val") == 6.0) {
                txtPlate.setTextColor(getResources().getColor(R.color.blue));
            }

            // Code 7 stands for None, matching the 7.0 check used for the label and the highlight.
            txtNone.setOnClickListener(view13 -> {
                MusicUtils.applyReverbPreset(7);
                reverbLabel.setText("None");
                dialog.dismiss();
            });
            txtSmallRoom.setOnClickListener(view14 -> {
                MusicUtils.applyReverbPreset(1);
                reverbLabel.setText("Small Room");
                dialog.dismiss();
            });
            txtMiddleRoom.setOnClickListener(view15 -> {
                MusicUtils.applyReverbPreset(2);
                reverbLabel.setText("Middle Room");
                dialog.dismiss();
            });
            txtLargeRoom.setOnClickListener(view16 -> {
                MusicUtils.applyReverbPreset(3);
                reverbLabel.setText("Large Room");
                dialog.dismiss();
            });
            txtMediumRoom.setOnClickListener(view17 -> {
                MusicUtils.applyReverbPreset(4);
                reverbLabel.setText("Medium Room");
                dialog.dismiss();
            });
            txtLargeHall.setOnClickListener(view18 -> {
                MusicUtils.applyReverbPreset(5);
                reverbLabel.setText("Large Hall");
                dialog.dismiss();
            });
            txtPlate.setOnClickListener(view19 -> {
                MusicUtils.applyReverbPreset(6);
                reverbLabel.setText("Plate");
                dialog.dismiss();
            });

            dialog.show();
        });

        return view;
    }

    /**
     * Binds the first ten children of parent to the preset. Children that are not MyEQSeekBar are
     * skipped, and eqSeekBars is rebuilt from the bound bars on every call.
     */
    public final void bindBands(EqualizerPreset preset, ViewGroup parent) {
        eqSeekBars.clear();
        // Exactly ten child positions are checked. getChildAt returns null for a position past the
        // end, and null is not an instance of MyEQSeekBar, so a parent with fewer children simply
        // binds fewer bars.
        for (int i = 0; i < 10; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof MyEQSeekBar) {
                final MyEQSeekBar seekBar = (MyEQSeekBar) child;
                // bandIndex is the layout position and picks the equ_channel key, while bandId
                // below is the bar's position in eqSeekBars and picks the Equalizer band. The two
                // differ when a non-bar child comes before a bar.
                final int bandIndex = i;
                seekBar.setOnProgressListener((seekArc, progress) -> {
                    // indexOf returns −1 if this bar is not in the current list; the gain and
                    // preset work is then skipped, but the custom type and the channel value are
                    // still saved.
                    int bandId = eqSeekBars.indexOf(seekBar);
                    Log.e("Sdsdasdsa" , " --- " + preset.getBandLevel(bandIndex));
                    if (bandId >= 0) {
                        // Maps progress 0–100 linearly to gain −15 to +15; for example, 0 gives
                        // −15, 50 gives 0 and 75 gives 7.5.
                        float gain = 30.0f * progress / 100.0f - 15.0f;
                        Equalizer equalizer = Equalizer.INSTANCE;
                        // editing a band turns the active preset into a custom one
                        if (equalizer.currentPreset.getPresetId() != 1) {
                            EqualizerPreset edited = equalizer.currentPreset;
                            edited.presetId = 1;
                            edited.presetName = appContext.getString(R.string.equalizer_custom);
                        }
                        // The edited level is written into the current preset first, and then the
                        // same gain is set on band bandId.
                        equalizer.currentPreset.setBandLevel(bandId, gain);
                        equalizer.setBandGain(bandId, gain);

                        // switch to a non-custom preset whose levels match the edited ones
                        EqualizerPreset current = Equalizer.INSTANCE.currentPreset;
                        List<EqualizerPreset> presets = MyApplication.equalizerPresets;
                        EqualizerPreset matching = null;
                        if (presets != null && current != null) {
                            for (EqualizerPreset candidate : presets) {
                                // Presets with id 1 are skipped, so the edited preset never
                                // matches itself. Arrays.equals compares the levels element by
                                // element, so only an exact match on every band counts.
                                if (candidate.getPresetId() != 1
                                        && Arrays.equals(candidate.getBandLevels(), current.getBandLevels())) {
                                    matching = candidate;
                                    break;
                                }
                            }
                        }
                        if (matching != null) {
                            // The first match in list order wins.
                            Equalizer.INSTANCE.applyPreset(matching);
                        }
                    }

                    // Custom type 12 is saved on every slider change, even when a matching preset
                    // was found above or the bar was not in the list.
                    MyApplication.saveEqualizerValue("equ_type", 12.0f);
                    typeLabel.setText(getString(R.string.equalizer_custom));
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_custom));

                    // The raw progress is stored under equ_channel_1 to equ_channel_10 according
                    // to layout position; any index above 8 goes to equ_channel_10.
                    if (bandIndex == 0) {
                        MyApplication.saveEqualizerValue("equ_channel_1", (int) progress);
                    } else if (bandIndex == 1) {
                        MyApplication.saveEqualizerValue("equ_channel_2", (int) progress);
                    } else if (bandIndex == 2) {
                        MyApplication.saveEqualizerValue("equ_channel_3", (int) progress);
                    } else if (bandIndex == 3) {
                        MyApplication.saveEqualizerValue("equ_channel_4", (int) progress);
                    } else if (bandIndex == 4) {
                        MyApplication.saveEqualizerValue("equ_channel_5", (int) progress);
                    } else if (bandIndex == 5) {
                        MyApplication.saveEqualizerValue("equ_channel_6", (int) progress);
                    } else if (bandIndex == 6) {
                        MyApplication.saveEqualizerValue("equ_channel_7", (int) progress);
                    } else if (bandIndex == 7) {
                        MyApplication.saveEqualizerValue("equ_channel_8", (int) progress);
                    } else if (bandIndex == 8) {
                        MyApplication.saveEqualizerValue("equ_channel_9", (int) progress);
                    } else {
                        MyApplication.saveEqualizerValue("equ_channel_10", (int) progress);
                    }
                });
                // Reverses the gain formula and truncates the result; for example, a gain of −15
                // gives 0, 0 gives 50, 6 gives 70 and 1 gives 53.
                int degree = (int) (((preset.getBandLevel(i) + 15) / 30f) * 100);
                Log.e("azdasdhasjd", ": ---> " + degree);

                // For a preset named custom (any letter case), each bar shows its saved raw
                // progress and the preset's own levels are not used for positions.
                if (preset.presetName.equalsIgnoreCase("custom")) {
                    if (i == 0) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_1"));
                    } else if (i == 1) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_2"));
                    } else if (i == 2) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_3"));
                    } else if (i == 3) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_4"));
                    } else if (i == 4) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_5"));
                    } else if (i == 5) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_6"));
                    } else if (i == 6) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_7"));
                    } else if (i == 7) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_8"));
                    } else if (i == 8) {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_9"));
                    } else {
                        seekBar.setCurrentDegrees(MyApplication.equalizerValues.get("equ_channel_10"));
                    }

                } else {
                    // A non-custom preset places the bar from its level and overwrites the saved
                    // channel value. After that, a later Custom restore shows these positions
                    // unless a slider has been moved since.
                    seekBar.setCurrentDegrees(degree);
                    MyApplication.saveEqualizerValue("equ_channel_" + (i + 1), degree);
                }
                // Each bar follows the switch, so sliders stay locked while the equalizer is off.
                seekBar.setEnable(eqSwitch.isChecked());
                // Bars are added in child order, so a bar's place in this list is the band id its
                // listener uses.
                eqSeekBars.add(seekBar);
            }
        }
    }

}
