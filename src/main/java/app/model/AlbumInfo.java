/*
 * Public-field holder for one album entry; the constructor assigns none of these fields, so they
 * start at null or zero.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfo {

    public String title;
    public String subtitle;
    public String artPath;
    public int songCount;
    public int rowIndex;

    public AlbumInfo() {
        List<String> songsIds = new ArrayList<>();
    }
}
