/*
 * Shows three expandable groups, tracks, artists and albums, whose rows are read from cursors
 * taken from MyApplication when the screen is created. The inner SearchAdapter turns each cursor
 * row into a SongInfo, ArtistInfo or AlbumInfo, using MyApplication maps as caches. Each row's
 * more button opens a popup menu whose actions queue or play songs through PlayerController and
 * the database helper, open other screens, share files, or call showDeleteDialog and
 * showEditDialog. Artwork and ringtone changes span two calls: a menu handler first stores its
 * target in fields such as pendingItem, artworkType and pendingTrack and launches another
 * activity, then onActivityResult reads those fields back, and saveArtwork writes a picked image.
 * onResume registers the screen as the ad listener and moves an already loaded banner into it.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.core.MusicDbHelper;
import app.state.PlaybackState;
import app.listeners.SearchTextWatcher2;
import app.util.MusicUtils;
import app.util.AdListener;
import app.model.AlbumInfo;
import app.model.ArtistInfo;
import app.model.SongInfo;
import app.prefs.PrefsManager;
import app.player.PlayerController;

import com.airbnb.lottie.LottieAnimationView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Search screen listing tracks, artists and albums as expandable groups, with per-item menus for
 * queueing, playlists, artwork, sharing and deletion. As AdListener it moves the shared ad
 * into its banner.
 */
public class SearchSongActivity extends AppCompatActivity implements AdListener {
    /**
     * Request code for the gallery image pick. onActivityResult matches it to decode the returned
     * image and pass it to saveArtwork.
     */
    private static final int SET_ARTWORK_FROM_GALLERY = 10030;
    /**
     * Request code for the write-settings screen opened from the ringtone action. When that screen
     * returns, onActivityResult tries the ringtone again with pendingTrack.
     */
    private static final int SET_AS_RINGTONE = 10023;
    /**
     * Static so that lambdas and the delayed task in saveArtwork can refresh the list. Each
     * onCreate replaces it with a new adapter, so it points at the adapter of the most recently
     * created instance of this screen.
     */
    public static SearchAdapter adapter;
    public EditText searchBox;
    /**
     * Filled in onCreate with a copy of groupNames. The adapter counts its groups from groupNames,
     * not from this list.
     */
    public ArrayList<String> filteredGroupNames = new ArrayList<>();
    public LinearLayout adBanner;
    /**
     * Image view of the row whose artwork is being picked. onActivityResult shows the decoded
     * bitmap in it at once, so the row changes before saveArtwork has written the file.
     */
    public ImageView artworkImage;
    /**
     * Which kind of object pendingItem holds when a gallery pick returns. The track, artist and
     * album menus set it before they start the picker, and saveArtwork reads it later.
     */
    public int artworkType;
    public TextView noSpaceText;
    /**
     * Fallback icon of that same row. It is hidden when a picked image decodes.
     */
    public ImageView defaultImage;
    /**
     * Index of the last expanded group. The collapse listener sets it to -1.
     */
    public int expandedGroup;
    /**
     * Group titles in adapter order. Index 0 must stay Tracks, 1 Artists and 2 Albums, because
     * getChildrenCount, getChild and getChildView choose a cursor by the group index, not by the
     * title.
     */
    public ArrayList<String> groupNames = new ArrayList<>();
    public MusicDbHelper db;
    public PrefsManager prefsManager;
    /**
     * The SongInfo, ArtistInfo or AlbumInfo whose artwork is being picked. saveArtwork casts it
     * according to artworkType, so the two fields must always be set together.
     */
    public Object pendingItem;
    /**
     * Child row of the item whose artwork is being picked.
     */
    public int position;
    /**
     * Track kept while the write-settings screen is open, so that the ringtone can be set when
     * that screen returns.
     */
    public SongInfo pendingTrack;
    /**
     * Backing cursors for the three groups. They start as the shared MyApplication cursors. A
     * delete replaces the matching cursor, both here and in MyApplication, with a requery that
     * uses the narrowed selection.
     */
    public Cursor songsCursor;
    public Cursor artistCursor;
    public Cursor albumCursor;

    /**
     * Starts expandedGroup at the first group.
     */
    public SearchSongActivity() {
        new ArrayList<>();
        expandedGroup = 0;
        new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH);
    }

    // type: 1 = track, 2 = album, 3 = artist
    public final void showDeleteDialog(int i, int i2, Object j) {
        // Builds a confirmation dialog for one item: i2 is the item type and j is the item. It
        // first pulls out the name, id and path for that type. The delete button then hides the
        // item by appending an _id exclusion to the stored selection for its type and requerying.
        // If the checkbox is ticked, it also removes the media from the device.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete_song);
        String string;
        int i3;
        String path;
        // For a track, the name shown is artistName, the file path comes from genre, and albumId
        // is the id used for the selection, the database and the caches.
        if (i2 == 1) {
            SongInfo songInfo = (SongInfo) j;
            string = songInfo.artistName;
            path = songInfo.genre;
            i3 = songInfo.albumId;
        } else if (i2 != 2) {
            if (i2 != 3) {
                string = null;
                i3 = 0;
                path = null;
            } else {
                // For an artist, label is the shown name and trackTotal the id, matching how
                // getChild fills them from the artist and _id columns.
                ArtistInfo artistInfo = (ArtistInfo) j;
                string = artistInfo.label;
                i3 = artistInfo.trackTotal;
                path = null;
            }
        } else {
            // For an album, artPath holds the title and songCount the id, matching how getChild
            // fills them from the album and _id columns.
            AlbumInfo albumInfo = (AlbumInfo) j;
            string = albumInfo.artPath;
            i3 = albumInfo.songCount;
            path = null;
        }
        TextView textView = dialog.findViewById(R.id.txtMsg);
        TextView textView2 = dialog.findViewById(R.id.txtCancel);
        TextView textView3 = dialog.findViewById(R.id.txtDelete);
        CheckBox checkBox = dialog.findViewById(R.id.checkDeletFromDevice);
        // The message quotes the name, for example Are you sure to delete "Hello" ?
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Are you sure to delete \"");
        stringBuilder.append(string);
        stringBuilder.append("\" ?");
        textView.setText(stringBuilder.toString());
        textView2.setOnClickListener(view -> dialog.dismiss());
        // Copies the values into effectively final locals so the click lambda can capture them.
        int finalI = i3;
        String str = path;
        String str2 = string;
        textView3.setOnClickListener(view -> {
            String string1;
            String finalString = str2;
            String selection;
            List<Integer> deletedAlbumIds;
            List<Integer> deletedArtistIds;

            // Album delete records the id in the deleted-albums list and adds it to the stored
            // album selection. An empty selection starts the clause bare, so id 7 gives _id != 7.
            // A stored selection S gives S and _id != 7. Later queries then skip the album.
            if (i2 == 2) {
                deletedAlbumIds = prefsManager.getDeletedAlbumIds();
                deletedAlbumIds.add(finalI);
                prefsManager.setDeletedAlbumIds(deletedAlbumIds);
                selection = prefsManager.getAlbumSelection();
                if (selection.equalsIgnoreCase("") || selection.isEmpty()) {
                    StringBuilder stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("_id != ");
                    stringBuilder1.append(finalI);
                    string1 = stringBuilder1.toString();
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(selection);
                    stringBuilder2.append(" and _id != ");
                    stringBuilder2.append(finalI);
                    string1 = stringBuilder2.toString();
                }
                prefsManager.setAlbumSelection(string1);
                // Requeries with the widened filter and publishes the new cursor to MyApplication,
                // so other screens use the same list. It also drops the cached AlbumInfo for that
                // id from artistsById.
                albumCursor = MusicUtils.queryAlbums(this, string1, prefsManager.getAlbumSort());
                MyApplication.albumCursor = albumCursor;
                MyApplication.artistsById.remove(finalI);
            } else if (i2 == 3) {
                deletedArtistIds = prefsManager.getDeletedArtistIds();
                deletedArtistIds.add(finalI);
                prefsManager.setDeletedArtistIds(deletedArtistIds);
                selection = prefsManager.getArtistSelection();
                if (selection.equalsIgnoreCase("") || selection.isEmpty()) {
                    StringBuilder stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("_id != ");
                    stringBuilder1.append(finalI);
                    string1 = stringBuilder1.toString();
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(selection);
                    stringBuilder2.append(" and _id != ");
                    stringBuilder2.append(finalI);
                    string1 = stringBuilder2.toString();
                }
                prefsManager.editor.putString(prefsManager.artistSelectionArgKey, string1).commit();
                artistCursor = MusicUtils.queryArtists(this, string1, prefsManager.getArtistSort());
                MyApplication.artistCursor = artistCursor;
                MyApplication.albumsByName.remove(finalString);
            } else {
                // Track delete appends and _id != id to the stored track selection, so S becomes S
                // and _id != 42. It then requeries, removes the song from genresById, marks it
                // deleted in the database and adds its id to playlistIds.
                selection = prefsManager.getTrackSelection();
                StringBuilder stringBuilder13 = new StringBuilder();
                stringBuilder13.append(selection);
                stringBuilder13.append(" and _id != ");
                stringBuilder13.append(finalI);
                string1 = stringBuilder13.toString();
                prefsManager.setTrackSelection(string1);
                songsCursor = MusicUtils.queryTracksWhere(this, string1, prefsManager.getTrackSort());
                MyApplication.allSongsCursor = songsCursor;
                MyApplication.genresById.remove(finalI);
                db.markSongDeleted(finalI);
                MyApplication.playlistIds.add(finalI);
            }
            // The list is refreshed before any file is removed, so the row disappears even when
            // the device copy is kept.
            adapter.notifyDataSetChanged();
            // Only a ticked checkbox touches MediaStore. A track is removed by matching its path
            // in the DATA column. An album or artist is removed through the audio rows whose
            // album_id or artist_id equals the id.
            if (checkBox.isChecked()) {
                if (i2 == 1) {
                    File file = new File(str);
                    // getContentUriForPath chooses the audio table for the path. A null result
                    // skips the delete, but the success toast below still shows.
                    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                    if (contentUri != null) {
                        getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    }
                } else if (i2 == 2) {
                    getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "album_id = " + finalI, null);
                } else if (i2 == 3) {
                    getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "artist_id = " + finalI, null);
                }
                Toast.makeText(this, "Delete successful", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Fills an edit form from the song. On save, it writes the four boxes back into the SongInfo,
     * then stores the result through the database helper, the genresById cache and
     * MusicUtils.updateSongMetadata.
     */
    public final void showEditDialog(SongInfo song) {
        // genre holds the file path here, as it does in the share and delete actions. The size
        // shown is read from this file.
        File songFile = new File(song.genre);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_edit_track);
        TextView cancel_tv = dialog.findViewById(R.id.txtCancel);
        TextView save_tv = dialog.findViewById(R.id.txtSave);
        TextView path_tv = dialog.findViewById(R.id.txtPath);
        TextView size_tv = dialog.findViewById(R.id.txtSize);
        TextView time_tv = dialog.findViewById(R.id.txtTime);
        final EditText songname_tv = dialog.findViewById(R.id.editSongName);
        final EditText albumname_tv = dialog.findViewById(R.id.editAlbum);
        final EditText artistname_tv = dialog.findViewById(R.id.editArtist);
        final EditText genrename_tv = dialog.findViewById(R.id.editGenre);
        String time = "";
        path_tv.setText(song.genre);
        dialog.getWindow().setLayout(-1, -2);
        // formatDuration can throw NumberFormatException on the composer value. The time field is
        // then left blank.
        try {
            time = MusicUtils.formatDuration(song.composer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        time_tv.setText(time);
        size_tv.setText(MusicUtils.formatFileSize((int) songFile.length()));
        // Each box maps to a field with a different name: song name to artistName, album to
        // releaseDate, artist to albumName, genre to lyrics. A null album, artist or genre shows
        // Unknown.
        songname_tv.setText(song.artistName);
        if (song.releaseDate != null) {
            albumname_tv.setText(song.releaseDate);
        }else{
            albumname_tv.setText("Unknown");
        }
        if (song.albumName != null) {
            artistname_tv.setText(song.albumName);
        }else{
            artistname_tv.setText("Unknown");
        }
        if (song.lyrics != null) {
            genrename_tv.setText(song.lyrics);
        }else{
            genrename_tv.setText("Unknown");
        }
        cancel_tv.setOnClickListener(view -> dialog.dismiss());
        // Dismisses first, then copies the boxes back into the fields they were read from. An
        // untouched Unknown placeholder is therefore saved as the value.
        save_tv.setOnClickListener(view -> {
            dialog.dismiss();
            song.releaseDate = albumname_tv.getText().toString();
            song.artistName = songname_tv.getText().toString();
            song.albumName = artistname_tv.getText().toString();
            song.lyrics = genrename_tv.getText().toString();
            db.updateSongMetadata(song);
            // genresById is keyed by albumId, the same key getChild uses, so the next bind reads
            // this edited object.
            MyApplication.genresById.put(song.albumId, song);
            MusicUtils.updateSongMetadata(song, this);
            adapter.notifyDataSetChanged();
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated views.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_songs);
        // Takes the shared cursors as they are. The adapter calls getCount on them as soon as the
        // list draws, so none of them may be null at that point.
        this.songsCursor = MyApplication.allSongsCursor;
        this.artistCursor = MyApplication.artistCursor;
        this.albumCursor = MyApplication.albumCursor;
        getIntent().getBooleanExtra("isFromMain", true);
        this.db = new MusicDbHelper(this);
        this.prefsManager = new PrefsManager(this);
        this.groupNames.add("Tracks");
        this.groupNames.add("Artists");
        this.groupNames.add("Albums");
        this.filteredGroupNames.addAll(this.groupNames);
        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(view -> finish());
        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Replaces the static adapter, so notifyDataSetChanged calls from saveArtwork and the
        // dialogs reach this list.
        adapter = new SearchAdapter();
        expandableListView.setAdapter(adapter);
        // All three groups start expanded.
        expandableListView.expandGroup(0);
        expandableListView.expandGroup(1);
        expandableListView.expandGroup(2);
        // expandedGroup holds the last expanded index. It becomes -1 once any group collapses,
        // even while other groups stay open.
        expandableListView.setOnGroupExpandListener(i -> expandedGroup = i);
        expandableListView.setOnGroupCollapseListener(i -> expandedGroup = -1);
        searchBox = (EditText) findViewById(R.id.edittext);
        // Every text change in the box goes to SearchTextWatcher2, which is given this activity.
        searchBox.addTextChangedListener(new SearchTextWatcher2(this));
    }

    /**
     * Saves a picked bitmap into the app's imageDir under MI_ plus the current time in
     * milliseconds plus .jpg. It then records that path for the object held in pendingItem,
     * following artworkType, and refreshes the list.
     */
    public final void saveArtwork(final Bitmap bitmap) {
        File file = new ContextWrapper(this).getDir("imageDir", 0);
        StringBuilder sb = new StringBuilder();
        sb.append("MI_");
        sb.append(System.currentTimeMillis());
        sb.append(".jpg");
        final File file2 = new File(file, sb.toString());
        // The write runs on a Handler of the calling thread after 10 ms, not on a background
        // thread. pendingItem and artworkType are read only when the task runs, so they must not
        // change before then.
        new Handler().postDelayed(() -> {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file2);
                // The bitmap is compressed as PNG. A false result is thrown as an IOException, so
                // the catch below closes the stream and returns before any path is recorded.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    throw new IOException("Bitmap compression failed");
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                return;
            } catch (Throwable th) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                throw th;
            }
            // Here artworkType is 0 = track, 1 = artist, 2 = album. This differs from
            // showDeleteDialog's 1/2/3 and from queryTracks's 1 = artist, 2 = album.
            int i = SearchSongActivity.this.artworkType;
            // A track's new path goes into mimeType, the field getChildView loads track artwork
            // from. It is then saved to the database and the cache.
            if (i == 0) {
                SongInfo songInfo = (SongInfo) SearchSongActivity.this.pendingItem;
                songInfo.mimeType = file2.getAbsolutePath();
                SearchSongActivity.this.db.updateSongAlbumArt(songInfo);
                MyApplication.genresById.put(songInfo.albumId, songInfo);
            } else if (i == 2) {
                AlbumInfo albumInfo = (AlbumInfo) SearchSongActivity.this.pendingItem;
                HashMap<Integer, String> albumArt = SearchSongActivity.this.prefsManager.getAlbumArt();
                if (albumArt.containsKey(Integer.valueOf(albumInfo.songCount))) {
                    albumArt.replace(Integer.valueOf(albumInfo.songCount), file2.getAbsolutePath());
                } else {
                    albumArt.put(Integer.valueOf(albumInfo.songCount), file2.getAbsolutePath());
                }
                SearchSongActivity.this.prefsManager.setAlbumArt(albumArt);
            } else if (i == 1) {
                ArtistInfo artistInfo = (ArtistInfo) SearchSongActivity.this.pendingItem;
                HashMap<Integer, String> artistArt = SearchSongActivity.this.prefsManager.getArtistArt();
                if (artistArt.containsKey(Integer.valueOf(artistInfo.trackTotal))) {
                    artistArt.replace(Integer.valueOf(artistInfo.trackTotal), file2.getAbsolutePath());
                } else {
                    artistArt.put(Integer.valueOf(artistInfo.trackTotal), file2.getAbsolutePath());
                }
                SearchSongActivity.this.prefsManager.setArtistArt(artistArt);
            }
            // Rebinds the rows so they load artwork from the newly recorded path.
            SearchSongActivity.adapter.notifyDataSetChanged();
        }, 10L);
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // A visible placeholder means no ad is in this screen yet; otherwise the callback is
        // ignored.
        if (this.noSpaceText.getVisibility() == View.VISIBLE) {
            // The ad is detached from the container that held it before, because a view can have
            // only one parent and addView would throw otherwise.
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            // The view moved in is PlaybackState.pendingAdView, not the adView argument.
            AdView loadedAdView = PlaybackState.pendingAdView;
            adBanner.removeAllViews();
            adBanner.addView(loadedAdView);
            // Recording this banner as the holder lets the next screen detach the ad from here.
            PlaybackState.adContainer = adBanner;
            noSpaceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is RESULT_OK; cancelled picks do nothing. The write-settings screen gives no RESULT_OK.
        if (i2 == -1 || i == SET_AS_RINGTONE) {
            // Retries with the track that the ringtone menu stored, whatever the result code was.
            if (i == SET_AS_RINGTONE) {
                MusicUtils.setAsRingtone(this, pendingTrack);
            } else if (i == SearchSongActivity.SET_ARTWORK_FROM_GALLERY) {
                if (intent != null) {
                    // Try-with-resources closes the stream. If the image does not decode, or
                    // either row view field is unset, the row and the stored artwork stay
                    // unchanged.
                    try (InputStream inputStream = getContentResolver().openInputStream(intent.getData())) {
                        Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                        if (!(decodeStream == null || artworkImage == null || defaultImage == null)) {
                            artworkImage.setVisibility(View.VISIBLE);
                            defaultImage.setVisibility(View.GONE);
                            artworkImage.setImageBitmap(decodeStream);
                            adapter.notifyDataSetChanged();
                            saveArtwork(decodeStream);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (i == 2002) {
                songsCursor = MusicUtils.queryTracksWhere(this, prefsManager.getTrackSelection(), prefsManager.getTrackSort());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here lets onAdLoaded fire for ads that finish loading while this screen is
        // in front.
        PlaybackState.adListener = this;
        // Looked up on each resume; onAdLoaded reads these, so they are null until the first
        // onResume.
        this.noSpaceText = (TextView) findViewById(R.id.txtNoSpace);
        this.adBanner = (LinearLayout) findViewById(R.id.llAdBanner);
        // An ad already loaded elsewhere is moved in at once, with the same detach-then-add order
        // as onAdLoaded.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            // Here too the view placed is pendingAdView, and it is also written back to
            // PlaybackState.adView.
            PlaybackState.adView = PlaybackState.pendingAdView;
            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.adView);
            PlaybackState.adContainer = adBanner;
            noSpaceText.setVisibility(View.GONE);
        }
        // Requests another ad on every resume.
        PlaybackState.loadAd();
    }

    /**
     * Serves the three groups directly from the activity's cursors. Every child row uses the same
     * item_tracks layout, and the group decides the text, the image and the menu actions.
     */
    public class SearchAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Counts are read live from the cursors. Replacing a cursor and calling
            // notifyDataSetChanged is therefore enough to change the rows.
            if (i == 0) {
                return songsCursor.getCount();
            }
            if (i == 2) {
                return albumCursor.getCount();
            }
            return artistCursor.getCount();
        }

        @Override
        public Object getGroup(int i) {
            return groupNames.get(i);
        }

        @Override
        public Object getChild(final int i, final int i2) {
            // Every branch moves a shared cursor, so its position is valid only until the next
            // getChild. A track is looked up in the database by the cursor's _id and cached in
            // genresById the first time. If the database copy has no artistName, a copy is built
            // from the cursor row, inserted, cached and returned instead.
            if (i == 0) {
                songsCursor.moveToPosition(i2);
                int i3 = songsCursor.getInt(songsCursor.getColumnIndex("_id"));
                SongInfo songInfo = db.getSongById(i3);
                if (!MyApplication.genresById.containsKey(i3) && songInfo != null) {
                    MyApplication.genresById.put(i3, songInfo);
                }
                if (songInfo.artistName == null) {
                    SongInfo cursorToSong = MusicUtils.cursorToSong(songsCursor, SearchSongActivity.this);
                    db.insertSongIfAbsent(cursorToSong);
                    MyApplication.genresById.put(i3, cursorToSong);
                    return cursorToSong;
                }
                return songInfo;

            } else if (i == 2) {
                // An album is taken from artistsById by _id when cached. Otherwise the _id, album
                // and numsongs columns fill songCount, artPath and rowIndex. The artwork from
                // findArtworkUri goes into both title and subtitle, so a later reset can copy
                // subtitle back into title.
                AlbumInfo albumInfo=new AlbumInfo();

                albumCursor.moveToPosition(i2);
                if (MyApplication.artistsById.containsKey(Integer.valueOf(albumCursor.getInt(albumCursor.getColumnIndexOrThrow("_id"))))) {
                    albumInfo = (AlbumInfo) MyApplication.artistsById.get( Integer.valueOf(albumCursor.getInt(albumCursor.getColumnIndexOrThrow("_id"))));
                } else {
                    albumInfo.songCount = albumCursor.getInt(albumCursor.getColumnIndexOrThrow("_id"));
                    albumInfo.artPath = albumCursor.getString(albumCursor.getColumnIndexOrThrow("album"));
                    albumCursor.getString(albumCursor.getColumnIndexOrThrow("artist"));
                    albumInfo.rowIndex = albumCursor.getInt(albumCursor.getColumnIndexOrThrow("numsongs"));
                    albumCursor.getInt(albumCursor.getColumnIndexOrThrow("minyear"));
                    MyApplication.artistsById.put(albumInfo.songCount, albumInfo);
                    String artwork = MusicUtils.findArtworkUri(SearchSongActivity.this, 2, albumInfo.songCount, prefsManager.getTrackSort());
                    albumInfo.subtitle = albumInfo.title = artwork;
                    MyApplication.artistsById.put(albumInfo.songCount, albumInfo);
                }
                return  albumInfo;
            } else {
                // An artist is cached in albumsByName by name, so two artist rows with the same
                // name share one ArtistInfo. A new one takes _id as trackTotal, the name as label,
                // number_of_tracks as albumTotal and its album count as artistTotal. The artwork
                // is kept in key and sortKey, and reset restores sortKey from key.
                ArtistInfo artistInfo=new ArtistInfo();
                artistCursor.moveToPosition(i2);
                if (MyApplication.albumsByName.containsKey(artistCursor.getString(artistCursor.getColumnIndexOrThrow("artist")))) {
                    artistInfo = MyApplication.albumsByName.get(artistCursor.getString(artistCursor.getColumnIndexOrThrow("artist")));
                } else {
                    artistInfo.trackTotal = artistCursor.getInt(artistCursor.getColumnIndexOrThrow("_id"));
                    artistInfo.label = artistCursor.getString(artistCursor.getColumnIndexOrThrow("artist"));
                    // A separate album query runs for each uncached artist, and the count it
                    // returns becomes artistTotal.
                    artistInfo.artistTotal = MusicUtils.countAndClose(MusicUtils.queryAlbumsByArtist(SearchSongActivity.this, artistInfo.trackTotal, prefsManager.getArtistSort()));
                    artistInfo.albumTotal = artistCursor.getInt(artistCursor.getColumnIndexOrThrow("number_of_tracks"));
                    artistCursor.getString(artistCursor.getColumnIndexOrThrow("artist_key"));
                    MyApplication.albumsByName.put(artistInfo.label, artistInfo);
                    String artwork = MusicUtils.findArtworkUri(SearchSongActivity.this, 1, artistInfo.trackTotal, prefsManager.getTrackSort());
                    artistInfo.key = artistInfo.sortKey = artwork;
                    MyApplication.albumsByName.put(artistInfo.label, artistInfo);
                }
                return artistInfo;
            }
        }

        @Override
        public long getGroupId(int i) {
            return (long) i;
        }

        @Override
        public long getChildId(int i, int i2) {
            return (long) i2;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions and are declared unstable, so the list does not carry row
            // identity across a requery that removes rows.
            return false;
        }

        @Override
        public View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
            // Reuses the recycled view when one is given and sets only the title.
            String str = (String) this.getGroup(i);
            if (view == null) {
                view = ((LayoutInflater) SearchSongActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_group_search, null);
            }
            ((TextView) view.findViewById(R.id.txtName)).setText(str);
            return view;
        }

        @Override
        public View getChildView(final int i, final int i2, boolean z, View view, ViewGroup viewGroup) {
            // Rows are recycled across groups, so each branch sets the visibility of both image
            // views and installs its own row and menu listeners.
            int i3 = i;
            if (view == null) {
                view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_tracks, null);
            }
            final TextView textView = view.findViewById(R.id.txtName);
            final TextView textView2 = view.findViewById(R.id.txtDurationAndArtist);
            final CircleImageView circleImageView = view.findViewById(R.id.imgAlbumArt);
            final ImageView imageView = view.findViewById(R.id.imgDefault);
            final ImageView imageView2 = view.findViewById(R.id.imgMore);
            final LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottieAnim);
            if (i3 == 0) {
                // The subtitle reads as time | albumName. When the duration cannot be formatted,
                // only albumName is shown.
                final SongInfo songInfo = (SongInfo) this.getChild(i, i2);
                String time = "";
                try {
                    time = MusicUtils.formatDuration(songInfo.composer);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Track artwork loads from mimeType, the field that saveArtwork and the reset
                // action write. A null bitmap shows the default icon instead.
                Bitmap loadBitmap = MusicUtils.loadBitmap(SearchSongActivity.this, songInfo.mimeType);
                if (loadBitmap == null) {
                    imageView.setVisibility(View.VISIBLE);
                    circleImageView.setVisibility(View.GONE);
                } else {
                    circleImageView.setVisibility(View.VISIBLE);
                    circleImageView.setImageBitmap(loadBitmap);
                    imageView.setVisibility(View.GONE);
                }
                StringBuilder sb = new StringBuilder();
                if (!time.isEmpty()) {
                    sb.append(time);
                    sb.append(" | ");
                }
                sb.append(songInfo.albumName);
                textView2.setText(sb.toString());
                textView.setText(songInfo.artistName);
                lottieAnimationView.setVisibility(View.GONE);
                // The animation shows only on the row of PlaybackState.currentSong, and
                // MainActivity.playAnimation is pointed at that row's view.
                SongInfo songInfo2 = PlaybackState.currentSong;
                if (!(songInfo2 == null || songInfo.albumId != songInfo2.albumId)) {
                    lottieAnimationView.setAnimation(MusicUtils.getPlayThemeJson(prefsManager));
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    if (PlayerController.getInstance().isPlaying()) {
                        lottieAnimationView.playAnimation();
                    } else {
                        lottieAnimationView.pauseAnimation();
                    }
                    MainActivity.playAnimation = lottieAnimationView;
                }
                imageView2.setOnClickListener(moreButton -> {
                    View popupView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_more_tracks, null);
                    // The popup content is measured before the window is created to wrap it. The
                    // popup is anchored at the more button through getViewRect and also shown as a
                    // dropdown 5 pixels below it.
                    popupView.measure(0, 0);
                    PopupWindow popupWindow2 = new PopupWindow(popupView, -2, -2, true);
                    popupWindow2.setElevation(20.0f);
                    Rect viewRect = MusicUtils.getViewRect(imageView2);
                    popupWindow2.showAtLocation(imageView2, Gravity.TOP | Gravity.LEFT, viewRect.left, viewRect.bottom);
                    popupWindow2.showAsDropDown(imageView2, 0, 5);
                    TextView playNextText = popupView.findViewById(R.id.txtPlayNext);
                    TextView enqueueText = popupView.findViewById(R.id.txtEnqueue);
                    TextView addToPlaylistText = popupView.findViewById(R.id.txtAddToPlaylist);
                    TextView trimText = popupView.findViewById(R.id.txtTrim);
                    TextView ringtoneText = popupView.findViewById(R.id.txtSetAsRingtone);
                    TextView artworkText = popupView.findViewById(R.id.txtArtwork);
                    TextView editTrackText = popupView.findViewById(R.id.txtEditTrack);
                    TextView shareText = popupView.findViewById(R.id.txtShare);
                    TextView deleteText = popupView.findViewById(R.id.txtDelete);
                    // The song is queued in the database, the queue cursor is reloaded from it,
                    // and playback starts at the song's row, the last.
                    playNextText.setOnClickListener(option -> {
                        db.queueSong(songInfo.albumId);
                        MyApplication.songsCursor = db.getQueueCursor();
                        // The song is appended last, so count - 1 is its index. A queue of 5 after
                        // the add gives index 4.
                        PlayerController.getInstance().songIndex=MyApplication.songsCursor.getCount() - 1;
                        PlayerController.getInstance().playSongWithCheck(SearchSongActivity.this, songInfo);
                        if (prefsManager.isSongClickOpenPlayingPage()) {
                            Activity activity = SearchSongActivity.this;
                            activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
                        }
                        popupWindow2.dismiss();
                    });
                    // With no queue yet, the song is played and then paused at once, which gives
                    // the player a current song. A cursor over just this song is then merged after
                    // the existing queue, and the song is queued in the database.
                    enqueueText.setOnClickListener(option -> {
                        if (MyApplication.songsCursor == null || MyApplication.songsCursor.getCount() <= 0) {
                            PlayerController.getInstance().songIndex=0;
                            PlayerController.getInstance().playSongWithCheck(SearchSongActivity.this, songInfo);
                            PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), SearchSongActivity.this);
                        }
                        MyApplication.songsCursor = new MergeCursor(new Cursor[]{MyApplication.songsCursor, db.getSongCursor(songInfo.albumId)});
                        db.queueSong(songInfo.albumId);
                        // Shows the main screen's last-played bar, so
                        // MainActivity.lastPlayedLayout must already exist.
                        MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                        popupWindow2.dismiss();
                    });
                    addToPlaylistText.setOnClickListener(option -> {

                        Intent intent = new Intent(SearchSongActivity.this, AddsongToPlaylistActivity.class);

                        // The playlist screen gets type 1 and the song's albumId. The album and
                        // artist menus pass 2 and 3 with their own ids.
                        intent.putExtra("type", 1);
                        intent.putExtra("pos", i2);
                        intent.putExtra("id", songInfo.albumId);
                        startActivity(intent);
                        popupWindow2.dismiss();
                    });
                    trimText.setOnClickListener(option -> {
                        Intent intent = new Intent(SearchSongActivity.this, TrimAudioActivity.class);
                        // The song is handed over through MyApplication.selectedGenre, and the
                        // trim screen's static flags are reset before launch. Its result comes
                        // back under request code 2002.
                        MyApplication.selectedGenre = songInfo;
                        TrimAudioActivity.isFromPlaylist = false;
                        TrimAudioActivity.isFromFavourite = false;
                        TrimAudioActivity.playlistId = -1;
                        startActivityForResult(intent, 2002);
                        popupWindow2.dismiss();
                    });
                    ringtoneText.setOnClickListener(option -> {
                        Log.e("sadasgdhdgas", " ---- " + songInfo.genre);
                        // Without write-settings permission the track is remembered and the system
                        // screen opens. The return from it then retries with pendingTrack.
                        if (Settings.System.canWrite(SearchSongActivity.this)) {
                            MusicUtils.setAsRingtone(SearchSongActivity.this, songInfo);
                        } else {
                            SearchSongActivity.this.pendingTrack = songInfo;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("package:");
                            stringBuilder.append(SearchSongActivity.this.getPackageName());
                            intent.setData(Uri.parse(stringBuilder.toString()));
                            SearchSongActivity.this.startActivityForResult(intent, SET_AS_RINGTONE);
                        }
                        popupWindow2.dismiss();
                    });
                    artworkText.setOnClickListener(option -> {
                        popupWindow2.dismiss();
                        BottomSheetDialog artworkDialog = new BottomSheetDialog(SearchSongActivity.this);
                        artworkDialog.requestWindowFeature(1);
                        if (artworkDialog.getWindow() != null) {
                            artworkDialog.getWindow().setGravity(80);
                            artworkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        }
                        artworkDialog.setCancelable(true);
                        artworkDialog.setContentView(R.layout.dialog_artwork);
                        TextView resetText = artworkDialog.findViewById(R.id.txtReset);
                        TextView onlineText = artworkDialog.findViewById(R.id.txtonline);
                        TextView galleryText = artworkDialog.findViewById(R.id.txtGallery);
                        // Reset writes displayName back into mimeType, the field the row loads
                        // artwork from, and saves it to the cache and the database.
                        resetText.setOnClickListener(choice -> {
                            artworkDialog.dismiss();
                            songInfo.mimeType = songInfo.displayName;
                            MyApplication.genresById.put(songInfo.albumId, songInfo);
                            db.updateSongAlbumArt(songInfo);
                            adapter.notifyDataSetChanged();
                        });
                        // The online option only closes the sheet.
                        onlineText.setOnClickListener(choice -> artworkDialog.dismiss());
                        // The result arrives in a later callback, so everything onActivityResult
                        // and saveArtwork need is stored on the activity before the picker starts:
                        // the item, type 0 for a track, and this row's two image views.
                        galleryText.setOnClickListener(choice -> {
                            position = i2;
                            artworkType = 0;
                            pendingItem = songInfo;
                            artworkImage = circleImageView;
                            defaultImage = imageView;
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setType("image/*");
                            startActivityForResult(intent, SET_ARTWORK_FROM_GALLERY);
                            artworkDialog.dismiss();
                        });
                        artworkDialog.show();
                    });
                    editTrackText.setOnClickListener(option -> {
                        popupWindow2.dismiss();
                        showEditDialog(songInfo);
                    });
                    shareText.setOnClickListener(option -> {
                        popupWindow2.dismiss();
                        // The file URI is built from genre, the same path field that delete and
                        // edit use.
                        File file = new File(songInfo.genre);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        SearchSongActivity.this.startActivity(Intent.createChooser(intent, "Share audio File"));
                    });
                    deleteText.setOnClickListener(option -> {
                        // Type 1 tells showDeleteDialog to treat the item as a SongInfo.
                        showDeleteDialog(i2, 1, songInfo);
                        popupWindow2.dismiss();
                    });

                });
                // Tapping the current song pauses it if it is playing, or starts it again through
                // the same queue logic used for a new song. With no current song yet, the tapped
                // song becomes current, so the first tap takes the same-song path.
                view.setOnClickListener(rowView -> {
                    if (PlaybackState.currentSong == null) {
                        PlaybackState.currentSong = songInfo;
                    }
                    if (songInfo.albumId == PlaybackState.currentSong.albumId) {
                        if (PlayerController.getInstance().isPlaying()) {
                            PlayerController.getInstance().pausePlayback(songInfo, SearchSongActivity.this);
                        } else {
                            // With add-to-queue on, the song is appended to the queue cursor and
                            // the database. Otherwise the whole shown track list becomes the
                            // playing list and is passed to SongLoadTask.
                            if (prefsManager.isSongClickAddToQueue()) {
                                MyApplication.songsCursor = new MergeCursor(new Cursor[]{MyApplication.songsCursor, db.getSongCursor(songInfo.albumId)});
                                db.queueSong(songInfo.albumId);
                            } else {
                                MyApplication.songsCursor = songsCursor;
                                new MusicUtils.SongLoadTask(songsCursor, true, SearchSongActivity.this).execute(new Void[0]);
                            }
                            // i2 is the row in songsCursor, the shown results, which become the
                            // playing list; a queued song is the queue's last row.
                            PlayerController.getInstance().songIndex=prefsManager.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : i2;
                            PlayerController.getInstance().playSongWithCheck(SearchSongActivity.this, songInfo);
                            if (prefsManager.isSongClickOpenPlayingPage()) {
                                Activity activity = SearchSongActivity.this;
                                activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
                            }
                        }
                    } else {
                        if (prefsManager.isSongClickAddToQueue()) {
                            MyApplication.songsCursor = new MergeCursor(new Cursor[]{MyApplication.songsCursor, db.getSongCursor(songInfo.albumId)});
                            db.queueSong(songInfo.albumId);
                        } else {
                            MyApplication.songsCursor = songsCursor;
                            new MusicUtils.SongLoadTask(songsCursor, true, SearchSongActivity.this).execute(new Void[0]);
                        }
                        PlayerController.getInstance().songIndex=prefsManager.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : i2;
                        PlayerController.getInstance().playSongWithCheck(SearchSongActivity.this, songInfo);
                        if (prefsManager.isSongClickOpenPlayingPage()) {
                            Activity activity = SearchSongActivity.this;
                            activity.startActivity(new Intent(activity, MusicPlayerActivity.class));
                        }
                    }
                    // Rebinds every row so the playing indicator is redrawn.
                    this.notifyDataSetChanged();
                });
            } else if (i3 == 2) {
                final AlbumInfo albumInfo = (AlbumInfo) this.getChild(i, i2);
                TextView textView4 = textView2;
                String str = " songs";
                StringBuilder stringBuilder;
                // The subtitle uses rowIndex, which is filled from numsongs. Counts above 1 read
                // songs and others read song, so 12 songs, 1 song, 0 song.
                if (albumInfo.rowIndex > 1) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(albumInfo.rowIndex);
                    stringBuilder.append(str);
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(albumInfo.rowIndex);
                    stringBuilder.append(" song");
                }
                textView4.setText(stringBuilder.toString());
                textView.setText(albumInfo.artPath);
                // A path stored in the albumArt preference map for this album id takes priority
                // over the title field set from findArtworkUri.
                Bitmap loadBitmap = MusicUtils.loadBitmap(SearchSongActivity.this, prefsManager.getAlbumArt().containsKey(Integer.valueOf(albumInfo.songCount)) ? (String) prefsManager.getAlbumArt().get(albumInfo.songCount) : albumInfo.title);

                if (loadBitmap == null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(getDrawable(R.drawable.ic_album_default));
                    circleImageView.setVisibility(View.GONE);
                } else {
                    circleImageView.setVisibility(View.VISIBLE);
                    circleImageView.setImageBitmap(loadBitmap);
                    imageView.setVisibility(View.GONE);
                }
                view.setOnClickListener(rowView -> {
                    Intent intent = new Intent(SearchSongActivity.this, AlbumSongListActivity.class);
                    // The album screen gets songCount as the id, with type 1.
                    intent.putExtra("id", albumInfo.songCount);
                    intent.putExtra("type", 1);
                    startActivity(intent);

                });
                imageView2.setOnClickListener(moreButton -> {
                    // The album's tracks are queried when the menu opens and shared by all its
                    // actions. The dismiss listener closes the cursor unless Play or Enqueue set
                    // tracksHandedOff, because those actions pass the cursor on to SongLoadTask
                    // and the player.
                    final Cursor queryTracks = MusicUtils.queryTracks(SearchSongActivity.this, 2, albumInfo.songCount, prefsManager.getTrackSort());
                    final boolean[] tracksHandedOff = {false};
                    View popupView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_more_tracks, null);
                    popupView.measure(0, 0);
                    PopupWindow popupWindow2 = new PopupWindow(popupView, -2, -2, true);
                    popupWindow2.setOnDismissListener(() -> {
                        if (!tracksHandedOff[0]) {
                            queryTracks.close();
                        }
                    });
                    popupWindow2.setElevation(20.0f);
                    Rect viewRect = MusicUtils.getViewRect(imageView2);
                    popupWindow2.showAtLocation(imageView2, Gravity.TOP | Gravity.LEFT, viewRect.left, viewRect.bottom);
                    popupWindow2.showAsDropDown(imageView2, 0, 5);
                    TextView playNextText = popupView.findViewById(R.id.txtPlayNext);
                    TextView enqueueText = popupView.findViewById(R.id.txtEnqueue);
                    TextView addToPlaylistText = popupView.findViewById(R.id.txtAddToPlaylist);
                    // The trim, ringtone and edit entries of the shared menu layout are hidden for
                    // albums.
                    popupView.findViewById(R.id.txtTrim).setVisibility(View.GONE);
                    popupView.findViewById(R.id.txtSetAsRingtone).setVisibility(View.GONE);
                    TextView artworkText = popupView.findViewById(R.id.txtArtwork);
                    popupView.findViewById(R.id.txtEditTrack).setVisibility(View.GONE);
                    TextView shareText = popupView.findViewById(R.id.txtShare);
                    TextView deleteText = popupView.findViewById(R.id.txtDelete);
                    playNextText.setText("Play");
                    playNextText.setOnClickListener(option -> {
                        // The flag is set before dismiss because dismiss runs the listener that
                        // would otherwise close the cursor. Play then clears the queue in memory
                        // and in the database, makes the album cursor the queue and starts its
                        // first track at index 0.
                        tracksHandedOff[0] = true;
                        popupWindow2.dismiss();

                        MyApplication.songsCursor = null;
                        db.clearQueue();
                        new MusicUtils.SongLoadTask(queryTracks, true, SearchSongActivity.this).execute(new Void[0]);
                        MyApplication.songsCursor = queryTracks;
                        queryTracks.moveToPosition(0);
                        SongInfo firstSong = MusicUtils.cursorToSong(queryTracks, SearchSongActivity.this);
                        PlayerController.getInstance().songIndex=0;
                        PlayerController.getInstance().playSongWithCheck(SearchSongActivity.this, firstSong);
                    });
                    enqueueText.setOnClickListener(option -> {
                        tracksHandedOff[0] = true;
                        popupWindow2.dismiss();
                        // Enqueue passes false to SongLoadTask, where Play passes true, and
                        // reports the count, such as 1 song added to queue or 8 songs added to
                        // queue.
                        new MusicUtils.SongLoadTask(queryTracks, false, SearchSongActivity.this).execute(new Void[0]);
                        Toast.makeText(SearchSongActivity.this, queryTracks.getCount() > 1 ? queryTracks.getCount() + " songs added to queue" : queryTracks.getCount() + " song added to queue", Toast.LENGTH_SHORT).show();
                    });
                    addToPlaylistText.setOnClickListener(option -> {
                        Intent intent = new Intent(SearchSongActivity.this, AddsongToPlaylistActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("pos", i2);
                        intent.putExtra("id", albumInfo.songCount);
                        startActivity(intent);
                        popupWindow2.dismiss();
                    });

                    artworkText.setOnClickListener(option -> {
                        popupWindow2.dismiss();
                        final BottomSheetDialog artworkDialog = new BottomSheetDialog(SearchSongActivity.this);
                        artworkDialog.requestWindowFeature(1);
                        if (artworkDialog.getWindow() != null) {
                            artworkDialog.getWindow().setGravity(80);
                            artworkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        }
                        artworkDialog.setCancelable(true);
                        artworkDialog.setContentView(R.layout.dialog_artwork);
                        TextView resetText = artworkDialog.findViewById(R.id.txtReset);
                        TextView onlineText = artworkDialog.findViewById(R.id.txtonline);
                        TextView galleryText = artworkDialog.findViewById(R.id.txtGallery);
                        resetText.setOnClickListener(choice -> {
                            artworkDialog.dismiss();
                            // Reset copies subtitle, the artwork found when the album was first
                            // read, back into title. It also removes any stored gallery path for
                            // this id.
                            albumInfo.title = albumInfo.subtitle;
                            MyApplication.artistsById.put(Integer.valueOf(albumInfo.songCount), albumInfo);
                            HashMap<Integer, String> albumArt = prefsManager.getAlbumArt();
                            if (albumArt.containsKey(Integer.valueOf(albumInfo.songCount))) {
                                albumArt.remove(Integer.valueOf(albumInfo.songCount));
                            }
                            prefsManager.setAlbumArt(albumArt);
                            adapter.notifyDataSetChanged();
                        });
                        onlineText.setOnClickListener(choice -> artworkDialog.dismiss());
                        galleryText.setOnClickListener(choice -> {
                            position = i2;
                            // Type 2 marks an album for saveArtwork.
                            artworkType = 2;
                            pendingItem = albumInfo;
                            artworkImage = circleImageView;
                            defaultImage = imageView;
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setType("image/*");
                            startActivityForResult(intent, SET_ARTWORK_FROM_GALLERY);
                            artworkDialog.dismiss();
                        });
                        artworkDialog.show();
                    });
                    shareText.setOnClickListener(option -> {
                        // URIs for every track in the cursor are collected before dismiss, because
                        // dismiss closes the cursor when no Play or Enqueue has taken it.
                        ArrayList<Uri> cursorToUris = MusicUtils.cursorToUris(queryTracks);
                        popupWindow2.dismiss();
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra("android.intent.extra.STREAM", cursorToUris);
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        SearchSongActivity.this.startActivity(Intent.createChooser(intent, "Share audio File"));
                    });
                    deleteText.setOnClickListener(option -> {
                        // Type 2 tells showDeleteDialog to treat the item as an AlbumInfo.
                        showDeleteDialog(i2, 2, albumInfo);
                        popupWindow2.dismiss();
                    });

                });
            } else {
                final ArtistInfo artistInfo = (ArtistInfo) this.getChild(i, i2);
                TextView textView5 = textView2;
                String str = " songs | ";
                StringBuilder stringBuilder;
                // The subtitle counts tracks from albumTotal, plural above 1, then albums from
                // artistTotal, so 12 songs | 3 album.
                if (artistInfo.albumTotal > 1) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(artistInfo.albumTotal);
                    stringBuilder.append(str);
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(artistInfo.albumTotal);
                    stringBuilder.append(" song | ");
                }
                stringBuilder.append(artistInfo.artistTotal);
                stringBuilder.append(" album");
                textView5.setText(stringBuilder.toString());
                // As with albums, a stored artistArt path for this id takes priority over sortKey.
                Bitmap loadBitmap = MusicUtils.loadBitmap(SearchSongActivity.this, prefsManager.getArtistArt().containsKey(Integer.valueOf(artistInfo.trackTotal)) ? (String) prefsManager.getArtistArt().get(artistInfo.trackTotal) : artistInfo.sortKey);
                if (loadBitmap == null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageDrawable(getDrawable(R.drawable.ic_user));
                    circleImageView.setVisibility(View.GONE);
                } else {
                    circleImageView.setVisibility(View.VISIBLE);
                    circleImageView.setImageBitmap(loadBitmap);
                    imageView.setVisibility(View.GONE);
                }
                textView.setText(artistInfo.label);
                view.setOnClickListener(rowView -> {
                    Intent intent = new Intent(SearchSongActivity.this, ArtistSongListActivity.class);
                    // The artist's song list is opened by name, not by id.
                    intent.putExtra("key", artistInfo.label);
                    startActivity(intent);
                });
                imageView2.setOnClickListener(moreButton -> {
                    // Type 1 asks queryTracks for the artist's tracks; the album menu passes 2.
                    final Cursor queryTracks = MusicUtils.queryTracks(SearchSongActivity.this, 1, artistInfo.trackTotal, prefsManager.getTrackSort());
                    final boolean[] tracksHandedOff = {false};
                    View popupView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_more_tracks, null);
                    popupView.measure(0, 0);
                    PopupWindow popupWindow2 = new PopupWindow(popupView, -2, -2, true);
                    popupWindow2.setOnDismissListener(() -> {
                        if (!tracksHandedOff[0]) {
                            queryTracks.close();
                        }
                    });
                    popupWindow2.setElevation(20.0f);
                    Rect viewRect = MusicUtils.getViewRect(imageView2);
                    popupWindow2.showAtLocation(imageView2, Gravity.TOP | Gravity.LEFT, viewRect.left, viewRect.bottom);
                    popupWindow2.showAsDropDown(imageView2, 0, 5);
                    TextView playNextText = popupView.findViewById(R.id.txtPlayNext);
                    TextView enqueueText = popupView.findViewById(R.id.txtEnqueue);
                    TextView addToPlaylistText = popupView.findViewById(R.id.txtAddToPlaylist);
                    popupView.findViewById(R.id.txtTrim).setVisibility(View.GONE);
                    popupView.findViewById(R.id.txtSetAsRingtone).setVisibility(View.GONE);
                    TextView artworkText = popupView.findViewById(R.id.txtArtwork);
                    popupView.findViewById(R.id.txtEditTrack).setVisibility(View.GONE);
                    TextView shareText = popupView.findViewById(R.id.txtShare);
                    TextView deleteText = popupView.findViewById(R.id.txtDelete);
                    playNextText.setText("Play");
                    playNextText.setOnClickListener(option -> {
                        // Works like the album Play, except that the popup is dismissed last. The
                        // flag is already set by then, so the cursor stays open.
                        tracksHandedOff[0] = true;
                        MyApplication.songsCursor = null;
                        db.clearQueue();
                        new MusicUtils.SongLoadTask(queryTracks, true, SearchSongActivity.this).execute(new Void[0]);
                        MyApplication.songsCursor = queryTracks;
                        queryTracks.moveToPosition(0);
                        SongInfo firstSong = MusicUtils.cursorToSong(queryTracks, SearchSongActivity.this);
                        PlayerController.getInstance().songIndex=0;
                        PlayerController.getInstance().playSongWithCheck(SearchSongActivity.this, firstSong);
                        popupWindow2.dismiss();
                    });
                    enqueueText.setOnClickListener(option -> {
                        // As in the album menu, the flag keeps the cursor open for SongLoadTask
                        // when the popup is dismissed.
                        tracksHandedOff[0] = true;
                        new MusicUtils.SongLoadTask(queryTracks, false, SearchSongActivity.this).execute(new Void[0]);
                        Toast.makeText(SearchSongActivity.this, queryTracks.getCount() > 1 ? queryTracks.getCount() + " songs added to queue" : queryTracks.getCount() + " song added to queue", Toast.LENGTH_SHORT).show();
                        popupWindow2.dismiss();
                    });
                    addToPlaylistText.setOnClickListener(option -> {
                        Intent intent = new Intent(SearchSongActivity.this, AddsongToPlaylistActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("pos", i2);
                        intent.putExtra("id", artistInfo.trackTotal);
                        startActivity(intent);
                        popupWindow2.dismiss();
                    });

                    artworkText.setOnClickListener(option -> {
                        popupWindow2.dismiss();
                        final BottomSheetDialog artworkDialog = new BottomSheetDialog(SearchSongActivity.this);
                        artworkDialog.requestWindowFeature(1);
                        if (artworkDialog.getWindow() != null) {
                            artworkDialog.getWindow().setGravity(80);
                            artworkDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        }
                        artworkDialog.setCancelable(true);
                        artworkDialog.setContentView(R.layout.dialog_artwork);
                        TextView resetText = artworkDialog.findViewById(R.id.txtReset);
                        TextView onlineText = artworkDialog.findViewById(R.id.txtonline);
                        TextView galleryText = artworkDialog.findViewById(R.id.txtGallery);
                        resetText.setOnClickListener(choice -> {
                            artworkDialog.dismiss();
                            // Reset puts key, the artwork from findArtworkUri, back into sortKey
                            // and removes the stored gallery path for this artist id.
                            artistInfo.sortKey = artistInfo.key;
                            MyApplication.albumsByName.put(artistInfo.label, artistInfo);
                            HashMap<Integer, String> artistArt = prefsManager.getArtistArt();
                            if (artistArt.containsKey(Integer.valueOf(artistInfo.trackTotal))) {
                                artistArt.remove(Integer.valueOf(artistInfo.trackTotal));
                            }
                            prefsManager.setArtistArt(artistArt);
                            adapter.notifyDataSetChanged();
                        });
                        onlineText.setOnClickListener(choice -> artworkDialog.dismiss());
                        galleryText.setOnClickListener(choice -> {
                            position = i2;
                            // Type 1 marks an artist for saveArtwork.
                            artworkType = 1;
                            pendingItem = artistInfo;
                            artworkImage = circleImageView;
                            defaultImage = imageView;
                            Intent intent = new Intent("android.intent.action.PICK");
                            intent.setType("image/*");
                            startActivityForResult(intent, SET_ARTWORK_FROM_GALLERY);
                            artworkDialog.dismiss();
                        });

                        artworkDialog.show();
                    });
                    shareText.setOnClickListener(option -> {
                        // URIs are collected before dismiss closes the popup's cursor.
                        ArrayList<Uri> cursorToUris = MusicUtils.cursorToUris(queryTracks);
                        popupWindow2.dismiss();
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putExtra("android.intent.extra.STREAM", cursorToUris);
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        SearchSongActivity.this.startActivity(Intent.createChooser(intent, "Share audio File"));
                    });
                    deleteText.setOnClickListener(option -> {
                        // Type 3 passes an ArtistInfo to showDeleteDialog, which reads the
                        // artist's id from trackTotal.
                        showDeleteDialog(i2, 3, artistInfo);
                        popupWindow2.dismiss();
                    });

                });
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }
    }
}
