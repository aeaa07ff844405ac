/*
 * Decrypts content in two steps: the key string is RSA-decrypted with the stored private key, its
 * last 16 characters are dropped, and the rest becomes the DES key for the content.
 */
package com.telnovel.game.encrypt;

import com.telnovel.game.util.StringUtils;

/**
 * 加密 Util
 * 
 */
public class PrivateUtil {

	public static final String privateKey = "YOUR_RSA_PRIVATE_KEY";
	public static final String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJz/J1OgkpF3ONcB7kHcWoJzqVMNs/cc\r"
			+ "aao79tPodAGXlN/K2jub2rliZnjIKxSIuAcM4PK4HpznXRPpNGjHplECAwEAAQ==\r";

	/**
	 * 解析加密的内容
	 */
	public static String decryptContent(String contentStr, String keyStr) {
		if (StringUtils.isBlank(contentStr))
			return null;
		if (StringUtils.isBlank(keyStr))
			return null;
		String newsContent = null;
		// Any exception is printed and yields null, as blank input does; a decrypted key shorter
		// than 16 characters also ends here.
		try {
			String tempData = SecurityUtil.rsaDecode(keyStr, privateKey);
			// 去掉末尾 16 位的 MD5
			tempData = tempData.substring(0,
					tempData.length() - 16);
			newsContent = SecurityUtil.desDecode(contentStr, tempData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newsContent;

	}

}
