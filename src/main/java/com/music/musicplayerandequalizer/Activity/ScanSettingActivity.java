/*
 * Folder picker that builds the list of folders ScanLibraryActivity will scan. onCreate finds the
 * mounted storage volumes, cached in storagePaths for later visits, and shows them as roots.
 * Tapping a row opens that folder through listDirectory and raises depth; back lowers depth and
 * returns to the parent or to the roots. Each row's checkbox adds or removes the folder in
 * selectedPaths, and the start text copies that list into ScanLibraryActivity.scanPaths, sets
 * scanRequested and finishes, so the scan starts in ScanLibraryActivity.onResume.
 */
package com.music.musicplayerandequalizer.Activity;

import androidx.appcompat.app.AppCompatActivity;
import app.state.PlaybackState;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import app.util.AdListener;
import app.util.MusicUtils;

import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ScanSettingActivity extends AppCompatActivity implements AdListener {
    public TextView adNoSpaceTxt;
    public LinearLayout adLL;
    /**
     * Folders currently shown by the adapter; showStorageRoots and listDirectory replace its
     * contents.
     */
    public final ArrayList<File> entries = new ArrayList<>();
    public PathAdapter pathAdapter;
    /**
     * Levels below the roots: 0 on the root list, 1 inside a volume, and so on; onBackPressed uses
     * it to choose where to go.
     */
    public int depth;
    public TextView pathText;
    public String rootPath;
    /**
     * Folder last opened by listDirectory; back navigation takes its parent.
     */
    public String currentPath;
    public ArrayList<File> rootEntries = new ArrayList<>();
    public FileFilter directoryFilter = new DirectoryFilter(this);
    public Comparator<File> nameComparator = new NameComparator(this);
    public static String songLabel;
    public static String songsLabel;
    /**
     * Filled on the first visit in this process and reused after, so the volume lookup runs only
     * while it is empty.
     */
    public static final List<String> storagePaths = new ArrayList<>(2);
    /**
     * selectPath keeps this list free of entries that lie inside one another.
     */
    public final List<String> selectedPaths = new ArrayList<>();

    public static class DirectoryFilter implements FileFilter {
        public DirectoryFilter(ScanSettingActivity activity) {
        }

        @Override
        public boolean accept(File file) {
            // Only visible, readable folders are listed; files never show as rows.
            return file.isDirectory() && !file.isHidden() && file.canRead();
        }
    }

    public static class NameComparator implements Comparator {

        public NameComparator(ScanSettingActivity activity) {
        }

        @Override
        public int compare(Object objFirst, Object objSecond) {
            // String.compareTo is case-sensitive, so "Zoo" sorts before "album".
            return ((File) objFirst).getName().compareTo(((File) objSecond).getName());
        }
    }

    public class PathAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        public File getFileAt(int i) {
            return entries.get(i);
        }

        @Override
        public Object getItem(int i) {
            return getFileAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so the child lookups run only when a
            // row is first inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.activity_scan_setting_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (Button) view.findViewById(R.id.scan_setting_item_checkbox);
                viewHolder.titleText = (TextView) view.findViewById(R.id.scan_setting_item_title);
                viewHolder.extraText = (TextView) view.findViewById(R.id.scan_setting_item_extra);
                viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.llRow);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final File file = entries.get(i);
            viewHolder.checkBox.setSelected(isSelected(file.getAbsolutePath()));
            viewHolder.titleText.setText(file.getName());
            // Shows how many entries directly in this folder pass Mp3FileFilter, formatted as "N
            // song" or "N songs".
            File[] songFiles = new File(file.getAbsolutePath()).listFiles(new MusicUtils.Mp3FileFilter());
            viewHolder.extraText.setText(formatCount(songFiles == null ? 0 : songFiles.length));
            if (selectedPaths.contains(file.getAbsolutePath())) {
                viewHolder.checkBox.setSelected(true);
            } else {
                viewHolder.checkBox.setSelected(false);
            }

            final ViewHolder viewholder2 = viewHolder;
            // The checkbox state and selectedPaths are changed together, then the whole list is
            // redrawn because selectPath may have removed other entries.
            viewHolder.checkBox.setOnClickListener(view1 -> {
                if (viewholder2.checkBox.isSelected()) {
                    viewholder2.checkBox.setSelected(false);
                    deselectPath(file.getAbsolutePath());
                } else {
                    viewholder2.checkBox.setSelected(true);
                    selectPath(file.getAbsolutePath());
                }
                notifyDataSetChanged();
            });
            // The position is stored on the row view so the click handler reads the row's current
            // item after recycling.
            view.setTag(R.id.scan_setting_item_title, i);
            final View view2 = view;
            viewHolder.rowLayout.setOnClickListener(view1 -> {
                File file1 = pathAdapter.getFileAt(((Integer) view2.getTag(R.id.scan_setting_item_title)));
                if (file1.isDirectory()) {
                    // depth rises only for folders, keeping it equal to the levels below the
                    // roots.
                    depth++;
                    listDirectory(file1.getAbsolutePath());
                }
            });

            return view;
        }
    }

    public class ViewHolder {
        public Button checkBox;
        public LinearLayout rowLayout;
        public TextView titleText;
        public TextView extraText;
    }

    @Override
    public void onBackPressed() {
        // Example: roots, then /storage/emulated/0 at depth 1, then its Music folder at depth 2;
        // back lists /storage/emulated/0, and back again shows the roots.
        if (depth == 0) {
            super.onBackPressed();
        } else if (depth == 1) {
            depth--;
            showStorageRoots();
        } else {
            depth--;
            // Uses currentPath, so the parent of the folder shown is listed.
            listDirectory(new File(this.currentPath).getParentFile().getAbsolutePath());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(MusicUtils.getThemeResource(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_setting);

        findViewById(R.id.imgBack).setOnClickListener(v -> finish());

        pathText = (TextView) findViewById(R.id.scan_setting_path_dir);
        rootEntries.clear();
        Context applicationcontext = getApplicationContext();
        List<String> list;
        // The cached list is copied so the edits below never change storagePaths.
        if (!storagePaths.isEmpty())
            list = new ArrayList<>(storagePaths);
        else {
            list = new ArrayList<>();
            StorageManager storagemanager = (StorageManager) applicationcontext.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths and getVolumeState are found by reflection; if either lookup or
                // call fails, the exception is logged and only the primary storage path is used.
                Method method = storagemanager.getClass().getMethod("getVolumePaths", new Class[0]);
                String as[] = (String[]) method.invoke(storagemanager, new Object[0]);
                if (as != null) {
                    Method method1 = storagemanager.getClass().getMethod("getVolumeState", new Class[]{String.class});
                    String as1[] = as;
                    int i = as1.length;
                    for (int j = 0; j < i; j++) {
                        String s = as1[j];
                        // Only volumes in the mounted state are kept.
                        if (Environment.MEDIA_MOUNTED.equals(method1.invoke(storagemanager, new Object[]{s})))
                            list.add(s);
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            String s1 = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (list.isEmpty()) {
                list.add(s1);
            } else {
                // The primary external storage is removed and reinserted at index 0, so it is
                // listed first and only once.
                list.remove(s1);
                list.add(0, s1);
            }
            storagePaths.addAll(list);
        }
        String s2;
        // Turns each volume path into a File root entry.
        for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); rootEntries.add(new File(s2)))
            s2 = iterator.next();

        ListView listview = (ListView) findViewById(R.id.scan_setting_path_list);
        pathAdapter = new PathAdapter();
        listview.setAdapter(pathAdapter);
        showStorageRoots();
        ((TextView) findViewById(R.id.scan_setting_path_start)).setOnClickListener(view -> {
            ScanLibraryActivity.scanPaths.clear();
            ScanLibraryActivity.scanPaths.addAll(selectedPaths);
            ScanLibraryActivity.scanRequested = true;
            finish();
        });
    }


    /**
     * Both labels start with a space so they can follow the number directly.
     */
    public void updateLabels() {
        Resources resources = getResources();
        songLabel = (" " + resources.getString(R.string.des_song));
        songsLabel = (" " + resources.getString(R.string.des_songs));
    }

    // Selecting a folder drops any selected folder that contains it or lies inside it
    public void selectPath(String s) {
        // Iterates over a copy so selectedPaths can be changed inside the loop.
        Iterator<String> iterator = new ArrayList<>(selectedPaths).iterator();
        while (iterator.hasNext()) {
            String s2 = iterator.next();
            // The prefix test, with a "/" after each path, works both ways. Selecting /a/b drops
            // /a and /a/b/c, but not /a/bc. Reselecting a path leaves it in the list once.
            if ((s + "/").startsWith(s2 + "/") || (s2 + "/").startsWith(s + "/"))
                selectedPaths.remove(s2);
        }
        selectedPaths.add(s);
    }

    public void deselectPath(String s) {
        // Removes only an exact path; nested folders were never kept alongside it.
        selectedPaths.remove(s);
    }

    public String formatCount(int i) {
        if (songLabel == null)
            updateLabels();
        StringBuilder stringbuilder;
        String s;
        // Counts below 2 use the singular label: 0 gives "0 song", 1 gives "1 song", 5 gives "5
        // songs".
        if (i < 2) {
            stringbuilder = new StringBuilder();
            stringbuilder.append(i);
            s = songLabel;
        } else {
            stringbuilder = new StringBuilder();
            stringbuilder.append(i);
            s = songsLabel;
        }

        stringbuilder.append(s);
        return stringbuilder.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaybackState.adListener = this;

        adNoSpaceTxt = (TextView) findViewById(R.id.txtNoSpace);
        adLL = (LinearLayout) findViewById(R.id.llAdBanner);
        // When a banner is loaded, it moves from its previous layout into this screen's layout and
        // is recorded as the current container.
        if (PlaybackState.adLoaded && PlaybackState.adView != null) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            PlaybackState.adView = PlaybackState.pendingAdView;
            adLL.removeAllViews();
            adLL.addView(PlaybackState.adView);
            PlaybackState.adContainer = adLL;
            adNoSpaceTxt.setVisibility(View.GONE);
        }
        PlaybackState.loadAd();
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // Acts only while the placeholder text is visible, meaning no banner has been placed here
        // yet.
        if (adNoSpaceTxt.getVisibility() == View.VISIBLE) {
            if (PlaybackState.adContainer != null) {
                PlaybackState.adContainer.removeAllViews();
            }
            PlaybackState.adContainer = adLL;
            adView = PlaybackState.pendingAdView;
            PlaybackState.adContainer.removeAllViews();
            PlaybackState.adContainer.addView(adView);
            adNoSpaceTxt.setVisibility(View.GONE);
        }
    }

    public final void showStorageRoots() {
        // With no volumes known, the filesystem root is opened as an ordinary folder; otherwise
        // the volume list is shown under the label "/storage".
        if (rootEntries.isEmpty()) {
            rootPath = "/";
            listDirectory(rootPath);
        } else {
            rootPath = "/storage";
            entries.clear();
            entries.addAll(rootEntries);
            pathAdapter.notifyDataSetChanged();
            pathText.setText(rootPath);
        }
    }

    public boolean isSelected(String s) {
        return selectedPaths.contains(s);
    }

    public final void listDirectory(String s) {
        currentPath = s;
        pathText.setText(s);
        File file = new File(s);
        // An unreadable or missing folder leaves the previous rows in place, though the path text
        // and currentPath already show the new path.
        if (file.exists() && file.canRead() && file.isDirectory()) {
            File afile[] = file.listFiles(directoryFilter);
            entries.clear();
            if (afile != null)
                entries.addAll(Arrays.asList(afile));
            Collections.sort(entries, nameComparator);
            pathAdapter.notifyDataSetChanged();
        }

    }


}
