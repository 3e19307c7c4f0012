/*
 * Supplies the device's Settings.Secure ANDROID_ID as bytes, read again through the stored
 * Context's content resolver on every getId call.
 */
package com.brivolor.common.crypto;

import android.content.Context;
import android.provider.Settings;

/**
 * Provide the IDs from Android's Settings.Secure service.<br/>
 * 
 * @see Settings.Secure
 * 
 */
public class AndroidIdSource implements IdSource{

	private Context context;
	
	public AndroidIdSource(Context context){
		this.context = context;
	}
	
	@Override
	public byte[] getId() {
		String id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id.getBytes();
	}
}
