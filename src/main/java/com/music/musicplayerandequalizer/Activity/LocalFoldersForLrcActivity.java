/*
 * Lets the user walk storage folders down to a lyrics file. onCreate builds the list of storage
 * roots once per process, caching it in the static scanPaths, and refreshList shows those roots.
 * Tapping a folder calls loadDirectory and raises depth, and onBackPressed lowers depth and walks
 * back up. FolderListAdapter renders currentFiles, the shared list both methods rewrite in place
 * before notifying it. onResume hands the shared banner ad into this screen's container.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import app.prefs.PrefsManager;
import app.util.AdListener;
import app.util.MusicUtils;

import com.google.gson.Gson;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Browses storage folders to pick an .lrc file. The picked path is stored under the key currentSong.albumId in
 * the lrc-file map kept by PrefsManager.
 */
public class LocalFoldersForLrcActivity extends AppCompatActivity implements AdListener {
    public LocalFoldersForLrcActivity.FolderListAdapter folderAdapter;
    public TextView pathText;
    public final ArrayList<File> currentFiles = new ArrayList<>();
    /**
     * Storage roots shown at depth 0; refreshList copies them back into currentFiles.
     */
    public ArrayList<File> rootFiles = new ArrayList<>();
    public String currentDir;
    public final List<String> selectedPaths = new ArrayList<>();
    /**
     * Static, so the mounted-volume lookup in onCreate runs only while this list is empty, and
     * later instances reuse its result.
     */
    public static final List<String> scanPaths = new ArrayList<>(2);

    public String rootPath;
    /**
     * Folder levels below the roots list: 0 shows the roots, 1 is inside a root, and each folder
     * tap adds one.
     */
    public int depth;

    /**
     * Trace: tap a root (depth 1), then a subfolder (depth 2). Back loads the parent of currentDir
     * at depth 1, a second back calls refreshList to show the roots at depth 0, and a third closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (depth == 0) {
            super.onBackPressed();
        } else if (depth == 1) {
            depth -= 1;
            refreshList();
        } else {
            depth -= 1;
            loadDirectory(new File(currentDir).getParentFile().getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views inflated afterwards use it.
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_setting);

        findViewById(R.id.imgBack).setOnClickListener(view -> finish());
        findViewById(R.id.scan_setting_path_start).setVisibility(View.GONE);
        pathText = (TextView) findViewById(R.id.scan_setting_path_dir);

        rootFiles.clear();
        final Context context = getApplicationContext();
        final List<String> storagePaths;
        if (!scanPaths.isEmpty()) {
            storagePaths = new ArrayList<>(scanPaths);
        } else {
            storagePaths = new ArrayList<>();
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // hidden StorageManager methods, reached by reflection
            try {
                // A volume path is kept only if getVolumeState reports it mounted. Any exception,
                // such as a missing method, ends the lookup and keeps whatever was collected so
                // far.
                String[] paths = (String[]) manager.getClass()
                        .getMethod("getVolumePaths")
                        .invoke(manager);
                if (paths != null) {
                    Method getState = manager.getClass()
                            .getMethod("getVolumeState", String.class);
                    for (String path : paths) {
                        if (Environment.MEDIA_MOUNTED.equals(getState.invoke(manager, path))) {
                            storagePaths.add(path);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The internal path is removed if the lookup found it and reinserted at index 0, so it
            // always comes first. Example: found [card, internal] becomes [internal, card], and an
            // empty result becomes [internal].
            final String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (storagePaths.isEmpty()) {
                storagePaths.add(internalPath);
            } else {
                storagePaths.remove(internalPath);
                storagePaths.add(0, internalPath);
            }
            // Filled only after the internal path is added, so once the cache is set it is never
            // empty.
            scanPaths.addAll(storagePaths);
        }
        for (String path : storagePaths) {
            rootFiles.add(new File(path));
        }
        final ListView listView = (ListView) findViewById(R.id.scan_setting_path_list);
        folderAdapter = new LocalFoldersForLrcActivity.FolderListAdapter();
        listView.setAdapter(folderAdapter);
        refreshList();

        ((TextView) findViewById(R.id.scan_setting_path_start)).setOnClickListener(view -> {
            // Copies selectedPaths into ScanLibraryActivity.scanPaths and sets its scanRequested
            // flag before closing; the start view itself was hidden above.
            ScanLibraryActivity.scanPaths.clear();
            ScanLibraryActivity.scanPaths.addAll(selectedPaths);
            ScanLibraryActivity.scanRequested = true;
            finish();
        });

    }


    /**
     * Shows the roots list and sets rootPath and the label to /storage, whatever the roots are.
     * With no roots it lists the filesystem root instead.
     */
    public final void refreshList() {
        if (rootFiles.isEmpty()) {
            rootPath = "/";
            loadDirectory("/");
        } else {
            rootPath = "/storage";
            currentFiles.clear();
            // The adapter holds no list of its own, so currentFiles is replaced in place and
            // notifyDataSetChanged then redraws the rows.
            currentFiles.addAll(rootFiles);
            folderAdapter.notifyDataSetChanged();
            pathText.setText(rootPath);
        }
    }

    public class FolderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return currentFiles.get(position);
        }

        public File getFileAt(int position) {
            return currentFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final FolderViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_scan_setting_list_item, null);
                holder = new FolderViewHolder();
                holder.checkBox = convertView.findViewById(R.id.scan_setting_item_checkbox);
                holder.titleText = convertView.findViewById(R.id.scan_setting_item_title);
                holder.extraText = convertView.findViewById(R.id.scan_setting_item_extra);
                holder.imageView = convertView.findViewById(R.id.scan_setting_item_image);
                // The layout's own icon is saved once per inflated row, so a recycled row that
                // showed the lyrics icon can switch back.
                holder.defaultIcon = holder.imageView.getDrawable();
                holder.rowLayout = convertView.findViewById(R.id.llRow);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            final File file = currentFiles.get(position);
            holder.checkBox.setVisibility(View.GONE);
            Log.e("asdjsakdhsajkhd", " ---- " + file.getAbsolutePath());
            // Matching is case-sensitive on the full path, so a file named SONG.LRC gets the
            // default icon and does nothing on tap.
            if (file.getAbsolutePath().endsWith(".lrc"))
                holder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_lrc_square));
            else
                holder.imageView.setImageDrawable(holder.defaultIcon);
            holder.titleText.setText(file.getName());
            holder.extraText.setText(file.getAbsolutePath());
            // The row's position is stored as a tag keyed by the title id; the click handler reads
            // it back from the view at tap time.
            convertView.setTag(R.id.scan_setting_item_title, position);


            final View rowView = convertView;
            holder.rowLayout.setOnClickListener(view -> {
                if (file.getAbsolutePath().endsWith(".lrc")) {
                    PrefsManager prefsManager = new PrefsManager(LocalFoldersForLrcActivity.this);
                    HashMap<Integer, String> mLrcFiles = prefsManager.getLrcFiles();
                    // Requires PlaybackState.currentSong to be set. A path already stored for that
                    // albumId is replaced, as HashMap.put overwrites.
                    mLrcFiles.put(PlaybackState.currentSong.albumId, file.getAbsolutePath());
                    String lrcFiles_String = new Gson().toJson(mLrcFiles);
                    // The whole map is written back as one JSON string, and commit finishes
                    // writing before finish runs.
                    prefsManager.editor.putString(prefsManager.lrcFilesKey, lrcFiles_String).commit();
                    finish();
                } else {
                    final File selectedFile = folderAdapter.getFileAt((int) rowView.getTag(R.id.scan_setting_item_title));
                    // Plain files that are not .lrc are ignored on tap.
                    if (selectedFile.isDirectory()) {
                        depth++;
                        loadDirectory(selectedFile.getAbsolutePath());
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Sets currentDir and the label even when the path does not exist, in which case the list
     * keeps its old contents. If listFiles returns null, as for an unreadable folder, the list is
     * left empty. Entries keep listFiles order, which File does not guarantee to be sorted.
     */
    public final void loadDirectory(String path) {
        currentDir = path;
        pathText.setText(currentDir);
        final File currentDir = new File(path);
        if (currentDir.exists()) {
            final File[] files = currentDir.listFiles();
            currentFiles.clear();
            if (files != null) currentFiles.addAll(Arrays.asList(files));
            folderAdapter.notifyDataSetChanged();
        }
    }

    public class FolderViewHolder {
        public ImageView imageView;
        public Drawable defaultIcon;
        public Button checkBox;
        public TextView titleText, extraText;
        public LinearLayout rowLayout;
    }

    public TextView noSpaceView;
    public LinearLayout adBanner;

    @Override
    public void onResume() {
        super.onResume();

        // The banner view PlaybackState.pendingAdView is moved into this screen's container. It is removed from the
        // previous container PlaybackState.adContainer first, because a view can have only one parent and addView throws
        // if it still has one.
        PlaybackState.adListener = LocalFoldersForLrcActivity.this;
        // noSpaceView also serves as a flag: it is hidden once a banner is placed here, and
        // onAdLoaded checks it so the banner is not moved twice.
        noSpaceView = (TextView) findViewById(R.id.txtNoSpace);
        adBanner = (LinearLayout) findViewById(R.id.llAdBanner);
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null)
                PlaybackState.adContainer.removeAllViews();
            PlaybackState.adView = PlaybackState.pendingAdView;
            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.adView);
            PlaybackState.adContainer = adBanner;
            noSpaceView.setVisibility(View.GONE);
        }
        // Requested on every resume, whether or not a banner was placed above.
        PlaybackState.loadAd();
    }

    /**
     * Called while this screen is the registered adListener. It places pendingAdView only if
     * onResume found no banner to show.
     */
    @Override
    public void onAdLoaded(AdView ad) {
        if (noSpaceView.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null)
                PlaybackState.adContainer.removeAllViews();
            adBanner.removeAllViews();
            adBanner.addView(PlaybackState.pendingAdView);
            PlaybackState.adContainer = adBanner;
            noSpaceView.setVisibility(View.GONE);
        }
    }
}
