/*
 * Per-song metadata holder with public fields. replayGain starts at 0 and fileName at null, and
 * the no-argument constructor leaves everything else at defaults.
 */
package app.model;

public class SongInfo {

    public int albumId;
    public int trackNumber;
    public int artistId;
    public String composer;
    public String genre;
    public String releaseDate;
    public float replayGain = 0.0f;
    public String mimeType;
    public String folderPath;
    public boolean hasArtwork;
    public String artistName;
    public int bitrate;
    public String albumName;
    public String dataPath;

    public String displayName;
    /** The genre name. */
    public String lyrics;
    public String fileName = null;


    public SongInfo() {
    }

    /**
     * Sets the album, artist, genre, composer, date, type, path, bitrate and artwork fields,
     * storing the fileName argument in displayName. trackNumber, lyrics, replayGain and the
     * fileName field keep their defaults.
     */
    public SongInfo(int albumId, int artistId, String albumName, String artistName, String genre, String composer, String releaseDate, String mimeType, String fileName, String dataPath, String folderPath, int bitrate, boolean hasArtwork) {
        this.albumId = albumId;
        this.artistId = artistId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.genre = genre;
        this.composer = composer;
        this.releaseDate = releaseDate;
        this.mimeType = mimeType;
        this.displayName = fileName;
        this.dataPath = dataPath;
        this.folderPath = folderPath;
        this.bitrate = bitrate;
        this.hasArtwork = hasArtwork;
    }

}
