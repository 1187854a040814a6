/*
 * Holds a track's title, artist, album and data path as public strings, set once by the
 * constructor.
 */
package app.model;

public class TrackInfo {

    public String title;
    public String artistName;
    public String albumName;
    public String dataPath;

    public TrackInfo(String title, String artistName, String albumName, String dataPath, String type) {
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.dataPath = dataPath;
    }

}
