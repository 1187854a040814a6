/*
 * Runs the now-playing screen for the song in PlaybackState.currentSong. It shows the title,
 * artist, artwork, position, and either lyrics or a visualizer, and it drives playback through
 * PlayerController's static state and its BASS stream handle. The activity registers itself as
 * PlayerController.primaryListener, so track-change, play and pause callbacks update the views on
 * the UI thread. A self-rescheduling runnable polls the position every 100 ms while playing.
 * Bottom sheets offer song actions, sample-rate and tempo sliders, and six preset sound effects.
 * Each effect rebuilds shared BASS effect handles, applies an equalizer preset and records one-hot
 * flags that saveEffectValue persists through PrefsManager.
 */
package com.music.musicplayerandequalizer.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.core.MusicDbHelper;
import app.core.StateListener;
import app.listeners.MusicPlayerDismissListener;
import app.listeners.MusicSeekBarListener;
import app.listeners.SimplerateSeekBarListener;
import app.listeners.SoundEffectCheckListener;
import app.listeners.TempoSeekBarListener;
import app.model.AlbumInfo;
import app.model.ArtistInfo;
import app.model.Equalizer;
import app.model.EqualizerPreset;
import app.model.SongInfo;
import app.model.sort.SortableEntry;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.state.PlaybackState;
import app.util.AdListener;
import app.util.MusicUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.music.musicplayerandequalizer.Helpers.TickSeekBar;
import com.music.musicplayerandequalizer.LyricalView.LrcView;
import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.visualizer.VisualizerView;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the Activity lifecycle, this class receives player callbacks through StateListener
 * (onTrackSelected, onPlay, onPlaybackPaused) and banner callbacks through AdListener
 * (onAdLoaded). Its public effect and setter methods are also called by the listener classes it
 * creates, such as the tempo, Simplerate and sound-effect listeners, which receive this activity
 * in their constructors.
 */
public class MusicPlayerActivity  extends AppCompatActivity implements StateListener, AdListener
{
    public TextView titleView, artistView, currentTime, totalTime,noSpaceText;
    public CircleImageView albumArt;
    public ImageView favouriteButton, playPauseButton;
    /**
     * Created during construction on the main thread, so it posts to the main looper. Its only use
     * here is the progressUpdater chain: posted, rescheduled and removed.
     */
    public Handler handler = new Handler();
    /**
     * Built in onCreate. It must exist before any playback callback posts it, and onDestroy
     * removes it so no pending tick touches destroyed views.
     */
    public Runnable progressUpdater;
    public SeekBar seekBar;
    public Context context;
    public VisualizerView visualizer;

    /**
     * The row fetched from the database for the playing song, replaced on every onTrackSelected.
     * Most actions read PlaybackState.currentSong instead, so the two may be different objects for
     * the same song.
     */
    public SongInfo currentSong;
    /**
     * Holds the song chosen for "set as ringtone" while the write-settings screen is open, because
     * the activity result carries no song.
     */
    public SongInfo pendingSong;
    public PrefsManager settings;
    public MusicDbHelper favouriteManager;
    /**
     * BASS effect handles that are shared by all instances, being static. Zero means none was
     * created yet. setEcho, setReverb and setRotate remove the old handle before creating a new
     * one, which keeps at most one of each on the stream.
     */
    public static int reverbFx, echoFx, rotateFx;
    public LinearLayout adBannerLayout;
    public int accentColor;
    /**
     * Effect state keyed by names such as "sound_effect_on", "reverse_3d_on", "tempo_val" and
     * "simplerate_val". The dialogs unbox these values directly, so every key they read must
     * already be present, or a NullPointerException or NumberFormatException follows.
     * saveEffectValue replaces this reference with a fresh map after every write.
     */
    public HashMap<String, Float> effectValues;
    public LrcView lrcView;
    /**
     * Ten gain values each, handed as bandLevels to Equalizer.INSTANCE.applyPreset. normalBands
     * backs every "Normal" preset here (the tone, 3D and switch-off paths), bassBands backs Mega
     * Bass, and pureVoiceBands backs Pure Voice.
     */
    public float[] normalBands = new float[]{+0.5f, +0.5f, +0.5f, +0.3f, +0.3f, +0.3f, +0.3f, +0.5f, +0.5f, +0.5f};
    public float[] bassBands = new float[]{+3.8f, +0.8f, +0.8f, +3.8f, +3.8f, -6.5f, -6.5f, -6.5f, +0.5f, +0.5f};
    public float[] pureVoiceBands = new float[]{+4.0f, +0f, +1.0f, +2.0f, +3.0f, +4.0f, +5.0f, +4f, +3f, +3f};
    /**
     * Parsed lyric lines, or null when the song has no lyrics file. Null tells progressUpdater to
     * skip lrcView scrolling.
     */
    public List<SortableEntry> lyricLines = null;


    /**
     * Each of the six effect methods selects one effect and stores its flag as 1 and the other
     * five as 0, so effectValues names at most one active effect. This one uses the Normal preset
     * and a lowered Simplerate, and it drops the reverb and echo effects added by the 3D modes.
     */
    public final void applyToneLow() {
        // With stetus false, the rotate effect is removed, unless setRotate's early return
        // applies.
        setRotate(0,false);
        removeAddedFx();

        // The preset is built fresh on every call, but bandLevels refers to the shared normalBands
        // array rather than a copy.
        EqualizerPreset preset = new EqualizerPreset();
        preset.presetId = 0;
        preset.presetName = "Normal";
        preset.bandLevels = normalBands;
        Equalizer.INSTANCE.applyPreset(preset);

        // Clear leftover BASS_FX effects by their type ids
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65558, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65536, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65553, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65545, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65552, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65537, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65549, 0));


        // Both tone methods zero these two attributes. Unlike applyPureVoice and applyMegaBass,
        // they do not zero 65536, the attribute that setTempo writes, so a tempo offset set from
        // the slider survives a switch to Tone Low or Tone High.
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 3, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65537, 0.0f);

        // setSimplerate maps 30 to (30 + 60) / 100 = 0.9 of the channel frequency. For a 44100 Hz
        // stream, that is 39690 Hz, which lowers pitch and speed.
        setSimplerate(30.0f);
        SplashActivity.initEqualizerDefaults();


        /*
         *Other Data stored for back purpose
         */
        saveEffectValue("reverse_3d_on", 0.0f);
        // Each saveEffectValue call persists the whole map and reloads it, so these six calls mean
        // six preference writes. Their order does not matter, because each touches a separate key.
        saveEffectValue("rotate_3d_on", 0.0f);
        saveEffectValue("mega_bass_on", 0.0f);
        saveEffectValue("pure_voice_on", 0.0f);
        saveEffectValue("tone_low_on", 1.0f);
        saveEffectValue("tone_high_on", 0.0f);
    }


    /**
     * The same steps as applyToneLow except for the sample-rate factor and the flag stored. It is
     * the one effect method not declared final.
     */
    public void applyToneHigh() {
        setRotate(0,false);
        removeAddedFx();

        EqualizerPreset preset = new EqualizerPreset();
        preset.presetId = 0;
        preset.presetName = "Normal";
        preset.bandLevels = normalBands;
        Equalizer.INSTANCE.applyPreset(preset);

        // Clear leftover BASS_FX effects by their type ids
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65558, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65536, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65553, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65545, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65552, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65537, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65549, 0));


        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 3, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65537, 0.0f);
        // 50 maps to (50 + 60) / 100 = 1.1, so a 44100 Hz stream plays at 48510 Hz, which is
        // faster and higher than at the default slider value of 45 (factor 1.05).
        setSimplerate(50.0f);
        SplashActivity.initEqualizerDefaults();
        /*
         *Other Data stored for back purpose
         */
        saveEffectValue("reverse_3d_on", 0.0f);
        saveEffectValue("rotate_3d_on", 0.0f);
        saveEffectValue("mega_bass_on", 0.0f);
        saveEffectValue("pure_voice_on", 0.0f);
        saveEffectValue("tone_low_on", 0.0f);
        saveEffectValue("tone_high_on", 1.0f);

    }

    /**
     * Resets rotate, reverb and echo, zeroes the tempo attribute that setTempo writes, and then
     * shapes the sound only with the pureVoiceBands preset. The sample rate is left as it was.
     */
    public final void applyPureVoice() {
        setRotate(0,false);
        removeAddedFx();
        // Clear leftover BASS_FX effects by their type ids
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65558, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65536, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65553, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65545, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65552, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65537, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65549, 0));
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65536, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 3, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65537, 0.0f);
        // The preset keeps id 0, the same id as "Normal". Only the name and the band array tell
        // the two apart.
        EqualizerPreset preset = new EqualizerPreset();
        preset.presetId = 0;
        preset.presetName = "Pure Voice";
        preset.bandLevels = pureVoiceBands;
        Equalizer.INSTANCE.applyPreset(preset);

        SplashActivity.initEqualizerDefaults();

        /*
         *Other Data stored for back purpose
         */
        saveEffectValue("mega_bass_on", 0.0f);
        saveEffectValue("reverse_3d_on", 0.0f);
        saveEffectValue("rotate_3d_on", 0.0f);
        saveEffectValue("pure_voice_on", 1.0f);
        saveEffectValue("tone_low_on", 0.0f);
        saveEffectValue("tone_high_on", 0.0f);
    }

    /**
     * Follows applyPureVoice step for step, but applies bassBands, which boosts bands 0 and 3–4 by
     * 3.8 and cuts bands 5–7 by 6.5. It is the only preset here with id 1.
     */
    public final void applyMegaBass() {
        setRotate(0,false);
        removeAddedFx();

        // Clear leftover BASS_FX effects by their type ids
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65558, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65536, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65553, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65545, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65552, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65537, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65549, 0));
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65536, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 3, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65537, 0.0f);
        // Id 1 sets this preset apart from the id-0 presets that the other five effects apply.
        EqualizerPreset preset = new EqualizerPreset();
        preset.presetId = 1;
        preset.presetName = "Bass";
        preset.bandLevels = bassBands;
        Equalizer.INSTANCE.applyPreset(preset);

        SplashActivity.initEqualizerDefaults();

        /*
         *Other Data stored for back purpose
         */
        saveEffectValue("mega_bass_on", 1.0f);
        saveEffectValue("reverse_3d_on", 0.0f);
        saveEffectValue("rotate_3d_on", 0.0f);
        saveEffectValue("pure_voice_on", 0.0f);
        saveEffectValue("tone_low_on", 0.0f);
        saveEffectValue("tone_high_on", 0.0f);
    }

    /**
     * Unlike the other effects, this one calls neither setRotate(0,false) nor removeAddedFx first.
     * It does not need to: setReverb, setEcho and setRotate below each remove their own previous
     * handle before creating the next one.
     */
    public final void applyRotate3d() {
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65536, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 3, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65537, 0.0f);
        // Clear leftover BASS_FX effects by their type ids
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65553, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65545, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65552, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65549, 0));


        // Dry mix 0.9 and wet mix 2 with room size, damping and width all 0. Compare
        // applyReverb3d, which uses 0.9, 1.2 and 0.3 for each of the other three.
        setReverb(0.9f, 2f, 0, 0, 00);
        setEcho(0.084f);
        // setRotate divides by 10, so the rotate rate becomes 0.08. It is skipped entirely when
        // MusicUtils.isSpeakerphoneOff() is false, and the echo and reverb stay in place even
        // then.
        setRotate( 0.8f,true);

        EqualizerPreset preset = new EqualizerPreset();
        preset.presetId = 0;
        preset.presetName = "Normal";
        preset.bandLevels = normalBands;
        Equalizer.INSTANCE.applyPreset(preset);


        SplashActivity.initEqualizerDefaults();

        /*
         *Other Data stored for back purpose
         */
        saveEffectValue("reverse_3d_on", 0.0f);
        saveEffectValue("rotate_3d_on", 1.0f);
        saveEffectValue("mega_bass_on", 0.0f);
        saveEffectValue("pure_voice_on", 0.0f);
        saveEffectValue("tone_low_on", 0.0f);
        saveEffectValue("tone_high_on", 0.0f);
    }

    /**
     * Drops rotation, writes 0 to the tempo attribute and layers the reverb and echo effects over
     * the Normal preset. removeAddedFx is not needed, because setReverb and setEcho replace their
     * own handles.
     */
    public final void applyReverb3d() {
        setRotate(0,false);
        // When def is false, setTempo ignores the value and writes 0, so this call and
        // setTempo(50,false) have the same effect.
        setTempo(0, false);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 3, 0.0f);
        BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65537, 0.0f);
        // Clear leftover BASS_FX effects by their type ids
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65545, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65553, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65549, 0));
        BASS.BASS_ChannelRemoveFX(PlayerController.streamId, BASS.BASS_ChannelSetFX(PlayerController.streamId, 65552, 2));


        // A reverb with nonzero room size, damping and width, unlike the flat settings in
        // applyRotate3d, combined with the same 0.084 echo delay.
        setReverb(0.9f, 1.2f, 0.3f, 0.3f, 0.3f);
        setEcho(0.084f);


        EqualizerPreset preset = new EqualizerPreset();
        preset.presetId = 0;
        preset.presetName = "Normal";
        preset.bandLevels = normalBands;
        Equalizer.INSTANCE.applyPreset(preset);
        SplashActivity.initEqualizerDefaults();

        /*
         *Other Data stored for back purpose
         */
        saveEffectValue("reverse_3d_on", 1.0f);
        saveEffectValue("rotate_3d_on", 0.0f);
        saveEffectValue("mega_bass_on", 0.0f);
        saveEffectValue("pure_voice_on", 0.0f);
        saveEffectValue("tone_low_on", 0.0f);
        saveEffectValue("tone_high_on", 0.0f);
    }

    /**
     * Adds or removes the single rotate effect on the current stream. The value is scaled down by
     * 10 before it becomes the rate. The apply methods pass 0.8 to enable it, and 0 with stetus
     * false to drop it.
     */
    public final void setRotate( float value, boolean stetus) {

        // Nothing changes unless MusicUtils.isSpeakerphoneOff() returns true. In that case,
        // callers that ask for removal leave any existing rotate effect running.
        if(!MusicUtils.isSpeakerphoneOff()){
            return;
        }
        // Example: value 0.8 gives 0.08. A value of 0 gives 0, but that path only removes the
        // effect.
        float last_value = (value) / 10;
        Log.e("asdashjdhsa", " --- " + last_value);

        // The old handle is removed first, so repeated enables do not stack rotate effects. The
        // new handle is created with type 65536 and then configured as a BASS_BFX_ROTATE.
        if (stetus) {
            if (rotateFx != 0)
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, rotateFx);
            rotateFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, 65536, 0);
            BASS_FX.BASS_BFX_ROTATE phaser = new BASS_FX.BASS_BFX_ROTATE();
            phaser.fRate = last_value;
            phaser.lChannel = -1;
            BASS.BASS_FXSetParameters(rotateFx, phaser);
        } else {
            // rotateFx keeps its old number after removal, so later checks against 0 still treat
            // it as present.
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, rotateFx);
        }

    }


    /**
     * Replaces the single echo effect. Only the delay varies by caller, and both 3D modes pass
     * 0.084. The mixes, feedback and stereo flag are fixed here.
     */
    public final void setEcho(float param) {
        if (echoFx != 0)
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, echoFx);
        // Type 65556 is the type configured below as BASS_BFX_ECHO4, and setEcho is the only place
        // that creates it. It is not among the ids cleared by the apply methods.
        echoFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, 65556, 0);
        BASS_FX.BASS_BFX_ECHO4 echo = new BASS_FX.BASS_BFX_ECHO4();
        echo.fDryMix = 0.999f;
        echo.fWetMix = 0.999f;
        echo.fFeedback = -0.7f;
        echo.fDelay = param;
        echo.bStereo = true;
        echo.lChannel = -1;
        BASS.BASS_FXSetParameters(echoFx, echo);
    }

    /**
     * Replaces the single reverb effect with BASS_BFX_FREEVERB parameters taken unchanged from the
     * caller. The handle is stored in the static reverbFx, so removeAddedFx and the switch-off
     * path can remove it later.
     */
    public final void setReverb(float drymix, float wetmix, float size, float damp, float width) {
        if (reverbFx != 0)
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, reverbFx);
        // 65558 is also the first id cleared by the tone, Pure Voice and Mega Bass methods, right
        // after their removeAddedFx call.
        reverbFx = BASS.BASS_ChannelSetFX(PlayerController.streamId, 65558, 0);
        BASS_FX.BASS_BFX_FREEVERB reverb = new BASS_FX.BASS_BFX_FREEVERB();
        reverb.fDryMix = drymix;
        reverb.fWetMix = wetmix;
        reverb.fRoomSize = size;
        reverb.fDamp = damp;
        reverb.fWidth = width;
        reverb.lChannel = -1;
        BASS.BASS_FXSetParameters(reverbFx, reverb);
    }

    /**
     * Removes the reverb and echo handles, but not the rotate effect, which callers drop
     * separately through setRotate(0,false). The stored handle numbers are left unchanged.
     */
    private void removeAddedFx() {
        if (reverbFx != 0)
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, reverbFx);
        if (echoFx != 0)
            BASS.BASS_ChannelRemoveFX(PlayerController.streamId, echoFx);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || requestCode == 10023) {
            // Request 10023 is the return from the write-settings screen started by the ringtone
            // item, which gives no RESULT_OK. Request 10030 is
            // the gallery pick started by the artwork dialog.
            if (requestCode == 10023) {
                // The result code is not checked, so setAsRingtone is called for pendingSong even
                // if the user returned without granting write-settings access.
                MusicUtils.setAsRingtone(context, pendingSong);
            } else if (requestCode == 10030) {
                if (data != null) {

                    Uri uri1 = data.getData();
                    // The picked image is decoded to roughly 800 × 800 at most before being shown,
                    // which bounds memory use for large photos.
                    Bitmap bitmap = MusicUtils.decodeSampledBitmap(MusicPlayerActivity.this,uri1, 800, 800);
                    albumArt.setImageBitmap(bitmap);
                    ContextWrapper cw = new ContextWrapper(context);
                    // Private app directory "app_imageDir"
                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    // A timestamped name gives each pick a new file, so earlier artwork files are
                    // not overwritten.
                    File mypath = new File(directory, "MI_" + System.currentTimeMillis() + ".jpg");
                    SongInfo song = PlaybackState.currentSong;

                    // Caches the song object in MyApplication.genresById under its albumId.
                    MyApplication.genresById.put(song.albumId, song);

                    String path = mypath.getAbsolutePath();
                        // mimeType holds the artwork path in this code. loadBitmap reads it in
                        // onCreate and onTrackSelected, so the new image shows on later visits
                        // once the file has been written.
                        song.mimeType = path;

                    // The write runs 10 ms later on this thread's looper, after onActivityResult
                    // returns. The database update inside it comes after the file is written, so
                    // the stored path points to an existing file.
                    new Handler().postDelayed(() -> {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(mypath);
                            // Use the compress method on the BitMap object to write image to the OutputStream
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        favouriteManager.updateSongAlbumArt(song);

                    }, 10);

                    String path_n = directory.getAbsolutePath();

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View decor = this.getWindow().getDecorView();
        // Clearing the light-status-bar flag makes the status-bar icons light, to match the dark
        // colour set just below.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Log.e("asdjsakdjsakad", " ---> " + PlaybackState.adView);

        // The theme must be set before setContentView, because inflation resolves theme attributes
        // such as shuffleBgColor at that point.
        setTheme(MusicUtils.getThemeResource(this));
        setContentView(R.layout.activity_musicplayer);
        int statusBarcolor = Color.parseColor("#0A2345");
        MusicUtils.setStatusBarColor(this, statusBarcolor);
        // From here on, the player delivers onTrackSelected, onPlay and onPlaybackPaused to this
        // instance. onDestroy clears the registration only if it still points here.
        PlayerController.primaryListener = this;
        settings = new PrefsManager(this);
        // The map must already contain the effect keys read later, such as "tempo_val",
        // "simplerate_val" and "sound_effect_on".
        effectValues = settings.getEqualizerValues();
        favouriteManager = new MusicDbHelper(this);
        context = this;
        // Later lines dereference currentSong. This screen therefore needs
        // PlaybackState.currentSong set and present in the database when it opens.
        if (PlaybackState.currentSong != null) {
            currentSong = favouriteManager.getSongById(PlaybackState.currentSong.albumId);
        }
        TypedValue tv = new TypedValue();
        // accentColor marks active states: shuffle, repeat, soundwave, and the selected sound
        // effect.
        getTheme().resolveAttribute(R.attr.shuffleBgColor, tv, true);
        accentColor = tv.data;
        findViewById(R.id.imgBack).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.imgQueue).setOnClickListener(v -> {
            startActivity(new Intent(context, QueueActivity.class));
        });

        ImageView imgSoundwave = (ImageView) findViewById(R.id.imgSoundwave);
        TextView txtTap = (TextView) findViewById(R.id.txtTap);

        RelativeLayout relalbumart = (RelativeLayout) findViewById(R.id.relalbumart);
        RelativeLayout relAlbumLyrics = (RelativeLayout) findViewById(R.id.relAlbumLyrics);

        visualizer = (VisualizerView) findViewById(R.id.visualizerview);
        visualizer.setEnabled(true);

        ImageView imgText = (ImageView) findViewById(R.id.imgText);
        ImageView imgLrc = (ImageView) findViewById(R.id.imgLrc);
        lrcView = (LrcView) findViewById(R.id.lrcView);
        lrcView.setVisibility(View.GONE);
        // Maps the stored size step to lrcView sizes: steps 0 and 1 give 25, step 2 gives 35 and
        // step 3 gives 45. Any other value keeps the view's own default. The same mapping is
        // repeated in the text-size dialog.
        if (settings.getLrcTextSize() ==0 || settings.getLrcTextSize() ==1) {
            lrcView.setLrcTextSize(25);
        }else if(settings.getLrcTextSize() ==2){
            lrcView.setLrcTextSize(35);
        }else if(settings.getLrcTextSize() ==3){
            lrcView.setLrcTextSize(45);
        }

        // Runs before progressUpdater is defined, so lyricLines is already set or null when the
        // first tick checks it.
        showLyrics();

        // One tick sets the seek bar, time label and lyric scroll from the player's position, then
        // reposts itself 100 ms later only while isPlaying() is true. A pause therefore ends the
        // chain, and the play click and onTrackSelected restart it.
        progressUpdater = () -> {
            runOnUiThread(() -> {
                seekBar.setProgress((int) PlayerController.getPositionSeconds());
                // The cast binds before the multiply, so the seconds are truncated first. For
                // example, 83.7 s becomes 83 and then 83000 ms, which is the string passed to
                // formatDuration.
                currentTime.setText(MusicUtils.formatDuration("" + (int) PlayerController.getPositionSeconds() * 1000));

                if (lyricLines != null) {
                    int total = (int) PlayerController.getPositionSeconds() * 1000;
                    lrcView.scrollToTime((long) total);
                }
            });

            Log.e("sdsdaasdsadsad", " ---- <<<< " + PlayerController.getInstance().isPlaying());
            if (PlayerController.getInstance().isPlaying()) {
                // Removing pending callbacks before reposting keeps exactly one chain alive, even
                // if another path posted the runnable at the same time.
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 100);
            }
        };

        txtTap.setVisibility(View.VISIBLE);
        // Both the artwork and the hint text forward to relAlbumLyrics, so a single listener holds
        // the art-versus-lyrics toggle logic.
        relalbumart.setOnClickListener(v -> {
            relAlbumLyrics.performClick();
        });

        findViewById(R.id.txtTap).setOnClickListener(v -> {
            relAlbumLyrics.performClick();
        });

        // Switches between artwork and lyrics. Both branches hide the visualizer, which only the
        // soundwave button shows.
        relAlbumLyrics.setOnClickListener(v -> {
            if (relalbumart.getVisibility() == View.VISIBLE) {
                relalbumart.setVisibility(View.GONE);
                visualizer.setVisibility(View.GONE);
                lrcView.setVisibility(View.VISIBLE);
                imgLrc.setVisibility(View.VISIBLE);
                imgText.setVisibility(View.VISIBLE);
                txtTap.setVisibility(View.INVISIBLE);
            } else {
                relalbumart.setVisibility(View.VISIBLE);
                visualizer.setVisibility(View.GONE);
                lrcView.setVisibility(View.GONE);
                imgLrc.setVisibility(View.GONE);
                imgText.setVisibility(View.GONE);
                txtTap.setVisibility(View.VISIBLE);
            }
        });
        visualizer.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.txt_title);
        artistView = (TextView) findViewById(R.id.txtArtist);
        totalTime = (TextView) findViewById(R.id.txtTotal);
        currentTime = (TextView) findViewById(R.id.txtdur);
        albumArt = (CircleImageView) findViewById(R.id.imgAlbumArt);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        LinearLayout llShiffle = (LinearLayout) findViewById(R.id.llShiffle);
        LinearLayout llRepeat = (LinearLayout) findViewById(R.id.llRepeat);
        LinearLayout llSimplerateTempo = (LinearLayout) findViewById(R.id.llSimplerateTempo);
        LinearLayout llEqualizer = (LinearLayout) findViewById(R.id.llEqualizer);
        LinearLayout llSoundEffect = (LinearLayout) findViewById(R.id.llSoundEffect);
        LinearLayout llMore = (LinearLayout) findViewById(R.id.llMore);

        ImageView imgShuffle = (ImageView) findViewById(R.id.imgShuffle);
        ImageView imgRepeat = (ImageView) findViewById(R.id.imgRepeat);
        ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
        ImageView imgPrev = (ImageView) findViewById(R.id.imgPrev);

        imgLrc.setVisibility(View.GONE);
        imgText.setVisibility(View.GONE);
        favouriteButton = (ImageView) findViewById(R.id.imgFav);
        playPauseButton = (ImageView) findViewById(R.id.imgPlaypause);


        // The title line shows the song's artistName field and the second line shows albumName.
        // The same pairing is used in onTrackSelected and the info dialog.
        titleView.setText(currentSong.artistName);
        artistView.setText(currentSong.albumName);
        // The seek bar counts whole seconds. Duration and position are truncated to int, so a
        // 212.9 s track gets a maximum of 212.
        seekBar.setMax((int) PlayerController.getDurationSeconds());
        seekBar.setProgress((int) PlayerController.getPositionSeconds());

        totalTime.setText(MusicUtils.formatDuration("" + (int) PlayerController.getDurationSeconds() * 1000));

        Log.e("hjgkjhjk", " ---- " + PlayerController.getInstance().isPlaying());
        // A selected play/pause button means paused. onPlay and onPlaybackPaused keep the same
        // meaning.
        if (PlayerController.getInstance().isPlaying()) {
            playPauseButton.setSelected(false);
            handler.postDelayed(progressUpdater, 100);
        } else {
            playPauseButton.setSelected(true);
        }
        // mimeType is read as the artwork path. A null bitmap falls back to default_img.
        Bitmap bitmap = MusicUtils.loadBitmap(context, currentSong.mimeType);


        llEqualizer.setOnClickListener(v -> {
            startActivity(new Intent(context, EqualizerActivity.class));
        });

        if (bitmap != null) {
            albumArt.setImageBitmap(bitmap);
        } else {
            albumArt.setImageDrawable(getResources().getDrawable(R.drawable.default_img));
        }

        // Shuffle and repeat icons show their persisted PlaybackState flags in accentColor when
        // on, and in white when off.
        if (PlaybackState.isShuffleOn(this)) {
            imgShuffle.setColorFilter(accentColor);
        } else {
            imgShuffle.setColorFilter(Color.WHITE);
        }

        if (PlaybackState.isRepeatOn(this)) {
            imgRepeat.setColorFilter(accentColor);
        } else {
            imgRepeat.setColorFilter(Color.WHITE);
        }
        boolean isFav = false;
        // The favourite button's selection follows the hasArtwork field of the database row. This
        // assumes getSongById finds the song, as required by the check at the top of onCreate.
        if (favouriteManager.getSongById(currentSong.albumId).hasArtwork) {
            isFav = true;
        } else {
            isFav = false;
        }
        favouriteButton.setSelected(isFav);

        // Dragging the lyric indicator seeks the player. The cast binds to time before the
        // division, so 65400 ms seeks to 65 s.
        lrcView.setOnPlayIndicatorLineListener((time, content) -> {
            PlayerController.seekTo((int) time / 1000);
        });

        imgLrc.setOnClickListener(v -> {
            // The delete-song layout is reused here. Cancel becomes "Online", Delete becomes
            // "Local" and the checkbox is hidden.
            final Dialog dialogLyrics = new Dialog(context);
            dialogLyrics.setContentView(R.layout.dialog_delete_song);
            dialogLyrics.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView txtTooltipTag = dialogLyrics.findViewById(R.id.txtTitle);

            TextView txtTooltip = dialogLyrics.findViewById(R.id.txtMsg);
            TextView txtCancel = dialogLyrics.findViewById(R.id.txtCancel);
            TextView txtDelete = dialogLyrics.findViewById(R.id.txtDelete);
            txtCancel.setText("Online");
            txtDelete.setText("Local");
            txtTooltipTag.setText("Related Lyrics");
            txtTooltip.setText("Search lyrics from online or local file");
            CheckBox checkBox = dialogLyrics.findViewById(R.id.checkDeletFromDevice);
            checkBox.setVisibility(View.GONE);

            txtDelete.setOnClickListener(e -> {
               startActivity(new Intent(this, LocalLyricsActivity.class));
               dialogLyrics.dismiss();
            });

            // Opens a web search for the song's artistName plus ".lrc". Failures such as a missing
            // browser are caught, and the dialog is dismissed either way.
            txtCancel.setOnClickListener(e -> {
                try {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse("http://www.google.com/search?q=" + Uri.encode(currentSong.artistName) + "+.lrc"));
                    startActivity(myIntent);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                dialogLyrics.dismiss();
            });

            dialogLyrics.show();
        });

        imgText.setOnClickListener(v -> {
            // Text-size sheet for lyrics. Changes are persisted and applied to lrcView at once,
            // with no confirm step.
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ((BottomSheetDialog) dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }

            dialog.setCancelable(true);

            dialog.setContentView(R.layout.dialog_lyrics_text);

            TickSeekBar seekBarTextSize = (TickSeekBar) dialog.findViewById(R.id.seekCompress);
            // Restores the slider from the saved progress. The first time, the default is 0.
            seekBarTextSize.setProgress(settings.prefs.getInt(settings.lrcSeekProgressKey, 0));

            seekBarTextSize.setOnSeekChangeListener(seekBar -> {
                // commit() writes synchronously on each slider change. Two keys are stored: the
                // slider's progress and its thumb position.
                settings.editor.putInt(settings.lrcSeekProgressKey, seekBar.progress).commit();
                settings.editor.putInt(settings.lrcTextsizeKey, seekBar.thumbPosition).commit();
                if (settings.getLrcTextSize() ==0 || settings.getLrcTextSize() ==1) {
                    lrcView.setLrcTextSize(25);
                }else if(settings.getLrcTextSize() ==2){
                    lrcView.setLrcTextSize(35);
                }else if(settings.getLrcTextSize() ==3){
                    lrcView.setLrcTextSize(45);
                }

            });

            dialog.show();

        });

        // Switches between artwork and visualizer and colours the icon to show which one is on.
        // Both branches hide the lyrics.
        imgSoundwave.setOnClickListener(v -> {
            if (relalbumart.getVisibility() == View.VISIBLE) {
                relalbumart.setVisibility(View.GONE);
                lrcView.setVisibility(View.GONE);
                visualizer.setVisibility(View.VISIBLE);
                imgSoundwave.setColorFilter(accentColor);
            } else {
                relalbumart.setVisibility(View.VISIBLE);
                lrcView.setVisibility(View.GONE);
                visualizer.setVisibility(View.GONE);
                imgSoundwave.setColorFilter(Color.WHITE);
            }
        });

        seekBar.setOnSeekBarChangeListener(new MusicSeekBarListener(this));
        // Each toggle persists the flag through PlaybackState and also mirrors it into
        // PlayerController's static field, so the player sees the change at once.
        llRepeat.setOnClickListener(v -> {
            if (PlaybackState.isRepeatOn(context)) {
                PlaybackState.setRepeatOn(context, false);
                PlayerController.repeatSong = false;
                imgRepeat.setColorFilter(Color.WHITE);
            } else {
                PlaybackState.setRepeatOn(context, true);
                PlayerController.repeatSong = true;
                imgRepeat.setColorFilter(accentColor);
            }
        });

        // The shuffle toggle updates PlaybackState's shuffle flag and
        // PlayerController.restartOnEnd together.
        llShiffle.setOnClickListener(v -> {
            if (PlaybackState.isShuffleOn(context)) {
                PlaybackState.setShuffleOn(context, false);
                PlayerController.restartOnEnd = false;
                imgShuffle.setColorFilter(Color.WHITE);
            } else {
                PlaybackState.setShuffleOn(context, true);
                PlayerController.restartOnEnd = true;
                imgShuffle.setColorFilter(accentColor);
            }
        });
        // Selected means paused, so a click while selected resumes currentSong and restarts the
        // position chain. A click while playing only pauses, and the chain then stops by itself at
        // its next tick.
        playPauseButton.setOnClickListener(v -> {

            if (playPauseButton.isSelected()) {
                playPauseButton.setSelected(false);
                PlayerController.getInstance().playSong(context, currentSong);
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 100);
            } else {
                playPauseButton.setSelected(true);
                PlayerController.getInstance().pausePlayback(currentSong, context);
            }
        });
        // The button's selected state is flipped locally before the database write. Removal clears
        // the flag by albumId, and adding passes a one-element list.
        favouriteButton.setOnClickListener(v -> {

            if (favouriteButton.isSelected()) {
                //remove from favourites
                favouriteButton.setSelected(false);
                favouriteManager.setFavouriteFlag(0, PlaybackState.currentSong.albumId);
            } else {
                //add to favourites
                favouriteButton.setSelected(true);
                ArrayList<SongInfo> f = new ArrayList<SongInfo>();
                f.add(PlaybackState.currentSong);
                favouriteManager.addSongsToFavourites(f);
            }
        });

        // Next and previous delegate entirely to PlayerController. The view refresh arrives later
        // through onTrackSelected.
        imgNext.setOnClickListener(v -> {
            PlayerController.getInstance().autoAdvance(context);
        });
        imgPrev.setOnClickListener(v -> {
            PlayerController.getInstance().playPrevious(context);
        });

        // Song-actions sheet. Every action reads PlaybackState.currentSong or the activity's
        // currentSong when it is clicked, not when the sheet opens.
        llMore.setOnClickListener(v -> {

            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ((BottomSheetDialog) dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }

            dialog.setCancelable(true);


            dialog.setContentView(R.layout.dialog_more_music_player);

            TextView txtSongName = (TextView) dialog.findViewById(R.id.txtSongname);
            ImageView imgInfo = (ImageView) dialog.findViewById(R.id.imgInfo);
            LinearLayout llArtist = (LinearLayout) dialog.findViewById(R.id.llArtist);
            LinearLayout llArtwork = (LinearLayout) dialog.findViewById(R.id.llArtwork);
            LinearLayout lLAlbum = (LinearLayout) dialog.findViewById(R.id.llAlbum);
            LinearLayout llSetas = (LinearLayout) dialog.findViewById(R.id.llSetasRing);
            LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.llShare);
            LinearLayout llDelete = (LinearLayout) dialog.findViewById(R.id.llDelete);

            txtSongName.setText(PlaybackState.currentSong.artistName);

            // Edit dialog for the playing song. The genre field is used as the file path, composer
            // as the duration, and releaseDate, albumName and lyrics fill the three text fields.
            imgInfo.setOnClickListener(e -> {
                SongInfo currentMediaData = PlaybackState.currentSong;
                File file = new File(currentMediaData.genre);
                final Dialog dialogMedia = new Dialog(context);
                dialogMedia.setContentView(R.layout.dialog_edit_track);

                TextView txtCancle = (TextView) dialogMedia.findViewById(R.id.txtCancel);
                TextView txtSave = (TextView) dialogMedia.findViewById(R.id.txtSave);
                TextView txtPath = (TextView) dialogMedia.findViewById(R.id.txtPath);
                TextView txtSize = (TextView) dialogMedia.findViewById(R.id.txtSize);
                TextView txtTime = (TextView) dialogMedia.findViewById(R.id.txtTime);
                EditText editName = (EditText) dialogMedia.findViewById(R.id.editSongName);
                EditText editAlbum = (EditText) dialogMedia.findViewById(R.id.editAlbum);
                EditText editArtist = (EditText) dialogMedia.findViewById(R.id.editArtist);
                EditText editGenre = (EditText) dialogMedia.findViewById(R.id.editGenre);

                txtPath.setText(currentMediaData.genre);

                // Size in bytes from the file on disk. File.length() gives 0 when the file is
                // missing.
                int file_size = (int) file.length();

                dialogMedia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                String total = "";
                try {
                    // formatDuration parses composer as a number. A non-numeric value is caught
                    // and leaves the time blank.
                    total = MusicUtils.formatDuration(currentMediaData.composer);
                } catch (NumberFormatException el) {
                    el.printStackTrace();
                    total = "";
                }
                txtTime.setText(total);

                txtSize.setText(MusicUtils.formatFileSize(file_size));

                editName.setText(currentMediaData.artistName);
                // A null value is shown as "Unknown". If the user saves without editing, the
                // literal text "Unknown" is written back.
                if (currentMediaData.releaseDate != null) {
                    editAlbum.setText(currentMediaData.releaseDate);
                } else {
                    editAlbum.setText("Unknown");
                }
                if (currentMediaData.albumName != null) {
                    editArtist.setText(currentMediaData.albumName);
                } else {
                    editArtist.setText("Unknown");
                }
                if (currentMediaData.lyrics != null) {
                    editGenre.setText(currentMediaData.lyrics);
                } else {
                    editGenre.setText("Unknown");
                }

                txtCancle.setOnClickListener(el -> {
                    dialogMedia.dismiss();
                });
                // Writes all four edits into the shared song object, refreshes the header, and
                // saves through both the database helper and MusicUtils.updateSongMetadata.
                txtSave.setOnClickListener(el -> {
                    dialogMedia.dismiss();

                    String name = editAlbum.getText().toString();
                    currentMediaData.releaseDate = name;
                    currentMediaData.artistName = editName.getText().toString();
                    currentMediaData.albumName = editArtist.getText().toString();
                    currentMediaData.lyrics = editGenre.getText().toString();
                    titleView.setText(currentMediaData.artistName);
                    artistView.setText(currentMediaData.albumName);
                    favouriteManager.updateSongMetadata(currentMediaData);
                    MusicUtils.updateSongMetadata(currentMediaData, context);

                });

                dialogMedia.show();
                dialog.dismiss();

            });

            // Before opening the list, this fills MyApplication.albumsByName for the song's
            // albumName. An empty query still caches an empty ArtistInfo, so the query runs once
            // per name.
            llArtist.setOnClickListener(e -> {

                if (!MyApplication.albumsByName.containsKey(currentSong.albumName)) {
                    Cursor c = (Cursor) MusicUtils.queryByType(1, 0, currentSong.albumName, context);
                    ArtistInfo info = new ArtistInfo();
                    if (c != null && c.moveToFirst()) {
                        info.trackTotal = c.getInt(0);
                        info.label = c.getString(1);
                        // key and sortKey both get the path returned by findAlbumArtPath, using
                        // column 0 as the id and the user's album sort setting.
                        info.key = info.sortKey = MusicUtils.findAlbumArtPath(context, info.trackTotal, settings.getAlbumSort());
                    }
                    if (c != null) c.close();
                    MyApplication.albumsByName.put(currentSong.albumName, info);
                }
                Intent i = new Intent(context, ArtistSongListActivity.class);
                i.putExtra("key", currentSong.albumName);
                startActivity(i);
                dialog.dismiss();
            });

            // Fills MyApplication.artistsById keyed by artistId from query type 2, reading columns
            // 0, 2 and 3, then opens the list with type 1. Like the artist branch, this caches the
            // entry even when the cursor is empty.
            lLAlbum.setOnClickListener(e -> {
                if (!MyApplication.artistsById.containsKey(currentSong.artistId)) {
                    Cursor c = (Cursor) MusicUtils.queryByType(2, currentSong.artistId, "", context);
                    AlbumInfo album = new AlbumInfo();
                    if (c != null && c.moveToFirst()) {
                        album.songCount = c.getInt(0);
                        album.artPath = c.getString(2);
                        album.title = album.subtitle = c.getString(3);
                    }
                    if (c != null) c.close();
                    MyApplication.artistsById.put(currentSong.artistId, album);
                }
                Intent i = new Intent(context, AlbumSongListActivity.class);
                i.putExtra("id", currentSong.artistId);
                i.putExtra("type", 1);
                startActivity(i);
                dialog.dismiss();
            });

            // Artwork sheet with three choices: reset to the stored default, search online, or
            // pick from the gallery.
            llArtwork.setOnClickListener(e -> {
                dialog.dismiss();
                BottomSheetDialog dialogArtwork = new BottomSheetDialog(context);
                dialogArtwork.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (dialogArtwork.getWindow() != null) {
                    dialogArtwork.getWindow().setGravity(Gravity.BOTTOM);
                    ((BottomSheetDialog) dialogArtwork).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                }

                dialogArtwork.setCancelable(true);


                dialogArtwork.setContentView(R.layout.dialog_artwork);

                TextView txtReset = (TextView) dialogArtwork.findViewById(R.id.txtReset);
                TextView txtonline = (TextView) dialogArtwork.findViewById(R.id.txtonline);
                TextView txtGallery = (TextView) dialogArtwork.findViewById(R.id.txtGallery);

                // Reset copies displayName into mimeType, the artwork path, and persists it. The
                // bitmap is loaded from the activity's currentSong.displayName, which matches when
                // both references point to the same song.
                txtReset.setOnClickListener(evt -> {
                    dialogArtwork.dismiss();
                    SongInfo song = PlaybackState.currentSong;
                    song.mimeType = song.displayName;
                    Bitmap bitmap_n = MusicUtils.loadBitmap(context, currentSong.displayName);
                    albumArt.setImageBitmap(bitmap_n);
                    favouriteManager.updateSongAlbumArt(PlaybackState.currentSong);
                });
                // The online choice is handled by MusicPlayerDismissListener, which receives this
                // activity and the sheet.
                txtonline.setOnClickListener(new MusicPlayerDismissListener(this, dialogArtwork));

                // The picked image comes back through onActivityResult under request 10030.
                txtGallery.setOnClickListener(evt -> {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 10030);
                    dialogArtwork.dismiss();
                });

                dialogArtwork.show();
            });

            // Settings.System.canWrite decides the path. Without write access, the song is parked
            // in pendingSong and the settings screen is opened. With access, the ringtone is set
            // at once.
            llSetas.setOnClickListener(e -> {
                dialog.dismiss();
                boolean canWrite = Settings.System.canWrite(context);
                if (!canWrite) {
                    pendingSong = PlaybackState.currentSong;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 10023);
                    return;
                }

                // set ringtone
                MusicUtils.setAsRingtone(context, PlaybackState.currentSong);
            });

            // Shares the audio file at the song's genre path as a file Uri with a chooser,
            // granting read access on the intent.
            llShare.setOnClickListener(e -> {
                dialog.dismiss();
                File file = new File(PlaybackState.currentSong.genre);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                share.setType("audio/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, "Share audio File"));
            });

            // Confirmation dialog for removing the current song from the app, and optionally from
            // device storage.
            llDelete.setOnClickListener(e -> {

                final Dialog dialogDelete = new Dialog(context);
                dialogDelete.setContentView(R.layout.dialog_delete_song);
                SongInfo item = PlaybackState.currentSong;

                TextView txtTooltip = dialogDelete.findViewById(R.id.txtMsg);
                TextView txtCancel = dialogDelete.findViewById(R.id.txtCancel);
                TextView txtDelete = dialogDelete.findViewById(R.id.txtDelete);
                CheckBox deleteFromDevice = dialogDelete.findViewById(R.id.checkDeletFromDevice);


                String msg = "Are you sure to delete " + "\"" + item.artistName + "\"" + " ?";
                txtTooltip.setText(msg);

                txtCancel.setOnClickListener(evt -> {
                    dialogDelete.dismiss();
                });

                txtDelete.setOnClickListener(l -> {

                    // The song is marked deleted in the app database whether or not the checkbox
                    // is ticked. The MediaStore row, and the toast, apply only when "delete from
                    // device" is checked.
                    // The playing list is read first, while it still holds the song, so index + 1
                    // below is the next one.
                    MyApplication.songsCursor.moveToPosition(PlayerController.getInstance().songIndex);
                    favouriteManager.markSongDeleted(item.albumId);

                    if (deleteFromDevice.isChecked()) {
                        File fdelete = new File(item.genre);
                        Uri fileUri = MediaStore.Audio.Media.getContentUriForPath(fdelete.getAbsolutePath());
                        if (fileUri != null) {
                            context.getContentResolver().delete(fileUri, MediaStore.MediaColumns.DATA + "=?", new String[]{fdelete.getAbsolutePath()});
                        }
                        Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                    // Advances to the next cursor row with wraparound. With 5 rows and songIndex
                    // 4, the index becomes 5 and then 0.
                    PlayerController.getInstance().songIndex += 1;

                    if (PlayerController.getInstance().songIndex >= MyApplication.songsCursor.getCount()) {
                        PlayerController.getInstance().songIndex = 0;
                    }
                    MyApplication.songsCursor.moveToPosition(PlayerController.getInstance().songIndex);
                    // The player is saved and stopped before currentSong and streamId are
                    // replaced, so the new stream is not created while the old one is in use.
                    PlayerController.getInstance().saveAndStop(context, true, false);
                    PlaybackState.currentSong = MusicUtils.cursorToSong(MyApplication.songsCursor, context);

                    try {
                        // A new stream is created for the next song's path. Failures are only
                        // logged, so streamId then keeps whatever BASS returned.
                        PlayerController.streamId = BASS.BASS_StreamCreateFile(PlaybackState.currentSong.genre, 0, 0, 2293760);
                    } catch (Exception el) {
                        el.printStackTrace();
                    }
                    // The UI refresh is triggered directly, because no player callback fires for a
                    // switch made this way.
                    onTrackSelected(PlaybackState.currentSong);


                    dialogDelete.dismiss();
                });
                dialogDelete.show();
                dialog.dismiss();
            });

            dialog.show();
        });

        // Sheet with the Simplerate and tempo sliders. Each slider's listener and reset button
        // calls back into setSimplerate or setTempo and saves the value.
        llSimplerateTempo.setOnClickListener(v -> {

            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ((BottomSheetDialog) dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }

            dialog.setCancelable(true);

            dialog.setContentView(R.layout.dialog_simplerate_tempo);

            TextView txtSimplerate = (TextView) dialog.findViewById(R.id.txtSimplerate);
            TextView txtTempo = (TextView) dialog.findViewById(R.id.txtTempo);
            ImageView imgResetSimple = (ImageView) dialog.findViewById(R.id.imgResetSimple);
            ImageView imgResetTempo = (ImageView) dialog.findViewById(R.id.imgResetTempo);

            SeekBar seekbarSimplerate = (SeekBar) dialog.findViewById(R.id.seekbarSimplerate);
            SeekBar seekbarTempo = (SeekBar) dialog.findViewById(R.id.seekbarTempo);
            // The values are read through String.valueOf and parseFloat, so a missing key becomes
            // "null" and throws NumberFormatException.
            seekbarTempo.setProgress((int) Float.parseFloat("" + String.valueOf(effectValues.get("tempo_val"))));
            seekbarSimplerate.setProgress((int) Float.parseFloat("" + String.valueOf(effectValues.get("simplerate_val"))));

            // Resets tempo to slider 50, which shows as "1.0" (50 / 50) and maps to a zero offset.
            // It also stores the volume keys that the Simplerate reset stores.
            imgResetTempo.setOnClickListener(evt -> {
                int sim = seekbarTempo.getProgress() / 50;
                txtTempo.setText("Tempo: 1.0");
                seekbarTempo.setProgress(50);

                saveEffectValue("tempo_val",50);
                saveEffectValue("volume_on",1.0f);
                saveEffectValue("volume_type",12.0f);

                setTempo(50,false);
            });
            // Resets to slider 45. The label shows 10, since (45 + 60) / 10 = 10 in integer
            // division, and the stream runs at 1.05 times its frequency.
            imgResetSimple.setOnClickListener(evt -> {

                int sim = (seekbarSimplerate.getProgress() + 60) / 10;
                txtSimplerate.setText("Simplerate: " + 10);
                seekbarSimplerate.setProgress(45);

                saveEffectValue("volume_on",1.0f);
                saveEffectValue("volume_type",12.0f);
                saveEffectValue("simplerate_val",45);

                setSimplerate(45);
            });

            // Integer division: progress 0 shows 6, 45 shows 10 and 90 shows 15.
            int simplerate_progress = (seekbarSimplerate.getProgress() + 60) / 10;
            txtSimplerate.setText("Simplerate: " + simplerate_progress);

            // Tempo label as progress / 50 with one decimal: 50 shows "1.0", 25 shows "0.5" and
            // 100 shows "2.0".
            float tempo = seekbarTempo.getProgress() / 50.0f;
            Log.e("zkjdksdjsakd", " [--- " + seekbarTempo.getProgress());
            txtTempo.setText("Tempo: " + String.format("%.1f", tempo));

            // The maximums are set after the progress values. Setting a maximum lowers any
            // progress above it, so a stored Simplerate above 90 would show as 90.
            seekbarTempo.setMax(100);
            seekbarSimplerate.setMax(90);
            seekbarTempo.setOnSeekBarChangeListener(new TempoSeekBarListener(this, txtTempo));
            seekbarSimplerate.setOnSeekBarChangeListener(new SimplerateSeekBarListener(this, txtSimplerate));

            dialog.show();
        });
        // Sound-effects sheet. It has a master switch and six exclusive effect tiles, and the
        // highlight and enabled states come from effectValues.
        llSoundEffect.setOnClickListener(v -> {

            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                ((BottomSheetDialog) dialog).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }

            dialog.setCancelable(true);

            dialog.setContentView(R.layout.dialog_sound_effects);

            SwitchCompat switchSoundEffect = (SwitchCompat) dialog.findViewById(R.id.switchSoundEffect);

            final int colorInactive = Color.parseColor("#B3B3B3");

            // The track must be a StateListDrawable. The child at index 1 of its state list is
            // tinted grey.
            StateListDrawable database = (StateListDrawable) switchSoundEffect.getTrackDrawable();
            Drawable offTrackDrawable = ((DrawableContainer.DrawableContainerState) database.getConstantState()).getChildren()[1];
            offTrackDrawable.setColorFilter(colorInactive, PorterDuff.Mode.SRC_ATOP);

            // The switch starts from the persisted flag. styleEffectItems then greys all tiles,
            // and dims them to 0.6 alpha when the switch is off.
            boolean enable_switch = (effectValues.get("sound_effect_on") == 1) ? true : false;
            switchSoundEffect.setChecked(enable_switch);
            styleEffectItems(dialog, enable_switch);
            // mutate() gives this sheet its own copy of bg_square_round, so the accent tint does
            // not spread to other users of that drawable.
            Drawable bgDrawableeffect = ContextCompat.getDrawable(context, R.drawable.bg_square_round).mutate();
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            bgDrawableeffect.setColorFilter(colorFilter);

            RelativeLayout rel3dReverse = (RelativeLayout) dialog.findViewById(R.id.rel3dReverse);
            RelativeLayout rel3dRotate = (RelativeLayout) dialog.findViewById(R.id.rel3dRotate);
            RelativeLayout relMegabass = (RelativeLayout) dialog.findViewById(R.id.relMegabass);
            RelativeLayout relPurevoice = (RelativeLayout) dialog.findViewById(R.id.relPurevoice);
            RelativeLayout relToneHigh = (RelativeLayout) dialog.findViewById(R.id.relToneHigh);
            RelativeLayout relToneLow = (RelativeLayout) dialog.findViewById(R.id.relToneLow);

            ImageView img3dReverse = (ImageView) dialog.findViewById(R.id.img3dReverse);
            ImageView img3dRotate = (ImageView) dialog.findViewById(R.id.img3dRotate);
            ImageView imgMegaBass = (ImageView) dialog.findViewById(R.id.imgMegaBass);
            ImageView imgPurevoice = (ImageView) dialog.findViewById(R.id.imgPurevoice);
            ImageView imgToneHigh = (ImageView) dialog.findViewById(R.id.imgToneHigh);
            ImageView imgToneLow = (ImageView) dialog.findViewById(R.id.imgToneLow);

            TextView txt3dReverse = (TextView) dialog.findViewById(R.id.txt3dReverse);
            TextView txt3dRotate = (TextView) dialog.findViewById(R.id.txt3dRotate);
            TextView txtMegaBass = (TextView) dialog.findViewById(R.id.txtMegaBass);
            TextView txtPurevoice = (TextView) dialog.findViewById(R.id.txtPurevoice);
            TextView txtToneHigh = (TextView) dialog.findViewById(R.id.txtToneHigh);
            TextView txtToneLow = (TextView) dialog.findViewById(R.id.txtToneLow);

            // Only the first flag that is set, in the order reverse, rotate, mega bass, pure
            // voice, tone high and tone low, is highlighted. onSoundEffectToggled checks the flags
            // in the same order.
            if (effectValues.get("sound_effect_on") == 1.0f) {
                if (effectValues.get("reverse_3d_on") == 1.0f) {
                    rel3dReverse.setBackground(bgDrawableeffect);
                    txt3dReverse.setTextColor(accentColor);
                    img3dReverse.setColorFilter(accentColor);
                } else if (effectValues.get("rotate_3d_on") == 1.0f) {
                    rel3dRotate.setBackground(bgDrawableeffect);
                    txt3dRotate.setTextColor(accentColor);
                    img3dRotate.setColorFilter(accentColor);
                } else if (effectValues.get("mega_bass_on") == 1.0f) {
                    relMegabass.setBackground(bgDrawableeffect);
                    txtMegaBass.setTextColor(accentColor);
                    imgMegaBass.setColorFilter(accentColor);
                } else if (effectValues.get("pure_voice_on") == 1.0f) {
                    relPurevoice.setBackground(bgDrawableeffect);
                    txtPurevoice.setTextColor(accentColor);
                    imgPurevoice.setColorFilter(accentColor);
                } else if (effectValues.get("tone_high_on") == 1.0f) {
                    relToneHigh.setBackground(bgDrawableeffect);
                    txtToneHigh.setTextColor(accentColor);
                    imgToneHigh.setColorFilter(accentColor);
                } else if (effectValues.get("tone_low_on") == 1.0f) {
                    relToneLow.setBackground(bgDrawableeffect);
                    txtToneLow.setTextColor(accentColor);
                    imgToneLow.setColorFilter(accentColor);
                }
            }
            // setChecked(true) in the tile clicks below fires this listener only when the switch
            // was off, because a checked-change listener runs only on a real change.
            switchSoundEffect.setOnCheckedChangeListener(new SoundEffectCheckListener(this,
                    dialog,
                    rel3dReverse,
                    bgDrawableeffect,
                    txt3dReverse,
                    img3dReverse,
                    rel3dRotate,
                    txt3dRotate,
                    img3dRotate,
                    relMegabass,
                    txtMegaBass,
                    imgMegaBass,
                    relPurevoice,
                    txtPurevoice,
                    imgPurevoice,
                    relToneHigh,
                    txtToneHigh,
                    imgToneHigh,
                    relToneLow,
                    txtToneLow,
                    imgToneLow));

            // Each tile click first greys every tile, applies its effect (which stores the one-hot
            // flags), turns the switch on, and finally highlights itself.
            rel3dReverse.setOnClickListener(evt -> {
                styleEffectItems(dialog, true);
                applyReverb3d();
                switchSoundEffect.setChecked(true);
                saveEffectValue("reverse_3d_on", 1.0f);

                rel3dReverse.setBackground(bgDrawableeffect);
                txt3dReverse.setTextColor(accentColor);
                img3dReverse.setColorFilter(accentColor);
            });

            // The highlight runs before applyRotate3d here, unlike the other tiles. The end state
            // is the same, since neither step reads the other.
            rel3dRotate.setOnClickListener(evt -> {
                styleEffectItems(dialog, true);
                switchSoundEffect.setChecked(true);
                saveEffectValue("rotate_3d_on", 1.0f);

                rel3dRotate.setBackground(bgDrawableeffect);
                txt3dRotate.setTextColor(accentColor);
                img3dRotate.setColorFilter(accentColor);
                applyRotate3d();

            });

            relMegabass.setOnClickListener(evt -> {
                styleEffectItems(dialog, true);
                applyMegaBass();
                switchSoundEffect.setChecked(true);
                saveEffectValue("mega_bass_on", 1.0f);

                relMegabass.setBackground(bgDrawableeffect);
                txtMegaBass.setTextColor(accentColor);
                imgMegaBass.setColorFilter(accentColor);
            });

            relPurevoice.setOnClickListener(evt -> {
                styleEffectItems(dialog, true);
                applyPureVoice();
                switchSoundEffect.setChecked(true);
                saveEffectValue("pure_voice_on", 1.0f);

                relPurevoice.setBackground(bgDrawableeffect);
                txtPurevoice.setTextColor(accentColor);
                imgPurevoice.setColorFilter(accentColor);
            });
            relToneHigh.setOnClickListener(evt -> {
                styleEffectItems(dialog, true);
                applyToneHigh();
                switchSoundEffect.setChecked(true);
                saveEffectValue("tone_high_on", 1.0f);

                relToneHigh.setBackground(bgDrawableeffect);
                txtToneHigh.setTextColor(accentColor);
                imgToneHigh.setColorFilter(accentColor);

            });

            relToneLow.setOnClickListener(evt -> {
                styleEffectItems(dialog, true);
                applyToneLow();
                switchSoundEffect.setChecked(true);
                saveEffectValue("tone_low_on", 1.0f);

                relToneLow.setBackground(bgDrawableeffect);
                txtToneLow.setTextColor(accentColor);
                imgToneLow.setColorFilter(accentColor);
            });
            dialog.show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaybackState.adListener = this;

        noSpaceText = findViewById(R.id.txtNoSpace);
        adBannerLayout = findViewById(R.id.llAdBanner);


        // If an ad has loaded, it is taken from its previous container and attached here, and the
        // "no space" text is hidden. onAdLoaded later checks that text to decide whether a move is
        // still needed.
        if (PlaybackState.adLoaded) {
            if (PlaybackState.adView != null) {
                if (PlaybackState.adContainer != null) {
                    PlaybackState.adContainer.removeAllViews();
                }

                AdView adView = PlaybackState.pendingAdView;
                PlaybackState.adView = adView;
                adBannerLayout.removeAllViews();
                adBannerLayout.addView(adView);
                PlaybackState.adContainer = adBannerLayout;
                noSpaceText.setVisibility(View.GONE);
            }
        }

        PlaybackState.loadAd();

        // Unlike showLyrics, a missing file leaves the previous lyricLines and lrcView data in
        // place. A per-song entry stored in getLrcFiles while the screen was away is used from now
        // on.
        if (settings != null) {
            File lyricsFile = chosenLyricsFile();
            if (lyricsFile.exists()) {
                lyricLines = PlaybackState.parseLrc(lyricsFile);
                lrcView.setLrcData(lyricLines);
            }
        }

    }

    /**
     * Resets all six effect tiles to grey and sets their alpha: 1 when b is true and 0.6 when it
     * is false. Callers highlight the chosen tile afterwards.
     */
    public final void styleEffectItems(BottomSheetDialog dialog, boolean b) {

        int colorGray = getResources().getColor(R.color.gray_dark);

        // One grey drawable copy is shared as the background of all six tiles.
        Drawable bgDrawableeffect = ContextCompat.getDrawable(context, R.drawable.bg_square_round).mutate();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(colorGray, PorterDuff.Mode.SRC_ATOP);
        bgDrawableeffect.setColorFilter(colorFilter);

        RelativeLayout rel3dReverse = (RelativeLayout) dialog.findViewById(R.id.rel3dReverse);
        RelativeLayout rel3dRotate = (RelativeLayout) dialog.findViewById(R.id.rel3dRotate);
        RelativeLayout relMegabass = (RelativeLayout) dialog.findViewById(R.id.relMegabass);
        RelativeLayout relPurevoice = (RelativeLayout) dialog.findViewById(R.id.relPurevoice);
        RelativeLayout relToneHigh = (RelativeLayout) dialog.findViewById(R.id.relToneHigh);
        RelativeLayout relToneLow = (RelativeLayout) dialog.findViewById(R.id.relToneLow);

        ImageView img3dReverse = (ImageView) dialog.findViewById(R.id.img3dReverse);
        ImageView img3dRotate = (ImageView) dialog.findViewById(R.id.img3dRotate);
        ImageView imgMegaBass = (ImageView) dialog.findViewById(R.id.imgMegaBass);
        ImageView imgPurevoice = (ImageView) dialog.findViewById(R.id.imgPurevoice);
        ImageView imgToneHigh = (ImageView) dialog.findViewById(R.id.imgToneHigh);
        ImageView imgToneLow = (ImageView) dialog.findViewById(R.id.imgToneLow);

        TextView txt3dReverse = (TextView) dialog.findViewById(R.id.txt3dReverse);
        TextView txt3dRotate = (TextView) dialog.findViewById(R.id.txt3dRotate);
        TextView txtMegaBass = (TextView) dialog.findViewById(R.id.txtMegaBass);
        TextView txtPurevoice = (TextView) dialog.findViewById(R.id.txtPurevoice);
        TextView txtToneHigh = (TextView) dialog.findViewById(R.id.txtToneHigh);
        TextView txtToneLow = (TextView) dialog.findViewById(R.id.txtToneLow);

        rel3dReverse.setBackground(bgDrawableeffect);
        txt3dReverse.setTextColor(colorGray);
        img3dReverse.setColorFilter(colorGray);

        rel3dRotate.setBackground(bgDrawableeffect);
        txt3dRotate.setTextColor(colorGray);
        img3dRotate.setColorFilter(colorGray);


        relMegabass.setBackground(bgDrawableeffect);
        txtMegaBass.setTextColor(colorGray);
        imgMegaBass.setColorFilter(colorGray);


        relPurevoice.setBackground(bgDrawableeffect);
        txtPurevoice.setTextColor(colorGray);
        imgPurevoice.setColorFilter(colorGray);


        relToneHigh.setBackground(bgDrawableeffect);
        txtToneHigh.setTextColor(colorGray);
        imgToneHigh.setColorFilter(colorGray);


        relToneLow.setBackground(bgDrawableeffect);
        txtToneLow.setTextColor(colorGray);
        imgToneLow.setColorFilter(colorGray);


        // b true gives full opacity, b false gives 0.6, marking the tiles as disabled while the
        // master switch is off.
        float val = (b) ? 1 : 0.6f;
        rel3dReverse.setAlpha(val);
        rel3dRotate.setAlpha(val);
        relMegabass.setAlpha(val);
        relPurevoice.setAlpha(val);
        relToneHigh.setAlpha(val);
        relToneLow.setAlpha(val);
    }

    /**
     * The current song's lyrics file. A stored per-song entry in getLrcFiles takes priority over
     * the .lrc beside the song (String.replace changes every ".mp3" in the path, not only the
     * extension).
     */
    public File chosenLyricsFile() {
        File lyricsFile = new File(currentSong.genre.replace(".mp3", ".lrc"));
        if (settings.getLrcFiles().containsKey(currentSong.albumId)) {
            lyricsFile = new File(settings.getLrcFiles().get(currentSong.albumId));
        }
        return lyricsFile;
    }

    /**
     * Shows the current song's lyrics. With no file, the view shows a hint and lyricLines stays
     * null, which turns off scrolling.
     */
    public void showLyrics() {
        File lyricsFile = chosenLyricsFile();
        if (lyricsFile.exists()) {
            lyricLines = PlaybackState.parseLrc(lyricsFile);
            lrcView.setLrcData(lyricLines);
        } else {
            lyricLines = null;
            lrcView.setEmptyHint("Click to find lyrics");
        }
    }

    @Override
    public void onTrackSelected(SongInfo song) {
        runOnUiThread(() -> {
            this.currentSong = song;
            titleView.setText(currentSong.artistName);
            artistView.setText(currentSong.albumName);
            Bitmap bitmap = MusicUtils.loadBitmap(context, currentSong.mimeType);
            if (bitmap != null) {
                albumArt.setImageBitmap(bitmap);
            } else {
                albumArt.setImageDrawable(getResources().getDrawable(R.drawable.default_img));
            }
            seekBar.setMax((int) PlayerController.getDurationSeconds());
            seekBar.setProgress((int) PlayerController.getPositionSeconds());

            // A temporary stream is opened on the new song's path only to convert a byte length to
            // seconds, then freed.
            int streamId = BASS.BASS_StreamCreateFile(currentSong.genre, 0, 0, 2293760);
            long len = BASS.BASS_ChannelGetLength(PlayerController.streamId, BASS.BASS_POS_BYTE); // the length in bytes
            double time = BASS.BASS_ChannelBytes2Seconds(streamId, len);
            BASS.BASS_StreamFree(streamId);

            totalTime.setText(MusicUtils.formatDuration("" + (int) time * 1000));
            currentTime.setText("00:00");

            totalTime.setText(MusicUtils.formatDuration("" + (int) PlayerController.getDurationSeconds() * 1000));
            showLyrics();
            boolean isFav = false;
            // Syncs the favourites table with the row's hasArtwork field: the song is added when
            // the field is set and its flag is cleared when it is not, besides setting the button.
            if (favouriteManager.getSongById(currentSong.albumId).hasArtwork) {
                isFav = true;
                favouriteButton.setSelected(isFav);
                ArrayList<SongInfo> f = new ArrayList<SongInfo>();
                f.add(currentSong);
                favouriteManager.addSongsToFavourites(f);
            } else {
                isFav = false;
                favouriteButton.setSelected(isFav);
                favouriteManager.setFavouriteFlag(0, currentSong.albumId);
            }

            // A new track restarts the 100 ms chain even if the previous one had ended on pause.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 100);

        });

    }

    @Override
    public void onPlay() {
        runOnUiThread(() -> playPauseButton.setSelected(false));
    }

    @Override
    public void onPlaybackPaused() {
        runOnUiThread(() -> playPauseButton.setSelected(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        if (PlayerController.primaryListener == this) {
            PlayerController.primaryListener = null;
        }
    }

    @Override
    public void onAdLoaded(AdView adView) {
        if (noSpaceText.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            AdView adView_n = PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(adView_n);
            PlaybackState.adContainer = adBannerLayout;
            noSpaceText.setVisibility(View.GONE);
        }
    }

    /**
     * Master-switch logic, given every tile view of the sheet. Turning it on re-applies and
     * highlights the first stored effect. Turning it off removes the BASS effects and restores
     * Normal, Simplerate 45 and zero tempo, but keeps the per-effect flags, so switching on again
     * brings back the same effect.
     */
    public void onSoundEffectToggled(BottomSheetDialog dialog, RelativeLayout rel3dReverse, Drawable bgDrawableeffect,
            TextView txt3dReverse, ImageView img3dReverse, RelativeLayout rel3dRotate, TextView txt3dRotate,
            ImageView img3dRotate, RelativeLayout relMegabass, TextView txtMegaBass, ImageView imgMegaBass,
            RelativeLayout relPurevoice,
            TextView txtPurevoice, ImageView imgPurevoice, RelativeLayout relToneHigh, TextView txtToneHigh,
            ImageView imgToneHigh, RelativeLayout relToneLow, TextView txtToneLow, ImageView imgToneLow, CompoundButton buttonView,
            boolean isChecked) {

        if (isChecked) {

            saveEffectValue("sound_effect_on", 1.0f);
            styleEffectItems(dialog, true);

            // The apply method runs after the highlight and stores the one-hot flags again, which
            // leaves effectValues unchanged for the chosen effect.
            if (effectValues.get("reverse_3d_on") == 1.0f) {
                rel3dReverse.setBackground(bgDrawableeffect);
                txt3dReverse.setTextColor(accentColor);
                img3dReverse.setColorFilter(accentColor);
                applyReverb3d();
            } else if (effectValues.get("rotate_3d_on") == 1.0f) {
                rel3dRotate.setBackground(bgDrawableeffect);
                txt3dRotate.setTextColor(accentColor);
                img3dRotate.setColorFilter(accentColor);
                applyRotate3d();
            } else if (effectValues.get("mega_bass_on") == 1.0f) {
                relMegabass.setBackground(bgDrawableeffect);
                txtMegaBass.setTextColor(accentColor);
                imgMegaBass.setColorFilter(accentColor);
                applyMegaBass();
            } else if (effectValues.get("pure_voice_on") == 1.0f) {
                relPurevoice.setBackground(bgDrawableeffect);
                txtPurevoice.setTextColor(accentColor);
                imgPurevoice.setColorFilter(accentColor);
                applyPureVoice();
            } else if (effectValues.get("tone_high_on") == 1.0f) {
                relToneHigh.setBackground(bgDrawableeffect);
                txtToneHigh.setTextColor(accentColor);
                imgToneHigh.setColorFilter(accentColor);
                applyToneHigh();
            } else if (effectValues.get("tone_low_on") == 1.0f) {
                relToneLow.setBackground(bgDrawableeffect);
                txtToneLow.setTextColor(accentColor);
                imgToneLow.setColorFilter(accentColor);
                applyToneLow();
            }

        } else {

            // Each effect handle is removed only if one was created. The handle numbers themselves
            // are kept.
            if (echoFx != 0) {
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, echoFx);
            }
            if (reverbFx != 0) {
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, reverbFx);
            }

            if (rotateFx != 0) {
                BASS.BASS_ChannelRemoveFX(PlayerController.streamId, rotateFx);
            }
            SplashActivity.initEqualizerDefaults();
            saveEffectValue("sound_effect_on", 0.0f);
            EqualizerPreset preset = new EqualizerPreset();
            preset.presetId = 0;
            preset.presetName = "Normal";
            preset.bandLevels = normalBands;
            Equalizer.INSTANCE.applyPreset(preset);

            // 45 gives a factor of 1.05, and setTempo(50,false) writes a zero offset, matching the
            // values the two reset buttons store.
            setSimplerate(45);
            setTempo(50,false);

            styleEffectItems(dialog, false);
        }
    }


    /**
     * Writes the tempo attribute, 65536, for the current stream. With def true, slider 0..100 maps
     * to -50..+50, so 80 writes 30. With def false, 0 is written whatever the value. Nothing
     * happens while streamId is 0.
     */
    public void setTempo(float value, boolean def) {
        Log.e("sdsadsadsa", " ---> " + value);
        float val_n = value - 50;


        if (def) {
            if (PlayerController.streamId != 0)
                BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65536, val_n);
        } else {
            if (PlayerController.streamId != 0)
                BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65536, 0f);
        }
    }
    /**
     * Changes one key, persists the whole map, then swaps effectValues for a freshly read map.
     * Callers must re-read effectValues after this call rather than keep an older reference.
     */
    public void saveEffectValue(String key, float value) {
        effectValues.put(key, value);
        this.settings.setEqualizerValues(effectValues);
        this.effectValues.clear();
        this.effectValues = settings.getEqualizerValues();
    }

    /**
     * Sets the channel's frequency attribute to its reported freq times (value + 60) / 100. Slider
     * 0..90 spans 0.6 to 1.5. For example, 45 on a 44100 Hz stream gives 46305 Hz. The frequency
     * is read from the channel info on every call, and nothing happens while streamId is 0.
     */
    public final void setSimplerate(float value) {
        float val_number = (float) ((value + 60) / 100.0f);
        Log.e("Sadasdsadas", " --- " + val_number);

        if (PlayerController.streamId != 0) {
            BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
            BASS.BASS_ChannelGetInfo(PlayerController.streamId, info);
            BASS.BASS_ChannelSetAttribute(PlayerController.streamId, 65538, info.freq * val_number);
        }
    }
}
