package br.com.fenvilix;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Classe Listener para atualização do TOKEN Registrado
 * 
 */
public class FenvilixIDListenerService extends InstanceIDListenerService {

	/**
	 * Called when the instance ID token is refreshed; it subscribes again through
	 * FenvilixService.
	 */
	@Override
	public void onTokenRefresh() {
		
		FenvilixService.subscrive(this);
	
    }
    
}
