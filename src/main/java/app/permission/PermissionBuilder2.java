/*
 * Static newBuilder gives callers a Builder for a context; the private Builder constructor makes
 * this the only way to create one.
 */
package app.permission;

import android.content.Context;

public class PermissionBuilder2 extends PermissionChecker
{
  public static class Builder extends PermissionBuilder<Builder>
  {
    private Builder(Context paramContext)
    {
      super(paramContext);
    }


  }

  public static Builder newBuilder(Context paramContext)
  {
    return new Builder(paramContext);
  }


}
