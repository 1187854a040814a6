/*
 * Orders SortableEntry objects by ascending timestamp; any other argument type fails the cast with
 * a ClassCastException.
 */
package app.model.sort;

import java.util.Comparator;

/**
 * Sorts entries by their timestamp.
 */
public final class SortableEntryComparator implements Comparator
{
    @Override
    public int compare(Object object1, Object object2)
    {
        SortableEntry lhs = (SortableEntry)object1;
        SortableEntry rhs = (SortableEntry) object2;
        // Compares explicitly instead of subtracting, because the difference of two longs narrowed
        // to an int can overflow and flip the sign.
        return lhs.timestamp < rhs.timestamp ? -1 : (lhs.timestamp == rhs.timestamp ? 0 : 1);
    }
}
