/*
 * Forwards each change of the sound-effects switch to MusicPlayerActivity.onSoundEffectToggled,
 * along with the dialog and tile views captured when the listener was built. The listener changes
 * no view itself and keeps no state beyond those references, so the activity alone decides what a
 * toggle does to the tiles. Building a new listener is how a fresh set of views reaches that
 * method.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

/**
 * The sound-effects switch. On every toggle the activity gets the dialog, the six effect tiles
 * (each with its text and icon), the highlight background, the switch and its new state.
 */
public final class SoundEffectCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The activity whose onSoundEffectToggled handles every toggle; the views it needs are passed
     * to it here rather than found by it.
     */
    private final MusicPlayerActivity activity;
    private final BottomSheetDialog dialog;
    private final RelativeLayout rel3dReverse;
    /**
     * A single drawable held for all six tiles rather than one per tile, passed on right after the
     * first tile's layout.
     */
    private final Drawable bgDrawable;
    private final TextView txt3dReverse;
    private final ImageView img3dReverse;
    private final RelativeLayout rel3dRotate;
    private final TextView txt3dRotate;
    private final ImageView img3dRotate;
    private final RelativeLayout relMegabass;
    private final TextView txtMegaBass;
    private final ImageView imgMegaBass;
    private final RelativeLayout relPurevoice;
    private final TextView txtPurevoice;
    private final ImageView imgPurevoice;
    private final RelativeLayout relToneHigh;
    private final TextView txtToneHigh;
    private final ImageView imgToneHigh;
    private final RelativeLayout relToneLow;
    private final TextView txtToneLow;
    private final ImageView imgToneLow;

    /**
     * Parameters come in the same order onSoundEffectToggled takes them: three views per tile,
     * with the background after the first layout. Keeping the two lists in step is what lets the
     * call below pass the fields straight through.
     */
    public SoundEffectCheckListener(MusicPlayerActivity activity, BottomSheetDialog dialog, RelativeLayout rel3dReverse,
            Drawable bgDrawable, TextView txt3dReverse, ImageView img3dReverse, RelativeLayout rel3dRotate,
            TextView txt3dRotate, ImageView img3dRotate, RelativeLayout relMegabass, TextView txtMegaBass,
            ImageView imgMegaBass, RelativeLayout relPurevoice, TextView txtPurevoice, ImageView imgPurevoice,
            RelativeLayout relToneHigh, TextView txtToneHigh, ImageView imgToneHigh, RelativeLayout relToneLow,
            TextView txtToneLow, ImageView imgToneLow) {
        this.activity = activity;
        this.dialog = dialog;
        this.rel3dReverse = rel3dReverse;
        this.bgDrawable = bgDrawable;
        this.txt3dReverse = txt3dReverse;
        this.img3dReverse = img3dReverse;
        this.rel3dRotate = rel3dRotate;
        this.txt3dRotate = txt3dRotate;
        this.img3dRotate = img3dRotate;
        this.relMegabass = relMegabass;
        this.txtMegaBass = txtMegaBass;
        this.imgMegaBass = imgMegaBass;
        this.relPurevoice = relPurevoice;
        this.txtPurevoice = txtPurevoice;
        this.imgPurevoice = imgPurevoice;
        this.relToneHigh = relToneHigh;
        this.txtToneHigh = txtToneHigh;
        this.imgToneHigh = imgToneHigh;
        this.relToneLow = relToneLow;
        this.txtToneLow = txtToneLow;
        this.imgToneLow = imgToneLow;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The switch that fired and its new state go last; nothing is read back from the activity,
        // so the listener returns as soon as the call does.
        activity.onSoundEffectToggled(dialog, rel3dReverse, bgDrawable, txt3dReverse, img3dReverse, rel3dRotate,
                txt3dRotate, img3dRotate, relMegabass, txtMegaBass, imgMegaBass, relPurevoice, txtPurevoice,
                imgPurevoice, relToneHigh, txtToneHigh, imgToneHigh, relToneLow, txtToneLow, imgToneLow, button,
                isChecked);
    }
}
