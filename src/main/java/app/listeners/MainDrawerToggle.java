/*
 * Drawer toggle for the main screen. It rebuilds the options menu whenever the drawer opens or
 * closes, and slides the main content along with the drawer while it moves.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.music.musicplayerandequalizer.Activity.MainActivity;

public class MainDrawerToggle extends ActionBarDrawerToggle {


    public final MainActivity activity;

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // The offset runs from 0 to 1, so a half-open 300 px drawer shifts the content by 150 px.
        MainActivity.frameMainContent.setTranslationX(slideOffset * drawerView.getWidth());
        // Keeps the drawer drawn above the shifted content.
        activity.drawerLayout.bringChildToFront(drawerView);
        activity.drawerLayout.requestLayout();
    }

    public MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
        super(hostActivity, drawerLayout, openDescRes, closeDescRes);
        this.activity = activity;
    }
}
