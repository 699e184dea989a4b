/*
 * Camera fragment whose onCreate takes its CameraHost from the hosting activity; any activity
 * without CameraHostProvider makes the cast throw.
 */
package br.com.gartetor.eventapp.fragment;

import android.os.Bundle;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHostProvider;

/**
 * The camera of PhotoCameraActivity; the activity is its CameraHost.
 */
public class GartetorCameraFragment extends CameraFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHost(((CameraHostProvider) getActivity()).getCameraHost());
    }
}
