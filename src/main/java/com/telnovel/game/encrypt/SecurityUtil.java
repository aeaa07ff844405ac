/*
 * Static helpers for request text: each encode call turns the text into UTF-8 bytes, runs one
 * Cipher pass and Base64-encodes the result, and each decode call does those steps in reverse.
 * Every call builds its own Cipher and key, so calls share no state, and any failure is thrown to
 * the caller.
 */
package com.telnovel.game.encrypt;

import android.util.Base64;

import com.telnovel.game.util.MD5;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求头及内容的加解密：DES（ECB/PKCS5，密钥取前8字节）、RSA（PKCS1，Base64编码的X.509公钥/PKCS#8私钥）、MD5。
 * 密文均为Base64文本（每76个字符换行）。
 */
public class SecurityUtil {

	private static final String CHARSET = "UTF-8";
	private static final String DES = "DES/ECB/PKCS5Padding";
	private static final String RSA = "RSA/ECB/PKCS1Padding";

	public static String encryptMD5(String data) throws Exception {
		return MD5.toMd5(data);
	}

	public static String desEncode(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
		return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)), Base64.DEFAULT);
	}

	public static String desDecode(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.DECRYPT_MODE, desKey(key));
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), CHARSET);
	}

	/**
	 * With PKCS1 padding the UTF-8 text may be at most the modulus size minus 11 bytes, for
	 * example 245 bytes with a 2048-bit key; longer text makes doFinal throw.
	 */
	public static String rsaEncode(String data, String publicKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance(RSA);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)), Base64.DEFAULT);
	}

	public static String rsaDecode(String data, String privateKey) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance(RSA);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), CHARSET);
	}

	private static Key desKey(String key) throws Exception {
		// DESKeySpec reads only the first 8 bytes of the UTF-8 key, so keys sharing those bytes
		// act alike; a key shorter than 8 bytes throws InvalidKeyException.
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(CHARSET)));
	}
}
