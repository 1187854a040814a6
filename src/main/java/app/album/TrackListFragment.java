/*
 * Lists the tracks of one album in a vertical RecyclerView built over a MediaStore cursor, and
 * offers per-track actions: play, queue, edit, delete, trim, share, set as ringtone and change
 * artwork. onCreateView sets up prefs, db and the static AppContext, then builds the adapter over
 * whatever the static trackCursor holds; onResume requeries with albumId and the saved sort. Each
 * row merges the cursor row with the local database and the MyApplication.genresById cache.
 * Actions that open another screen come back through onActivityResult by request code, and fields
 * hold the pending row or song until the result arrives.
 */
package app.album;

import app.state.PlaybackState;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.model.SongInfo;
import app.prefs.PrefsManager;
import app.player.PlayerController;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.ArtistSongListActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.TrimAudioActivity;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrackListFragment extends Fragment {

    /**
     * Captured in onCreateView. It is static, so the adapter and the dialogs reach it without a
     * fragment reference, and every query, dialog and intent here uses it.
     */
    public static Context AppContext;
    /**
     * Passed to every queryTracks call. No code in this class assigns it, so it must hold the
     * album before onResume or a dialog action runs a requery.
     */
    public static int albumId;
    /**
     * Static. onResume requeries only once this is non-null, which is after onCreateView.
     */
    public static TrackAdapter adapter;
    /**
     * The cursor that row taps hand to playback as MyApplication.songsCursor. It is replaced in
     * onResume and after a delete.
     */
    public static Cursor trackCursor;
    public PrefsManager prefs;
    public MusicDbHelper db;
    public RecyclerView recyclerView;
    public ImageView imgAlbumArt;
    public ImageView defaultImg;
    /**
     * selectedSong and selectedPosition are set when the gallery is opened and read when result
     * 10030 arrives.
     */
    public SongInfo selectedSong;
    public int selectedPosition;
    /**
     * Set only when the write-settings permission must be requested, and read when result 10023
     * returns.
     */
    public SongInfo songToWrite;

    @Override
    public void onResume() {
        // Marks the lifecycle callback as handled
        super.onResume();
        // Skipped before onCreateView, when adapter is still null and prefs is not yet built.
        // Requerying on each resume picks up the current sort and the current database state.
        if (adapter != null) {
            trackCursor = MusicUtils.queryTracks(AppContext, 1, albumId, prefs.getTrackSort());
            // The swap is followed by notifyDataSetChanged, so every visible row binds again from
            // the new cursor.
            adapter.swapCursor(trackCursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation, then hides the track from the list, marks it deleted in the app
     * database and drops it from the genresById cache. Only when the checkbox is ticked does it
     * also remove the MediaStore row. i is the row's position when it was bound.
     */
    public final void showDeleteDialog(int i, SongInfo song) {
        Dialog dialog = new Dialog(AppContext);
        dialog.setContentView(R.layout.dialog_delete_song);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.getWindow().setLayout(-1, -2);
        TextView tv_msg = dialog.findViewById(R.id.txtMsg);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtDelete = dialog.findViewById(R.id.txtDelete);
        CheckBox cbDeleteFromDevice = dialog.findViewById(R.id.checkDeletFromDevice);
        // song.artistName is the text shown as the row's name, so it serves as the track title
        // here.
        tv_msg.setText("Are you sure to delete \"" + song.artistName + "\" ?");
        txtCancel.setOnClickListener(view -> dialog.dismiss());
        txtDelete.setOnClickListener(view -> {
            // Appends an exclusion to the stored selection. For example, a selection S and song id
            // 42 stores "S and _id != 42". Each delete adds one more clause, so the exclusions
            // build up.
            prefs.setTrackSelection(prefs.getTrackSelection() + " and _id != " + song.albumId);
            Cursor queryTracks = MusicUtils.queryTracks(AppContext, 1, albumId, prefs.getTrackSort());
            MyApplication.genresById.remove(song.albumId);
            db.markSongDeleted(song.albumId);
            // The removal notice for row i comes first. The following range change rebinds rows
            // from i to the end of the new cursor: with 10 rows and a delete at 3, the new count
            // is 9, so rows 3 through 8 rebind. Their click handlers then capture the shifted
            // positions.
            adapter.notifyItemRangeRemoved(i, 1);
            Cursor oldCursor = TrackListFragment.adapter.swapCursor(queryTracks);
            adapter.notifyItemRangeChanged(i, queryTracks.getCount() - i);
            // Row taps play from trackCursor, so it follows the list.
            trackCursor = queryTracks;
            // The old cursor is closed only if it is neither the new cursor nor the shared queue.
            // A row tap can make MyApplication.songsCursor the same object as trackCursor, and
            // playback may still be reading it.
            if (oldCursor != null && oldCursor != queryTracks && oldCursor != MyApplication.songsCursor) {
                oldCursor.close();
            }
            if (cbDeleteFromDevice.isChecked()) {
                // song.genre holds the audio file's path. It picks the MediaStore content URI and
                // matches the row by its _data column.
                File file = new File(song.genre);
                int deletedRows = 0;
                Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                if (contentUriForPath != null) {
                    deletedRows = AppContext.getContentResolver().delete(contentUriForPath, "_data=?", new String[]{file.getAbsolutePath()});
                }
                // The toast shows only when a row was deleted.
                if (deletedRows > 0) {
                    Toast.makeText(AppContext, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Fills the fields from the song and, on save, writes the edits back into that same SongInfo
     * object. It then stores the object through db and MusicUtils and rebinds row i. The pairs
     * are: name and artistName, album and releaseDate, artist and albumName, genre and lyrics.
     */
    public final void showEditDialog(final int i, final SongInfo song) {
        File f = new File(song.genre);
        Dialog dialog = new Dialog(AppContext);
        dialog.setContentView(R.layout.dialog_edit_track);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtSave = dialog.findViewById(R.id.txtSave);
        TextView txtPath = dialog.findViewById(R.id.txtPath);
        TextView txtSize = dialog.findViewById(R.id.txtSize);
        TextView txtTime = dialog.findViewById(R.id.txtTime);
        EditText editSongName = dialog.findViewById(R.id.editSongName);
        EditText editAlbum = dialog.findViewById(R.id.editAlbum);
        EditText editArtist = dialog.findViewById(R.id.editArtist);
        EditText editGenre = dialog.findViewById(R.id.editGenre);

        txtPath.setText(song.genre);
        dialog.getWindow().setLayout(-1, -2);

        // song.composer holds the duration value. If formatDuration throws NumberFormatException,
        // str stays empty and the time field is blank rather than crashing the dialog.
        String str = "";
        try {
            String duration = MusicUtils.formatDuration(song.composer);
            str = duration;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        txtTime.setText(str);
        // File.length returns 0 for a missing path, so a file that is gone shows a zero size.
        txtSize.setText(MusicUtils.formatFileSize((int) f.length()));
        editSongName.setText(song.artistName);

        // Null fields show the literal text "Unknown". If the user saves without changing such a
        // field, that text is what gets stored.
        if (song.releaseDate != null) {
            editAlbum.setText(song.releaseDate);
        } else {
            editAlbum.setText("Unknown");
        }

        if (song.albumName != null) {
            editArtist.setText(song.albumName);
        } else {
            editArtist.setText("Unknown");
        }

        if (song.lyrics != null) {
            editGenre.setText(song.lyrics);
        } else {
            editGenre.setText("Unknown");
        }

        txtCancel.setOnClickListener(view -> dialog.dismiss());

        txtSave.setOnClickListener(view -> {
            // The dialog closes before the writes. The final rebind reads the song back through
            // db.getSongById in onBindViewHolder.
            dialog.dismiss();
            song.releaseDate = editAlbum.getText().toString();
            song.artistName = editSongName.getText().toString();
            song.albumName = editArtist.getText().toString();
            song.lyrics = editGenre.getText().toString();
            db.updateSongMetadata(song);
            MusicUtils.updateSongMetadata(song, AppContext);
            adapter.notifyItemRangeChanged(i, 1);
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Request codes: 10023 comes from the write-settings screen
        // (which gives no RESULT_OK), 10030 from the gallery pick, and 2002 from the trim screen.
        if (resultCode == -1 || requestCode == 10023) {
            // songToWrite was stored before the settings screen opened. This branch runs on any
            // result code, as the existing condition allows.
            if (requestCode == 10023) {
                MusicUtils.setAsRingtone(AppContext, songToWrite);
            } else if (requestCode == 10030) {
                if (intent != null) {
                    Uri data = intent.getData();
                    // If the decode returns null, or the row views were never captured by the
                    // gallery action, the whole artwork update is skipped.
                    final Bitmap decodeSampledBitmap = MusicUtils.decodeSampledBitmap(AppContext, data, 800, 800);
                    if (decodeSampledBitmap != null && imgAlbumArt != null && defaultImg != null) {
                        // The preview and the rebind are posted to the main handler, so they run
                        // after this callback returns.
                        Runnable runnable = () -> {
                            imgAlbumArt.setVisibility(View.VISIBLE);
                            defaultImg.setVisibility(View.GONE);
                            imgAlbumArt.setImageBitmap(decodeSampledBitmap);
                            adapter.notifyItemChanged(selectedPosition);
                            recyclerView.scrollToPosition(selectedPosition);
                        };
                        MyApplication.mainHandler.post(runnable);
                        // getDir returns an app-private directory and creates it if absent. Each
                        // pick gets a new file named MI_ followed by the current millisecond
                        // count.
                        File dir = new ContextWrapper(AppContext).getDir("imageDir", Context.MODE_PRIVATE);
                        File file = new File(dir, "MI_" + System.currentTimeMillis() + ".jpg");
                        // The old artwork path is kept so a failed write can put it back. mimeType
                        // is the field that onBindViewHolder loads artwork from.
                        final String previousArt = selectedSong.mimeType;
                        selectedSong.mimeType = file.getAbsolutePath();
                        Cursor queryTracks = MusicUtils.queryTracks(AppContext, 1, albumId, prefs.getTrackSort());
                        // The cache gets the new path before the file is written. The rebinds here
                        // can therefore point at a file that does not exist yet.
                        MyApplication.genresById.put(selectedSong.albumId, selectedSong);
                        adapter.notifyItemChanged(selectedPosition);
                        // swapCursor returns the previous cursor, and its count sets how many rows
                        // from selectedPosition are rebound.
                        adapter.notifyItemRangeChanged(selectedPosition, adapter.swapCursor(queryTracks).getCount());

                        // Write the picked image to the artwork file, then store its path
                        new Handler().postDelayed(() -> {
                            // new Handler() uses the calling thread's looper. Since
                            // onActivityResult runs on the main thread, the write runs there about
                            // 10 ms later, after the posted preview.
                            FileOutputStream fileOutputStream = null;
                            boolean saved = false;
                            try {
                                fileOutputStream = new FileOutputStream(file);
                                // compress returns false when the write fails. The quality
                                // argument of 100 has no effect for PNG, which is lossless.
                                saved = decodeSampledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        // A failed close also counts as a failed save, so the old
                                        // path is restored.
                                        saved = false;
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!saved) {
                                selectedSong.mimeType = previousArt;
                                MyApplication.genresById.put(selectedSong.albumId, selectedSong);
                            }
                            adapter.notifyItemChanged(selectedPosition);
                            // The database gets the new path only after the file has been written
                            // and closed. If the write fails, the previous path is stored again.
                            db.updateSongAlbumArt(selectedSong);
                        }, 10L);
                        dir.getAbsolutePath();
                    }
                }
            } else if (requestCode == 2002) {
                // Only when the current artist's label contains "unknown" is a new cursor swapped
                // in. trackCursor itself is not replaced, so it still has the pre-trim count: 12
                // rows gives an insert notice at position 11.
                if (ArtistSongListActivity.currentArtist.label.contains("unknown")) {
                    Cursor queryTracks2 = MusicUtils.queryTracks(AppContext, 1, albumId, prefs.getTrackSort());
                    adapter.notifyItemInserted(trackCursor.getCount() - 1);
                    Cursor swappedCursor = adapter.swapCursor(queryTracks2);
                    adapter.notifyItemRangeChanged(trackCursor.getCount() - 1, swappedCursor.getCount());
                }
                // Runs for every trim result and redraws all rows whether or not the branch above
                // ran.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent. The fragment system attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.fragmentchild_album, null);
        // prefs, db and AppContext must be set before the adapter exists, because binding rows
        // reads all three.
        prefs = new PrefsManager(getContext());
        db = new MusicDbHelper(getContext());
        AppContext = getContext();
        recyclerView = inflate.findViewById(R.id.recyclerview_grid);
        adapter = new TrackAdapter(AppContext, trackCursor);
        // 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext, 1, false));
        recyclerView.setAdapter(adapter);
        return inflate;
    }

    /**
     * Binds each cursor row into a TrackViewHolder and wires that row's menu and tap actions. It
     * reads and writes the fragment's fields and the shared playback state.
     */
    public class TrackAdapter extends CursorRecyclerAdapter {
        public TrackAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final Cursor cursor, final int i) {
            String durationString;
            TrackViewHolder trackViewHolder = (TrackViewHolder) viewHolder;
            SongInfo song = null;
            // The row's _id is the key for db.getSongById, genresById and every queue call.
            // Throughout this file, that same value is read back as song.albumId.
            final int songId = cursor.getInt(cursor.getColumnIndex("_id"));
            song = db.getSongById(songId);

            // Stores the database copy only when the id has no cache entry yet, so an existing
            // cached object stays.
            if (!MyApplication.genresById.containsKey(songId) && song != null) {
                MyApplication.genresById.put(songId, song);
            }
            // With no database row, or one lacking a title, the song is built from the cursor and
            // inserted. It then replaces the cache entry, so the next bind finds it in db.
            if (song == null || song.artistName == null) {
                SongInfo songInfo = MusicUtils.cursorToSong(cursor, TrackListFragment.AppContext);
                db.insertSongIfAbsent(songInfo);
                song = songInfo;
                MyApplication.genresById.put(songId, song);
            }

            try {
                durationString = MusicUtils.formatDuration(song.composer);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                durationString = "";
            }

            // mimeType is used as the artwork path. Both visibilities are set in each branch
            // because recycled holders keep whatever the previous row set.
            String mimeType = song.mimeType;
            if (mimeType != null) {
                Bitmap loadBitmap = MusicUtils.loadBitmap(AppContext, mimeType);
                trackViewHolder.imgAlbumArt.setVisibility(View.VISIBLE);
                trackViewHolder.imgAlbumArt.setImageBitmap(loadBitmap);
                trackViewHolder.defaultImg.setVisibility(View.GONE);
            } else {
                trackViewHolder.defaultImg.setVisibility(View.VISIBLE);
                trackViewHolder.imgAlbumArt.setVisibility(View.GONE);
            }

            // For example, duration "3:25" and albumName "Band" give "3:25 | Band"; an empty
            // duration gives just "Band". A null albumName is appended as the text "null".
            StringBuilder sb = new StringBuilder();
            if (!durationString.isEmpty()) {
                sb.append(durationString);
                sb.append(" | ");
            }
            sb.append(song.albumName);
            trackViewHolder.txtDuration.setText(sb.toString());
            trackViewHolder.txtName.setText(song.artistName);

            // Hidden first, because a recycled holder may have shown the animation for another
            // song.
            trackViewHolder.lottieAnim.setVisibility(View.GONE);
            SongInfo currentSong = PlaybackState.currentSong;

            // Show the playing animation on the row of the current song
            if (currentSong != null && song.albumId == currentSong.albumId) {
                trackViewHolder.lottieAnim.setAnimation(MusicUtils.getPlayThemeJson(prefs));
                trackViewHolder.lottieAnim.setVisibility(View.VISIBLE);
                if (PlayerController.getInstance().isPlaying()) {
                    trackViewHolder.lottieAnim.playAnimation();
                } else {
                    trackViewHolder.lottieAnim.pauseAnimation();
                }
                // Keeps the current song's animation view in MainActivity.playAnimation.
                MainActivity.playAnimation = trackViewHolder.lottieAnim;
            }

            // A final copy so the click lambdas below can capture the song resolved above.
            final SongInfo trackSong = song;
            trackViewHolder.imgMore.setOnClickListener(view -> {
                LayoutInflater layoutInflater = (LayoutInflater) AppContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflate = layoutInflater.inflate(R.layout.item_more_tracks, null);
                // Measuring with zero, unspecified specs gives the popup content its natural size
                // before it is shown.
                inflate.measure(0, 0);
                // -2 by -2 is WRAP_CONTENT in both directions. true makes the popup focusable.
                PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
                popupWindow.setElevation(20.0f);
                Rect viewRect = MusicUtils.getViewRect(trackViewHolder.imgMore);
                // The popup is positioned at the button's bottom-left corner.
                popupWindow.showAtLocation(trackViewHolder.imgMore, Gravity.TOP | Gravity.LEFT, viewRect.left, viewRect.bottom);
                popupWindow.showAsDropDown(trackViewHolder.imgMore, 0, 5);
                TextView txtPlayNext = (TextView) inflate.findViewById(R.id.txtPlayNext);
                TextView txtEnqueue = (TextView) inflate.findViewById(R.id.txtEnqueue);
                TextView txtAddToPlaylist = (TextView) inflate.findViewById(R.id.txtAddToPlaylist);
                TextView txtTrim = (TextView) inflate.findViewById(R.id.txtTrim);
                TextView txtSetAsRingtone = (TextView) inflate.findViewById(R.id.txtSetAsRingtone);
                TextView txtArtwork = (TextView) inflate.findViewById(R.id.txtArtwork);
                TextView txtEditTrack = (TextView) inflate.findViewById(R.id.txtEditTrack);
                TextView txtShare = (TextView) inflate.findViewById(R.id.txtShare);
                TextView txtDelete = (TextView) inflate.findViewById(R.id.txtDelete);

                // Adds the song to the queue, points the player at that last queue row and starts
                // it. It then opens the player page if the preference asks for it.
                txtPlayNext.setOnClickListener(view2 -> {
                    db.queueSong(trackSong.albumId);
                    MyApplication.songsCursor = db.getQueueCursor();
                    // queueSong puts the song last: that row is the index.
                    PlayerController.getInstance().songIndex = MyApplication.songsCursor.getCount() - 1;
                    PlayerController.getInstance().playSongWithCheck(TrackListFragment.AppContext, trackSong);
                    if (prefs.isSongClickOpenPlayingPage()) {
                        Intent intent = new Intent(TrackListFragment.AppContext, MusicPlayerActivity.class);
                        TrackListFragment.this.startActivity(intent);
                    }
                    popupWindow.dismiss();
                });
                txtEnqueue.setOnClickListener(view3 -> {
                    popupWindow.dismiss();
                    // If the queue is missing or empty, the song is started and paused at once, so
                    // the player has a current song. In both cases the song is then appended, and
                    // the last-played bar and toast appear.
                    if (MyApplication.songsCursor == null) {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(TrackListFragment.AppContext, trackSong);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), TrackListFragment.AppContext);
                    } else if (MyApplication.songsCursor.getCount() <= 0) {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(TrackListFragment.AppContext, trackSong);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), TrackListFragment.AppContext);
                    }
                    db.queueSong(trackSong.albumId);
                    MyApplication.songsCursor = db.getQueueCursor();
                    MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(TrackListFragment.AppContext, "1 songs added to queue", Toast.LENGTH_SHORT).show();
                });
                txtAddToPlaylist.setOnClickListener(view4 -> {
                    Intent intent = new Intent(AppContext, AddsongToPlaylistActivity.class);
                    // Tells the playlist screen the kind of item, the song id and the row position
                    // i.
                    intent.putExtra("type", 1);
                    intent.putExtra("id", trackSong.albumId);
                    intent.putExtra("pos", i);
                    TrackListFragment.this.startActivity(intent);
                    popupWindow.dismiss();
                });
                txtTrim.setOnClickListener(view5 -> {
                    Intent intent = new Intent(AppContext, TrimAudioActivity.class);
                    // These static fields are set before the trim screen starts. Its result comes
                    // back as request 2002.
                    MyApplication.selectedGenre = trackSong;
                    TrimAudioActivity.isFromPlaylist = false;
                    TrimAudioActivity.isFromFavourite = false;
                    TrimAudioActivity.playlistId = -1;
                    TrackListFragment.this.startActivityForResult(intent, 2002);
                    popupWindow.dismiss();
                });
                txtSetAsRingtone.setOnClickListener(view6 -> {
                    Log.e("sadasgdhdgas", " ---- " + trackSong.genre);
                    // Settings.System.canWrite tells whether the app may change system settings
                    // such as the ringtone.
                    if (Settings.System.canWrite(AppContext)) {
                        MusicUtils.setAsRingtone(AppContext, trackSong);
                    } else {
                        // Ask for the write-settings permission first; the result sets the ringtone
                        songToWrite = trackSong;
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:" + TrackListFragment.this.getActivity().getPackageName()));
                        TrackListFragment.this.startActivityForResult(intent, 10023);
                    }
                    popupWindow.dismiss();
                });
                txtArtwork.setOnClickListener(view7 -> {
                    popupWindow.dismiss();
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TrackListFragment.AppContext);
                    // 1 is Window.FEATURE_NO_TITLE. 80 is Gravity.BOTTOM, placing the sheet at the
                    // bottom of the screen.
                    bottomSheetDialog.requestWindowFeature(1);
                    if (bottomSheetDialog.getWindow() != null) {
                        bottomSheetDialog.getWindow().setGravity(80);
                        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    bottomSheetDialog.setCancelable(true);
                    bottomSheetDialog.setContentView(R.layout.dialog_artwork);
                    TextView txtReset = bottomSheetDialog.findViewById(R.id.txtReset);
                    TextView txtonline = bottomSheetDialog.findViewById(R.id.txtonline);
                    TextView txtGallery = bottomSheetDialog.findViewById(R.id.txtGallery);
                    txtReset.setOnClickListener(view8 -> {
                        bottomSheetDialog.dismiss();
                        // Copies displayName into mimeType, the field read as the artwork path,
                        // and stores it. Only row i is then rebound.
                        trackSong.mimeType = trackSong.displayName;
                        db.updateSongAlbumArt(trackSong);
                        adapter.notifyItemRangeChanged(i, 1);
                    });
                    txtonline.setOnClickListener(new DismissClickListener(this, bottomSheetDialog));
                    txtGallery.setOnClickListener(view10 -> {
                        // Saves this row's views, position and song in fragment fields so the
                        // gallery result (10030) knows which row to update.
                        imgAlbumArt = trackViewHolder.imgAlbumArt;
                        defaultImg = trackViewHolder.defaultImg;
                        selectedPosition = i;
                        selectedSong = trackSong;
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setType("image/*");
                        TrackListFragment.this.startActivityForResult(intent, 10030);
                        bottomSheetDialog.dismiss();
                    });
                    bottomSheetDialog.show();
                });
                txtEditTrack.setOnClickListener(view11 -> {
                    popupWindow.dismiss();
                    // Uses the holder's position at click time, while the other actions use the
                    // bind-time i.
                    showEditDialog(trackViewHolder.getAdapterPosition(), trackSong);
                });
                txtShare.setOnClickListener(view12 -> {
                    popupWindow.dismiss();
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(trackSong.genre)));
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AppContext.startActivity(Intent.createChooser(intent, "Share audio File"));
                });
                txtDelete.setOnClickListener(view13 -> {
                    showDeleteDialog(i, trackSong);
                    popupWindow.dismiss();
                });
            });

            // A tap on the current song pauses it if it is playing, and otherwise starts it. A tap
            // on another song always starts that song. Depending on the preference, playback uses
            // either the queue with this song appended or this album's cursor.
            trackViewHolder.llMain.setOnClickListener(view -> {
                SongInfo currentSong2 = PlaybackState.currentSong;
                // With PlaybackState.currentSong unset, the clicked song is stored first, so the comparison below
                // takes the same-song branch.
                if (currentSong2 == null) {
                    PlaybackState.currentSong = trackSong;
                }
                if (trackSong.albumId == PlaybackState.currentSong.albumId) {
                    if (PlayerController.getInstance().isPlaying()) {
                        PlayerController.getInstance().pausePlayback(trackSong, TrackListFragment.AppContext);
                    } else {
                        if (prefs.isSongClickAddToQueue()) {
                            db.queueSong(trackSong.albumId);
                            MyApplication.songsCursor = db.getQueueCursor();
                        } else {
                            // The album cursor becomes the shared play list, and SongLoadTask runs
                            // over it.
                            MyApplication.songsCursor = trackCursor;
                            new MusicUtils.SongLoadTask(trackCursor, true, AppContext).execute(new Void[0]);
                        }
                        // songIndex is the bind-time position i, or the queue's last row, where
                        // queueSong put the song.
                        PlayerController.getInstance().songIndex = prefs.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : i;
                        PlayerController.getInstance().playSongWithCheck(TrackListFragment.AppContext, trackSong);
                        if (prefs.isSongClickOpenPlayingPage()) {
                            Intent intent = new Intent(TrackListFragment.AppContext, MusicPlayerActivity.class);
                            TrackListFragment.this.startActivity(intent);
                        }
                    }
                } else {
                    if (prefs.isSongClickAddToQueue()) {
                        db.queueSong(trackSong.albumId);
                        MyApplication.songsCursor = db.getQueueCursor();
                    } else {
                        MyApplication.songsCursor = trackCursor;
                        // Same play-list setup as the same-song branch above, for a different
                        // song.
                        new MusicUtils.SongLoadTask(trackCursor, true, AppContext).execute(new Void[0]);
                    }
                    PlayerController.getInstance().songIndex = prefs.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : i;
                    PlayerController.getInstance().playSongWithCheck(TrackListFragment.AppContext, trackSong);
                    if (prefs.isSongClickOpenPlayingPage()) {
                        Intent intent2 = new Intent(TrackListFragment.AppContext, MusicPlayerActivity.class);
                        TrackListFragment.this.startActivity(intent2);
                    }
                }
                // Rebinds all rows, so the playing animation moves to the tapped song's row.
                notifyDataSetChanged();
            });
        }

        /**
         * Looks up each row's views once per holder, so binding only sets their content.
         */
        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public ImageView imgAlbumArt;
            public ImageView defaultImg;
            public ImageView imgMore;
            public TextView txtDuration;
            public LottieAnimationView lottieAnim;
            public LinearLayout llMain;

            public TrackViewHolder(View view) {
                super(view);
                this.txtName = (TextView) view.findViewById(R.id.txtName);
                this.imgAlbumArt = (ImageView) view.findViewById(R.id.imgAlbumArt);
                this.defaultImg = (ImageView) view.findViewById(R.id.imgDefault);
                this.imgMore = (ImageView) view.findViewById(R.id.imgMore);
                this.txtDuration = (TextView) view.findViewById(R.id.txtDurationAndArtist);
                this.lottieAnim = (LottieAnimationView) view.findViewById(R.id.lottieAnim);
                this.llMain = (LinearLayout) view.findViewById(R.id.llMain);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent and false uses the parent's layout params and leaves
            // attaching to RecyclerView.
            return new TrackViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tracks, viewGroup, false));
        }
    }
}
