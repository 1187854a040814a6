/*
 * A label paired with a long timestamp, the value SortableEntryComparator orders by.
 */
package app.model.sort;

public class SortableEntry
{
    public String label;
    public long   timestamp;
}
