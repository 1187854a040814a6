/*
 * Dialog button listener that passes its stored permission list to the activity's b method; the
 * dialog and the pressed button index are not used.
 */
package app.permission;

import android.content.DialogInterface;

import com.gun0912.tedpermission.TedPermissionActivity;

import java.util.List;

public class PermissionListClickListener implements DialogInterface.OnClickListener
{
  public final TedPermissionActivity activity;
  public final List<String> permissionList;

  public PermissionListClickListener(TedPermissionActivity activity, List<String> permissionList)
  {
    this.activity = activity;
    this.permissionList = permissionList;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.b(permissionList);
  }
}
