/*
 * On user drags of the tempo seek bar, stores the tempo and related effect settings, updates the
 * label and passes the value to the activity's setTempo.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

public class TempoSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  public final MusicPlayerActivity activity;
  public final TextView tempoLabel;

  public TempoSeekBarListener(MusicPlayerActivity paramMusicPlayerActivity, TextView tempoLabel)
  {
    this.activity = paramMusicPlayerActivity;
    this.tempoLabel = tempoLabel;
  }

  @Override
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only user changes are saved; progress set from code is ignored.
    if (paramBoolean)
    {
      activity.saveEffectValue("tempo_val", paramInt);
      activity.saveEffectValue("tempo_on", 1.0F);
      activity.saveEffectValue("volume_on", 1.0F);
      activity.saveEffectValue("volume_type", 12.0F);
      // The label shows progress divided by 50 to one decimal, so progress 75 gives "Tempo: 1.5".
      tempoLabel.setText("Tempo: " + String.format("%.1f", new Object[] { Float.valueOf(paramInt / 50.0F) }));
      activity.setTempo(paramInt, true);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
