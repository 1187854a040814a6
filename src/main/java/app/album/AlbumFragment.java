/*
 * Lists the device's albums in a vertical list or a two-column grid, built from the static cursor
 * albumCursor, and gives each row a menu to play, enqueue, add to a playlist, change artwork,
 * share or delete the album. onCreateView reads the layout choice and the stored
 * album-id-to-artwork map from PrefsManager, then builds the adapter. Each bind fills an AlbumInfo
 * cached in MyApplication.artistsById under the album's _id, and prefers user artwork over the
 * album's default artwork. Choosing artwork from the gallery first stores the row's position,
 * views and AlbumInfo in fields. onActivityResult and saveArtwork read those fields later, so they
 * must be set before the picker returns.
 */
package app.album;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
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

import app.core.MusicDbHelper;
import app.model.AlbumInfo;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;

import app.view.ViewUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.AlbumSongListActivity;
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

public class AlbumFragment extends Fragment {
    /**
     * Static, and replaced on every onCreateView; the adapter's lambdas and showDeleteDialog
     * notify and swap cursors through it.
     */
    public static AlbumAdapter albumAdapter;
    public PrefsManager db;
    /**
     * Maps an album _id to the path of a user-chosen artwork file. It is reloaded from
     * PrefsManager in onCreateView and after each save or reset, and onBindViewHolder checks it
     * before the default artwork.
     */
    public HashMap<Integer, String> artworkPaths;
    /**
     * The adapter is built on this cursor as it stands; showDeleteDialog skips closing a
     * swapped-out cursor when it is this one.
     */
    public static Cursor albumCursor;
    public MusicDbHelper playbackController;
    /**
     * Set to the host activity in onCreateView and used as the context by the adapter, popups,
     * dialogs and queries.
     */
    public static Context appContext;
    /**
     * Row position recorded by the gallery option and rebound after the picked image is shown and
     * saved.
     */
    public int position;
    public RecyclerView recyclerView;
    /**
     * AlbumInfo of the row whose artwork is being replaced; saveArtwork keys the stored path by
     * its songCount.
     */
    public AlbumInfo pendingAlbum;
    /**
     * View of the row awaiting a picked image; onActivityResult shows the decoded bitmap here.
     */
    public ImageView artworkView;
    public ImageView defaultArtView;
    /**
     * Passed to queryAlbumsByArtist when a delete requeries the album list.
     */
    public static int queryType;

    public AlbumFragment() {
        // Gives getArtworkPaths a non-null map before onCreateView loads the stored one.
        artworkPaths = new HashMap();
        new ArrayList();
    }

    /**
     * Returns the live map, which onBindViewHolder reads for each row.
     */
    public static HashMap getArtworkPaths(AlbumFragment fragment) {
        return fragment.artworkPaths;
    }

    public static void showDeleteDialogFor(AlbumFragment fragment, int pos, AlbumInfo albumInfo) {
        fragment.showDeleteDialog(pos, albumInfo);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the returned view is attached by the fragment manager.
        View rootView = layoutInflater.inflate(R.layout.fragmentchild_album, (ViewGroup) null);
        this.db = new PrefsManager(getActivity());
        this.playbackController = new MusicDbHelper(getActivity());
        Context activity = getActivity();
        appContext = activity;
        this.artworkPaths = this.db.getAlbumArt();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_grid);
        albumAdapter = new AlbumAdapter(appContext, albumCursor);
        // Album type 0 gives a vertical list and any other value a two-column grid;
        // onCreateViewHolder picks the item layout from the same preference, so the two stay
        // matched.
        if (this.db.getAlbumType() == 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext, 1, false);
            this.recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        this.recyclerView.setAdapter(albumAdapter);

         return rootView;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // 10030 is the request code of the gallery pick for album artwork
        if (i2 != -1 || i != 10030 || intent == null) {
            return;
        }
        try {
            Uri data = intent.getData();
            InputStream inputStream = appContext.getContentResolver().openInputStream(data);
            // decodeStream returns null for data it can't decode, and then nothing is shown or
            // saved.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
            if (bitmap != null && this.artworkView != null && this.defaultArtView != null) {
                // The first rebind still uses the old map entry; saveArtwork notifies the row
                // again once the new path is stored.
                MusicUtils.runOnMainThread(() -> {
                        this.artworkView.setVisibility(View.VISIBLE);
                        this.defaultArtView.setVisibility(View.GONE);
                        this.artworkView.setImageBitmap(bitmap);
                        albumAdapter.notifyItemChanged(this.position);
                        this.recyclerView.scrollToPosition(this.position);
                });
                saveArtwork(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void saveArtwork(Bitmap bitmap) {
        // getDir with mode 0 (MODE_PRIVATE) opens or creates the app-private folder imageDir. The
        // millisecond timestamp gives each save a new file name, and this method leaves earlier
        // files in place.
        File dir = new ContextWrapper(appContext).getDir("imageDir", 0);
        File file = new File(dir, "MI_" + System.currentTimeMillis() + ".jpg");
        // new Handler() binds to the calling thread's looper, so the write and the map update run
        // 10 ms later on that thread.
        new Handler().postDelayed(() -> {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // songCount holds the album's _id, as set in onBindViewHolder. Both branches leave
            // that id mapped to the new file path.
            HashMap<Integer, String> artworkMap = this.db.getAlbumArt();
            if (artworkMap.containsKey(this.pendingAlbum.songCount)) {
                artworkMap.replace(this.pendingAlbum.songCount, file.getAbsolutePath());
            } else {
                artworkMap.put(this.pendingAlbum.songCount, file.getAbsolutePath());
            }
            this.db.setAlbumArt(artworkMap);
            // Reloading from prefs lets the next bind of this row find the new path.
            this.artworkPaths.clear();
            this.artworkPaths = this.db.getAlbumArt();
            AlbumInfo albumInfo = this.pendingAlbum;
            // The cached AlbumInfo also carries the new path in title, so a cache hit in
            // onBindViewHolder falls back to it.
            albumInfo.title = file.getAbsolutePath();
            MyApplication.artistsById.put(this.pendingAlbum.songCount, this.pendingAlbum);
            albumAdapter.notifyItemChanged(this.position);
        }, 10L);
    }

    /**
     * Binds album cursor rows; as an inner class it reaches the fragment's db, maps and fields.
     */
    public class AlbumAdapter extends CursorRecyclerAdapter {
         public AlbumAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AlbumViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(db.getAlbumType() == 0 ? R.layout.inflate_list_item : R.layout.inflate_grid_item, viewGroup, false));
        }

        @Override 
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int i) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
            AlbumInfo albumInfo = new AlbumInfo();
            // A cache hit reuses the earlier AlbumInfo, keeping any artwork path that was set by
            // saveArtwork or reset.
            if (MyApplication.artistsById.containsKey(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))))) {
                albumInfo = MyApplication.artistsById.get(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
            } else {
                // On a miss, songCount gets the album _id and artPath gets the album name shown as
                // the row title.
                albumInfo.songCount = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                albumInfo.artPath = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                cursor.getInt(cursor.getColumnIndexOrThrow("minyear"));
                MyApplication.artistsById.put(Integer.valueOf(albumInfo.songCount), albumInfo);
                // The default artwork path goes into both title and subtitle; subtitle keeps it so
                // that reset can restore title.
                String defaultPath = MusicUtils.findArtworkUri(appContext, 2, albumInfo.songCount, db.getTrackSort());
                albumInfo.title = defaultPath;
                albumInfo.subtitle = defaultPath;
            }
            // The track count is recomputed on every bind, cache hit or not, from the same album
            // track query the menu uses.
            albumInfo.rowIndex = MusicUtils.countAndClose(MusicUtils.queryTracks(appContext, 2, albumInfo.songCount, db.getTrackSort()));
            MyApplication.artistsById.put(Integer.valueOf(albumInfo.songCount), albumInfo);
            albumViewHolder.titleView.setText(albumInfo.artPath);
            // Counts above 1 take the plural: 5 gives "5 songs", while 1 gives "1 song" and 0
            // gives "0 song".
            if (albumInfo.rowIndex > 1) {
                albumViewHolder.subtitleView.setText(albumInfo.rowIndex + " songs");
            } else {
                albumViewHolder.subtitleView.setText(albumInfo.rowIndex + " song");
            }
            // A user-chosen artwork takes precedence over the album's own one
            String artworkPath;
            if (getArtworkPaths(AlbumFragment.this).containsKey(Integer.valueOf(albumInfo.songCount))) {
                artworkPath = (String) getArtworkPaths(AlbumFragment.this).get(Integer.valueOf(albumInfo.songCount));
            } else {
                artworkPath = albumInfo.title;
            }
            // If no bitmap loads from the chosen path, the default icon is shown instead.
            Bitmap bitmap = MusicUtils.loadBitmap(AlbumFragment.appContext, artworkPath);
            if (bitmap != null) {
                albumViewHolder.artworkView.setVisibility(View.VISIBLE);
                albumViewHolder.defaultIconView.setVisibility(View.GONE);
                albumViewHolder.artworkView.setImageBitmap(bitmap);
            } else {
                albumViewHolder.artworkView.setVisibility(View.GONE);
                albumViewHolder.defaultIconView.setVisibility(View.VISIBLE);
                albumViewHolder.artworkView.setImageDrawable(requireContext().getDrawable(R.drawable.ic_album_default));
            }
            // Effectively final copy so the click lambdas below can capture it.
            AlbumInfo finalAlbumInfo = albumInfo;
            // Opens the album's track list with the album _id and type 1.
            albumViewHolder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(AlbumFragment.appContext, AlbumSongListActivity.class);
                intent.putExtra("id", finalAlbumInfo.songCount);
                intent.putExtra("type", 1);
                AlbumFragment.this.startActivity(intent);
            });
            albumViewHolder.moreButton.setOnClickListener(view -> {
                // Each menu opening runs a new track query. The menu owns this cursor: dismissing
                // it closes the cursor unless an option has handed it on.
                Cursor albumSongs = MusicUtils.queryTracks(appContext, 2, finalAlbumInfo.songCount, db.getTrackSort());
                // Set when an option hands the cursor on, so dismissing the menu leaves it open.
                final boolean[] cursorKept = {false};
                View popupView = ((LayoutInflater) appContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_more_tracks, (ViewGroup) null);
                // Measuring with unspecified specs gives the popup view its natural size.
                popupView.measure(0, 0);
                // -2 is WRAP_CONTENT for both width and height.
                PopupWindow popupWindow = ViewUtils.createPopupWindow(popupView, -2, -2, true, 20.0f);
                Rect anchorRect = MusicUtils.getViewRect(albumViewHolder.moreButton);
                // The popup is placed at the button's bottom-left corner.
                popupWindow.showAtLocation(albumViewHolder.moreButton, Gravity.TOP | Gravity.LEFT, anchorRect.left, anchorRect.bottom);
                popupWindow.showAsDropDown(albumViewHolder.moreButton, 0, 5);
                popupWindow.setOnDismissListener(() -> {
                    if (!cursorKept[0]) albumSongs.close();
                });
                TextView playNextView = popupView.findViewById(R.id.txtPlayNext);
                TextView enqueueView = popupView.findViewById(R.id.txtEnqueue);
                TextView addToPlaylistView = popupView.findViewById(R.id.txtAddToPlaylist);
                popupView.findViewById(R.id.txtTrim).setVisibility(View.GONE);
                popupView.findViewById(R.id.txtSetAsRingtone).setVisibility(View.GONE);
                TextView artworkOptionView = popupView.findViewById(R.id.txtArtwork);
                popupView.findViewById(R.id.txtEditTrack).setVisibility(View.GONE);
                TextView shareView = popupView.findViewById(R.id.txtShare);
                TextView deleteView = popupView.findViewById(R.id.txtDelete);
                playNextView.setText("Play");
                playNextView.setOnClickListener(view1 -> {
                    // The cursor is kept only when it has rows. An empty album closes the cursor
                    // on dismiss and stops before touching the queue.
                    cursorKept[0] = albumSongs.getCount() > 0;
                    popupWindow.dismiss();
                    if (albumSongs.getCount() == 0) return;
                    // The queue is cleared and a load task is started on the cursor. The first row
                    // is then converted and played as index 0.
                    MyApplication.songsCursor = null;
                    playbackController.clearQueue();
                    new MusicUtils.SongLoadTask(albumSongs, true, appContext).execute(new Void[0]);
                    MyApplication.songsCursor = albumSongs;
                    albumSongs.moveToPosition(0);
                    SongInfo song = MusicUtils.cursorToSong(albumSongs, appContext);
                    PlayerController.getInstance().songIndex = 0;
                    PlayerController.getInstance().playSong(appContext, song);
                });
                enqueueView.setOnClickListener(view1 -> {
                    // SongLoadTask reads the cursor after the menu closes, so it must not be
                    // closed on dismiss.
                    cursorKept[0] = true;
                    popupWindow.dismiss();
                    new MusicUtils.SongLoadTask(albumSongs, false, appContext).execute(new Void[0]);
                    // Same plural rule as the row subtitle.
                    if (albumSongs.getCount() > 1) {
                        Context context = appContext;
                        Toast.makeText(context, albumSongs.getCount() + " songs added to queue", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Context context2 = appContext;
                    Toast.makeText(context2, albumSongs.getCount() + " song added to queue", Toast.LENGTH_SHORT).show();
                });
                addToPlaylistView.setOnClickListener(view1 -> {
                    Intent intent2 = new Intent(appContext, AddsongToPlaylistActivity.class);
                    intent2.putExtra("type", 2);
                    // This option never sets cursorKept, so the cursor closes on dismiss; the
                    // activity gets only the type, position and album id.
                    intent2.putExtra("pos", i);
                    intent2.putExtra("id", finalAlbumInfo.songCount);
                    AlbumFragment.this.startActivity(intent2);
                    popupWindow.dismiss();
                });
                artworkOptionView.setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(appContext);
                    // 1 is Window.FEATURE_NO_TITLE; below, 80 is Gravity.BOTTOM.
                    bottomSheetDialog.requestWindowFeature(1);
                    if (bottomSheetDialog.getWindow() != null) {
                        bottomSheetDialog.getWindow().setGravity(80);
                        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    bottomSheetDialog.setCancelable(true);
                    bottomSheetDialog.setContentView(R.layout.dialog_artwork);
                    TextView resetView = bottomSheetDialog.findViewById(R.id.txtReset);
                    TextView onlineView = bottomSheetDialog.findViewById(R.id.txtonline);
                    TextView galleryView = bottomSheetDialog.findViewById(R.id.txtGallery);
                    resetView.setOnClickListener(view2 -> {
                        bottomSheetDialog.dismiss();
                        // Reset restores title to the default path saved in subtitle and drops the
                        // album from the stored map. Clearing both is needed because the bind
                        // checks the map first and the cached title second.
                        finalAlbumInfo.title = finalAlbumInfo.subtitle;
                        MyApplication.artistsById.put(Integer.valueOf(finalAlbumInfo.songCount), finalAlbumInfo);
                        HashMap<Integer, String> artworkMap = AlbumFragment.this.db.getAlbumArt();
                        if (artworkMap.containsKey(Integer.valueOf(finalAlbumInfo.songCount))) {
                            artworkMap.remove(Integer.valueOf(finalAlbumInfo.songCount));
                        }
                        AlbumFragment.this.db.setAlbumArt(artworkMap);
                        AlbumFragment.this.artworkPaths = artworkMap;
                        // Rebinds only this row, at its bind-time position i.
                        AlbumFragment.albumAdapter.notifyItemRangeChanged(i, 1);
                    });
                    onlineView.setOnClickListener(new DialogConfirmClickListener(bottomSheetDialog));
                    galleryView.setOnClickListener(view2 -> {
                        // These fields are overwritten by each gallery choice, so the result
                        // applies to the most recent row chosen.
                        AlbumFragment.this.position = i;
                        AlbumFragment.this.artworkView = albumViewHolder.artworkView;
                        AlbumFragment.this.defaultArtView = albumViewHolder.defaultIconView;
                        AlbumFragment.this.pendingAlbum = finalAlbumInfo;
                        Intent intent2 = new Intent("android.intent.action.PICK");
                        intent2.setType("image/*");
                        AlbumFragment.this.startActivityForResult(intent2, 10030);
                        bottomSheetDialog.dismiss();
                    });
                    bottomSheetDialog.show();
                });
                shareView.setOnClickListener(view1 -> {
                    // The URIs are read before dismiss, because dismiss closes this cursor; share
                    // never sets cursorKept.
                    ArrayList<Uri> uris = MusicUtils.cursorToUris(albumSongs);
                    popupWindow.dismiss();
                    Intent intent2 = new Intent("android.intent.action.SEND_MULTIPLE");
                    intent2.putExtra("android.intent.extra.STREAM", uris);
                    intent2.setType("audio/*");
                    // The receiving app can read the shared song URIs.
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AlbumFragment.this.startActivity(Intent.createChooser(intent2, "Share audio File"));
                });
                deleteView.setOnClickListener(view1 -> {
                    // Passes the bind-time position, which the dialog uses for its remove and
                    // change notifications.
                    AlbumFragment.this.showDeleteDialog(i, finalAlbumInfo);
                    popupWindow.dismiss();
                });
            });
        }

        /**
         * Both item layouts must contain these ids, since one holder class serves the list and the
         * grid.
         */
        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public ImageView artworkView;
            public ImageView defaultIconView;
            public ImageView moreButton;

            public AlbumViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.line1);
                this.subtitleView = (TextView) view.findViewById(R.id.line2);
                this.defaultIconView = (ImageView) view.findViewById(R.id.iconDefault);
                this.artworkView = (ImageView) view.findViewById(R.id.imgAlbumArt);
                this.moreButton = (ImageView) view.findViewById(R.id.imgMore);
            }
        }
    }

    /**
     * Hides an album by saving its id and adding an exclusion to the stored album selection. It
     * then requeries, swaps the adapter's cursor, and removes the album's audio rows from
     * MediaStore if the checkbox is ticked.
     */
    public final void showDeleteDialog(int pos, AlbumInfo albumInfo) {
        Log.e("SdAasdasdas", " =---- > " + pos);
        Dialog dialog = new Dialog(appContext);
        dialog.setContentView(R.layout.dialog_delete_song);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        dialog.getWindow().setLayout(-1, -2);


        TextView txtMsg = dialog.findViewById(R.id.txtMsg);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtDelete = dialog.findViewById(R.id.txtDelete);
        CheckBox checkDeletFromDevice = dialog.findViewById(R.id.checkDeletFromDevice);

        txtMsg.setText("Are you sure to delete " + '"' + albumInfo.artPath + '"' + " ?");

        txtCancel.setOnClickListener(v -> dialog.dismiss());
        int id = albumInfo.songCount;

        txtDelete.setOnClickListener(view -> {
            List playlistCheck = db.getDeletedAlbumIds();
            // The id is appended without a duplicate check.
            playlistCheck.add(id);
            db.setDeletedAlbumIds(playlistCheck);
            String Selection = db.getAlbumSelection();
            // Clauses are chained: for ids 7 then 9, an empty selection becomes "_id != 7" and
            // then "_id != 7 and _id != 9".
            if (Selection.equalsIgnoreCase("") || Selection.isEmpty()) {
                Selection = "_id != " + id;
            } else {
                Selection = Selection + " and _id != " + id;
            }
            db.setAlbumSelection(Selection);
            Log.e("SdAasdasdas", " =ddddd---- > " + db.getAlbumSelection() );
            Cursor cursor = MusicUtils.queryAlbumsByArtist(appContext, queryType, db.getAlbumSort());

            MyApplication.artistsById.remove(Integer.valueOf(id));
            // Removal is signalled before the swap. Rows from pos to the end of the new cursor are
            // then rebound; for example, 10 new rows and pos 3 rebind 7 rows.
            albumAdapter.notifyItemRangeRemoved(pos, 1);
            Cursor swappedCursor = albumAdapter.swapCursor(cursor);
            albumAdapter.notifyItemRangeChanged(pos, cursor.getCount() - pos);
            // The old cursor is closed unless it is the static albumCursor.
            if (swappedCursor != albumCursor) {
                swappedCursor.close();
            }
            if (checkDeletFromDevice.isChecked()) {
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // The condition matches every audio row of this album, and the toast is shown
                // whatever count delete returns.
                String where = MediaStore.Audio.Media.ALBUM_ID + " = " + id;
                appContext.getContentResolver().delete(uri, where, null);
                Toast.makeText(appContext, "Delete successful",Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
