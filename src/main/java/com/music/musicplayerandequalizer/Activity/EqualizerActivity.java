/*
 * Hosts three audio pages, EqualizerFragment, VolumeFragment and EffectsFragment in tab order, in
 * a ViewPager linked to a material TabLayout. The pager is kept in a static field that each
 * onCreate overwrites.
 */
package com.music.musicplayerandequalizer.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.album.EffectsFragment;
import app.album.EqualizerFragment;
import app.album.VolumeFragment;
import app.util.MusicUtils;

import com.google.android.material.tabs.TabLayout;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

public class EqualizerActivity extends AppCompatActivity {
    public static ViewPager viewPager;

    /**
     * The length sets the page count, and the order must match the positions in getItem.
     */
    public final String[] tabTitles = {"Equalizer", "Tone/Vol", "Limit"};

    public class EqualizerPagerAdapter extends FragmentStatePagerAdapter {
        public EqualizerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            if (pos == 0) {
                EqualizerActivity context = EqualizerActivity.this;
                EqualizerFragment frag = new EqualizerFragment();
                // The first two fragments get the activity through public fields rather than an
                // arguments bundle.
                frag.appContext = context;
                return frag;
            } else if (pos == 1) {
                EqualizerActivity context2 = EqualizerActivity.this;
                VolumeFragment frag2 = new VolumeFragment();
                frag2.context = context2;
                return frag2;
            } else if (pos != 2) {
                // Positions past 2 return null. getCount is 3, so only 0 to 2 are requested.
                return null;
            } else {
                return new EffectsFragment();
            }
        }

        @Override
        public int getCount() {
            return EqualizerActivity.this.tabTitles.length;
        }

        // POSITION_NONE: pages are rebuilt whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return EqualizerActivity.this.tabTitles[position];
        }

        // Page state is not kept across restores
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        // The status bar gets a fixed dark color on this screen, whatever the theme.
        MusicUtils.setStatusBarColor(this, Color.parseColor("#141517"));
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = getSharedPreferences("PREF_MUSIC", 0);
        preferences.edit();
        setContentView(R.layout.activity_eqaulizer);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        EqualizerPagerAdapter adapter = new EqualizerPagerAdapter(getSupportFragmentManager());
        // The adapter is set before the tabs are linked, because setupWithViewPager builds the
        // tabs from getPageTitle.
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(viewPager);
    }
}
