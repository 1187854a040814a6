/*
 * Lists the device's tracks in a RecyclerView bound to the shared cursor
 * MyApplication.allSongsCursor, and offers actions on each row through a popup menu. onCreateView
 * queries that cursor with the saved selection and sort, builds the adapter, then starts
 * LoadSongsTask. That task walks the cursor in the background and stores any track missing from
 * MusicDbHelper, both in the database and in MyApplication.genresById; binding a row repeats the
 * same check for that one row. Row clicks and menu actions pass songs to PlayerController and keep
 * the queue cursor in MyApplication.songsCursor. Results from artwork picking, the write-settings
 * screen and trimming come back through onActivityResult, which reads fields set just before each
 * startActivityForResult call.
 */
package app.album;

import app.state.PlaybackState;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.MainActivity;
import com.music.musicplayerandequalizer.Activity.MusicPlayerActivity;
import com.music.musicplayerandequalizer.Activity.TrimAudioActivity;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AllSongsFragment extends Fragment {

    /**
     * Set in onCreateView and shared as statics with the adapter, the dialogs and
     * onActivityResult, so they stay null until a view has been created.
     */
    public static Activity activity;
    public static SongsAdapter adapter;
    public static MusicDbHelper database;
    public PrefsManager prefs;

    public RecyclerView recyclerView;
    /**
     * albumArt, defaultArt, editingTrack and position are filled by the artwork gallery action
     * just before the image picker starts, and onActivityResult reads them for request 10030.
     */
    public ImageView albumArt /*goto onActivityResult*/;
    public ImageView defaultArt /*goto onActivityResult*/;
    public SongInfo editingTrack /*goto onActivityResult*/;
    public int position /*goto onActivityResult*/;
    /**
     * Holds the track whose ringtone request is waiting for write-settings permission; request
     * 10023 in onActivityResult uses it.
     */
    public SongInfo pendingTrack;

    @Override
    @SuppressLint("RestrictedApi")
    public void onResume() {
        super.onResume();
        prefs = new PrefsManager(activity);
        // The shared shuffle button is shown only while the tracks page is among the pages the
        // user has chosen to show.
        if (prefs.getVisiblePages().contains(getResources().getString(R.string.tracks))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }

        // adapter is null until onCreateView has run. Rebinding lets the playing indicator follow
        // playback changes made elsewhere, and the list shows the track cursor as last queried
        // (a scan re-queries it).
        if (AllSongsFragment.adapter != null) {
            AllSongsFragment.adapter.swapCursor(MyApplication.allSongsCursor);
        }
    }

    /**
     * Makes sure every track in the shared cursor has a SongInfo in the database and in
     * genresById, so later lookups by id find one.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... args) {
            // The list binds its rows from this same cursor (CursorRecyclerAdapter), so the walk
            // takes its turn on it, as MusicUtils.SongLoadTask does.
            Cursor songs = MyApplication.allSongsCursor;
            if (songs == null) {
                return null;
            }
            synchronized (songs) {
                if (songs.moveToFirst()) {
                    do {
                        SongInfo song;
                        // The row's _ID is the key for both the database lookup and the genresById
                        // map.
                        int index = songs.getColumnIndex(BaseColumns._ID);
                        int id  = songs.getInt(index); //Read the current ID

                        song = database.getSongById(id);
                        // A stored copy is added to the map only when the id is not already there,
                        // so an edited entry already in memory is not replaced.
                        if (!MyApplication.genresById.containsKey(id) && song != null) {
                            MyApplication.genresById.put(id, song);
                        }

                        if (song == null || song.artistName == null) { //NULL means not synchronised in database
                            // The song is rebuilt from the cursor row, inserted only if absent,
                            // and put into the map even when an entry is already there.
                            song = MusicUtils.cursorToSong(songs, activity);
                            database.insertSongIfAbsent(song);
                            MyApplication.genresById.put(id, song);
                        }
                    } while (songs.moveToNext());
                }
            }

            return null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.fragment_allsongs, null);

        prefs = new PrefsManager(getContext());
        database = new MusicDbHelper(getContext());
        activity = getActivity();

        // The shared cursor is replaced each time the view is created. The saved selection already
        // excludes tracks deleted in showDeleteDialog, because that method appends their ids to
        // it.
        MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(AllSongsFragment.activity, prefs.getTrackSelection(), prefs.getTrackSort());
        recyclerView = v.findViewById(R.id.recycler_allSongs);

        // Orientation 1 is vertical, and the list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongsAdapter(getActivity(), MyApplication.allSongsCursor);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so rows may bind from the same cursor while the task
        // walks it; the task's synchronized block covers its side of that.
        new LoadSongsTask().execute();

        return v;
    }

    /**
     * Songs adapter
     */
    public class SongsAdapter extends CursorRecyclerAdapter {

        public SongsAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tracks, parent, false);
            return new SongViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor mCursor, final int position) {
            final SongViewHolder viewHolder = (SongViewHolder) holder;

            SongInfo mSong;
            int index = mCursor.getColumnIndex(BaseColumns._ID);
            final int id = mCursor.getInt(index);

            mSong = database.getSongById(id);
            if (!MyApplication.genresById.containsKey(id) && mSong != null) {
                MyApplication.genresById.put(id, mSong);
            }

            if (mSong == null || mSong.artistName == null) { //NULL means not synchronised in database
                mSong = MusicUtils.cursorToSong(mCursor, AllSongsFragment.activity);
                database.insertSongIfAbsent(mSong);
                MyApplication.genresById.put(id, mSong);
            }

            final SongInfo song = mSong;

            String formatedDurationString;
            try {
                // composer is passed to formatDuration. A NumberFormatException leaves an empty
                // string, and the separator is then left out of the second line of text.
                formatedDurationString = MusicUtils.formatDuration(song.composer);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                formatedDurationString = "";
            }

            final String durationString = formatedDurationString;

            // A null mimeType shows the placeholder image. Any other value is loaded as an artwork
            // path.
            if (song.mimeType == null) {
                viewHolder.defaultArtView.setVisibility(View.VISIBLE);
                viewHolder.albumArtView.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = MusicUtils.loadBitmap(AllSongsFragment.activity, song.mimeType /*artwork path*/);
                viewHolder.albumArtView.setImageBitmap(bitmap);

                viewHolder.defaultArtView.setVisibility(View.GONE);
                viewHolder.albumArtView.setVisibility(View.VISIBLE);
            }

            // With durationString "" the text is only albumName; otherwise it reads
            // durationString, then " | ", then albumName.
            viewHolder.durationAndArtist.setText((!durationString.isEmpty() ? durationString + " | " : "") + song.albumName);
            viewHolder.title.setText(song.artistName);

            /*
             * If this song is the current song, we show the equalizer animation
             * Otherwise, we hide it
             */
            viewHolder.equalizerAnim.setVisibility(View.GONE);
            if (PlaybackState.currentSong != null) {
                // Songs are matched by albumId, the value this class also uses as the track's _ID
                // (see the "_id != " selection in showDeleteDialog). Every row with the same
                // albumId as the current song shows the animation.
                if (song.albumId == PlaybackState.currentSong.albumId) {
                    viewHolder.equalizerAnim.setAnimation(MusicUtils.getPlayThemeJson(prefs));
                    viewHolder.equalizerAnim.setVisibility(View.VISIBLE);

                    // The animation plays while the player is playing and stays paused on its
                    // first frame otherwise.
                    if (PlayerController.getInstance().isPlaying()) {
                        viewHolder.equalizerAnim.playAnimation();
                    } else {
                        viewHolder.equalizerAnim.pauseAnimation();
                    }

                    // The animation view of the last bound row that matches the current song is
                    // stored in MainActivity.playAnimation.
                    MainActivity.playAnimation = viewHolder.equalizerAnim;
                }
            }

            /*
             * When user clicks on the 3 dots, we show a popup window with songs actions.
             */
            final SongInfo finalSong = song;
            // Each tap inflates a new popup for this row; every action dismisses it.
            viewHolder.moreButton.setOnClickListener(v -> {
                LayoutInflater layoutInflater = (LayoutInflater) AllSongsFragment.activity
                    .getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout = layoutInflater.inflate(R.layout.item_more_tracks, null);
                // The menu is measured at its natural size before it is shown.
                layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                final PopupWindow pw = new PopupWindow(layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
                pw.setElevation(20);

                // The popup is placed from the button's screen rectangle, then anchored below the
                // button with a 5 pixel offset.
                Rect rect = MusicUtils.getViewRect(viewHolder.moreButton);
                pw.showAtLocation(viewHolder.moreButton, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
                pw.showAsDropDown(viewHolder.moreButton, 0, 5);

                TextView playNext = layout.findViewById(R.id.txtPlayNext);
                TextView enqueue = layout.findViewById(R.id.txtEnqueue);
                TextView addToPlaylist = layout.findViewById(R.id.txtAddToPlaylist);
                TextView trim = layout.findViewById(R.id.txtTrim);
                TextView setasringtone = layout.findViewById(R.id.txtSetAsRingtone);
                TextView artwork = layout.findViewById(R.id.txtArtwork);
                TextView editTrack = layout.findViewById(R.id.txtEditTrack);
                TextView share = layout.findViewById(R.id.txtShare);
                TextView delete = layout.findViewById(R.id.txtDelete);

                /*
                 * Play next: Add song to queue, set it as current song and play it.
                 */
                playNext.setOnClickListener(v12 -> {
                    // Adds the song to the queue, points the player at its new last row, and
                    // starts it at once.
                    database.queueSong(finalSong.albumId);
                    MyApplication.songsCursor = database.getQueueCursor();
                    // queueSong puts the song last: that row is the index.
                    PlayerController.getInstance().songIndex = MyApplication.songsCursor.getCount() - 1;
                    // Starting playback after songIndex is set means the player's index and the
                    // queue cursor agree.
                    PlayerController.getInstance().playSongWithCheck(AllSongsFragment.activity, finalSong);

                    // Opens the player screen only when the user has turned on opening the playing
                    // page on song click.
                    if (prefs.isSongClickOpenPlayingPage()) {
                        Intent intent = new Intent(AllSongsFragment.activity, MusicPlayerActivity.class);
                        startActivity(intent);
                    }
                    pw.dismiss();
                });

                /*
                 * Enqueue: Add song to the end of the queue.
                 */
                enqueue.setOnClickListener(v13 -> {
                    pw.dismiss();

                    // With no queue yet, or an empty one, the song is first started at index 0 and
                    // then paused, so the player has a current song without playing it. Both
                    // branches do the same thing.
                    if (MyApplication.songsCursor == null) {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(AllSongsFragment.activity, finalSong);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), AllSongsFragment.activity);
                    } else if (MyApplication.songsCursor.getCount() <= 0) {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(AllSongsFragment.activity, finalSong);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), AllSongsFragment.activity);
                    }

                    // The song is queued in every case, including right after the empty-queue
                    // start above.
                    database.queueSong(finalSong.albumId);
                    MyApplication.songsCursor = database.getQueueCursor();

                    //Show toast when song is added to queue.
                    Toast.makeText(AllSongsFragment.activity, "1 songs added to queue", Toast.LENGTH_SHORT).show();

                    // The bar that shows the last played song is made visible because the queue
                    // now has at least one song.
                    MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                });

                /*
                 * Add to playlist
                 */
                addToPlaylist.setOnClickListener(v14 -> {
                    pw.dismiss();

                    Intent intent = new Intent(AllSongsFragment.activity, AddsongToPlaylistActivity.class);
                    // AddsongToPlaylistActivity gets type 1, the bound row position and the song's
                    // albumId as extras.
                    intent.putExtra("type", 1);
                    intent.putExtra("pos", position);
                    intent.putExtra("id", finalSong.albumId);
                    startActivity(intent);
                });

                /*
                 * Trim songs
                 */
                trim.setOnClickListener(v15 -> {
                    Intent intent = new Intent(AllSongsFragment.activity, TrimAudioActivity.class);
                    // TrimAudioActivity reads the song from MyApplication.selectedGenre and its
                    // source from its static flags. These are reset here so that it treats this
                    // song as coming from the track list, not from a playlist or favourites.
                    MyApplication.selectedGenre = finalSong;
                    TrimAudioActivity.isFromPlaylist = false;
                    TrimAudioActivity.isFromFavourite = false;
                    TrimAudioActivity.playlistId = -1;
                    // Request 2002 makes onActivityResult query the track list again after
                    // trimming.
                    startActivityForResult(intent, 2002);
                    pw.dismiss();
                });

                /*
                 * Set as ringtone
                 */
                setasringtone.setOnClickListener(v16 -> {
                    // On API 23 and above, changing the ringtone needs WRITE_SETTINGS. When that
                    // is not granted, the track is kept in pendingTrack and the system settings
                    // page for this package is opened, and request 10023 retries the change on
                    // return.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (Settings.System.canWrite(AllSongsFragment.activity)) {
                            MusicUtils.setAsRingtone(AllSongsFragment.activity, finalSong);
                        } else {
                            pendingTrack = finalSong;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + AllSongsFragment.this.getActivity().getPackageName()));
                            startActivityForResult(intent, 10023 /*goto onActivityResult*/);
                        }
                    } else {
                        MusicUtils.setAsRingtone(AllSongsFragment.activity, finalSong);
                    }
                    pw.dismiss();
                });

                /*
                 * Artwork
                 */
                artwork.setOnClickListener(v17 -> {
                    pw.dismiss();

                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(AllSongsFragment.activity);
                    bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    // getWindow may be null, so the gravity and animation are set only when a
                    // window exists.
                    if (bottomSheetDialog.getWindow() != null) {
                        bottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }

                    bottomSheetDialog.setCancelable(true);
                    bottomSheetDialog.setContentView(R.layout.dialog_artwork);

                    TextView reset = bottomSheetDialog.findViewById(R.id.txtReset);
                    TextView online = bottomSheetDialog.findViewById(R.id.txtonline);
                    TextView gallery = bottomSheetDialog.findViewById(R.id.txtGallery);

                    // Reset copies displayName back into mimeType, the artwork path field read
                    // during binding.
                    reset.setOnClickListener(v18 -> {
                        bottomSheetDialog.dismiss();

                        //Restore the original artwork path
                        finalSong.mimeType = finalSong.displayName;

                        // The map entry and the database row get the restored path, then only this
                        // row is rebound.
                        MyApplication.genresById.put(finalSong.albumId, finalSong);
                        database.updateSongAlbumArt(finalSong);
                        adapter.notifyItemChanged(position);
                    });

                    online.setOnClickListener(new DialogDismissListener(this, bottomSheetDialog));

                    // The picker's result carries no row data, so the song, the position at bind
                    // time and this holder's image views are stored on the fragment first.
                    gallery.setOnClickListener(v19 -> {
                        //Send and handle chosen artwork in onActivityResult
                        editingTrack = finalSong;
                        AllSongsFragment.this.position = position;
                        AllSongsFragment.this.albumArt = viewHolder.albumArtView;
                        AllSongsFragment.this.defaultArt = viewHolder.defaultArtView;

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // Request 10030 is handled in onActivityResult as an artwork pick.
                        startActivityForResult(intent, 10030);
                        bottomSheetDialog.dismiss();
                    });

                    bottomSheetDialog.show();
                });

                /*
                 * Edit tags/title and other fields
                 */
                editTrack.setOnClickListener(v110 -> {
                    pw.dismiss();
                    // The edit dialog takes the holder's current adapter position, while the other
                    // actions use the position at bind time.
                    showEditDialog(viewHolder.getAdapterPosition(), finalSong);
                });

                /*
                 * Share song
                 */
                share.setOnClickListener(v111 -> {
                    pw.dismiss();
                    // genre is used as the audio file's path, and the file is shared as a file Uri
                    // through a chooser.
                    File file = new File(finalSong.genre);
                    Intent share1 = new Intent(Intent.ACTION_SEND);
                    share1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share1.setType("audio/*");
                    share1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(share1, "Share audio File"));
                });

                /*
                 * Delete song
                 */
                delete.setOnClickListener(v112 -> {
                    // Deletion happens inside the confirmation dialog; the popup closes right
                    // away.
                    showDeleteDialog(position, finalSong);
                    pw.dismiss();
                });

            });

            /*
             * Clicked to open a song
             */
            viewHolder.container.setOnClickListener(v -> {
                // With no current song, the clicked song becomes current, so the check below takes
                // the same-song branch and starts it.
                if (PlaybackState.currentSong == null) {
                    PlaybackState.currentSong = finalSong;
                }

                if (finalSong.albumId == PlaybackState.currentSong.albumId) { //User clicked on current playing song.
                    if (PlayerController.getInstance().isPlaying()) { // Pause current playing song
                        PlayerController.getInstance().pausePlayback(finalSong, AllSongsFragment.activity);
                    } else { // Start playing the song
                        // With add-to-queue on, the song is appended to the queue. Otherwise the
                        // whole track cursor becomes the playing list.
                        if (prefs.isSongClickAddToQueue()) {
                            database.queueSong(finalSong.albumId);
                            MyApplication.songsCursor = database.getQueueCursor();
                        } else {
                            MyApplication.songsCursor = MyApplication.allSongsCursor;
                            new MusicUtils.SongLoadTask(MyApplication.allSongsCursor, true, AllSongsFragment.activity).execute();
                        }

                        // position is the row's index in allSongsCursor, which becomes the playing
                        // list when songs are not added to the queue. Otherwise queueSong put the
                        // song last in the queue.
                        PlayerController.getInstance().songIndex = prefs.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : position;
                        PlayerController.getInstance().playSongWithCheck(AllSongsFragment.activity, finalSong);

                        //Open current playing page
                        if (prefs.isSongClickOpenPlayingPage()) {
                            startActivity(new Intent(AllSongsFragment.activity, MusicPlayerActivity.class));
                        }
                    }
                } else { //User clicked on another song
                    if (prefs.isSongClickAddToQueue()) {
                        database.queueSong(finalSong.albumId);
                        MyApplication.songsCursor = database.getQueueCursor();
                    } else {
                        MyApplication.songsCursor = MyApplication.allSongsCursor;
                        new MusicUtils.SongLoadTask(MyApplication.allSongsCursor, true, AllSongsFragment.activity).execute();
                    }

                    // For example, with add-to-queue on and a queue of 5 rows after queueSong,
                    // songIndex is 4. With it off, songIndex is the row's position in the track
                    // list.
                    PlayerController.getInstance().songIndex = prefs.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : position;
                    PlayerController.getInstance().playSongWithCheck(AllSongsFragment.activity, finalSong);

                    //Open current playing page
                    if (prefs.isSongClickOpenPlayingPage()) {
                        startActivity(new Intent(AllSongsFragment.activity, MusicPlayerActivity.class));
                    }
                }

                // Every row is rebound so the animation moves to the new current song and the last
                // one stops showing it.
                notifyDataSetChanged(); //Refresh so the equalizer shows on the clicked song
            });
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflate view and cache them in ViewHolder for easy access.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout container;
            public TextView title;
            public ImageView albumArtView;
            public ImageView defaultArtView;
            public ImageView moreButton;
            public TextView durationAndArtist;
            public LottieAnimationView equalizerAnim;

            /**
             * Looks up every row view once, so binding does not repeat findViewById.
             */
            public SongViewHolder(View view) {
                super(view);

                title = view.findViewById(R.id.txtName);
                albumArtView = view.findViewById(R.id.imgAlbumArt);
                defaultArtView = view.findViewById(R.id.imgDefault);
                moreButton = view.findViewById(R.id.imgMore);
                durationAndArtist = view.findViewById(R.id.txtDurationAndArtist);
                equalizerAnim = view.findViewById(R.id.lottieAnim);
                container = view.findViewById(R.id.llMain);
            }
        }
    }

    /**
     * Deletion narrows the saved track selection rather than removing rows from it. With selection
     * S and id 42 it becomes "S and _id != 42", so the track stays hidden on later queries. It
     * then marks the song deleted in the database, drops it from genresById, adds its id to
     * playlistIds and rebinds the list.
     */
    public final void showDeleteDialog(final int position, final SongInfo finalSong) {
        final Dialog dialog = new Dialog(AllSongsFragment.activity);
        dialog.setContentView(R.layout.dialog_delete_song);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtMsg = dialog.findViewById(R.id.txtMsg);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtDelete = dialog.findViewById(R.id.txtDelete);
        CheckBox deleteFromDevice = dialog.findViewById(R.id.checkDeletFromDevice);

        txtMsg.setText("Are you sure to delete \"" + finalSong.artistName + "\" ?");

        txtCancel.setOnClickListener(v -> dialog.dismiss());

        txtDelete.setOnClickListener(v -> {
            String selection = prefs.getTrackSelection() + " and _id != " + finalSong.albumId;
            prefs.setTrackSelection(selection);
            Cursor cursor = MusicUtils.queryTracksWhere(activity, selection, prefs.getTrackSort());
            MyApplication.allSongsCursor = cursor;
            MyApplication.genresById.remove(finalSong.albumId);
            database.markSongDeleted(finalSong.albumId);
            MyApplication.playlistIds.add(finalSong.albumId);
            // The removal is announced first, then the new cursor is swapped in and the rows from
            // position on are refreshed so the shifted rows bind again.
            AllSongsFragment.adapter.notifyItemRemoved(position);
            Cursor swappedCursor = AllSongsFragment.adapter.swapCursor(cursor);
            AllSongsFragment.adapter.notifyItemRangeChanged(position, swappedCursor.getCount());

            // Only when the checkbox is ticked is the MediaStore row whose _data equals the file's
            // absolute path deleted. The Uri comes from the file's path and is skipped when it is
            // null.
            if (deleteFromDevice.isChecked()) {
                File tmpFile = new File(finalSong.genre);
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(tmpFile.getAbsolutePath());
                if (uri != null) {
                    activity.getContentResolver().delete(uri, "_data=?", new String[]{tmpFile.getAbsolutePath()});
                }

                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Maps the dialog fields to the SongInfo as follows: the name field to artistName, the album
     * field to releaseDate, the artist field to albumName and the genre field to lyrics. A null
     * field shows "Unknown", and that text is saved as the value if it is left as is.
     */
    public final void showEditDialog(final int position, final SongInfo song) {
        File file = new File(song.genre);
        Log.e("sdsahjdksahdsa", "--- " + song.artistId);
        final Dialog dialog = new Dialog(AllSongsFragment.activity);
        dialog.setContentView(R.layout.dialog_edit_track);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtSave = dialog.findViewById(R.id.txtSave);
        TextView txtPath = dialog.findViewById(R.id.txtPath);
        TextView txtSize = dialog.findViewById(R.id.txtSize);
        TextView txtTime = dialog.findViewById(R.id.txtTime);
        EditText edt_songName = dialog.findViewById(R.id.editSongName);
        EditText edt_aumane = dialog.findViewById(R.id.editAlbum);
        EditText edtArtist = dialog.findViewById(R.id.editArtist);
        EditText edtGenre = dialog.findViewById(R.id.editGenre);

        txtPath.setText(song.genre);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        String duration;
        try {
            duration = MusicUtils.formatDuration(song.composer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            duration = "";
        }
        txtTime.setText(duration);
        // The size comes from the file at the genre path; a missing file has length 0.
        txtSize.setText(MusicUtils.formatFileSize((int) file.length()));
        edt_songName.setText(song.artistName);

        if (song.releaseDate != null) {
            edt_aumane.setText(song.releaseDate);
        } else {
            edt_aumane.setText("Unknown");
        }
        if (song.albumName != null) {
            edtArtist.setText(song.albumName);
        } else {
            edtArtist.setText("Unknown");
        }
        if (song.lyrics != null) {
            edtGenre.setText(song.lyrics);
        } else {
            edtGenre.setText("Unknown");
        }
        txtCancel.setOnClickListener(v -> dialog.dismiss());

        txtSave.setOnClickListener(v -> {
            // Saving writes the four fields into the SongInfo, then the database, the genresById
            // map and MusicUtils.updateSongMetadata, and then rebinds the row at position.
            dialog.dismiss();

            song.releaseDate = edt_aumane.getText().toString();
            song.artistName = edt_songName.getText().toString();
            song.albumName = edtArtist.getText().toString();
            song.lyrics = edtGenre.getText().toString();
            database.updateSongMetadata(song);

            MyApplication.genresById.put(song.albumId, song);
            MusicUtils.updateSongMetadata(song, activity);
            AllSongsFragment.adapter.notifyItemChanged(position);
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled pick leaves artwork unchanged;
        // the write-settings screen (10023) never gives RESULT_OK.
        if (resultCode == Activity.RESULT_OK || requestCode == 10023) {
            if (requestCode == 10030) { //Artwork
                if (data != null) {
                    Uri selectedImage = data.getData();

                    // The picked image is decoded with a requested size of 800 by 800; when
                    // decoding gives null, nothing changes.
                    Bitmap bitmap = MusicUtils.decodeSampledBitmap(activity, selectedImage, 800, 800);
                    if (bitmap != null) {
                        // Both views are set only after a gallery pick from a row, so a result
                        // with no stored row views is ignored.
                        if (albumArt != null && defaultArt != null) {
                            albumArt.setVisibility(View.VISIBLE);
                            defaultArt.setVisibility(View.GONE);
                            albumArt.setImageBitmap(bitmap);
                            // The picked image is shown at once, before it is written to storage.
                            adapter.notifyItemChanged(position);

                            //Now make albumArt persistent across app
                            ContextWrapper cw = new ContextWrapper(activity);
                            // The app-private directory "imageDir" is used, and the timestamp in
                            // the name gives each pick a new file.
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                            File f = new File(directory, "MI_" + System.currentTimeMillis() + ".jpg");

                            final SongInfo song = editingTrack;
                            // The old path is kept so the song can be put back if writing fails.
                            // The new path is set first, so rows bound in the meantime already
                            // point at it.
                            final String previousArt = song.mimeType;
                            song.mimeType = f.getAbsolutePath();
                            MyApplication.genresById.put(song.albumId, song);

                            // The write is posted to a Handler on the current thread and runs
                            // after 10 ms; the bitmap is compressed as PNG at quality 100.
                            new Handler().postDelayed(() -> {
                                FileOutputStream fos = null;
                                boolean saved = false;
                                try {
                                    fos = new FileOutputStream(f);
                                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                            // A failed close counts as a failed save, because the
                                            // file may be incomplete.
                                            saved = false;
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // On failure, the earlier path goes back into the SongInfo and the
                                // map, and the user is told.
                                if (!saved) {
                                    song.mimeType = previousArt;
                                    MyApplication.genresById.put(song.albumId, song);
                                    Toast.makeText(activity, "Could not save artwork", Toast.LENGTH_SHORT).show();
                                }

                                adapter.notifyItemChanged(position);
                                // The database gets whichever path is left after the save attempt:
                                // the new file on success, or the earlier value after the
                                // rollback.
                                database.updateSongAlbumArt(song);
                            }, 10);
                            String path = directory.getAbsolutePath();
                        }
                    }
                }
            } else if (requestCode == 10023) {  //Set as ringtone
                // Retries with the track stored before the settings screen opened, whatever the
                // settings screen returned.
                MusicUtils.setAsRingtone(activity, pendingTrack);
            } else if (requestCode == 2002) {
                // After trimming, the shared cursor is queried again with the saved selection and
                // sort and swapped in, and every row is rebound.
                MyApplication.allSongsCursor = MusicUtils.queryTracksWhere(activity, prefs.getTrackSelection(), prefs.getTrackSort());
                adapter.swapCursor(MyApplication.allSongsCursor);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
