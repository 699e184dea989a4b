/*
 * Stand-in for Google Cloud Messaging's GcmListenerService
 * (com.google.android.gms.gcm.GcmListenerService): a plain service; each start carries one
 * message, whose "from" extra and extras are handed to onMessageReceived on the spot.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {

    /**
     * Called once for each message; data holds the message's extras.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
