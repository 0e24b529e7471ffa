/*
 * Holds the full name of the app's C2D_MESSAGE permission as a string constant.
 */
package com.quaberix.kocaeliotopark;

public final class Manifest {
    public Manifest() {}
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE="com.quaberix.kocaeliotopark.permission.C2D_MESSAGE";
    }
}
