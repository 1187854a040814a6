/*
 * Shows artists from the shared MyApplication.artistCursor as a list or a two-column grid, and
 * gives each row a menu to play, queue, add to a playlist, share, change artwork or delete. A
 * background task and the adapter's bind both fill the shared name-keyed map
 * MyApplication.albumsByName with counts and art paths, so whichever reaches an artist first
 * creates its entry and the other reuses it. Picking gallery art runs from a row's menu through
 * startActivityForResult to onActivityResult and saveArtwork, which read selectedArtist, artImage,
 * defaultIcon and artPosition as the Gallery option left them. Custom art paths are kept in
 * preferences keyed by trackTotal and win over the looked-up art when a row binds. Deleting hides
 * an artist by adding an id exclusion to the stored selection and swapping in a requeried cursor.
 */
package app.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.util.MusicUtils;
import app.util.CursorRecyclerAdapter;
import app.model.ArtistInfo;
import app.model.SongInfo;
import app.prefs.PrefsManager;
import app.player.PlayerController;

import com.music.musicplayerandequalizer.Activity.AddsongToPlaylistActivity;
import com.music.musicplayerandequalizer.Activity.ArtistSongListActivity;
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

public class ArtistFragment extends Fragment {
    /**
     * Set on each onCreateView; being static, it holds the context of whichever instance created
     * its view last, and every nested class reads it.
     */
    public static Context context;
    /**
     * Custom art file paths keyed by trackTotal; reloaded from preferences on resume and before
     * each edit, so an edit starts from the stored copy.
     */
    public HashMap<Integer, String> artPaths = new HashMap<>();
    private List<Cursor> cursorList = new ArrayList<>();

    /**
     * Static and replaced by every onCreateView and onResume, so deleteArtist, Reset and
     * saveArtwork notify the adapter created most recently.
     */
    public static ArtistAdapter artistAdapter;

    /**
     * Gallery-pick state: the Gallery option sets these four fields before launching the picker,
     * and onActivityResult and saveArtwork read them when the result arrives.
     */
    public ArtistInfo selectedArtist;
    public ImageView artImage;
    public ImageView defaultIcon;
    public int artPosition;
    public PrefsManager prefs;
    /**
     * Used here just to clear the queue when Play replaces it.
     */
    public MusicDbHelper playbackController;

    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentchild_album, null);
        context = getContext();
        prefs = new PrefsManager(context);
        playbackController=new MusicDbHelper(context);
        // Starts filling albumsByName off the main thread while the adapter binds on the main
        // thread; both walk the same cursor, which the task locks.
        new LoadArtistsTask().execute();


        recyclerView = view.findViewById(R.id.recyclerview_grid);


        // Album type 0 gives a vertical list (orientation 1 is vertical); any other value gives a
        // two-column grid. onCreateViewHolder picks the row layout from the same preference, so
        // the two stay in step.
        if (prefs.getAlbumType() == 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        artistAdapter = new ArtistAdapter(context, MyApplication.artistCursor);
        recyclerView.setAdapter(artistAdapter);

        return view;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onResume() {
        super.onResume();
        // Rereads art paths and the layout preference on every resume, then rebuilds the layout
        // manager and adapter, so a changed album type or art path shows on return.
        prefs = new PrefsManager(context);
        artPaths = prefs.getArtistArt();
        // The shuffle button is visible only while the artists page is in the visible-pages list.
        if (prefs.getVisiblePages().contains(getResources().getString(R.string.artists))) {
            MainActivity.shuffleButton.setVisibility(View.VISIBLE);
        } else {
            MainActivity.shuffleButton.setVisibility(View.GONE);
        }

        if (recyclerView != null) {
            if (prefs.getAlbumType() == 0) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }

            artistAdapter = new ArtistAdapter(context, MyApplication.artistCursor);
            recyclerView.setAdapter(artistAdapter);
        }
    }

    /**
     * Walks every row of the shared artist cursor, reusing or creating one ArtistInfo per artist
     * name, recomputing its counts and storing it back in albumsByName; nothing is returned,
     * readers use the map.
     */
    public class LoadArtistsTask extends AsyncTask<Void, Void, Void> {


        @Override
        public Void doInBackground(Void[] objects) {

            // The list binds its rows from this same cursor (CursorRecyclerAdapter), so the walk
            // takes its turn on it, as MusicUtils.SongLoadTask does.
            Cursor artists = MyApplication.artistCursor;
            // With no cursor loaded yet the task does nothing, and rows get their entries lazily
            // in onBindViewHolder.
            if (artists == null) {
                return null;
            }
            synchronized (artists) {
                if (artists.moveToFirst()) {
                    do {
                        ArtistInfo artist = new ArtistInfo();
                        // Entries are keyed by artist name, so two rows with the same name share
                        // one entry; an existing entry keeps its key and sortKey and only its
                        // counts are refreshed.
                        if (MyApplication.albumsByName.containsKey(artists.getString(artists.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)))) {
                            artist = MyApplication.albumsByName.get(artists.getString(artists.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)));
                        } else {
                            // trackTotal holds the row's _ID; it is the id passed to the album and
                            // track queries and the key for custom art and deletion.
                            artist.trackTotal = artists.getInt(artists.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                            artist.label = artists.getString(artists.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));

                            String sortKey = artists.getString(artists.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST_KEY));

                            MyApplication.albumsByName.put(artist.label, artist);

                            // key keeps the looked-up art path for Reset, while sortKey is the
                            // path shown, which a gallery pick overwrites.
                            artist.key = artist.sortKey = MusicUtils.findAlbumArtPath(context, artist.trackTotal, prefs.getAlbumSort());
                        }
                        // artistTotal comes from the albums-by-artist query and albumTotal from
                        // the track query; the subtitle shows albumTotal as songs and artistTotal
                        // as albums.
                        artist.artistTotal = MusicUtils.countAndClose(MusicUtils.queryAlbumsByArtist(context, artist.trackTotal, prefs.getArtistSort()));
                        artist.albumTotal = MusicUtils.countAndClose(MusicUtils.queryTracks(context, 1, artist.trackTotal, prefs.getTrackSort()));
                        MyApplication.albumsByName.put(artist.label, artist);
                    } while (artists.moveToNext());
                }
            }
            return null;
        }
    }

    /**
     * CursorRecyclerAdapter hands onBindViewHolder the cursor already moved to the row being
     * bound.
     */
    public class ArtistAdapter extends CursorRecyclerAdapter {
        public ArtistAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
            ArtistViewHolder holder = (ArtistViewHolder) viewHolder;
            ArtistInfo loaded = new ArtistInfo();
            // Repeats the task's lookup so a row binds correctly even before the task reaches it;
            // the two count queries run again on every bind.
            if (MyApplication.albumsByName.containsKey(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)))) {
                loaded = MyApplication.albumsByName.get(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)));
            } else {
                loaded.trackTotal = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                loaded.label = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
                String sortKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST_KEY));

                MyApplication.albumsByName.put(loaded.label, loaded);
                loaded.key = loaded.sortKey = MusicUtils.findAlbumArtPath(context, loaded.trackTotal, prefs.getAlbumSort());
            }
            ArtistInfo artist = loaded;
            artist.artistTotal = MusicUtils.countAndClose(MusicUtils.queryAlbumsByArtist(context, artist.trackTotal, prefs.getArtistSort()));
            artist.albumTotal = MusicUtils.countAndClose(MusicUtils.queryTracks(context, 1, artist.trackTotal, prefs.getTrackSort()));
            MyApplication.albumsByName.put(artist.label, artist);


            holder.titleText.setText(artist.label);

            // Example: albumTotal 1 and artistTotal 3 give "1 song | 3 album"; albumTotal 0 also
            // takes the singular, "0 song | ".
            String s1 = artist.albumTotal > 1 ? " songs | " : " song | ";
            holder.subtitleText.setText(artist.albumTotal + s1 + artist.artistTotal + " album");
            Bitmap bmp;
            // A stored custom path wins over sortKey; after a gallery pick both point at the same
            // saved file.
            if (artPaths.containsKey(artist.trackTotal)) {
                bmp = MusicUtils.loadBitmap(context, artPaths.get(artist.trackTotal));
            } else {
                bmp = MusicUtils.loadBitmap(context, artist.sortKey);
            }
            // Both branches set both visibilities because holders are recycled and may still show
            // the previous row's state; a null bitmap falls back to the placeholder icon.
            if (bmp != null) {
                holder.artImage.setVisibility(View.VISIBLE);
                holder.defaultIcon.setVisibility(View.GONE);
                holder.artImage.setImageBitmap(bmp);
            } else {
                holder.artImage.setVisibility(View.GONE);
                holder.defaultIcon.setVisibility(View.VISIBLE);
                holder.defaultIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
            }


            holder.itemView.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(context, ArtistSongListActivity.class);
                    // The song list screen receives the artist name under "key".
                    intent.putExtra("key", artist.label);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            holder.moreButton.setOnClickListener(view -> {

                // Opened when the menu opens; the dismiss listener closes it unless an option sets
                // cursorKept first, so each option must set the flag before calling dismiss.
                Cursor cursor1 = MusicUtils.queryTracks(context, 1, artist.trackTotal, prefs.getTrackSort());
                // Set when an option hands the cursor on, so dismissing the menu leaves it open.
                final boolean[] cursorKept = {false};
                LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater.inflate(R.layout.item_more_tracks, null);
                view1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                PopupWindow pwindo = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pwindo.setElevation(20);
                Rect rectf = MusicUtils.getViewRect(holder.moreButton);
                pwindo.showAtLocation(holder.moreButton, Gravity.TOP | Gravity.LEFT, rectf.left, rectf.bottom);
                pwindo.showAsDropDown(holder.moreButton, 0, 5);
                pwindo.setOnDismissListener(() -> {
                    if (!cursorKept[0]) cursor1.close();
                });

                TextView txtPlay = view1.findViewById(R.id.txtPlayNext);
                TextView txtQueue = view1.findViewById(R.id.txtEnqueue);
                TextView txtAddToPlaylist = view1.findViewById(R.id.txtAddToPlaylist);

                TextView txtTrim = view1.findViewById(R.id.txtTrim);
                TextView txtSetRington = view1.findViewById(R.id.txtSetAsRingtone);
                TextView txtArtWork = view1.findViewById(R.id.txtArtwork);
                TextView txtEditTrack = view1.findViewById(R.id.txtEditTrack);
                TextView txtShare = view1.findViewById(R.id.txtShare);
                TextView txtDelete = view1.findViewById(R.id.txtDelete);

                txtTrim.setVisibility(View.GONE);
                txtEditTrack.setVisibility(View.GONE);
                txtSetRington.setVisibility(View.GONE);

                txtPlay.setText("Play");


                txtPlay.setOnClickListener(view2 -> {
                    // Play keeps the cursor only when it has rows, because it becomes
                    // MyApplication.songsCursor; an empty cursor is closed by the dismiss and the
                    // click returns early.
                    cursorKept[0] = cursor1.getCount() > 0;
                    pwindo.dismiss();
                    if (cursor1.getCount() == 0) return;
                    // The current cursor is cleared and the queue emptied before the load task
                    // starts, then the new cursor is published and its first row played as index
                    // 0.
                    MyApplication.songsCursor = null;
                    playbackController.clearQueue();
                    new MusicUtils.SongLoadTask(cursor1, true, context).execute();
                    MyApplication.songsCursor = cursor1;
                    cursor1.moveToPosition(0);
                    SongInfo song = MusicUtils.cursorToSong(cursor1, context);
                    PlayerController.getInstance().songIndex = 0;
                    PlayerController.getInstance().playSongWithCheck(context, song);
                });

                // Set the enqueue button to add all songs to the queue.
                txtQueue.setOnClickListener(view2 -> {
                    // The cursor passes to SongLoadTask, so it must stay open after dismiss. Toast
                    // examples: 1 row gives "1 song added to queue", 5 give "5 songs added to
                    // queue", 0 gives "0 song added to queue".
                    cursorKept[0] = true;
                    pwindo.dismiss();
                    new MusicUtils.SongLoadTask(cursor1, false, context).execute();
                    Toast.makeText(context, cursor1.getCount() > 1 ?
                            cursor1.getCount() + " songs added to queue" : cursor1.getCount() + " song added to queue", Toast.LENGTH_SHORT).show();
                });

                // Sends type 3, the adapter position and trackTotal; cursorKept stays false, so
                // the menu's cursor is closed on dismiss.
                txtAddToPlaylist.setOnClickListener(v -> {
                    Intent intent = new Intent(context, AddsongToPlaylistActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("pos", position);
                    intent.putExtra("id", artist.trackTotal);
                    startActivity(intent);
                    pwindo.dismiss();
                });


                txtArtWork.setOnClickListener(view2 -> {
                    pwindo.dismiss();
                    com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }

                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_artwork);

                    TextView txtReset = dialog.findViewById(R.id.txtReset);
                    TextView txtonline = dialog.findViewById(R.id.txtonline);
                    TextView txtGallery = dialog.findViewById(R.id.txtGallery);

                    // Restores sortKey from key, drops the custom path from preferences and
                    // rebinds just this row.
                    txtReset.setOnClickListener(v -> {
                        dialog.dismiss();
                        artist.sortKey = artist.key;
                        MyApplication.albumsByName.put(artist.label, artist);
                        artPaths = prefs.getArtistArt();
                        if (artPaths.containsKey(artist.trackTotal))
                            artPaths.remove(artist.trackTotal);
                        prefs.setArtistArt(artPaths);
                        // Refresh the single item
                        artistAdapter.notifyItemRangeChanged(position, 1);
                    });


                    txtonline.setOnClickListener(new DialogOkClickListener(dialog));

                    // The target row and its views go into fields before the picker opens, because
                    // the result comes back later in onActivityResult; request code 10030 must
                    // match the one checked there.
                    txtGallery.setOnClickListener(v -> {
                        artPosition = position;
                        selectedArtist = artist;
                        artImage = holder.artImage;
                        defaultIcon = holder.defaultIcon;
                        Intent pickIntent = new Intent(Intent.ACTION_PICK);
                        pickIntent.setType("image/*");
                        startActivityForResult(pickIntent, 10030);
                        dialog.dismiss();
                    });


                    dialog.show();
                });
                // The flag is set before dismiss so the listener does not close the cursor while
                // cursorToUris still reads it; this option closes it itself afterwards.
                txtShare.setOnClickListener(v -> {
                    cursorKept[0] = true;
                    pwindo.dismiss();

                    ArrayList<Uri> tracks = MusicUtils.cursorToUris(cursor1);
                    cursor1.close();
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_STREAM, tracks);
                    intent.setType("audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share audio File"));
                });

                // cursorKept stays false, so the menu's cursor is closed when the menu dismisses.
                txtDelete.setOnClickListener(v -> {
                    deleteArtist(position, artist);
                    pwindo.dismiss();
                });
            });

        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the same album-type preference as the layout manager choice; viewType is not
            // consulted.
            View view = LayoutInflater.from(parent.getContext()).inflate(prefs.getAlbumType() == 0 ? R.layout.inflate_list_item : R.layout.inflate_grid_item, parent, false);
            return new ArtistViewHolder(view);
        }

        public class ArtistViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView subtitleText;
            public ImageView defaultIcon;
            public ImageView artImage;
            public ImageView moreButton;

            public ArtistViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.line1);
                subtitleText = view.findViewById(R.id.line2);
                defaultIcon = view.findViewById(R.id.iconDefault);
                artImage = view.findViewById(R.id.imgAlbumArt);
                moreButton = view.findViewById(R.id.imgMore);
            }
        }
    }


    /**
     * Shows a confirm dialog; on Delete the artist's id is recorded, the stored selection is
     * narrowed to exclude it, the list swaps to a requeried cursor, and, when the checkbox is
     * ticked, matching audio rows are deleted from the media store.
     */
    public final void deleteArtist(final int position, final ArtistInfo artist) {
        Dialog alertDialog = new Dialog(context);
        alertDialog.setContentView(R.layout.dialog_delete_song);
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txtMsg = alertDialog.findViewById(R.id.txtMsg);
        TextView txtCancel = alertDialog.findViewById(R.id.txtCancel);
        TextView txtDelete = alertDialog.findViewById(R.id.txtDelete);
        CheckBox checkDeletFromDevice = alertDialog.findViewById(R.id.checkDeletFromDevice);
        txtMsg.setText("Are you sure to delete " + "\"" + artist.label + "\"" + " ?");


        txtCancel.setOnClickListener(v -> alertDialog.dismiss());
        final int albumId = artist.trackTotal;
        txtDelete.setOnClickListener(view -> {

            List<Integer> IDs = prefs.getDeletedArtistIds();
            IDs.add(albumId);
            prefs.setDeletedArtistIds(IDs);
            String artistSort = prefs.getArtistSelection();

            // Example with trackTotal 42: an empty selection becomes "_id != 42", and "_id != 7"
            // becomes "_id != 7 and _id != 42", so each delete narrows the filter further.
            if (artistSort.equalsIgnoreCase("") || artistSort.isEmpty()) {
                artistSort = MediaStore.Audio.Media._ID + " != " + artist.trackTotal;
            } else {
                artistSort = artistSort + " and " + MediaStore.Audio.Media._ID + " != " + artist.trackTotal;
            }
            // commit writes the narrowed selection synchronously to the same key that
            // getArtistSelection reads.
            prefs.editor.putString(prefs.artistSelectionArgKey, artistSort).commit();

            Cursor songCursor = MusicUtils.queryArtists(context, artistSort, prefs.getArtistSort());
            MyApplication.albumsByName.remove(artist.label);
            // Remove the item, then refresh the following range up to the end of the new cursor
            artistAdapter.notifyItemRangeRemoved(position, 1);
            Cursor oldCursor = artistAdapter.swapCursor(songCursor);
            // Publishes the filtered cursor so later adapters and the load task see the artist
            // removed.
            MyApplication.artistCursor = songCursor;
            // Example: deleting position 3 when the new cursor has 9 rows refreshes 6 rows,
            // positions 3 to 8, whose cursor rows shifted up by one.
            artistAdapter.notifyItemRangeChanged(position, songCursor.getCount() - position);
            if (checkDeletFromDevice.isChecked()) {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // Deletes every external audio row whose ARTIST_ID equals the recorded id.
                resolver.delete(uri, MediaStore.Audio.AlbumColumns.ARTIST_ID + " = " + albumId, null);
                Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            alertDialog.dismiss();
        });
        alertDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the gallery request 10030 is handled; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 10030) {
            if (data == null) return;
            try {
                Uri uri = data.getData();
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // The stream is closed once decoded; an image that fails to decode yields a null
                // bitmap and nothing changes.
                if (inputStream != null) inputStream.close();
                if (bitmap != null && artImage != null && defaultIcon != null) {
                    // Shows the picked image in the captured views at once, then rebinds and
                    // scrolls to the row; saveArtwork stores the file and path.
                    MusicUtils.runOnMainThread(() -> {
                        artImage.setVisibility(View.VISIBLE);
                        defaultIcon.setVisibility(View.GONE);
                        artImage.setImageBitmap(bitmap);
                        artistAdapter.notifyItemChanged(artPosition);
                        recyclerView.scrollToPosition(artPosition);
                    });
                    saveArtwork(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Saves the picked image to the app's image directory and sets it as the artist's custom art.
     *
     * @param bitmap the picked image.
     */
    public final void saveArtwork(final Bitmap bitmap) {
        // The name carries the current time in milliseconds, so each pick writes a new file in the
        // app's private imageDir.
        final File file = new File(new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE), "MI_" + System.currentTimeMillis() + ".jpg");
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, so the write and the preference
        // update run on that thread about 10 ms later.
        handler.postDelayed(() -> {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Pointing sortKey at the saved file and storing the path under trackTotal makes later
            // binds load this file for the artist.
            selectedArtist.sortKey = file.getAbsolutePath();
            MyApplication.albumsByName.put(selectedArtist.label, selectedArtist);
            artistAdapter.notifyItemChanged(artPosition);
            artPaths = prefs.getArtistArt();
            // Either branch leaves the new path mapped to trackTotal before the map is saved back
            // to preferences.
            if (artPaths.containsKey(selectedArtist.trackTotal)) {
                artPaths.replace(selectedArtist.trackTotal, file.getAbsolutePath());
            } else {
                artPaths.put(selectedArtist.trackTotal, file.getAbsolutePath());
            }
            prefs.setArtistArt(artPaths);
        }, 10);

    }


}
