/*
 * Shows the music folders held in the shared list MyApplication.playlists, where each SongGroup
 * keeps the folder path in artist, its name in title, a formatted last-modified time in album, its
 * track count in count and an artwork location in path. onCreateView drops folders with no tracks,
 * sorts the list by the saved folder sort option and installs FolderAdapter. Each row then counts
 * its tracks and finds artwork, and its popup menu plays, enqueues, shares or deletes the folder,
 * adds it to a playlist or changes its artwork. A gallery pick goes out through
 * startActivityForResult with request 10030; onActivityResult and saveArtwork then use the row
 * saved in pos, imgAlbumArt and defaultImage. The static context must be non-null before
 * onCreateView runs, because every query and preference read goes through it.
 */
package app.album;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ViewUtils;
import app.util.MusicUtils;
import app.model.SongGroup;
import app.model.SongInfo;
import app.core.MusicDbHelper;
import app.prefs.PrefsManager;
import app.prefs.StringListTypeToken;
import app.player.PlayerController;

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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FolderListFragment extends Fragment {
    /**
     * Static application or activity context used for content queries, preferences, dialogs and
     * the artwork directory; it is read here but never assigned in this class.
     */
    public static Context context;
    public static FolderListFragment.FolderAdapter adapter;
    public MusicDbHelper dbHelper;
    public PrefsManager preferenceManager;
    /**
     * Maps a folder title to a user-chosen image location; a title found here overrides any
     * media-store artwork when a row is bound.
     */
    public HashMap<String, String> artworkMap = new HashMap<>();
    public RecyclerView mRecyclerView;
    /**
     * Adapter position of the row whose artwork is being picked from the gallery, kept so the
     * result can be applied after the picker returns.
     */
    public int pos;
    /**
     * Image views of the row that started the gallery pick, updated directly in onActivityResult.
     */
    public ImageView imgAlbumArt;
    public ImageView defaultImage;

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onResume() {
        super.onResume();
        // Preferences and the artwork map are reloaded on every resume, so artwork changes made
        // while the fragment was paused appear once the adapter refreshes below.
        this.preferenceManager = new PrefsManager(context);
        this.artworkMap = this.preferenceManager.getFolderArt();
        // The shuffle button is shown only while the folders page is in the saved list of visible
        // pages.
        if (this.preferenceManager.getVisiblePages().contains(this.getResources().getString(R.string.folders))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's own root layout parameters are not
        // applied from the container.
        View view = inflater.inflate(R.layout.fragment_allsongs, null);
        this.preferenceManager = new PrefsManager(context);
        if (this.preferenceManager.getVisiblePages().contains(this.getResources().getString(R.string.folders))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }
        // Keep only folders that still contain tracks
        ArrayList<SongGroup> songGroupArrayList = new ArrayList();
        // Each folder is queried with an empty sort order only to count its tracks; the count and
        // the formatted modification time are written back into the shared SongGroup before
        // filtering.
        for (int i = 0; i < MyApplication.playlists.size(); i++) {
            Cursor musicCursor = MusicUtils.queryTracksInFolder(context, new File(MyApplication.playlists.get(i).artist), "");
            MyApplication.playlists.get(i).count = musicCursor.getCount();
            // The time is stored as text with minute precision and an AM/PM marker, and sort
            // option 4 parses it back with the same pattern.
            MyApplication.playlists.get(i).album = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).format(new File(MyApplication.playlists.get(i).artist).lastModified());
            if (musicCursor.getCount() > 0) {
                songGroupArrayList.add(MyApplication.playlists.get(i));
            }
            musicCursor.close();
        }
        // The shared list is emptied and refilled in place rather than replaced, so any other
        // holder of the same list object sees the filtered contents.
        MyApplication.playlists.clear();
        MyApplication.playlists.addAll(songGroupArrayList);
        this.dbHelper = new MusicDbHelper(context);

        // Options 1 and 2 compare titles in lower case, so "beta" and "Beta" tie; option 2 sorts
        // ascending and then reverses, e.g. A, b, C becomes C, b, A.
        if (this.preferenceManager.getFolderSortOption() == 1) {
            Collections.sort(MyApplication.playlists, (songGroup, songGroup2) -> songGroup.title.toLowerCase().compareTo(songGroup2.title.toLowerCase()));
        } else if (this.preferenceManager.getFolderSortOption() == 2) {
            Collections.sort(MyApplication.playlists, (songGroup, songGroup2) -> songGroup.title.toLowerCase().compareTo(songGroup2.title.toLowerCase()));
            Collections.reverse(MyApplication.playlists);
        } else if (this.preferenceManager.getFolderSortOption() == 3) {
            // Sorted ascending by track count and then reversed, so counts 5, 12, 3 end up as 12,
            // 5, 3.
            Collections.sort(MyApplication.playlists, (songGroup, songGroup2) -> Long.valueOf(songGroup.count).compareTo(Long.valueOf(songGroup2.count)));
            Collections.reverse(MyApplication.playlists);
        } else if (this.preferenceManager.getFolderSortOption() == 4) {
            // Oldest folder first; a date that fails to parse makes the pair compare as equal, and
            // folders modified within the same minute also tie.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
            Collections.sort(MyApplication.playlists, (songGroup, songGroup2) -> {
                try {
                    Date date1 = format.parse(songGroup.album);
                    Date date2 = format.parse(songGroup2.album);
                    return date1.compareTo(date2);
                } catch (ParseException e) {
                    return 0;
                }
            });
        } else if (this.preferenceManager.getFolderSortOption() == 5) {
            // Option 5 only reverses the current order of the list, without sorting it first.
            Collections.reverse(MyApplication.playlists);
        }
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_allSongs);
        // The argument 1 is LinearLayoutManager.VERTICAL, so the rows stack top to bottom without
        // reversed layout.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, 1, false);
        this.mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new FolderAdapter(this.getActivity());
        this.mRecyclerView.setAdapter(adapter);
        return view;
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        /**
         * Activity passed in onCreateView; used for media queries, bitmap loading and the popup
         * views.
         */
        public Context context = null;

        public FolderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, final int position) {
            // Position is captured by every listener below, so rows whose index changes must be
            // rebound, which showDeleteDialog does after a removal.
            final SongGroup songGroup = MyApplication.playlists.get(position);
            holder.txtName.setText(songGroup.title);
            holder.txtPath.setText(songGroup.artist);
            holder.txtPath.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Tracks are counted again on every bind, so the text reflects the folder's current
            // contents rather than the count stored in onCreateView.
            Cursor cur = MusicUtils.queryTracksInFolder(this.context, new File(songGroup.artist), "");
            Bitmap bm = null;
            int count = cur.getCount();
            cur.close();
            // Only counts above 1 use the plural form: 2 shows "2 songs", while 1 and 0 show "1
            // song" and "0 song".
            if (count > 1) {
                holder.txtCount.setText(count + " songs");
            } else {
                holder.txtCount.setText(count + " song");
            }

            // Artwork is looked up in order: the user-chosen image in artworkMap, then the cached
            // songGroup.path, then the media-store album art of files in the folder.
            if (FolderListFragment.this.artworkMap.containsKey(songGroup.title)) {
                bm = MusicUtils.loadBitmap(this.context, FolderListFragment.this.artworkMap.get(songGroup.title));
            } else {
                if (songGroup.path == null) {
                    // Use the album art of the first track in the folder that has one
                    File[] files = new File(songGroup.artist).listFiles(new MusicUtils.Mp3FileFilter());
                    // listFiles returns null when the path is not a readable directory, in which
                    // case no artwork is searched and the default image is shown.
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            Uri uri = findAlbumArtUri(files[i]);
                            // findAlbumArtUri returns the Uri.EMPTY constant itself, so a
                            // reference comparison is enough here; the loop stops at the first
                            // file known to the media store even if its art fails to load.
                            if (uri != Uri.EMPTY) {
                                bm = MusicUtils.loadBitmap(this.context, String.valueOf(uri));
                                // The URI is cached in path only when a bitmap actually loads, so
                                // a folder whose first matched file has no art is searched again
                                // on the next bind.
                                if (bm != null) {
                                    songGroup.path = String.valueOf(uri);
                                    MyApplication.playlists.set(position, songGroup);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    bm = MusicUtils.loadBitmap(this.context, songGroup.path);
                }
            }

            Log.e("sadsahdkjashdsk", " --- " + bm + " ---  " + songGroup.title);
            if (bm != null) {
                holder.imgAlbumArt.setVisibility(View.VISIBLE);
                holder.defaultImage.setVisibility(View.GONE);
                holder.imgAlbumArt.setImageBitmap(bm);
            } else {
                holder.imgAlbumArt.setVisibility(View.GONE);
                holder.defaultImage.setVisibility(View.VISIBLE);
            }

            holder.img_more.setOnClickListener(view -> {
                View popupView = ((LayoutInflater) context.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.item_more_tracks, null);
                // Measuring with 0, 0 uses unspecified measure specs so the popup content gets its
                // natural size before it is shown.
                popupView.measure(0, 0);
                // The -2 values are WRAP_CONTENT for the popup's width and height.
                PopupWindow popupWindow = ViewUtils.createPopupWindow(popupView, -2, -2, true, 20.0F);
                Rect rect = MusicUtils.getViewRect(holder.img_more);
                popupWindow.showAtLocation(holder.img_more, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
                popupWindow.showAsDropDown(holder.img_more, 0, 5);
                TextView txtPlayNext = (TextView) popupView.findViewById(R.id.txtPlayNext);
                TextView txtEnqueue = (TextView) popupView.findViewById(R.id.txtEnqueue);
                TextView txtAddToPlaylist = (TextView) popupView.findViewById(R.id.txtAddToPlaylist);
                View txtTrim = popupView.findViewById(R.id.txtTrim);
                txtTrim.setVisibility(View.GONE);
                View txtSetAsRingtone = popupView.findViewById(R.id.txtSetAsRingtone);
                txtSetAsRingtone.setVisibility(View.GONE);
                TextView txtArtwork = (TextView) popupView.findViewById(R.id.txtArtwork);
                View txtEditTrack = popupView.findViewById(R.id.txtEditTrack);
                txtEditTrack.setVisibility(View.GONE);
                TextView txtShare = (TextView) popupView.findViewById(R.id.txtShare);
                TextView txtDelete = (TextView) popupView.findViewById(R.id.txtDelete);
                // The first menu item is relabelled so that for a folder it starts playback
                // instead of queueing a track next.
                txtPlayNext.setText("Play");

                txtPlayNext.setOnClickListener(view1 -> {
                    popupWindow.dismiss();
                    Cursor musicCursor = MusicUtils.queryTracksInFolder(context, new File(songGroup.artist), preferenceManager.getTrackSort());
                    // An empty folder leaves the current queue and player untouched.
                    if (musicCursor.getCount() == 0) {
                        musicCursor.close();
                        return;
                    }
                    // The old cursor reference is dropped and the database queue is cleared before
                    // the load task starts, so the task works on an empty queue.
                    MyApplication.songsCursor = null;
                    dbHelper.clearQueue();
                    MusicUtils.SongLoadTask task = new MusicUtils.SongLoadTask(musicCursor, true, context);
                    task.execute();
                    // This cursor is not closed here; it stays open as MyApplication.songsCursor,
                    // from which the first song is read and played at queue index 0.
                    MyApplication.songsCursor = musicCursor;
                    musicCursor.moveToPosition(0);
                    SongInfo songInfo = MusicUtils.cursorToSong(musicCursor, context);
                    PlayerController.getInstance().songIndex = 0;
                    PlayerController.getInstance().playSongWithCheck(context, songInfo);
                });

                txtEnqueue.setOnClickListener(view12 -> {
                    // Enqueue passes false to SongLoadTask where Play passes true, and it does not
                    // clear the queue; the toast uses the same singular and plural rule as the row
                    // count.
                    Cursor musicCursor = MusicUtils.queryTracksInFolder(context, new File(songGroup.artist), preferenceManager.getTrackSort());
                    MusicUtils.SongLoadTask task = new MusicUtils.SongLoadTask(musicCursor, false, context);
                    task.execute();
                    if (musicCursor.getCount() > 1) {
                        Toast.makeText(context, musicCursor.getCount() + " songs added to queue", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, musicCursor.getCount() + " song added to queue", Toast.LENGTH_SHORT).show();
                    }
                    popupWindow.dismiss();
                });

                txtAddToPlaylist.setOnClickListener(view113 -> {
                    Cursor folderTracks = MusicUtils.queryTracksInFolder(context, new File(songGroup.artist), preferenceManager.getTrackSort());
                    // The folder's songs list is rebuilt in the track sort order just before the
                    // playlist picker opens, and the picker receives only type 5 and the row
                    // position.
                    songGroup.songs.clear();
                    while (folderTracks.moveToNext())
                        songGroup.songs.add(MusicUtils.cursorToSong(folderTracks, context));
                    folderTracks.close();
                    Intent intent = new Intent(context, AddsongToPlaylistActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                    popupWindow.dismiss();
                });

                txtArtwork.setOnClickListener(view114 -> {
                    popupWindow.dismiss();
                    com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
                    // Feature 1 is Window.FEATURE_NO_TITLE and gravity 80 is Gravity.BOTTOM, so
                    // the sheet has no title bar and sits at the bottom of the screen.
                    bottomSheetDialog.requestWindowFeature(1);
                    if (bottomSheetDialog.getWindow() != null) {
                        bottomSheetDialog.getWindow().setGravity(80);
                        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    bottomSheetDialog.setCancelable(true);
                    bottomSheetDialog.setContentView(R.layout.dialog_artwork);
                    TextView txtReset = (TextView) bottomSheetDialog.findViewById(R.id.txtReset);
                    TextView txtonline = (TextView) bottomSheetDialog.findViewById(R.id.txtonline);
                    TextView txtGallery = (TextView) bottomSheetDialog.findViewById(R.id.txtGallery);
                    // Reset restores the path from artPath and removes the folder's entry from the
                    // stored artwork map, so the next bind no longer uses a user-chosen image.
                    txtReset.setOnClickListener(view1113 -> {
                        bottomSheetDialog.dismiss();
                        songGroup.path = songGroup.artPath;
                        MyApplication.playlists.set(position, songGroup);
                        HashMap<String, String> artworkMap = preferenceManager.getFolderArt();
                        if (artworkMap.containsKey(MyApplication.playlists.get(position).title))
                            artworkMap.remove(MyApplication.playlists.get(position).title);
                        preferenceManager.setFolderArt(artworkMap);
                        FolderListFragment.this.artworkMap = artworkMap;
                        adapter.notifyItemRangeChanged(position, 1);
                    });

                    txtonline.setOnClickListener(new DismissListener(bottomSheetDialog));

                    // The position and the row's image views are stored in fragment fields because
                    // onActivityResult receives only the picked image, not the row.
                    txtGallery.setOnClickListener(view115 -> {
                        pos = position;
                        imgAlbumArt = holder.imgAlbumArt;
                        defaultImage = holder.defaultImage;
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setType("image/*");
                        // Request code 10030 is the one onActivityResult checks before decoding
                        // the image.
                        startActivityForResult(intent, 10030);
                        bottomSheetDialog.dismiss();
                    });
                    bottomSheetDialog.show();
                });

                txtShare.setOnClickListener(view116 -> {
                    popupWindow.dismiss();
                    // Each track of the folder, in track sort order, becomes a stream URI in a
                    // single multi-item share intent.
                    ArrayList<Uri> list = MusicUtils.cursorToUris(MusicUtils.queryTracksInFolder(context, new File(songGroup.artist), preferenceManager.getTrackSort()));
                    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    share.putExtra("android.intent.extra.STREAM", list);
                    share.setType("audio/*");
                    // The receiving app can read the shared content URIs.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share audio File"));
                });

                txtDelete.setOnClickListener(view117 -> {
                    FolderListFragment.this.showDeleteDialog(position);
                    popupWindow.dismiss();
                });
            });

            // Tapping a row opens the folder's track list, passing the folder path as name
            // together with type 3 and the row position.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(this.context, AlbumSongListActivity.class);
                intent.putExtra("name", songGroup.artist);
                intent.putExtra("type", 3);
                intent.putExtra("pos", position);
                startActivity(intent);
            });
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = ViewUtils.inflate(parent, R.layout.item_folder, parent, false);
            return new FolderAdapter.FolderViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null shared list is treated as empty rather than failing.
            return MyApplication.playlists != null ? MyApplication.playlists.size() : 0;
        }

        /**
         * Holds the views of one folder row; imgAlbumArt and defaultImage are toggled so that
         * exactly one of them is visible after binding.
         */
        public class FolderViewHolder extends RecyclerView.ViewHolder {
            public TextView txtCount;
            public TextView txtName;
            public TextView txtPath;
            public ImageView imgAlbumArt;
            public ImageView defaultImage;
            public ImageView img_more;

            public FolderViewHolder(View view) {
                super(view);
                this.txtName = (TextView) view.findViewById(R.id.txtName);
                this.txtCount = (TextView) view.findViewById(R.id.txtCount);
                this.txtPath = (TextView) view.findViewById(R.id.txtpath);
                this.defaultImage = (ImageView) view.findViewById(R.id.imgDefault);
                this.imgAlbumArt = (ImageView) view.findViewById(R.id.imgAlbumArt);
                this.img_more = (ImageView) view.findViewById(R.id.imgMore);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }
    }

    public Uri findAlbumArtUri(File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, ViewUtils.selection(MediaStore.Audio.AudioColumns.DATA, "=?"), new String[]{file.getAbsolutePath()}, "title ASC");
        if (cursor == null) return Uri.EMPTY;
        try {
            if (cursor.moveToNext()) {
                return Uri.parse("content://media/external/audio/media/" + Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))) + "/albumart");
            } else return Uri.EMPTY;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -1 is Activity.RESULT_OK; cancelled picks, other request codes and a null
        // intent are ignored.
        if (resultCode == -1 && requestCode == 10030 && data != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                Bitmap tmp;
                try {
                    // The stream is closed in finally even if decoding throws; decodeStream
                    // returns null for data it cannot decode, which skips the update below.
                    tmp = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                // The views stored from the gallery click must still be set, otherwise the picked
                // image is dropped without being saved.
                if (tmp != null && imgAlbumArt != null && defaultImage != null) {
                    MusicUtils.runOnMainThread(() -> {
                        imgAlbumArt.setVisibility(View.VISIBLE);
                        defaultImage.setVisibility(View.GONE);
                        imgAlbumArt.setImageBitmap(tmp);
                        adapter.notifyItemChanged(pos);
                        mRecyclerView.scrollToPosition(pos);
                    });
                    // The views are updated at once, while the image is written to storage and
                    // recorded in the artwork map by saveArtwork.
                    saveArtwork(tmp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the picked bitmap to a new file in the app's private imageDir directory, then points
     * the folder at pos to that file, both in the shared list and in the stored artwork map keyed
     * by folder title. The work runs 10 ms later on the looper of the calling thread.
     */
    public final void saveArtwork(final Bitmap tmp) {
        File cw = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        // The name MI_ plus the current time in milliseconds gives each save its own file, so
        // older images are not overwritten.
        final File file = new File(cw, ViewUtils.toBuilder("MI_").append(System.currentTimeMillis()).append(".jpg").toString());
        // A Handler created with no arguments binds to the current thread's looper, which
        // therefore must exist when this method is called.
        Handler mhandler = new Handler();
        mhandler.postDelayed(() -> {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // The bytes are written in PNG format, which is lossless and ignores the quality
                // of 100; on a failed compress or any exception the method returns before the list
                // or preferences change.
                if (!tmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // pos is read when the delayed task runs, so it refers to whatever row was stored
            // last.
            SongGroup songGroup = MyApplication.playlists.get(pos);
            songGroup.path = file.getAbsolutePath();
            MyApplication.playlists.set(pos, songGroup);
            adapter.notifyItemChanged(pos);
            // put and replace have the same effect on this map; folders that share a title share
            // one artwork entry.
            HashMap<String, String> artworkMap = this.preferenceManager.getFolderArt();
            if (artworkMap.containsKey(MyApplication.playlists.get(pos).title)) {
                artworkMap.replace(MyApplication.playlists.get(pos).title, file.getAbsolutePath());
            } else {
                artworkMap.put(MyApplication.playlists.get(pos).title, file.getAbsolutePath());
            }
            this.preferenceManager.setFolderArt(artworkMap);
            this.artworkMap = artworkMap;
        }, 10L);
    }

    /**
     * Confirms deletion of the folder at position, then hides it from the app: its title is added
     * to the stored list of deleted folder ids, its tracks are flagged in tbl_music and it is
     * removed from the shared list. If the checkbox is ticked, the folder's files are also removed
     * from the media store while a progress dialog is shown.
     */
    public final void showDeleteDialog(final int position) {

        final Dialog deleteDialog = new Dialog(context);
        deleteDialog.setContentView(R.layout.dialog_delete_song);
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final SongGroup songGroup = MyApplication.playlists.get(position);
        TextView txtMsg = deleteDialog.findViewById(R.id.txtMsg);
        TextView txtCancel = deleteDialog.findViewById(R.id.txtCancel);
        TextView txtDelete = deleteDialog.findViewById(R.id.txtDelete);
        final CheckBox checkDelete = deleteDialog.findViewById(R.id.checkDeletFromDevice);
        txtMsg.setText(ViewUtils.toBuilder("Are you sure to delete \"").append(songGroup.title).append("\" ?").toString());
        txtCancel.setOnClickListener(view -> deleteDialog.dismiss());

        txtDelete.setOnClickListener(view -> {
            List deletedFolderIds;
            // An empty stored string means no folder was deleted yet; otherwise the stored JSON is
            // parsed back into a list of strings.
            if (this.preferenceManager.prefs.getString(this.preferenceManager.deletedFolderIdKey, "").equals("")) {
                deletedFolderIds = new ArrayList();
            } else {
                deletedFolderIds = (List) new Gson().fromJson(this.preferenceManager.prefs.getString(this.preferenceManager.deletedFolderIdKey, ""), new StringListTypeToken(this.preferenceManager).getType());
            }
            deletedFolderIds.add(songGroup.title);
            this.preferenceManager.setDeletedFolderIds(deletedFolderIds);
            // Flag the folder's tracks as removed from the track list
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Every tbl_music row whose folder name equals the title is flagged with 1, so the
            // folder's tracks are hidden from the track list as well.
            values.put("music_is_deleted_fromTrack", Integer.valueOf(1));
            writableDatabase.update("tbl_music", values, "music_foldername= ?", new String[]{String.valueOf(songGroup.title)});
            MyApplication.playlists.remove(position);
            adapter.notifyItemRangeRemoved(position, 1);
            // Rows after the removed one are rebound because their listeners captured the old
            // positions; removing position 2 of 6 leaves 5 items and rebinds positions 2 to 4.
            adapter.notifyItemRangeChanged(position, MyApplication.playlists.size() - position);
            if (checkDelete.isChecked()) {
                deleteDialog.dismiss();
                final Dialog deleteSongsDialog = new Dialog(context);
                deleteSongsDialog.setContentView(R.layout.dialog_delete_songs_from_folders);
                deleteSongsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                SQLiteDatabase database = this.dbHelper.getWritableDatabase();
                ArrayList<String> pathArray = new ArrayList<>();
                // Paths are collected from the database rows before any deletion, so the progress
                // total equals the number of rows for that folder name.
                Cursor cursor = database.rawQuery("SELECT * FROM tbl_music WHERE music_foldername = ?", new String[]{String.valueOf(songGroup.title)});
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            pathArray.add(cursor.getString(cursor.getColumnIndex("_data")));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
                ProgressBar ProgressBar = deleteSongsDialog.findViewById(R.id.ProgressBar);
                TextView txtCurrentPos = deleteSongsDialog.findViewById(R.id.txtCurrentNum);
                TextView txtTotalPos = deleteSongsDialog.findViewById(R.id.txtTotal);
                txtTotalPos.setText("" + pathArray.size());
                txtCurrentPos.setText("0");
                ProgressBar.setMax(pathArray.size());
                ProgressBar.setProgress(0);
                // With no paths the progress dialog is never shown and the loop below does not
                // run.
                if (!pathArray.isEmpty()) {
                    deleteSongsDialog.show();
                }
                // Remove each file of the folder from the media store
                for (int i = 0; i < pathArray.size(); i++) {
                    // Files that no longer exist on disk are skipped, and the progress bar
                    // advances only for files that still exist.
                    File file = new File(pathArray.get(i));
                    if (file.exists()) {
                        // getContentUriForPath picks the media-store volume for the path, and the
                        // delete removes the row whose data column equals that path.
                        final Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                        if (uri != null)
                            context.getContentResolver().delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
                        ProgressBar.setProgress(i);
                    }
                    // The progress dialog is dismissed on the main thread once the last index is
                    // reached, whether or not that file existed.
                    if (i == pathArray.size() - 1) {
                        MusicUtils.runOnMainThread(() -> deleteSongsDialog.dismiss());
                    }
                }
            }
            // The confirmation dialog is closed on both paths, including after the checkbox branch
            // has already dismissed it.
            deleteDialog.dismiss();
        });

        deleteDialog.show();
    }
}
