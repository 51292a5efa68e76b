/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.pelrenix.htmlwrapper;

public final class Manifest {
  public static final class permission {
    /**
     * Only a name; nothing shown here declares or checks this permission.
     */
    public static final String C2D_MESSAGE="com.mitsubishi.meengineer.android.live.permission.C2D_MESSAGE";
  }
}
