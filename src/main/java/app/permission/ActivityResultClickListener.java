/*
 * Dialog button listener that launches its stored intent with request code 30, so the result
 * returns to the activity's onActivityResult under that code.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;

import com.gun0912.tedpermission.TedPermissionActivity;

public class ActivityResultClickListener implements DialogInterface.OnClickListener
{
  public final TedPermissionActivity activity;
  public final Intent intent;

  public ActivityResultClickListener(TedPermissionActivity activity, Intent intent)
  {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    activity.startActivityForResult(intent, 30);
  }
}
