/*
 * Holds the maps-receive permission name as a string constant.
 */
package com.elnefen.android.orlandomyway;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.ixrelor.apps.permission.MAPS_RECEIVE";
  }
}
