package app.util;

/**
 * A list whose rows can be dragged to a new place: told of each move and of the drop.
 */
public interface ItemMoveListener {
    void onItemMove(int from, int to);

    void onItemClear();
}
