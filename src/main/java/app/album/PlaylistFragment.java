/*
 * Shows the user's playlists in a list, along with four fixed rows (favourites, last added,
 * recently played, most played) whose song counts come from the database, and moves a shared ad
 * banner into this screen. onCreateView builds the list from MusicDbHelper, and onResume reloads
 * it and places the banner held in PlaybackState. The adapter's per-row popup leads to play,
 * enqueue, rename, artwork, share and delete actions. These actions change the shared playlists
 * list and the database together. Artwork picking is split across calls: the gallery click records
 * editPosition and the row's views, onActivityResult decodes the picked image, and saveArtwork
 * writes it to a file and stores its path.
 */
package app.album;

import app.state.PlaybackState;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import app.core.Updatable;
import app.model.LibraryItem;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.MusicUtils;

import com.music.musicplayerandequalizer.Activity.AddSongActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.PlaylistSongsActivity;
import com.music.musicplayerandequalizer.Activity.SongsListActivity;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements Updatable so MainActivity.listener can call update(), and AdListener so PlaybackState
 * can report a loaded ad through onAdLoaded.
 */
public class PlaylistFragment extends Fragment implements Updatable, AdListener {
    public PlaylistAdapter adapter;
    public ImageView albumArtView;
    public TextView favCountText;
    public ImageView defaultArtView;
    /**
     * Static and shared by every dialog, intent, toast and database helper in this class, so it
     * has to hold a usable context before onCreateView runs.
     */
    public static Context appContext;
    public MusicDbHelper dbHelper;
    /**
     * Index in playlists of the row whose artwork is being picked; set by the gallery click and
     * read later by onActivityResult and by the delayed runnable in saveArtwork.
     */
    public int editPosition;
    /**
     * Stays visible until a banner is placed in adBannerLayout; onAdLoaded uses its visibility to
     * tell whether this screen still needs the banner.
     */
    public TextView noSpaceText;
    public RecyclerView playlistView;
    /**
     * Backing list of the adapter; every add, set or remove on it is followed by a notify call so
     * the RecyclerView stays in step.
     */
    public ArrayList<LibraryItem> playlists = new ArrayList<>();
    public PrefsManager settings;
    public View rootView;
    public LinearLayout adBannerLayout;

    @Override
    public void onAdLoaded(com.google.android.gms.ads.AdView pendingAdView) {

        // Acts only while this screen has no banner yet, so a banner already placed here is not
        // detached and added again.
        if(noSpaceText.getVisibility() == View.VISIBLE){

            // A view can have only one parent, so the banner is removed from whichever container
            // last held it before it is added here.
            if(PlaybackState.adContainer!=null){
                PlaybackState.adContainer.removeAllViews();
            }

            // The shared pending view from PlaybackState is placed here, not the argument passed
            // in.
            pendingAdView = PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(pendingAdView);
            // Recording this layout as the current container lets the next screen detach the
            // banner from it.
            PlaybackState.adContainer = adBannerLayout;
            noSpaceText.setVisibility(View.GONE);

        }

    }



    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_playlist, null);
        this.dbHelper = new MusicDbHelper(appContext);
        this.settings = new PrefsManager(appContext);

        final TextView txtCountLastAddSong, txtCountMostPlay, txtCountRecentPlay;


        // Sets up MainActivity's toolbar for this page, with the add button and search and more
        // icons shown and sort hidden, and registers the fragment as the listener reached through
        // update().
        MainActivity.addButton.setVisibility(View.VISIBLE);

        MainActivity.titleText.setText(getString(R.string.menu_playlist));

        MainActivity.sortIcon.setVisibility(View.GONE);
        MainActivity.searchIcon.setVisibility(View.VISIBLE);
        MainActivity.moreIcon.setVisibility(View.VISIBLE);
        MainActivity.listener = this;
        this.playlists.addAll(this.dbHelper.getAllPlaylists());
        this.playlistView = (RecyclerView) this.rootView.findViewById(R.id.listPlaylist);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.playlistView.setLayoutManager(new LinearLayoutManager(appContext, 1, false));
        this.adapter = new PlaylistAdapter();
        this.playlistView.setAdapter(this.adapter);
        this.favCountText = (TextView) this.rootView.findViewById(R.id.txtCountFav);
        txtCountLastAddSong = (TextView) this.rootView.findViewById(R.id.txtRecentAdd);
        txtCountRecentPlay = (TextView) this.rootView.findViewById(R.id.txtRecentPlay);
        txtCountMostPlay = (TextView) this.rootView.findViewById(R.id.txtMostPlay);
        // The favourites count is written as text, for example 7 becomes "7".
        this.favCountText.setText(new StringBuilder().append("").append(this.dbHelper.countFavourites()).toString());

        // Last added songs
        int lastAddedLimit = this.settings.getRecentPlayedSongLimit();
        // The last-added count is the number of tbl_music rows newest first by date_modified,
        // capped by the limit: with limit 20 and 150 songs it shows 20, with 12 songs it shows 12,
        // and a negative limit drops the LIMIT clause so every row counts.
        SQLiteDatabase musicDb = this.dbHelper.getWritableDatabase();
        ArrayList lastAddedList = new ArrayList<>();
        Cursor lastAddedCursor = musicDb.rawQuery(lastAddedLimit >= 0
                ? "SELECT * FROM tbl_music  ORDER by date_modified DESC LIMIT " + lastAddedLimit
                : "SELECT * FROM tbl_music  ORDER by date_modified DESC", null);
        try {
            if (lastAddedCursor.moveToFirst()) {
                // Each row is converted to a song only to be counted. If a conversion throws, the
                // stack trace is printed and the count covers the rows read before it.
                do {
                    lastAddedList.add(this.dbHelper.cursorToSong(lastAddedCursor));
                } while (lastAddedCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when row conversion throws.
            lastAddedCursor.close();
        }
        txtCountLastAddSong.setText(new StringBuilder().append("").append(lastAddedList.size()).toString());

        // Most played songs
        int mostPlayLimit = this.settings.getRecentPlayedSongLimit();
        // Counted from the list SongsListActivity shows, so the count matches it.
        Cursor mostPlayCursor = this.dbHelper.getMostPlayedSongs(mostPlayLimit);
        // A null cursor is shown as 0 rather than failing.
        txtCountMostPlay.setText(new StringBuilder().append("").append(mostPlayCursor != null ? mostPlayCursor.getCount() : 0).toString());
        if (mostPlayCursor != null) {
            mostPlayCursor.close();
        }

        // Recently played songs
        int recentPlayLimit = this.settings.getRecentPlayedSongLimit();
        SQLiteDatabase playCountDb = this.dbHelper.getWritableDatabase();
        String recentPlayQuery;
        // Follows the same negative-means-no-limit rule as the last-added query; this string is
        // only logged.
        if (recentPlayLimit >= 0) {
            recentPlayQuery = "SELECT * FROM tbl_song_play_count  ORDER by song_play_time DESC LIMIT " + recentPlayLimit;
        } else {
            recentPlayQuery = "SELECT * FROM tbl_song_play_count  ORDER by song_play_time DESC";
        }
        Log.e("Adasdjhasdas", " ---- " + recentPlayQuery);
        // Counted from the list SongsListActivity shows, which leaves out plays a delete hid.
        Cursor recentPlayCursor = this.dbHelper.getRecentlyPlayedCursor(recentPlayLimit);
        txtCountRecentPlay.setText(new StringBuilder().append("").append(recentPlayCursor != null ? recentPlayCursor.getCount() : 0).toString());
        if (recentPlayCursor != null) {
            recentPlayCursor.close();
        }

        final LinearLayout fav = (LinearLayout) this.rootView.findViewById(R.id.llFav);
        final LinearLayout recentAdd = (LinearLayout) this.rootView.findViewById(R.id.llRecentAdd);
        final LinearLayout recentPlay = (LinearLayout) this.rootView.findViewById(R.id.llRecentPlay);
        final LinearLayout mostPlay = (LinearLayout) this.rootView.findViewById(R.id.llMostPlay);
        // The four fixed rows open SongsListActivity with type 1 for favourites, 2 for last added,
        // 3 for recently played and 4 for most played.
        fav.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PlaylistFragment.appContext, SongsListActivity.class);
                intent.putExtra("type", 1);
                PlaylistFragment.this.startActivity(intent);
            }
        });
        recentAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PlaylistFragment.appContext, SongsListActivity.class);
                intent.putExtra("type", 2);
                PlaylistFragment.this.startActivity(intent);
            }
        });
        recentPlay.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PlaylistFragment.appContext, SongsListActivity.class);
                intent.putExtra("type", 3);
                PlaylistFragment.this.startActivity(intent);
            }
        });
        mostPlay.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PlaylistFragment.appContext, SongsListActivity.class);
                intent.putExtra("type", 4);
                PlaylistFragment.this.startActivity(intent);
            }
        });
        return this.rootView;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onResume() {
        super.onResume();

        // Ad work runs only once onCreateView has produced rootView, since the banner views are
        // looked up inside it.
        if (rootView != null) {
            PlaybackState.adListener = this;
            noSpaceText = (TextView) rootView.findViewById(R.id.txtNoSpace);
            adBannerLayout = (LinearLayout) rootView.findViewById(R.id.llAdBanner);

            // When an ad is already loaded, the pending view is moved into this screen at once,
            // without waiting for onAdLoaded.
            if (PlaybackState.adLoaded && PlaybackState.adView != null) {


                if (PlaybackState.adContainer != null) {
                    PlaybackState.adContainer.removeAllViews();
                }

                PlaybackState.adView = PlaybackState.pendingAdView;
                adBannerLayout.removeAllViews();
                adBannerLayout.addView(PlaybackState.adView);
                PlaybackState.adContainer = adBannerLayout;

                noSpaceText.setVisibility(View.GONE);


            }

            // Asks for a new ad on every resume. A later load reaches onAdLoaded, because this
            // fragment was registered as the ad listener above.
            PlaybackState.loadAd();
        }

        Log.e("sadhaskjdhas", " --- ");
        this.settings = new PrefsManager(appContext);
        // The shuffle button shows only when the saved visible-pages setting contains the playlist
        // page name.
        if (this.settings.getVisiblePages().contains(getResources().getString(R.string.playlist))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }
        // Reloads playlists from the database on every resume after the first view creation, so
        // the list shows the stored state rather than older in-memory items.
        if (this.adapter != null) {
            this.playlists.clear();
            this.playlists.addAll(this.dbHelper.getAllPlaylists());
            this.adapter.notifyDataSetChanged();
        }
        if (this.favCountText != null) {
            this.favCountText.setText(new StringBuilder().append("").append(this.dbHelper.countFavourites()).toString());
        }
    }

    @Override
    public void update() {
        // Suggests a default name one past the current count, for example "New Playlist 5" when
        // four playlists exist; the user can edit it before creating.
        showPlaylistDialog(false, "New Playlist " + (this.playlists.size() + 1), 0);
    }

    /**
     * With isRename true, renames the playlist at position in both the list and tbl_playlist.
     * Otherwise it creates a playlist named from the text box and opens AddSongActivity for it. An
     * empty name shows a toast and leaves the dialog open.
     */
    public final void showPlaylistDialog(final boolean isRename, String playlistName, final int position) {
        final Dialog dialog = new Dialog(appContext);
        dialog.setContentView(R.layout.dialog_add_playlist);
        if (dialog.getWindow() != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            dialog.getWindow().setLayout(-1, -2);
        }
        final TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        final TextView txtCreate = (TextView) dialog.findViewById(R.id.txtcreate);
        final EditText editText = (EditText) dialog.findViewById(R.id.txtPlaylistname);
        editText.setText(playlistName);
        editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
        // Flags 2 and 1 are SHOW_FORCED and HIDE_IMPLICIT_ONLY, so the keyboard opens for the
        // focused name field.
        imm.toggleSoftInput(2, 1);
        txtCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        txtCreate.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (editText.getText().length() > 0) {
                    if (isRename) {
                        // position must still index the same playlist as when the dialog opened,
                        // because the row is read and replaced by index.
                        LibraryItem playlist = (LibraryItem) playlists.get(position);
                        playlist.title = editText.getText().toString();
                        MusicDbHelper helper = dbHelper;
                        String newName = editText.getText().toString();
                        int playlistId = ((LibraryItem) playlists.get(position)).id;
                        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("playlist_name", newName);
                        // Only the row whose playlist_id matches the item's id is renamed in the
                        // database.
                        writableDatabase.update("tbl_playlist", contentValues, "playlist_id= ?", new String[]{String.valueOf(playlistId)});
                        playlists.set(position, playlist);
                        // Rebinds just the renamed row.
                        adapter.notifyItemRangeChanged(position, 1);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } else {
                        LibraryItem newPlaylist = new LibraryItem();
                        newPlaylist.subtitle = null;
                        newPlaylist.title = editText.getText().toString();
                        newPlaylist.imagePath = null;
                        newPlaylist.trackIds = new ArrayList();
                        // Inserts only when absent, so a duplicate name adds no new database row;
                        // the item is still appended to the list below.
                        dbHelper.insertPlaylistIfAbsent(newPlaylist);
                        // The id is read back by name, so a name already taken points at that
                        // playlist.
                        newPlaylist.id = dbHelper.getPlaylistId(newPlaylist.title);
                        playlists.add(newPlaylist);
                        // The new item is at the last index, for example index 3 after the fourth
                        // playlist is added.
                        adapter.notifyItemInserted(playlists.size() - 1);
                        adapter.notifyItemRangeChanged(playlists.size() - 1, playlists.size());
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        Intent intent = new Intent(PlaylistFragment.appContext, AddSongActivity.class);
                        intent.putExtra("id", newPlaylist.id);
                        intent.putExtra("isFromFav", false);
                        // The shared preselectedIds starts empty for the new playlist, whose
                        // trackIds list is empty as well.
                        AddSongActivity.preselectedIds.clear();
                        PlaylistFragment.this.startActivity(intent);
                    }
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(PlaylistFragment.appContext, "Playlist name cannot be empty", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is RESULT_OK, and 10030 is the request code used by the gallery pick, so only a
        // completed image pick with data is handled.
        if (resultCode == -1 && requestCode == 10030 && intent != null) {
            try {
                InputStream inputStream = appContext.getContentResolver().openInputStream(intent.getData());
                // decodeStream returns null for data it cannot decode. In that case nothing on
                // screen or in the database changes.
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                // Both views come from the gallery click. Until a pick has started they are null
                // and the result is ignored.
                if (bitmap != null && this.albumArtView != null && this.defaultArtView != null) {
                    MusicUtils.runOnMainThread(new Runnable() {
                        public void run() {
                            PlaylistFragment.this.albumArtView.setVisibility(View.VISIBLE);
                            PlaylistFragment.this.defaultArtView.setVisibility(View.GONE);
                            PlaylistFragment.this.albumArtView.setImageBitmap(bitmap);
                            PlaylistFragment.this.adapter.notifyItemChanged(PlaylistFragment.this.editPosition);
                            PlaylistFragment.this.playlistView.scrollToPosition(PlaylistFragment.this.editPosition);
                        }
                    });
                    // Updates the view first and then persists the image; the database row changes
                    // only inside saveArtwork's delayed runnable.
                    saveArtwork(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveArtwork(Bitmap bitmap2) {
        // getDir mode 0 is MODE_PRIVATE, and the current-millis suffix gives each saved image its
        // own file name, such as MI_ followed by the time.
        final File file = new File(new ContextWrapper(appContext).getDir("imageDir", 0), "MI_" + System.currentTimeMillis() + ".jpg");
        final Bitmap bitmap = bitmap2;
        // Runs 10 ms later on the calling thread's looper. editPosition is read when the runnable
        // runs, not when saveArtwork is called.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Write the picked image, then store its path as the playlist artwork
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Compress errors are printed and the stream is still closed in finally. The
                    // path below is stored even when the write failed.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                LibraryItem playlist = (LibraryItem) playlists.get(editPosition);
                // The artwork path lives in subtitle, and the adapter shows the default image
                // whenever subtitle is null.
                playlist.subtitle = file.getAbsolutePath();
                dbHelper.updatePlaylistAlbumArt(file.getAbsolutePath(), ((LibraryItem) playlists.get(editPosition)).id);
                playlists.set(editPosition, playlist);
                adapter.notifyItemChanged(editPosition);
            }
        }, 10);
    }

    /**
     * Asks for confirmation and then removes the playlist at position from both the list and the
     * database.
     */
    public final void showDeleteSongDialog(final int position) {
        final Dialog dialog = new Dialog(appContext);
        dialog.setContentView(R.layout.dialog_delete_song);
        // The item is captured now, so its id stays available after it is removed from the list.
        final LibraryItem playlist = (LibraryItem) this.playlists.get(position);
        TextView txtDelete = (TextView) dialog.findViewById(R.id.txtMsg);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView select = (TextView) dialog.findViewById(R.id.txtDelete);
        // The delete-from-device option is hidden because only the playlist row is deleted here.
        dialog.findViewById(R.id.checkDeletFromDevice).setVisibility(View.GONE);
        txtDelete.setText("Are you sure to delete \"" + playlist.title + "\" ?");
        txtCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        select.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                playlists.remove(position);
                dbHelper.deletePlaylist(playlist.id);
                adapter.notifyItemRangeRemoved(position, 1);
                // Rows after the removed one are rebound because their click listeners captured
                // their old positions. Without this, rename or delete on them would act on the
                // wrong index.
                adapter.notifyItemRangeChanged(position, playlists.size());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Binds each playlist to a row showing name, track count and artwork, and hangs the row's
     * popup actions on its more button; the fragment's own methods handle rename, delete and
     * artwork saving.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public PlaylistAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PlaylistViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playlist, viewGroup, false));
        }

        /**
         * Every listener set here captures the bound position as i, so list changes must be
         * followed by notify calls that rebind the affected rows.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
            final PlaylistViewHolder playlistViewHolder = holder;
            final int i = position;
            final LibraryItem playlist = (LibraryItem) PlaylistFragment.this.playlists.get(position);
            holder.nameText.setText(playlist.title);
            // Singular only for sizes up to one: 3 tracks reads "3 songs", 1 reads "1 song", and 0
            // also reads "0 song".
            if (playlist.trackIds.size() > 1) {
                holder.songCountText.setText(new StringBuilder().append(playlist.trackIds.size()).append(" songs").toString());
            } else {
                holder.songCountText.setText(new StringBuilder().append(playlist.trackIds.size()).append(" song").toString());
            }
            if (playlist.subtitle == null) {
                holder.defaultImage.setVisibility(View.VISIBLE);
                holder.albumArt.setVisibility(View.GONE);
            } else {
                holder.defaultImage.setVisibility(View.GONE);
                holder.albumArt.setVisibility(View.VISIBLE);
                // Loads the saved artwork file from the path kept in subtitle.
                holder.albumArt.setImageBitmap(MusicUtils.loadBitmap(PlaylistFragment.appContext, playlist.subtitle));
            }
            holder.moreButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    View popupView = ((LayoutInflater) PlaylistFragment.appContext.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.item_more_playlist, null);
                    // Measuring with 0, 0 (UNSPECIFIED) gives the popup view its natural size
                    // before it is shown.
                    popupView.measure(0, 0);

                    // -2 is WRAP_CONTENT in both directions, and true makes the popup focusable so
                    // a touch outside dismisses it.
                    final PopupWindow popup = new PopupWindow(popupView, -2, -2, true);
                    popup.setElevation(20.0F);
                    Rect viewFromWindowRect = MusicUtils.getViewRect(playlistViewHolder.moreButton);
                    // The popup is placed at the left and bottom edges of the more button.
                    popup.showAtLocation(playlistViewHolder.moreButton, Gravity.TOP | Gravity.LEFT, viewFromWindowRect.left, viewFromWindowRect.bottom);
                    popup.showAsDropDown(playlistViewHolder.moreButton, 0, 5);
                    View txtPlay = popupView.findViewById(R.id.txtPlay);
                    View txtEnqueue = popupView.findViewById(R.id.txtEnqueue);
                    View txtRename = popupView.findViewById(R.id.txtRenamePlaylist);
                    View txtArtwork = popupView.findViewById(R.id.txtArtwork);
                    View txtShare = popupView.findViewById(R.id.txtShare);
                    View txtDelete = popupView.findViewById(R.id.txtDelete);


                    txtPlay.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            popup.dismiss();
                            // A non-empty result becomes MyApplication.songsCursor and stays open,
                            // because the player then reads from it; an empty result is closed
                            // below.
                            Cursor playlistSongs = dbHelper.querySortedSongs(1, playlist.id, 1);
                            String str = "Please add song first";
                            // The message asks for songs unless the cursor has rows; it then
                            // reports the count, singular for exactly one. An empty playlist
                            // leaves the queue and the song playing as they are.
                            if (playlistSongs.getCount() > 0) {
                                MyApplication.songsCursor = null;
                                // The queue is cleared before the playlist is queued, so Play
                                // replaces what was queued rather than adding to it.
                                dbHelper.clearQueue();
                                MyApplication.songsCursor = playlistSongs;
                                // Playback starts from index 0, which matches moving the cursor to
                                // its first row.
                                PlayerController.getInstance().songIndex = 0;
                                MyApplication.songsCursor.moveToFirst();
                                PlayerController.getInstance().playSongWithCheck(PlaylistFragment.appContext, MusicUtils.cursorToSong(MyApplication.songsCursor, PlaylistFragment.appContext));
                                PlaylistFragment.this.dbHelper.queueCursorSongs(MyApplication.songsCursor, false);
                                if (MyApplication.songsCursor.getCount() > 1) {
                                    str = new StringBuilder().append(MyApplication.songsCursor.getCount()).append(" songs added to queue").toString();
                                } else {
                                    str = new StringBuilder().append(MyApplication.songsCursor.getCount()).append(" song added to queue").toString();
                                }

                            } else {
                                playlistSongs.close();
                            }
                            Toast.makeText(PlaylistFragment.appContext, str, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Appends the playlist to the queue. When nothing is queued, it also loads the
                    // first song and pauses it, so the player has a current song without starting
                    // playback.
                    txtEnqueue.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            popup.dismiss();
                            Cursor playlistCursor = PlaylistFragment.this.dbHelper.querySortedSongs(1, playlist.id, 1);
                            // The second branch runs only when songsCursor is not null, so its
                            // getCount call is reached only with a cursor present.
                            if (playlistCursor.getCount() > 0 && MyApplication.songsCursor == null) {
                                PlayerController.getInstance().songIndex = 0;
                                playlistCursor.moveToFirst();
                                PlayerController.getInstance().playSongWithCheck(PlaylistFragment.appContext, MusicUtils.cursorToSong(playlistCursor, PlaylistFragment.appContext));
                                PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), PlaylistFragment.appContext);
                            } else if (playlistCursor.getCount() > 0 && MyApplication.songsCursor.getCount() <= 0) {
                                PlayerController.getInstance().songIndex = 0;
                                playlistCursor.moveToFirst();
                                PlayerController.getInstance().playSongWithCheck(PlaylistFragment.appContext, MusicUtils.cursorToSong(playlistCursor, PlaylistFragment.appContext));
                                PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), PlaylistFragment.appContext);
                            }
                            if (playlistCursor.getCount() > 0) {
                                // After the songs are queued, songsCursor is replaced by a fresh
                                // queue cursor so it includes the appended rows.
                                PlaylistFragment.this.dbHelper.queueCursorSongs(playlistCursor, false);
                                MyApplication.songsCursor = PlaylistFragment.this.dbHelper.getQueueCursor();
                                MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                                if (playlistCursor.getCount() > 1) {
                                    Toast.makeText(PlaylistFragment.appContext, new StringBuilder().append(playlistCursor.getCount()).append(" songs added to queue").toString(), Toast.LENGTH_SHORT).show();
                                    playlistCursor.close();
                                    // Each return path closes the playlist cursor after its toast.
                                    return;
                                }
                                Toast.makeText(PlaylistFragment.appContext, new StringBuilder().append(playlistCursor.getCount()).append(" song added to queue").toString(), Toast.LENGTH_SHORT).show();
                                playlistCursor.close();
                                return;
                            }
                            playlistCursor.close();
                            Toast.makeText(PlaylistFragment.appContext, "Please add song first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    txtRename.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            // i is the bound position, so the rename dialog updates this row's
                            // item and database record.
                            PlaylistFragment.this.showPlaylistDialog(true, playlist.title, i);
                            popup.dismiss();
                        }
                    });
                    txtArtwork.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            popup.dismiss();
                            final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(PlaylistFragment.appContext);
                            // Feature 1 is FEATURE_NO_TITLE, and gravity 80 is Gravity.BOTTOM, so
                            // the sheet shows untitled at the bottom.
                            bottomSheetDialog.requestWindowFeature(1);
                            if (bottomSheetDialog.getWindow() != null) {
                                bottomSheetDialog.getWindow().setGravity(80);
                                bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            }
                            bottomSheetDialog.setCancelable(true);
                            bottomSheetDialog.setContentView(R.layout.dialog_artwork);
                            TextView txtReset = (TextView) bottomSheetDialog.findViewById(R.id.txtReset);
                            TextView txtOnline = (TextView) bottomSheetDialog.findViewById(R.id.txtonline);
                            TextView gallery = (TextView) bottomSheetDialog.findViewById(R.id.txtGallery);
                            txtReset.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    bottomSheetDialog.dismiss();
                                    // Clearing subtitle in both the item and the database makes
                                    // the row show the default image again.
                                    playlist.subtitle = null;
                                    PlaylistFragment.this.dbHelper.updatePlaylistAlbumArt(null, playlist.id);
                                    PlaylistFragment.this.playlists.set(i, playlist);
                                    PlaylistFragment.this.adapter.notifyItemRangeChanged(i, 1);
                                }
                            });
                            txtOnline.setOnClickListener(new DialogCloseClickListener(bottomSheetDialog));
                            gallery.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    // Records which row and views the picked image belongs to,
                                    // because the result arrives later in onActivityResult.
                                    PlaylistFragment.this.editPosition = i;
                                    PlaylistFragment.this.albumArtView = playlistViewHolder.albumArt;
                                    PlaylistFragment.this.defaultArtView = playlistViewHolder.defaultImage;
                                    Intent intent = new Intent("android.intent.action.PICK");
                                    intent.setType("image/*");
                                    // The request code must match the 10030 that onActivityResult
                                    // checks.
                                    PlaylistFragment.this.startActivityForResult(intent, 10030);
                                    bottomSheetDialog.dismiss();
                                }
                            });
                            bottomSheetDialog.show();
                        }
                    });
                    txtShare.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            popup.dismiss();
                            // Shares at most ten songs; the loop bound caps the count at ten even
                            // if more rows come back.
                            ArrayList<SongInfo> playlistSongs = PlaylistFragment.this.dbHelper.getPlaylistSongs(playlist.id, 10);


                            int min = playlistSongs.size() > 10 ? 10 : playlistSongs.size();
                            ArrayList uris = new ArrayList();
                            for (int i = 0; i < min; i++) {
                                // Each song's genre value is used as the file path for the shared
                                // Uri.
                                uris.add(Uri.fromFile(new File(playlistSongs.get(i).genre)));
                            }
                            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                            // The Uri list is sent as the multiple-stream extra with an audio
                            // type, and a chooser lets the user pick the receiving app.
                            intent.putExtra("android.intent.extra.STREAM", uris);
                            intent.setType("audio/*");
                            // The receiving app can read the shared files.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            PlaylistFragment.this.startActivity(Intent.createChooser(intent, "Share audio File"));
                        }
                    });
                    txtDelete.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            PlaylistFragment.this.showDeleteSongDialog(i);
                            popup.dismiss();
                        }
                    });
                }
            });
            // Tapping a row opens that playlist's songs. Its track ids are added to the shared
            // preselectedIds first, which is not cleared here.
            holder.itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(PlaylistFragment.appContext, PlaylistSongsActivity.class);
                    intent.putExtra("id", playlist.id);
                    AddSongActivity.preselectedIds.addAll(playlist.trackIds);
                    PlaylistFragment.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's shared list, so the adapter always reflects its current
            // contents.
            return PlaylistFragment.this.playlists.size();
        }

        /**
         * Looks up the row's views once, so binding only sets their content.
         */
        public class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public ImageView albumArt;
            public ImageView defaultImage;
            public ImageView moreButton;
            public TextView nameText;
            public TextView songCountText;

            public PlaylistViewHolder(View view) {
                super(view);
                this.defaultImage = (ImageView) view.findViewById(R.id.imgDefault);
                this.albumArt = (ImageView) view.findViewById(R.id.imgAlbumArt);
                this.moreButton = (ImageView) view.findViewById(R.id.imgMore);
                this.nameText = (TextView) view.findViewById(R.id.txtName);
                this.songCountText = (TextView) view.findViewById(R.id.txtSongCount);
            }
        }
    }
}
