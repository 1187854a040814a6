/*
 * Shows one of four song lists from the music database: favourites, recently added, recently
 * played or most played, chosen by the "type" extra. Each row can be played, queued, edited,
 * shared, deleted or given new artwork. onCreate picks the matching cursor and hands it to the
 * inner cursor adapter, and onResume re-queries the favourites cursor and swaps it in. Row
 * handlers write into shared static state in MyApplication, PlaybackState and PlayerController.
 * Flows that leave the screen store their target song, position and views in fields, and
 * onActivityResult reads them back when the result arrives.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MusicDbHelper;
import app.util.AdListener;
import app.util.CursorRecyclerAdapter;
import app.util.MusicUtils;
import app.listeners.SongsListDialogDismissListener;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.state.PlaybackState;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SongsListActivity extends AppCompatActivity implements AdListener
{
    /**
     * Static reference to the adapter created in onCreate, so it keeps the latest instance. The
     * inner class is non-static, so it holds this activity; the edit, delete and artwork paths all
     * call notify methods on it.
     */
    public static SongsListDialog adapter;
    /**
     * The cursor the list currently shows. Delete and the favourites reload in onResume replace
     * it, and a plain row click also hands it to MyApplication.songsCursor, which is why every
     * close check compares against that shared cursor.
     */
    public Cursor cursor;
    /**
     * Row position saved when the gallery picker opens; onActivityResult uses it to rebind and
     * scroll back to that row.
     */
    public int pendingPosition;
    public RecyclerView recyclerView;
    /**
     * pendingSong waits for the write-settings grant (request 10023), and pendingSongForArt
     * receives the picked image (request 10030).
     */
    public SongInfo pendingSong,pendingSongForArt;
    /**
     * Set from the intent in onCreate; values 1 to 4 choose the query, the title, whether onResume
     * reloads, and what delete changes.
     */
    public int listType=0;
    public Context context;
    public MusicDbHelper songDatabase;

    /**
     * Looked up in onResume; onAdLoaded reads both, so it relies on onResume having run first.
     */
    public TextView noSpaceText;
    public LinearLayout adBannerLayout;
    public LinearLayout noMusicLayout;
    public PrefsManager prefs;
    /**
     * Views of the row whose gallery pick is pending, so the new image can be shown before the
     * adapter rebinds.
     */
    public ImageView albumArtView,defaultArtView;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views pick it up.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        this.context=this;
        songDatabase=new MusicDbHelper(this);
        prefs=new PrefsManager(this);
        //列表类型：1 收藏，2 最近添加，3 最近播放，4 最多播放
        listType=getIntent().getIntExtra("type",1);
        setContentView(R.layout.activity_trackssonglist);

        TextView txtTite=(TextView)findViewById(R.id.txt_title);
        LinearLayout addSonglay=(LinearLayout)findViewById(R.id.llAddSongs);
        // The add-songs row starts hidden; only the favourites branch makes it visible.
        addSonglay.setVisibility(View.GONE);
        ImageView search=(ImageView)findViewById(R.id.imgSearch);
        search.setOnClickListener(view -> startActivity(new Intent(SongsListActivity.this,SearchSongActivity.class)));
        ImageView imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(view -> finish());
        if(listType==1)
        {
            txtTite.setText("Favourite");

            addSonglay.setVisibility(View.VISIBLE);
            cursor=songDatabase.getFavouriteCursor();
        }
        else if(listType==2)
        {
            txtTite.setText("Recent add");
            // Recently added, recently played and most played all use the same limit from
            // getRecentPlayedSongLimit.
            cursor=songDatabase.getRecentSongs(prefs.getRecentPlayedSongLimit());
        }
        else if(listType==3)
        {
            txtTite.setText("Recent play");
            cursor=songDatabase.getRecentlyPlayedCursor(prefs.getRecentPlayedSongLimit());
        }
        else if(listType==4)
        {
            txtTite.setText("Most play");
            cursor=songDatabase.getMostPlayedSongs(prefs.getRecentPlayedSongLimit());
        }

        // The listener is set for every type but can only be reached when the row is visible. It
        // refills the static preselectedIds from the ids in the current cursor before launching
        // AddSongActivity, so that screen opens with the listed songs already selected. The
        // isFromFav extra tells it where the request came from.
        addSonglay.setOnClickListener(view -> {


            AddSongActivity.preselectedIds.clear();
            AddSongActivity.preselectedIds.addAll(MusicUtils.cursorToIds(cursor));
            Log.e("asdadsadasd"," 1111=--- > "+AddSongActivity.preselectedIds.size());
            Intent in=new Intent(context, AddSongActivity.class);
            in.putExtra("isFromFav",true);
            startActivity(in);
        });

        noMusicLayout=(LinearLayout)findViewById(R.id.llNomusic);
        recyclerView=(RecyclerView)findViewById(R.id.recylerList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SongsListActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built on the cursor chosen above and also stored in the static field.
        adapter = new SongsListDialog(SongsListActivity.this, cursor);

        recyclerView.setAdapter(adapter);
        // An empty cursor swaps the list for the no-music layout; the same check runs again after
        // the favourites reload in onResume.
        if (cursor.getCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noMusicLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noMusicLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registers this activity so a later ad load calls onAdLoaded here.
        PlaybackState.adListener=this;
        noSpaceText=(TextView) findViewById(R.id.txtNoSpace);
        adBannerLayout=(LinearLayout) findViewById(R.id.llAdBanner);

        // When a banner has already loaded, it is taken out of its previous container, because a
        // view can have only one parent. PlaybackState.pendingAdView is then placed in this
        // screen's banner layout, which is recorded as the new container, and the no-space
        // placeholder is hidden.
        if(PlaybackState.adLoaded && PlaybackState.adView != null)
        {
            if(PlaybackState.adContainer!=null)
            {
                PlaybackState.adContainer.removeAllViews();
            }
            PlaybackState.adView =PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(PlaybackState.adView);
            PlaybackState.adContainer=adBannerLayout;
            noSpaceText.setVisibility(View.GONE);
        }

        // A new ad request is made on every resume, whether or not a banner was moved here.
        PlaybackState.loadAd();

        // Only the favourites list is re-queried on resume; the other three types keep the cursor
        // from onCreate.
        if(adapter!=null&&listType==1)
        {
            //重新获取收藏列表内容
            cursor=songDatabase.getFavouriteCursor();

            if (cursor.getCount() > 0)
            {
                recyclerView.setVisibility(View.VISIBLE);
                noMusicLayout.setVisibility(View.GONE);
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                noMusicLayout.setVisibility(View.VISIBLE);
            }

            // swapCursor returns the previous cursor. It is closed only when it is a different
            // object and is not MyApplication.songsCursor, because after a row click the shared
            // queue cursor can be this same object.
            Cursor oldCursor=adapter.swapCursor(cursor);
            if(oldCursor!=null&&oldCursor!=cursor&&oldCursor!=MyApplication.songsCursor)
            {
                oldCursor.close();
            }
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * RecyclerView adapter over the list cursor. It builds each row from a SongInfo looked up by
     * the row's MediaStore _ID and attaches all of the row's click handlers.
     */
    public class SongsListDialog extends CursorRecyclerAdapter
    {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final Cursor cursor, final int position)
        {
            SongViewHolder viewHolder = (SongViewHolder) holder;

            // The _ID column is the key for the database lookup and for the
            // MyApplication.genresById cache.
            int songId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

            SongInfo song = songDatabase.getSongById(songId);

            // The cache entry is added only the first time; later binds leave an existing entry in
            // place.
            if (!MyApplication.genresById.containsKey(songId) && song != null)
            {
                MyApplication.genresById.put(songId, song);
            }

            // When the database has no row, or its row has no artistName, the song is rebuilt from
            // the cursor columns, inserted if absent, and written to the cache, replacing any
            // stale entry.
            if (song == null||song.artistName == null)
            {
                //数据库中没有该歌曲时，从cursor中读取并存入数据库
                song = MusicUtils.cursorToSong(cursor,context);
                songDatabase.insertSongIfAbsent(song);
                MyApplication.genresById.put(songId, song);

            }

            // loadBitmap is given the song's mimeType field, which the artwork actions below also
            // rewrite. A null result shows the placeholder. Both views are toggled every time
            // because holders are reused across rows.
            Bitmap bitmap=MusicUtils.loadBitmap(context,song.mimeType);
            if (bitmap == null) {
                viewHolder.defaultImage.setVisibility(View.VISIBLE);
                viewHolder.albumArtImage.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.albumArtImage.setVisibility(View.VISIBLE);
                viewHolder.defaultImage.setVisibility(View.GONE);
                viewHolder.albumArtImage.setImageBitmap(bitmap);
            }

            // artistName fills the name view and albumName fills the second line; the edit dialog
            // uses the same field-to-label mapping.
            viewHolder.durationAndArtistText.setText(song.albumName);
            viewHolder.nameText.setText(song.artistName);
            // Hidden first so a reused holder does not keep the indicator from another row.
            viewHolder.equalizerAnim.setVisibility(View.GONE);

            // Songs are matched by albumId, the key this screen uses for queueing, playlists and
            // delete updates. The matching row shows the animation in the player's playing or
            // paused state, and MainActivity.playAnimation gets that view so other code can drive
            // it.
            if (PlaybackState.currentSong != null && song.albumId == PlaybackState.currentSong.albumId)
            {

                viewHolder.equalizerAnim.setAnimation(MusicUtils.getPlayThemeJson(prefs));
                viewHolder.equalizerAnim.setVisibility(View.VISIBLE);
                if (PlayerController.getInstance().isPlaying())
                {
                    viewHolder.equalizerAnim.playAnimation();
                }
                else
                {
                    viewHolder.equalizerAnim.pauseAnimation();
                }
                MainActivity.playAnimation=viewHolder.equalizerAnim;
            }
            // Final copy so every lambda below captures the song resolved for this bind.
            final SongInfo finalSong = song;


            // A new popup is inflated on each click and anchored to the more button. Its item
            // handlers close over finalSong and the position from this bind.
            viewHolder.moreButton.setOnClickListener(clicked -> {
                final PopupWindow popUp;
                View poupView;
                LayoutInflater layoutInflater =
                        (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                poupView = layoutInflater.inflate(R.layout.item_more_tracks, null);
                // Measuring with 0,0 means unspecified size, so the content reports its natural
                // size before the popup is created with WRAP_CONTENT.
                poupView.measure(0, 0);
                popUp = new PopupWindow(poupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUp.setElevation(20);
                Rect rect = MusicUtils.getViewRect(viewHolder.moreButton);
                popUp.showAtLocation(viewHolder.moreButton, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);
                popUp.showAsDropDown(viewHolder.moreButton, 0, 5);

                TextView txtplayNext, txtEnqueue, txtTrim, txtAddToPlaylis, txtSetAsRingtone, txtArtwork, txtEditTrack, txtShare, txtDelete;
                txtplayNext = (TextView) poupView.findViewById(R.id.txtPlayNext);
                txtEnqueue = (TextView) poupView.findViewById(R.id.txtEnqueue);
                txtAddToPlaylis = (TextView) poupView.findViewById(R.id.txtAddToPlaylist);
                txtTrim = (TextView) poupView.findViewById(R.id.txtTrim);
                txtSetAsRingtone = (TextView) poupView.findViewById(R.id.txtSetAsRingtone);
                txtArtwork = (TextView) poupView.findViewById(R.id.txtArtwork);
                txtEditTrack = (TextView) poupView.findViewById(R.id.txtEditTrack);
                txtShare = (TextView) poupView.findViewById(R.id.txtShare);
                txtDelete = (TextView) poupView.findViewById(R.id.txtDelete);

                // Play next adds the song to the queue table by albumId and re-queries the queue
                // into the shared songsCursor, so the player sees the new entry.
                txtplayNext.setOnClickListener(v1 -> {
                    songDatabase.queueSong(finalSong.albumId);
                    MyApplication.songsCursor = songDatabase.getQueueCursor();
                    popUp.dismiss();
                });
                // When no queue cursor exists or it is empty, the song is first started at index 0
                // and paused at once, so the player has a current song loaded. For example, with
                // an empty queue the song becomes entry 0 in a paused state and is then queued. In
                // every case the song is then queued and the main activity's last-played bar is
                // shown.
                txtEnqueue.setOnClickListener(v12 -> {
                    if (MyApplication.songsCursor == null)
                    {
                        PlayerController.getInstance().songIndex = 0;
                        PlayerController.getInstance().playSongWithCheck(context, finalSong);
                        PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), context);
                    }
                    else if (MyApplication.songsCursor != null)
                    {
                        if (MyApplication.songsCursor.getCount() <= 0)
                        {
                            PlayerController.getInstance().songIndex = 0;
                            PlayerController.getInstance().playSongWithCheck(context, finalSong);
                            PlayerController.getInstance().pausePlayback(PlayerController.getInstance().getCurrentSong(), context);
                        }
                    }
                    songDatabase.queueSong(finalSong.albumId);
                    MyApplication.songsCursor = songDatabase.getQueueCursor();
                    MainActivity.lastPlayedLayout.setVisibility(View.VISIBLE);
                    popUp.dismiss();
                });
                // Passes type 1, the bound row position and the albumId to the playlist picker.
                txtAddToPlaylis.setOnClickListener(v13 -> {
                    Intent in = new Intent(context, AddsongToPlaylistActivity.class);
                    in.putExtra("type", 1);
                    in.putExtra("pos", position);
                    in.putExtra("id", finalSong.albumId);
                    startActivity(in);
                    popUp.dismiss();

                });
                // The song and its origin travel through static fields rather than intent extras.
                // isFromFavourite is true only when this screen shows favourites.
                txtTrim.setOnClickListener(v14 -> {
                    Intent trimIntent = new Intent(context, TrimAudioActivity.class);
                    MyApplication.selectedGenre = finalSong;
                    TrimAudioActivity.isFromPlaylist = false;
                    TrimAudioActivity.playlistId = -1;
                    TrimAudioActivity.isFromFavourite = listType == 1;
                    startActivityForResult(trimIntent, 2002);
                    popUp.dismiss();
                });
                // From API 23, changing the ringtone needs the WRITE_SETTINGS grant. Without it,
                // the song is parked in pendingSong and the system settings screen for this
                // package is opened with request 10023, and onActivityResult finishes the job.
                // Below API 23 it is set directly.
                txtSetAsRingtone.setOnClickListener(v15 -> {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (Settings.System.canWrite(context))
                        {
                            MusicUtils.setAsRingtone(context, finalSong);
                        }
                        else
                        {
                            pendingSong = finalSong;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 10023);
                        }
                    }
                    else
                    {
                        MusicUtils.setAsRingtone(context, finalSong);
                    }
                    popUp.dismiss();
                });

                //设置歌曲封面
                txtArtwork.setOnClickListener(v16 -> {
                    popUp.dismiss();
                    final BottomSheetDialog dialog;
                    TextView txtReset, txtonline, txtGallery;
                    dialog = new BottomSheetDialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (dialog.getWindow() != null)
                    {
                        dialog.getWindow().setGravity(Gravity.BOTTOM);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.dialog_artwork);
                    txtReset = (TextView) dialog.findViewById(R.id.txtReset);
                    txtGallery = (TextView) dialog.findViewById(R.id.txtGallery);
                    txtonline = (TextView) dialog.findViewById(R.id.txtonline);
                    // Reset copies displayName into mimeType, the field the bind step passes to
                    // loadBitmap, stores it with updateSongAlbumArt and rebinds the row at the
                    // bound position.
                    txtReset.setOnClickListener(view -> {
                        dialog.dismiss();
                        //恢复原始封面
                        finalSong.mimeType = finalSong.displayName;
                        songDatabase.updateSongAlbumArt(finalSong);
                        adapter.notifyItemChanged(position);
                    });

                    // The online option is handled by a separate listener class that is given this
                    // adapter and the dialog.
                    txtonline.setOnClickListener(new SongsListDialogDismissListener(this, dialog));

                    // The picked image comes back in onActivityResult rather than here, so the
                    // position, song and row views are stored in activity fields before
                    // ACTION_PICK is launched with request 10030.
                    txtGallery.setOnClickListener(view -> {

                        pendingPosition = position;
                        pendingSongForArt = finalSong;
                        albumArtView = viewHolder.albumArtImage;
                        defaultArtView = viewHolder.defaultImage;
                        Intent in = new Intent(Intent.ACTION_PICK);
                        in.setType("image/*");
                        startActivityForResult(in, 10030);
                        dialog.dismiss();
                    });
                    dialog.show();

                });

                // Edit uses getAdapterPosition, the holder's current position, while the other
                // actions use the position captured at bind time.
                txtEditTrack.setOnClickListener(v17 -> {
                    //歌曲编辑
                    popUp.dismiss();
                    showEditDialog(viewHolder.getAdapterPosition(), finalSong);
                });

                txtShare.setOnClickListener(v18 -> {
                    //歌曲分享
                    popUp.dismiss();
                    // The genre field is used as the file's path here, in the edit dialog and in
                    // delete. It is shared as a file Uri with the read-grant flag through a
                    // chooser.
                    File file = new File(finalSong.genre);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setType("audio/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(share, "Share audio File"));

                });


                txtDelete.setOnClickListener(v19 -> {
                    //歌曲删除
                    showDeleteDialog(position, finalSong);
                    popUp.dismiss();
                });

            });


            // A tap makes this song current if none is set. Tapping the current song pauses it if
            // it is playing and restarts it if it is not; tapping any other song starts it. Both
            // start paths first rebuild the queue the same way.
            viewHolder.mainLayout.setOnClickListener(view -> {

                if (PlaybackState.currentSong == null)
                {
                    PlaybackState.currentSong= finalSong;
                }
                if (finalSong.albumId == PlaybackState.currentSong.albumId)
                {

                    if (PlayerController.getInstance().isPlaying())
                    {

                        PlayerController.getInstance().pausePlayback(finalSong, context);

                    }
                    else
                    {
                        // In queue mode the song is appended to the queue table and plays at the
                        // last index. For example, a queue holding 5 songs after the append gives
                        // index 4. Otherwise the shared cursor becomes this list, SongLoadTask
                        // loads from it, and the index is the row position.
                        if (prefs.isSongClickAddToQueue())
                        {
                            songDatabase.queueSong(finalSong.albumId);
                            MyApplication.songsCursor = songDatabase.getQueueCursor();


                        }
                        else
                        {
                            MyApplication.songsCursor = SongsListActivity.this.cursor;

                            new MusicUtils.SongLoadTask(MyApplication.songsCursor,true,context).execute();
                        }
                        PlayerController.getInstance().songIndex = prefs.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : position;


                        PlayerController cc=PlayerController.getInstance();
                        cc.playSongWithCheck(context,finalSong);


                        //是否打开播放页面
                        if (prefs.isSongClickOpenPlayingPage())
                        {
                            startActivity(new Intent(context, MusicPlayerActivity.class));

                        }
                    }
                }
                else
                {
                    //改变歌曲时，是否将其加入到queue的数据库中
                    if (prefs.isSongClickAddToQueue())
                    {
                        songDatabase.queueSong(finalSong.albumId);
                        MyApplication.songsCursor = songDatabase.getQueueCursor();

                    }
                    else
                    {
                        MyApplication.songsCursor = SongsListActivity.this.cursor;

                        new MusicUtils.SongLoadTask(MyApplication.songsCursor,true,context).execute();
                    }
                    PlayerController.getInstance().songIndex = prefs.isSongClickAddToQueue() ? MyApplication.songsCursor.getCount() - 1 : position;
                    PlayerController.getInstance().playSongWithCheck(context, finalSong);
                    if (prefs.isSongClickOpenPlayingPage())
                    {
                        startActivity(new Intent(context, MusicPlayerActivity.class));
                    }
                }
                // Rebinds every row so the playing animation moves to the new current row.
                notifyDataSetChanged();
            });

        }


        /**
         * Holds the views of one item_tracks row so binding does not repeat findViewById.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder
        {

            public TextView nameText, durationAndArtistText;
            public ImageView albumArtImage, defaultImage, moreButton;
            public LinearLayout mainLayout;
            public LottieAnimationView equalizerAnim;

            public SongViewHolder(View view)
            {
                super(view);
                nameText = view.findViewById(R.id.txtName);
                albumArtImage = view.findViewById(R.id.imgAlbumArt);
                defaultImage = view.findViewById(R.id.imgDefault);
                moreButton = view.findViewById(R.id.imgMore);
                durationAndArtistText = view.findViewById(R.id.txtDurationAndArtist);
                equalizerAnim = view.findViewById(R.id.lottieAnim);
                mainLayout = view.findViewById(R.id.llMain);
            }
        }


        public SongsListDialog(Context context, Cursor cursor)
        {
            super(context, cursor);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType)
        {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // attaches item views itself.
            View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.item_tracks, group, false);

            return new SongViewHolder(itemView);
        }
    }

    /**
     * Builds the edit dialog. Title, album, artist and genre inputs are filled from artistName,
     * releaseDate, albumName and lyrics, with "Unknown" for nulls, and the path and size come from
     * the file at the genre path.
     */
    public final void showEditDialog(final int position, final SongInfo finalSong)
    {
        File file=new File(finalSong.genre);
        final Dialog dialog;
        TextView txtCancel,txtSave,txtPath,txtTime,txtSize;
        String time = "";
        EditText  editSongName,editAlbum,editArtist,editgenre;
        dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_edit_track);
        txtCancel=(TextView)dialog.findViewById(R.id.txtCancel);
        txtSave=(TextView)dialog.findViewById(R.id.txtSave);
        txtPath=(TextView)dialog.findViewById(R.id.txtPath);
        txtSize=(TextView)dialog.findViewById(R.id.txtSize);
        txtTime=(TextView)dialog.findViewById(R.id.txtTime);

        editSongName=(EditText) dialog.findViewById(R.id.editSongName);
        editAlbum=(EditText)dialog.findViewById(R.id.editAlbum);
        editArtist=(EditText)dialog.findViewById(R.id.editArtist);
        editgenre=(EditText)dialog.findViewById(R.id.editGenre);
        txtPath.setText(finalSong.genre);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // composer is parsed as a number by formatDuration; when parsing fails the time label
        // stays empty.
        try {
            time= MusicUtils.formatDuration(finalSong.composer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        txtTime.setText(time);
        // File.length returns 0 for a missing file, so the size shown is zero. The long value is
        // cast to int before formatting.
        txtSize.setText(MusicUtils.formatFileSize((int)file.length()));
        editSongName.setText(finalSong.artistName);

        if(finalSong.releaseDate!=null)
        {
            editAlbum.setText(finalSong.releaseDate);
        }
        else
        {
            editAlbum.setText("Unknown");
        }

        if(finalSong.albumName!=null)
        {
            editArtist.setText(finalSong.albumName);
        }
        else
        {
            editArtist.setText("Unknown");
        }

        if(finalSong.lyrics!=null)
        {
            editgenre.setText(finalSong.lyrics);
        }
        else
        {
            editgenre.setText("Unknown");
        }


        txtCancel.setOnClickListener(view -> dialog.dismiss());
        // Save writes the four inputs back into the same SongInfo object, which bind may have
        // placed in MyApplication.genresById. It then updates the database and the file tags and
        // rebinds the row. Placeholder "Unknown" text is saved as typed.
        txtSave.setOnClickListener(view -> {
            dialog.dismiss();
            finalSong.releaseDate=editAlbum.getText().toString();
            finalSong.artistName=editSongName.getText().toString();
            finalSong.albumName=editArtist.getText().toString();
            finalSong.lyrics=editgenre.getText().toString();
            //更新数据库
            songDatabase.updateSongMetadata(finalSong);
            //更新文件
            MusicUtils.updateSongMetadata(finalSong,context);
            //notify ItemChanged
            adapter.notifyItemChanged(position);
        });

        dialog.show();
    }

    /**
     * Removing a song from a list does not delete the song. It changes the value that list's query
     * works from and then re-queries: the favourite flag for 1, touchSongDate for 2, the play-time
     * column for 3, and the play count for 4. The audio file is deleted only when the checkbox is
     * ticked.
     */
    public final void showDeleteDialog(final int position, final SongInfo finalSong)
    {
        final Dialog dialog;
        TextView txtMsg,txtCancel,txtDelete;
        CheckBox checkBox;
        dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete_song);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtMsg=(TextView)dialog.findViewById(R.id.txtMsg);
        txtCancel=(TextView)dialog.findViewById(R.id.txtCancel);
        txtDelete=(TextView)dialog.findViewById(R.id.txtDelete);

        checkBox=(CheckBox)dialog.findViewById(R.id.checkDeletFromDevice);
        txtMsg.setText("Are you sure to delete "+"\""+finalSong.artistName+"\" ?");
        txtCancel.setOnClickListener(view -> dialog.dismiss());
        txtDelete.setOnClickListener(view -> {


            Cursor newCursor=null;

            if(listType==1)
            {
                songDatabase.setFavouriteFlag(0,finalSong.albumId);
                newCursor=songDatabase.getFavouriteCursor();
            }
            else if(listType==2)
            {
                songDatabase.touchSongDate(finalSong.albumId);
                newCursor=songDatabase.getRecentSongs(prefs.getRecentPlayedSongLimit());
            }
            else if(listType==3)
            {
                // The play time is stored as whole hours since a fixed base date. For example, 10
                // days after that date gives 864000000 ms / 1000 / 3600 = 240. If the parse
                // throws, baseDate stays at the current time and hours is 0.
                SQLiteDatabase db=songDatabase.getWritableDatabase();
                SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd");
                Calendar baseDate=Calendar.getInstance();
                try {
                    baseDate.setTime(format.parse("2019/05/18"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //播放时间按距 2019/05/18 的小时数记录
                long hours=(Calendar.getInstance().getTime().getTime()-baseDate.getTime().getTime())/1000L/3600L;
                ContentValues values=new ContentValues();
                values.put("song_play_time",hours);
                Log.e("dasjahsdjka"," -->> "+hours);
                // The row is selected by song_song_id matched against the song's albumId, passed
                // as a bound argument.
                db.update("tbl_song_play_count",values,"song_song_id= ?",
                        new String[]{String.valueOf(finalSong.albumId)});
                newCursor=songDatabase.getRecentlyPlayedCursor(prefs.getRecentPlayedSongLimit());
                Log.e("sadaskjdhasjd"," ---- "+newCursor.getCount());
            }
            else if(listType==4)
            {
                // Setting song_count to 0 resets the song's play count in the most-played table.
                SQLiteDatabase db=songDatabase.getWritableDatabase();
                ContentValues values=new ContentValues();
                values.put("song_count",0);
                db.update("tbl_song_play_count",values,"song_song_id= ?",
                        new String[]{String.valueOf(finalSong.albumId)});
                newCursor=songDatabase.getMostPlayedSongs(prefs.getRecentPlayedSongLimit());
            }
            else
            {
                // Any other type keeps the current cursor, so the re-query does not change the
                // list.
                newCursor=cursor;
            }
            // The removal is announced before the cursor is swapped. The range count comes from
            // newCursor.
            adapter.notifyItemRemoved(position);
            // The previous cursor is returned here and closed further down.
            Cursor swappedCursor=adapter.swapCursor(newCursor);
            // Rebinds from the removed position to the end of the new cursor. For example,
            // position 2 with 5 rows left rebinds 3 items.
            adapter.notifyItemRangeChanged(position,newCursor.getCount()-position);
            // Updating the field means later row clicks and reloads start from the re-queried
            // list.
            cursor=newCursor;
            // As in onResume, the old cursor is kept open when it is the shared queue cursor.
            if(swappedCursor!=null&&swappedCursor!=newCursor&&swappedCursor!=MyApplication.songsCursor)
            {
                swappedCursor.close();
            }
            // Device deletion runs only when the box is checked, after the list is updated. It
            // deletes the MediaStore row whose DATA column equals the absolute path. The toast
            // shows only when a row was deleted.
            if(checkBox.isChecked())
            {
                File file=new File(finalSong.genre);
                // Stays 0 when no content Uri matches the path, so no toast is shown in that case.
                int deletedRows=0;

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                if (null != uri)
                {
                    //从媒体库中删除该文件的记录
                    String filePath = file.getAbsolutePath();

                    deletedRows=context.getContentResolver().delete(uri, MediaStore.Audio.Media.DATA
                            + "=?", new String[]{filePath});
                }
                if (deletedRows > 0)
                {
                    Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. 10023 and 10030 match the request codes used for
        // ringtone settings and gallery pick. The write-settings screen does not return
        // RESULT_OK, so for 10023 the grant itself is checked.
        if (resultCode == RESULT_OK || (requestCode == 10023 && Settings.System.canWrite(context)))
        {
            if (requestCode == 10023)
            {
                // pendingSong was set by the ringtone action before the settings screen was
                // opened.
                MusicUtils.setAsRingtone(context, pendingSong);
            }
            else if (requestCode == 10030)
            {
                if (data != null)
                {
                    Uri filePath = data.getData();
                    // The picked image is decoded with an 800 by 800 request. The method returns
                    // early if decoding gave nothing or no row views were stored, which happens
                    // when no gallery pick was started from this instance.
                    final Bitmap bitmap = MusicUtils.decodeSampledBitmap(this, filePath, 800, 800);
                    if (bitmap == null || albumArtView == null || defaultArtView == null)
                    {
                        return;
                    }
                    // Posted to the main handler so the stored row views show the new bitmap and
                    // the list rebinds and scrolls back to the row.
                    Runnable run = () -> {
                        albumArtView.setVisibility(View.VISIBLE);
                        defaultArtView.setVisibility(View.GONE);
                        albumArtView.setImageBitmap(bitmap);
                        adapter.notifyItemChanged(pendingPosition);
                        recyclerView.scrollToPosition(pendingPosition);
                    };
                    MyApplication.mainHandler.post(run);
                    //将图片保存在本地，然后在数据库中将相关属性值更改
                    ContextWrapper cw = new ContextWrapper(this);
                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    final File mypath = new File(directory, "MI_" + System.currentTimeMillis() + ".jpg");
                    // The previous value is kept for rollback. mimeType is set to the new path
                    // before the write so the cache and the next bind already point at the file.
                    final String previousArt = pendingSongForArt.mimeType;
                    pendingSongForArt.mimeType = mypath.getAbsolutePath();

                    MyApplication.genresById.put(pendingSongForArt.albumId,pendingSongForArt);

                    Handler handler=new Handler();
                    //延时10ms
                    handler.postDelayed(() -> {
                        FileOutputStream fos = null;
                        boolean saved = false;
                        try
                        {
                            fos = new FileOutputStream(mypath);
                            // Use the compress method on the BitMap object to write image to the OutputStream
                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // A failure while closing the stream also counts as not saved.
                            if (fos != null)
                            {
                                try
                                {
                                    fos.close();
                                }
                                catch (IOException e)
                                {
                                    saved = false;
                                    e.printStackTrace();
                                }
                            }

                        }
                        // A failed write puts the previous path back before the database update.
                        if (!saved)
                        {
                            pendingSongForArt.mimeType = previousArt;
                            MyApplication.genresById.put(pendingSongForArt.albumId,pendingSongForArt);
                        }
                        // Rebinds the row and then stores whichever path is current.
                        adapter.notifyItemChanged(pendingPosition);
                        songDatabase.updateSongAlbumArt(pendingSongForArt);
                    },10);
                    directory.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Runs when an ad finishes loading. The banner is moved in only while the no-space placeholder
     * is still visible, which means onResume did not already place one. It first detaches the ad
     * from the previous container, then places PlaybackState.pendingAdView here and records this
     * layout as the container.
     */
    @Override
    public void onAdLoaded(AdView adView)
    {
        if (noSpaceText.getVisibility() == View.VISIBLE)
        {

            if(PlaybackState.adContainer!=null)
            {
                PlaybackState.adContainer.removeAllViews();
            }

            AdView newAdViw =PlaybackState.pendingAdView;
            adBannerLayout.removeAllViews();
            adBannerLayout.addView(newAdViw);
            PlaybackState.adContainer=adBannerLayout;
            noSpaceText.setVisibility(View.GONE);

        }
    }
}
