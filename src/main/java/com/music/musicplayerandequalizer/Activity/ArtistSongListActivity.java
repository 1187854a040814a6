/*
 * Displays one artist's albums and tracks in a two-page pager, under a header image and title
 * taken from the ArtistInfo that MyApplication.albumsByName holds for the intent's "key" extra.
 * The pager adapter builds each page's fragment with a cursor queried from the artist's trackTotal
 * and the sort order stored in PrefsManager. The sort button opens a popup whose entries depend on
 * the page in view. Picking an entry writes a new order to preferences, re-queries, and swaps the
 * result into the static cursor and adapter of AlbumFragment or TrackListFragment. On resume the
 * activity also registers as PlaybackState's ad listener and moves the shared banner view into its
 * own layout.
 */
package com.music.musicplayerandequalizer.Activity;

import app.state.PlaybackState;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.album.AlbumFragment;
import app.album.TrackListFragment;
import app.listeners.ArtistPageChangeListener;
import app.model.ArtistInfo;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.MusicUtils;

import com.google.android.gms.ads.AdView;

import com.music.musicplayerandequalizer.MyApplication;
import com.music.musicplayerandequalizer.SlidingTab.SlidingTabLayout;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

/**
 * Shows one artist's albums and tracks as two tabs. currentArtist, fragmentManager and viewPager
 * are static, and every onCreate and onResume sets them to that instance's values, so the
 * listeners of the resumed instance read its own values.
 */
public class ArtistSongListActivity extends AppCompatActivity implements AdListener {
    public static ArtistInfo currentArtist;
    public static FragmentManager fragmentManager;
    public static ViewPager viewPager;
    /**
     * Per-instance copy of the artist, written back into the static currentArtist by onResume.
     */
    public ArtistInfo artist;
    /**
     * Holds both sort orders. The pager adapter reads them when it builds a page, and the popup
     * handlers write them.
     */
    public PrefsManager settings;
    public ImageView sortButton;
    public SlidingTabLayout tabLayout;
    public LinearLayout adBannerLayout;
    /**
     * Assigned in onResume. Its visibility is the flag onAdLoaded checks, and hiding it marks the
     * banner as placed.
     */
    public TextView noSpaceText;

    /**
     * The array length sets the page count, so index 0 must stay the album page and index 1 the
     * track page that getItem builds.
     */
    public final String[] tabTitles = {"ALBUMS", "TRACKS"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated views take this theme.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_songlist);
        this.settings = new PrefsManager(this);
        // Stored before the adapter below is created, because the adapter is built on this
        // manager.
        fragmentManager = getSupportFragmentManager();
        ImageView searchButton = (ImageView) findViewById(R.id.imgSearch);
        this.sortButton = (ImageView) findViewById(R.id.imgSort);
        TextView title = (TextView) findViewById(R.id.txt_title);
        ImageView image = (ImageView) findViewById(R.id.imgBg);
        // The caller must pass a "key" extra that exists in the map, since sortKey and label are
        // read from the result straight away.
        currentArtist = MyApplication.albumsByName.get(getIntent().getStringExtra("key"));
        artist = currentArtist;
        // When loadBitmap returns null, the layout's own image stays in the header.
        Bitmap imgBg = MusicUtils.loadBitmap(this, currentArtist.sortKey);
        if (imgBg != null) {
            image.setImageBitmap(imgBg);
        }
        title.setText(currentArtist.label);
        searchButton.setOnClickListener(view -> {
            Intent i = new Intent(ArtistSongListActivity.this, SearchSongActivity.class);
            startActivity(i);
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        SongListPagerAdapter adapter = new SongListPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        // The page-change listener is given this activity, the one whose pager it watches.
        viewPager.addOnPageChangeListener(new ArtistPageChangeListener(this));
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        this.tabLayout.setDistributeEvenly(true);
        this.tabLayout.setViewPager(viewPager);
        // Page 0 (albums) gets a popup that rewrites the album order and refreshes AlbumFragment.
        // Any other page skips this block and gets the track popup further down.
        this.sortButton.setOnClickListener(view -> {
            if (ArtistSongListActivity.viewPager.getCurrentItem() == 0) {
                LayoutInflater layoutInflater = (LayoutInflater) ArtistSongListActivity.this.getSystemService("layout_inflater");
                View customView = layoutInflater.inflate(R.layout.item_sort, null);
                // Measuring with 0, 0 (MeasureSpec.UNSPECIFIED) gives the content its natural size
                // before the popup wraps it.
                customView.measure(0, 0);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for width and height, and true makes
                // the popup focusable.
                PopupWindow pop2 = new PopupWindow(customView, -2, -2, true);
                pop2.setElevation(20.0f);
                Rect location2 = MusicUtils.getViewRect(ArtistSongListActivity.this.sortButton);
                // The offsets are taken from the window's top-left corner, at the left and bottom of
                // the rect returned by getViewRect.
                pop2.showAtLocation(ArtistSongListActivity.this.sortButton, Gravity.TOP | Gravity.LEFT, location2.left, location2.bottom);
                pop2.showAsDropDown(ArtistSongListActivity.this.sortButton, 0, 5);
                TextView txtAsc2 = (TextView) customView.findViewById(R.id.txtAsc);
                TextView txtDesc = (TextView) customView.findViewById(R.id.txtDesc);
                TextView txtYear = (TextView) customView.findViewById(R.id.txtYear);
                TextView txtArtist = (TextView) customView.findViewById(R.id.txtArtist);
                TextView txtAlbum = (TextView) customView.findViewById(R.id.txtAlbum);
                // The album page has no folder ordering, so that entry is removed from the shared
                // layout.
                customView.findViewById(R.id.txtFolder).setVisibility(View.GONE);
                TextView txtDateAdd = (TextView) customView.findViewById(R.id.txtDateAdded);
                TextView txtReverse = (TextView) customView.findViewById(R.id.txtReverse);
                // On this page the txtAlbum entry carries this label, and its handler sorts by
                // numsongs.
                txtAlbum.setText("Track Number");

                // Alias that each entry handler below uses to close the popup after it finishes.
                PopupWindow popupWindow = pop2;
                txtAsc2.setOnClickListener(view1 -> {
                    // Each album entry runs the same steps in the same order: commit the ORDER BY
                    // text under albumSortArgKey, re-query through getAlbumSort so the stored
                    // value is the one used, put the cursor into AlbumFragment's static field and
                    // adapter, then dismiss.
                    ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.albumSortArgKey, "album ASC ").commit();
                    // The query uses the same arguments as getItem for page 0, so only the order
                    // changes, not which albums are shown.
                    AlbumFragment.albumCursor = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                    AlbumFragment.albumAdapter.changeCursor(AlbumFragment.albumCursor);
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                txtDesc.setOnClickListener(view1 -> {
                    ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.albumSortArgKey, "album DESC ").commit();
                    AlbumFragment.albumCursor = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                    AlbumFragment.albumAdapter.changeCursor(AlbumFragment.albumCursor);
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                txtYear.setOnClickListener(view1 -> {
                    ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.albumSortArgKey, "minyear ASC ").commit();
                    AlbumFragment.albumCursor = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                    AlbumFragment.albumAdapter.changeCursor(AlbumFragment.albumCursor);
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                txtArtist.setOnClickListener(view1 -> {
                    ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.albumSortArgKey, "artist ASC ").commit();
                    AlbumFragment.albumCursor = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                    AlbumFragment.albumAdapter.changeCursor(AlbumFragment.albumCursor);
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                txtAlbum.setOnClickListener(view1 -> {
                    ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.albumSortArgKey, "numsongs ASC ").commit();
                    AlbumFragment.albumCursor = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                    AlbumFragment.albumAdapter.changeCursor(AlbumFragment.albumCursor);
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                // This entry writes no preference. It only redraws with the cursor already in
                // place.
                txtDateAdd.setOnClickListener(view1 -> {
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                txtReverse.setOnClickListener(view1 -> {
                    // Reverse flips the stored direction. For example, "album ASC " becomes "album
                    // DESC " and "minyear ASC " becomes "minyear DESC ". A string with neither
                    // word is stored unchanged.
                    String orderStr = ArtistSongListActivity.this.settings.getAlbumSort();
                    if (orderStr.contains("ASC")) {
                        ArtistSongListActivity.this.settings.setAlbumSort(orderStr.replace("ASC", "DESC"));
                    } else {
                        ArtistSongListActivity.this.settings.setAlbumSort(orderStr.replace("DESC", "ASC"));
                    }
                    AlbumFragment.albumCursor = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                    AlbumFragment.albumAdapter.changeCursor(AlbumFragment.albumCursor);
                    AlbumFragment.albumAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                });
                // The return keeps the track popup below from opening as well.
                return;
            }
            // Track page: the same layout with every entry kept, including folder. Each handler
            // writes under trackSortArgKey and refreshes TrackListFragment's static cursor and
            // adapter.
            LayoutInflater layoutInflater2 = (LayoutInflater) ArtistSongListActivity.this.getSystemService("layout_inflater");
            View customView2 = layoutInflater2.inflate(R.layout.item_sort, null);
            customView2.measure(0, 0);
            PopupWindow popupWindow2 = new PopupWindow(customView2, -2, -2, true);
            popupWindow2.setElevation(20.0f);
            Rect location3 = MusicUtils.getViewRect(ArtistSongListActivity.this.sortButton);
            popupWindow2.showAtLocation(ArtistSongListActivity.this.sortButton, Gravity.TOP | Gravity.LEFT, location3.left, location3.bottom);
            popupWindow2.showAsDropDown(ArtistSongListActivity.this.sortButton, 0, 5);
            TextView txtAsc3 = (TextView) customView2.findViewById(R.id.txtAsc);
            TextView txtDesc2 = (TextView) customView2.findViewById(R.id.txtDesc);
            TextView txtYear2 = (TextView) customView2.findViewById(R.id.txtYear);
            TextView txtArtist2 = (TextView) customView2.findViewById(R.id.txtArtist);
            TextView txtAlbum2 = (TextView) customView2.findViewById(R.id.txtAlbum);
            TextView txtFolder = (TextView) customView2.findViewById(R.id.txtFolder);
            TextView txtDateAdd2 = (TextView) customView2.findViewById(R.id.txtDateAdded);
            TextView txtReverse2 = (TextView) customView2.findViewById(R.id.txtReverse);
            PopupWindow popupWindow3 = popupWindow2;
            txtAsc3.setOnClickListener(view12 -> {
                // The re-query passes 1 and the artist's trackTotal, the same arguments getItem
                // uses for page 1, so a re-sort keeps the same set of tracks.
                ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.trackSortArgKey, "title ASC ").commit();
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            txtDesc2.setOnClickListener(view12 -> {
                ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.trackSortArgKey, "title DESC ").commit();
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            txtYear2.setOnClickListener(view12 -> {
                // Unlike the other entries, the year entry starts in descending order: "year DESC
                // ".
                ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.trackSortArgKey, "year DESC ").commit();
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            txtArtist2.setOnClickListener(view12 -> {
                ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.trackSortArgKey, "artist ASC ").commit();
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            txtAlbum2.setOnClickListener(view12 -> {
                ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.trackSortArgKey, "album ASC ").commit();
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            // Folder writes no preference and only redraws the current cursor.
            txtFolder.setOnClickListener(view12 -> {
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            txtDateAdd2.setOnClickListener(view12 -> {
                ArtistSongListActivity.this.settings.editor.putString(ArtistSongListActivity.this.settings.trackSortArgKey, "date_added ASC ").commit();
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
            txtReverse2.setOnClickListener(view12 -> {
                // Same flip as on the album page. For example, "year DESC " becomes "year ASC ",
                // and "date_added ASC " becomes "date_added DESC ".
                String orderStr = ArtistSongListActivity.this.settings.getTrackSort();
                if (orderStr.contains("ASC")) {
                    ArtistSongListActivity.this.settings.setTrackSort(orderStr.replace("ASC", "DESC"));
                } else {
                    ArtistSongListActivity.this.settings.setTrackSort(orderStr.replace("DESC", "ASC"));
                }
                TrackListFragment.trackCursor = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                TrackListFragment.adapter.changeCursor(TrackListFragment.trackCursor);
                TrackListFragment.adapter.notifyDataSetChanged();
                popupWindow3.dismiss();
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An instance created later overwrites the statics. Resuming puts this instance's artist,
        // manager and pager back, so the sort handlers and pages act on the screen in front.
        currentArtist = artist;
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.pager);
        // From here PlaybackState delivers onAdLoaded to this activity.
        PlaybackState.adListener = this;
        // onAdLoaded reads noSpaceText, which is assigned only here, so it depends on onResume
        // having run first.
        this.noSpaceText = (TextView) findViewById(R.id.txtNoSpace);
        this.adBannerLayout = (LinearLayout) findViewById(R.id.llAdBanner);
        // If a banner is already loaded, adView is replaced by pendingAdView and moved into this
        // screen's banner layout.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null) {
                // A view can have only one parent, so the old container is emptied before addView,
                // which would otherwise throw.
                PlaybackState.adContainer.removeAllViews();
            }
            PlaybackState.adView = PlaybackState.pendingAdView;
            this.adBannerLayout.removeAllViews();
            this.adBannerLayout.addView(PlaybackState.adView);
            PlaybackState.adContainer = this.adBannerLayout;
            this.noSpaceText.setVisibility(View.GONE);
        }
        // A new ad load is requested on every resume, whether or not a banner was just attached.
        PlaybackState.loadAd();
    }

    @Override
    public void onAdLoaded(AdView _bannerAd) {
        // The banner is attached only while the no-space text still shows. After it is hidden,
        // further calls do nothing.
        if (this.noSpaceText.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            // The banner attached is PlaybackState.pendingAdView, not the parameter.
            AdView bannerAd = PlaybackState.pendingAdView;
            this.adBannerLayout.removeAllViews();
            this.adBannerLayout.addView(bannerAd);
            PlaybackState.adContainer = this.adBannerLayout;
            this.noSpaceText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer instance's registration is left
        // alone.
        if (PlaybackState.adListener == this) {
            PlaybackState.adListener = null;
        }
        // The statics are cleared only if they still hold this instance's pager, so another live
        // instance keeps its values.
        if (viewPager == findViewById(R.id.pager)) {
            viewPager = null;
            fragmentManager = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a new fragment for each requested page, with a cursor queried at that moment.
     */
    public class SongListPagerAdapter extends FragmentStatePagerAdapter {
        public SongListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            if (pos == 0) {
                // Uses the same query and current album order as the popup's album handlers.
                Cursor tmpCurr = MusicUtils.queryAlbumsByArtist(ArtistSongListActivity.this, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getAlbumSort());
                int queryType = ArtistSongListActivity.currentArtist.trackTotal;
                ArtistSongListActivity context = ArtistSongListActivity.this;
                AlbumFragment frag = new AlbumFragment();
                // Context, query value and cursor go into the fragment's fields, not an arguments
                // bundle.
                frag.appContext = context;
                frag.queryType = queryType;
                // AlbumFragment.albumCursor is static, as the popup handlers show, so this sets
                // the cursor shared with them.
                frag.albumCursor = tmpCurr;
                return frag;
            } else if (pos != 1) {
                return null;
            } else {
                Cursor tmpCurr2 = MusicUtils.queryTracks(ArtistSongListActivity.this, 1, ArtistSongListActivity.currentArtist.trackTotal, ArtistSongListActivity.this.settings.getTrackSort());
                int queryType2 = ArtistSongListActivity.currentArtist.trackTotal;
                ArtistSongListActivity context2 = ArtistSongListActivity.this;
                TrackListFragment frag2 = new TrackListFragment();
                frag2.AppContext = context2;
                frag2.albumId = queryType2;
                // trackCursor is static on TrackListFragment, the same field the track handlers
                // replace.
                frag2.trackCursor = tmpCurr2;
                return frag2;
            }
        }

        @Override
        public int getCount() {
            // Two pages, one per entry in tabTitles.
            return ArtistSongListActivity.this.tabTitles.length;
        }

        // POSITION_NONE: pages are rebuilt whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid for positions 0 and 1 only, matching getCount.
            return ArtistSongListActivity.this.tabTitles[position];
        }

        // Page state is not kept across restores
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
