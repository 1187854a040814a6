/*
 * Builds the equalizer's volume and effects screen. It first restores every switch, rotary dial,
 * amplifier bar and the preset header from the values stored in MyApplication.equalizerValues,
 * then attaches listeners that save each change through MyApplication.saveEqualizerValue and pass
 * it to MusicUtils. The volume switch governs the tempo and simplerate dials and the preset popup,
 * while balance, pitch and the amplifier each have their own switch. A preset is picked from the
 * popup, and any turn of a volume dial switches the type to custom (12). setVolumePercent sets the
 * system music stream volume from a percentage.
 */
package app.album;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.view.ViewUtils;
import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Helpers.RotateStepBar;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

/**
 * The fragment keeps no instance fields. Its state lives in the stored equalizer values and the
 * static fields, so each onCreateView rebuilds the whole UI from the store.
 */
public class VolumeFragment extends Fragment {
    public static int count_steps;
    public static int step_index;
    /**
     * Read by the preset row's click handler to obtain a LayoutInflater. It must hold a Context
     * before that row is tapped, or the getApplicationContext call throws a NullPointerException.
     */
    public static Context context;
    public static float space_in_steps;

    /**
     * These dial fields are static, so they refer to the dials of the most recently created view
     * and are replaced on every onCreateView.
     */
    public static RotateStepBar rotate_tempo;
    public static RotateStepBar rotate_simplerate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // at this point. The returned view is attached by the fragment container.
        View view = inflater.inflate(R.layout.fragment_volume, null);

        final LinearLayout llType = view.findViewById(R.id.llType);
        final TextView txtType = view.findViewById(R.id.txtType);

        final SwitchCompat switchVolume = view.findViewById(R.id.switchVolume);
        final SwitchCompat switchBalance = view.findViewById(R.id.switchBalance);
        final SwitchCompat switchPitch = view.findViewById(R.id.switchPitch);
        final SwitchCompat switchAmplifier = view.findViewById(R.id.switchAmplifier);
        rotate_simplerate = (RotateStepBar) view.findViewById(R.id.rotate_simplerate);
        rotate_tempo = (RotateStepBar) view.findViewById(R.id.rotate_tempo);

        final RotateStepBar rotate_balance = (RotateStepBar) view.findViewById(R.id.rotate_balance);
        final RotateStepBar rotate_pitch = (RotateStepBar) view.findViewById(R.id.rotate_pitch);

        final SeekBar seekbarAmplifier = view.findViewById(R.id.seekbarAmplifier);
        final SeekBar seekbarVolume = view.findViewById(R.id.seekbarVolume);
        // Two bars show one amplifier value. seekbarAmplifier is visible while the amplifier is
        // on, seekbarAmplifierDisable stands in for it while it is off, and exactly one of them is
        // visible at a time.
        final SeekBar seekbarAmplifierDisable = view.findViewById(R.id.seekbarAmplifierDisable);

        final ImageView imgIcon = view.findViewById(R.id.imgIcon);
        final ImageView imgDropdown = view.findViewById(R.id.imgDropdown);

        final View view_line = view.findViewById(R.id.view);


        // Stored values are floats and the cast truncates toward zero, so a saved 37.8 shows as
        // 37. Both amplifier bars start from the same amplifier_val.
        seekbarAmplifier.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "amplifier_val", new StringBuilder("")));
        seekbarAmplifierDisable.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "amplifier_val", new StringBuilder("")));
        // Only an exact 0 counts as off; any other stored number, such as 1.0, turns the feature
        // on. Every setChecked and setProgress call in this restore section runs before any
        // listener is attached, so restoring writes nothing back to the store and calls nothing in
        // MusicUtils.
        if (MyApplication.equalizerValues.get("amplifier_on") == 0) {
            switchAmplifier.setChecked(false);
            seekbarAmplifierDisable.setVisibility(View.VISIBLE);
            seekbarAmplifier.setVisibility(View.GONE);
        } else {
            switchAmplifier.setChecked(true);
            seekbarAmplifierDisable.setVisibility(View.GONE);
            seekbarAmplifier.setVisibility(View.VISIBLE);
        }
        seekbarAmplifier.setEnabled(switchAmplifier.isChecked());
        seekbarAmplifierDisable.setEnabled(switchAmplifier.isChecked());

        // volume_on enables or disables both the tempo and simplerate dials. It also colours the
        // header's text, arrow, icon and underline, using drawerDeselectTextColor for off and
        // white for on.
        if (MyApplication.equalizerValues.get("volume_on") == 0) {
            switchVolume.setChecked(false);
            rotate_simplerate.setEnable(false);
            rotate_tempo.setEnable(false);
            txtType.setTextColor(getResources().getColor(R.color.drawerDeselectTextColor));
            imgDropdown.setColorFilter(getResources().getColor(R.color.drawerDeselectTextColor));
            imgIcon.setColorFilter(getResources().getColor(R.color.drawerDeselectTextColor));
            view_line.setBackgroundColor(getResources().getColor(R.color.drawerDeselectTextColor));
        } else {
            switchVolume.setChecked(true);
            rotate_simplerate.setEnable(true);
            rotate_tempo.setEnable(true);
            txtType.setTextColor(getResources().getColor(R.color.white));
            imgDropdown.setColorFilter(getResources().getColor(R.color.white));
            imgIcon.setColorFilter(getResources().getColor(R.color.white));
            view_line.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // volume_type indexes the preset. Values 0 to 11 match the popup rows in order, and 12
        // means custom. For example, a stored 3.0 shows volume_strong with ic_strong. A value
        // outside 0 to 12 matches no branch, so the header keeps the text and icon from the
        // layout.
        if (MyApplication.equalizerValues.get("volume_type") == 0) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_rude, txtType).getDrawable(R.drawable.ic_rude));

        } else if (MyApplication.equalizerValues.get("volume_type") == 1) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_solid, txtType).getDrawable(R.drawable.ic_solid));

        } else if (MyApplication.equalizerValues.get("volume_type") == 2) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_abound, txtType).getDrawable(R.drawable.ic_abound));

        } else if (MyApplication.equalizerValues.get("volume_type") == 3) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_strong, txtType).getDrawable(R.drawable.ic_strong));

        } else if (MyApplication.equalizerValues.get("volume_type") == 4) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_steady, txtType).getDrawable(R.drawable.ic_steady));

        } else if (MyApplication.equalizerValues.get("volume_type") == 5) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_resonant, txtType).getDrawable(R.drawable.ic_resonant));

        } else if (MyApplication.equalizerValues.get("volume_type") == 6) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_amiable, txtType).getDrawable(R.drawable.ic_amiable));

        } else if (MyApplication.equalizerValues.get("volume_type") == 7) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_tall, txtType).getDrawable(R.drawable.ic_tall));

        } else if (MyApplication.equalizerValues.get("volume_type") == 8) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_color, txtType).getDrawable(R.drawable.ic_color));

        } else if (MyApplication.equalizerValues.get("volume_type") == 9) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_crisp, txtType).getDrawable(R.drawable.ic_crisps));

        } else if (MyApplication.equalizerValues.get("volume_type") == 10) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_bright, txtType).getDrawable(R.drawable.ic_bright));

        } else if (MyApplication.equalizerValues.get("volume_type") == 11) {
            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.volume_express, txtType).getDrawable(R.drawable.ic_express));

        } else if (MyApplication.equalizerValues.get("volume_type") == 12) {

            imgIcon.setImageDrawable(ViewUtils.setTextAndGetResources(this, R.string.custom, txtType).getDrawable(R.drawable.ic_custom));

        }
        // Balance and pitch are restored the same way: the switch state and the dial's enabled
        // state both follow the stored flag.
        if (MyApplication.equalizerValues.get("balance_on") == 0) {
            rotate_balance.setEnable(false);
            switchBalance.setChecked(false);
        } else {
            rotate_balance.setEnable(true);
            switchBalance.setChecked(true);
        }
        if (MyApplication.equalizerValues.get("pitch_on") == 0) {
            rotate_pitch.setEnable(false);
            switchPitch.setChecked(false);
        } else {
            rotate_pitch.setEnable(true);
            switchPitch.setChecked(true);
        }
        if (MyApplication.equalizerValues.get("amplifier_on") == 0) {
            switchAmplifier.setChecked(false);
            seekbarAmplifierDisable.setVisibility(View.VISIBLE);
            seekbarAmplifier.setVisibility(View.GONE);
        } else {
            switchAmplifier.setChecked(true);
            seekbarAmplifierDisable.setVisibility(View.GONE);
            seekbarAmplifier.setVisibility(View.VISIBLE);
        }


        // The dials are restored before their listeners exist. This matters because those
        // listeners save the value and, for tempo and simplerate, overwrite volume_type with 12.
        rotate_tempo.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "tempo_val", new StringBuilder("")));
        rotate_simplerate.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "simplerate_val", new StringBuilder("")));
        rotate_balance.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "balance_val", new StringBuilder("")));
        rotate_pitch.setProgress((int) ViewUtils.readFloat(MyApplication.equalizerValues, "pitch_val", new StringBuilder("")));


        // Turning on saves volume_on, simplerate_on and tempo_on as 1 and replays both dials'
        // current progress to MusicUtils. Turning off saves all three as 0 and resets pan.
        // tempo_val and simplerate_val are never touched here, so switching back on reapplies what
        // the dials still show.
        switchVolume.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Default frequency, kept only on the off path. The on path replaces it with the
            // simplerate dial's progress.
            float size = 40.0f;
            rotate_simplerate.setEnable(isChecked);
            rotate_tempo.setEnable(isChecked);

            if (isChecked) {
                txtType.setTextColor(getResources().getColor(R.color.white));
                imgDropdown.setColorFilter(getResources().getColor(R.color.white));
                imgIcon.setColorFilter(getResources().getColor(R.color.white));
                view_line.setBackgroundColor(getResources().getColor(R.color.white));
                MyApplication.saveEqualizerValue("volume_on", 1.0f);

                MyApplication.saveEqualizerValue("simplerate_on", 1.0f);
                MyApplication.saveEqualizerValue("tempo_on", 1.0f);
                MusicUtils.setPan(rotate_tempo.getProgress(), true);


                size = rotate_simplerate.getProgress();

            } else {
                txtType.setTextColor(getResources().getColor(R.color.drawerDeselectTextColor));
                imgDropdown.setColorFilter(getResources().getColor(R.color.drawerDeselectTextColor));
                imgIcon.setColorFilter(getResources().getColor(R.color.drawerDeselectTextColor));
                view_line.setBackgroundColor(getResources().getColor(R.color.drawerDeselectTextColor));

                MyApplication.saveEqualizerValue("volume_on", 0.0f);

                MyApplication.saveEqualizerValue("simplerate_on", 0.0f);
                MyApplication.saveEqualizerValue("tempo_on", 0.0f);
                MusicUtils.setPan(0f, false);
            }

            // Runs on both paths. For example, off sends 40.0, and on with the simplerate dial at
            // 55 sends 55.0.
            MusicUtils.setPlaybackFrequency(size);

        });

        // Off sends the fixed centre value 100 instead of the dial. balance_val stays stored and
        // the dial keeps its position, so switching back on replays rotate_balance's current
        // progress.
        switchBalance.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Holds the flag saved as balance_on. It is 1.0 unless the off branch clears it to
            // 0.0.
            float f = 1.0f;
            if (isChecked) {
                // Bar progress is centred on 100; setVolume scales it to a fraction (150 gives 0.5).
                MusicUtils.setVolume(rotate_balance.getProgress());
            } else {
                MusicUtils.setVolume(100.0f);
                f = 0.0f;
            }
            MyApplication.saveEqualizerValue("balance_on", f);
            rotate_balance.setEnable(isChecked);

        });

        // Off sends a fixed 500 in place of the dial's progress. pitch_val is left as stored, so
        // switching on again applies rotate_pitch's current progress.
        switchPitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rotate_pitch.setEnable(isChecked);
            float f = 1.0f;
            if (isChecked) {
                MusicUtils.setPitch((float) rotate_pitch.getProgress());
            } else {
                MusicUtils.setPitch(500);
                f = 0.0f;
            }

            MyApplication.saveEqualizerValue("pitch_on", f);


        });
        // On saves the flag and the visible bar's current progress as amplifier_val, then applies
        // that same progress, so the store matches what is shown. Off sends 0 with false and
        // leaves amplifier_val unchanged. The visibility swap mirrors the restore logic above.
        switchAmplifier.setOnCheckedChangeListener((buttonView, isChecked) -> {
            seekbarAmplifier.setEnabled(isChecked);
            seekbarAmplifierDisable.setEnabled(isChecked);
            if (isChecked) {
                seekbarAmplifierDisable.setVisibility(View.GONE);
                seekbarAmplifier.setVisibility(View.VISIBLE);
                MyApplication.saveEqualizerValue("amplifier_on", 1.0f);
                MyApplication.saveEqualizerValue("amplifier_val", seekbarAmplifier.getProgress());
                MusicUtils.setVolumeFx(seekbarAmplifier.getProgress(), true);
            } else {
                MusicUtils.setVolumeFx(0, false);
                MyApplication.saveEqualizerValue("amplifier_on", 0.0f);
                seekbarAmplifierDisable.setVisibility(View.VISIBLE);
                seekbarAmplifier.setVisibility(View.GONE);
            }
        });
        // Each turn of either volume dial saves its value, sets volume_type to 12 and shows the
        // custom label and icon. The header therefore shows a named preset only until a dial is
        // moved.
        this.rotate_tempo.setOnRotateChangedListener((rotateBar, f) -> {
            MyApplication.saveEqualizerValue("tempo_val", f);
            MyApplication.saveEqualizerValue("volume_type", 12.0f);
            txtType.setText(getString(R.string.custom));
            imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_custom));
            // The tempo dial drives setPan, which is the same call the volume switch makes with
            // rotate_tempo's progress.
            MusicUtils.setPan(f, true);
        });
        // The simplerate dial drives setPlaybackFrequency directly with its new value, like the
        // switch's on path.
        this.rotate_simplerate.setOnRotateChangedListener((rotateBar, f) -> {
            MyApplication.saveEqualizerValue("simplerate_val", f);
            MyApplication.saveEqualizerValue("volume_type", 12.0f);
            txtType.setText(getString(R.string.custom));
            imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_custom));
            MusicUtils.setPlaybackFrequency(f);
        });


        // Opens the preset list only while the volume switch is on; a tap while it is off does
        // nothing. Each tap inflates a new popup and builds new row listeners.
        llType.setOnClickListener(v -> {
            if (switchVolume.isChecked()) {
                final View inflate = ((LayoutInflater) VolumeFragment.context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_equlizer_type, null);
                // Passing 0 for both specs means UNSPECIFIED with size 0, so the list measures at
                // its own preferred size before the popup is created.
                inflate.measure(0, 0);
                final PopupWindow popupWindow = ViewUtils.createPopupWindow(inflate, -2, -2, true, 20.0f);
                final Rect rect = MusicUtils.getViewRect(llType);
                popupWindow.showAtLocation(llType, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
                popupWindow.showAsDropDown(llType, 0, 5);
                // The row ids do not match the labels set below; what counts is their order.
                // txtNormal is index 0 (volume_rude) and txtRock is index 11 (volume_express), the
                // same order as the volume_type chain in onCreateView.
                final TextView txtNormal = (TextView) inflate.findViewById(R.id.txtNormal);
                final TextView txtBass = (TextView) inflate.findViewById(R.id.txtBass);
                final TextView txtPureVoice = (TextView) inflate.findViewById(R.id.txtPureVoice);
                final TextView txtClassical = (TextView) inflate.findViewById(R.id.txtClassical);
                final TextView txtDance = (TextView) inflate.findViewById(R.id.txtDance);
                final TextView txtFlat = (TextView) inflate.findViewById(R.id.txtFlat);
                final TextView txtFolk = (TextView) inflate.findViewById(R.id.txtFolk);
                final TextView txtHeavymetal = (TextView) inflate.findViewById(R.id.txtHeavymetal);
                final TextView txtHiphop = (TextView) inflate.findViewById(R.id.txtHiphop);
                final TextView txtJazz = (TextView) inflate.findViewById(R.id.txtJazz);
                final TextView txtPop = (TextView) inflate.findViewById(R.id.txtPop);
                final TextView txtRock = (TextView) inflate.findViewById(R.id.txtRock);

                final ImageView img1 = (ImageView) inflate.findViewById(R.id.img1);
                final ImageView img2 = (ImageView) inflate.findViewById(R.id.img2);
                final ImageView img3 = (ImageView) inflate.findViewById(R.id.img3);
                final ImageView img4 = (ImageView) inflate.findViewById(R.id.img4);
                final ImageView img5 = (ImageView) inflate.findViewById(R.id.img5);
                final ImageView img6 = (ImageView) inflate.findViewById(R.id.img6);
                final ImageView img7 = (ImageView) inflate.findViewById(R.id.img7);
                final ImageView img8 = (ImageView) inflate.findViewById(R.id.img8);
                final ImageView img9 = (ImageView) inflate.findViewById(R.id.img9);
                final ImageView img10 = (ImageView) inflate.findViewById(R.id.img10);
                final ImageView img11 = (ImageView) inflate.findViewById(R.id.img11);
                final ImageView img12 = (ImageView) inflate.findViewById(R.id.img12);
                // Icons and labels are set in code, so each row's picture and text stay paired
                // with the index its click handler saves.
                img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_rude));
                img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_solid));
                img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_abound));
                img4.setImageDrawable(getResources().getDrawable(R.drawable.ic_strong));
                img5.setImageDrawable(getResources().getDrawable(R.drawable.ic_steady));
                img6.setImageDrawable(getResources().getDrawable(R.drawable.ic_resonant));
                img7.setImageDrawable(getResources().getDrawable(R.drawable.ic_amiable));
                img8.setImageDrawable(getResources().getDrawable(R.drawable.ic_tall));
                img9.setImageDrawable(getResources().getDrawable(R.drawable.ic_color));
                img10.setImageDrawable(getResources().getDrawable(R.drawable.ic_crisps));
                img11.setImageDrawable(getResources().getDrawable(R.drawable.ic_bright));
                img12.setImageDrawable(getResources().getDrawable(R.drawable.ic_express));
                txtNormal.setText(getString(R.string.volume_rude));
                txtBass.setText(getString(R.string.volume_solid));
                txtPureVoice.setText(getString(R.string.volume_abound));
                txtClassical.setText(getString(R.string.volume_strong));
                txtDance.setText(getString(R.string.volume_steady));
                txtFlat.setText(getString(R.string.volume_resonant));
                txtFolk.setText(getString(R.string.volume_amiable));
                txtHeavymetal.setText(getString(R.string.volume_tall));
                txtHiphop.setText(getString(R.string.volume_color));
                txtJazz.setText(getString(R.string.volume_crisp));
                txtPop.setText(getString(R.string.volume_bright));
                txtRock.setText(getString(R.string.volume_express));
                // Each row handler follows the same steps with its own index: save volume_type,
                // pass the index to applyTempoPreset, set the header label and icon as
                // onCreateView would for that index, then dismiss. A row never saves 12; only
                // moving a dial does that.
                txtNormal.setOnClickListener(v2 -> {
                    MyApplication.saveEqualizerValue("volume_type", 0.0f);
                    MusicUtils.applyTempoPreset(0);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_rude));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rude));
                    popupWindow.dismiss();
                });
                txtBass.setOnClickListener(v3 -> {
                    MyApplication.saveEqualizerValue("volume_type", 1.0f);
                    MusicUtils.applyTempoPreset(1);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_solid));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_solid));
                    popupWindow.dismiss();
                });

                txtPureVoice.setOnClickListener(v4 -> {
                    MyApplication.saveEqualizerValue("volume_type", 2.0f);
                    MusicUtils.applyTempoPreset(2);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_abound));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_abound));
                    popupWindow.dismiss();
                });
                txtClassical.setOnClickListener(v5 -> {
                    MyApplication.saveEqualizerValue("volume_type", 3.0f);
                    MusicUtils.applyTempoPreset(3);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_strong));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_strong));
                    popupWindow.dismiss();
                });
                txtDance.setOnClickListener(v6 -> {
                    MyApplication.saveEqualizerValue("volume_type", 4.0f);
                    MusicUtils.applyTempoPreset(4);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_steady));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_steady));
                    popupWindow.dismiss();
                });

                // Index 5 pairs volume_resonant with ic_resonant, matching the volume_type 5
                // branch in onCreateView.
                txtFlat.setOnClickListener(v7 -> {
                    MyApplication.saveEqualizerValue("volume_type", 5.0f);
                    MusicUtils.applyTempoPreset(5);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_resonant));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_resonant));
                    popupWindow.dismiss();
                });
                txtFolk.setOnClickListener(v8 -> {
                    MyApplication.saveEqualizerValue("volume_type", 6.0f);
                    MusicUtils.applyTempoPreset(6);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_amiable));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_amiable));
                    popupWindow.dismiss();
                });
                txtHeavymetal.setOnClickListener(v9 -> {
                    MyApplication.saveEqualizerValue("volume_type", 7.0f);
                    MusicUtils.applyTempoPreset(7);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_tall));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tall));
                    popupWindow.dismiss();
                });

                txtHiphop.setOnClickListener(v10 -> {
                    MyApplication.saveEqualizerValue("volume_type", 8.0f);
                    MusicUtils.applyTempoPreset(8);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_color));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_color));
                    popupWindow.dismiss();
                });
                // Index 9 uses the ic_crisps drawable, which is also the one the volume_type 9
                // branch in onCreateView shows.
                txtJazz.setOnClickListener(v11 -> {
                    MyApplication.saveEqualizerValue("volume_type", 9.0f);
                    MusicUtils.applyTempoPreset(9);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_crisp));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_crisps));
                    popupWindow.dismiss();
                });
                txtPop.setOnClickListener(v12 -> {
                    MyApplication.saveEqualizerValue("volume_type", 10.0f);
                    MusicUtils.applyTempoPreset(10);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_bright));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bright));
                    popupWindow.dismiss();
                });
                // This is the last row, index 11. A new preset needs a matching row here, a branch
                // in onCreateView's chain and an index that applyTempoPreset accepts, all kept
                // below 12, which is the custom value.
                txtRock.setOnClickListener(v13 -> {
                    MyApplication.saveEqualizerValue("volume_type", 11.0f);
                    MusicUtils.applyTempoPreset(11);
                    txtType.setText(VolumeFragment.this.getString(R.string.volume_express));
                    imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_express));
                    popupWindow.dismiss();
                });
            }
        });
        // Saves and applies on every turn. Unlike the volume dials, it does not check its switch
        // itself and leaves volume_type unchanged.
        rotate_balance.setOnRotateChangedListener((rotateBar, f) -> {
            MyApplication.saveEqualizerValue("balance_val", f);
            MusicUtils.setVolume(f);
        });
        // Like the balance dial: it saves pitch_val and applies the value to setPitch on every
        // turn, with no switch check here.
        rotate_pitch.setOnRotateChangedListener((rotateBar, f) -> {
            MyApplication.saveEqualizerValue("pitch_val", f);
            MusicUtils.setPitch(f);

        });
        seekbarAmplifier.setOnSeekBarChangeListener(new AmplifierSeekBarListener(this, seekbarAmplifierDisable));


        // The system volume bar's listener is built with this fragment, which gives it access to
        // setVolumePercent through applyVolume.
        seekbarVolume.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));


        Log.e("sdasdasdsa", " --- >  " + MyApplication.equalizerValues.get("pitch_val"));

        return view;
    }

    // Stream 3 is the music stream; the percentage is scaled to its maximum volume.
    public final void setVolumePercent(int i) {
        // Multiplying before dividing keeps the integer math from collapsing to zero. For example,
        // 50 percent with a maximum of 15 gives 750 / 100 = 7, truncated, whereas 50 / 100 first
        // would give 0. Input 0 gives 0 and 100 gives the maximum.
        MainActivity.audioManager.setStreamVolume(3, (i * MainActivity.audioManager.getStreamMaxVolume(3)) / 100, 8);
    }

    /**
     * Static route to setVolumePercent for callers that hold a fragment reference. The percentage
     * passes through unchanged.
     */
    public static void applyVolume(VolumeFragment fragment, int i) {
        fragment.setVolumePercent(i);
    }
}
