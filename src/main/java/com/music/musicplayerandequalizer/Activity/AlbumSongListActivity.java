/*
 * Lists the tracks of one group picked by the launching intent: types 1 and 2 query tracks by an
 * id through MusicUtils.queryTracks with modes 2 and 3, and type 3 lists the folder passed as
 * "name". onCreate builds the shared cursor and a TrackAdapter, which reads each row's _ID, loads
 * the song from MusicDbHelper, fills the MyApplication.genresById cache and binds title, duration,
 * art and a playing indicator. Row popups start playback, queueing, trimming, ringtone, artwork,
 * edit, share and delete actions. The ringtone and gallery flows finish in onActivityResult, using
 * fields set just before the other screen is launched. onResume re-queries with the stored sort
 * order and moves the shared banner ad into this screen.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.listeners.AlbumDialogDismissListener;
import app.model.AlbumInfo;
import app.model.PlaylistInfo;
import app.model.SongGroup;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements AdListener so that PlaybackState can call onAdLoaded once a banner is ready; onResume
 * registers this screen as that listener each time it comes to the front.
 */
public class AlbumSongListActivity extends AppCompatActivity implements AdListener {

    /**
     * Static, so every instance shares one field. Each onCreate and onResume points it at that
     * screen's own adapter, so lambdas and result handlers reach the most recently resumed screen.
     */
    public static AlbumSongListActivity.TrackAdapter trackAdapter;
    /**
     * The activity itself, set in onCreate and used for dialogs, queries and toasts.
     */
    public Context context;
    public RecyclerView songList;
    /**
     * type picks the query used by every re-query (1, 2 or 3); any other value leaves the cursor
     * unchanged. position is the adapter row whose art is being picked, read back in
     * onActivityResult.
     */
    public int type = 0, position;
    /**
     * Group id from the intent extra "id"; forced to 0 for folder lists, which are found by
     * folderPath instead.
     */
    public int id = 0;
    public MusicDbHelper repository;
    /**
     * Row views captured when a gallery pick starts, so the picked image can be shown in that row
     * before the list is re-queried.
     */
    public ImageView albumArt, defaultArt;
    /**
     * Track waiting for the write-settings screen to return before it is set as ringtone.
     */
    public SongInfo pendingWriteTrack;
    public TextView noSpaceText;
    public LinearLayout adBanner;
    public ArrayList<SongInfo> songs = new ArrayList<>();
    public PrefsManager settings;
    /**
     * Held as Object and cast to SongInfo when the gallery result arrives.
     */
    public Object pendingTrack;
    /**
     * Current query result, shared by the adapter, the delete and sort paths, and row clicks,
     * which hand it to the player as the play queue.
     */
    public Cursor cursor;
    /**
     * Stays empty unless type is 3.
     */
    public String folderPath = "";

    /**
     * Asks to confirm removing the track at adapter row p. On confirm it narrows the stored track
     * selection, re-queries the current group, drops the song from the genresById cache, marks it
     * deleted in the database and swaps the new cursor into the adapter. With the checkbox ticked
     * it also deletes the MediaStore row whose data column equals the file path in s.genre.
     */
    public final void showDeleteDialog(int p, SongInfo s) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete_song);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtMsg, txtCancel, txtDelete;
        final CheckBox checkDeletFromDevice;
        txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        txtDelete = (TextView) dialog.findViewById(R.id.txtDelete);
        checkDeletFromDevice = (CheckBox) dialog.findViewById(R.id.checkDeletFromDevice);
        // s.artistName is the name shown for the track, as in the row title.
        txtMsg.setText("Are you sure to delete " + "\"" + s.artistName + "\"" + " ?");
        txtCancel.setOnClickListener(v -> dialog.dismiss());
        txtDelete.setOnClickListener(v -> {
            Cursor cr = cursor;
            // Exclude the deleted track from the stored track selection
            String selectYourSong = settings.getTrackSelection();
            // Worked example: a stored selection S with albumId 42 becomes S + " and _id != 42";
            // each further delete appends one more clause.
            selectYourSong += " and _id != " + s.albumId;
            settings.setTrackSelection(selectYourSong);
            // Re-query the same group as onCreate; for a type outside 1 to 3, cr keeps the current
            // cursor.
            if (type == 1) {
                cr = MusicUtils.queryTracks(AlbumSongListActivity.this, 2, id, settings.getTrackSort());
            } else if (type == 2) {
                cr = MusicUtils.queryTracks(AlbumSongListActivity.this, 3, id, settings.getTrackSort());
            } else if (type == 3) {
                cr = MusicUtils.queryTracksInFolder(context, new File(folderPath), settings.getTrackSort());
            }
            MyApplication.genresById.remove(s.albumId);
            repository.markSongDeleted(s.albumId);
            // The removal is signalled before the swap so the row animates out; rows from p on are
            // then rebound over the count of the cursor that swapCursor returns.
            trackAdapter.notifyItemRemoved(p);
            cursor = cr;
            cr = trackAdapter.swapCursor(cr);
            trackAdapter.notifyItemRangeChanged(p, cr.getCount());
            if (checkDeletFromDevice.isChecked()) {
                // s.genre holds the track's file path here, as in the edit, trim and share paths.
                File fdelete = new File(s.genre);
                // getContentUriForPath picks the audio content URI for the volume holding the
                // path; when it is null no row is deleted, though the toast still shows.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(fdelete.getAbsolutePath());
                if (uri != null) {
                    context.getContentResolver()
                            .delete(uri, MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{fdelete.getAbsolutePath()});
                }
                Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The fields map as follows: song name is artistName, album is releaseDate, artist is
     * albumName, genre is lyrics. A null field shows "Unknown", and saving unchanged writes the
     * literal "Unknown" back.
     */
    public final void showEditDialog(int p, SongInfo s) {
        // The file at s.genre only supplies the size shown in the dialog.
        final File f = new File(s.genre);
        Log.e("sdsahjdksahdsa", "--- " + s.folderPath);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_edit_track);
        TextView txtCancel, txtSave, txtPath, txtSize, txtTime;
        EditText editSongName, editAlbum, editArtist, editGenre;
        txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        txtSave = (TextView) dialog.findViewById(R.id.txtSave);
        txtPath = (TextView) dialog.findViewById(R.id.txtPath);
        txtSize = (TextView) dialog.findViewById(R.id.txtSize);
        txtTime = (TextView) dialog.findViewById(R.id.txtTime);
        editSongName = (EditText) dialog.findViewById(R.id.editSongName);
        editAlbum = (EditText) dialog.findViewById(R.id.editAlbum);
        editArtist = (EditText) dialog.findViewById(R.id.editArtist);
        editGenre = (EditText) dialog.findViewById(R.id.editGenre);
        txtPath.setText(s.genre);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String duration = "";
        try {
            // formatDuration parses s.composer; when that throws NumberFormatException the time
            // label stays empty.
            duration = MusicUtils.formatDuration(s.composer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        txtTime.setText(duration);
        txtSize.setText(MusicUtils.formatFileSize((int) f.length()));
        editSongName.setText(s.artistName);
        if (s.releaseDate != null) {
            editAlbum.setText(s.releaseDate);
        } else {
            editAlbum.setText("Unknown");
        }
        if (s.albumName != null) {
            editArtist.setText(s.albumName);
        } else {
            editArtist.setText("Unknown");
        }
        if (s.lyrics != null) {
            editGenre.setText(s.lyrics);
        } else {
            editGenre.setText("Unknown");
        }
        txtCancel.setOnClickListener(v -> dialog.dismiss());
        // Save dismisses first, copies all four fields back into s, writes them to the database
        // and through MusicUtils.updateSongMetadata, then rebinds only row p.
        txtSave.setOnClickListener(v -> {
            dialog.dismiss();
            s.releaseDate = editAlbum.getText().toString();
            s.artistName = editSongName.getText().toString();
            s.albumName = editArtist.getText().toString();
            s.lyrics = editGenre.getText().toString();
            repository.updateSongMetadata(s);
            MusicUtils.updateSongMetadata(s, context);
            trackAdapter.notifyItemRangeChanged(p, 1);
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The write-settings screen (10023) gives no RESULT_OK.
        if (resultCode == RESULT_OK || requestCode == 10023) {
            if (requestCode == 10023) {
                // Finishes the ringtone request parked in pendingWriteTrack by the row menu.
                MusicUtils.setAsRingtone(context, pendingWriteTrack);
            } else if (requestCode == 10030) {

                // Let's read picked image data - its URI
                if (data != null) {
                    Uri pickedImage = data.getData();
                    // The picked image is decoded with a requested size of 800 by 800, keeping
                    // memory bounded for large photos.
                    Bitmap bitmap = MusicUtils.decodeSampledBitmap(context, pickedImage, 800, 800);
                    // All three must be set; if the decode fails or the row views were not
                    // captured, nothing is shown, saved or re-queried.
                    if (bitmap != null && albumArt != null && defaultArt != null) {
                        // Shows the picked bitmap in the captured row views at once, before the
                        // file is written and the list is re-queried.
                        MyApplication.mainHandler.post(() -> {
                            albumArt.setVisibility(View.VISIBLE);
                            defaultArt.setVisibility(View.GONE);
                            albumArt.setImageBitmap(bitmap);
                            trackAdapter.notifyItemChanged(position);
                            songList.scrollToPosition(position);
                        });
                        ContextWrapper cw = new ContextWrapper(context);
                        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                        // The current time in milliseconds names the file, so each pick writes a
                        // new file in the app-private "imageDir" directory.
                        File imagePath = new File(directory, "MI_" + System.currentTimeMillis() + ".jpg");

                        SongInfo s = (SongInfo) pendingTrack;
                        // mimeType holds the track's art path; the cache entry is updated now so
                        // later binds of this track read the new path.
                        s.mimeType = imagePath.getAbsolutePath();
                        MyApplication.genresById.put(s.albumId, s);

                        // Posted with a 10 ms delay on the current thread's looper, so it runs
                        // after the UI update posted above; it writes the image, sets the group
                        // cover if the group has none, re-queries and saves the art path.
                        new Handler().postDelayed(() -> {
                            FileOutputStream fos1 = null;
                            try {
                                fos1 = new FileOutputStream(imagePath);

                                // Use the compress method on the BitMap object to write image to the OutputStream
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    fos1.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // For artist groups the picked image also becomes the group cover, but
                            // only when artist.title (the cover path) is still null; the prefs map
                            // and the artistsById entry are both keyed by artist.songCount.
                            if (type == 1) {
                                AlbumInfo artist = MyApplication.artistsById.get(id);
                                if (artist != null) {
                                    // This re-query passes artist.songCount rather than id as the
                                    // query key.
                                    cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 2, artist.songCount, settings.getTrackSort());
                                    if (artist.title == null) {
                                        HashMap<Integer, String> albumArt1 = settings.getAlbumArt();
                                        // Either branch leaves the map holding the new path under
                                        // that key before it is stored back in prefs.
                                        if (albumArt1.containsKey(artist.songCount)) {
                                            albumArt1.replace(artist.songCount, imagePath.getAbsolutePath());
                                        } else {
                                            albumArt1.put(artist.songCount, imagePath.getAbsolutePath());
                                        }
                                        settings.setAlbumArt(albumArt1);
                                        artist.title = imagePath.getAbsolutePath();
                                        MyApplication.artistsById.put(artist.songCount, artist);
                                    }
                                }
                            } else if (type == 2) {
                                // Same pattern for type 2: album.description is the cover path,
                                // stored in the genre-art prefs map keyed by album.id.
                                PlaylistInfo album = MyApplication.foldersById.get(id);
                                if (album != null) {
                                    cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 3, album.id, settings.getTrackSort());
                                    if (album.description == null) {
                                        HashMap<Integer, String> albumArt1 = settings.getGenreArt();
                                        if (albumArt1.containsKey(album.id)) {
                                            albumArt1.replace(album.id, imagePath.getAbsolutePath());
                                        } else {
                                            albumArt1.put(album.id, imagePath.getAbsolutePath());
                                        }
                                        settings.setGenreArt(albumArt1);
                                        album.description = imagePath.getAbsolutePath();
                                        MyApplication.foldersById.put(album.id, album);
                                    }
                                }
                            } else if (type == 3) {
                                // Folder lists find their group by the intent's "pos" index into
                                // MyApplication.playlists; the folder-art map is keyed by
                                // songGroup.title and the updated group is written back at the
                                // same index.
                                SongGroup songGroup = MyApplication.playlists.get(getIntent().getIntExtra("pos", 0));
                                if (songGroup != null) {
                                    cursor = MusicUtils.queryTracksInFolder(context, new File(folderPath), settings.getTrackSort());
                                    Log.e("Asdashdjksahda ", " === " + songGroup.artPath);
                                    if (songGroup.artPath == null) {
                                        HashMap<String, String> albumArt1 = settings.getFolderArt();
                                        if (albumArt1.containsKey(songGroup.title)) {
                                            albumArt1.replace(songGroup.title, imagePath.getAbsolutePath());
                                        } else {
                                            albumArt1.put(songGroup.title, imagePath.getAbsolutePath());
                                        }
                                        settings.setFolderArt(albumArt1);
                                        songGroup.artPath = imagePath.getAbsolutePath();
                                        MyApplication.playlists.set(getIntent().getIntExtra("pos", 0), songGroup);
                                    }
                                }
                            }
                            // Swap in the refreshed cursor and rebind from the picked row over the
                            // count of the cursor swapCursor returns, then store the track's new
                            // art path in the database.
                            Cursor cr = trackAdapter.swapCursor(cursor);
                            trackAdapter.notifyItemRangeChanged(position, cr.getCount());
                            repository.updateSongAlbumArt(s);
                        }, 10);
                        directory.getAbsolutePath();
                    }
                }


            } else if (requestCode == 2002) {
                // After a trim returns OK, every row is rebound.
                trackAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it.
        setTheme(MusicUtils.getThemeResource(this));
        setContentView(R.layout.activity_album_song_list);
        context = this;
        settings = new PrefsManager(context);
        repository = new MusicDbHelper(this);
        // Intent extras: "type" picks the mode, "id" the group for types 1 and 2, "name" the
        // folder path for type 3, and "pos" the playlist index for type 3.
        type = getIntent().getIntExtra("type", 0);
        if (type != 3) {
            id = getIntent().getIntExtra("id", 0);
        } else {
            folderPath = getIntent().getStringExtra("name");
            id = 0;
        }
        // Builds the initial cursor with the stored sort order; for any other type it stays null.
        if (type == 1) {
            cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 2, id, settings.getTrackSort());
        } else if (type == 2) {
            cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 3, id, settings.getTrackSort());
            Log.e("sadsajdhsajd", " ---- " + cursor.getCount());
        } else if (type == 3) {
            cursor = MusicUtils.queryTracksInFolder(context, new File(folderPath), settings.getTrackSort());
        }
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        songList = (RecyclerView) findViewById(R.id.listSongs);
        ImageView imgBg, imgSort, imgSearch;
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        imgBg = (ImageView) findViewById(R.id.imgBg);
        imgSort = (ImageView) findViewById(R.id.imgSort);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        // Header: type 1 shows the image at artist.title with artist.artPath as text, type 2 the
        // image at album.description with album.name, and type 3 the image at songGroup.artPath
        // with songGroup.title. A missing group or bitmap leaves the layout defaults.
        if (type == 1) {
            AlbumInfo artist = MyApplication.artistsById.get(id);
            Log.e("sdsahjdsahda", " [--- " + artist);
            if (artist != null) {
                Bitmap bitmap = MusicUtils.loadBitmap(context, artist.title);
                if (bitmap != null) {
                    imgBg.setImageBitmap(bitmap);
                }
                txtTitle.setText(artist.artPath);
            }
        } else if (type == 2) {
            PlaylistInfo album = MyApplication.foldersById.get(id);
            if (album != null) {
                Bitmap bitmap = MusicUtils.loadBitmap(context, album.description);
                if (bitmap != null) {
                    imgBg.setImageBitmap(bitmap);
                }
                txtTitle.setText(album.name);
            }
        } else if (type == 3) {
            SongGroup songGroup = MyApplication.playlists.get(getIntent().getIntExtra("pos", 0));
            if (songGroup != null) {
                Bitmap bitmap = MusicUtils.loadBitmap(context, songGroup.artPath);
                if (bitmap != null) {
                    imgBg.setImageBitmap(bitmap);
                }
                txtTitle.setText(songGroup.title);
            }
        }
        // Assigning the static field here makes row lambdas and result handlers use this screen's
        // adapter.
        trackAdapter = new AlbumSongListActivity.TrackAdapter(AlbumSongListActivity.this, cursor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        songList.setLayoutManager(layoutManager);
        songList.setAdapter(trackAdapter);
        imgSearch.setOnClickListener(v -> startActivity(new Intent(AlbumSongListActivity.this, SearchSongActivity.class)));
        // Sort menu: each entry stores a new order through sortTracks, rebinds every row and
        // closes the popup.
        imgSort.setOnClickListener(v -> {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_sort, null);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setElevation(20.0f);
            Rect rect = MusicUtils.getViewRect(imgSort);
            // The popup is placed at the button's rectangle, then anchored below it with a 5 pixel
            // offset.
            popupWindow.showAtLocation(imgSort, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom); //Initial position of the window
            popupWindow.showAsDropDown(imgSort, 0, 5); // Drop down below the button
            TextView txtAscending, txtDescending, txtYear, txtArtist, txtAlbum, txtFolder, txtDateAdded, txtReverse;
            txtAscending = view.findViewById(R.id.txtAsc);
            txtDescending = view.findViewById(R.id.txtDesc);
            txtYear = view.findViewById(R.id.txtYear);
            txtArtist = view.findViewById(R.id.txtArtist);
            txtAlbum = view.findViewById(R.id.txtAlbum);
            txtFolder = view.findViewById(R.id.txtFolder);
            txtDateAdded = view.findViewById(R.id.txtDateAdded);
            txtReverse = view.findViewById(R.id.txtReverse);
            txtAscending.setOnClickListener(v12 -> {
                sortTracks("title ASC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtDescending.setOnClickListener(v13 -> {
                sortTracks("title DESC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtYear.setOnClickListener(v1 -> {
                sortTracks("year DESC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtArtist.setOnClickListener(v1 -> {
                sortTracks("artist ASC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtAlbum.setOnClickListener(v1 -> {
                sortTracks("album ASC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtFolder.setOnClickListener(v1 -> {
                sortTracks("_data ASC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtDateAdded.setOnClickListener(v1 -> {
                sortTracks("date_added ASC ");
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
            txtReverse.setOnClickListener(v1 -> {
                // Reverse flips the stored order: "title ASC " becomes "title DESC " and back; an
                // order containing neither word is passed through unchanged.
                sortTracks(settings.getTrackSort().contains("ASC") ? settings.getTrackSort().replace("ASC", "DESC") : settings.getTrackSort().replace("DESC", "ASC"));
                trackAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            });
        });
    }

    /**
     * Keeps the order under trackSortArg, as the other track lists do, and lists the tracks in it.
     */
    public final void sortTracks(String order) {
        // Stored before querying so the delete, resume and art-pick re-queries use the same order.
        settings.setTrackSort(order);
        if (type == 1) {
            cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 2, id, order);
        } else if (type == 2) {
            cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 3, id, order);
        } else if (type == 3) {
            cursor = MusicUtils.queryTracksInFolder(context, new File(folderPath), order);
        }
        trackAdapter.swapCursor(cursor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the adapter from this screen's list, so the shared static field points back
        // here after another screen of this class was on top.
        trackAdapter = (AlbumSongListActivity.TrackAdapter) songList.getAdapter();
        if (trackAdapter != null) {
            Log.e("sadasdhjsagd", " --- " + type);
            // Re-query so changes made on other screens (trim, playlist edits, deletes) show up
            // when this screen returns.
            if (type == 1) {
                cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 2, id, settings.getTrackSort());
            } else if (type == 2) {
                cursor = MusicUtils.queryTracks(AlbumSongListActivity.this, 3, id, settings.getTrackSort());
            } else if (type == 3) {
                cursor = MusicUtils.queryTracksInFolder(context, new File(folderPath), settings.getTrackSort());
            }
            trackAdapter.swapCursor(cursor);
            trackAdapter.notifyDataSetChanged();
        }
        // Registers this screen so onAdLoaded is called here once a banner is ready.
        PlaybackState.adListener = this;
        noSpaceText = (TextView) findViewById(R.id.txtNoSpace);
        adBanner = (LinearLayout) findViewById(R.id.llAdBanner);
        // When a banner is already loaded, it is taken out of the previous container and added
        // here; hiding noSpaceText marks that this screen now has a banner.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            // adView is replaced by pendingAdView before being added to this container.
            PlaybackState.adView = PlaybackState.pendingAdView;
            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.adView);
            PlaybackState.adContainer = adBanner;
            noSpaceText.setVisibility(View.GONE);
        }
        // A load is requested on every resume; if it completes while the placeholder is still
        // visible, onAdLoaded places the banner.
        PlaybackState.loadAd();
    }

    @Override
    public void onAdLoaded(AdView ad) {
        // Acts only while the placeholder is visible, so a screen that already holds a banner
        // ignores new loads.
        if (noSpaceText.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                // The banner is removed from its old container first, because an Android view can
                // only have one parent.
                PlaybackState.adContainer.removeAllViews();
            }
            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.pendingAdView);
            PlaybackState.adContainer = adBanner;
            noSpaceText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one track row per cursor row, using the database and the genresById cache for the
     * track details and attaching the row's click and menu handlers.
     */
    public class TrackAdapter extends CursorRecyclerAdapter {

        public TrackAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tracks, viewGroup, false);
            return new AlbumSongListActivity.TrackAdapter.TrackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int p) {
            AlbumSongListActivity.TrackAdapter.TrackViewHolder vh = (AlbumSongListActivity.TrackAdapter.TrackViewHolder) viewHolder;
            // The row's _ID is the key for both the database lookup and the genresById cache.
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            SongInfo s = repository.getSongById(id);
            // The cache is filled only the first time an id is seen; an existing entry is not
            // replaced here, and the row is bound from the database record.
            if (!MyApplication.genresById.containsKey(id)) {
                if (s != null) {
                    MyApplication.genresById.put(id, s);
                }
            }
            // A record with no artistName is treated as not yet stored: it is built from the
            // cursor row, inserted if absent and put into the cache, replacing any entry.
            if (s.artistName == null) {
                s = MusicUtils.cursorToSong(cursor, AlbumSongListActivity.this);
                repository.insertSongIfAbsent(s);
                MyApplication.genresById.put(id, s);
            }
            String duration = "";
            try {
                duration = MusicUtils.formatDuration(s.composer);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // mimeType holds the art path; null shows the default placeholder and hides the art
            // view.
            String mAlbumArt = s.mimeType;
            if (mAlbumArt == null) {
                vh.defaultArtView.setVisibility(View.VISIBLE);
                vh.albumArtView.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = MusicUtils.loadBitmap(context, mAlbumArt);
                vh.albumArtView.setVisibility(View.VISIBLE);
                vh.albumArtView.setImageBitmap(bitmap);
                vh.defaultArtView.setVisibility(View.GONE);
            }
            // Example: a duration "3:45" gives "3:45 | " followed by albumName; an empty duration
            // shows albumName alone.
            duration = !duration.isEmpty() ? duration + " | " : "";
            vh.durationAndArtistText.setText(duration + s.albumName);
            vh.titleText.setText(s.artistName);
            // Hidden first because rows are recycled; only the row matching the playing track's
            // albumId shows it again.
            vh.lottieView.setVisibility(View.GONE);
            if (PlaybackState.currentSong != null) {
                if (s.albumId == PlaybackState.currentSong.albumId) {
                    vh.lottieView.setAnimation(MusicUtils.getPlayThemeJson(settings));
                    vh.lottieView.setVisibility(View.VISIBLE);
                    if (PlayerController.getInstance().isPlaying()) {
                        vh.lottieView.playAnimation();
                    } else {
                        vh.lottieView.pauseAnimation();
                    }
                    // MainActivity.playAnimation is pointed at this row's view so it can be played
                    // or paused from other code.
                    MainActivity.playAnimation = vh.lottieView;
                }
            }
            // Copied into a final local because s may be reassigned above and lambdas need an
            // effectively final value.
            SongInfo finalS = s;
            vh.moreButton.setOnClickListener(v -> {
                LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.item_more_tracks, null);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // A new popup menu is inflated for each click on the row's more button.
                PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setElevation(20.0f);
                Rect rect = MusicUtils.getViewRect(vh.moreButton);
                popupWindow.showAtLocation(vh.moreButton, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom); //Initial position of the window
                popupWindow.showAsDropDown(vh.moreButton, 0, 5); // Drop down below the button

                TextView txtPlayNext, txtEnqueue, txtAddToPlaylist, txtTrim, txtSetAsRingtoon, txtArtwork, txtEdit, txtShare, txtDelete;
                txtPlayNext = (TextView) view.findViewById(R.id.txtPlayNext);
                txtEnqueue = (TextView) view.findViewById(R.id.txtEnqueue);
                txtAddToPlaylist = (TextView) view.findViewById(R.id.txtAddToPlaylist);
                txtTrim = (TextView) view.findViewById(R.id.txtTrim);
                txtSetAsRingtoon = (TextView) view.findViewById(R.id.txtSetAsRingtone);
                txtArtwork = (TextView) view.findViewById(R.id.txtArtwork);
                txtEdit = (TextView) view.findViewById(R.id.txtEditTrack);
                txtShare = (TextView) view.findViewById(R.id.txtShare);
                txtDelete = (TextView) view.findViewById(R.id.txtDelete);
                // Play next queues the track last and plays it from that queue index.
                txtPlayNext.setOnClickListener(v15 -> {
                    repository.queueSong(finalS.albumId);
                    MyApplication.songsCursor = repository.getQueueCursor();
                    PlayerController.getInstance().songIndex = MyApplication.songsCursor.getCount() - 1;
                    PlayerController.getInstance().playSongWithCheck(AlbumSongListActivity.this, finalS);
                    if (settings.isSongClickOpenPlayingPage()) {
                        startActivity(new Intent(AlbumSongListActivity.this, MusicPlayerActivity.class));
                    }
                    popupWindow.dismiss();
                });
                // Enqueue: when the queue is null or empty, the track is first played and paused
                // so the player has a current song at index 0, then it is appended to the database
                // queue and the queue cursor reloaded.
                txtEnqueue.setOnClickListener(v16 -> {
                    popupWindow.dismiss();
                    if (MyApplication.songsCursor == null) {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(context, finalS);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), AlbumSongListActivity.this.context);
                    } else if (MyApplication.songsCursor.getCount() <= 0) {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(context, finalS);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), AlbumSongListActivity.this.context);
                    }
                    repository.queueSong(finalS.albumId);
                    MyApplication.songsCursor = repository.getQueueCursor();
                    MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                    // The count in the toast is fixed at 1, since one track is queued per click.
                    Toast.makeText(context, 1 + " songs added to queue", Toast.LENGTH_SHORT).show();
                });
                txtAddToPlaylist.setOnClickListener(v15 -> {
                    // Playlist picker gets type 1, this row's position and the track's albumId.
                    Intent i = new Intent(context, AddsongToPlaylistActivity.class);
                    i.putExtra("type", 1);
                    i.putExtra("pos", p);
                    i.putExtra("id", finalS.albumId);
                    startActivity(i);
                    popupWindow.dismiss();
                });
                txtTrim.setOnClickListener(v15 -> {
                    // isFromPlaylist is true only for folder lists. playlistId -1 and
                    // isFromFavourite false are reset on every launch.
                    if (type == 3) {
                        TrimAudioActivity.isFromPlaylist = true;
                    } else {
                        TrimAudioActivity.isFromPlaylist = false;
                    }
                    TrimAudioActivity.isFromFavourite = false;
                    TrimAudioActivity.playlistId = -1;
                    Log.e("sdsjadkjhsjdksa", " --- " + finalS.genre);
                    MyApplication.selectedGenre = finalS;
                    Intent i = new Intent(context, TrimAudioActivity.class);
                    startActivityForResult(i, 2002);
                    popupWindow.dismiss();
                });
                txtSetAsRingtoon.setOnClickListener(v15 -> {
                    // On Android 6.0 and above, setting a ringtone needs the WRITE_SETTINGS grant;
                    // without it the track is parked in pendingWriteTrack and onActivityResult
                    // finishes the job when code 10023 returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(context)) {
                            MusicUtils.setAsRingtone(context, finalS);
                        } else {
                            pendingWriteTrack = finalS;
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 10023);
                        }
                    } else {
                        MusicUtils.setAsRingtone(context, finalS);
                    }
                    popupWindow.dismiss();
                });
                txtArtwork.setOnClickListener(v18 -> {
                    popupWindow.dismiss();
                    // Bottom sheet with reset, online and gallery artwork choices.
                    final BottomSheetDialog dialog = new BottomSheetDialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_artwork);
                    TextView txtReset, txtonline, txtGallery;
                    txtReset = (TextView) dialog.findViewById(R.id.txtReset);
                    txtonline = (TextView) dialog.findViewById(R.id.txtonline);
                    txtGallery = (TextView) dialog.findViewById(R.id.txtGallery);
                    // Reset puts back displayName, updates the cache and the database, and
                    // rebinds only this row.
                    txtReset.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finalS.mimeType = finalS.displayName;
                        MyApplication.genresById.put(finalS.albumId, finalS);
                        repository.updateSongAlbumArt(finalS);
                        trackAdapter.notifyItemRangeChanged(p, 1);
                    });
                    // The online choice is handled by AlbumDialogDismissListener, which is given
                    // the adapter and the dialog.
                    txtonline.setOnClickListener(new AlbumDialogDismissListener(this, dialog));
                    txtGallery.setOnClickListener(v12 -> {
                        // Captures the track, its row views and row index before launching the
                        // picker, because onActivityResult reads them when code 10030 returns.
                        pendingTrack = finalS;
                        albumArt = vh.albumArtView;
                        defaultArt = vh.defaultArtView;
                        position = p;
                        Intent picImage = new Intent(Intent.ACTION_PICK, null);
                        picImage.setType("image/*");
                        startActivityForResult(picImage, 10030);
                        dialog.dismiss();
                    });
                    dialog.show();
                });
                txtEdit.setOnClickListener(v14 -> {
                    popupWindow.dismiss();
                    showEditDialog(p, finalS);
                });
                txtShare.setOnClickListener(v17 -> {
                    popupWindow.dismiss();
                    // The share intent sends a file URI built from the path in s.genre, with read
                    // permission granted to the receiver.
                    File f = new File(finalS.genre);
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    Uri uri = Uri.fromFile(f);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(intent, "Share audio File"));
                });
                txtDelete.setOnClickListener(v13 -> {
                    // The popup is dismissed after the delete dialog opens; deletion itself waits
                    // for the dialog's confirm.
                    showDeleteDialog(p, finalS);
                    popupWindow.dismiss();
                });
            });
            SongInfo finalS1 = s;
            // Row click: with no current song, this track becomes current so the same-track branch
            // runs. Tapping the playing track pauses it; tapping it while paused, or tapping
            // another track, starts playback.
            vh.mainLayout.setOnClickListener(v -> {
                if (PlaybackState.currentSong == null) {
                    PlaybackState.currentSong = finalS1;
                }
                if (finalS1.albumId == PlaybackState.currentSong.albumId) {
                    if (PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().pausePlayback(finalS1, AlbumSongListActivity.this.context);
                    } else {
                        // Queue mode appends the track to the database queue; otherwise this
                        // screen's cursor becomes the queue and SongLoadTask is run over it.
                        if (settings.isSongClickAddToQueue()) {
                            repository.queueSong(finalS1.albumId);
                            MyApplication.songsCursor = repository.getQueueCursor();
                        } else {
                            MyApplication.songsCursor = AlbumSongListActivity.this.cursor;
                            new MusicUtils.SongLoadTask(AlbumSongListActivity.this.cursor, true, AlbumSongListActivity.this).execute();
                        }
                        // Example: after appending to a queue that now holds 5 songs the index is
                        // 4; in list mode tapping row 3 gives index 3.
                        PlayerController.getInstance().songIndex = settings.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : p;
                        PlayerController.getInstance().playSongWithCheck(context, finalS1);
                        if (settings.isSongClickOpenPlayingPage()) {
                            startActivity(new Intent(context, MusicPlayerActivity.class));
                        }
                    }
                } else {
                    if (settings.isSongClickAddToQueue()) {
                        repository.queueSong(finalS1.albumId);
                        MyApplication.songsCursor = repository.getQueueCursor();
                    } else {
                        MyApplication.songsCursor = AlbumSongListActivity.this.cursor;
                        new MusicUtils.SongLoadTask(AlbumSongListActivity.this.cursor, true, AlbumSongListActivity.this).execute();
                    }
                    PlayerController.getInstance().songIndex = settings.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : p;
                    PlayerController.getInstance().playSongWithCheck(context, finalS1);
                    if (settings.isSongClickOpenPlayingPage()) {
                        startActivity(new Intent(context, MusicPlayerActivity.class));
                    }
                }
                // Every row is rebound so the playing indicator moves to the new current track.
                notifyDataSetChanged();
            });
        }

        /**
         * Looks up the item_tracks views once per holder so binds reuse them.
         */
        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ImageView albumArtView, defaultArtView, moreButton;
            public TextView durationAndArtistText;
            public LottieAnimationView lottieView;
            public LinearLayout mainLayout;

            public TrackViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.txtName);
                albumArtView = itemView.findViewById(R.id.imgAlbumArt);
                defaultArtView = itemView.findViewById(R.id.imgDefault);
                moreButton = itemView.findViewById(R.id.imgMore);
                durationAndArtistText = itemView.findViewById(R.id.txtDurationAndArtist);
                lottieView = itemView.findViewById(R.id.lottieAnim);
                mainLayout = itemView.findViewById(R.id.llMain);
            }
        }
    }
}
