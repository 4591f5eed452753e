/*
 * Holds one permission name as a compile-time string constant for the app.
 */
package com.NorroRex.ClassicDeluxe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.NorroRex.ClassicDeluxe.permission.C2D_MESSAGE";
    }
}
