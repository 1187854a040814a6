/*
 * Groups songs under album, artist and title labels; songs starts empty and count is kept apart
 * from its size.
 */
package app.model;

import java.util.ArrayList;

public class SongGroup {
    public String album;
    public String artist;
    public String title;
    public int count;
    public String path;
    public String artPath;
    public ArrayList<SongInfo> songs = new ArrayList<>();
}
