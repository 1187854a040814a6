package app.core.main;

import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

/** MyEQSeekBar's attributes, indexed 0..20 in the order it reads them (res/values/attrs.xml). */
public class Styleables {
    public static final int[] MyEQSeekBar = R.styleable.MyEQSeekBar;
}
