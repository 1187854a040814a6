/*
 * Lists the rows of the shared MyApplication.genreCursor as a list or grid, and gives each row
 * actions: open its tracks, play or queue them, add them to a playlist, share them, hide the row
 * and optionally delete its tracks, or set custom artwork. AlbumLoadTask and every bind fill
 * MyApplication.foldersById with one PlaylistInfo per _id. In each entry, description holds the
 * artwork source in use and dateAdded the source first found. Custom artwork paths sit in
 * artPaths, loaded from PrefsManager in onResume and written back by saveArtwork. Picking artwork
 * spans three calls: the gallery option records the row in the selected* fields, then
 * onActivityResult and saveArtwork read them.
 */
package app.album;

import android.annotation.SuppressLint;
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
import app.model.PlaylistInfo;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.IntegerListTypeToken;
import app.prefs.PrefsManager;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.gson.Gson;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumFragment3 extends Fragment {
    public PrefsManager prefs;
    /**
     * Every context-dependent call in this class goes through this static field instead of
     * getContext(), so it must be non-null before onCreateView runs.
     */
    public static Context appContext;
    /**
     * Static and replaced on every onCreateView and onResume, so the click handlers and
     * onActivityResult always notify whichever adapter was created last.
     */
    public static AlbumAdapter albumAdapter;
    /**
     * Created in onCreateView; the Play option clears its queue before loading the new tracks.
     */
    public MusicDbHelper queueController;
    public RecyclerView recyclerView;

    /**
     * Maps row _id to an image file path; while a row has an entry here, binding loads that file
     * instead of the row's description.
     */
    public HashMap<Integer, String> artPaths;

    /**
     * Walks the whole cursor on a background thread to fill or refresh foldersById, so entries
     * exist before rows are bound.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {

        public AlbumLoadTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list binds its rows from this same cursor (CursorRecyclerAdapter), so the walk
            // takes its turn on it, as MusicUtils.SongLoadTask does.
            Cursor genres = MyApplication.genreCursor;
            // The list may have no cursor yet; then the task has nothing to walk.
            if (genres == null) {
                return null;
            }
            synchronized (genres) {
                if (genres.moveToFirst()) {
                    do {
                        PlaylistInfo albumInfo = new PlaylistInfo();
                        // An entry made earlier keeps its name and artwork fields, and only its
                        // song count is refreshed below.
                        if (MyApplication.foldersById.containsKey(Integer.valueOf(genres.getInt(genres.getColumnIndexOrThrow("_id"))))) {
                            albumInfo = MyApplication.foldersById.get(Integer.valueOf(genres.getInt(genres.getColumnIndexOrThrow("_id"))));
                        } else {
                            albumInfo.id = genres.getInt(genres.getColumnIndexOrThrow("_id"));
                            albumInfo.name = genres.getString(genres.getColumnIndexOrThrow("name"));
                            MyApplication.foldersById.put(Integer.valueOf(albumInfo.id), albumInfo);
                            // The artwork source is looked up once per new entry. Copying it into
                            // dateAdded keeps the first-found source, which the Reset option
                            // restores into description.
                            albumInfo.description = MusicUtils.findArtworkUri(appContext, 3, albumInfo.id, prefs.getTrackSort());
                            albumInfo.dateAdded = albumInfo.description;
                        }
                        // The count is recomputed on every pass, even for cached entries, by
                        // querying the row's tracks and closing that query once it is counted.
                        albumInfo.songCount = MusicUtils.countAndClose(MusicUtils.queryTracks(appContext, 3, albumInfo.id, prefs.getTrackSort()));
                        MyApplication.foldersById.put(Integer.valueOf(albumInfo.id), albumInfo);
                    } while (genres.moveToNext());
                }
            }
            return null;
        }
    }

    /**
     * Starts with an empty artPaths so binds before onResume find no custom art, and no entry
     * crashes.
     */
    public AlbumFragment3() {
        new ArrayList<>();
        this.artPaths = new HashMap<>();
    }

    /**
     * Binds each cursor row to a list or grid item, and hangs the per-row menus and artwork
     * actions on the bound views.
     */
    public class AlbumAdapter extends CursorRecyclerAdapter {
        public class AlbumViewHolder extends RecyclerView.ViewHolder {
            public ImageView albumArtView;
            public ImageView iconDefaultView;
            public ImageView moreView;
            public TextView subtitleView;
            public TextView titleView;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.line1);
                this.subtitleView = itemView.findViewById(R.id.line2);
                this.iconDefaultView = itemView.findViewById(R.id.iconDefault);
                this.albumArtView = itemView.findViewById(R.id.imgAlbumArt);
                this.moreView = itemView.findViewById(R.id.imgMore);
            }
        }

        public AlbumAdapter(Context ctx, Cursor cursor) {
            super(ctx, cursor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An album type of 0 picks the list row layout; any other value picks the grid cell,
            // matching the layout manager chosen in onCreateView and onResume.
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(prefs.getAlbumType() == 0 ? R.layout.inflate_list_item : R.layout.inflate_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
            StringBuilder sb;
            String str;
            TextView textView;
            Bitmap artworkBitmap;
            int i = position;
            final AlbumViewHolder viewHolder1 = (AlbumViewHolder) viewHolder;
            PlaylistInfo album = new PlaylistInfo();
            // Same caching as AlbumLoadTask, so a row bound before that task reaches it still gets
            // an entry with its artwork source and dateAdded set.
            if (MyApplication.foldersById.containsKey(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))))) {
                album = MyApplication.foldersById.get(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
            } else {
                album.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                album.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                MyApplication.foldersById.put(Integer.valueOf(album.id), album);
                album.description = MusicUtils.findArtworkUri(appContext, 3, album.id, prefs.getTrackSort());
                album.dateAdded = album.description;
            }
            // Recounting on each bind keeps the subtitle in step with track changes, at the cost
            // of one track query per bind.
            album.songCount = MusicUtils.countAndClose(MusicUtils.queryTracks(appContext, 3, album.id, prefs.getTrackSort()));
            MyApplication.foldersById.put(Integer.valueOf(album.id), album);
            viewHolder1.titleView.setText(album.name);
            // Only counts above 1 take the plural: 2 gives "2 songs", while 1 gives "1 song" and 0
            // gives "0 song".
            if (album.songCount > 1) {
                textView = viewHolder1.subtitleView;
                sb = new StringBuilder();
                sb.append(album.songCount);
                str = " songs";
            } else {
                textView = viewHolder1.subtitleView;
                sb = new StringBuilder();
                sb.append(album.songCount);
                str = " song";
            }
            sb.append(str);
            textView.setText(sb.toString());
            // A custom path in artPaths wins over the stored description; if neither yields a
            // bitmap, the default genre icon is shown instead.
            if (getArtPaths(AlbumFragment3.this).containsKey(Integer.valueOf(album.id))) {
                artworkBitmap = MusicUtils.loadBitmap(appContext, (String) getArtPaths(AlbumFragment3.this).get(Integer.valueOf(album.id)));
            } else {
                artworkBitmap = MusicUtils.loadBitmap(appContext, album.description);
            }
            if (artworkBitmap != null) {
                viewHolder1.albumArtView.setVisibility(View.VISIBLE);
                viewHolder1.iconDefaultView.setVisibility(View.GONE);
                viewHolder1.albumArtView.setImageBitmap(artworkBitmap);
            } else {
                viewHolder1.albumArtView.setVisibility(View.GONE);
                viewHolder1.iconDefaultView.setVisibility(View.VISIBLE);
                viewHolder1.iconDefaultView.setImageDrawable(AlbumFragment3.this.getResources().getDrawable(R.drawable.ic_genre));
            }
            final int pos = i;
            final PlaylistInfo genre = album;
            // Tapping the row opens the track list for this row's id.
            viewHolder1.itemView.setOnClickListener(v -> {
                Intent newIntent = new Intent(appContext, AlbumSongListActivity.class);
                newIntent.putExtra("id", genre.id);
                newIntent.putExtra("type", 2);
                AlbumFragment3.this.startActivity(newIntent);
            });
            // Each tap on the more icon opens a fresh track query for the row. The dismiss
            // listener closes it, unless an option has handed it on by setting cursorKept.
            viewHolder1.moreView.setOnClickListener(v -> {
                Cursor trackCursor = MusicUtils.queryTracks(appContext, 3, genre.id, AlbumFragment3.this.prefs.getTrackSort());
                // Set when an option hands the cursor on, so dismissing the menu leaves it open.
                final boolean[] cursorKept = {false};
                View popupView = ((LayoutInflater) appContext.getApplicationContext().getSystemService("layout_inflater"))
                        .inflate(R.layout.item_more_tracks, null);
                popupView.measure(0, 0);
                // The -2 arguments are WRAP_CONTENT for width and height; true makes the popup
                // focusable, so a tap outside dismisses it.
                PopupWindow popupWindow = new PopupWindow(popupView, -2, -2, true);
                popupWindow.setElevation(20.0F);
                Rect rect = MusicUtils.getViewRect(viewHolder1.moreView);
                // rect.left and rect.bottom are absolute screen coordinates.
                popupWindow.showAtLocation(viewHolder1.moreView, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
                popupWindow.showAsDropDown(viewHolder1.moreView, 0, 5);
                // This listener runs on every dismissal, including the dismiss() calls inside the
                // options below. That is why each option that keeps the cursor sets cursorKept
                // before it calls dismiss().
                popupWindow.setOnDismissListener(() -> {
                    if (!cursorKept[0]) trackCursor.close();
                });
                TextView playView = (TextView) popupView.findViewById(R.id.txtPlayNext);
                TextView enqueueView = (TextView) popupView.findViewById(R.id.txtEnqueue);
                TextView addToPlaylistView = (TextView) popupView.findViewById(R.id.txtAddToPlaylist);
                popupView.findViewById(R.id.txtTrim).setVisibility(View.GONE);
                popupView.findViewById(R.id.txtSetAsRingtone).setVisibility(View.GONE);
                TextView artworkOptionView = (TextView) popupView.findViewById(R.id.txtArtwork);
                popupView.findViewById(R.id.txtEditTrack).setVisibility(View.GONE);
                TextView shareView = (TextView) popupView.findViewById(R.id.txtShare);
                TextView deleteOptionView = (TextView) popupView.findViewById(R.id.txtDelete);
                playView.setText("Play");
                playView.setOnClickListener(v1 -> {
                    // The cursor is kept only when it has tracks; an empty one is closed by the
                    // dismiss and the handler returns before touching it.
                    cursorKept[0] = trackCursor.getCount() > 0;
                    popupWindow.dismiss();
                    if (trackCursor.getCount() == 0) return;
                    // songsCursor is cleared before the queue reset and set to the new cursor
                    // after the load task starts. The first track is then played at index 0.
                    MyApplication.songsCursor = null;
                    AlbumFragment3.this.queueController.clearQueue();
                    new MusicUtils.SongLoadTask(trackCursor, true, appContext).execute(new Void[0]);
                    MyApplication.songsCursor = trackCursor;
                    trackCursor.moveToPosition(0);
                    SongInfo song = MusicUtils.cursorToSong(trackCursor, appContext);
                    PlayerController.getInstance().songIndex = 0;
                    PlayerController.getInstance().playSong(appContext, song);
                });
                enqueueView.setOnClickListener(v1 -> {
                    cursorKept[0] = true;
                    popupWindow.dismiss();
                    // The cursor is always kept here because SongLoadTask keeps reading it after
                    // the popup is gone; false appends to the queue rather than replacing it.
                    new MusicUtils.SongLoadTask(trackCursor, false, appContext).execute(new Void[0]);
                    StringBuilder messageBuilder = new StringBuilder();
                    String suffix;
                    messageBuilder.append(trackCursor.getCount());
                    // Plural wording only above 1: 3 tracks gives "3 songs added to queue", while
                    // 1 or 0 take the singular suffix.
                    if (trackCursor.getCount() > 1) {
                        suffix = " songs added to queue";
                    } else {
                        suffix = " song added to queue";
                    }
                    Toast.makeText(appContext, messageBuilder.append(suffix).toString(), Toast.LENGTH_SHORT).show();
                });
                // This option does not set cursorKept, so dismissing the popup closes the track
                // query; the playlist screen gets the id and position instead.
                addToPlaylistView.setOnClickListener(v1 -> {
                    Intent playlistIntent = new Intent(appContext, AddsongToPlaylistActivity.class);
                    playlistIntent.putExtra("type", 4);
                    playlistIntent.putExtra("pos", pos);
                    playlistIntent.putExtra("id", genre.id);
                    AlbumFragment3.this.startActivity(playlistIntent);
                    popupWindow.dismiss();
                });
                artworkOptionView.setOnClickListener(v1 -> {
                    popupWindow.dismiss();
                    BottomSheetDialog artworkDialog = new BottomSheetDialog(appContext);
                    artworkDialog.requestWindowFeature(1);
                    if (artworkDialog.getWindow() != null) {
                        artworkDialog.getWindow().setGravity(80);
                        artworkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    artworkDialog.setCancelable(true);
                    artworkDialog.setContentView(R.layout.dialog_artwork);
                    TextView resetView = (TextView) artworkDialog.findViewById(R.id.txtReset);
                    TextView onlineView = (TextView) artworkDialog.findViewById(R.id.txtonline);
                    TextView galleryView = (TextView) artworkDialog.findViewById(R.id.txtGallery);
                    // Undoes custom artwork: description goes back to the source saved in
                    // dateAdded, and the id leaves both the in-memory artPaths and the stored map.
                    resetView.setOnClickListener(v2 -> {
                        artworkDialog.dismiss();
                        genre.description = genre.dateAdded;
                        MyApplication.foldersById.put(genre.id, genre);
                        AlbumFragment3.this.artPaths.remove(Integer.valueOf(genre.id));
                        HashMap<Integer, String> artMap = AlbumFragment3.this.prefs.getGenreArt();
                        if (artMap.containsKey(genre.id)) {
                            artMap.remove(Integer.valueOf(genre.id));
                        }
                        AlbumFragment3.this.prefs.setGenreArt(artMap);
                        // Rebinding the one row makes it reload art from the restored description.
                        AlbumFragment3.albumAdapter.notifyItemRangeChanged(pos, 1);
                    });
                    onlineView.setOnClickListener(new DialogCancelClickListener(artworkDialog));
                    galleryView.setOnClickListener(v2 -> {
                        AlbumFragment3 fragment = AlbumFragment3.this;
                        // These fields carry the row across the image picker, because
                        // onActivityResult and saveArtwork only receive the picked data.
                        fragment.selectedPosition = pos;
                        fragment.selectedGenre = genre;
                        fragment.artworkView = viewHolder1.albumArtView;
                        fragment.defaultIconView = viewHolder1.iconDefaultView;
                        Intent pickIntent = new Intent("android.intent.action.PICK");
                        pickIntent.setType("image/*");
                        // the picked image comes back in onActivityResult
                        AlbumFragment3.this.startActivityForResult(pickIntent, 10030);
                        artworkDialog.dismiss();
                    });
                    artworkDialog.show();
                });
                shareView.setOnClickListener(v1 -> {
                    // The URIs are read before dismiss(), because dismissal closes trackCursor
                    // when no option keeps it.
                    ArrayList<Uri> uris = MusicUtils.cursorToUris(trackCursor);
                    popupWindow.dismiss();
                    Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                    shareIntent.putExtra("android.intent.extra.STREAM", uris);
                    shareIntent.setType("audio/*");
                    // The receiving app can read the shared audio URIs.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AlbumFragment3.this.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
                });
                // The dialog shown through this call decides whether anything is deleted; closing
                // the popup here also closes the row's track query.
                deleteOptionView.setOnClickListener(v1 -> {
                    deleteFromAlbum(AlbumFragment3.this, pos, genre);
                    popupWindow.dismiss();
                });
            });
        }
    }

    /**
     * Static accessor used by the adapter to read the fragment's artPaths.
     */
    public static HashMap getArtPaths(AlbumFragment3 albumFragment3) {
        return albumFragment3.artPaths;
    }

    /**
     * Static entry point the adapter uses to open the delete dialog for a row.
     */
    public static void deleteFromAlbum(AlbumFragment3 albumFragment3, int i, PlaylistInfo playlistInfo) {
        albumFragment3.showDeleteDialog(i, playlistInfo);
    }

    /**
     * selectedPosition, selectedGenre, artworkView and defaultIconView are set together by the
     * gallery option and read after the picker returns.
     */
    public int selectedPosition;
    public PlaylistInfo selectedGenre;
    public ImageView artworkView;
    public ImageView defaultIconView;

    @Override
    @SuppressLint("RestrictedApi")
    public void onResume() {
        super.onResume();
        // Prefs are reloaded on every resume so list or grid and artwork changes made elsewhere
        // take effect.
        this.prefs = new PrefsManager(appContext);
        // The shuffle button shows only while the genres page is among the visible pages.
        if (this.prefs.getVisiblePages().contains(getResources().getString(R.string.genres))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }
        // Replaces artPaths with the stored map, so paths saved earlier take effect after a
        // restart.
        this.artPaths = this.prefs.getGenreArt();
        if (this.recyclerView != null) {
            int i;
            RecyclerView recyclerView = this.recyclerView;
            // i is both the span count for the grid and, when 1, the orientation argument, where 1
            // is LinearLayoutManager.VERTICAL; album type 0 gives a vertical list and anything
            // else a two-column grid.
            if (this.prefs.getAlbumType() == 0) {
                i = 1;
            } else {
                i = 2;
            }
            if (i == 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(appContext, i, false));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), i));
            }
            // A new adapter on the current genreCursor makes every row rebind with the reloaded
            // artPaths and item layout.
            albumAdapter = new AlbumAdapter(appContext, MyApplication.genreCursor);
            this.recyclerView.setAdapter(albumAdapter);
        }
    }

    /**
     * Confirms hiding one row. A confirmed delete adds the id to the stored deleted list and to
     * the stored selection, requeries the rows, and with the checkbox ticked also deletes the
     * row's tracks from the media store.
     */
    public final void showDeleteDialog(int position, PlaylistInfo albumInfo) {
        final int i = position;
        final PlaylistInfo playlistInfo = albumInfo;
        final Dialog dialog = new Dialog(appContext);
        dialog.setContentView(R.layout.dialog_delete_song);
        dialog.getWindow().setLayout(-1, -2);
        TextView msgView = dialog.findViewById(R.id.txtMsg);
        TextView cancelView = dialog.findViewById(R.id.txtCancel);
        TextView deleteView = dialog.findViewById(R.id.txtDelete);
        final CheckBox chkbox = (CheckBox) dialog.findViewById(R.id.checkDeletFromDevice);
        StringBuilder sb = new StringBuilder();
        sb.append("Are you sure to delete \"");
        sb.append(playlistInfo.name);
        sb.append("\" ?");
        msgView.setText(sb.toString());
        cancelView.setOnClickListener(view -> dialog.dismiss());
        final int i2 = playlistInfo.id;
        deleteView.setOnClickListener(view -> {
            int id = i2;
            String selection;
            List idList2;
            PrefsManager manager = AlbumFragment3.this.prefs;
            // An empty stored string means nothing is hidden yet, so a new list is started instead
            // of parsing JSON.
            if (manager.prefs.getString(manager.deletedGenreIdKey, "").equals("")) {
                idList2 = new ArrayList();
            } else {
                Type listType = new IntegerListTypeToken(manager).getType();
                idList2 = (List) new Gson().fromJson(manager.prefs.getString(manager.deletedGenreIdKey, ""), listType);
            }
            idList2.add(i2);
            AlbumFragment3.this.prefs.setDeletedGenreIds(idList2);
            String genreSelection = AlbumFragment3.this.prefs.getGenreSelection();
            // The exclusion accumulates across deletes: with no stored selection, deleting id 7
            // gives "_id != 7"; deleting id 9 afterwards gives "_id != 7 and _id != 9".
            if (genreSelection.equalsIgnoreCase("") || genreSelection.isEmpty()) {
                selection = "_id != " + i2;
            } else {
                selection = genreSelection + " and _id != " + i2;
            }
            PrefsManager selectionPrefs = AlbumFragment3.this.prefs;
            // commit() writes the selection synchronously, so the query below and later loads see
            // the same filter.
            selectionPrefs.editor.putString(selectionPrefs.genreSelectionArgKey, selection).commit();
            Context context = appContext;
            AlbumFragment3.this.prefs.getGenreSort();
            Cursor cursor = MusicUtils.queryGenres(context, selection);
            // The cached entry is dropped and the row removed before the new cursor is swapped in,
            // and the shared genreCursor then points to the filtered query.
            MyApplication.foldersById.remove(Integer.valueOf(i2));
            AlbumFragment3.albumAdapter.notifyItemRangeRemoved(i, 1);
            Cursor newCursor = AlbumFragment3.albumAdapter.swapCursor(cursor);
            MyApplication.genreCursor = cursor;
            // Rebinds every row from the removed position to the end: with 10 rows left and
            // position 3, rows 3 through 9 (7 rows) are refreshed.
            int count = cursor.getCount() - i;
            AlbumFragment3.albumAdapter.notifyItemRangeChanged(i, count);
            // Without the checkbox, only the row is hidden and its tracks stay on the device; with
            // it, each track is deleted from the media store by _id.
            if (chkbox.isChecked()) {
                Cursor genreTracks = MusicUtils.queryTracks(appContext, 3, id, prefs.getTrackSort());
                while (genreTracks.moveToNext())
                    appContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id = ?", new String[]{genreTracks.getString(genreTracks.getColumnIndex("_id"))});
                genreTracks.close();
                Toast.makeText(appContext, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list before onResume runs. AlbumLoadTask starts first so foldersById fills in
        // the background while rows bind.
        View rootView = inflater.inflate(R.layout.fragmentchild_album, null);
        this.prefs = new PrefsManager(appContext);
        this.queueController = new MusicDbHelper(appContext);
        new AlbumLoadTask().execute(new Void[0]);
        this.recyclerView = rootView.findViewById(R.id.recyclerview_grid);
        // Same list or grid choice as onResume: type 0 gives one vertical column, anything else a
        // two-column grid.
        int i = 1;
        if (this.prefs.getAlbumType() == 0) {
            i = 1;
        } else {
            i = 2;
        }
        if (i == 1) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(appContext, i, false));
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), i));
        }
        albumAdapter = new AlbumAdapter(appContext, MyApplication.genreCursor);
        this.recyclerView.setAdapter(albumAdapter);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        final Bitmap bitmap;
        // Acts only on a successful result (-1 is Activity.RESULT_OK) for the gallery pick request
        // 10030 that carries data.
        if (resultCode == -1 && requestCode == 10030 && intent != null) {
            try {
                Uri selectedImage = intent.getData();
                // try-with-resources closes the picked image stream even when decoding fails; a
                // failed open is caught below as an IOException.
                try (InputStream in = appContext.getContentResolver().openInputStream(selectedImage)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // Nothing is shown or saved when the image cannot be decoded or no row views were
                // recorded.
                if (!(bitmap == null || this.artworkView == null || this.defaultIconView == null)) {
                    Runnable r0 = new Runnable() {
                        public void run() {
                            AlbumFragment3.this.artworkView.setVisibility(View.VISIBLE);
                            AlbumFragment3.this.defaultIconView.setVisibility(View.GONE);
                            AlbumFragment3.this.artworkView.setImageBitmap(bitmap);
                            AlbumFragment3.albumAdapter.notifyItemChanged(AlbumFragment3.this.selectedPosition);
                            AlbumFragment3.this.recyclerView.scrollToPosition(AlbumFragment3.this.selectedPosition);
                        }
                    };
                    // The view update is posted to the main thread, and then saveArtwork stores
                    // the bitmap and records its path for the selected row.
                    MusicUtils.runOnMainThread(r0);
                    saveArtwork(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap to a file in the app's private "imageDir" directory and records that path
     * for selectedGenre in stored prefs, artPaths and foldersById.
     */
    public final void saveArtwork(Bitmap bitmap) {
        File file = new ContextWrapper(appContext).getDir("imageDir", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("MI_");
        // The current time in milliseconds keeps file names distinct, so each pick writes a new
        // file rather than overwriting an earlier one.
        sb.append(System.currentTimeMillis());
        sb.append(".jpg");
        final File mypath = new File(file, sb.toString());
        // Posted to the current thread's looper with a 10 ms delay, so the write and the rebind
        // run after the view update already posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(mypath);
                    // Written as PNG at quality 100, whatever the file extension says.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // Storing the path under the id makes later binds load this file through artPaths.
                HashMap<Integer, String> genreArt = AlbumFragment3.this.prefs.getGenreArt();
                // Both branches leave the id mapped to the new path; replace only updates an
                // existing key, so a new id needs put.
                if (genreArt.containsKey(AlbumFragment3.this.selectedGenre.id)) {
                    genreArt.replace(Integer.valueOf(AlbumFragment3.this.selectedGenre.id), mypath.getAbsolutePath());
                } else {
                    genreArt.put(AlbumFragment3.this.selectedGenre.id, mypath.getAbsolutePath());
                }
                AlbumFragment3.this.prefs.setGenreArt(genreArt);
                // Updating artPaths, description and foldersById together means the rebind below
                // and later binds all load the new file.
                AlbumFragment3.this.artPaths.put(AlbumFragment3.this.selectedGenre.id, mypath.getAbsolutePath());
                AlbumFragment3.this.selectedGenre.description = mypath.getAbsolutePath();
                MyApplication.foldersById.put(AlbumFragment3.this.selectedGenre.id, AlbumFragment3.this.selectedGenre);
                AlbumFragment3.albumAdapter.notifyItemChanged(AlbumFragment3.this.selectedPosition);
            }
        }, 10L);
    }
}
