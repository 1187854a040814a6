/*
 * Lists lyrics files and lets the user bind one to the current song. The list starts empty, and a
 * popup either clears it or runs a background scan of external storage that fills lyricFiles,
 * which LyricsAdapter renders. Tapping a row saves that file under the current song's albumId in
 * the same PrefsManager map LocalFoldersForLrcActivity writes. The folder icon opens that activity
 * for browsing by hand. onResume moves the shared banner ad into this screen.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import app.listeners.LyricsFileFilter;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.MusicUtils;

import com.google.gson.Gson;
import de.hdodenhof.circleimageview.CircleImageView;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalLyricsActivity extends AppCompatActivity implements AdListener {
    public RecyclerView songList;
    /**
     * lyricFiles is what the adapter shows. allLyricFiles is a separate copy of the last full
     * scan, so clearing or changing lyricFiles leaves it intact.
     */
    public ArrayList<File> lyricFiles = new ArrayList<>(), allLyricFiles = new ArrayList<>();
    public LocalLyricsActivity.LyricsAdapter lyricsAdapter;
    public LinearLayout emptyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(MusicUtils.getThemeResource(this));
        setContentView(R.layout.activity_local_lyrics);
        songList = findViewById(R.id.listSongs);
        emptyLayout = (LinearLayout) findViewById(R.id.llNomusic);
        ((TextView) findViewById(R.id.txtNomusic)).setText("No lyrics found");
        ImageView mFolder = (ImageView) findViewById(R.id.imgFolder);
        mFolder.setOnClickListener(view -> startActivity(new Intent(LocalLyricsActivity.this, LocalFoldersForLrcActivity.class)));

        // On a new instance lyricFiles is still empty at this point, so the empty layout is what
        // first shows.
        if (lyricFiles.size() > 0) {
            songList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            songList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearlayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        songList.setLayoutManager(linearlayout);
        lyricsAdapter = new LocalLyricsActivity.LyricsAdapter();
        songList.setAdapter(lyricsAdapter);
        TextView txt_title = findViewById(R.id.txtSongs);
        ImageView mBack = (ImageView) findViewById(R.id.imgBack);
        EditText mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.addTextChangedListener(new LyricsFileFilter(LocalLyricsActivity.this));
        LinearLayout mLlSongs = (LinearLayout) findViewById(R.id.llsongs);
        mBack.setOnClickListener(view -> finish());
        mLlSongs.setOnClickListener(view -> {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.item_allsongs, null);
            // Measuring with 0 for both specs means unspecified width and height, so the popup
            // sizes to its content.
            popupView.measure(0, 0);
            // The last argument makes the popup focusable, so it takes key and touch focus while
            // it is shown.
            PopupWindow popupWidow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWidow.setElevation(20.0F);
            Rect location = MusicUtils.getViewRect(mLlSongs);
            popupWidow.showAtLocation(mLlSongs, Gravity.TOP | Gravity.LEFT, location.left, location.bottom);
            popupWidow.showAsDropDown(mLlSongs, 0, 5);
            TextView mtxtAllSongs = (TextView) popupView.findViewById(R.id.txtAllSongs);
            TextView mtxtRecentSongs = (TextView) popupView.findViewById(R.id.txtRecentPlay);
            // The item_allsongs layout is reused under new labels: the txtAllSongs view becomes
            // Related Lyrics and txtRecentPlay becomes All Lyrics.
            mtxtAllSongs.setText("Related Lyrics");
            mtxtRecentSongs.setText("All Lyrics");

            mtxtAllSongs.setOnClickListener(view1 -> {
                txt_title.setText("Related Lyrics");
                // This option only clears the list, so after it the empty layout is always shown.
                lyricFiles.clear();
                lyricsAdapter.notifyDataSetChanged();
                if (lyricFiles.size() > 0) {
                    songList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    songList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                popupWidow.dismiss();
            });

            mtxtRecentSongs.setOnClickListener(view1 -> {
                // Each tap starts a new scan, so a scan that finishes later overwrites the results
                // of one that finished earlier.
                txt_title.setText("All Lyrics");
                // Fills the list from findLrcFiles over the external storage root. The walk runs
                // in the background, and the list is filled on the UI thread when it ends.
                new AsyncTask<Void, Void, ArrayList<File>>() {
                    @Override
                    protected ArrayList<File> doInBackground(Void... voids) {
                        return MusicUtils.findLrcFiles(Environment.getExternalStorageDirectory());
                    }

                    @Override
                    protected void onPostExecute(ArrayList<File> found) {
                        // found replaces lyricFiles in place, because the adapter reads lyricFiles
                        // on every bind.
                        lyricFiles.clear();
                        lyricFiles.addAll(found);
                        allLyricFiles = new ArrayList<>(lyricFiles);
                        lyricsAdapter.notifyDataSetChanged();
                        if (lyricFiles.size() > 0) {
                            songList.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            songList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }.execute();
                // The popup closes at once, before the scan finishes.
                popupWidow.dismiss();
            });

        });
    }

    /**
     * Reads the activity's lyricFiles directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class LyricsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return lyricFiles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            LocalLyricsActivity.LyricsAdapter.LyricViewHolder holder = (LocalLyricsActivity.LyricsAdapter.LyricViewHolder) viewHolder;
            // Every row shows the same lyrics icon; only the file name differs.
            holder.defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_lrc));
            holder.nameText.setText(lyricFiles.get(position).getName());
            // The position is captured at bind time. The tap saves that file's path under the same
            // currentSong.albumId key as the folder picker, commits synchronously, then closes.
            holder.itemView.setOnClickListener(view -> {
                PrefsManager prefsManager = new PrefsManager(LocalLyricsActivity.this);
                HashMap<Integer, String> mLrcFiles = prefsManager.getLrcFiles();
                // Needs PlaybackState.currentSong to be set; a path already stored for that
                // albumId is replaced.
                mLrcFiles.put(PlaybackState.currentSong.albumId, lyricFiles.get(position).getAbsolutePath());
                String lrcFiles_String = new Gson().toJson(mLrcFiles);
                prefsManager.editor.putString(prefsManager.lrcFilesKey, lrcFiles_String).commit();
                finish();
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflated with the parent for its layout params but not attached, since RecyclerView
            // attaches the row itself.
            return new LocalLyricsActivity.LyricsAdapter.LyricViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tracks, parent, false));
        }

        /**
         * Holds the two views onBindViewHolder fills, looked up once per inflated row.
         */
        public class LyricViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView defaultImage;

            public LyricViewHolder(View itemView) {
                super(itemView);
                Button selectButton = (Button) itemView.findViewById(R.id.btnSelect);
                defaultImage = (ImageView) itemView.findViewById(R.id.imgDefault);
                CircleImageView albumArt = (CircleImageView) itemView.findViewById(R.id.imgAlbumArt);
                ImageView overFlowButton = (ImageView) itemView.findViewById(R.id.imgMore);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                TextView durationAndArtistText = (TextView) itemView.findViewById(R.id.txtDurationAndArtist);
            }
        }
    }

    public TextView noSpaceView;
    public LinearLayout adBanner;

    @Override
    public void onResume() {
        super.onResume();
        // Same banner hand-over as in LocalFoldersForLrcActivity. It detaches from PlaybackState.adContainer before
        // addView, since a view may have only one parent.
        PlaybackState.adListener = LocalLyricsActivity.this;
        // noSpaceView stays visible until a banner is placed here; onAdLoaded uses that to decide
        // whether to place one.
        noSpaceView = (TextView) findViewById(R.id.txtNoSpace);
        adBanner = (LinearLayout) findViewById(R.id.llAdBanner);
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null)
                PlaybackState.adContainer.removeAllViews();

            PlaybackState.adView = PlaybackState.pendingAdView;

            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.adView);

            PlaybackState.adContainer = adBanner;

            noSpaceView.setVisibility(View.GONE);
        }
        // Requested again on every resume, even right after a banner was placed.
        PlaybackState.loadAd();
    }

    /**
     * Places pendingAdView only while noSpaceView is still visible, then hides it, so later loads
     * do not move the banner again.
     */
    @Override
    public void onAdLoaded(AdView ad) {
        if (noSpaceView.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null)
                PlaybackState.adContainer.removeAllViews();

            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.pendingAdView);

            PlaybackState.adContainer = adBanner;

            noSpaceView.setVisibility(View.GONE);
        }
    }
}
