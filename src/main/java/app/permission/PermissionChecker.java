package app.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public abstract class PermissionChecker
{
  /**
   * Returns true when the permission is not granted. Overlay access is read from Settings. Every
   * other permission goes through ContextCompat.checkSelfPermission, where 0 counts as granted.
   */
  public static boolean isPermissionDenied(Context context, String permissionType)
  {
    boolean granted;
    if (permissionType.equals("android.permission.SYSTEM_ALERT_WINDOW"))
    {
      int sdkInt = Build.VERSION.SDK_INT;
      granted = Settings.canDrawOverlays(context);
    }
    else
    {
      granted = ContextCompat.checkSelfPermission(context, permissionType) == 0;
    }
    return !granted;
  }


}
