/*
 * Builds a theme picker that shows a live miniature of the library screen and lets the user choose
 * one of nine colour themes. onCreate applies the stored theme, loads per-item art overrides from
 * PrefsManager, restores the last played song into a mini player (opening a BASS stream when none
 * is open), marks the stored library tab, and binds either a ten-row list or a six-cell grid
 * before filling it through one show method per library. Each show method positions a shared
 * MyApplication cursor or list, a load method turns that row into a model cached in a static
 * MyApplication map with fresh counts, and a bind method puts art, name and counts into one slot.
 * Tapping a theme tile, its check mark or its image commits the choice, and applyTheme recolours
 * the preview and calls updateCheckmarks, which reads the choice back from prefs. The list and
 * grid fields are only bound for the layout chosen in onCreate, so applyTheme repeats that choice
 * before touching them.
 */
package com.music.musicplayerandequalizer.Activity;

import app.state.PlaybackState;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AlbumInfo;
import app.model.ArtistInfo;
import app.model.PlaylistInfo;
import app.model.SongGroup;
import app.model.SongInfo;
import app.player.PlayerController;
import app.prefs.PrefsManager;
import app.util.MusicUtils;

import com.airbnb.lottie.LottieAnimationView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;
import com.un4seen.bass.BASS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Every preview slot is a separate public field, so changing the number of rows or cells means
 * changing the onCreate lookups, the applyTheme colouring and each show method together. Fields of
 * the list preview and of the grid preview are only assigned for the layout onCreate picks; the
 * other set stays null for the life of the activity.
 */
public class ThemeActivity extends AppCompatActivity {
    /**
     * Created at the start of onCreate and read by nearly every method afterwards. applyTheme
     * writes the chosen theme through its editor and updateCheckmarks reads that same value back,
     * so both go through this one instance.
     */
    public PrefsManager prefs;
    /**
     * Artist art overrides from prefs, keyed by the artist id that loadArtist stores in
     * trackTotal. bindArtistRow uses an entry here instead of the path loadArtist found; the empty
     * map is only a default until onCreate replaces it.
     */
    public HashMap<Integer, String> artistArtPaths = new HashMap<>();
    /**
     * Album art overrides from prefs, keyed by the album id that loadAlbum stores in songCount;
     * bindAlbumRow prefers an entry here over the media-store art URI kept in title.
     */
    public HashMap<Integer, String> albumArtPaths = new HashMap<>();
    /**
     * Genre art overrides from prefs, keyed by PlaylistInfo.id as set in loadGenre; bindGenreRow
     * prefers an entry here over the artwork URI kept in description.
     */
    public HashMap<Integer, String> genreArtPaths = new HashMap<>();
    /**
     * Folder art overrides keyed by the SongGroup title string rather than a number; bindFolderRow
     * prefers an entry here over the group's own path.
     */
    public HashMap<String, String> folderArtPaths = new HashMap<>();
    /**
     * Toolbar icons of the preview. They are looked up in onCreate whatever the layout mode, so
     * applyTheme can tint them with the content colour without any null check.
     */
    public ImageView menuButton;
    public ImageView sortButton;
    public ImageView searchButton;
    public ImageView shuffleButton;
    public ImageView playPauseButton;
    public ImageView queueButton;

    /**
     * Mini-player texts for the last played song: the first shows its artistName, the second its
     * albumName. applyTheme recolours both with the content colour.
     */
    public TextView currentSongNameText;
    public TextView subText;
    /**
     * Mini-player row, made visible only when PlaybackState.getLastSong returns a song and hidden
     * otherwise.
     */
    public LinearLayout lastPlayedLayout;
    public CircleImageView lastPlayedImage;
    /**
     * Underline bars of the five library tabs. onCreate leaves exactly one visible when the stored
     * library code is 0 to 4, and applyTheme paints all five in the theme's second colour, hidden
     * or not.
     */
    public View trackTab, artistTab, albumTab, genreTab, folderTab;
    /**
     * Toolbar title and the five tab labels; the label of the stored library gets full opacity and
     * the rest half opacity.
     */
    public TextView titleText, tracksText, artistText, albumText, genresText, folderText;

    /**
     * Check marks of the nine theme tiles: checkIconN stands for theme N minus 1. updateCheckmarks
     * shows at most one, and a tap on any of them is forwarded to its tile.
     */
    public ImageView checkIcon1, checkIcon2, checkIcon3, checkIcon4, checkIcon5, checkIcon6, checkIcon7, checkIcon8, checkIcon9;
    /**
     * relMainPreview takes the theme's first colour as background; relUp gets a gradient drawable
     * for every theme except 6, where its background is cleared.
     */
    public RelativeLayout relMainPreview, relUp;

    /**
     * Filled in onCreate with at most the first eight values of MyApplication.genresById, in
     * key-set order.
     */
    public ArrayList<SongInfo> songs = new ArrayList<>();
    /**
     * Key view of MyApplication.genresById, taken once in onCreate.
     */
    public Set<Integer> set;
    /**
     * Snapshot of the genresById keys made in onCreate. showSongs maps index i to list row i plus
     * 1, so the order fixed here is the order the rows show.
     */
    public Integer[] intklSet;

    /**
     * Grid-mode views: six cells, each with a row container, art frame, art image, fallback icon,
     * menu icon and two texts. They are assigned only when onCreate picks the grid layout, and
     * every later use sits behind the same test.
     */
    public LinearLayout gridRow1, gridRow2, gridRow3, gridRow4, gridRow5, gridRow6;
    public RelativeLayout gridAlbumLayout1, gridAlbumLayout2, gridAlbumLayout3, gridAlbumLayout4, gridAlbumLayout5, gridAlbumLayout6;
    public ImageView gridAlbumArt1, gridAlbumArt2, gridAlbumArt3, gridAlbumArt4, gridAlbumArt5, gridAlbumArt6;

    public ImageView gridDefaultIcon1, gridDefaultIcon2, gridDefaultIcon3, gridDefaultIcon4, gridDefaultIcon5, gridDefaultIcon6;
    public ImageView gridMoreIcon1, gridMoreIcon2, gridMoreIcon3, gridMoreIcon4, gridMoreIcon5, gridMoreIcon6;
    public TextView gridNameText1, gridNameText2, gridNameText3, gridNameText4, gridNameText5, gridNameText6;
    public TextView gridArtistText1, gridArtistText2, gridArtistText3, gridArtistText4, gridArtistText5, gridArtistText6;

    /**
     * List-mode views: ten rows, each with art, fallback icon, menu icon, three texts and a
     * playing animation. They are assigned only when onCreate picks the list layout.
     */
    public LinearLayout row1, row2, row3, row4, row5, row6, row7, row8, row9, row10;
    public ImageView defaultIcon1, defaultIcon2, defaultIcon3, defaultIcon4, defaultIcon5, defaultIcon6, defaultIcon7, defaultIcon8, defaultIcon9, defaultIcon10;
    public ImageView albumArtView1, albumArtView2, albumArtView3, albumArtView4, albumArtView5, albumArtView6, albumArtView7, albumArtView8, albumArtView9, albumArtView10;

    public ImageView moreIcon1, moreIcon2, moreIcon3, moreIcon4, moreIcon5, moreIcon6, moreIcon7, moreIcon8, moreIcon9, moreIcon10;
    public TextView nameText1, nameText2, nameText3, nameText4, nameText5, nameText6, nameText7, nameText8, nameText9, nameText10;
    public TextView countText1, countText2, countText3, countText4, countText5, countText6, countText7, countText8, countText9, countText10;
    public TextView durationAndArtistText1, durationAndArtistText2, durationAndArtistText3, durationAndArtistText4, durationAndArtistText5, durationAndArtistText6, durationAndArtistText7, durationAndArtistText8, durationAndArtistText9, durationAndArtistText10;
    /**
     * Per-row playing animations. bindAlbumRow, bindArtistRow, bindGenreRow and bindFolderRow hide
     * the one they are given; only bindSongRow can show one, for rows whose albumId matches the
     * current song.
     */
    public LottieAnimationView lottieView1, lottieView2, lottieView3, lottieView4, lottieView5, lottieView6, lottieView7, lottieView8, lottieView9, lottieView10;

    /**
     * Runs setup in a fixed order: theme and layout, prefs and art maps, song snapshot, mini
     * player, tabs, theme tiles, then the list or grid lookups and finally the library fill. The
     * lookups must come before the show method, since the bind methods write into the fields those
     * lookups set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView inflates the layout, because views resolve
        // their theme attributes at inflation and would not pick up a theme set afterwards.
        setTheme(MusicUtils.getThemeResource(this));
        setContentView(R.layout.activity_theme);

        // prefs is needed by everything below, starting with the four art-override maps that
        // replace the empty defaults.
        prefs = new PrefsManager(this);
        artistArtPaths = prefs.getArtistArt();
        albumArtPaths = prefs.getAlbumArt();
        genreArtPaths = prefs.getGenreArt();
        folderArtPaths = prefs.getFolderArt();

        // The key array is built once here; showSongs indexes it by position later, so the rows
        // reflect the map as it was when onCreate ran.
        set = MyApplication.genresById.keySet();
        intklSet = set.toArray(new Integer[set.size()]);
        // Copies at most eight songs: with 3 entries all 3 are added, with 20 only the values for
        // intklSet[0] to intklSet[7]. An empty map adds nothing.
        if (MyApplication.genresById.size() <= 8) {
            for (int i = 0; i < intklSet.length; i++) {
                songs.add(MyApplication.genresById.get(intklSet[i]));
            }
        } else {
            for (int i2 = 0; i2 < 8; i2++) {
                songs.add(MyApplication.genresById.get(intklSet[i2]));
            }
        }

        // The status bar gets a fixed dark grey, independent of the theme being previewed.
        MusicUtils.setStatusBarColor(this, Color.parseColor("#2E2E2E"));

        currentSongNameText = findViewById(R.id.txtCurrentSongName);
        subText = findViewById(R.id.txtSub);
        lastPlayedLayout = findViewById(R.id.llLastPlayed);
        lastPlayedImage = findViewById(R.id.imgLastPlayed);
        // The mini player only appears when a last song is stored; with none, the row is hidden
        // and no stream is touched.
        SongInfo lastSong = PlaybackState.getLastSong(this);
        if (lastSong != null) {
            if (PlayerController.streamId == 0) {
                try {
                    // A stream is opened only when none exists (streamId 0), so a stream already
                    // held by the player is kept and not replaced. An offset and length of 0 ask
                    // BASS for the whole file. The path passed is the genre field of the song
                    // returned by getLastSong. If BASS cannot open the file it returns 0, which leaves
                    // streamId at 0, so the next visit tries again. Exceptions are printed and
                    // swallowed so the screen still opens.
                    PlayerController.streamId = BASS.BASS_StreamCreateFile(PlaybackState.getLastSong(this).genre, 0L, 0L, 2293760);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This line reads PlaybackState.currentSong without a null check, so it relies on
            // currentSong being set whenever a last song exists. The stored position from
            // getLastPosition goes into its replayGain field.
            PlaybackState.currentSong.replayGain = PlaybackState.getLastPosition(this);

            lastPlayedLayout.setVisibility(View.VISIBLE);
            // The name text gets artistName and the subtitle gets albumName of the stored song;
            // applyTheme later sets their colour.
            currentSongNameText.setText(lastSong.artistName);
            subText.setText(lastSong.albumName);
            // Art is looked up from the song's mimeType field; a null result falls back to
            // default_img, so the round image is never left empty.
            Bitmap albumArtBitmap = MusicUtils.loadBitmap(this, lastSong.mimeType);
            if (albumArtBitmap == null) {
                lastPlayedImage.setImageDrawable(getResources().getDrawable(R.drawable.default_img));
            } else {
                lastPlayedImage.setImageBitmap(albumArtBitmap);
            }
        } else {
            // Without a stored last song the mini player takes no space in the preview.
            lastPlayedLayout.setVisibility(View.GONE);
        }

        Button trans = (Button) findViewById(R.id.btnTrans);
        trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Back closes the screen with finish(); nothing needs saving here, since applyTheme
        // commits each choice the moment it is made.
        ImageView backImg = (ImageView) findViewById(R.id.imgBack);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These toolbar, tab and container views are looked up whatever the layout mode, which is
        // why applyTheme can touch them unconditionally.
        sortButton = (ImageView) findViewById(R.id.imgSort);
        titleText = (TextView) findViewById(R.id.txt_title);
        menuButton = (ImageView) findViewById(R.id.imgmenu);
        shuffleButton = (ImageView) findViewById(R.id.imgShuffle);
        searchButton = (ImageView) findViewById(R.id.imgSearch);
        relMainPreview = (RelativeLayout) findViewById(R.id.relMainPreview);
        trackTab = findViewById(R.id.viewTrack);
        artistTab = findViewById(R.id.viewArtist);
        albumTab = findViewById(R.id.viewAlbum);
        genreTab = findViewById(R.id.viewGenre);
        folderTab = findViewById(R.id.viewFolder);
        playPauseButton = (ImageView) findViewById(R.id.imgPlayPause);
        queueButton = (ImageView) findViewById(R.id.imgQue);
        tracksText = (TextView) findViewById(R.id.txtTracks);
        artistText = (TextView) findViewById(R.id.txtArtist);
        albumText = (TextView) findViewById(R.id.txtAlbum);
        genresText = (TextView) findViewById(R.id.txtGenres);
        folderText = (TextView) findViewById(R.id.txtFolder);

        relUp = (RelativeLayout) findViewById(R.id.relUp);
        // Declared final so the delayed runnables below can capture it.
        final HorizontalScrollView scrollTab = (HorizontalScrollView) findViewById(R.id.scrollTab);

        Button btnTrans = (Button) findViewById(R.id.llTrans);
        btnTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Library codes: 0 tracks, 1 artists, 2 albums, 3 genres, 4 folders. The chosen label gets
        // alpha 1 and its underline is shown; the others drop to alpha 0.5 and hide. A code
        // outside 0 to 4 matches no branch and leaves every tab as the layout defines it.
        if (prefs.getLastSelectedLibrary() == 0) {
            tracksText.setAlpha(1f);
            artistText.setAlpha(.5f);
            albumText.setAlpha(.5f);
            genresText.setAlpha(.5f);
            folderText.setAlpha(.5f);

            // Exactly one underline is visible per branch, and only that tab's label is at full
            // opacity.
            trackTab.setVisibility(View.VISIBLE);
            albumTab.setVisibility(View.GONE);
            artistTab.setVisibility(View.GONE);
            genreTab.setVisibility(View.GONE);
            folderTab.setVisibility(View.GONE);
        } else if (prefs.getLastSelectedLibrary() == 1) {
            tracksText.setAlpha(.5f);
            artistText.setAlpha(1f);
            albumText.setAlpha(.5f);
            genresText.setAlpha(.5f);
            folderText.setAlpha(.5f);

            trackTab.setVisibility(View.GONE);
            albumTab.setVisibility(View.GONE);
            artistTab.setVisibility(View.VISIBLE);
            genreTab.setVisibility(View.GONE);
            folderTab.setVisibility(View.GONE);
        } else if (prefs.getLastSelectedLibrary() == 2) {
            tracksText.setAlpha(.5f);
            artistText.setAlpha(.5f);
            albumText.setAlpha(1f);
            genresText.setAlpha(.5f);
            folderText.setAlpha(.5f);

            trackTab.setVisibility(View.GONE);
            albumTab.setVisibility(View.VISIBLE);
            artistTab.setVisibility(View.GONE);
            genreTab.setVisibility(View.GONE);
            folderTab.setVisibility(View.GONE);
        } else if (prefs.getLastSelectedLibrary() == 3) {
            tracksText.setAlpha(.5f);
            artistText.setAlpha(.5f);
            albumText.setAlpha(.5f);
            genresText.setAlpha(1f);
            folderText.setAlpha(.5f);

            trackTab.setVisibility(View.GONE);
            albumTab.setVisibility(View.GONE);
            artistTab.setVisibility(View.GONE);
            genreTab.setVisibility(View.VISIBLE);
            folderTab.setVisibility(View.GONE);
            // The genre and folder tabs sit where the strip must be scrolled fully right to show
            // them. The scroll is posted with a 100 ms delay so it runs after onCreate has
            // returned; scrolling straight away would run before the strip's first layout.
            scrollTab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTab.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100L);
        } else if (prefs.getLastSelectedLibrary() == 4) {
            tracksText.setAlpha(.5f);
            artistText.setAlpha(.5f);
            albumText.setAlpha(.5f);
            genresText.setAlpha(.5f);
            folderText.setAlpha(1f);

            trackTab.setVisibility(View.GONE);
            albumTab.setVisibility(View.GONE);
            artistTab.setVisibility(View.GONE);
            genreTab.setVisibility(View.GONE);
            folderTab.setVisibility(View.VISIBLE);
            scrollTab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTab.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100L);
        }

        // Tiles are local finals so the click listeners below can reference them; tile N applies
        // theme N minus 1.
        final RelativeLayout themeLayout1 = (RelativeLayout) findViewById(R.id.relTheme1);
        final RelativeLayout themeLayout2 = (RelativeLayout) findViewById(R.id.relTheme2);
        final RelativeLayout themeLayout3 = (RelativeLayout) findViewById(R.id.relTheme3);
        final RelativeLayout themeLayout4 = (RelativeLayout) findViewById(R.id.relTheme4);
        final RelativeLayout themeLayout5 = (RelativeLayout) findViewById(R.id.relTheme5);
        final RelativeLayout themeLayout6 = (RelativeLayout) findViewById(R.id.relTheme6);
        final RelativeLayout themeLayout7 = (RelativeLayout) findViewById(R.id.relTheme7);
        final RelativeLayout themeLayout8 = (RelativeLayout) findViewById(R.id.relTheme8);
        final RelativeLayout themeLayout9 = (RelativeLayout) findViewById(R.id.relTheme9);

        // The nine check marks are fields because updateCheckmarks, called here and from
        // applyTheme, toggles them.
        checkIcon1 = (ImageView) findViewById(R.id.imgCheck1);
        checkIcon2 = (ImageView) findViewById(R.id.imgCheck2);
        checkIcon3 = (ImageView) findViewById(R.id.imgCheck3);
        checkIcon4 = (ImageView) findViewById(R.id.imgCheck4);
        checkIcon5 = (ImageView) findViewById(R.id.imgCheck5);
        checkIcon6 = (ImageView) findViewById(R.id.imgCheck6);
        checkIcon7 = (ImageView) findViewById(R.id.imgCheck7);
        checkIcon8 = (ImageView) findViewById(R.id.imgCheck8);
        checkIcon9 = (ImageView) findViewById(R.id.imgCheck9);

        // The theme images are only used to forward clicks, so they stay local.
        final ImageView themeImage1 = (ImageView) findViewById(R.id.imgTheme1);
        final ImageView themeImage2 = (ImageView) findViewById(R.id.imgTheme2);
        final ImageView themeImage3 = (ImageView) findViewById(R.id.imgTheme3);
        final ImageView themeImage4 = (ImageView) findViewById(R.id.imgTheme4);
        final ImageView themeImage5 = (ImageView) findViewById(R.id.imgTheme5);
        final ImageView themeImage6 = (ImageView) findViewById(R.id.imgTheme6);
        final ImageView themeImage7 = (ImageView) findViewById(R.id.imgTheme7);
        final ImageView themeImage8 = (ImageView) findViewById(R.id.imgTheme8);
        final ImageView themeImage9 = (ImageView) findViewById(R.id.imgTheme9);

        // Marks the stored theme before any tap, so the screen opens with the current choice
        // checked.
        updateCheckmarks();

        // Each tile raises MainActivity.restartPending and then applies its theme index. The index
        // passed here is the single place that links a tile to a theme; check marks and images
        // reach it through performClick.
        themeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised on every tap, even when the tapped theme is already the
                // stored one, because nothing here compares it with the current choice.
                MainActivity.restartPending = true;
                applyTheme(0);
            }
        });
        themeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(1);
            }
        });
        themeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(2);
            }
        });
        themeLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(3);
            }
        });
        themeLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(4);
            }
        });
        themeLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(5);
            }
        });
        themeLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(6);
            }
        });
        themeLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(7);
            }
        });
        themeLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.restartPending = true;
                applyTheme(8);
            }
        });

        // Check marks forward to their tile with performClick, so the flag and applyTheme run from
        // one listener and a change to a tile's behaviour only has to be made there.
        checkIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout1.performClick();
            }
        });
        checkIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout2.performClick();
            }
        });
        checkIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout3.performClick();
            }
        });
        checkIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout4.performClick();
            }
        });
        checkIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout5.performClick();
            }
        });
        checkIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout6.performClick();
            }
        });
        checkIcon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout7.performClick();
            }
        });
        checkIcon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout8.performClick();
            }
        });
        checkIcon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout9.performClick();
            }
        });

        // Theme images forward the same way as the check marks, making the whole tile one tap
        // target.
        themeImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout1.performClick();
            }
        });
        themeImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout2.performClick();
            }
        });
        themeImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout3.performClick();
            }
        });
        themeImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout4.performClick();
            }
        });
        themeImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout5.performClick();
            }
        });
        themeImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout6.performClick();
            }
        });
        themeImage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout7.performClick();
            }
        });
        themeImage8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout8.performClick();
            }
        });
        themeImage9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeLayout9.performClick();
            }
        });

        // Songs (0) and folders (4) always use the list container, and so does every library when
        // album type is 0; any other album type shows the grid container for artists, albums and
        // genres. Only one container is made visible here; the other keeps its layout visibility.
        if (prefs.getAlbumType() == 0 || prefs.getLastSelectedLibrary() == 4 || prefs.getLastSelectedLibrary() == 0) {
            findViewById(R.id.llTracks).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llArtist).setVisibility(View.VISIBLE);
        }

        // Same test as above: only the views of the container just shown are looked up, and the
        // other set of fields stays null. applyTheme and each show method repeat this choice
        // before touching those fields.
        if (prefs.getAlbumType() == 0 || prefs.getLastSelectedLibrary() == 4 || prefs.getLastSelectedLibrary() == 0) {

            albumArtView1 = (ImageView) findViewById(R.id.imgAlbumArt1);
            albumArtView2 = (ImageView) findViewById(R.id.imgAlbumArt2);
            albumArtView3 = (ImageView) findViewById(R.id.imgAlbumArt3);
            albumArtView4 = (ImageView) findViewById(R.id.imgAlbumArt4);
            albumArtView5 = (ImageView) findViewById(R.id.imgAlbumArt5);
            albumArtView6 = (ImageView) findViewById(R.id.imgAlbumArt6);
            albumArtView7 = (ImageView) findViewById(R.id.imgAlbumArt7);
            albumArtView8 = (ImageView) findViewById(R.id.imgAlbumArt8);
            albumArtView9 = (ImageView) findViewById(R.id.imgAlbumArt9);
            albumArtView10 = (ImageView) findViewById(R.id.imgAlbumArt10);

            defaultIcon1 = (ImageView) findViewById(R.id.imgDefault1);
            defaultIcon2 = (ImageView) findViewById(R.id.imgDefault2);
            defaultIcon3 = (ImageView) findViewById(R.id.imgDefault3);
            defaultIcon4 = (ImageView) findViewById(R.id.imgDefault4);
            defaultIcon5 = (ImageView) findViewById(R.id.imgDefault5);
            defaultIcon6 = (ImageView) findViewById(R.id.imgDefault6);
            defaultIcon7 = (ImageView) findViewById(R.id.imgDefault7);
            defaultIcon8 = (ImageView) findViewById(R.id.imgDefault8);
            defaultIcon9 = (ImageView) findViewById(R.id.imgDefault9);
            defaultIcon10 = (ImageView) findViewById(R.id.imgDefault10);

            moreIcon1 = (ImageView) findViewById(R.id.imgMore1);
            moreIcon2 = (ImageView) findViewById(R.id.imgMore2);
            moreIcon3 = (ImageView) findViewById(R.id.imgMore3);
            moreIcon4 = (ImageView) findViewById(R.id.imgMore4);
            moreIcon5 = (ImageView) findViewById(R.id.imgMore5);
            moreIcon6 = (ImageView) findViewById(R.id.imgMore6);
            moreIcon7 = (ImageView) findViewById(R.id.imgMore7);
            moreIcon8 = (ImageView) findViewById(R.id.imgMore8);
            moreIcon9 = (ImageView) findViewById(R.id.imgMore9);
            moreIcon10 = (ImageView) findViewById(R.id.imgMore10);

            nameText1 = (TextView) findViewById(R.id.txtName1);
            nameText2 = (TextView) findViewById(R.id.txtName2);
            nameText3 = (TextView) findViewById(R.id.txtName3);
            nameText4 = (TextView) findViewById(R.id.txtName4);
            nameText5 = (TextView) findViewById(R.id.txtName5);
            nameText6 = (TextView) findViewById(R.id.txtName6);
            nameText7 = (TextView) findViewById(R.id.txtName7);
            nameText8 = (TextView) findViewById(R.id.txtName8);
            nameText9 = (TextView) findViewById(R.id.txtName9);
            nameText10 = (TextView) findViewById(R.id.txtName10);

            countText1 = (TextView) findViewById(R.id.txtCount1);
            countText2 = (TextView) findViewById(R.id.txtCount2);
            countText3 = (TextView) findViewById(R.id.txtCount3);
            countText4 = (TextView) findViewById(R.id.txtCount4);
            countText5 = (TextView) findViewById(R.id.txtCount5);
            countText6 = (TextView) findViewById(R.id.txtCount6);
            countText7 = (TextView) findViewById(R.id.txtCount7);
            countText8 = (TextView) findViewById(R.id.txtCount8);
            countText9 = (TextView) findViewById(R.id.txtCount9);
            countText10 = (TextView) findViewById(R.id.txtCount10);

            durationAndArtistText1 = (TextView) findViewById(R.id.txtDurationAndArtist1);
            durationAndArtistText2 = (TextView) findViewById(R.id.txtDurationAndArtist2);
            durationAndArtistText3 = (TextView) findViewById(R.id.txtDurationAndArtist3);
            durationAndArtistText4 = (TextView) findViewById(R.id.txtDurationAndArtist4);
            durationAndArtistText5 = (TextView) findViewById(R.id.txtDurationAndArtist5);
            durationAndArtistText6 = (TextView) findViewById(R.id.txtDurationAndArtist6);
            durationAndArtistText7 = (TextView) findViewById(R.id.txtDurationAndArtist7);
            durationAndArtistText8 = (TextView) findViewById(R.id.txtDurationAndArtist8);
            durationAndArtistText9 = (TextView) findViewById(R.id.txtDurationAndArtist9);
            durationAndArtistText10 = (TextView) findViewById(R.id.txtDurationAndArtist10);

            lottieView1 = (LottieAnimationView) findViewById(R.id.lottieAnim1);
            lottieView2 = (LottieAnimationView) findViewById(R.id.lottieAnim2);
            lottieView3 = (LottieAnimationView) findViewById(R.id.lottieAnim3);
            lottieView4 = (LottieAnimationView) findViewById(R.id.lottieAnim4);
            lottieView5 = (LottieAnimationView) findViewById(R.id.lottieAnim5);
            lottieView6 = (LottieAnimationView) findViewById(R.id.lottieAnim6);
            lottieView7 = (LottieAnimationView) findViewById(R.id.lottieAnim7);
            lottieView8 = (LottieAnimationView) findViewById(R.id.lottieAnim8);
            lottieView9 = (LottieAnimationView) findViewById(R.id.lottieAnim9);
            lottieView10 = (LottieAnimationView) findViewById(R.id.lottieAnim10);

            // Row containers are what the show methods hide when there are fewer than ten items;
            // rows they do not hide keep their layout visibility.
            row1 = (LinearLayout) findViewById(R.id.ll1);
            row2 = (LinearLayout) findViewById(R.id.ll2);
            row3 = (LinearLayout) findViewById(R.id.ll3);
            row4 = (LinearLayout) findViewById(R.id.ll4);
            row5 = (LinearLayout) findViewById(R.id.ll5);
            row6 = (LinearLayout) findViewById(R.id.ll6);
            row7 = (LinearLayout) findViewById(R.id.ll7);
            row8 = (LinearLayout) findViewById(R.id.ll8);
            row9 = (LinearLayout) findViewById(R.id.ll9);
            row10 = (LinearLayout) findViewById(R.id.ll10);
        } else {
            // Grid row containers; the show methods hide those past the item count, up to six.
            gridRow1 = (LinearLayout) findViewById(R.id.llGrid1);
            gridRow2 = (LinearLayout) findViewById(R.id.llGrid2);
            gridRow3 = (LinearLayout) findViewById(R.id.llGrid3);
            gridRow4 = (LinearLayout) findViewById(R.id.llGrid4);
            gridRow5 = (LinearLayout) findViewById(R.id.llGrid5);
            gridRow6 = (LinearLayout) findViewById(R.id.llGrid6);

            // Cell art frames, which applyTheme fills with translucent black or white.
            gridAlbumLayout1 = (RelativeLayout) findViewById(R.id.relAlbumGrid1);
            gridAlbumLayout2 = (RelativeLayout) findViewById(R.id.relAlbumGrid2);
            gridAlbumLayout3 = (RelativeLayout) findViewById(R.id.relAlbumGrid3);
            gridAlbumLayout4 = (RelativeLayout) findViewById(R.id.relAlbumGrid4);
            gridAlbumLayout5 = (RelativeLayout) findViewById(R.id.relAlbumGrid5);
            gridAlbumLayout6 = (RelativeLayout) findViewById(R.id.relAlbumGrid6);
            gridAlbumArt1 = (ImageView) findViewById(R.id.imgAlbumArtGrid1);
            gridAlbumArt2 = (ImageView) findViewById(R.id.imgAlbumArtGrid2);
            gridAlbumArt3 = (ImageView) findViewById(R.id.imgAlbumArtGrid3);
            gridAlbumArt4 = (ImageView) findViewById(R.id.imgAlbumArtGrid4);
            gridAlbumArt5 = (ImageView) findViewById(R.id.imgAlbumArtGrid5);
            gridAlbumArt6 = (ImageView) findViewById(R.id.imgAlbumArtGrid6);
            gridDefaultIcon1 = (ImageView) findViewById(R.id.iconDefaultGrid1);
            gridDefaultIcon2 = (ImageView) findViewById(R.id.iconDefaultGrid2);
            gridDefaultIcon3 = (ImageView) findViewById(R.id.iconDefaultGrid3);
            gridDefaultIcon4 = (ImageView) findViewById(R.id.iconDefaultGrid4);
            gridDefaultIcon5 = (ImageView) findViewById(R.id.iconDefaultGrid5);
            gridDefaultIcon6 = (ImageView) findViewById(R.id.iconDefaultGrid6);

            gridMoreIcon1 = (ImageView) findViewById(R.id.imgMoreGrid1);
            gridMoreIcon2 = (ImageView) findViewById(R.id.imgMoreGrid2);
            gridMoreIcon3 = (ImageView) findViewById(R.id.imgMoreGrid3);
            gridMoreIcon4 = (ImageView) findViewById(R.id.imgMoreGrid4);
            gridMoreIcon5 = (ImageView) findViewById(R.id.imgMoreGrid5);
            gridMoreIcon6 = (ImageView) findViewById(R.id.imgMoreGrid6);
            gridNameText1 = (TextView) findViewById(R.id.txtnameGrid1);
            gridNameText2 = (TextView) findViewById(R.id.txtnameGrid2);
            gridNameText3 = (TextView) findViewById(R.id.txtnameGrid3);
            gridNameText4 = (TextView) findViewById(R.id.txtnameGrid4);
            gridNameText5 = (TextView) findViewById(R.id.txtnameGrid5);
            gridNameText6 = (TextView) findViewById(R.id.txtnameGrid6);
            gridArtistText1 = (TextView) findViewById(R.id.txtArtistGrid1);
            gridArtistText2 = (TextView) findViewById(R.id.txtArtistGrid2);
            gridArtistText3 = (TextView) findViewById(R.id.txtArtistGrid3);
            gridArtistText4 = (TextView) findViewById(R.id.txtArtistGrid4);
            gridArtistText5 = (TextView) findViewById(R.id.txtArtistGrid5);
            gridArtistText6 = (TextView) findViewById(R.id.txtArtistGrid6);
        }

        // Fills the preview from the stored library: 0 to 3 pick songs, artists, albums or genres.
        if (prefs.getLastSelectedLibrary() == 0) {
            showSongs();
        } else if (prefs.getLastSelectedLibrary() == 1) {
            showArtists();
        } else if (prefs.getLastSelectedLibrary() == 2) {
            showAlbums();
        } else if (prefs.getLastSelectedLibrary() == 3) {
            showGenres();
        } else {
            // Any code other than 0 to 3 lands here, including 4, so the folder list is the
            // fallback.
            showFolders();
        }
        // If the layout sets marquee ellipsizing, a TextView only scrolls while selected, so this
        // starts a long song name moving.
        currentSongNameText.setSelected(true);

        MusicUtils.isFxEnabled();

        playPauseButton.setSelected(true);
    }

    /**
     * Persists theme position 0 to 8 and restyles the preview in place, without recreating the
     * activity. The position indexes MyApplication.colorThemes, whose pair gives a background
     * colour (first) and an accent colour (second). Position 6 is the only one with black content
     * and no top gradient; all others use white content over the gradient.
     */
    public final void applyTheme(int position) {
        // commit writes synchronously, so the value is already stored when updateCheckmarks reads
        // getSelectedTheme at the end of this method; calling that update before this line would
        // check the old tile.
        prefs.editor.putInt(prefs.selectedThemeKey, position).commit();

        // The shuffle button keeps its background shape and gets the accent colour through an
        // SRC_ATOP filter, which paints the colour only over pixels the drawable already has.
        shuffleButton.getBackground().setColorFilter(MyApplication.colorThemes.get(position).second, PorterDuff.Mode.SRC_ATOP);
        // The preview body takes the pair's first colour; all five tab underlines take the second,
        // including the four that are hidden.
        relMainPreview.setBackgroundColor(MyApplication.colorThemes.get(position).first);
        trackTab.setBackgroundColor(MyApplication.colorThemes.get(position).second);
        artistTab.setBackgroundColor(MyApplication.colorThemes.get(position).second);
        albumTab.setBackgroundColor(MyApplication.colorThemes.get(position).second);
        genreTab.setBackgroundColor(MyApplication.colorThemes.get(position).second);
        folderTab.setBackgroundColor(MyApplication.colorThemes.get(position).second);

        // contentColor is black for theme 6 and white for every other theme, and is used for every
        // text and icon below.
        int contentColor;
        if (position == 6) {
            contentColor = Color.parseColor("#000000");
            // Theme 6 clears the top gradient and gives fallback-icon backgrounds black at alpha
            // 0x40, which is 64 of 255 or about 25 percent.
            relUp.setBackground(null);
            // Default icons are tinted whenever the list rows are shown, and the defaultIcon fields
            // are always bound in that case.
            if (prefs.getAlbumType() == 0 || prefs.getLastSelectedLibrary() == 4 || prefs.getLastSelectedLibrary() == 0) {
                defaultIcon1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon5.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon6.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon7.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon8.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon9.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
                defaultIcon10.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40000000")));
            }
        } else {
            // All other themes use white content, restore the top gradient and give fallback icons
            // white at alpha 0x40.
            contentColor = Color.parseColor("#ffffff");
            relUp.setBackground(getDrawable(R.drawable.bg_gradient_opacity));
            if (prefs.getAlbumType() == 0 || prefs.getLastSelectedLibrary() == 4 || prefs.getLastSelectedLibrary() == 0) {
                defaultIcon1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon5.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon6.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon7.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon8.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon9.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
                defaultIcon10.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#40ffffff")));
            }
        }

        // Toolbar icons are tinted with setColorFilter, which recolours the icon image itself
        // rather than its background.
        menuButton.setColorFilter(contentColor);
        sortButton.setColorFilter(contentColor);
        searchButton.setColorFilter(contentColor);
        playPauseButton.setColorFilter(contentColor);
        queueButton.setColorFilter(contentColor);
        // Title, mini-player texts and all five tab labels take the content colour; the alpha set
        // in onCreate is kept, so unselected tabs still look faded.
        titleText.setTextColor(contentColor);
        currentSongNameText.setTextColor(contentColor);
        subText.setTextColor(contentColor);
        tracksText.setTextColor(contentColor);
        artistText.setTextColor(contentColor);
        albumText.setTextColor(contentColor);
        genresText.setTextColor(contentColor);
        folderText.setTextColor(contentColor);

        // Re-reads the stored theme, which the commit at the top has already changed, and moves
        // the check mark to the tapped tile.
        updateCheckmarks();

        // For library codes 0 to 4 this is the same test onCreate used to bind list fields, so the
        // list branch only runs when those fields exist and the grid branch only when the grid
        // fields exist.
        if (prefs.getLastSelectedLibrary() == 0 || (prefs.getLastSelectedLibrary() == 1 && prefs.getAlbumType() == 0) || (prefs.getLastSelectedLibrary() == 2 && prefs.getAlbumType() == 0) || (prefs.getLastSelectedLibrary() == 3 && prefs.getAlbumType() == 0) || (prefs.getLastSelectedLibrary() == 4)) {
            // All ten rows are recoloured whether or not they are visible, so rows hidden by a
            // show method need no separate handling.
            nameText1.setTextColor(contentColor);
            nameText2.setTextColor(contentColor);
            nameText3.setTextColor(contentColor);
            nameText4.setTextColor(contentColor);
            nameText5.setTextColor(contentColor);
            nameText6.setTextColor(contentColor);
            nameText7.setTextColor(contentColor);
            nameText8.setTextColor(contentColor);
            nameText9.setTextColor(contentColor);
            nameText10.setTextColor(contentColor);
            countText1.setTextColor(contentColor);
            countText2.setTextColor(contentColor);
            countText3.setTextColor(contentColor);
            countText4.setTextColor(contentColor);
            countText5.setTextColor(contentColor);
            countText6.setTextColor(contentColor);
            countText7.setTextColor(contentColor);
            countText8.setTextColor(contentColor);
            countText9.setTextColor(contentColor);
            countText10.setTextColor(contentColor);
            durationAndArtistText1.setTextColor(contentColor);
            durationAndArtistText2.setTextColor(contentColor);
            durationAndArtistText3.setTextColor(contentColor);
            durationAndArtistText4.setTextColor(contentColor);
            durationAndArtistText5.setTextColor(contentColor);
            durationAndArtistText6.setTextColor(contentColor);
            durationAndArtistText7.setTextColor(contentColor);
            durationAndArtistText8.setTextColor(contentColor);
            durationAndArtistText9.setTextColor(contentColor);
            durationAndArtistText10.setTextColor(contentColor);

            // Row menu icons take the same content colour as the texts.
            moreIcon1.setColorFilter(contentColor);
            moreIcon2.setColorFilter(contentColor);
            moreIcon3.setColorFilter(contentColor);
            moreIcon4.setColorFilter(contentColor);
            moreIcon5.setColorFilter(contentColor);
            moreIcon6.setColorFilter(contentColor);
            moreIcon7.setColorFilter(contentColor);
            moreIcon8.setColorFilter(contentColor);
            moreIcon9.setColorFilter(contentColor);
            moreIcon10.setColorFilter(contentColor);

            // Scans rows 1 to 10 and reloads the play animation only in the first row whose
            // animation view reports VISIBLE; if none does, nothing is reloaded. The JSON is
            // picked from prefs after the commit above, so any dependence on the theme sees the
            // new one.
            if (lottieView1.getVisibility() == View.VISIBLE) {
                lottieView1.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView2.getVisibility() == View.VISIBLE) {
                lottieView2.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView3.getVisibility() == View.VISIBLE) {
                lottieView3.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView4.getVisibility() == View.VISIBLE) {
                lottieView4.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView5.getVisibility() == View.VISIBLE) {
                lottieView5.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView6.getVisibility() == View.VISIBLE) {
                lottieView6.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView7.getVisibility() == View.VISIBLE) {
                lottieView7.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView8.getVisibility() == View.VISIBLE) {
                lottieView8.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView9.getVisibility() == View.VISIBLE) {
                lottieView9.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            } else if (lottieView10.getVisibility() == View.VISIBLE) {
                lottieView10.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            }
        } else {
            // Grid cells get the content colour on their name, subtitle and menu icon; the list
            // rows are left alone since their fields are null in grid mode.
            gridNameText1.setTextColor(contentColor);
            gridNameText2.setTextColor(contentColor);
            gridNameText3.setTextColor(contentColor);
            gridNameText4.setTextColor(contentColor);
            gridNameText5.setTextColor(contentColor);
            gridNameText6.setTextColor(contentColor);
            gridArtistText1.setTextColor(contentColor);
            gridArtistText2.setTextColor(contentColor);
            gridArtistText3.setTextColor(contentColor);
            gridArtistText4.setTextColor(contentColor);
            gridArtistText5.setTextColor(contentColor);
            gridArtistText6.setTextColor(contentColor);

            // Grid menu icons are tinted like the list ones.
            gridMoreIcon1.setColorFilter(contentColor);
            gridMoreIcon2.setColorFilter(contentColor);
            gridMoreIcon3.setColorFilter(contentColor);
            gridMoreIcon4.setColorFilter(contentColor);
            gridMoreIcon5.setColorFilter(contentColor);
            gridMoreIcon6.setColorFilter(contentColor);

            // Grid art frames follow the same rule as the list fallback icons: black at alpha 0x40
            // for theme 6, white at alpha 0x40 otherwise.
            if (position == 6) {
                gridAlbumLayout1.setBackgroundColor(Color.parseColor("#40000000"));
                gridAlbumLayout2.setBackgroundColor(Color.parseColor("#40000000"));
                gridAlbumLayout3.setBackgroundColor(Color.parseColor("#40000000"));
                gridAlbumLayout4.setBackgroundColor(Color.parseColor("#40000000"));
                gridAlbumLayout5.setBackgroundColor(Color.parseColor("#40000000"));
                gridAlbumLayout6.setBackgroundColor(Color.parseColor("#40000000"));
            } else {
                gridAlbumLayout1.setBackgroundColor(Color.parseColor("#40ffffff"));
                gridAlbumLayout2.setBackgroundColor(Color.parseColor("#40ffffff"));
                gridAlbumLayout3.setBackgroundColor(Color.parseColor("#40ffffff"));
                gridAlbumLayout4.setBackgroundColor(Color.parseColor("#40ffffff"));
                gridAlbumLayout5.setBackgroundColor(Color.parseColor("#40ffffff"));
                gridAlbumLayout6.setBackgroundColor(Color.parseColor("#40ffffff"));
            }
        }
    }

    /**
     * Hides all nine marks first and then shows the one whose index matches the stored theme, so
     * at most one is ever visible. A stored value outside 0 to 8 leaves every mark hidden.
     */
    public final void updateCheckmarks() {
        checkIcon1.setVisibility(View.GONE);
        checkIcon2.setVisibility(View.GONE);
        checkIcon3.setVisibility(View.GONE);
        checkIcon4.setVisibility(View.GONE);
        checkIcon5.setVisibility(View.GONE);
        checkIcon6.setVisibility(View.GONE);
        checkIcon7.setVisibility(View.GONE);
        checkIcon8.setVisibility(View.GONE);
        checkIcon9.setVisibility(View.GONE);

        // Each branch calls getSelectedTheme again; they all read the same stored value, so the
        // chain picks one mark. Example: a stored 4 shows checkIcon5.
        if (prefs.getSelectedTheme() == 0) {
            checkIcon1.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 1) {
            checkIcon2.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 2) {
            checkIcon3.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 3) {
            checkIcon4.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 4) {
            checkIcon5.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 5) {
            checkIcon6.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 6) {
            checkIcon7.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 7) {
            checkIcon8.setVisibility(View.VISIBLE);
        } else if (prefs.getSelectedTheme() == 8) {
            checkIcon9.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the list with the songs at the start of intklSet, one per row, up to ten. Songs only
     * use the list layout, so the list fields are always bound when this runs. For each count
     * below ten, rows after the count are hidden and rows up to it are bound in order; with ten or
     * more, all ten rows show the first ten songs.
     */
    public final void showSongs() {
        // An empty map hides all ten rows, leaving the list area blank.
        if (MyApplication.genresById.size() == 0) {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);
        } else {
            // Example: with one song only row1 stays, bound to intklSet[0]; with four, rows 5 to
            // 10 are hidden and rows 1 to 4 show intklSet[0] to intklSet[3].
            if (MyApplication.genresById.size() == 1) {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                // bindSongRow always gets a non-null animation view here, which it needs, since it
                // sets that view's visibility without a null check.
                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
            } else if (MyApplication.genresById.size() == 2) {
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
            } else if (MyApplication.genresById.size() == 3) {
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
            } else if (MyApplication.genresById.size() == 4) {
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
            } else if (MyApplication.genresById.size() == 5) {
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                bindSongRow(MyApplication.genresById.get(intklSet[4]), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
            } else if (MyApplication.genresById.size() == 6) {
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                bindSongRow(MyApplication.genresById.get(intklSet[4]), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                bindSongRow(MyApplication.genresById.get(intklSet[5]), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
            } else if (MyApplication.genresById.size() == 7) {
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                bindSongRow(MyApplication.genresById.get(intklSet[4]), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                bindSongRow(MyApplication.genresById.get(intklSet[5]), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                bindSongRow(MyApplication.genresById.get(intklSet[6]), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
            } else if (MyApplication.genresById.size() == 8) {
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                bindSongRow(MyApplication.genresById.get(intklSet[4]), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                bindSongRow(MyApplication.genresById.get(intklSet[5]), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                bindSongRow(MyApplication.genresById.get(intklSet[6]), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                bindSongRow(MyApplication.genresById.get(intklSet[7]), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
            } else if (MyApplication.genresById.size() == 9) {
                // Nine songs: only the last row is hidden.
                row10.setVisibility(View.GONE);

                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                bindSongRow(MyApplication.genresById.get(intklSet[4]), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                bindSongRow(MyApplication.genresById.get(intklSet[5]), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                bindSongRow(MyApplication.genresById.get(intklSet[6]), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                bindSongRow(MyApplication.genresById.get(intklSet[7]), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                bindSongRow(MyApplication.genresById.get(intklSet[8]), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
            } else {
                // Ten or more songs: no row is hidden, and entries after intklSet[9] are not
                // shown.
                bindSongRow(MyApplication.genresById.get(intklSet[0]), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                bindSongRow(MyApplication.genresById.get(intklSet[1]), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                bindSongRow(MyApplication.genresById.get(intklSet[2]), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                bindSongRow(MyApplication.genresById.get(intklSet[3]), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                bindSongRow(MyApplication.genresById.get(intklSet[4]), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                bindSongRow(MyApplication.genresById.get(intklSet[5]), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                bindSongRow(MyApplication.genresById.get(intklSet[6]), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                bindSongRow(MyApplication.genresById.get(intklSet[7]), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                bindSongRow(MyApplication.genresById.get(intklSet[8]), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
                bindSongRow(MyApplication.genresById.get(intklSet[9]), defaultIcon10, albumArtView10, nameText10, durationAndArtistText10, lottieView10);
            }
        }
    }

    /**
     * Fills the preview from MyApplication.artistCursor: up to ten list rows when album type is 0,
     * otherwise up to six grid cells. The cursor is moved to each row's position before
     * loadArtist, which reads the current row. The cursor is shared with the rest of the app, so
     * this leaves it on the last position used.
     */
    public final void showArtists() {
        if (prefs.getAlbumType() == 0) {
            // No artists: every list row is hidden.
            if (MyApplication.artistCursor.getCount() == 0) {
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);
            } else if (MyApplication.artistCursor.getCount() == 1) {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                // moveToPosition comes before loadArtist, which reads the columns of whichever row
                // the cursor is on; the count checks keep every position in range.
                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
            } else if (MyApplication.artistCursor.getCount() == 2) {
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
            } else if (MyApplication.artistCursor.getCount() == 3) {
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
            } else if (MyApplication.artistCursor.getCount() == 4) {
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
            } else if (MyApplication.artistCursor.getCount() == 5) {
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
            } else if (MyApplication.artistCursor.getCount() == 6) {
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.artistCursor.moveToPosition(5);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
            } else if (MyApplication.artistCursor.getCount() == 7) {
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.artistCursor.moveToPosition(5);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.artistCursor.moveToPosition(6);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
            } else if (MyApplication.artistCursor.getCount() == 8) {
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.artistCursor.moveToPosition(5);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.artistCursor.moveToPosition(6);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.artistCursor.moveToPosition(7);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
            } else if (MyApplication.artistCursor.getCount() == 9) {
                row10.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.artistCursor.moveToPosition(5);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.artistCursor.moveToPosition(6);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.artistCursor.moveToPosition(7);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                MyApplication.artistCursor.moveToPosition(8);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
            } else {
                // Ten or more artists fill all ten rows with positions 0 to 9.
                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.artistCursor.moveToPosition(5);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.artistCursor.moveToPosition(6);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.artistCursor.moveToPosition(7);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                MyApplication.artistCursor.moveToPosition(8);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
                MyApplication.artistCursor.moveToPosition(9);
                bindArtistRow(loadArtist(MyApplication.artistCursor), defaultIcon10, albumArtView10, nameText10, durationAndArtistText10, lottieView10);
            }
        } else {
            // Grid mode works the same way with six cells: with a count of 4, gridRow5 and
            // gridRow6 are hidden and cells 1 to 4 show positions 0 to 3.
            if (MyApplication.artistCursor.getCount() == 0) {
                gridRow1.setVisibility(View.GONE);
                gridRow2.setVisibility(View.GONE);
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);
            } else if (MyApplication.artistCursor.getCount() == 1) {
                gridRow2.setVisibility(View.GONE);
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                // Grid cells pass null for the animation, which bindArtistRow checks before hiding
                // it.
                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
            } else if (MyApplication.artistCursor.getCount() == 2) {
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
            } else if (MyApplication.artistCursor.getCount() == 3) {
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
            } else if (MyApplication.artistCursor.getCount() == 4) {
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
            } else if (MyApplication.artistCursor.getCount() == 5) {
                gridRow6.setVisibility(View.GONE);

                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon5, gridAlbumArt5, gridNameText5, gridArtistText5, null);
            } else {
                // Six or more artists fill all six cells with positions 0 to 5.
                MyApplication.artistCursor.moveToPosition(0);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.artistCursor.moveToPosition(1);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.artistCursor.moveToPosition(2);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.artistCursor.moveToPosition(3);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
                MyApplication.artistCursor.moveToPosition(4);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon5, gridAlbumArt5, gridNameText5, gridArtistText5, null);
                MyApplication.artistCursor.moveToPosition(5);
                bindArtistRow(loadArtist(MyApplication.artistCursor), gridDefaultIcon6, gridAlbumArt6, gridNameText6, gridArtistText6, null);
            }
        }
    }

    /**
     * Same pattern as showArtists over MyApplication.albumCursor, with loadAlbum and bindAlbumRow:
     * up to ten list rows when album type is 0, otherwise up to six grid cells, with the cursor
     * moved to each position first.
     */
    public final void showAlbums() {
        if (prefs.getAlbumType() == 0) {
            // No albums: every list row is hidden.
            if (MyApplication.albumCursor.getCount() == 0) {
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);
            } else if (MyApplication.albumCursor.getCount() == 1) {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                // loadAlbum reads _id and, on a miss, album from the current row, so the cursor
                // must be on position 0 before it runs.
                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
            } else if (MyApplication.albumCursor.getCount() == 2) {
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
            } else if (MyApplication.albumCursor.getCount() == 3) {
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
            } else if (MyApplication.albumCursor.getCount() == 4) {
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
            } else if (MyApplication.albumCursor.getCount() == 5) {
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
            } else if (MyApplication.albumCursor.getCount() == 6) {
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.albumCursor.moveToPosition(5);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
            } else if (MyApplication.albumCursor.getCount() == 7) {
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.albumCursor.moveToPosition(5);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.albumCursor.moveToPosition(6);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
            } else if (MyApplication.albumCursor.getCount() == 8) {
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.albumCursor.moveToPosition(5);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.albumCursor.moveToPosition(6);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.albumCursor.moveToPosition(7);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
            } else if (MyApplication.albumCursor.getCount() == 9) {
                row10.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.albumCursor.moveToPosition(5);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.albumCursor.moveToPosition(6);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.albumCursor.moveToPosition(7);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                MyApplication.albumCursor.moveToPosition(8);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
            } else {
                // Ten or more albums fill all ten list rows.
                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.albumCursor.moveToPosition(5);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.albumCursor.moveToPosition(6);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.albumCursor.moveToPosition(7);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                MyApplication.albumCursor.moveToPosition(8);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
                MyApplication.albumCursor.moveToPosition(9);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), defaultIcon10, albumArtView10, nameText10, durationAndArtistText10, lottieView10);
            }
        } else {
            // Grid mode: cells past the album count are hidden, up to six.
            if (MyApplication.albumCursor.getCount() == 0) {
                gridRow1.setVisibility(View.GONE);
                gridRow2.setVisibility(View.GONE);
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);
            } else if (MyApplication.albumCursor.getCount() == 1) {
                gridRow2.setVisibility(View.GONE);
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                // A null animation view is passed for grid cells; bindAlbumRow skips it.
                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
            } else if (MyApplication.albumCursor.getCount() == 2) {
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
            } else if (MyApplication.albumCursor.getCount() == 3) {
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
            } else if (MyApplication.albumCursor.getCount() == 4) {
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
            } else if (MyApplication.albumCursor.getCount() == 5) {
                gridRow6.setVisibility(View.GONE);

                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon5, gridAlbumArt5, gridNameText5, gridArtistText5, null);
            } else {
                // Six or more albums fill every grid cell with positions 0 to 5.
                MyApplication.albumCursor.moveToPosition(0);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.albumCursor.moveToPosition(1);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.albumCursor.moveToPosition(2);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.albumCursor.moveToPosition(3);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
                MyApplication.albumCursor.moveToPosition(4);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon5, gridAlbumArt5, gridNameText5, gridArtistText5, null);
                MyApplication.albumCursor.moveToPosition(5);
                bindAlbumRow(loadAlbum(MyApplication.albumCursor), gridDefaultIcon6, gridAlbumArt6, gridNameText6, gridArtistText6, null);
            }
        }
    }

    /**
     * Same pattern over MyApplication.genreCursor with loadGenre and bindGenreRow: ten list rows
     * for album type 0, otherwise six grid cells.
     */
    public final void showGenres() {
        if (prefs.getAlbumType() == 0) {
            // No genres: all list rows are hidden.
            if (MyApplication.genreCursor.getCount() == 0) {
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);
            } else if (MyApplication.genreCursor.getCount() == 1) {
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                // The cursor is placed before loadGenre, which reads _id and name from the current
                // row.
                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
            } else if (MyApplication.genreCursor.getCount() == 2) {
                row3.setVisibility(View.GONE);
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
            } else if (MyApplication.genreCursor.getCount() == 3) {
                row4.setVisibility(View.GONE);
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
            } else if (MyApplication.genreCursor.getCount() == 4) {
                row5.setVisibility(View.GONE);
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
            } else if (MyApplication.genreCursor.getCount() == 5) {
                row6.setVisibility(View.GONE);
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
            } else if (MyApplication.genreCursor.getCount() == 6) {
                row7.setVisibility(View.GONE);
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.genreCursor.moveToPosition(5);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
            } else if (MyApplication.genreCursor.getCount() == 7) {
                row8.setVisibility(View.GONE);
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.genreCursor.moveToPosition(5);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.genreCursor.moveToPosition(6);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
            } else if (MyApplication.genreCursor.getCount() == 8) {
                row9.setVisibility(View.GONE);
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.genreCursor.moveToPosition(5);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.genreCursor.moveToPosition(6);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.genreCursor.moveToPosition(7);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
            } else if (MyApplication.genreCursor.getCount() == 9) {
                row10.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.genreCursor.moveToPosition(5);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.genreCursor.moveToPosition(6);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.genreCursor.moveToPosition(7);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                MyApplication.genreCursor.moveToPosition(8);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
            } else {
                // Ten or more genres fill all ten list rows.
                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5);
                MyApplication.genreCursor.moveToPosition(5);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6);
                MyApplication.genreCursor.moveToPosition(6);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7);
                MyApplication.genreCursor.moveToPosition(7);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8);
                MyApplication.genreCursor.moveToPosition(8);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9);
                MyApplication.genreCursor.moveToPosition(9);
                bindGenreRow(loadGenre(MyApplication.genreCursor), defaultIcon10, albumArtView10, nameText10, durationAndArtistText10, lottieView10);
            }
        } else {
            // Grid mode: cells past the genre count are hidden.
            if (MyApplication.genreCursor.getCount() == 0) {
                gridRow1.setVisibility(View.GONE);
                gridRow2.setVisibility(View.GONE);
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);
            } else if (MyApplication.genreCursor.getCount() == 1) {
                gridRow2.setVisibility(View.GONE);
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                // Grid cells pass null for the animation, which bindGenreRow skips.
                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
            } else if (MyApplication.genreCursor.getCount() == 2) {
                gridRow3.setVisibility(View.GONE);
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
            } else if (MyApplication.genreCursor.getCount() == 3) {
                gridRow4.setVisibility(View.GONE);
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
            } else if (MyApplication.genreCursor.getCount() == 4) {
                gridRow5.setVisibility(View.GONE);
                gridRow6.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
            } else if (MyApplication.genreCursor.getCount() == 5) {
                gridRow6.setVisibility(View.GONE);

                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon5, gridAlbumArt5, gridNameText5, gridArtistText5, null);
            } else {
                // Six or more genres fill every grid cell.
                MyApplication.genreCursor.moveToPosition(0);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon1, gridAlbumArt1, gridNameText1, gridArtistText1, null);
                MyApplication.genreCursor.moveToPosition(1);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon2, gridAlbumArt2, gridNameText2, gridArtistText2, null);
                MyApplication.genreCursor.moveToPosition(2);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon3, gridAlbumArt3, gridNameText3, gridArtistText3, null);
                MyApplication.genreCursor.moveToPosition(3);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon4, gridAlbumArt4, gridNameText4, gridArtistText4, null);
                MyApplication.genreCursor.moveToPosition(4);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon5, gridAlbumArt5, gridNameText5, gridArtistText5, null);
                MyApplication.genreCursor.moveToPosition(5);
                bindGenreRow(loadGenre(MyApplication.genreCursor), gridDefaultIcon6, gridAlbumArt6, gridNameText6, gridArtistText6, null);
            }
        }
    }

    /**
     * Fills the list from MyApplication.playlists by index, up to ten rows. Folders have no grid
     * branch, matching onCreate, which always binds list fields for library code 4. Unlike the
     * cursor-based methods nothing is loaded or cached here: each SongGroup goes straight to
     * bindFolderRow, which also fills the count column.
     */
    public final void showFolders() {
        // An empty list hides all ten rows.
        if (MyApplication.playlists.size() == 0) {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);
        } else if (MyApplication.playlists.size() == 1) {
            // Example: with one folder, rows 2 to 10 are hidden and row1 shows playlists.get(0)
            // with its song count.
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
        } else if (MyApplication.playlists.size() == 2) {
            row3.setVisibility(View.GONE);
            row4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
        } else if (MyApplication.playlists.size() == 3) {
            row4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
        } else if (MyApplication.playlists.size() == 4) {
            row5.setVisibility(View.GONE);
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
        } else if (MyApplication.playlists.size() == 5) {
            row6.setVisibility(View.GONE);
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
            bindFolderRow(MyApplication.playlists.get(4), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5, countText5);
        } else if (MyApplication.playlists.size() == 6) {
            row7.setVisibility(View.GONE);
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
            bindFolderRow(MyApplication.playlists.get(4), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5, countText5);
            bindFolderRow(MyApplication.playlists.get(5), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6, countText6);
        } else if (MyApplication.playlists.size() == 7) {
            row8.setVisibility(View.GONE);
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
            bindFolderRow(MyApplication.playlists.get(4), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5, countText5);
            bindFolderRow(MyApplication.playlists.get(5), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6, countText6);
            bindFolderRow(MyApplication.playlists.get(6), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7, countText7);
        } else if (MyApplication.playlists.size() == 8) {
            row9.setVisibility(View.GONE);
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
            bindFolderRow(MyApplication.playlists.get(4), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5, countText5);
            bindFolderRow(MyApplication.playlists.get(5), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6, countText6);
            bindFolderRow(MyApplication.playlists.get(6), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7, countText7);
            bindFolderRow(MyApplication.playlists.get(7), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8, countText8);
        } else if (MyApplication.playlists.size() == 9) {
            // Nine folders: only row10 is hidden.
            row10.setVisibility(View.GONE);

            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
            bindFolderRow(MyApplication.playlists.get(4), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5, countText5);
            bindFolderRow(MyApplication.playlists.get(5), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6, countText6);
            bindFolderRow(MyApplication.playlists.get(6), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7, countText7);
            bindFolderRow(MyApplication.playlists.get(7), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8, countText8);
            bindFolderRow(MyApplication.playlists.get(8), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9, countText9);
        } else {
            // Ten or more folders fill all rows with items 0 to 9.
            bindFolderRow(MyApplication.playlists.get(0), defaultIcon1, albumArtView1, nameText1, durationAndArtistText1, lottieView1, countText1);
            bindFolderRow(MyApplication.playlists.get(1), defaultIcon2, albumArtView2, nameText2, durationAndArtistText2, lottieView2, countText2);
            bindFolderRow(MyApplication.playlists.get(2), defaultIcon3, albumArtView3, nameText3, durationAndArtistText3, lottieView3, countText3);
            bindFolderRow(MyApplication.playlists.get(3), defaultIcon4, albumArtView4, nameText4, durationAndArtistText4, lottieView4, countText4);
            bindFolderRow(MyApplication.playlists.get(4), defaultIcon5, albumArtView5, nameText5, durationAndArtistText5, lottieView5, countText5);
            bindFolderRow(MyApplication.playlists.get(5), defaultIcon6, albumArtView6, nameText6, durationAndArtistText6, lottieView6, countText6);
            bindFolderRow(MyApplication.playlists.get(6), defaultIcon7, albumArtView7, nameText7, durationAndArtistText7, lottieView7, countText7);
            bindFolderRow(MyApplication.playlists.get(7), defaultIcon8, albumArtView8, nameText8, durationAndArtistText8, lottieView8, countText8);
            bindFolderRow(MyApplication.playlists.get(8), defaultIcon9, albumArtView9, nameText9, durationAndArtistText9, lottieView9, countText9);
            bindFolderRow(MyApplication.playlists.get(9), defaultIcon10, albumArtView10, nameText10, durationAndArtistText10, lottieView10, countText10);
        }
    }

    /**
     * Turns the current albumCursor row into an AlbumInfo, reusing the one cached in
     * MyApplication.artistsById under the row's _id when present. On a miss the cursor must also
     * hold album, artist and minyear columns, or getColumnIndexOrThrow throws
     * IllegalArgumentException. A cached entry keeps its name and art, but its song count is
     * queried again on every call.
     */
    public final AlbumInfo loadAlbum(Cursor query) {
        AlbumInfo albumInfo = new AlbumInfo();
        // The cache key is the row's _id; a hit returns the stored object itself, so the count
        // update below changes the shared instance.
        if (MyApplication.artistsById.containsKey(query.getInt(query.getColumnIndexOrThrow("_id")))) {
            albumInfo = MyApplication.artistsById.get(query.getInt(query.getColumnIndexOrThrow("_id")));
        } else {
            // On a miss the album id goes into songCount and the album name into artPath;
            // bindAlbumRow and the override map key off these fields.
            albumInfo.songCount = query.getInt(query.getColumnIndexOrThrow("_id"));
            albumInfo.artPath = query.getString(query.getColumnIndexOrThrow("album"));
            String string = query.getString(query.getColumnIndexOrThrow("artist"));
            int i = query.getInt(query.getColumnIndexOrThrow("minyear"));
            // The new entry is cached before the art probe, so it is stored even when the probe
            // finds nothing.
            MyApplication.artistsById.put(albumInfo.songCount, albumInfo);
            // Builds the media-store album-art content URI by appending the album id; for id 42 it
            // ends in /albumart/42. Only if a bitmap actually loads from it is the URI kept in
            // title and subtitle, so title stays at its default when no art loads.
            String albumArtUri = "content://media/external/audio/albumart/" + albumInfo.songCount;
            if (MusicUtils.loadBitmap(this, albumArtUri) != null) {
                albumInfo.title = albumArtUri;
                albumInfo.subtitle = albumArtUri;
            }
        }
        // Runs on both paths: counts the rows queryTracks returns for kind 2 and this id, closing
        // that cursor through countAndClose. This count is the number the row shows.
        albumInfo.rowIndex = MusicUtils.countAndClose(MusicUtils.queryTracks(this, 2, albumInfo.songCount, prefs.getTrackSort()));
        // Stores the entry again under the same id, which also covers the cache-hit path.
        MyApplication.artistsById.put(albumInfo.songCount, albumInfo);
        // Returns the cached object, so the caller and the cache share one instance.
        return albumInfo;
    }

    /**
     * Shows one album in a list row or grid cell. The art comes from the user override for the
     * album id if one exists, else from title; a loaded bitmap shows the art view and hides the
     * fallback icon, a null bitmap does the reverse.
     */
    public final void bindAlbumRow(AlbumInfo groupInfo, ImageView iconDefault, ImageView albumArt, TextView text1, TextView text2, LottieAnimationView lottieAnimationView) {
        String str = albumArtPaths.containsKey(groupInfo.songCount) ? albumArtPaths.get(groupInfo.songCount) : groupInfo.title;
        Bitmap albumArtBitmap = MusicUtils.loadBitmap(this, str);
        if (albumArtBitmap != null) {
            albumArt.setVisibility(View.VISIBLE);
            iconDefault.setVisibility(View.GONE);
            albumArt.setImageBitmap(albumArtBitmap);
        } else {
            albumArt.setVisibility(View.GONE);
            iconDefault.setVisibility(View.VISIBLE);
            // On a miss the hidden art view still gets the default album drawable, so it never
            // keeps a previous image.
            albumArt.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_album_art));
        }

        // artPath holds the album name, as loadAlbum stored it.
        text1.setText(groupInfo.artPath);

        // Plural only above one: rowIndex 5 gives '5 songs', 1 gives '1 song' and 0 gives '0
        // song'.
        if (groupInfo.rowIndex > 1) {
            text2.setText(groupInfo.rowIndex + " songs");
        } else {
            text2.setText(groupInfo.rowIndex + " song");
        }

        // Grid callers pass null here; list callers pass a real view, which is then hidden.
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the current artistCursor row into an ArtistInfo, reusing the one cached in
     * MyApplication.albumsByName under the artist name. The cursor must hold an artist column,
     * plus _id and artist_key on a miss. Both counts below are queried again on every call, cache
     * hit or not.
     */
    public final ArtistInfo loadArtist(Cursor query) {
        ArtistInfo artistInfo = new ArtistInfo();
        // The cache is keyed by name, not id, so two rows with the same artist string share one
        // entry and the first one's id.
        if (MyApplication.albumsByName.containsKey(query.getString(query.getColumnIndexOrThrow("artist")))) {
            artistInfo = MyApplication.albumsByName.get(query.getString(query.getColumnIndexOrThrow("artist")));
        } else {
            // On a miss the artist id goes into trackTotal and the name into label; the override
            // map in bindArtistRow is keyed by that id.
            artistInfo.trackTotal = query.getInt(query.getColumnIndexOrThrow("_id"));
            artistInfo.label = query.getString(query.getColumnIndexOrThrow("artist"));
            String tmpString = query.getString(query.getColumnIndexOrThrow("artist_key"));
            // Cached under the name before the art lookup, so the entry exists even if that lookup
            // returns nothing.
            MyApplication.albumsByName.put(artistInfo.label, artistInfo);
            // The value findAlbumArtPath returns for this id and the album sort preference is kept
            // in both key and sortKey; bindArtistRow reads key.
            String findAlbumArtPath = MusicUtils.findAlbumArtPath(this, artistInfo.trackTotal, prefs.getAlbumSort());
            artistInfo.key = findAlbumArtPath;
            artistInfo.sortKey = findAlbumArtPath;
        }
        // artistTotal is the row count from queryAlbumsByArtist and albumTotal the row count from
        // queryTracks with kind 1; countAndClose closes each cursor after counting.
        artistInfo.artistTotal = MusicUtils.countAndClose(MusicUtils.queryAlbumsByArtist(this, artistInfo.trackTotal, prefs.getArtistSort()));
        artistInfo.albumTotal = MusicUtils.countAndClose(MusicUtils.queryTracks(this, 1, artistInfo.trackTotal, prefs.getTrackSort()));
        // Stored again so a cache hit also keeps the refreshed counts.
        MyApplication.albumsByName.put(artistInfo.label, artistInfo);
        return artistInfo;
    }

    /**
     * Shows one artist in a list row or grid cell, using the override path for its id if present,
     * else key, with the same art and fallback handling as the album rows.
     */
    public final void bindArtistRow(ArtistInfo artistInfo, ImageView iconDefault, ImageView albumArt, TextView text1, TextView text2, LottieAnimationView lottieAnimationView) {
        String str = artistArtPaths.containsKey(artistInfo.trackTotal) ? artistArtPaths.get(artistInfo.trackTotal) : artistInfo.key;
        Bitmap albumArtBitmap = MusicUtils.loadBitmap(this, str);
        if (albumArtBitmap != null) {
            albumArt.setVisibility(View.VISIBLE);
            iconDefault.setVisibility(View.GONE);
            albumArt.setImageBitmap(albumArtBitmap);
        } else {
            albumArt.setVisibility(View.GONE);
            iconDefault.setVisibility(View.VISIBLE);
            albumArt.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_album_art));
        }

        text1.setText(artistInfo.label);
        // The subtitle shows albumTotal then artistTotal: 12 and 3 give '12 songs | 3 album', 1
        // and 1 give '1 song | 1 album'. Only the song word changes with the count.
        if (artistInfo.albumTotal > 1) {
            text2.setText(artistInfo.albumTotal + " songs | " + artistInfo.artistTotal + " album");
        } else {
            text2.setText(artistInfo.albumTotal + " song | " + artistInfo.artistTotal + " album");
        }

        // Grid callers pass null, so the check is needed here.
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one song in a list row and marks it with the playing animation when its albumId equals
     * that of PlaybackState.currentSong. The animation view must not be null, since it is hidden
     * without a check; showSongs always passes a list row's view.
     */
    public final void bindSongRow(SongInfo songInfo, ImageView iconDefault, ImageView albumArt, TextView name, TextView artist, LottieAnimationView lottieAnimationView) {
        String str = "";
        // Art is loaded from the song's mimeType field. On a miss only visibility changes, and the
        // hidden art view keeps whatever image it had.
        Bitmap albumArtBitmap = MusicUtils.loadBitmap(this, songInfo.mimeType);
        if (albumArtBitmap == null) {
            iconDefault.setVisibility(View.VISIBLE);
            albumArt.setVisibility(View.GONE);
        } else {
            albumArt.setVisibility(View.VISIBLE);
            albumArt.setImageBitmap(albumArtBitmap);
            iconDefault.setVisibility(View.GONE);
        }

        // formatDuration parses the composer field; if it throws NumberFormatException the trace
        // is printed and the subtitle shows the album name alone. Other exceptions are not caught.
        String formatDuration = "";
        try {
            formatDuration = MusicUtils.formatDuration(songInfo.composer);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The separator is added only with a duration: a result such as '3:25' gives '3:25 | '
        // followed by albumName, an empty result gives albumName alone.
        if (!formatDuration.isEmpty()) {
            str = formatDuration + " | ";
        }
        artist.setText(str + songInfo.albumName);
        // The main text shows artistName, the same field the mini player uses as its title.
        name.setText(songInfo.artistName);

        // Hidden first so rows that do not match the current song never show the indicator.
        lottieAnimationView.setVisibility(View.GONE);
        SongInfo currentTrack = PlaybackState.currentSong;
        if (currentTrack == null) {
            return;
        }
        // The match is on albumId against currentSong, so every shown row sharing that albumId gets the
        // indicator, not just one. When currentSong is null the method has already returned with the
        // animation hidden.
        if (songInfo.albumId == currentTrack.albumId) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.setAnimation(MusicUtils.getPlayThemeJson(this.prefs));
            // The animation plays while PlayerController reports playback and is paused otherwise,
            // so a stopped player shows a frozen indicator.
            if (PlayerController.getInstance().isPlaying()) {
                lottieAnimationView.playAnimation();
            } else {
                lottieAnimationView.pauseAnimation();
            }
        }
    }

    /**
     * Shows one folder group in a list row, including its song count in the extra text view. The
     * art comes from the override keyed by the group's title, else from its path; without a bitmap
     * the fallback icon shows and the hidden art view gets the folder drawable. The count view and
     * the animation view are used without null checks, so only list rows can be passed.
     */
    public final void bindFolderRow(SongGroup groupInfo, ImageView iconDefault, ImageView albumArt, TextView text1, TextView text2, LottieAnimationView lottieAnimationView, TextView text3) {
        String str = folderArtPaths.containsKey(groupInfo.title) ? folderArtPaths.get(groupInfo.title) : groupInfo.path;
        Bitmap albumArtBitmap = MusicUtils.loadBitmap(this, str);
        if (albumArtBitmap != null) {
            albumArt.setVisibility(View.VISIBLE);
            iconDefault.setVisibility(View.GONE);
            albumArt.setImageBitmap(albumArtBitmap);
        } else {
            albumArt.setVisibility(View.GONE);
            iconDefault.setVisibility(View.VISIBLE);
            albumArt.setImageDrawable(getResources().getDrawable(R.drawable.ic_folder));
        }

        text1.setText(groupInfo.title);
        // The subtitle is ellipsized in the middle, so a long value keeps its beginning and end
        // with an ellipsis between.
        text2.setText(groupInfo.artist);
        text2.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        // Same plural rule as the other rows: 2 gives '2 songs', while 1 and 0 give '1 song' and
        // '0 song'.
        if (groupInfo.count > 1) {
            text3.setText(groupInfo.count + " songs");
        } else {
            text3.setText(groupInfo.count + " song");
        }

        // The count view is made visible only for folder rows; the other binders never touch it,
        // so for other libraries it keeps its layout visibility.
        text3.setVisibility(View.VISIBLE);
        lottieAnimationView.setVisibility(View.GONE);
    }

    /**
     * Turns the current genreCursor row into a PlaylistInfo, reusing the one cached in
     * MyApplication.foldersById under its _id. A miss also needs the name column. The song count
     * is queried again on every call, cache hit or not.
     */
    public final PlaylistInfo loadGenre(Cursor query) {
        PlaylistInfo genreInfo = new PlaylistInfo();
        if (MyApplication.foldersById.containsKey(query.getInt(query.getColumnIndexOrThrow("_id")))) {
            genreInfo = MyApplication.foldersById.get(query.getInt(query.getColumnIndexOrThrow("_id")));
        } else {
            // On a miss the genre id and name are stored and the entry is cached before the
            // artwork lookup.
            genreInfo.id = query.getInt(query.getColumnIndexOrThrow("_id"));
            genreInfo.name = query.getString(query.getColumnIndexOrThrow("name"));
            MyApplication.foldersById.put(genreInfo.id, genreInfo);
            // The value findArtworkUri returns for kind 3, this id and the track sort goes into
            // both description and dateAdded; bindGenreRow reads description.
            String findArtworkUri = MusicUtils.findArtworkUri(this, 3, genreInfo.id, prefs.getTrackSort());
            genreInfo.description = findArtworkUri;
            genreInfo.dateAdded = findArtworkUri;
        }
        // Counts the rows queryTracks returns for kind 3 and this id, closing the cursor; the
        // entry is stored again below so a cache hit keeps the fresh count.
        genreInfo.songCount = MusicUtils.countAndClose(MusicUtils.queryTracks(this, 3, genreInfo.id, prefs.getTrackSort()));
        MyApplication.foldersById.put(genreInfo.id, genreInfo);
        return genreInfo;
    }

    /**
     * Shows one genre in a list row or grid cell, using the override for its id if present, else
     * description, with the same art and fallback handling as the album rows.
     */
    public final void bindGenreRow(PlaylistInfo albumInfo, ImageView iconDefault, ImageView albumArt, TextView text1, TextView text2, LottieAnimationView lottieAnimationView) {
        String str = genreArtPaths.containsKey(albumInfo.id) ? genreArtPaths.get(albumInfo.id) : albumInfo.description;
        Bitmap albumArtBitmap = MusicUtils.loadBitmap(this, str);
        if (albumArtBitmap != null) {
            albumArt.setVisibility(View.VISIBLE);
            iconDefault.setVisibility(View.GONE);
            albumArt.setImageBitmap(albumArtBitmap);
        } else {
            albumArt.setVisibility(View.GONE);
            iconDefault.setVisibility(View.VISIBLE);
            albumArt.setImageDrawable(getResources().getDrawable(R.drawable.bg_default_album_art));
        }

        // The main text is the genre name read from the cursor on first load.
        text1.setText(albumInfo.name);

        // Plural above one only: 7 gives '7 songs', 1 gives '1 song'.
        if (albumInfo.songCount > 1) {
            text2.setText(albumInfo.songCount + " songs");
        } else {
            text2.setText(albumInfo.songCount + " song");
        }

        // Null for grid cells, a list row's view otherwise.
        if (lottieAnimationView != null) {
            lottieAnimationView.setVisibility(View.GONE);
        }
    }
}
