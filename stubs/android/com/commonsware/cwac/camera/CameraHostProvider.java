/*
 * Stand-in for the CWAC camera library's CameraHostProvider
 * (com.commonsware.cwac.camera.CameraHostProvider): an activity that hands its camera fragments
 * their host.
 */
package com.commonsware.cwac.camera;

public interface CameraHostProvider {

    CameraHost getCameraHost();
}
