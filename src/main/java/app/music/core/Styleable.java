package app.music.core;

import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

/** RotateStepBar's attributes, indexed 0..9 in the order it reads them (res/values/attrs.xml). */
public class Styleable {
    public static final int[] RotateStepBar = R.styleable.RotateStepBar;
}
