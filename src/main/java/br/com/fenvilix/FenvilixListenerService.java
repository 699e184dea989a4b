package br.com.fenvilix;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives the messages of the push service and hands their data to handleMessage.
 */
public abstract class FenvilixListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        handleMessage(data);
    }

    protected abstract void handleMessage(Bundle extras);
}
