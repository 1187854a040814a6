/*
 * Shows the songs of one playlist, read from MusicDbHelper by the "id" intent extra, as a list
 * where rows can be checked and dragged into a new order. Each drag moves a row in both the song
 * list and its id list and writes the new id list as JSON back into tbl_playlist. The checked
 * songs are kept in two static lists shared by the row buttons and the bottom actions: share,
 * enqueue, remove from the playlist, add to favourites and add to another playlist. After an
 * action that changes the selection, both lists are cleared, the title resets to "0 song Selected"
 * and the adapter is refreshed.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.IntegerListTypeThree;
import app.core.MusicDbHelper;
import app.listeners.SelectOptionClickListener;
import app.model.SongInfo;
import app.prefs.PrefsManager;
import app.util.ItemMoveListener;
import app.util.MusicUtils;
import app.util.SwipeCallback;
import app.view.ViewUtils;

import com.google.gson.Gson;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectOptionPlaylistSongsListActivity extends AppCompatActivity implements ItemMoveListener {
    /**
     * Static, so the selection lives as long as the process, not the activity; onCreate clears
     * both lists. Row toggles add or remove an entry in both lists together, and selectedSongIds
     * holds each song's albumId rather than a song id.
     */
    public static ArrayList<SongInfo> selectedSongs = new ArrayList<>();
    public static ArrayList<Integer> selectedSongIds = new ArrayList<>();
    public Button btnSelectAll;
    public int playlistId;
    public MusicDbHelper dbHelper;
    public ItemTouchHelper itemTouchHelper;
    public Context context;
    /**
     * onItemMove moves the same index in songs and songIds, so it relies on songs.get(i) and
     * songIds.get(i) describing the same track.
     */
    public ArrayList<SongInfo> songs;
    public List<Integer> songIds;
    public SongAdapter songAdapter;
    public PrefsManager prefsManager;
    public TextView txtTitle;

    /**
     * Nothing runs when a drag ends, because onItemMove has already saved the order on every step.
     */
    @Override
    public void onItemClear() {
    }

    /**
     * Reads the activity's songs field on each call, so when the remove action assigns a new list,
     * the next notifyDataSetChanged shows it.
     */
    public class SongAdapter extends RecyclerView.Adapter {


        public class SongViewHolder extends RecyclerView.ViewHolder {
            public Button btnSelect;
            public ImageView imgDefaultAlbumart;
            public TextView txtName;
            public TextView txtDurationAndArtist;
            public ImageView imgAlbumArt;
            public ImageView imgDefault;

            public SongViewHolder(View view) {
                super(view);
                this.imgDefault = (ImageView) view.findViewById(R.id.imgDefault);
                this.imgDefaultAlbumart = (ImageView) view.findViewById(R.id.imgDefaultAlbumart);
                this.imgAlbumArt = (ImageView) view.findViewById(R.id.imgAlbumArt);
                this.txtName = (TextView) view.findViewById(R.id.txtName);
                this.txtDurationAndArtist = (TextView) view.findViewById(R.id.txtDurationAndArtist);
                this.btnSelect = (Button) view.findViewById(R.id.btnSelect);
            }
        }

        @Override
        public int getItemCount() {
            return SelectOptionPlaylistSongsListActivity.this.songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SongViewHolder(ViewUtils.inflate(viewGroup, R.layout.item_select_playlist_songs, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            SongInfo item = SelectOptionPlaylistSongsListActivity.this.songs.get(i);
            // Touching the handle icon starts dragging the row
            songViewHolder.imgDefault.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN (0) starts a drag. Other actions return false, so they are
                    // not consumed here.
                    if (motionEvent.getAction() != 0) {
                        return false;
                    }
                    SelectOptionPlaylistSongsListActivity.this.itemTouchHelper.startDrag(songViewHolder);
                    return true;
                }
            });
            songViewHolder.txtName.setText(item.artistName);
            songViewHolder.txtDurationAndArtist.setText(item.albumName);
            // Selection is set twice; the check against selectedSongs further down runs last and
            // decides what the button finally shows.
            if (SelectOptionPlaylistSongsListActivity.selectedSongIds.contains(item.albumId)) {
                songViewHolder.btnSelect.setSelected(true);
            } else {
                songViewHolder.btnSelect.setSelected(false);
            }
            // The second argument is item.mimeType as it stands; a null result switches to the
            // default artwork below.
            Bitmap loadBitmap = MusicUtils.loadBitmap(SelectOptionPlaylistSongsListActivity.this.context, item.mimeType);
            // With no bitmap the default art shows and the real art view is removed from layout;
            // the else branch reverses this.
            if (loadBitmap == null) {
                songViewHolder.imgDefaultAlbumart.setVisibility(View.VISIBLE);
                songViewHolder.imgAlbumArt.setVisibility(View.GONE);
            } else {
                songViewHolder.imgAlbumArt.setVisibility(View.VISIBLE);
                songViewHolder.imgAlbumArt.setImageBitmap(loadBitmap);
                songViewHolder.imgDefaultAlbumart.setVisibility(View.GONE);
            }
            // A row counts as checked when its SongInfo is in selectedSongs, which is matched
            // through equals on the song objects.
            if (SelectOptionPlaylistSongsListActivity.selectedSongs.contains(item)) {
                songViewHolder.btnSelect.setSelected(true);
            } else {
                songViewHolder.btnSelect.setSelected(false);
            }
            songViewHolder.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The button's own selected state decides whether this tap removes or adds the
                    // song.
                    if (songViewHolder.btnSelect.isSelected()) {
                        songViewHolder.btnSelect.setSelected(false);
                        // Entries are removed only when both lists hold them, so the two lists
                        // stay paired. remove(int) is called with the index from indexOf, which
                        // removes by position; passing the Integer itself would pick the
                        // remove(Object) overload.
                        if (SelectOptionPlaylistSongsListActivity.selectedSongs.contains(item) && SelectOptionPlaylistSongsListActivity.selectedSongIds.indexOf(Integer.valueOf(item.albumId)) != -1) {
                            SelectOptionPlaylistSongsListActivity.selectedSongs.remove(item);
                            SelectOptionPlaylistSongsListActivity.selectedSongIds.remove(SelectOptionPlaylistSongsListActivity.selectedSongIds.indexOf(Integer.valueOf(item.albumId)));
                        }
                    } else {
                        songViewHolder.btnSelect.setSelected(true);
                        // The contains check blocks duplicates, so tapping an already listed song
                        // adds nothing to either list.
                        if (!SelectOptionPlaylistSongsListActivity.selectedSongs.contains(item)) {
                            SelectOptionPlaylistSongsListActivity.selectedSongs.add(item);
                            SelectOptionPlaylistSongsListActivity.selectedSongIds.add(Integer.valueOf(item.albumId));
                        }
                    }
                    // Select-all lights only when every row is checked. For example, 5 songs with
                    // 5 selected turns it on, and unchecking one turns it off.
                    if (SelectOptionPlaylistSongsListActivity.selectedSongs.size() == SelectOptionPlaylistSongsListActivity.this.songs.size()) {
                        SelectOptionPlaylistSongsListActivity.this.btnSelectAll.setSelected(true);
                    } else {
                        SelectOptionPlaylistSongsListActivity.this.btnSelectAll.setSelected(false);
                    }
                    // The count picks the wording: 2 or more gives "2 songs Selected", while 1 or
                    // 0 gives "1 song Selected" or "0 song Selected".
                    if (SelectOptionPlaylistSongsListActivity.selectedSongs.size() > 1) {
                        SelectOptionPlaylistSongsListActivity.this.txtTitle.setText(SelectOptionPlaylistSongsListActivity.selectedSongs.size() + " songs Selected");
                    } else {
                        SelectOptionPlaylistSongsListActivity.this.txtTitle.setText(SelectOptionPlaylistSongsListActivity.selectedSongs.size() + " song Selected");
                    }
                }
            });
            songViewHolder.itemView.setOnClickListener(new SelectOptionClickListener(songViewHolder));
        }
    }

    @Override
    public void onItemMove(int i, int i2) {
        // Sort value 0 is stored before the order is saved, so the stored playlist sort setting
        // changes whenever a row is dragged.
        this.prefsManager.setPlaylistSongSort(0);
        // remove(i) returns the moved element, which is then inserted at i2. For example, moving 0
        // to 2 in [5,8,3] gives [8,3,5].
        this.songs.add(i2, this.songs.remove(i));
        this.songIds.add(i2, this.songIds.remove(i));
        MusicDbHelper musicDbHelper = this.dbHelper;
        int i3 = this.playlistId;
        List<Integer> ids = this.songIds;
        SQLiteDatabase writableDatabase = musicDbHelper.getWritableDatabase();
        // The whole id list is stored as a JSON array, such as "[8,3,5]", which replaces the
        // previous value.
        String json = new Gson().toJson(ids);
        Log.e("dahasjdhsjda ", " ---- " + json);
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlist_songIds", json);
        // Only the row whose playlist_id equals this playlist is updated; the id is passed as a
        // bound argument.
        writableDatabase.update("tbl_playlist", contentValues, "playlist_id= ?", new String[]{String.valueOf(i3)});
        // The adapter is told about the same move, so the view animates it without a full rebind.
        this.songAdapter.notifyItemMoved(i, i2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate and setContentView, so inflated views pick up
        // its attributes.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_playlist_songs);
        // The static lists may still hold an earlier screen's selection, so they are emptied
        // before anything is shown.
        selectedSongIds.clear();
        selectedSongs.clear();
        this.prefsManager = new PrefsManager(this);
        this.dbHelper = new MusicDbHelper(this);
        // When the extra is missing, playlist id 0 is used.
        this.playlistId = getIntent().getIntExtra("id", 0);
        this.songIds = this.dbHelper.getPlaylist(this.playlistId).trackIds;
        this.songs = this.dbHelper.getPlaylistSongs(this.playlistId, -1);
        this.context = this;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listPlaylistSongs);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llAllsongs);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.llAddto);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.llRemove);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.llEnque);
        LinearLayout linearLayout5 = (LinearLayout) findViewById(R.id.llFav);
        LinearLayout linearLayout6 = (LinearLayout) findViewById(R.id.llShare);
        LinearLayout linearLayout7 = (LinearLayout) findViewById(R.id.llNomusic);
        ImageView imageView = (ImageView) findViewById(R.id.imgMusic);
        TextView textView = (TextView) findViewById(R.id.txtNomusic);
        this.txtTitle = (TextView) findViewById(R.id.txt_title);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SelectOptionPlaylistSongsListActivity.this.finish();
            }
        });
        // Only a non-empty list gets a layout manager, the drag helper and the adapter; otherwise
        // songAdapter and itemTouchHelper stay null and the empty-state view is shown instead.
        if (this.songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout7.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
            SwipeCallback swipeCallback = new SwipeCallback(this);
            this.itemTouchHelper = new ItemTouchHelper(swipeCallback);
            this.itemTouchHelper.attachToRecyclerView(recyclerView);
            this.songAdapter = new SongAdapter();
            recyclerView.setAdapter(this.songAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            linearLayout7.setVisibility(View.VISIBLE);
            // With theme 6, the empty-state icon and text are drawn in opaque black (0xFF000000).
            if (this.prefsManager.getSelectedTheme() == 6) {
                imageView.setColorFilter(-16777216);
                textView.setTextColor(-16777216);
            }
        }
        linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (SelectOptionPlaylistSongsListActivity.selectedSongs.size() > 0) {
                    // At most 10 files are shared
                    int i = 10;
                    // With 14 selected songs, i stays 10 and only the first 10 in selection order
                    // are attached; with 3 songs, i becomes 3.
                    if (selectedSongs.size() <= 10) {
                        i = selectedSongs.size();
                    }
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    for (int i2 = 0; i2 < i; i2++) {
                        arrayList.add(Uri.fromFile(new File(SelectOptionPlaylistSongsListActivity.selectedSongs.get(i2).genre)));
                    }
                    // The title keeps showing the selected count; selectedSongs and the row buttons
                    // keep their state.
                    SelectOptionPlaylistSongsListActivity.this.txtTitle.setText(selectedSongs.size() + (selectedSongs.size() > 1 ? " songs Selected" : " song Selected"));
                    // SEND_MULTIPLE expects an ArrayList of Uris under EXTRA_STREAM, and the
                    // chooser lets the user pick the target app.
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    intent.putExtra("android.intent.extra.STREAM", arrayList);
                    intent.setType("audio/*");
                    // The receiving app can read the attached Uris.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share audio File"));
                    return;
                }
                Toast.makeText(SelectOptionPlaylistSongsListActivity.this, "Please select songs to share. ", Toast.LENGTH_SHORT).show();
            }
        });
        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // With nothing selected, only a toast is shown and the queue is left unchanged.
                if (SelectOptionPlaylistSongsListActivity.selectedSongs.size() <= 0) {
                    Toast.makeText(context, "Please select songs", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The whole selection is handed to the helper in selection order.
                SelectOptionPlaylistSongsListActivity.this.dbHelper.addSongsToQueue(SelectOptionPlaylistSongsListActivity.selectedSongs, false);
                if (selectedSongs.size() > 1) {
                    Toast.makeText(SelectOptionPlaylistSongsListActivity.this.context, selectedSongs.size() + " songs added to queue", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectOptionPlaylistSongsListActivity.this.context, selectedSongs.size() + " song added to queue", Toast.LENGTH_SHORT).show();
                }
                // The selection is reset only after the toast, because the toast reads the count
                // from selectedSongs.
                btnSelectAll.setSelected(false);
                selectedSongIds.clear();
                selectedSongs.clear();
                songAdapter.notifyDataSetChanged();
                SelectOptionPlaylistSongsListActivity.this.txtTitle.setText("0 song Selected");
            }
        });
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // This guard checks selectedSongIds rather than selectedSongs, and the count in
                // the toasts below is taken from the same list.
                if (selectedSongIds.size() <= 0) {
                    Toast.makeText(context, "Please select songs", Toast.LENGTH_SHORT).show();
                    return;
                }
                MusicDbHelper musicDbHelper = dbHelper;
                ArrayList<Integer> ids = selectedSongIds;
                int i = playlistId;
                SQLiteDatabase writableDatabase = musicDbHelper.getWritableDatabase();
                // The stored JSON is read again instead of using songIds; if several rows matched,
                // the loop would keep the last one's value.
                Cursor rawQuery = writableDatabase.rawQuery("SELECT * FROM tbl_playlist WHERE playlist_id = " + i, null);
                String str = "";
                try {
                    if (rawQuery.moveToFirst()) {
                        do {
                            str = rawQuery.getString(rawQuery.getColumnIndex("playlist_songIds"));
                        } while (rawQuery.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    rawQuery.close();
                }
                // The JSON array is parsed into a list, and removeAll drops every entry equal to
                // any selected value. For example, [4,7,4,9] minus [4] gives [7,9].
                List list = (List) new Gson().fromJson(str, new IntegerListTypeThree(musicDbHelper).getType());
                list.removeAll(ids);
                String json = new Gson().toJson(list);
                ContentValues contentValues = new ContentValues();
                contentValues.put("playlist_songIds", json);
                // The reduced list replaces playlist_songIds for this playlist only.
                writableDatabase.update("tbl_playlist", contentValues, "playlist_id= ?", new String[]{String.valueOf(i)});
                if (selectedSongIds.size() > 1) {
                    Toast.makeText(SelectOptionPlaylistSongsListActivity.this.context, selectedSongIds.size() + " songs removed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectOptionPlaylistSongsListActivity.this.context, selectedSongIds.size() + " song removed", Toast.LENGTH_SHORT).show();
                }
                selectedSongIds.clear();
                selectedSongs.clear();
                // The old list is cleared before being replaced, so no row can still point at a
                // removed song.
                songs.clear();
                // The songs and their ids are reloaded from the database after the update, so the
                // rows and a later drag match the stored id list.
                songs = dbHelper.getPlaylistSongs(playlistId, -1);
                songIds = dbHelper.getPlaylist(playlistId).trackIds;
                btnSelectAll.setSelected(false);
                songAdapter.notifyDataSetChanged();
                SelectOptionPlaylistSongsListActivity.this.txtTitle.setText("0 song Selected");
            }
        });
        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (selectedSongs.size() <= 0) {
                    Toast.makeText(context, "Please select songs", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All selected songs go to favourites in one call, and the selection is reset
                // afterwards just as in enqueue.
                SelectOptionPlaylistSongsListActivity.this.dbHelper.addSongsToFavourites(SelectOptionPlaylistSongsListActivity.selectedSongs);
                if (selectedSongs.size() > 1) {
                    Toast.makeText(SelectOptionPlaylistSongsListActivity.this.context, selectedSongs.size() + " songs added to favourite", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SelectOptionPlaylistSongsListActivity.this.context, selectedSongs.size() + " song added to favourite", Toast.LENGTH_SHORT).show();
                }
                btnSelectAll.setSelected(false);
                selectedSongIds.clear();
                selectedSongs.clear();
                songAdapter.notifyDataSetChanged();
                SelectOptionPlaylistSongsListActivity.this.txtTitle.setText("0 song Selected");
            }
        });
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The selection is not cleared here; the public static lists stay available while
                // the next screen is open.
                if (selectedSongs.size() <= 0) {
                    Toast.makeText(context, "Please select songs", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, AddsongToPlaylistActivity.class);
                // Type 8 and pos 0 are passed as they stand to AddsongToPlaylistActivity.
                intent.putExtra("type", 8);
                intent.putExtra("pos", 0);
                startActivity(intent);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Both lists are emptied first, so turning select-all on starts from scratch and
                // never adds duplicates, and turning it off leaves nothing checked.
                selectedSongs.clear();
                selectedSongIds.clear();
                if (btnSelectAll.isSelected()) {
                    btnSelectAll.setSelected(false);
                } else {
                    btnSelectAll.setSelected(true);
                    // The songs are added at once, but their albumIds are added by a runnable
                    // posted to the main thread about 10 ms later. Until it runs, selectedSongIds
                    // is empty while selectedSongs is full.
                    SelectOptionPlaylistSongsListActivity.selectedSongs.addAll(songs);
                    new Handler().postDelayed(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            for (int i2 = 0; i2 < selectedSongs.size(); i2++) {
                                SelectOptionPlaylistSongsListActivity.selectedSongIds.add(selectedSongs.get(i2).albumId);
                            }
                        }
                    }, 10);
                }
                // The title counts selectedSongs, which is already filled. For example, 12 songs
                // give "12 songs Selected", and turning select-all off gives "0 song Selected".
                if (selectedSongs.size() > 1) {
                    SelectOptionPlaylistSongsListActivity.this.txtTitle.setText(selectedSongs.size() + " songs Selected");
                } else {
                    SelectOptionPlaylistSongsListActivity.this.txtTitle.setText(selectedSongs.size() + " song Selected");
                }
                // The adapter exists only when the playlist had songs at start.
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
            }
        });
        // The field is assigned after the listeners above that use it, which is fine because those
        // listeners only run on a later click.
        this.btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        TextView textView2 = (TextView) findViewById(R.id.txtAll);
        this.btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                linearLayout.performClick();
            }
        });
        // setOnClickListener keeps only the last listener. The button and the "All" label both
        // forward to the all-songs row through performClick, so all three share one toggle.
        this.btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                linearLayout.performClick();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                linearLayout.performClick();
            }
        });
    }
}
