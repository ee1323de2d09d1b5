/*
 * Loads a serialized LogMailBoxModel from the app assets, decrypts its five string fields with a
 * shared DES helper and exposes the plain values through getters. The constructor calls
 * loadConfig, so each new instance reads the asset again; getInstance hands out a stored one. When
 * the asset is missing or unreadable, an empty model is used instead, and every getter then
 * returns null rather than throwing.
 */
package com.jalnovik.component.mailconfig;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.ObjectInputStream;

public class SecureMailBox {

	public static final SimpleDesHelper desHelper = new SimpleDesHelper("DES_KEY_PLACEHOLDER");
	private static SecureMailBox instance = null;
	private LogMailBoxModel encryptedConfig;
	private LogMailBoxModel decryptedConfig;
	
	public SecureMailBox(){
		Zygote.class.getName();
		loadConfig();
	}
	
	public static SecureMailBox getInstance(){
		if(instance == null){
			synchronized (SecureMailBox.class) {
				instance = new SecureMailBox();
			}
		}
		return instance;
	}
	
	public void loadConfig(){
		encryptedConfig = readConfigFromAssets(Qzone.getApplication());
		if(encryptedConfig == null){
			encryptedConfig = new LogMailBoxModel();
		}
		// Only the strings go through decryptField; the two arrays are copied across by reference
		// without change.
		decryptedConfig = new LogMailBoxModel(
				decryptField(encryptedConfig.receiverAddress), 
				decryptField(encryptedConfig.senderAddress), 
				decryptField(encryptedConfig.senderDebugAddress), 
				decryptField(encryptedConfig.senderAuther), 
				decryptField(encryptedConfig.senderDebugAuther),encryptedConfig.w,encryptedConfig.i);
	}
	
	public String getReceiverAddress(){
		return decryptedConfig.receiverAddress;
	}
	
	public String getSenderAddress(){
		return decryptedConfig.senderAddress;
	}
	
	public String getSenderDebugAddress(){
		return decryptedConfig.senderDebugAddress;
	}
	
	public String getSenderAuther(){
		return decryptedConfig.senderAuther;
	}
	
	public String getSenderDebugAuther(){
		return decryptedConfig.senderDebugAuther;
	}
	
	public String decryptField(String field) {
        // Null or empty input is returned as is. Any other value is treated as hex ciphertext, and
        // desHelper.decrypt returns null when it cannot decode it.
        return !TextUtils.isEmpty(field) ? desHelper.decrypt(field) : field;
    }
	
	/**
	 * A missing asset, an I/O error or an unknown class is printed and ends in null, and the
	 * stream is closed in finally on every path.
	 */
	public LogMailBoxModel readConfigFromAssets(Context context) {
		AssetManager assetManager = context.getResources().getAssets();
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(assetManager.open("LogMailBox/SecureMailBoxConfig.obj"));
			LogMailBoxModel secureBox = (LogMailBoxModel)ois.readObject();
			return secureBox;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(ois != null){
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
