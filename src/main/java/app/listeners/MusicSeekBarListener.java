/*
 * Seeks the player when the user drags the music seek bar, updates the elapsed-time label and
 * restarts the activity's progress updater.
 */
package app.listeners;

import android.widget.SeekBar;

import app.player.PlayerController;
import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;

public class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  public final MusicPlayerActivity activity;

  public MusicSeekBarListener(MusicPlayerActivity paramMusicPlayerActivity)
  {
    this.activity = paramMusicPlayerActivity;
  }

  @Override
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Only user drags cause a seek; progress changes set from code are ignored.
    if (paramBoolean)
    {
      PlayerController.seekTo(paramInt);
      // The position is cut to whole seconds before scaling, so 12.7 s becomes "12000" before
      // formatting.
      activity.currentTime.setText(MusicUtils.formatDuration(String.valueOf(1000 * (int)PlayerController.getPositionSeconds())));
      activity.handler.removeCallbacks(activity.progressUpdater);
      // Removing the pending post first leaves a single updater run, scheduled 100 ms out.
      activity.handler.postDelayed(activity.progressUpdater, 100L);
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
