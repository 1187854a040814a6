/*
 * Plain holder for two ints, both set by the four-argument constructor.
 */
package app.model;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second, int minId, int albumId) {
        this.first = second;
        this.second = albumId;
    }
}
