/*
 * Shows the music library as a five-tab pager (tracks, artists, albums, genres, folders), reopens
 * the tab last chosen as stored by PrefsManager, and sets the MainActivity toolbar icons for this
 * screen. newInstance has to run before the fragment is created, because onCreateView and the
 * pager adapter read the static activity and fragmentManager it stores. The fragment also takes
 * over the shared banner ad kept in PlaybackState: on resume, and again when an ad finishes
 * loading, it moves the banner into its own layout and hides the placeholder text.
 */
package app.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.prefs.PrefsManager;
import app.util.AdListener;

import app.state.PlaybackState;

import com.google.android.gms.ads.AdView;

import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.SlidingTab.SlidingTabLayout;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

public class LibraryFragment extends Fragment implements AdListener {

    /* Objects */
    public static Activity activity;
    /**
     * Set by newInstance and passed to the pager adapter, so child pages are managed by the
     * caller's fragment manager.
     */
    public static FragmentManager fragmentManager;
    public static ViewPager viewPager;
    public final String[] tabTitles = new String[]{"TRACKS", "ARTISTS",
            "ALBUMS", "GENRES", "FOLDERS"};
    public View rootView;
    public PrefsManager tabState;
    /**
     * Holder for the banner ad and placeholder text, looked up in onResume; onAdLoaded relies on
     * both being set.
     */
    public LinearLayout adBannerLayout;
    public TextView noSpaceText;

    public static Fragment newInstance(Activity context, FragmentManager fragmentManager) {
        LibraryFragment.activity = context;
        LibraryFragment.fragmentManager = fragmentManager;
        return new LibraryFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null until onCreateView has run, and in that case nothing is registered or
        // loaded.
        if (rootView != null) {
            PlaybackState.adListener = this;
            noSpaceText = rootView.findViewById(R.id.txtNoSpace);
            adBannerLayout = rootView.findViewById(R.id.llAdBanner);
            // When a banner is ready it is first removed from whatever container held it before,
            // since a view can have only one parent. This layout is then recorded as the new
            // PlaybackState.adContainer so a later screen can detach it the same way.
            if (PlaybackState.adLoaded && PlaybackState.adView != null) {
                if (PlaybackState.adContainer != null)
                    PlaybackState.adContainer.removeAllViews();

                // The check above tests adView, but the view shown here is pendingAdView,
                // which then becomes adView.
                PlaybackState.adView = PlaybackState.pendingAdView;
                adBannerLayout.removeAllViews();
                adBannerLayout.addView(PlaybackState.adView);
                PlaybackState.adContainer = adBannerLayout;
                noSpaceText.setVisibility(View.GONE);
            }
            // A load is requested on every resume whether or not a banner was just placed; its
            // result arrives through onAdLoaded, since this fragment registered itself as the
            // listener.
            PlaybackState.loadAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_library, container, false);
        MainActivity.titleText.setText(activity.getString(R.string.menu_library));
        MainActivity.sortIcon.setVisibility(View.VISIBLE);
        MainActivity.searchIcon.setVisibility(View.VISIBLE);
        MainActivity.moreIcon.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
        tabState = new PrefsManager(activity);

        // Set The Pager
        viewPager = rootView.findViewById(R.id.pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(tabState.getLastSelectedLibrary());
        MyApplication.selectedPosition = viewPager.getCurrentItem();
        // Position 3 is the GENRES tab in tabTitles, which has no sort icon.
        if (MyApplication.selectedPosition == 3)
            MainActivity.sortIcon.setVisibility(View.GONE);
        else
            MainActivity.sortIcon.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(new PagerChangeListener(this));

        // Set the Sliding Tab layout
        SlidingTabLayout slidingTabLayout = rootView.findViewById(R.id.tabs);
        slidingTabLayout.setDistributeEvenly(false);
        slidingTabLayout.setViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onAdLoaded(AdView currentBanner) {
        Log.e("asdjsakdjsakad", " onBannerLoaded ---> ");
        // A visible placeholder means this layout holds no banner yet. Once one is placed the text
        // is hidden, so later loads leave the current banner where it is.
        if (noSpaceText.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null)
                PlaybackState.adContainer.removeAllViews();

            // The argument is overwritten, so the banner shown is always pendingAdView.
            currentBanner = PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(currentBanner);
            PlaybackState.adContainer = adBannerLayout;
            noSpaceText.setVisibility(View.GONE);
        }
    }

    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state, and neighboring
            // pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int pos) {
            // Each case sets the static context on the page class before returning it, so that
            // field holds the library's activity whenever the pager creates a page. Positions
            // outside 0 to 4 return null, but getCount limits the pager to those five.
            switch (pos) {
                case 0:
                    AllSongsFragment.activity = activity;
                    return new AllSongsFragment();
                case 1:
                    ArtistFragment artistFragment = new ArtistFragment();
                    ArtistFragment.context = LibraryFragment.activity;
                    return artistFragment;
                case 2:
                    AlbumFragment2 albumFragment = new AlbumFragment2();
                    AlbumFragment2.context = LibraryFragment.activity;
                    return albumFragment;
                case 3:
                    AlbumFragment3 genreFragment = new AlbumFragment3();
                    AlbumFragment3.appContext = LibraryFragment.activity;
                    return genreFragment;
                case 4:
                    FolderListFragment.context = activity;
                    return new FolderListFragment();
            }
            return null;
        }

        /**
         * Returning null gives FragmentStatePagerAdapter no saved page state to restore, so pages
         * are rebuilt through getItem.
         */
        @Override
        public Parcelable saveState() {
            // Do Nothing
            return null;
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, which makes notifyDataSetChanged drop and recreate
         * each page instead of keeping it.
         */
        @Override
        public int getItemPosition(Object object) {
            // Cause pager to reload pages.
            return -2;
        }

        @Override
        public int getCount() {
            // The tab count comes from tabTitles, so adding a title also requires a matching case
            // in getItem.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return tabTitles[pos];
        }
    }

}
