/*
 * Holds an array of six attribute ids and named index constants into it; each constant, 0 to 5, is
 * the position of its attribute in CircleImageView.
 */
package app.attrs;

public final class CircleImageViewAttrs {
    public static final int[] CircleImageView;
    public static final int CircleImageView_border_color = 0;
    public static final int CircleImageView_border_width = 1;
    public static final int CircleImageView_civ_border_color = 2;
    public static final int CircleImageView_civ_border_overlay = 3;
    public static final int CircleImageView_civ_border_width = 4;
    public static final int CircleImageView_civ_circle_background_color = 5;

    static {
        // Entry order must match the index constants above.
        CircleImageView = new int[]{2130968655, 2130968656, 2130968722, 2130968723, 2130968724, 2130968725};
    }
}
