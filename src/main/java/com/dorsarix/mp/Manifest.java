/*
 * Holds one permission name as a string constant in the nested permission class.
 */
package com.dorsarix.mp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorsarix.mp.permission.C2D_MESSAGE";
    }
}
