/*
 * Lets the user pick songs from a list and then either mark them as favourites in the music
 * database or add them to a playlist, depending on the intent that opened the screen. The list is
 * fed by a cursor that holds either all songs, in the stored sort order, or the recently played
 * songs, and a popup switches between the two. The selection lives in selectedIds, shared by the
 * select-all toggle, the row clicks and the row binding. Rows whose albumId is in the static
 * preselectedIds are dimmed and locked as selected. In onResume the screen moves the shared banner
 * ad from PlaybackState into its own layout and registers itself as the ad listener.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.listeners.AddSongClickListener;
import app.listeners.SearchTextWatcher;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;
import app.state.PlaybackState;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;

/**
 * Owns the song cursor, the selection list and the views that the nested SongAdapter reads and
 * updates while it binds and handles clicks.
 */
public class AddSongActivity extends AppCompatActivity implements AdListener {
    /**
     * Held statically and replaced on each onCreate, so it always refers to the adapter of the
     * most recently created instance of this screen.
     */
    public static SongAdapter adapter;
    /**
     * Static and never filled here, so the caller sets it before this screen starts; rows whose
     * albumId it holds are drawn selected at half alpha and ignore taps.
     */
    public static ArrayList<Integer> preselectedIds = new ArrayList<>();
    public Button selectAllButton;
    public PrefsManager settings;
    public TextView songsHeader;
    public TextView titleText;
    /**
     * Ids that the done button acts on; binding adds preselected ids to it, so they are written
     * again with the new picks.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public MusicDbHelper dbHelper;
    public LinearLayout noMusicLayout;
    public Cursor songCursor;
    /** The row count of the whole list of the chosen source (all songs or recent play), search aside. */
    public int sourceCount;
    public RecyclerView songList;
    public TextView noSpaceText;
    public LinearLayout adBannerLayout;

    /**
     * Static accessor that the inner adapter uses to reach this instance's database helper.
     */
    public static MusicDbHelper getDbHelper(AddSongActivity addSongActivity) {
        return addSongActivity.dbHelper;
    }

    /**
     * Flips the select-all state. Deselecting empties the selection. Selecting replaces it with
     * every song of the list shown, all songs or the recently played.
     */
    public final void toggleSelectAll() {
        if (this.selectAllButton.isSelected()) {
            this.selectAllButton.setSelected(false);
            this.titleText.setText("0 Song Selected");
            this.selectedIds.clear();
        } else {
            this.selectAllButton.setSelected(true);
            this.selectedIds.clear();
            this.selectedIds.addAll(MusicUtils.cursorToIds(this.songCursor));
            // Picks the plural label only for more than one, e.g. 5 gives "5 Songs Selected",
            // while 1 or 0 gives "1 Song Selected" or "0 Song Selected".
            if (this.selectedIds.size() > 1) {
                TextView textView = this.titleText;
                StringBuilder sb = new StringBuilder();
                sb.append(this.selectedIds.size());
                sb.append(" Songs Selected");
                textView.setText(sb.toString());
            } else {
                TextView textView2 = this.titleText;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(this.selectedIds.size());
                sb2.append(" Song Selected");
                textView2.setText(sb2.toString());
            }
        }
        // Rebinds every row so that each select button shows the new state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Used after every sort choice; a sort always re-queries the all-songs source, so the header
     * is reset to match and sourceCount is refreshed for the select-all check.
     */
    private void showSortedAllSongs() {
        this.songsHeader.setText("All songs");
        this.sourceCount = this.songCursor.getCount();
        if (this.songCursor.getCount() > 0) {
            this.songList.setVisibility(View.VISIBLE);
            this.noMusicLayout.setVisibility(View.GONE);
        } else {
            this.songList.setVisibility(View.GONE);
            this.noMusicLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(bundle);
        setContentView(R.layout.activity_addsong);
        this.dbHelper = new MusicDbHelper(this);
        this.settings = new PrefsManager(this);
        // The screen queries its own all-songs cursor: changeCursor closes the cursor it replaces,
        // and the shared MyApplication.allSongsCursor must stay open for the Tracks tab.
        this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
        // Recorded before any search runs, so that row clicks can compare the selection size
        // against the full source.
        this.sourceCount = this.songCursor.getCount();
        this.songList = (RecyclerView) findViewById(R.id.listSongs);
        this.noMusicLayout = (LinearLayout) findViewById(R.id.llNomusic);
        // Shows the list or the empty-music placeholder, never both.
        if (this.songCursor.getCount() > 0) {
            this.songList.setVisibility(View.VISIBLE);
            this.noMusicLayout.setVisibility(View.GONE);
        } else {
            this.songList.setVisibility(View.GONE);
            this.noMusicLayout.setVisibility(View.VISIBLE);
        }
        // Vertical orientation, not reversed.
        this.songList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new SongAdapter(this, this.songCursor);
        this.songList.setAdapter(adapter);
        this.songsHeader = (TextView) findViewById(R.id.txtSongs);
        ImageView imageView = (ImageView) findViewById(R.id.imgBack);
        ImageView imageView2 = (ImageView) findViewById(R.id.imgDone);
        ImageView imageView3 = (ImageView) findViewById(R.id.imgSort);
        ((EditText) findViewById(R.id.edittext)).addTextChangedListener(new SearchTextWatcher(this));
        this.selectAllButton = (Button) findViewById(R.id.btnSelectAll);
        this.titleText = (TextView) findViewById(R.id.txt_title);
        // The first title counts only the preselected ids, because selectedIds is still empty
        // until rows are bound.
        if (preselectedIds.size() > 1) {
            TextView textView = this.titleText;
            StringBuilder sb = new StringBuilder();
            sb.append(preselectedIds.size());
            sb.append(" Songs Selected");
            textView.setText(sb.toString());
        } else {
            TextView textView2 = this.titleText;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(preselectedIds.size());
            sb2.append(" Song Selected");
            textView2.setText(sb2.toString());
        }
        TextView textView3 = (TextView) findViewById(R.id.txtAll);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llAllsongs);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.llsongs);
        imageView.setOnClickListener(view -> {
            finish();
        });
        // Done button: with an empty selection it only shows a toast and the screen stays open;
        // otherwise it writes the selection and finishes.
        imageView2.setOnClickListener(view -> {
            if (this.selectedIds.size() > 0) {
                // The isFromFav extra chooses the favourites path; if it is missing, the extra
                // defaults to false and the playlist path is used.
                if (getIntent().getBooleanExtra("isFromFav",false))
                {
                    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                    // One update per selected id sets music_is_favourite to 1 on the tbl_music row
                    // whose _id matches; an id with no such row changes nothing.
                    for (int i=0;i<this.selectedIds.size();i++)
                    {
                        Log.e("sdadshdjahsda", " --> " + this.selectedIds.get(i));
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("music_is_favourite",1);
                        db.update("tbl_music", contentValues, "_id= ?",new String[] {String.valueOf(this.selectedIds.get(i))});
                    }
                }
                else {
                    MusicDbHelper musicDbHelper = this.dbHelper;
                    ArrayList<Integer> integerList = this.selectedIds;
                    // The target playlist comes from the "id" extra and falls back to 1 when the
                    // extra is absent.
                    int intExtra = getIntent().getIntExtra("id", 1);
                    musicDbHelper.addSongIdsToPlaylist(integerList, intExtra);
                }
                finish();
                return;
            }
            Toast.makeText(this, "Please select songs first.", Toast.LENGTH_SHORT).show();
        });
        // The button, the whole select-all row and its label all run the same toggle.
        this.selectAllButton.setOnClickListener(view -> {
            toggleSelectAll();
        });
        linearLayout.setOnClickListener(view -> {
            toggleSelectAll();
        });
        textView3.setOnClickListener(v -> {
            toggleSelectAll();
        });
        // Source picker: inflates a popup under the songs header that switches the list between
        // all songs and recently played.
        linearLayout2.setOnClickListener(view -> {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            View inflate = layoutInflater.inflate(R.layout.item_allsongs, null);
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // A popup that wraps its content in both directions and is focusable.
            PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
            popupWindow.setElevation(20.0f);
            Rect viewRect = MusicUtils.getViewRect(linearLayout2);
            popupWindow.showAtLocation(linearLayout2, Gravity.TOP | Gravity.LEFT, viewRect.left, viewRect.bottom);
            popupWindow.showAsDropDown(linearLayout2, 0, 5);
            TextView textView = (TextView) inflate.findViewById(R.id.txtAllSongs);
            TextView textView2 = (TextView) inflate.findViewById(R.id.txtRecentPlay);
            // Re-queries all songs with the stored selection and sort; changeCursor takes over and
            // closes the previous cursor, and sourceCount follows the new list.
            textView.setOnClickListener(v -> {
                this.songsHeader.setText("All songs");
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                this.sourceCount = this.songCursor.getCount();
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                if (this.songCursor.getCount() > 0) {
                    this.songList.setVisibility(View.VISIBLE);
                    this.noMusicLayout.setVisibility(View.GONE);
                } else {
                    this.songList.setVisibility(View.GONE);
                    this.noMusicLayout.setVisibility(View.VISIBLE);
                }
                popupWindow.dismiss();
            });
            // Switches to the recently played list, capped by the limit stored in the preferences.
            textView2.setOnClickListener(v -> {
                this.songsHeader.setText("Recent play");
                // This cursor comes from the app database rather than the media query, and it
                // replaces songCursor, so toggleSelectAll then selects from this list.
                this.songCursor = this.dbHelper.getRecentlyPlayedCursor(this.settings.getRecentPlayedSongLimit());
                this.sourceCount = this.songCursor.getCount();
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                if (this.songCursor.getCount() > 0) {
                    this.songList.setVisibility(View.VISIBLE);
                    this.noMusicLayout.setVisibility(View.GONE);
                } else {
                    this.songList.setVisibility(View.GONE);
                    this.noMusicLayout.setVisibility(View.VISIBLE);
                }
                popupWindow.dismiss();
            });
        });
        // Sort menu: each choice stores a sort string under trackSortArgKey and rebuilds the
        // all-songs cursor from it, even if Recent play was showing.
        imageView3.setOnClickListener(view -> {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            View inflate = layoutInflater.inflate(R.layout.item_sort, null);
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
            popupWindow.setElevation(20.0f);
            Rect viewRect = MusicUtils.getViewRect(imageView3);
            popupWindow.showAtLocation(imageView3, Gravity.TOP | Gravity.LEFT, viewRect.left, viewRect.bottom);
            popupWindow.showAsDropDown(imageView3, 0, 5);
            TextView textView = (TextView) inflate.findViewById(R.id.txtAsc);
            TextView textView2 = (TextView) inflate.findViewById(R.id.txtDesc);
            TextView yearText = (TextView) inflate.findViewById(R.id.txtYear);
            TextView textView4 = (TextView) inflate.findViewById(R.id.txtArtist);
            TextView textView5 = (TextView) inflate.findViewById(R.id.txtAlbum);
            TextView textView6 = (TextView) inflate.findViewById(R.id.txtFolder);
            TextView textView7 = (TextView) inflate.findViewById(R.id.txtDateAdded);
            TextView textView8 = (TextView) inflate.findViewById(R.id.txtReverse);
            textView.setOnClickListener(v -> {
                // The new sort is committed before the re-query, so getTrackSort on the next line
                // reads it back.
                this.settings.editor.putString(this.settings.trackSortArgKey, "title ASC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                // Runs after changeCursor so that sourceCount and the empty-list check read the
                // new cursor.
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            textView2.setOnClickListener(v -> {
                this.settings.editor.putString(this.settings.trackSortArgKey, "title DESC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            yearText.setOnClickListener(v -> {
                this.settings.editor.putString(this.settings.trackSortArgKey, "year DESC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            textView4.setOnClickListener(v -> {
                this.settings.editor.putString(this.settings.trackSortArgKey, "artist ASC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            textView5.setOnClickListener(v -> {
                this.settings.editor.putString(this.settings.trackSortArgKey, "album ASC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            textView6.setOnClickListener(v -> {
                this.settings.editor.putString(this.settings.trackSortArgKey, "_data ASC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            textView7.setOnClickListener(v -> {
                this.settings.editor.putString(this.settings.trackSortArgKey, "date_added ASC ").commit();
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
            // Reverse flips the direction of the stored sort, e.g. "artist ASC " becomes "artist
            // DESC ", and "year DESC " becomes "year ASC ".
            textView8.setOnClickListener(v -> {
                String sort = this.settings.getTrackSort();
                PrefsManager prefsManager = this.settings;
                // The check looks for "ASC" first; "DESC" does not contain it, so a descending
                // sort falls through to the second branch.
                if (sort.contains("ASC")) {
                    prefsManager.setTrackSort(sort.replace("ASC", "DESC"));
                } else {
                    prefsManager.setTrackSort(sort.replace("DESC", "ASC"));
                }
                this.songCursor = MusicUtils.queryTracksWhere(this, this.settings.getTrackSelection(), this.settings.getTrackSort());
                adapter.changeCursor(this.songCursor);
                adapter.notifyDataSetChanged();
                showSortedAllSongs();
                popupWindow.dismiss();
            });
        });
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // The ad is moved in only while the no-space placeholder is showing.
        if (this.noSpaceText.getVisibility() == View.VISIBLE) {
            // The ad view is first detached from whatever layout held it before, because a view
            // that still has a parent cannot be added to another one.
            ViewGroup viewGroup = PlaybackState.adContainer;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            AdView adView2 = PlaybackState.pendingAdView;
            this.adBannerLayout.removeAllViews();
            this.adBannerLayout.addView(adView2);
            PlaybackState.adContainer = this.adBannerLayout;
            this.noSpaceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here makes this screen receive onAdLoaded while it is in front; that
        // callback uses noSpaceText and adBannerLayout, which are looked up just below.
        PlaybackState.adListener = this;
        this.noSpaceText = (TextView) findViewById(R.id.txtNoSpace);
        this.adBannerLayout = (LinearLayout) findViewById(R.id.llAdBanner);
        // When an ad is already loaded, the pending view becomes the active one and is moved into
        // this screen's banner, which then becomes the recorded container.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            ViewGroup viewGroup = PlaybackState.adContainer;
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            AdView activeAd = PlaybackState.pendingAdView;
            PlaybackState.adView = activeAd;
            this.adBannerLayout.removeAllViews();
            this.adBannerLayout.addView(PlaybackState.adView);
            PlaybackState.adContainer = this.adBannerLayout;
            this.noSpaceText.setVisibility(View.GONE);
        }
        // A load is requested on every resume, whether or not an ad was just placed.
        PlaybackState.loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes whichever cursor is current at teardown: the first query, a re-sorted one or the
        // recent-play one.
        this.songCursor.close();
    }


    /**
     * Binds each cursor row to a song item with a select button, and keeps the activity's
     * selection list and title in step with the taps.
     */
    public class SongAdapter extends CursorRecyclerAdapter {
        /**
         * Holds the views of one song row; the more button is hidden in this screen and the select
         * button is shown instead.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public Button selectButton;
            public ImageView defaultImage;
            public CircleImageView albumArt;
            public ImageView moreButton;
            public LottieAnimationView lottieAnim;
            public TextView titleText;
            public TextView durationText;

            public SongViewHolder(View view) {
                super(view);
                this.selectButton = (Button) view.findViewById(R.id.btnSelect);
                this.defaultImage = (ImageView) view.findViewById(R.id.imgDefault);
                this.albumArt = (CircleImageView) view.findViewById(R.id.imgAlbumArt);
                this.moreButton = (ImageView) view.findViewById(R.id.imgMore);
                this.lottieAnim = (LottieAnimationView) view.findViewById(R.id.lottieAnim);
                this.titleText = (TextView) view.findViewById(R.id.txtName);
                this.durationText = (TextView) view.findViewById(R.id.txtDurationAndArtist);
            }
        }

        /**
         * Passes the context and the starting cursor to CursorRecyclerAdapter, which supplies the
         * cursor to onBindViewHolder.
         */
        public SongAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates against the parent without attaching it, so that RecyclerView can add the
            // view itself.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tracks, viewGroup, false);
            return new SongViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int i) {
            SongViewHolder songViewHolder = (SongViewHolder) viewHolder;
            // The song's _id from the current row is the key for both the database lookup and the
            // genresById cache.
            int songId = cursor.getInt(cursor.getColumnIndex("_id"));
            SongInfo songById = AddSongActivity.getDbHelper(AddSongActivity.this).getSongById(songId);
            // A song found in the database is cached only once; later binds leave the existing
            // cache entry as it is.
            if (!MyApplication.genresById.containsKey(songId) && songById != null) {
                MyApplication.genresById.put(songId, songById);
            }
            // Songs missing from the database (or stored without a title) are rebuilt from the cursor and cached
            if (songById == null || songById.artistName == null) {
                SongInfo cursorToSong = MusicUtils.cursorToSong(cursor, AddSongActivity.this);
                AddSongActivity.getDbHelper(AddSongActivity.this).insertSongIfAbsent(cursorToSong);
                MyApplication.genresById.put(songId, cursorToSong);
                songById = cursorToSong;
            }
            // Every visibility is reset on each bind because holders are recycled, and a row could
            // otherwise keep the animation of a song bound earlier.
            songViewHolder.moreButton.setVisibility(View.GONE);
            songViewHolder.selectButton.setVisibility(View.VISIBLE);
            songViewHolder.lottieAnim.setVisibility(View.GONE);
            SongInfo songInfo = PlaybackState.currentSong;
            // The playing animation appears on the row whose albumId equals that of
            // PlaybackState.currentSong, and it runs or pauses to match the player.
            if (songInfo != null && songById.albumId == songInfo.albumId) {
                songViewHolder.lottieAnim.setAnimation(MusicUtils.getPlayThemeJson(AddSongActivity.this.settings));
                songViewHolder.lottieAnim.setVisibility(View.VISIBLE);
                if (PlayerController.getInstance().isPlaying()) {
                    songViewHolder.lottieAnim.playAnimation();
                } else {
                    songViewHolder.lottieAnim.pauseAnimation();
                }
                // MainActivity keeps a reference to the last bound matching animation view.
                MainActivity.playAnimation = songViewHolder.lottieAnim;
            }
            // The title and subtitle views take artistName and albumName, and the art lookup uses
            // mimeType, as those fields stand in SongInfo.
            songViewHolder.titleText.setText(songById.artistName);
            songViewHolder.durationText.setText(songById.albumName);
            Bitmap bitmap = MusicUtils.loadBitmap((Context) AddSongActivity.this, songById.mimeType);
            // With no bitmap, the default image is shown in place of the round album art.
            if (bitmap == null) {
                songViewHolder.defaultImage.setVisibility(View.VISIBLE);
                songViewHolder.albumArt.setVisibility(View.GONE);
            } else {
                songViewHolder.albumArt.setVisibility(View.VISIBLE);
                songViewHolder.albumArt.setImageBitmap(bitmap);
                songViewHolder.defaultImage.setVisibility(View.GONE);
            }
            // Preselected rows are drawn at half alpha; all others are drawn at full alpha,
            // because a recycled holder may still carry the dimmed alpha.
            if (AddSongActivity.preselectedIds.contains(songById.albumId)) {
                songViewHolder.selectButton.setAlpha(0.5f);
            } else {
                songViewHolder.selectButton.setAlpha(1.0f);
            }
            // A preselected or already picked row is shown as selected, and its albumId is added
            // to selectedIds at most once.
            if (AddSongActivity.preselectedIds.contains(songById.albumId) || AddSongActivity.this.selectedIds.contains(songById.albumId)) {
                songViewHolder.selectButton.setSelected(true);
                if (!AddSongActivity.this.selectedIds.contains(songById.albumId)) {
                    AddSongActivity.this.selectedIds.add(songById.albumId);
                }
            } else if (AddSongActivity.this.selectAllButton.isSelected()) {
                songViewHolder.selectButton.setSelected(true);
            } else {
                songViewHolder.selectButton.setSelected(false);
            }
            // A final copy is needed because songById can be reassigned above, so the click lambda
            // cannot capture it directly.
            SongInfo finalSongById = songById;
            songViewHolder.itemView.setOnClickListener(view -> {
                // Taps on preselected rows do nothing, which keeps them locked in the selection.
                if (!AddSongActivity.preselectedIds.contains(finalSongById.albumId)) {
                    if (songViewHolder.selectButton.isSelected()) {
                        songViewHolder.selectButton.setSelected(false);
                        // Removes by value through Integer.valueOf; a plain int argument would
                        // call remove(int index) and delete by position instead.
                        AddSongActivity.this.selectedIds.remove(Integer.valueOf(finalSongById.albumId));
                    } else {
                        songViewHolder.selectButton.setSelected(true);
                        if (!AddSongActivity.this.selectedIds.contains(finalSongById.albumId)) {
                            AddSongActivity.this.selectedIds.add(finalSongById.albumId);
                        }
                    }
                    // The select-all state compares against the whole list of the chosen source,
                    // not the rows a search leaves shown.
                    if (AddSongActivity.this.selectedIds.size() == AddSongActivity.this.sourceCount) {
                        AddSongActivity.this.selectAllButton.setSelected(true);
                    } else {
                        AddSongActivity.this.selectAllButton.setSelected(false);
                    }
                    // Same label rule as the select-all toggle: the plural form is used only above
                    // one.
                    if (AddSongActivity.this.selectedIds.size() > 1) {
                        AddSongActivity.this.titleText.setText(AddSongActivity.this.selectedIds.size() + " Songs Selected");
                        return;
                    }
                    AddSongActivity.this.titleText.setText(AddSongActivity.this.selectedIds.size() + " Song Selected");
                }
            });
            // A tap on the select button itself goes to AddSongClickListener with this holder, not
            // to the row handler above.
            songViewHolder.selectButton.setOnClickListener(new AddSongClickListener(songViewHolder));
        }
    }
}
