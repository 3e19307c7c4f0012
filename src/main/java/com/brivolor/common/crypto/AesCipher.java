/*
 * Encrypts and decrypts strings with AES, fetching the key bytes from an IdSource on every call.
 * The public methods convert between String and bytes: encrypt returns Base64 text and decrypt
 * expects it. The private helpers build a new key and cipher each time. Cipher failures are logged
 * and become null, and the public methods then return their input unchanged, so a caller compares
 * input with output to detect failure. generateKey makes fresh random key material for sources
 * that keep their own key.
 */
package com.brivolor.common.crypto;

import android.util.Base64;
import android.util.Log;

import com.brivolor.common.analytics.KeyedAnalyticsTracker;
import com.brivolor.common.logging.AwLogger;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher{

	public static final String CLASS_NAME = AesCipher.class.getName();

	private IdSource keySource;

	public AesCipher(IdSource keySource){
		this.keySource = keySource;
	}

	public String encrypt(String plainText, KeyedAnalyticsTracker analyticsTracker){
        if(plainText != null){
            // The key is fetched from keySource on each call, so if the source's ID changes,
            // earlier ciphertext no longer decrypts.
            byte[] encryptedBytes = this.encryptBytes(this.keySource.getId(), plainText.getBytes(), analyticsTracker);
            if(encryptedBytes != null){
                plainText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            }
        }
		return plainText;
	}

	public String decrypt(String encrypted, KeyedAnalyticsTracker analyticsTracker){
        if(encrypted != null){
            byte[] encryptedBytesFromBase64 = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] decryptedBytes = this.decryptBytes(this.keySource.getId(), encryptedBytesFromBase64, analyticsTracker);
            if(decryptedBytes != null){
                encrypted = new String(decryptedBytes);
            }
        }
		return encrypted;
	}

	private byte[] encryptBytes(byte[] crypto, byte[] plainText, KeyedAnalyticsTracker analyticsTracker){
		byte[] encryptedBytes = null;

		try{
			// An AES key must be 16, 24 or 32 bytes; any other length makes init throw, which
			// falls into the catch and yields null.
			Key key = new SecretKeySpec(crypto, "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, key);
			encryptedBytes = c.doFinal(plainText);
		}catch(GeneralSecurityException e){
			AwLogger.log(Log.ERROR, "crypto-encrypt", e.getMessage());
		}

		return encryptedBytes;
	}

	private byte[] decryptBytes(byte[] crypto, byte[] encrypted, KeyedAnalyticsTracker analyticsTracker){
		Key key = new SecretKeySpec(crypto, "AES");

		byte[] plainBytes = null;
		try{
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, key);
			plainBytes = c.doFinal(encrypted);
		}catch(GeneralSecurityException e){
            AwLogger.log(Log.ERROR, "crypto-decrypt", e.getMessage());
        }

		return plainBytes;
	}

	public static byte[] generateKey(){
		try{
			String algorithm = "AES";
			// 128 bits gives a 16-byte encoded key, which encryptBytes can use directly as an AES
			// key.
			int keyLength = 128;
			KeyGenerator generator = KeyGenerator.getInstance(algorithm);
			SecureRandom random = new SecureRandom();
			generator.init(keyLength, random);
			SecretKey key = generator.generateKey();
			return key.getEncoded();
		}catch(NoSuchAlgorithmException e){
			AwLogger.logException(CLASS_NAME, "There was an issue generating a key using algorithm: " + "AES", e);
		}
		return null;
	}
}
