package br.com.fenvilix;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.gartetor.eventapp.GartetorApp;
import br.com.gartetor.eventapp.R;

import org.json.JSONObject;

/**
 * Registers this device's token with the push service, in the background, and keeps it in
 * GartetorApp.token so the app can send it with a new user.
 */
public class FenvilixService extends IntentService {

    public FenvilixService() {
        super("FenvilixService");
    }

    public static void subscrive(Context context) {
        context.startService(new Intent(context, FenvilixService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = Fenvilix.getToken(this);
            ((GartetorApp) getApplicationContext()).token = token;

            JSONObject device = new JSONObject();
            device.put("token", token);
            device.put("app", getPackageName());
            device.put("platform", "android");
            Fenvilix.post(getString(R.string.push_url) + "/devices", device);
            Log.d("Fenvilix", "Dispositivo registrado: " + token);
        } catch (Exception e) {
            Log.e("Fenvilix", "Erro ao registrar o dispositivo", e);
        }
    }
}
