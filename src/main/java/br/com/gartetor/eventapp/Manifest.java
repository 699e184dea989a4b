/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant.
 */
package br.com.gartetor.eventapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.gartetor.eventapp.csbd2016.permission.C2D_MESSAGE";
    }
}
