/*
 * Plain holder for a titled library entry with an id, an image path and a trackIds list that
 * starts null.
 */
package app.model;

import java.util.List;

public class LibraryItem {
    public List<Integer> trackIds;
    public String subtitle;
    public String imagePath;
    public String title;
    public int id;
}
