/*
 * Shows the device's albums as a list or a two-column grid, bound to the shared album cursor in
 * MyApplication, and caches one AlbumInfo per album id in the shared MyApplication.artistsById
 * map. On creation a background task fills that map with names, art URIs and track counts, while
 * the adapter builds the same entries itself for any row that binds first. Each row's menu can
 * play or queue the album's tracks, add them to a playlist, share them, change or reset the
 * artwork, or hide the album. Custom artwork picked from the gallery is written to a private file
 * and recorded by album id in preferences, and artworkPaths, a copy of that map, overrides the
 * MediaStore art when rows bind. Hiding an album appends an id exclusion to the saved album query
 * filter and swaps in a re-queried cursor.
 */
package app.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.MusicUtils;
import app.util.CursorRecyclerAdapter;
import app.model.SongInfo;
import app.model.AlbumInfo;
import app.prefs.PrefsManager;
import app.core.MusicDbHelper;
import app.player.PlayerController;
import app.view.ViewUtils;

import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields position, selectedAlbum, artworkImage and defaultIcon are set by a row's gallery
 * option and read later by onActivityResult and saveArtwork, so only the latest artwork request is
 * tracked at a time.
 */
public class AlbumFragment2  extends Fragment {
    /**
     * Static so the delete dialog and the artwork callbacks reach whichever adapter onCreateView
     * or onResume installed last, since each of them replaces it.
     */
    public static AlbumAdapter adapter;
    /**
     * Static context used for preferences, queries, dialogs and toasts throughout, in place of the
     * fragment's own getContext().
     */
    public static Context context;
    /**
     * Only its size is read, in a log line of the row menu; the constructor starts it empty.
     */
    public ArrayList<SongInfo> songs;
    public PrefsManager prefs;
    public MusicDbHelper dbHelper;
    public RecyclerView recyclerView;
    /**
     * Adapter position of the row whose artwork is being changed, used after the pick to refresh
     * that row and scroll to it.
     */
    public int position;
    public AlbumInfo selectedAlbum;
    public ImageView artworkImage;
    public ImageView defaultIcon;

    /**
     * Maps album id to a custom artwork file path, copied from the map kept in preferences.
     * onResume reloads it, the artwork save and reset replace it, and onBindViewHolder checks it
     * before the album's own art.
     */
    public HashMap<Integer, String> artworkPaths = new HashMap<>();

    public AlbumFragment2() {
        this.songs = new ArrayList<>();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onResume() {
        // Preferences are re-read on every resume so artwork and the list or grid choice changed
        // elsewhere take effect. The adapter is rebuilt on MyApplication.albumCursor because
        // onCreateViewHolder picks the row layout only when holders are created.
        super.onResume();
        this.prefs = new PrefsManager(context);
        this.artworkPaths = this.prefs.getAlbumArt();
        // The shared shuffle button in MainActivity is shown only when the albums page is among
        // the pages the user has enabled.
        if (this.prefs.getVisiblePages().contains(getResources().getString(R.string.albums))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }
        if (this.recyclerView != null) {
            // Album type 0 gives a vertical list (orientation 1 is vertical); any other value
            // gives a grid with two columns.
            if (this.prefs.getAlbumType() == 0) {
                this.recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
            } else {
                this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
            adapter = new AlbumFragment2.AlbumAdapter(context, MyApplication.albumCursor);
            this.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Confirms hiding an album from this list and, if the checkbox is ticked, deletes its tracks
     * from the MediaStore too. adapterPos is the row's adapter position; the album's id comes from
     * songCount and its shown name from artPath.
     */
    public final void showDeleteDialog(final int adapterPos, final AlbumInfo album) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete_song);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog fills the width and its height
        // fits the content.
        dialog.getWindow().setLayout(-1, -2);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.txtMsg);
        TextView txt_cencal = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txt_delete = (TextView) dialog.findViewById(R.id.txtDelete);
        final CheckBox check_deletFromDevice = (CheckBox) dialog.findViewById(R.id.checkDeletFromDevice);
        txt_msg.setText(ViewUtils.toBuilder("Are you sure to delete \"").append(album.artPath).append("\" ?").toString());
        txt_cencal.setOnClickListener(v -> dialog.dismiss());
        // The id in songCount is both the _id excluded from the album query and the album_id used
        // for the device delete.
        final int album_id = album.songCount;
        txt_delete.setOnClickListener(v -> {
            // The id is stored in the deleted list and excluded through the saved filter, so later
            // queries that use the filter, the background load task among them, also leave the
            // album out.
            List<Integer> deletedAlbums = prefs.getDeletedAlbumIds();
            deletedAlbums.add(album_id);
            prefs.setDeletedAlbumIds(deletedAlbums);
            String existingFilter = prefs.getAlbumSelection();
            // The new filter appends an exclusion. Example: with an empty filter and id 42 the
            // result is "_id != 42"; with "_id != 7" already saved it becomes "_id != 7 and _id !=
            // 42".
            String str4 = (existingFilter.equalsIgnoreCase("") || existingFilter.isEmpty()) ? ViewUtils.toBuilder("_id != ").append(album.songCount).toString() : existingFilter + " and _id != " + album.songCount;
            prefs.setAlbumSelection(str4);
            Cursor newCursor = MusicUtils.queryAlbums(context, str4, prefs.getAlbumSort());
            // Drops the cached AlbumInfo, so a later lookup by this id finds no entry.
            MyApplication.artistsById.remove(album.songCount);
            // The removal is announced before the cursor swap, then every row from adapterPos to
            // the end is refreshed on the new cursor. Example: with 10 albums, deleting position 3
            // leaves 9 rows and refreshes positions 3 to 8, a count of 9 - 3 = 6.
            AlbumFragment2.adapter.notifyItemRangeRemoved(adapterPos, 1);
            Cursor oldCursor = AlbumFragment2.adapter.swapCursor(newCursor);
            // The shared cursor is replaced as well, so onResume and onCreateView bind to the
            // filtered result. The old cursor is closed only after the adapter has swapped it out.
            MyApplication.albumCursor = newCursor;
            AlbumFragment2.adapter.notifyItemRangeChanged(adapterPos, newCursor.getCount() - adapterPos);
            if (oldCursor != null) {
                oldCursor.close();
            }
            // Ticking the box also deletes every MediaStore audio row whose album_id matches; the
            // album is hidden from this list either way.
            if (check_deletFromDevice.isChecked()) {
                Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                context.getContentResolver().delete(contentUri, "album_id = " + album_id, null);
                Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmentchild_album, null);
        this.prefs = new PrefsManager(context);
        this.dbHelper = new MusicDbHelper(context);
        // prefs must exist before the task starts, because doInBackground reads the album filter,
        // album sort and track sort from it. The task only fills MyApplication.artistsById, and
        // rows that bind before it finishes build their own entries.
        new AlbumFragment2.AlbumLoadTask().execute(new Void[0]);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_grid);
        if (this.prefs.getAlbumType() == 0) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        adapter = new AlbumFragment2.AlbumAdapter(context, MyApplication.albumCursor);
        this.recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Static accessors that give outside code the instance's custom artwork map and its delete
     * dialog; the row menu's delete option goes through showDeleteDialogFor.
     */
    public static HashMap getArtworkPaths(AlbumFragment2 instance) {
        return instance.artworkPaths;
    }

    public static void showDeleteDialogFor(AlbumFragment2 instance, int adapterPos, AlbumInfo album) {
        instance.showDeleteDialog(adapterPos, album);
    }

    // Handles the image picked from the gallery as new album artwork (request code 10030)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data_) {
        // Only a successful pick with request code 10030 and a non-null intent is handled. The
        // stream is closed right after decoding. If decoding gives null, or the gallery option
        // never recorded the row views, nothing changes and nothing is saved.
        if (resultCode == Activity.RESULT_OK && requestCode == 10030 && data_ != null) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(data_.getData());
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!(bitmap == null || this.artworkImage == null || this.defaultIcon == null)) {
                    // The recorded row views show the new bitmap at once on the main thread while
                    // saveArtwork stores it; the saved position is then refreshed and scrolled
                    // into view.
                    MusicUtils.runOnMainThread(new Runnable() {
                        public void run() {
                            AlbumFragment2.this.artworkImage.setVisibility(View.VISIBLE);
                            AlbumFragment2.this.defaultIcon.setVisibility(View.GONE);
                            AlbumFragment2.this.artworkImage.setImageBitmap(bitmap);
                            AlbumFragment2.adapter.notifyItemChanged(position);
                            recyclerView.scrollToPosition(position);
                        }
                    });
                    saveArtwork(bitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap to a new file in the app's private imageDir directory, named MI_ plus the
     * millisecond clock and .jpg, so each save makes a fresh file. The write and the bookkeeping
     * after it run 10 ms later on the Handler of the calling thread.
     */
    public final void saveArtwork(final Bitmap writeBitmap) {
        File directory = new ContextWrapper(context).getDir("imageDir", 0);
        final File path = new File(directory, ViewUtils.toBuilder("MI_").append(System.currentTimeMillis()).append(".jpg").toString());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    writeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // The new path is stored in the preference map under selectedAlbum's id; replace
                // and put both leave the id mapped to the new path, which overwrites any earlier
                // custom one.
                HashMap<Integer, String> albumArt = prefs.getAlbumArt();
                if (albumArt.containsKey(selectedAlbum.songCount)) {
                    albumArt.replace(Integer.valueOf(selectedAlbum.songCount), path.getAbsolutePath());
                } else {
                    albumArt.put(selectedAlbum.songCount, path.getAbsolutePath());
                }
                prefs.setAlbumArt(albumArt);
                artworkPaths.clear();
                // artworkPaths is reloaded so binds see the new path. selectedAlbum.title, the
                // fallback art source in onBindViewHolder, and the shared cache get the path too.
                artworkPaths = AlbumFragment2.this.prefs.getAlbumArt();
                selectedAlbum.title = path.getAbsolutePath();
                MyApplication.artistsById.put(selectedAlbum.songCount, selectedAlbum);
                AlbumFragment2.adapter.notifyItemChanged(position);
            }
        }, 10);
    }

    /**
     * Fills MyApplication.artistsById for every album that the saved filter and sort return.
     * onPreExecute takes a snapshot of the shared map on the main thread, doInBackground works
     * only on that snapshot, and onPostExecute merges it back on the main thread.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Snapshot of the shared cache, keyed by album id, that the background work reads and
         * fills.
         */
        private final HashMap<Integer, AlbumInfo> loaded = new HashMap<>();

        public AlbumLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            // putAll copies references, so cached entries are the same AlbumInfo objects as in the
            // shared map, and doInBackground updates their track counts in place.
            loaded.putAll(MyApplication.artistsById);
        }

        @Override
        public Void doInBackground(Void... nothing) {
            String albumArt;
            Cursor albumCursor = MusicUtils.queryAlbums(context, prefs.getAlbumSelection(), prefs.getAlbumSort());
            // A null or empty cursor skips the loop and leaves the snapshot unchanged.
            if (albumCursor != null && albumCursor.moveToFirst()) {
                do {
                    AlbumInfo albumInfo2 = new AlbumInfo();
                    // Cached entries are reused as they are, so their name and art fields are not
                    // refreshed; only a new id gets its name and MediaStore art set.
                    if (loaded.containsKey(Integer.valueOf(albumCursor.getInt(albumCursor.getColumnIndexOrThrow("_id"))))) {
                        albumInfo2 = loaded.get(Integer.valueOf(albumCursor.getInt(albumCursor.getColumnIndexOrThrow("_id"))));
                    } else {
                        albumInfo2.songCount = albumCursor.getInt(albumCursor.getColumnIndexOrThrow("_id"));
                        albumInfo2.artPath = albumCursor.getString(albumCursor.getColumnIndexOrThrow("album"));
                        albumCursor.getString(albumCursor.getColumnIndexOrThrow("artist"));
                        albumCursor.getInt(albumCursor.getColumnIndexOrThrow("minyear"));
                        loaded.put(albumInfo2.songCount, albumInfo2);
                        // Art comes from the MediaStore album art URI for this id. title and
                        // subtitle get it only if a bitmap actually loads. subtitle keeps the URI
                        // so the artwork reset can restore title from it.
                        albumArt = "content://media/external/audio/albumart/" + albumInfo2.songCount;
                        Bitmap bitmap = MusicUtils.loadBitmap(context, albumArt);
                        Log.e("asdahdjsahdka", " ---- " + bitmap);
                        if (bitmap != null) {
                            albumInfo2.title = albumArt;
                            albumInfo2.subtitle = albumArt;
                        }
                    }
                    // The track count is re-queried for every album, cached or new, and stored in
                    // rowIndex; the tracks cursor is closed right away.
                    Cursor trackCursor = MusicUtils.queryTracks(context, 2, albumInfo2.songCount, prefs.getTrackSort());
                    albumInfo2.rowIndex = trackCursor.getCount();
                    trackCursor.close();
                    loaded.put(albumInfo2.songCount, albumInfo2);
                } while (albumCursor.moveToNext());
            }
            if (albumCursor != null) {
                albumCursor.close();
            }
            return null;
        }

        /**
         * Only ids missing from the shared map are added, so entries that onBindViewHolder created
         * in the meantime are kept. Count updates to shared objects have already taken effect.
         */
        @Override
        protected void onPostExecute(Void result) {
            for (AlbumInfo albumInfo2 : loaded.values()) {
                if (!MyApplication.artistsById.containsKey(albumInfo2.songCount)) {
                    MyApplication.artistsById.put(albumInfo2.songCount, albumInfo2);
                }
            }
        }
    }

    /**
     * Binds album rows from a cursor. Each row's data comes from MyApplication.artistsById by the
     * cursor's _id, and a missing entry is built from the cursor.
     */
    public class AlbumAdapter extends CursorRecyclerAdapter {
        public AlbumAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        /**
         * The layout follows the album type preference when the holder is created, so switching
         * type needs a new adapter, which onResume provides.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId;
            if (prefs.getAlbumType() == 0) {
                layoutId = R.layout.inflate_list_item;
            } else {
                layoutId = R.layout.inflate_grid_item;
            }
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        /**
         * Each bind looks up or builds the AlbumInfo for the row's _id, re-counts its tracks,
         * fills the texts, picks the artwork, and wires the row click and the menu button.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
            String albumArt;
            AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
            AlbumInfo album = new AlbumInfo();
            // Same build as AlbumLoadTask.doInBackground, run here on the main thread when the
            // task has not yet produced this id.
            if (MyApplication.artistsById.containsKey(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))))) {
                album = MyApplication.artistsById.get(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
            } else {
                album.songCount = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                album.artPath = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                cursor.getInt(cursor.getColumnIndexOrThrow("minyear"));
                MyApplication.artistsById.put(album.songCount, album);
                albumArt = "content://media/external/audio/albumart/" + album.songCount;
                Bitmap bitmap = MusicUtils.loadBitmap(context, albumArt);
                Log.e("asdahdjsahdka", " ---- " + bitmap);
                if (bitmap != null) {
                    album.title = albumArt;
                    album.subtitle = albumArt;
                }
            }
            ViewUtils.logTrace(ViewUtils.toBuilder(" === > ").append(album.artPath).append(" p-0-0 < "), album.songCount, "sadashdjsdassd");
            // Tracks are counted from the provider on every bind, and the result is written back
            // to the shared cache.
            Cursor trackCursor = MusicUtils.queryTracks(context, 2, album.songCount, prefs.getTrackSort());
            album.rowIndex = trackCursor.getCount();
            trackCursor.close();
            MyApplication.artistsById.put(album.songCount, album);
            holder.titleText.setText(album.artPath);
            // Example: 1 gives "1 song", 5 gives "5 songs", and 0 gives "0 song", because only
            // counts above 1 take the plural.
            if (album.rowIndex > 1) {
                holder.subtitleText.setText(album.rowIndex + " songs");
            } else {
                holder.subtitleText.setText(album.rowIndex + " song");
            }
            // A custom path from artworkPaths wins over album.title. When neither loads a bitmap,
            // the default album drawable is shown and the art view is hidden. Both views are set
            // either way because holders are reused across rows.
            if (artworkPaths.containsKey(album.songCount)) {
                albumArt = artworkPaths.get(album.songCount);
            } else {
                albumArt = album.title;
            }
            Bitmap bitmap = MusicUtils.loadBitmap(context, albumArt);
            if (bitmap != null) {
                holder.albumArtImage.setVisibility(View.VISIBLE);
                holder.defaultIconImage.setVisibility(View.GONE);
                holder.albumArtImage.setImageBitmap(bitmap);
            } else {
                holder.albumArtImage.setVisibility(View.GONE);
                holder.defaultIconImage.setVisibility(View.VISIBLE);
                holder.defaultIconImage.setImageDrawable(AlbumFragment2.this.getResources().getDrawable(R.drawable.ic_album_default));
            }
            final AlbumInfo finalAlbum = album;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the album's track list with the album id from songCount and type 1.
                    Intent intent = new Intent(context, AlbumSongListActivity.class);
                    intent.putExtra("id", finalAlbum.songCount);
                    intent.putExtra("type", 1);
                    AlbumFragment2.this.startActivity(intent);
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tracks cursor is queried once each time the menu opens, and every option
                    // shares it. Options that keep it set cursorKept before calling dismiss(),
                    // since dismiss() runs the listener that closes the cursor.
                    Cursor trackCursor = MusicUtils.queryTracks(context, 2, finalAlbum.songCount, prefs.getTrackSort());
                    // Set when an option hands the cursor on, so dismissing the menu leaves it open.
                    final boolean[] cursorKept = {false};
                    Log.e("sadhsadkajhsdj", ViewUtils.toBuilder(" --- ").append(songs.size()).toString());
                    // The popup view is inflated through the layout inflater system service and
                    // measured with unspecified sizes before the window is created.
                    View popupView = ((LayoutInflater) context.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.item_more_tracks, null);
                    popupView.measure(0, 0);
                    PopupWindow dialog = ViewUtils.createPopupWindow(popupView, -2, -2, true, 20.0f);
                    Rect coordinate = MusicUtils.getViewRect(holder.moreButton);
                    // The popup is anchored at the button's lower-left corner.
                    dialog.showAtLocation(holder.moreButton, Gravity.TOP | Gravity.LEFT, coordinate.left, coordinate.bottom);
                    dialog.showAsDropDown(holder.moreButton, 0, 5);
                    dialog.setOnDismissListener(() -> {
                        if (!cursorKept[0]) trackCursor.close();
                    });
                    TextView txtPlayNext = (TextView) popupView.findViewById(R.id.txtPlayNext);
                    TextView txtAddQueue = (TextView) popupView.findViewById(R.id.txtEnqueue);
                    TextView txtPlayList = (TextView) popupView.findViewById(R.id.txtAddToPlaylist);
                    View txt_trim_file = popupView.findViewById(R.id.txtTrim);
                    // Trim, ringtone and edit entries stay hidden in this popup.
                    txt_trim_file.setVisibility(View.GONE);
                    View txt_setasRingTone = popupView.findViewById(R.id.txtSetAsRingtone);
                    txt_setasRingTone.setVisibility(View.GONE);
                    TextView txt_setArtwork = (TextView) popupView.findViewById(R.id.txtArtwork);
                    View txt_edit_track = popupView.findViewById(R.id.txtEditTrack);
                    txt_edit_track.setVisibility(View.GONE);
                    TextView txtshare = (TextView) popupView.findViewById(R.id.txtShare);
                    TextView txtDelete = (TextView) popupView.findViewById(R.id.txtDelete);
                    txtPlayNext.setText("Play");
                    txtPlayNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cursor is kept only when it has tracks; for an empty album the
                            // menu closes, its cursor is closed, and nothing plays.
                            cursorKept[0] = trackCursor.getCount() > 0;
                            dialog.dismiss();
                            if (trackCursor.getCount() == 0) return;
                            // The shared songs cursor is cleared and the queue emptied before a
                            // SongLoadTask starts on this cursor with true (queueing passes
                            // false). The cursor is then published, and playback starts at index
                            // 0.
                            MyApplication.songsCursor = null;
                            dbHelper.clearQueue();
                            new MusicUtils.SongLoadTask(trackCursor, true, context).execute(new Void[0]);
                            MyApplication.songsCursor = trackCursor;
                            // Moving to row 0 makes cursorToSong read the album's first track.
                            trackCursor.moveToPosition(0);
                            SongInfo song = MusicUtils.cursorToSong(trackCursor, context);
                            PlayerController.getInstance().songIndex = 0;
                            PlayerController.getInstance().playSongWithCheck(context, song);
                        }
                    });
                    txtAddQueue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Queueing always keeps the cursor, even when it is empty, because it
                            // is handed to a SongLoadTask after the menu closes.
                            cursorKept[0] = true;
                            dialog.dismiss();
                            new MusicUtils.SongLoadTask(trackCursor, false, context).execute(new Void[0]);
                            Context context2 = AlbumFragment2.context;
                            StringBuilder append = new StringBuilder().append(trackCursor.getCount());
                            String str = " song added to queue";
                            // Example: 1 track gives "1 song added to queue"; 3 give "3 songs
                            // added to queue".
                            if (trackCursor.getCount() > 1) {
                                str = " songs added to queue";
                            }
                            Toast.makeText(context2, append.append(str).toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Passes type 2, the bound row's position and the album id to the playlist
                    // screen; this option does not keep the cursor.
                    txtPlayList.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent i = new Intent(context, AddsongToPlaylistActivity.class);
                            i.putExtra("type", 2);
                            i.putExtra("pos", position);
                            i.putExtra("id", finalAlbum.songCount);
                            AlbumFragment2.this.startActivity(i);
                            dialog.dismiss();
                        }
                    });
                    txt_setArtwork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Artwork choices open in a bottom sheet. Window feature 1 removes the
                            // title and gravity 80 places the sheet at the bottom.
                            final com.google.android.material.bottomsheet.BottomSheetDialog mBottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
                            mBottomSheetDialog.requestWindowFeature(1);
                            if (mBottomSheetDialog.getWindow() != null) {
                                mBottomSheetDialog.getWindow().setGravity(80);
                                mBottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            }
                            mBottomSheetDialog.setCancelable(true);
                            mBottomSheetDialog.setContentView(R.layout.dialog_artwork);
                            TextView txt_ressetArtWork = (TextView) mBottomSheetDialog.findViewById(R.id.txtReset);
                            TextView txt_onlineOption = (TextView) mBottomSheetDialog.findViewById(R.id.txtonline);
                            TextView txt_cameraOption = (TextView) mBottomSheetDialog.findViewById(R.id.txtGallery);
                            // Reset copies subtitle, the MediaStore art URI or unset if none
                            // loaded, back into title. It removes the custom path from preferences
                            // and from artworkPaths, then refreshes the row.
                            txt_ressetArtWork.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mBottomSheetDialog.dismiss();
                                    finalAlbum.title = finalAlbum.subtitle;
                                    MyApplication.artistsById.put(finalAlbum.songCount, finalAlbum);
                                    HashMap<Integer, String> artworkMap = prefs.getAlbumArt();
                                    if (artworkMap.containsKey(Integer.valueOf(finalAlbum.songCount))) {
                                        artworkMap.remove(finalAlbum.songCount);
                                    }
                                    prefs.setAlbumArt(artworkMap);
                                    artworkPaths = artworkMap;
                                    AlbumFragment2.adapter.notifyItemRangeChanged(position, 1);
                                }
                            });
                            txt_onlineOption.setOnClickListener(new DialogRetryClickListener(mBottomSheetDialog));
                            txt_cameraOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Records this row, its album and its image views for
                                    // onActivityResult and saveArtwork, then opens the gallery
                                    // image picker with request code 10030. A later pick from
                                    // another row overwrites them.
                                    AlbumFragment2.this.position = position;
                                    AlbumFragment2.this.selectedAlbum = finalAlbum;
                                    AlbumFragment2.this.artworkImage = holder.albumArtImage;
                                    AlbumFragment2.this.defaultIcon = holder.defaultIconImage;
                                    Intent intent = new Intent("android.intent.action.PICK");
                                    intent.setType("image/*");
                                    AlbumFragment2.this.startActivityForResult(intent, 10030);
                                    mBottomSheetDialog.dismiss();
                                }
                            });
                            mBottomSheetDialog.show();
                        }
                    });
                    txtshare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URIs are built before dismiss(), because dismissing closes the
                            // tracks cursor, which this option does not keep.
                            ArrayList<Uri> uri = MusicUtils.cursorToUris(trackCursor);
                            dialog.dismiss();
                            Intent sendIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                            sendIntent.putExtra("android.intent.extra.STREAM", uri);
                            sendIntent.setType("audio/*");
                            // The receiving app can read the shared audio URIs.
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            AlbumFragment2.this.startActivity(Intent.createChooser(sendIntent, "Share audio File"));
                        }
                    });
                    // Hiding goes through the confirmation dialog with the bound position and
                    // album; the menu's cursor is closed when the menu is dismissed.
                    txtDelete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            AlbumFragment2.showDeleteDialogFor(AlbumFragment2.this, position, finalAlbum);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        /**
         * Holds the row views for both item layouts, which are looked up by the same ids.
         */
        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public ImageView albumArtImage;
            public ImageView defaultIconImage;
            public ImageView moreButton;
            public TextView titleText;
            public TextView subtitleText;

            public AlbumViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.line1);
                subtitleText = (TextView) view.findViewById(R.id.line2);
                defaultIconImage = (ImageView) view.findViewById(R.id.iconDefault);
                albumArtImage = (ImageView) view.findViewById(R.id.imgAlbumArt);
                moreButton = (ImageView) view.findViewById(R.id.imgMore);
            }
        }
    }
}
