/*
 * Holds a fully qualified permission name as a string constant inside a nested class.
 */
package com.selsadex.chromino;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selsadex.chromino.permission.C2D_MESSAGE";
    }
}
