/*
 * Callbacks for track selection, playback start and playback pause.
 */
package app.core;

import app.model.SongInfo;

public interface StateListener
{
  void onTrackSelected(SongInfo info);

  void onPlay();

  void onPlaybackPaused();
}
