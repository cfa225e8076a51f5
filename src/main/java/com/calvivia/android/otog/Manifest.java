/*
 * Holds the custom permission name strings for C2D messaging, maps and MiPush receiving, all
 * prefixed with the app package.
 */
package com.calvivia.android.otog;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calvivia.android.otog.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.calvivia.android.otog.permission.MAPS_RECEIVE";
        public static final String MIPUSH_RECEIVE = "com.calvivia.android.otog.permission.MIPUSH_RECEIVE";
    }
}
