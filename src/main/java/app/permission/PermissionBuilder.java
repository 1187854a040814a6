/*
 * Runtime-permission requests are built by chained setters and run by check(). Each setter returns
 * the builder as the subclass type T, so calls chain, and all of them must run before check().
 * check() reads the listener and permissions, then either answers at once or passes its texts to
 * TedPermissionActivity. The listener goes onto that activity's static stack, which every builder
 * shares.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionActivity;

import java.util.ArrayDeque;

/**
 * TedPermission's request builder: collects the listener, the permissions and the dialog texts,
 * and check() hands them to TedPermissionActivity.
 */
public abstract class PermissionBuilder<T extends PermissionBuilder>
{
  public PermissionListener listener;
  public String[] permissions;
  public CharSequence rationaleTitle;
  public CharSequence rationaleMessage;
  public CharSequence denyTitle;
  public CharSequence deniedMessage;
  public CharSequence settingButtonText;
  public boolean hasSettingBtn;
  public CharSequence deniedCloseButtonText;
  public CharSequence rationaleConfirmText;
  /**
   * Unless changed, this is sent as the "screen_orientation" extra, so the dialog screen keeps the
   * default orientation.
   */
  public int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
  public Context context;

  public PermissionBuilder(Context context)
  {
    this.context = context;
  }

  /**
   * A missing listener or an empty permission list throws IllegalArgumentException before anything
   * starts. When every permission is already held the listener hears "granted" at once; otherwise
   * the listener waits on TedPermissionActivity's stack while that activity asks.
   */
  public void check()
  {
    if (listener == null) {
      throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
    } else if (permissions == null || permissions.length == 0) {
      throw new IllegalArgumentException("You must setPermissions() on TedPermission");
    }
    boolean allGranted = true;
    // The loop does not stop early: one denied permission among any number is enough to send the
    // request on to the activity.
    for (String permission : permissions) {
      if (PermissionChecker.isPermissionDenied(context, permission)) {
        allGranted = false;
      }
    }
    if (allGranted) {
      listener.onPermissionGranted();
      return;
    }
    Intent intent = new Intent(context, TedPermissionActivity.class);
    intent.putExtra("permissions", permissions);
    intent.putExtra("rationale_title", rationaleTitle);
    intent.putExtra("rationale_message", rationaleMessage);
    intent.putExtra("deny_title", denyTitle);
    intent.putExtra("deny_message", deniedMessage);
    intent.putExtra("package_name", context.getPackageName());
    intent.putExtra("setting_button", hasSettingBtn);
    intent.putExtra("denied_dialog_close_text", deniedCloseButtonText);
    intent.putExtra("rationale_confirm_text", rationaleConfirmText);
    intent.putExtra("setting_button_text", settingButtonText);
    intent.putExtra("screen_orientation", requestedOrientation);
    // The context may be an application context, and starting an activity from one needs this
    // flag.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    // The shared stack is created on the first request that reaches the activity; the listener is
    // pushed before startActivity so it is in place when the activity starts.
    if (TedPermissionActivity.permissionListenerStack == null) {
      TedPermissionActivity.permissionListenerStack = new ArrayDeque<>();
    }
    TedPermissionActivity.permissionListenerStack.push(listener);
    context.startActivity(intent);
    // Only requests that launched the activity mark their permissions as no longer first-time; the
    // already-granted path returns before this.
    for (String permission : permissions) {
      context.getSharedPreferences("PREFS_NAME_PERMISSION", 0).edit().putBoolean("IS_FIRST_REQUEST_" + permission, false).apply();
    }
  }

  public T setPermissionListener(PermissionListener listener)
  {
    this.listener = listener;
    return (T) this;
  }

  public T setPermissions(String... permissions)
  {
    // Calling setPermissions() with no arguments stores an empty array, which check() rejects.
    this.permissions = permissions;
    return (T) this;
  }

  public T setDeniedMessage(CharSequence deniedMessage)
  {
    this.deniedMessage = deniedMessage;
    return (T) this;
  }
}
