/*
 * Shows an exit screen built from MyApplication.songs. onCreate sets up the window and builds the
 * loader-GIF request in placeholderRequest, and only then calls showExitApps, because the grid
 * rows it creates use that request. showExitApps picks one track for the featured block and passes
 * all the others to AppGridAdapter for the grid. Tapping the featured block or a grid cell fires a
 * VIEW intent built from that track's artistName. The two buttons either close only this screen or
 * end the task's activities.
 */
package com.music.musicplayerandequalizer.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.TrackInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.music.musicplayerandequalizer.MyApplication;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

import java.util.ArrayList;
import java.util.Random;

public class ExitActivity extends AppCompatActivity {
    /**
     * Loader-GIF request built once in onCreate and passed to every grid row as its thumbnail. It
     * stays null if building it throws.
     */
    public RequestBuilder<Drawable> placeholderRequest;

    /**
     * Fills the featured block and the grid from MyApplication.songs. The featured entry is one of
     * the first three (of all, in a shorter list).
     */
    public void showExitApps() {
        Random random = new Random();
        // MyApplication.songs must hold at least one track. The bound is min(3, size), so with 0
        // tracks nextInt(0) throws IllegalArgumentException, which this method does not catch.
        // With 10 tracks the index is 0, 1 or 2; with 2 tracks it is 0 or 1.
        int randomIndex = random.nextInt(Math.min(3, MyApplication.songs.size()));
        final TrackInfo featuredTrack = MyApplication.songs.get(randomIndex);
        // availableTracks is the same list object as MyApplication.songs, not a copy; only
        // filteredTracks is a new list.
        ArrayList<TrackInfo> availableTracks = MyApplication.songs;
        final ArrayList<TrackInfo> filteredTracks = new ArrayList<>();

        // Copies every track except the featured one, so the grid never repeats it. With 5 tracks
        // and randomIndex 1, the grid gets indices 0, 2, 3 and 4.
        for (int i = 0; i < availableTracks.size(); i++) {
            if (i != randomIndex) {
                try {
                    filteredTracks.add(availableTracks.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new AppGridAdapter(getApplicationContext(), filteredTracks));
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.lv_root);
        ImageView appIcon = (ImageView) findViewById(R.id.app_logo);
        TextView appTitle = (TextView) findViewById(R.id.tv_appname);
        TextView appDescription = (TextView) findViewById(R.id.tv_discription);
        // The featured block loads the track's albumName into the logo and shows its title and
        // dataPath as text. If any of these throws, the later steps, including the click listener,
        // are skipped and only a log line is written.
        try {
            Glide.with(getApplicationContext())
                    .load(featuredTrack.albumName).into(appIcon);
            appTitle.setText(featuredTrack.title);
            appDescription.setText(featuredTrack.dataPath);
            try {
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // featuredTrack is final so the listener can capture it. A failed
                            // start, such as no activity handling the URI, is logged instead of
                            // crashing.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(featuredTrack.artistName)));
                        } catch (Exception e2) {
                            Log.e("============>>>>>>>>", "111111" + e2.getMessage());
                            e2.printStackTrace();
                        }
                    }
                });
            } catch (Exception e3) {
                Log.e("============>>>>>>>>", "2222222" + e3.getMessage());
                e3.printStackTrace();
            }
        } catch (Exception e4) {
            Log.e("============>>>>>>>>", "33333333" + e4.getMessage());
            e4.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(Integer.MIN_VALUE);
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                4871);

        // Display-cutout mode exists from API 28 on, where the layout may extend into the cutout
        // on the short edges; older versions skip this.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_exit);

        try {
            RequestOptions requestOptions;
            // Caches source and transformed data on disk and loads at the image's original size
            // rather than the target view's size.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            RequestManager requestManager = Glide.with(this);

            RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
            // the asset GIF is set directly as the request's model
            placeholderRequest = requestBuilder.load(Uri.parse("file:///android_asset/loader.gif")).apply(requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout rel_ad1 = findViewById(R.id.rel_ad1);
        RelativeLayout rel_ad2 = findViewById(R.id.rel_ad2);

        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        TextView btn_exit = (TextView) findViewById(R.id.btn_exit);

        // Runs after placeholderRequest is set and after setContentView, since it looks up views
        // and its rows pass that request to thumbnail.
        showExitApps();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only this screen closes; the fade transition replaces the default exit
                    // animation.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // finishAffinity finishes this activity and those below it in the task that
                    // share its affinity. System.gc is only a hint to the runtime.
                    System.gc();
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Inner class, so its click handler calls the activity's startActivity and its rows can read
     * placeholderRequest.
     */
    public class AppGridAdapter extends ArrayAdapter<TrackInfo> {

        public Context context;
        public ArrayList<TrackInfo> items = new ArrayList<>();

        /**
         * The ArrayAdapter is built without the list, so the count must come from items; without
         * this override the grid would show no cells.
         */
        @Override
        public int getCount() {
            return items.size();
        }

        public class AppViewHolder {
            public TextView nameText;
            public ImageView iconImage, loadingImage;

            public AppViewHolder() {
            }
        }

        public AppGridAdapter(Context context, ArrayList<TrackInfo> resource) {
            super(context, R.layout.adepter_exit);
            this.context = context;
            this.items = resource;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            AppViewHolder holder = null;

            // A row is inflated and its holder stored as the tag only when convertView is null.
            // Otherwise the holder is taken from the tag and only the contents are rebound.
            if (convertView == null) {
                holder = new AppViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adepter_exit, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.loadingImage = (ImageView) convertView.findViewById(R.id.imgLoading);
                convertView.setTag(holder);
            } else {
                holder = (AppViewHolder) convertView.getTag();
            }

            try {
                holder.nameText.setText(items.get(position).title);

                // empty model, so only the loader GIF thumbnail is shown
                Glide.with(context).asDrawable().load("").thumbnail(placeholderRequest)
                        .into(holder.loadingImage);
                Glide.with(context).load(items.get(position).albumName)
                        .into(holder.iconImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The listener is set on every bind so the captured position matches the row's
                // current track, not the one it showed before recycling.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(items.get(position).artistName));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

}
