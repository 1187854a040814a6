package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.music.musicplayerandequalizer.Activity.ArtistSongListActivity;

/**
 * Every callback is empty and the activity argument is ignored, so page events do nothing.
 */
public class ArtistPageChangeListener implements ViewPager.j
{
  public ArtistPageChangeListener(ArtistSongListActivity paramArtistSongListActivity)
  {
  }

  @Override
  public void a(int paramInt)
  {
  }

  @Override
  public void a(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public void b(int paramInt)
  {
  }
}
