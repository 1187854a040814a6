/*
 * Lets the user choose where songs picked on another screen should go: the favourites list or one
 * of the stored playlists. The launching intent's "type", "pos" and "id" extras say where those
 * songs come from. onCreate loads the playlists from MusicDbHelper and, for type 5, reads the
 * folder's tracks into the shared SongGroup first. It then wires the create-playlist dialog, the
 * favourites row and the playlist list. Tapping favourites or a playlist row reads the songs by
 * type, writes them through dbHelper, shows a toast and closes the screen. onResume and onAdLoaded
 * move the shared banner AdView from PlaybackState into this screen's container.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.IntegerListTypeTwo;
import app.core.MusicDbHelper;
import app.util.AdListener;
import app.util.MusicUtils;
import app.model.LibraryItem;
import app.model.SongGroup;
import app.model.SongInfo;
import app.prefs.PrefsManager;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AdListener so that PlaybackState can call onAdLoaded while this screen is registered
 * as its listener in onResume.
 */
public class AddsongToPlaylistActivity extends AppCompatActivity implements AdListener {

    /**
     * Backing list for the adapter, read by position. It is filled from the database once in
     * onCreate and appended to when the dialog creates a playlist; it is not reloaded on resume.
     */
    public ArrayList<LibraryItem> playlists = new ArrayList<>();

    /**
     * Assigned at the end of onCreate; the create dialog's listener uses it, and that listener can
     * only run after onCreate has finished.
     */
    public PlaylistAdapter adapter;
    /**
     * Like txtBanner, this is looked up in onResume rather than onCreate, so onAdLoaded depends on
     * onResume having run first.
     */
    public LinearLayout llBanner;

    public MusicDbHelper dbHelper;

    public TextView txtBanner;

    public PrefsManager prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsong_toplaylist);

        prefs = new PrefsManager(this);
        dbHelper = new MusicDbHelper(this);

        playlists.addAll(dbHelper.getAllPlaylists());
        // A folder's songs (type 5, pos is its place in MyApplication.playlists) are read here,
        // since nothing else fills SongGroup.songs; each is copied into tbl_music for the lists.
        if (getIntent().getIntExtra("type", 1) == 5) {
            // The folder is taken from the shared list at "pos", which defaults to 1. Its artist
            // field is passed as the folder's path.
            SongGroup folder = MyApplication.playlists.get(getIntent().getIntExtra("pos", 1));
            Cursor folderCursor = MusicUtils.queryTracksInFolder(this, new File(folder.artist), prefs.getTrackSort());
            // Clearing first keeps a second visit from adding the folder's songs to the shared
            // group twice.
            folder.songs.clear();
            while (folderCursor.moveToNext()) {
                folder.songs.add(MusicUtils.cursorToSong(folderCursor, this));
                // The song just read is the list's last element, and that is the one stored.
                dbHelper.insertSongIfAbsent(folder.songs.get(folder.songs.size() - 1));
            }
            folderCursor.close();
        }

        RecyclerView rvPlaylists = findViewById(R.id.listPlaylists);
        ImageView imgBack = findViewById(R.id.imgBack);
        ImageView imgCreateNew = findViewById(R.id.imgCreateNew);

        imgCreateNew.setOnClickListener(v -> {
            Dialog dialog = new Dialog(AddsongToPlaylistActivity.this);
            dialog.setContentView(R.layout.dialog_add_playlist);
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            TextView txtCreate = dialog.findViewById(R.id.txtcreate);
            EditText editText = dialog.findViewById(R.id.txtPlaylistname);
            // The default name comes from the count, not from the existing names: with 3 playlists
            // it is "New list 4".
            editText.setText("New list " + (playlists.size() + 1));
            editText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Forces the keyboard open for the focused field; both the cancel and the create paths
            // hide it again using the field's window token.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

            txtCancel.setOnClickListener(v1 -> {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            });

            txtCreate.setOnClickListener(v12 -> {
                // Only a zero-length name is refused; a name made only of spaces passes this
                // check.
                if(editText.getText().length() > 0) {
                    LibraryItem item = new LibraryItem();
                    item.imagePath = null;
                    item.subtitle = null;
                    item.title = editText.getText().toString();
                    // An empty id list and a null image make the new row show "0 song" and the
                    // default picture.
                    item.trackIds = new ArrayList<>();

                    dbHelper.insertPlaylistIfAbsent(item);
                    // The id is read back by name, so a name already taken points at that
                    // playlist.
                    item.id = dbHelper.getPlaylistId(item.title);
                    playlists.add(item);
                    // The item was appended last, so its index is size - 1; for example, the
                    // fourth playlist goes in at index 3.
                    adapter.notifyItemInserted(playlists.size() - 1);
                    adapter.notifyItemRangeChanged(playlists.size() - 1, playlists.size());

                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.dismiss();
                } else {
                    Toast.makeText(this, "Playlist name cannot be empty", Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();

        });


        TextView txtFavCount = findViewById(R.id.txtFavCount);
        LinearLayout llFav = findViewById(R.id.llFav);
        llFav.setOnClickListener(v ->
        {
            ArrayList<SongInfo> songsInfo = new ArrayList<>();
            // "type" tells where the songs come from; "pos" and "id" select them
            int fromwhere = AddsongToPlaylistActivity.this.getIntent().getIntExtra("type", 1);
            int pos = getIntent().getIntExtra("pos", 1);
            Cursor mCursor = null;

            // Each source type is handled as follows. 1 reads one song from the database by "id".
            // 2, 3 and 4 query MediaStore with kinds 2, 1 and 3 and that "id". 5 uses the folder
            // songs loaded in onCreate. 6 uses a row of the shared songs cursor. 7 runs a
            // background task. 8 uses the other screen's selected songs.
            if (fromwhere == 1) {
                int id = AddsongToPlaylistActivity.this.getIntent().getIntExtra("id", 0);
                mCursor = dbHelper.getSongCursor(id);
                dbHelper.addCursorToFavourites(this, mCursor);

            } else if (fromwhere == 3) {
                int id = AddsongToPlaylistActivity.this.getIntent().getIntExtra("id", 0);
                mCursor = MusicUtils.queryTracks(this, 1, id, prefs.getTrackSort());
                dbHelper.addCursorToFavourites(this, mCursor);
            } else if (fromwhere == 2) {
                int id = getIntent().getIntExtra("id", 0);
                mCursor = MusicUtils.queryTracks(this, 2, id, prefs.getTrackSort());
                dbHelper.addCursorToFavourites(this, mCursor);
            } else if (fromwhere == 4) {
                int id = AddsongToPlaylistActivity.this.getIntent().getIntExtra("id", 0);
                mCursor = MusicUtils.queryTracks(this, 3, id, prefs.getTrackSort());
                dbHelper.addCursorToFavourites(this, mCursor);
            } else if (fromwhere == 5) {
                // Depends on the folder load in onCreate, which is the only place these songs are
                // filled.
                songsInfo.addAll(MyApplication.playlists.get(pos).songs);
                dbHelper.addSongsToFavourites(songsInfo);
            } else if (fromwhere == 6) {
                // Moves the shared cursor to "pos" and marks only that row's MediaStore _ID as a
                // favourite.
                MyApplication.songsCursor.moveToPosition(pos);
                dbHelper.setFavourite(MyApplication.songsCursor.getInt(MyApplication.songsCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            } else if (fromwhere == 7) {
                // execute returns at once, so the toast and finish below do not wait for the task
                // to end.
                MyApplication.AddTask task = new MyApplication.AddTask();
                task.execute();
            } else if (fromwhere == 8) {
                songsInfo.addAll(SelectOptionPlaylistSongsListActivity.selectedSongs);
                dbHelper.addSongsToFavourites(songsInfo);
            }
            // Shown for every type, including one that matches no branch and writes nothing.
            Toast.makeText(this, "succeed", Toast.LENGTH_SHORT).show();
            finish();
        });


        // 0 or 1 gives " song" and larger counts give " songs"; for example, 1 shows "1 song" and
        // 5 shows "5 songs".
        int favCount = dbHelper.countFavourites();
        String suffix = " song";
        if (favCount > 1)
            suffix = " songs";
        txtFavCount.setText(favCount + suffix);

        imgBack.setOnClickListener(v -> finish());
        rvPlaylists.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PlaylistAdapter();
        rvPlaylists.setAdapter(adapter);
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // The swap happens only while the placeholder text is showing, meaning no banner has been
        // placed here yet; once it is GONE, later loads are ignored.
        if (txtBanner.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                // The AdView must leave its previous container first, because a View can have only
                // one parent and adding a parented view throws.
                PlaybackState.adContainer.removeAllViews();
            }
            AdView nxtAd = PlaybackState.pendingAdView;
            llBanner.removeAllViews();
            llBanner.addView(nxtAd);
            // Recorded so that the next screen can detach the banner from here.
            PlaybackState.adContainer = llBanner;
            txtBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so that ad callbacks reach the screen now in front.
        PlaybackState.adListener = this;
        txtBanner = findViewById(R.id.txtNoSpace);
        llBanner = findViewById(R.id.llAdBanner);
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null)
                PlaybackState.adContainer.removeAllViews();
            // The pending AdView replaces the current one before it is attached to this screen's
            // container.
            PlaybackState.adView = PlaybackState.pendingAdView;

            llBanner.removeAllViews();
            llBanner.addView(PlaybackState.adView);
            PlaybackState.adContainer = llBanner;
            txtBanner.setVisibility(View.GONE);
        }
        // Asks for a fresh ad each time; the result arrives through onAdLoaded.
        PlaybackState.loadAd();
    }

    /**
     * Lists the playlists as targets; it has no view types of its own and takes its data straight
     * from the activity's playlists list.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return playlists.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PlaylistViewHolder PlaylistViewHolder = (PlaylistViewHolder) holder;
            LibraryItem item = playlists.get(position);

            PlaylistViewHolder.nameText.setText(item.title);
            // The per-row menu is hidden because this screen only picks a target.
            PlaylistViewHolder.moreButton.setVisibility(View.GONE);
            // Follows the same singular and plural rule as the favourites count.
            if (item.trackIds.size() > 1) {
                PlaylistViewHolder.songCountText.setText(item.trackIds.size() + " songs");
            } else {
                PlaylistViewHolder.songCountText.setText(item.trackIds.size() + " song");
            }

            // A null imagePath shows the placeholder; otherwise the bitmap is loaded again on each
            // bind.
            if (item.imagePath == null) {
                PlaylistViewHolder.defaultImage.setVisibility(View.VISIBLE);
                PlaylistViewHolder.albumArt.setVisibility(View.GONE);
            } else {
                PlaylistViewHolder.defaultImage.setVisibility(View.GONE);
                PlaylistViewHolder.albumArt.setVisibility(View.VISIBLE);

                Bitmap bitmap = MusicUtils.loadBitmap(AddsongToPlaylistActivity.this, item.imagePath);
                PlaylistViewHolder.albumArt.setImageBitmap(bitmap);
            }

            // Uses the same type dispatch as the favourites row, but writes into this row's
            // playlist, item.id.
            PlaylistViewHolder.itemView.setOnClickListener(v -> {
                ArrayList<SongInfo> songsInfo = new ArrayList<>();
                int fromwhere = AddsongToPlaylistActivity.this.getIntent().getIntExtra("type", 1);
                int pos = getIntent().getIntExtra("pos", 1);

                Cursor mCursor;
                if (fromwhere == 1) {
                    int id = AddsongToPlaylistActivity.this.getIntent().getIntExtra("id", 0);
                    mCursor = dbHelper.getSongCursor(id);
                    dbHelper.addCursorToPlaylist(AddsongToPlaylistActivity.this, mCursor, item.id);

                } else if (fromwhere == 3) {
                    int id = AddsongToPlaylistActivity.this.getIntent().getIntExtra("id", 0);
                    mCursor = MusicUtils.queryTracks(AddsongToPlaylistActivity.this, 1, id, prefs.getTrackSort());
                    dbHelper.addCursorToPlaylist(AddsongToPlaylistActivity.this, mCursor, item.id);
                } else if (fromwhere == 2) {
                    int id = getIntent().getIntExtra("id", 0);
                    mCursor = MusicUtils.queryTracks(AddsongToPlaylistActivity.this, 2, id, prefs.getTrackSort());
                    dbHelper.addCursorToPlaylist(AddsongToPlaylistActivity.this, mCursor, item.id);
                } else if (fromwhere == 4) {
                    int id = AddsongToPlaylistActivity.this.getIntent().getIntExtra("id", 0);
                    mCursor = MusicUtils.queryTracks(AddsongToPlaylistActivity.this, 3, id, prefs.getTrackSort());
                    dbHelper.addCursorToPlaylist(AddsongToPlaylistActivity.this, mCursor, item.id);
                } else if (fromwhere == 5) {
                    songsInfo.addAll(MyApplication.playlists.get(pos).songs);
                    // merge the songs' ids into the playlist's stored JSON id list
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    Cursor c = db.rawQuery("SELECT * FROM tbl_playlist WHERE playlist_id = " + item.id, null);
                    String preAddedIds = "";
                    // When several rows match, the last value wins; when none match, preAddedIds
                    // stays empty and the list starts new.
                    if (c.moveToFirst()) {
                        do {
                            preAddedIds = c.getString(c.getColumnIndex("playlist_songIds"));
                        } while (c.moveToNext());
                    }
                    c.close();
                    List<Integer> playlistSongIds;
                    if (preAddedIds.equalsIgnoreCase("")) {
                        playlistSongIds = new ArrayList<>();
                    } else {
                        Gson gson = new Gson();
                        // The stored JSON is parsed into a list of integers using the type
                        // provided by IntegerListTypeTwo.
                        playlistSongIds = gson.fromJson(preAddedIds, new IntegerListTypeTwo(dbHelper).getType());
                    }

                    // Adds each song's albumId unless it is already there. For example, a stored
                    // [4,7] with songs carrying 7 and 9 becomes [4,7,9].
                    for (int i = 0; i < songsInfo.size(); i++) {
                        if (!playlistSongIds.contains((songsInfo).get(i).albumId))
                            playlistSongIds.add((songsInfo).get(i).albumId);
                    }
                    Gson gson = new Gson();
                    String playlistNewSongIdsJson = gson.toJson(playlistSongIds);

                    Log.e("Asdasdasdsa", " [====final songs ids " + playlistNewSongIdsJson);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("playlist_songIds", playlistNewSongIdsJson);
                    // Writes the merged JSON back to the one playlist row, passing the id as a
                    // bound argument.
                    db.update("tbl_playlist", contentValues, "playlist_id= ?", new String[]{String.valueOf(item.id)});
                } else if (fromwhere == 6) {
                    MyApplication.songsCursor.moveToPosition(pos);
                    // The single id is wrapped in a list so it can use the same
                    // addSongIdsToPlaylist call as type 8.
                    ArrayList<Integer> ids = new ArrayList<>();
                    ids.add(MyApplication.songsCursor.getInt(MyApplication.songsCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    dbHelper.addSongIdsToPlaylist(ids, item.id);
                } else if (fromwhere == 7) {
                    // The task is given the chosen playlist's id and runs in the background, so
                    // the screen closes before it finishes.
                    MyApplication.AddToPlaylistTask task = new MyApplication.AddToPlaylistTask(item.id);
                    task.execute();
                } else if (fromwhere == 8) {
                    // Uses the id list held statically by SelectOptionPlaylistSongsListActivity.
                    dbHelper.addSongIdsToPlaylist(SelectOptionPlaylistSongsListActivity.selectedSongIds, item.id);
                }
                Toast.makeText(AddsongToPlaylistActivity.this, "succeed", Toast.LENGTH_SHORT).show();
                // Closing returns to the screen that launched this one once the write or task
                // start is done.
                finish();
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, since RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
            return new PlaylistViewHolder(v);
        }

        /**
         * Looks up each row's five views once, so binding only sets their values.
         */
        public class PlaylistViewHolder extends RecyclerView.ViewHolder {

            public ImageView defaultImage;
            public ImageView albumArt;
            public ImageView moreButton;
            public TextView nameText;
            public TextView songCountText;

            public PlaylistViewHolder(View itemView) {
                super(itemView);
                defaultImage = itemView.findViewById(R.id.imgDefault);
                albumArt = itemView.findViewById(R.id.imgAlbumArt);
                moreButton = itemView.findViewById(R.id.imgMore);
                nameText = itemView.findViewById(R.id.txtName);
                songCountText = itemView.findViewById(R.id.txtSongCount);
            }
        }
    }
}
