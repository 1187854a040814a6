/*
 * Public-field holder for one artist row: a label, sort and lookup keys, and three totals, all
 * left at null or zero by the constructor.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ArtistInfo {
    public String label;
    public String sortKey;
    public String key;
    public int artistTotal;
    public int albumTotal;
    public int trackTotal;

    public ArtistInfo() {
        List<String> songsIds = new ArrayList<>();
        List<String> albumIds = new ArrayList<>();
    }
}
