/*
 * Page change listener whose three callbacks all do nothing; its constructor keeps no reference to
 * the activity passed in.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.music.musicplayerandequalizer.Activity.ArtistSongListActivity;

public class ArtistPageChangeListener implements ViewPager.OnPageChangeListener
{
  public ArtistPageChangeListener(ArtistSongListActivity paramArtistSongListActivity)
  {
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public void onPageSelected(int paramInt)
  {
  }
}
