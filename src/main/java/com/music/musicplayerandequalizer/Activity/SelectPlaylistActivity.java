/*
 * Lists every stored playlist with a check button, lets rows be dragged to reorder them and
 * deletes the checked playlists after a confirmation dialog. A drag moves the item in memory and
 * then writes every playlist's position through setPlaylistOrder. Deleting goes through
 * MusicDbHelper and then reloads the whole list. A banner ad held in PlaybackState's static fields
 * is moved into this screen's container in onResume, or in onAdLoaded once an ad arrives while the
 * placeholder text is still visible.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.Dialog;
import android.os.Bundle;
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

import app.state.PlaybackState;
import app.core.MusicDbHelper;
import app.listeners.PlaylistClickListener;
import app.model.LibraryItem;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.ItemMoveListener;
import app.util.MusicUtils;
import app.util.SwipeCallback;
import app.view.ViewUtils;

import com.google.android.gms.ads.AdView;

import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;

public class SelectPlaylistActivity extends AppCompatActivity implements ItemMoveListener, AdListener {
    public TextView txtTitle;
    public ArrayList<LibraryItem> playlists = new ArrayList<>();
    /**
     * Holds the ids of the checked playlists; the title and the select-all button are derived from
     * its size.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public LinearLayout llAdBanner;
    public TextView txtNoSpace;
    public ItemTouchHelper itemTouchHelper;
    public PrefsManager prefsManager;
    public PlaylistAdapter playlistAdapter;
    public MusicDbHelper dbHelper;
    public Button btnSelectAll;

    /**
     * Called through PlaybackState.adListener, which onResume sets after it has looked up
     * txtNoSpace and llAdBanner, so both views exist by the time this runs.
     */
    @Override
    public void onAdLoaded(AdView adView) {
        // The ad is moved in only while the placeholder text is visible, that is, while no ad is
        // shown here yet.
        if (this.txtNoSpace.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                // The ad view is first detached from the container that held it before, because a
                // view can have only one parent.
                PlaybackState.adContainer.removeAllViews();
            }
            this.llAdBanner.removeAllViews();
            this.llAdBanner.addView(PlaybackState.pendingAdView);
            PlaybackState.adContainer = this.llAdBanner;
            this.txtNoSpace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClear() {
    }

    /**
     * Binds each row from the activity's playlists list and toggles its id in selectedIds.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter {


        public class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName;
            public TextView txtDurationAndArtist;
            public ImageView imgDefault;
            public Button btnSelect;

            public PlaylistViewHolder(View view) {
                super(view);
                this.txtName = (TextView) view.findViewById(R.id.txtName);
                ImageView imgAlbumArt = (ImageView) view.findViewById(R.id.imgAlbumArt);
                this.imgDefault = (ImageView) view.findViewById(R.id.imgDefault);
                this.btnSelect = (Button) view.findViewById(R.id.btnSelect);
                this.txtDurationAndArtist = (TextView) view.findViewById(R.id.txtDurationAndArtist);
                LinearLayout llMain = (LinearLayout) view.findViewById(R.id.llMain);
            }
        }

        @Override
        public int getItemCount() {
            return SelectPlaylistActivity.this.playlists.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = ViewUtils.inflate(viewGroup, R.layout.item_select_playlist, viewGroup, false);
            return new PlaylistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PlaylistViewHolder placeholder = (PlaylistViewHolder) holder;
            final LibraryItem item = SelectPlaylistActivity.this.playlists.get(i);
            // Touching the handle icon starts dragging the row
            placeholder.imgDefault.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN (0) starts a drag; any other action returns false and is
                    // not consumed.
                    if (motionEvent.getAction() != 0) {
                        return false;
                    }
                    SelectPlaylistActivity.this.itemTouchHelper.startDrag(placeholder);
                    return true;
                }
            });
            placeholder.txtName.setText(item.title);
            // The track count picks the wording: 3 ids give "3 songs", while 1 or 0 give "1 song"
            // or "0 song".
            if (item.trackIds.size() > 1) {
                placeholder.txtDurationAndArtist.setText(item.trackIds.size() + " songs");
            } else {
                placeholder.txtDurationAndArtist.setText(item.trackIds.size() + " song");
            }

            // The row's check state is rebuilt from selectedIds on every bind, so recycled rows do
            // not keep a stale state.
            if (SelectPlaylistActivity.this.selectedIds.contains(item.id)) {
                placeholder.btnSelect.setSelected(true);
            } else {
                placeholder.btnSelect.setSelected(false);
            }

            placeholder.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (placeholder.btnSelect.isSelected()) {
                        placeholder.btnSelect.setSelected(false);
                        // Removal uses the position from indexOf, so the int overload of remove
                        // deletes that entry rather than searching by value.
                        if (SelectPlaylistActivity.this.selectedIds.contains(item.id) && SelectPlaylistActivity.this.selectedIds.indexOf(Integer.valueOf(item.id)) != -1) {
                            SelectPlaylistActivity.this.selectedIds.remove(SelectPlaylistActivity.this.selectedIds.indexOf(Integer.valueOf(item.id)));
                        }
                    } else {
                        placeholder.btnSelect.setSelected(true);
                        // The contains check prevents the same id from being added twice.
                        if (!SelectPlaylistActivity.this.selectedIds.contains(item.id)) {
                            SelectPlaylistActivity.this.selectedIds.add(Integer.valueOf(item.id));
                        }


                    }
                    // Select-all lights only when the count equals the number of playlists. For
                    // example, with 4 playlists, 4 checked ids turn it on.
                    if (SelectPlaylistActivity.this.selectedIds.size() == SelectPlaylistActivity.this.playlists.size()) {
                        SelectPlaylistActivity.this.btnSelectAll.setSelected(true);
                    } else {
                        SelectPlaylistActivity.this.btnSelectAll.setSelected(false);
                    }
                    // Two or more checked give "Playlists Selected"; one or zero give "Playlist
                    // Selected".
                    if (SelectPlaylistActivity.this.selectedIds.size() > 1) {
                        SelectPlaylistActivity.this.txtTitle.setText(SelectPlaylistActivity.this.selectedIds.size() + " Playlists Selected");
                    } else {
                        SelectPlaylistActivity.this.txtTitle.setText(SelectPlaylistActivity.this.selectedIds.size() + " Playlist Selected");
                    }
                }
            });
            placeholder.itemView.setOnClickListener(new PlaylistClickListener(placeholder));
        }
    }

    @Override
    public void onItemMove(int i, int i2) {
        // The playlist moves from i to i2 in memory, then every row's place is written back with
        // setPlaylistOrder, so the stored numbers follow the list.
        this.playlists.add(i2, this.playlists.remove(i));
        // Every row is rewritten on each move step. For example, moving index 2 to 0 in [A,B,C]
        // gives [C,A,B], and then C, A and B are stored with places 0, 1 and 2.
        for (int place = 0; place < this.playlists.size(); place++) {
            this.dbHelper.setPlaylistOrder(place, this.playlists.get(place).id);
        }
        // The adapter is notified of the same move so the view animates it.
        this.playlistAdapter.notifyItemMoved(i, i2);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate so that the inflated layout uses it.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_playlist);
        this.prefsManager = new PrefsManager(this);
        this.dbHelper = new MusicDbHelper(this);
        // Playlists are loaded once here and reloaded only after a delete.
        this.playlists.addAll(this.dbHelper.getAllPlaylists());
        this.txtTitle = (TextView) findViewById(R.id.txt_title);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listPlaylist);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llNomusic);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.llAllsongs);
        this.btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
        TextView textView = (TextView) findViewById(R.id.txtAll);
        ImageView imageView = (ImageView) findViewById(R.id.imgMusic);
        ImageView imageView2 = (ImageView) findViewById(R.id.imgBack);
        TextView textView2 = (TextView) findViewById(R.id.txtNomusic);
        Button button = (Button) findViewById(R.id.btnDeletePlaylist);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Clearing first means turning select-all on adds each id once, and turning it off
                // leaves nothing checked.
                selectedIds.clear();
                if (btnSelectAll.isSelected()) {
                    btnSelectAll.setSelected(false);
                } else {
                    btnSelectAll.setSelected(true);
                    for (int i = 0; i < playlists.size(); i++) {
                        selectedIds.add(playlists.get(i).id);
                    }
                }
                if (selectedIds.size() > 1) {
                    txtTitle.setText(selectedIds.size() + " Playlists Selected");
                } else {
                    txtTitle.setText(selectedIds.size() + " Playlist Selected");
                }
                // The adapter is created only when playlists existed at start.
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                linearLayout2.performClick();
            }
        });
        // This second call replaces the listener set just above. The button and the "All" label
        // both forward to the row through performClick, so they share one toggle.
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                linearLayout2.performClick();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                linearLayout2.performClick();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Nothing is deleted without a selection; a toast asks the user to pick a playlist
                // instead.
                if (selectedIds.size() > 0) {
                    final Dialog dialog = new Dialog(SelectPlaylistActivity.this);
                    dialog.setContentView(R.layout.dialog_delete_song);
                    TextView textView3 = (TextView) dialog.findViewById(R.id.txtMsg);
                    TextView textView4 = (TextView) dialog.findViewById(R.id.txtCancel);
                    TextView textView5 = (TextView) dialog.findViewById(R.id.txtDelete);
                    // The song-delete dialog layout is reused: its device checkbox is hidden and
                    // the confirm label becomes "Ok".
                    dialog.findViewById(R.id.checkDeletFromDevice).setVisibility(View.GONE);
                    textView5.setText("Ok");
                    textView4.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view2) {
                            dialog.dismiss();
                        }
                    });
                    // String.format with no arguments returns the message text as it stands.
                    textView3.setText(String.format("Are you sure to delete the selected playlists ?", new Object[0]));
                    textView5.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view2) {
                            // Each checked playlist is deleted by id, one call per id.
                            for (int i = 0; i < selectedIds.size(); i++) {
                                dbHelper.deletePlaylist(selectedIds.get(i));
                            }
                            selectedIds.clear();
                            playlists.clear();
                            // The list is reloaded from the database instead of removing rows in
                            // memory, so the rows show exactly what is left.
                            playlists.addAll(dbHelper.getAllPlaylists());
                            txtTitle.setText("0 Playlists Selected");
                            playlistAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                Toast.makeText(SelectPlaylistActivity.this, "Please select playlist.", Toast.LENGTH_SHORT).show();
            }
        });
        // With playlists present, the list, drag helper and adapter are set up and the method
        // returns before the empty-state code.
        if (playlists.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
            SwipeCallback swipeCallback = new SwipeCallback(this);
            this.itemTouchHelper = new ItemTouchHelper(swipeCallback);
            this.itemTouchHelper.attachToRecyclerView(recyclerView);
            this.playlistAdapter = new PlaylistAdapter();
            recyclerView.setAdapter(this.playlistAdapter);
            return;
        }
        recyclerView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        // With theme 6, the empty-state icon and text are tinted opaque black (0xFF000000).
        if (this.prefsManager.getSelectedTheme() == 6) {
            imageView.setColorFilter(-16777216);
            textView2.setTextColor(-16777216);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This screen is registered as the ad listener on every resume, so a later onAdLoaded
        // reaches the views looked up below.
        PlaybackState.adListener = this;
        this.txtNoSpace = (TextView) findViewById(R.id.txtNoSpace);
        this.llAdBanner = (LinearLayout) findViewById(R.id.llAdBanner);
        // An ad that has already loaded is moved into this screen's banner at once, and txtNoSpace
        // is hidden, so onAdLoaded will then skip it.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            // The pending ad view becomes the shown one before it is attached here.
            PlaybackState.adView = PlaybackState.pendingAdView;
            this.llAdBanner.removeAllViews();
            this.llAdBanner.addView(PlaybackState.adView);
            PlaybackState.adContainer = this.llAdBanner;
            this.txtNoSpace.setVisibility(View.GONE);
        }
        // loadAd is called on every resume, whether or not an ad was just attached.
        PlaybackState.loadAd();
    }
}
