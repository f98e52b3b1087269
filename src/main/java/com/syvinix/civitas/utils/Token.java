/*
 * Produces a device token: a hex string derived from a SHA-512 hash of a device id, with checksums
 * and selected hash bits placed around it. getToken() keeps the first device id and its token in
 * the activity's private preferences and returns the stored token on later calls, logging each
 * case through Mint. createToken() is deterministic, so the same id always produces the same
 * token, and getTokenNotSaved() uses it without touching storage.
 */
package com.syvinix.civitas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

import java.security.MessageDigest;

public class Token {
	
	private static String KEY_TOKEN_ID = "t0";
	private static String KEY_TOKEN = "t1";
			
	/**
	 * Three cases: the stored id equals the given one, so the stored token is returned; no id is
	 * stored, so a new token is created and saved with the id; a different id is stored, so the
	 * old token is kept and an error is logged. With a null Activity nothing is read or saved, so
	 * a new unsaved token is returned.
	 */
	public static String getToken(String uniqueDeviceId,Activity act) {
		String result="";
		String id = getSharedPreference(KEY_TOKEN_ID,act);
		if( uniqueDeviceId.equals(id) ) {
			result = getSharedPreference(KEY_TOKEN,act);			
			Mint.logEvent("getToken (old) uniqueDeviceId["+uniqueDeviceId+"]",MintLogLevel.Info);
		} else {
			if( id==null || id.equals("") ) {
				setSharedPreference(KEY_TOKEN_ID, uniqueDeviceId,act);
				result = createToken(uniqueDeviceId);				
				setSharedPreference(KEY_TOKEN, result,act);
				Mint.logEvent("getToken (new) OldKey["+(id==null?"NULL":id)+"] "+		
						"NewKey["+uniqueDeviceId+"]",MintLogLevel.Info);
			} else {
				result = getSharedPreference(KEY_TOKEN,act);
				Mint.logEvent("getToken (NOT re-generated) newDeviceId["+uniqueDeviceId+
						"] oldDeviceId["+id+"]",MintLogLevel.Error);
				new IllegalArgumentException("Token NOT re-generaded. New:["+uniqueDeviceId+
						"] Old:["+id+
						"] TokenKeeped:["+result+"]");
			}
		}
		return result;
	}		
	
	public static String getTokenNotSaved(String uniqueDeviceId) {
		return createToken(uniqueDeviceId);
	}

	/**
	 * Returns null when SHA-512 is unavailable, after logging the exception.
	 */
	private static MessageDigest messageDigestSHA512(){
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-512");
		} catch (Exception e) {
			Mint.logEvent("Token.messageDigestSHA512 Exception "+e,MintLogLevel.Error);
			md=null;
		}
		return md;
	}	
	private static byte[] byteHashSHA512(String uniqueDeviceId){
		byte[] result;
		
		MessageDigest md = messageDigestSHA512();
		md.update(uniqueDeviceId.getBytes());
		result = md.digest();
		
		return result;
	}
	/**
	 * Lowercase hex with two digits per byte: adding 0x100 forces three digits and substring(1)
	 * drops the first, so 0x0A becomes "10a" and then "0a".
	 */
	private static String bytes2string(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i=0, s=data.length ; i<s ; i++) {
			String h = Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1);
			sb.append(h);
    	}
		return sb.toString();
	}	
	
	/**
	 * XORs every incrbyte-th byte from firstbyte to the end; the mask undoes sign extension of
	 * negative bytes, giving 0 to 255.
	 */
	private static int CRC8(byte[] data, int firstbyte, int incrbyte) {
		int checksum = 0;
		int lengt = data.length;
		for (int i=firstbyte; i<lengt; i+=incrbyte) checksum ^= data[i];		
		return checksum & 0xff;  
	}
	/**
	 * Four XOR lanes over byte positions modulo 4, packed with lane 0 in the low byte; returns 0
	 * unless the length is a multiple of 4, which holds for the 64-byte hash.
	 */
	private static int CRC32(byte[] data) {
		int result = 0;
		if( data.length % 4 == 0 ) {
			int B0 = CRC8(data, 0, 4);
			int B1 = CRC8(data, 1, 4);
			int B2 = CRC8(data, 2, 4);
			int B3 = CRC8(data, 3, 4);		
			result = (B3 << 24) | (B2 << 16) | (B1 << 8) | B0;
		}
		return result;
	}
	
	/**
	 * Takes one bit from each byte, so at most 64 bits from at most 64 bytes, which fits in a
	 * long; the bit index moves by incbit modulo 8, and with incbit -1 the & 7 turns 0 into 7, so
	 * positions run 0, 7, 6, and so on.
	 */
	private static long extractBits(byte[] data, int firstbyte, int incbyte, int firstbit, int incbit) {
		long result;
	
		result = 0;
	    firstbit %= 8;
	    int nbyte = (data.length<64?data.length:64);
	    for(int i=firstbyte; i<nbyte; i+=incbyte) {
	    	result <<= 1;
	    	result |= (data[i] >> firstbit) & 1;
	    	firstbit = (firstbit+incbit) & 7;
	    }
		return result;
	}
	
	public static String createToken(String uniqueDeviceId) {
		String result;

		byte[] hash = byteHashSHA512( uniqueDeviceId );
	
		// Calculate MASK to generate Token
		int crc32	= CRC32(hash)^0xa5a55a5a;
		int crcByte4 = CRC8(hash, 4, 5)^0x99;
		int crcByte3 = CRC8(hash, 3, 3)^0x66;
		int crcByte2 = CRC8(hash, 2, 7)^0x55;
		int crcByte1 = CRC8(hash, 1,11)^0x33;
		
		// The increment is +1 or -1, chosen by testing a bit of crc32 whose position comes from
		// crcByte1.
		int incbit = (((1 << (crcByte1 & 31)) & crc32) != 0 ? 1 : -1);
		int firstbit = (crc32 >> (crcByte3 & 15)) & 7;
		long bits = extractBits(hash, 0, 1, firstbit, incbit);
		
		// 8 header bytes + 64 hash bytes + 8 bit bytes = 80 bytes, so the token is 160 hex
		// characters; the fixed offset 72 below depends on the 64-byte SHA-512 length.
		byte[] tempres = new byte[5+3+hash.length+8];
		// crc32 is written low byte first in positions 0 to 3.
		for(int i=0; i<4; i++) tempres[i] = (byte)((crc32 >> (i*8)) & 255);
		tempres[4] = (byte)crcByte4;
		tempres[5] = (byte)crcByte3;	
		tempres[6] = (byte)crcByte2;
		tempres[7] = (byte)crcByte1;

		for(int i=0, ns=hash.length; i<ns; i++) tempres[i+8] = hash[i];
		
		for(int i=0; i<8; i++) tempres[72+i] = (byte)((bits >> (i*8)) & 255);
		
		result = bytes2string(tempres);
		
		return result;
	}
	
	/**
	 * Uses Activity.getPreferences, so values are scoped to that activity's class; with a null
	 * Activity this returns null and the setter below does nothing.
	 */
	private static String getSharedPreference(String key, Activity act) {
		String result=null;
		if( act != null ) {
		    SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
		    result = pref.getString(key, null);	
		}
		return result;
	}
	
	private static void setSharedPreference(String key, String value, Activity act) {
		if( act != null ) {
		    SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit = pref.edit();
		    edit.putString(key, value);	
		    edit.commit();
		}
	}
	
}
