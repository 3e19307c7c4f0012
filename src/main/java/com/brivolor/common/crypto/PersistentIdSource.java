package com.brivolor.common.crypto;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.brivolor.common.AwApplication;

/**
 * Provide an IdSource that guarantees stability for the entire SDK installation
 * lifetime. This class will cache a generated ID for the application that is
 * stored in the applications SharedPreferences. If an ID does not exist, one is
 * generated using the AesCipher.generateKey() function and stored for later use.
 * 
 * @see AesCipher
 * @see SharedPreferences
 * 
 */
public class PersistentIdSource implements IdSource{

	private AwApplication app;
	private byte[] cachedId = null;
	private AesCipher keyCipher;

	public PersistentIdSource(AwApplication app, AesCipher keyCipher){
		this.app = app;
		this.keyCipher = keyCipher;
	}

	@Override
	public byte[] getId(){
		// loadId returns the cached bytes once they are set, so preferences are read and decrypted
		// at most once per successful load.
		cachedId = loadId();
		if(cachedId == null){
			// First run: a fresh random 128-bit key (16 bytes) is stored, so later calls and later
			// launches return the same bytes.
			cachedId = AesCipher.generateKey();
			this.saveId(cachedId);
		}
		return cachedId;
	}

	private void saveId(byte[] token) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		
		// Base64 encode the token so it's safe to be used within a String
		String base64EncodedToken = Base64.encodeToString(token, Base64.DEFAULT);
		// The stored value is itself encrypted with the cipher passed in, so reading it back needs
		// that same cipher and key source.
		String encrypted = keyCipher.encrypt(base64EncodedToken, app.getAnalyticsTracker());
		editor.putString("crypto_preference", encrypted).apply();
	}

	private byte[] loadId(){
		if (cachedId == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
			// A null result marks the first run, and getId then generates and stores a new ID. So
			// does a stored value that no longer decrypts, which decrypt hands back unchanged.
			String encrypted = prefs.getString("crypto_preference", null);
			if (encrypted != null) {
				String decrypted = keyCipher.decrypt(encrypted, app.getAnalyticsTracker());
				if (!decrypted.equals(encrypted)) {
					cachedId = Base64.decode(decrypted, Base64.DEFAULT);
				}
			}
		}
		return cachedId;
	}
}
