/*
 * Playlist data holder; songs starts as an empty list, and songCount is set separately from
 * songs.size().
 */
package app.model;

import java.util.ArrayList;

public class PlaylistInfo {
    public ArrayList<SongInfo> songs = new ArrayList<>();
    public String description;
    public String name;
    public int songCount;
    public String dateAdded;
    public int id;

    public PlaylistInfo() {
    }
}
