/*
 * Stand-in for the CWAC camera library's PictureTransaction
 * (com.commonsware.cwac.camera.PictureTransaction): one picture being taken, with its host.
 */
package com.commonsware.cwac.camera;

public class PictureTransaction {

    private final CameraHost host;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public CameraHost getHost() {
        return host;
    }
}
