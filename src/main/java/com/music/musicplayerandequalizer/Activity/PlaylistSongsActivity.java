/*
 * Shows the songs of one playlist, read from the database through MusicDbHelper in a chosen sort
 * order, in a RecyclerView driven by the inner PlaylistSongAdapter. The playlist id comes from the
 * launching intent. onCreate builds the cursor, the adapter and the toolbar menus, and onResume
 * queries again with the stored sort and switches between the list and the empty-state layout.
 * Each row's popup menu can queue or play the song, edit its tags, change its artwork, set it as
 * ringtone, share it or remove it from the playlist's stored id list. Results from the
 * write-settings and gallery screens return through onActivityResult, which reads fields the row
 * menu filled before launching them, while static state in MyApplication, PlaybackState and
 * PlayerController links this screen to playback and the shared ad banner.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.listeners.PlaylistDialogDismissListener;
import app.model.SongInfo;
import app.player.PlayerController;
import app.state.PlaybackState;
import app.util.AdListener;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import de.hdodenhof.circleimageview.CircleImageView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements AdListener so PlaybackState can hand it a freshly loaded banner through onAdLoaded;
 * onResume registers this instance as PlaybackState.adListener each time the screen comes forward.
 */
public class PlaylistSongsActivity extends AppCompatActivity implements AdListener {
    public Context context;
    /**
     * Read from the "id" extra in onCreate and defaults to 1 when the extra is absent; every
     * playlist query, the add-songs preselection and the remove handler key on this value.
     */
    public int playlistId;
    public MusicDbHelper dbHelper;
    public TextView titleText;
    /**
     * Looked up in onResume rather than onCreate; onAdLoaded checks whether it is still visible to
     * decide if a banner still has to be placed on this screen.
     */
    public TextView noSpaceText;
    public LinearLayout noMusicLayout;
    public LinearLayout addSongLayout;
    public RecyclerView songsRecycler;
    public ImageView artworkDefaultImage;
    /**
     * Latest result of querySortedSongs for this playlist. It is replaced after every sort choice,
     * removal, artwork change and resume, and a row tap with add-to-queue off hands this same
     * cursor to MyApplication.songsCursor as the play queue.
     */
    public Cursor playlistCursor;
    /**
     * Static, so the adapter of the most recently resumed screen is the one every handler here uses.
     */
    public static PlaylistSongAdapter songsAdapter;
    public LinearLayout adBannerLayout;
    /**
     * Set only when the ringtone option finds write-settings permission missing, so
     * onActivityResult knows which song to apply once the user returns with request code 10023.
     */
    public SongInfo ringtoneSong;
    /**
     * These three fields, together with artworkDefaultImage, are filled by the gallery option just
     * before the picker opens with code 10030, because the picked image comes back later in
     * onActivityResult with no link to the row that asked for it.
     */
    public SongInfo artworkSong;
    public int artworkPosition;
    public ImageView artworkImage;
    /**
     * Last explicit sort choice, a code from 1 to 7, starting at 1. It is passed with the stored
     * sort code to every querySortedSongs call, and a second Reverse uses it to restore the order
     * that was reversed.
     */
    public int sortOrder = 1;

    /**
     * Handles the two screens launched from the row menu: 10023 for write settings and 10030 for
     * the gallery. The outer test lets 10023 through without RESULT_OK when write permission is
     * now granted, so leaving the settings screen with back still applies the ringtone; the
     * gallery result needs RESULT_OK.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Log.e("asdhsdhsjdasd", ": " + "onActivityResult -=== ");
        if (resultCode == RESULT_OK || (reqCode == 10023 && Settings.System.canWrite(this))) {
            // Back from the write-settings screen opened to set a ringtone
            if (reqCode == 10023) {
                MusicUtils.setAsRingtone(PlaylistSongsActivity.this, ringtoneSong);
            } else if (reqCode == 10030) {
                // Back from the gallery picker opened to choose artwork
                if (data != null) {
                    // A one-element array lets the Runnables below, which can only capture
                    // effectively final locals, read the decoded bitmap.
                    final Bitmap[] bitmap = {null};
                    final Uri imageUri = data.getData();
                    // Decodes the picked image with 800 by 800 passed as the target size; when
                    // this yields null, none of the view, file or database updates below take
                    // place.
                    bitmap[0] = MusicUtils.decodeSampledBitmap(this, imageUri, 800, 800);

                    // The row views come from the gallery handler in the adapter; if they were
                    // never set, the picked image is dropped.
                    if (bitmap[0] != null && artworkImage != null && artworkDefaultImage != null) {

                        // Shows the new picture in the row at once and scrolls to it, before the
                        // file is written and the database changes, so the user sees the result
                        // without waiting.
                        MyApplication.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                artworkImage.setVisibility(View.VISIBLE);
                                artworkDefaultImage.setVisibility(View.GONE);
                                artworkImage.setImageBitmap(bitmap[0]);
                                songsAdapter.notifyItemChanged(artworkPosition);
                                songsRecycler.scrollToPosition(artworkPosition);
                            }

                        });
                        ContextWrapper cw = new ContextWrapper(PlaylistSongsActivity.this);
                        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                        // The name carries the current time in milliseconds, so each pick writes a
                        // new file in the app's private imageDir instead of replacing an earlier
                        // artwork file.
                        File mypath = new File(directory, "MI_" + System.currentTimeMillis() + ".jpg");
                        // gn is the same object as artworkSong, so setting its path below is seen
                        // by every holder of that SongInfo, including the cached entry in
                        // genresById.
                        SongInfo gn = artworkSong;

                        // The artwork path goes into mimeType because the row binder loads artwork
                        // from that field through MusicUtils.loadBitmap; the cache entry is keyed
                        // by the song's albumId.
                        gn.mimeType = mypath.getAbsolutePath();
                        MyApplication.genresById.put(gn.albumId, gn);
                        // Writes the bitmap after a 10 ms delay on a Handler tied to the current
                        // thread's looper, then re-queries with the stored sort, swaps the cursor
                        // in, rebinds the artwork row and saves the new path with
                        // updateSongAlbumArt.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(mypath);
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    //Close the FileOutputStream
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                playlistCursor = dbHelper.querySortedSongs(MyApplication.preferences.getPlaylistSongSort(), playlistId, sortOrder);
                                songsAdapter.swapCursor(playlistCursor);
                                songsAdapter.notifyItemChanged(artworkPosition);
                                dbHelper.updateSongAlbumArt(gn);
                            }
                        }, 10);
                        directory.getAbsolutePath();

                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick up its attributes.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_songs);
        context = this;
        dbHelper = new MusicDbHelper(this);
        playlistId = getIntent().getIntExtra("id", 1);

        // The first query uses the stored sort code while sortOrder still holds its starting value
        // of 1.
        playlistCursor = dbHelper.querySortedSongs(MyApplication.preferences.getPlaylistSongSort(), playlistId, sortOrder);

        TextView addSongsText = (TextView) findViewById(R.id.txtAddSongs);
        noMusicLayout = (LinearLayout) findViewById(R.id.llNomusic);
        addSongLayout = (LinearLayout) findViewById(R.id.llAddSong);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(dbHelper.getPlaylist(playlistId).title);
        songsRecycler = (RecyclerView) findViewById(R.id.listSongs);

        ImageView searchView = (ImageView) findViewById(R.id.imgSearch);
        searchView.setOnClickListener(v -> {
            Intent intent = new Intent(PlaylistSongsActivity.this, SearchSongActivity.class);
            startActivity(intent);
        });
        ImageView backView = (ImageView) findViewById(R.id.imgBack);
        ImageView moreView = (ImageView) findViewById(R.id.imgMore);

        // The toolbar's more button opens a small popup with two entries: Select, which opens the
        // multi-select screen for this playlist, and Sort by, which opens a second popup at the
        // same spot.
        moreView.setOnClickListener(view -> {
            final PopupWindow popupWindow;

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);

            View popupView = inflater.inflate(R.layout.item_allsongs, null);
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Creating the PopupWindow
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setElevation(20);

            Rect rect = MusicUtils.getViewRect(moreView);
            popupWindow.showAtLocation(moreView, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
            popupWindow.showAsDropDown(moreView, 0, 5);

            TextView allSong = (TextView) popupView.findViewById(R.id.txtAllSongs);
            TextView recentPlay = (TextView) popupView.findViewById(R.id.txtRecentPlay);
            // The reused item_allsongs layout gets its two labels replaced with Select and Sort
            // by.
            allSong.setText("Select");
            recentPlay.setText("Sort by");
            allSong.setOnClickListener(view1 -> {
                // The playlist id travels as the "id" extra so the selection screen works on this
                // same playlist.
                Intent intent = new Intent(PlaylistSongsActivity.this, SelectOptionPlaylistSongsListActivity.class);
                intent.putExtra("id", playlistId);
                startActivity(intent);
                popupWindow.dismiss();
            });
            recentPlay.setOnClickListener(view77 -> {

                // The first popup is dismissed before the sort popup is shown, so only one menu
                // sits under the more button.
                popupWindow.dismiss();
                LayoutInflater inflater1 = (LayoutInflater)
                        getSystemService(LAYOUT_INFLATER_SERVICE);

                View popupView1 = inflater1.inflate(R.layout.item_sort, null);
                popupView1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                // Creating the PopupWindow
                PopupWindow popupWindow1 = new PopupWindow(popupView1, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                popupWindow1.setElevation(20);
                Rect rect1 = MusicUtils.getViewRect(moreView);
                popupWindow1.showAtLocation(moreView, Gravity.TOP | Gravity.LEFT, rect1.left, rect1.bottom);
                popupWindow1.showAsDropDown(moreView, 0, 5);
                TextView asc = (TextView) popupView1.findViewById(R.id.txtAsc);
                TextView desc = (TextView) popupView1.findViewById(R.id.txtDesc);
                TextView year = (TextView) popupView1.findViewById(R.id.txtYear);
                TextView artisty = (TextView) popupView1.findViewById(R.id.txtArtist);
                TextView album = (TextView) popupView1.findViewById(R.id.txtAlbum);
                TextView folder = (TextView) popupView1.findViewById(R.id.txtFolder);
                TextView dateAdd = (TextView) popupView1.findViewById(R.id.txtDateAdded);
                TextView Revesre = (TextView) popupView1.findViewById(R.id.txtReverse);
                // Each sort entry does the same steps: store a sort string under trackSortArgKey,
                // store its code from 1 to 7 with setPlaylistSongSort, query with that code, swap
                // the cursor in, record the code in sortOrder, refresh all rows and close the
                // popup.
                asc.setOnClickListener(view15 -> {
                    // Code 1 pairs with "title ASC ". The string and the code are saved together
                    // so the Reverse entry, which flips the string from getTrackSort, starts from
                    // the same choice as the code.
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "title ASC ").commit();
                    MyApplication.preferences.setPlaylistSongSort(1);
                    playlistCursor = dbHelper.querySortedSongs(1, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    // sortOrder changes only after the query, so that call still receives the
                    // previous choice in its third argument; the new choice reaches it through the
                    // first argument.
                    sortOrder = 1;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();
                });
                desc.setOnClickListener(view14 -> {
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "title DESC ").commit();
                    MyApplication.preferences.setPlaylistSongSort(2);
                    playlistCursor = dbHelper.querySortedSongs(2, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    sortOrder = 2;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();
                });
                year.setOnClickListener(view13 -> {
                    // Unlike the other entries, which sort ascending, the year choice stores a
                    // descending string, so Reverse on it switches to ascending.
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "year DESC ").commit();
                    MyApplication.preferences.setPlaylistSongSort(3);

                    playlistCursor = dbHelper.querySortedSongs(3, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    sortOrder = 3;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();

                });
                artisty.setOnClickListener(view12 -> {
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "artist ASC ").commit();
                    MyApplication.preferences.setPlaylistSongSort(4);
                    playlistCursor = dbHelper.querySortedSongs(4, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    sortOrder = 4;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();
                });
                album.setOnClickListener(view11 -> {
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "album ASC ").commit();
                    MyApplication.preferences.setPlaylistSongSort(5);
                    playlistCursor = dbHelper.querySortedSongs(5, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    sortOrder = 5;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();
                });
                folder.setOnClickListener(view110 -> {
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "_data ASC ").commit();
                    MyApplication.preferences.setPlaylistSongSort(6);
                    playlistCursor = dbHelper.querySortedSongs(6, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    sortOrder = 6;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();
                });
                dateAdd.setOnClickListener(view16 -> {
                    MyApplication.preferences.setPlaylistSongSort(7);
                    MyApplication.preferences.editor.putString(MyApplication.preferences.trackSortArgKey, "date_added ASC ").commit();
                    playlistCursor = dbHelper.querySortedSongs(7, playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    sortOrder = 7;
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();
                });
                Revesre.setOnClickListener(view15 -> {
                    // A second Reverse goes back to the order it reversed, kept in sortOrder.
                    MyApplication.preferences.setPlaylistSongSort(MyApplication.preferences.getPlaylistSongSort() == 8 ? sortOrder : 8);
                    // Flips the stored sort string between ASC and DESC, for example "title ASC "
                    // becomes "title DESC " and back. Traced from title ascending: the first
                    // Reverse stores code 8 and queries with code 8 and sortOrder 1; the second
                    // finds code 8, stores sortOrder 1 again and flips the string back.
                    String sortString = MyApplication.preferences.getTrackSort();

                    if (sortString.contains("ASC")) {
                        MyApplication.preferences.setTrackSort(sortString.replace("ASC", "DESC"));
                    } else {
                        MyApplication.preferences.setTrackSort(sortString.replace("DESC", "ASC"));
                    }
                    // The query takes the code just stored, either 8 or the restored choice, with
                    // sortOrder as the order it reverses; sortOrder itself is left unchanged by
                    // Reverse.
                    playlistCursor = dbHelper.querySortedSongs(MyApplication.preferences.getPlaylistSongSort(), playlistId, sortOrder);
                    songsAdapter.swapCursor(playlistCursor);
                    songsAdapter.notifyDataSetChanged();
                    popupWindow1.dismiss();

                });

            });

        });
        backView.setOnClickListener(view1 -> finish());
        // Created once per activity and also assigned to the static field, which every row handler
        // and result handler here goes through.
        songsAdapter = new PlaylistSongAdapter(context, playlistCursor);

        // 1 is LinearLayoutManager.VERTICAL, and false keeps the list in normal, not reversed,
        // order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        songsRecycler.setLayoutManager(layoutManager);
        songsRecycler.setAdapter(songsAdapter);


        // With at least one row, the list and the add-songs bar show; with an empty cursor only
        // the empty-state layout with its add button shows. onResume and the remove handler repeat
        // this same check.
        if (playlistCursor.getCount() > 0) {

            addSongLayout.setVisibility(View.VISIBLE);
            songsRecycler.setVisibility(View.VISIBLE);
            noMusicLayout.setVisibility(View.GONE);

        } else {

            addSongLayout.setVisibility(View.GONE);
            songsRecycler.setVisibility(View.GONE);
            noMusicLayout.setVisibility(View.VISIBLE);

        }

        // Both add-songs controls open AddSongActivity for this playlist after refilling its
        // static preselectedIds with the playlist's current track ids; clearing first drops ids
        // left over from a visit to another playlist.
        addSongsText.setOnClickListener(v -> {
            Intent intent = new Intent(PlaylistSongsActivity.this, AddSongActivity.class);
            intent.putExtra("isFromFav", false);
            intent.putExtra("id", getIntent().getIntExtra("id", 1));
            AddSongActivity.preselectedIds.clear();
            AddSongActivity.preselectedIds.addAll(dbHelper.getPlaylist(playlistId).trackIds);
            startActivity(intent);

        });
        addSongLayout.setOnClickListener(v -> {
            Intent intent = new Intent(PlaylistSongsActivity.this, AddSongActivity.class);
            intent.putExtra("id", getIntent().getIntExtra("id", 1));
            intent.putExtra("isFromFav", false);
            AddSongActivity.preselectedIds.clear();
            AddSongActivity.preselectedIds.addAll(dbHelper.getPlaylist(playlistId).trackIds);
            startActivity(intent);

        });


    }

    /**
     * Runs after onCreate and on every return from another screen. It takes the adapter back from
     * its own RecyclerView, since another instance of this screen may have replaced the static
     * field, then attaches the shared banner and re-reads the playlist.
     */
    @Override
    public void onResume() {
        super.onResume();
        songsAdapter = (PlaylistSongAdapter) songsRecycler.getAdapter();
        PlaybackState.adListener = this;
        noSpaceText = (TextView) findViewById(R.id.txtNoSpace);
        adBannerLayout = (LinearLayout) findViewById(R.id.llAdBanner);
        // When a banner has already loaded, it is removed from the container that last held it,
        // PlaybackState.adView is replaced with pendingAdView, that view is added here, and this
        // layout becomes PlaybackState.adContainer with the no-space text hidden.
        if (PlaybackState.adLoaded) {
            if (PlaybackState.adView != null) {
                if (PlaybackState.adContainer != null) {
                    PlaybackState.adContainer.removeAllViews();
                }

                PlaybackState.adView = PlaybackState.pendingAdView;
                adBannerLayout.addView(PlaybackState.adView);
                PlaybackState.adContainer = adBannerLayout;
                noSpaceText.setVisibility(View.GONE);
            }

        }
        // A load is requested on every resume; when it finishes, PlaybackState can report it
        // through onAdLoaded on the registered listener.
        PlaybackState.loadAd();
        // Both are set in onCreate, so this re-query runs on each resume and picks up songs added,
        // removed or edited in the screens opened from here, under the sort currently stored.
        if (dbHelper != null && songsAdapter != null) {
            Log.e("sdlhsakjdghadsjk", " -=-- " + MyApplication.preferences.getPlaylistSongSort());
            playlistCursor = dbHelper.querySortedSongs(MyApplication.preferences.getPlaylistSongSort(), playlistId, sortOrder);
            songsAdapter.swapCursor(playlistCursor);
            if (playlistCursor.getCount() > 0) {

                addSongLayout.setVisibility(View.VISIBLE);
                songsRecycler.setVisibility(View.VISIBLE);
                noMusicLayout.setVisibility(View.GONE);

            } else {

                addSongLayout.setVisibility(View.GONE);
                songsRecycler.setVisibility(View.GONE);
                noMusicLayout.setVisibility(View.VISIBLE);

            }
            songsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static adapter only when it still belongs to this screen, so destroying an
        // older instance does not wipe the adapter of a newer one that resumed in the meantime.
        if (songsAdapter == songsRecycler.getAdapter()) {
            songsAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Opens a dialog that shows the song's file path, size and duration and lets four fields be
     * edited. Each box maps to one SongInfo field, both when filling and when saving: editSongName
     * to artistName, editAlbum to releaseDate, editArtist to albumName and editGenre to lyrics.
     */
    public final void showEditTrackDialog(final int position, SongInfo song) {

        // The path shown and measured is the one held in song.genre; File.length returns 0 for a
        // file that does not exist, so the size line then shows zero.
        File file_gn = new File(song.genre);
        // Create custom dialog object
        final Dialog dialog = new Dialog(this);
        // Include dialog.xml file
        dialog.setContentView(R.layout.dialog_edit_track);

        TextView cancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView save = (TextView) dialog.findViewById(R.id.txtSave);
        TextView mPath = (TextView) dialog.findViewById(R.id.txtPath);
        TextView mSize = (TextView) dialog.findViewById(R.id.txtSize);
        TextView mTime = (TextView) dialog.findViewById(R.id.txtTime);
        final EditText editText = (EditText) dialog.findViewById(R.id.editSongName);
        final EditText album = (EditText) dialog.findViewById(R.id.editAlbum);
        final EditText artist = (EditText) dialog.findViewById(R.id.editArtist);
        final EditText genre = (EditText) dialog.findViewById(R.id.editGenre);

        mPath.setText(song.genre);

        // Stretches the dialog to the full screen width while its height wraps the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        String str_time = "";
        // formatDuration may throw NumberFormatException on the composer value; the time line is
        // then left blank rather than failing the dialog.
        try {
            str_time = MusicUtils.formatDuration(song.composer);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        mTime.setText(str_time);
        mSize.setText(MusicUtils.formatFileSize((int) file_gn.length()));
        editText.setText(song.artistName);

        // A null field is shown as "Unknown", so pressing Save without touching that box stores
        // the text "Unknown" in the field.
        if (song.releaseDate != null) {
            album.setText(song.releaseDate);
        } else {
            album.setText("Unknown");
        }
        if (song.albumName != null) {

            artist.setText(song.albumName);
        } else {
            artist.setText("Unknown");
        }
        if (song.lyrics != null) {

            genre.setText(song.lyrics);
        } else {
            genre.setText("Unknown");
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        save.setOnClickListener(v -> {
            dialog.dismiss();
            song.releaseDate = album.getText().toString();
            song.artistName = editText.getText().toString();
            song.albumName = artist.getText().toString();
            song.lyrics = genre.getText().toString();
            // The edited song is saved in the app database and then passed to
            // MusicUtils.updateSongMetadata with the activity context.
            dbHelper.updateSongMetadata(song);

            MusicUtils.updateSongMetadata(song, context);

            // A range of one item rebinds only this row, and the binder reads the song again from
            // the database, so the edited name appears at once.
            songsAdapter.notifyItemRangeChanged(position, 1);


        });

        dialog.show();

    }

    /**
     * Called through PlaybackState.adListener after a banner loads. It only moves the banner here
     * while the no-space text is still visible, meaning onResume has not already placed one; the
     * view shown is PlaybackState.pendingAdView.
     */
    @Override
    public void onAdLoaded(AdView loadedAd) {
        if (noSpaceText.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            AdView adView = PlaybackState.pendingAdView;

            adBannerLayout.removeAllViews();
            adBannerLayout.addView(adView);
            PlaybackState.adContainer = adBannerLayout;
            noSpaceText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each cursor row by looking up its song in the database by the _ID column and wires the
     * row's tap and more-menu actions. Row handlers use the position given at bind time, except
     * edit, which asks the holder for its current position.
     */
    public class PlaylistSongAdapter extends CursorRecyclerAdapter {
        public PlaylistSongAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, final int position) {

            SongViewHolder songViewHolder = (SongViewHolder) viewHolder;

            // The _ID column of the playlist cursor is the key for getSongById; the cache in
            // genresById is filled only when it has no entry for that id.
            int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            Log.e("Dasdjhakdha", " --- " + songId);
            final SongInfo songInfo = dbHelper.getSongById(songId);
            if (!MyApplication.genresById.containsKey(songId) && songInfo != null) {
                MyApplication.genresById.put(songId, songInfo);
            }
            SongInfo songInfo_1 = dbHelper.getSongById(songId);
            if (!MyApplication.genresById.containsKey(songId) && songInfo_1 != null) {
                MyApplication.genresById.put(songId, songInfo_1);
            }
            // When the database holds no song for this id, or one without artistName, a SongInfo
            // is built from the cursor row, inserted if absent and put in the cache, replacing any
            // entry for the id.
            if (songInfo_1 == null || songInfo_1.artistName == null) {
                final SongInfo gn_1 = MusicUtils.cursorToSong(cursor, context);
                dbHelper.insertSongIfAbsent(gn_1);
                MyApplication.genresById.put(songId, gn_1);
            }

            songViewHolder.moreButton.setVisibility(View.VISIBLE);

            // artistName fills the main line and albumName the detail line of the row.
            songViewHolder.nameText.setText(songInfo.artistName);
            songViewHolder.detailText.setText(songInfo.albumName);
            // Artwork is loaded from the path kept in mimeType; a null bitmap shows the default
            // image and hides the round artwork view.
            Bitmap albumArt = MusicUtils.loadBitmap(PlaylistSongsActivity.this, songInfo.mimeType);
            Log.e("dsahasjdhasj", " ---- " + songInfo.mimeType);
            if (albumArt == null) {
                songViewHolder.defaultImage.setVisibility(View.VISIBLE);
                songViewHolder.albumArt.setVisibility(View.GONE);
            } else {
                songViewHolder.albumArt.setVisibility(View.VISIBLE);
                songViewHolder.albumArt.setImageBitmap(albumArt);
                songViewHolder.defaultImage.setVisibility(View.GONE);
            }
            // Hidden first because recycled views can still show the animation from the song they
            // held before.
            songViewHolder.playingAnimation.setVisibility(View.GONE);

            if (PlaybackState.currentSong != null) {

                // The row whose albumId matches the current song shows the theme's animation,
                // playing or paused to match the player, and that view is stored in
                // MainActivity.playAnimation.
                if (songInfo.albumId == PlaybackState.currentSong.albumId) {
                    songViewHolder.playingAnimation.setAnimation(MusicUtils.getPlayThemeJson(MyApplication.preferences));
                    songViewHolder.playingAnimation.setVisibility(View.VISIBLE);
                    if (PlayerController.getInstance().isPlaying()) {
                        songViewHolder.playingAnimation.playAnimation();
                    } else {
                        songViewHolder.playingAnimation.pauseAnimation();
                    }
                    MainActivity.playAnimation = songViewHolder.playingAnimation;

                }

            }

            // Each row's more button opens a popup with play next, enqueue, add to playlist, trim,
            // ringtone, artwork, edit, share and an entry relabeled Remove, all acting on this
            // row's song.
            songViewHolder.moreButton.setOnClickListener(v -> {
                final PopupWindow popupWindow;

                // Creating the LayoutInflater instance
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate the custom layout/view
                View popupView = inflater.inflate(R.layout.item_more_tracks, null);
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                // Creating the PopupWindow
                popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setElevation(20);

                Rect rect = MusicUtils.getViewRect(songViewHolder.moreButton);
                popupWindow.showAtLocation(songViewHolder.moreButton, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
                popupWindow.showAsDropDown(songViewHolder.moreButton, 0, 5);
                TextView playNext = (TextView) popupView.findViewById(R.id.txtPlayNext);
                TextView mainQueue = (TextView) popupView.findViewById(R.id.txtEnqueue);
                TextView addToPlaylist = (TextView) popupView.findViewById(R.id.txtAddToPlaylist);
                TextView trim = (TextView) popupView.findViewById(R.id.txtTrim);
                TextView img = (TextView) popupView.findViewById(R.id.txtSetAsRingtone);
                TextView art = (TextView) popupView.findViewById(R.id.txtArtwork);
                TextView del = (TextView) popupView.findViewById(R.id.txtEditTrack);
                TextView sh = (TextView) popupView.findViewById(R.id.txtShare);
                TextView remove = (TextView) popupView.findViewById(R.id.txtDelete);
                remove.setText("Remove");


                playNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play next queues the song last, replaces the shared queue cursor and
                        // points the index at that last row.
                        dbHelper.queueSong(songInfo.albumId);
                        MyApplication.songsCursor = dbHelper.getQueueCursor();
                        PlayerController.getInstance().songIndex = MyApplication.songsCursor.getCount() - 1;
                        // The song starts through playSongWithCheck; the player page opens only
                        // when the preference for opening it on a song click is on.
                        PlayerController.getInstance().playSongWithCheck(PlaylistSongsActivity.this, songInfo);
                        if (MyApplication.preferences.isSongClickOpenPlayingPage()) {

                            Intent intent = new Intent(PlaylistSongsActivity.this, MusicPlayerActivity.class);
                            startActivity(intent);
                        }
                        popupWindow.dismiss();
                    }
                });
                // Enqueue first checks for a queue: with a null or empty songsCursor, the song is
                // played at index 0 and immediately paused. Either way it is then appended to the
                // database queue, the shared queue cursor is refreshed and MainActivity's
                // last-played layout is made visible.
                mainQueue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();


                        if (MyApplication.songsCursor == null) {

                            PlayerController.getInstance().songIndex = 0;
                            PlayerController.getInstance().playSongWithCheck(context, songInfo);
                            PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), context);

                        } else {
                            if (MyApplication.songsCursor.getCount() <= 0) {
                                PlayerController.getInstance().songIndex = 0;
                                PlayerController.getInstance().playSongWithCheck(context, songInfo);
                                PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), context);
                            }
                        }
                        dbHelper.queueSong(songInfo.albumId);
                        MyApplication.songsCursor = dbHelper.getQueueCursor();
                        MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "1 songs added to queue", Toast.LENGTH_SHORT).show();
                    }
                });
                addToPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras carry type 1, the bind-time position and the song's albumId
                        // for AddsongToPlaylistActivity.
                        Intent intent = new Intent(PlaylistSongsActivity.this, AddsongToPlaylistActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("pos", position);
                        intent.putExtra("id", songInfo.albumId);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
                trim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The song and context reach the trim screen through static fields,
                        // MyApplication.selectedGenre and TrimAudioActivity's flags and
                        // playlistId, rather than intent extras.
                        Intent intent = new Intent(context, TrimAudioActivity.class);
                        MyApplication.selectedGenre = songInfo;
                        TrimAudioActivity.isFromFavourite = false;
                        TrimAudioActivity.isFromPlaylist = false;
                        TrimAudioActivity.playlistId = playlistId;
                        startActivityForResult(intent, 2002);
                        popupWindow.dismiss();
                    }
                });
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("sadasgdhdgas", " ---- " + songInfo.genre);

                        int sdkVersion = Build.VERSION.SDK_INT;
                        // With write permission the ringtone is set now; without it the song is
                        // kept in ringtoneSong and the system write-settings screen for this
                        // package opens, finishing in onActivityResult under code 10023.
                        if (Settings.System.canWrite(PlaylistSongsActivity.this)) {
                            MusicUtils.setAsRingtone(PlaylistSongsActivity.this, songInfo);
                        } else {
                            ringtoneSong = songInfo;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + PlaylistSongsActivity.this.getPackageName()));
                            startActivityForResult(intent, 10023);

                        }
                        popupWindow.dismiss();
                    }

                });
                // The artwork option opens a bottom sheet with Reset, Online and Gallery choices
                // for this row's song.
                art.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(PlaylistSongsActivity.this);
                        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Gravity and the enter and exit animation are set only when the sheet has
                        // a window to set them on.
                        if (bottomSheetDialog.getWindow() != null) {
                            bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                            bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        }

                        bottomSheetDialog.setCancelable(true);
                        bottomSheetDialog.setContentView(R.layout.dialog_artwork);
                        TextView reset = (TextView) bottomSheetDialog.findViewById(R.id.txtReset);

                        TextView online = (TextView) bottomSheetDialog.findViewById(R.id.txtonline);

                        TextView galle = (TextView) bottomSheetDialog.findViewById(R.id.txtGallery);
                        reset.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottomSheetDialog.dismiss();
                                // Reset copies displayName into mimeType, the field the binder
                                // loads artwork from, then updates the cache entry keyed by
                                // albumId, saves it with updateSongAlbumArt and rebinds this row.
                                songInfo.mimeType = songInfo.displayName;
                                MyApplication.genresById.put(songInfo.albumId, songInfo);
                                dbHelper.updateSongAlbumArt(songInfo);
                                songsAdapter.notifyItemRangeChanged(position, 1);

                            }
                        });

                        // Online is handled by PlaylistDialogDismissListener, which receives this
                        // adapter and the sheet.
                        online.setOnClickListener(new PlaylistDialogDismissListener(PlaylistSongAdapter.this, bottomSheetDialog));
                        galle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                artworkPosition = position;
                                artworkSong = songInfo;
                                artworkImage = songViewHolder.albumArt;
                                artworkDefaultImage = songViewHolder.defaultImage;
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                // The picked image returns to onActivityResult under 10030, where
                                // the saved row fields decide which row and song change.
                                startActivityForResult(intent, 10030);

                                bottomSheetDialog.dismiss();
                            }
                        });

                        bottomSheetDialog.show();
                    }
                });
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // Uses the holder's position at click time instead of the bind-time
                        // position, so the dialog rebinds the right row even if rows moved since
                        // binding.
                        PlaylistSongsActivity.this.showEditTrackDialog(songViewHolder.getAdapterPosition(), songInfo);
                    }
                });
                sh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        File file = new File(songInfo.genre);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        share.setType("audio/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(share, "Share audio File"));

                    }
                });
                remove.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Drop the song id from the playlist's stored JSON list
                                                  List songIds = dbHelper.getPlaylist(playlistId).trackIds;
                                                  Log.e("ADasdsadaas", " --- " + songIds);
                                                  // indexOf on the boxed id finds the element, and
                                                  // remove(int) then drops it by index; passing the
                                                  // plain int would make remove treat the song id
                                                  // itself as an index.
                                                  songIds.remove(songIds.indexOf(Integer.valueOf(songInfo.albumId)));
                                                  // The remaining ids are written back as a JSON array
                                                  // to playlist_songIds of the tbl_playlist row for
                                                  // this playlist_id, for example [5,9,12] with 9
                                                  // removed becomes [5,12].
                                                  String json = new Gson().toJson(songIds);
                                                  SQLiteDatabase db = dbHelper.getWritableDatabase();
                                                  ContentValues values = new ContentValues();
                                                  values.put("playlist_songIds", json);
                                                  db.update("tbl_playlist", values, "playlist_id= ?", new String[]{String.valueOf(playlistId)});
                                                  // The row is animated out first, then a fresh cursor
                                                  // in the current sort is swapped in and the rows
                                                  // from position onward are rebound so their
                                                  // positions match the shorter list.
                                                  songsAdapter.notifyItemRangeRemoved(position, 1);
                                                  Cursor newCursor = dbHelper.querySortedSongs(MyApplication.preferences.getPlaylistSongSort(), playlistId, sortOrder);
                                                  playlistCursor = newCursor;
                                                  songsAdapter.swapCursor(newCursor);
                                                  songsAdapter.notifyItemRangeChanged(position, playlistCursor.getCount());

                                                  Log.e("sadsajdhsaj", " --- " + playlistCursor.getCount() + " ---- > " + newCursor.getCount());
                                                  if (newCursor.getCount() > 0) {

                                                      addSongLayout.setVisibility(View.VISIBLE);
                                                      songsRecycler.setVisibility(View.VISIBLE);
                                                      noMusicLayout.setVisibility(View.GONE);

                                                  } else {

                                                      addSongLayout.setVisibility(View.GONE);
                                                      songsRecycler.setVisibility(View.GONE);
                                                      noMusicLayout.setVisibility(View.VISIBLE);

                                                  }
                                                  popupWindow.dismiss();

                                              }
                                          }
                );
            });
            // Tapping the current song while it plays pauses it. Otherwise the queue is built and
            // the song starts: with add-to-queue on it is appended to the database queue and the
            // index is the last row; with it off the playlist cursor becomes the queue,
            // SongLoadTask runs on it and the index is this row's position.
            songViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no current song yet, the tapped song becomes it, so the comparison
                    // below takes the same-song branch and starts it if nothing is playing.
                    if (PlaybackState.currentSong == null) {
                        PlaybackState.currentSong = songInfo;
                    }
                    if (songInfo.albumId == PlaybackState.currentSong.albumId) {
                        if (PlayerController.getInstance().isPlaying()) {
                            PlayerController.getInstance().pausePlayback(songInfo, context);
                        } else {
                            if (MyApplication.preferences.isSongClickAddToQueue()) {
                                dbHelper.queueSong(songInfo.albumId);
                                MyApplication.songsCursor = dbHelper.getQueueCursor();
                            } else {
                                MyApplication.songsCursor = playlistCursor;
                                new MusicUtils.SongLoadTask(playlistCursor, true, context).execute();
                            }
                            // Example: add-to-queue on and a queue of 4 rows after queueSong gives
                            // index 3; with it off, tapping the row at position 2 gives index 2
                            // into playlistCursor.
                            PlayerController.getInstance().songIndex = MyApplication.preferences.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : position;
                            PlayerController.getInstance().playSongWithCheck(context, songInfo);
                            if (MyApplication.preferences.isSongClickOpenPlayingPage()) {
                                startActivity(new Intent(context, MusicPlayerActivity.class));
                            }
                        }
                    } else {
                        if (MyApplication.preferences.isSongClickAddToQueue()) {
                            dbHelper.queueSong(songInfo.albumId);
                            MyApplication.songsCursor = dbHelper.getQueueCursor();
                        } else {
                            MyApplication.songsCursor = playlistCursor;
                            new MusicUtils.SongLoadTask(playlistCursor, true, context).execute();
                        }
                        PlayerController.getInstance().songIndex = MyApplication.preferences.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : position;
                        PlayerController.getInstance().playSongWithCheck(context, songInfo);
                        if (MyApplication.preferences.isSongClickOpenPlayingPage()) {
                            startActivity(new Intent(context, MusicPlayerActivity.class));
                        }
                    }


                    // Every row is rebound so the playing animation leaves the previous song's row
                    // and appears on the newly playing one.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Inflates item_tracks with attachToRoot false, since RecyclerView attaches each row view
         * itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tracks, viewGroup, false);
            return new SongViewHolder(view);
        }


        /**
         * Keeps the row's views, found once when the item_tracks view is inflated, so each bind
         * reuses them without further lookups.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView defaultImage;
            public CircleImageView albumArt;
            public ImageView moreButton;
            public TextView nameText;
            public TextView detailText;
            public LinearLayout mainLayout;
            public LottieAnimationView playingAnimation;

            public SongViewHolder(View view) {
                super(view);
                defaultImage = (ImageView) view.findViewById(R.id.imgDefault);
                albumArt = (CircleImageView) view.findViewById(R.id.imgAlbumArt);
                moreButton = (ImageView) view.findViewById(R.id.imgMore);
                nameText = (TextView) view.findViewById(R.id.txtName);
                detailText = (TextView) view.findViewById(R.id.txtDurationAndArtist);
                playingAnimation = (LottieAnimationView) view.findViewById(R.id.lottieAnim);
                mainLayout = (LinearLayout) view.findViewById(R.id.llMain);

            }
        }
    }
}
