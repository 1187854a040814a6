package app.album;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.prefs.PrefsManager;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.MyApplication;

/**
 * Reacts to library tab changes by saving the chosen tab and toggling the sort icon; drag and
 * scroll-state callbacks do nothing.
 */
public class PagerChangeListener implements ViewPager.OnPageChangeListener {
    public final LibraryFragment owner;

    public PagerChangeListener(LibraryFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PrefsManager prefs = this.owner.tabState;
        // commit() writes the tab index at once, so the same tab can be restored on the next
        // launch.
        prefs.editor.putInt(prefs.lastSelectedLibraryKey, position).commit();
        MyApplication.selectedPosition = position;
        // The sort icon is hidden only for the page at index 3 and shown for every other index.
        if (position == 3) {
            MainActivity.sortIcon.setVisibility(View.GONE);
        } else {
            MainActivity.sortIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
