/*
 * Integer resource ID constants for string resources, laid out like an Android R.string class; the
 * values are opaque IDs, not text.
 */
package app.permission;

public final class PermissionStrings{
    public static final int abc_action_bar_home_description=0x7f0e0000;
    public static final int abc_action_bar_up_description=0x7f0e0001;
    public static final int abc_action_menu_overflow_description=0x7f0e0002;
    public static final int abc_action_mode_done=0x7f0e0003;
    public static final int abc_activity_chooser_view_see_all=0x7f0e0004;
    public static final int abc_activitychooserview_choose_application=0x7f0e0005;
    public static final int abc_capital_off=0x7f0e0006;
    public static final int abc_capital_on=0x7f0e0007;
    public static final int abc_search_hint=0x7f0e0012;
    public static final int abc_searchview_description_clear=0x7f0e0013;
    public static final int abc_searchview_description_query=0x7f0e0014;
    public static final int abc_searchview_description_search=0x7f0e0015;
    public static final int abc_searchview_description_submit=0x7f0e0016;
    public static final int abc_searchview_description_voice=0x7f0e0017;
    public static final int abc_shareactionprovider_share_with=0x7f0e0018;
    public static final int abc_shareactionprovider_share_with_application=0x7f0e0019;
    public static final int abc_toolbar_collapse_description=0x7f0e001a;
    public static final int app_name=0x7f0e001f;
    public static final int search_menu_title=0x7f0e005d;
    public static final int status_bar_notification_info_overflow=0x7f0e005f;
    /**
     * These three are blank finals set in the static block, so unlike the constants above they are
     * not compile-time constants. They can't be used as switch case labels, and other classes read
     * them at run time instead of inlining them.
     */
    public static final int tedpermission_close;
    public static final int tedpermission_confirm;
    public static final int tedpermission_setting;

    static {
        tedpermission_close=0x7f0e0061;
        tedpermission_confirm=0x7f0e0062;
        tedpermission_setting=0x7f0e0063;
    }
}
