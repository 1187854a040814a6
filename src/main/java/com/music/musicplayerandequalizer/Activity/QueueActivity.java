/*
 * Lists the play queue in a RecyclerView and plays a tapped row. onCreate uses
 * MyApplication.songsCursor when it is set; otherwise it asks mediaLibrary for a queue cursor and
 * notes that it opened that cursor itself. QueueAdapter binds every row from the chosen cursor. A
 * tap makes this cursor the shared songsCursor, moves it to the row and hands the song to
 * PlayerController, so the cursor can outlive the activity. onDestroy closes the cursor only when
 * this activity opened it and no tap has handed it over.
 */
package com.music.musicplayerandequalizer.Activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.state.PlaybackState;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

/**
 * The play queue: the songs of MyApplication.songsCursor, the list PlayerController plays through
 * (the queued songs of tbl_music when nothing has been played yet). Tapping a song plays it.
 */
public class QueueActivity extends AppCompatActivity {
    /**
     * Static so PlayerController can redraw the rows when the song changes.
     */
    public static QueueAdapter queueAdapter;
    public Cursor cursor;
    /**
     * True when onCreate fetched its own cursor because songsCursor was null; only then may
     * onDestroy close it.
     */
    private boolean openedCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        openedCursor = MyApplication.songsCursor == null;
        cursor = MyApplication.songsCursor != null ? MyApplication.songsCursor : MyApplication.mediaLibrary.getQueueCursor();
        findViewById(R.id.txtBack).setOnClickListener(view -> finish());
        RecyclerView recyclerView = findViewById(R.id.listSongs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Overwrites the static reference, so the adapter of the newest QueueActivity is the one
        // PlayerController redraws.
        queueAdapter = new QueueAdapter(this, cursor);
        recyclerView.setAdapter(queueAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this activity's adapter; an
        // adapter from a QueueActivity created later stays in place.
        if (queueAdapter != null && queueAdapter == ((RecyclerView) findViewById(R.id.listSongs)).getAdapter()) {
            queueAdapter = null;
        }
        // A cursor fetched here but later made the shared songsCursor by a tap is now the player's
        // list and must stay open; a songsCursor borrowed at creation is not closed either.
        if (openedCursor && cursor != null && cursor != MyApplication.songsCursor) {
            cursor.close();
        }
    }

    public class QueueAdapter extends CursorRecyclerAdapter {
        public QueueAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            return new SongViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.item_tracks, group, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
            SongViewHolder viewHolder = (SongViewHolder) holder;
            int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            viewHolder.nameText.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            viewHolder.artistText.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            // Queue rows offer no menu, so the row's more button is hidden.
            viewHolder.itemView.findViewById(R.id.imgMore).setVisibility(View.GONE);
            // The playing song's row shows the animation, as in the other song lists.
            if (PlaybackState.currentSong != null && songId == PlaybackState.currentSong.albumId) {
                viewHolder.playingAnim.setAnimation(MusicUtils.getPlayThemeJson(MyApplication.preferences));
                viewHolder.playingAnim.setVisibility(View.VISIBLE);
                // The animation follows the player's state, so a paused current song still shows
                // its icon, stopped.
                if (PlayerController.getInstance().isPlaying()) {
                    viewHolder.playingAnim.playAnimation();
                } else {
                    viewHolder.playingAnim.pauseAnimation();
                }
            } else {
                viewHolder.playingAnim.setVisibility(View.GONE);
            }
            // songsCursor and songIndex are set before playSongWithCheck so the player continues
            // through this list from the tapped row; cursorToSong reads the row the cursor was
            // just moved to, and notifyDataSetChanged moves the animation to it.
            viewHolder.itemView.setOnClickListener(view -> {
                MyApplication.songsCursor = QueueActivity.this.cursor;
                QueueActivity.this.cursor.moveToPosition(position);
                PlayerController.getInstance().songIndex = position;
                PlayerController.getInstance().playSongWithCheck(QueueActivity.this, MusicUtils.cursorToSong(QueueActivity.this.cursor, QueueActivity.this));
                notifyDataSetChanged();
            });
        }

        /**
         * Looks up the row's views once per inflated row so binding does not search the view tree
         * again.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText, artistText;
            public LottieAnimationView playingAnim;

            public SongViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.txtName);
                artistText = view.findViewById(R.id.txtDurationAndArtist);
                playingAnim = view.findViewById(R.id.lottieAnim);
            }
        }
    }
}
