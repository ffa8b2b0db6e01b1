/*
 * Decrypts DESede (Triple DES) data in CBC mode with PKCS5 padding. The key comes from the string
 * given to the constructor, and every call uses the same fixed initialization vector held in the
 * instance. CBC needs that vector to match the 8-byte DESede block size.
 */
package com.school.zhi.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {
	private String key;

	// 初始化向量
	private final byte[] iv = new String("TT1301!@").getBytes();

	public TripleDesCipher() {

	}

	public TripleDesCipher(String key) {
		this.key = key;
	}

	public byte[] decrypt(byte[] cipherText)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// A key must have been set through the String constructor. Its bytes, in the platform
		// default charset, are the key material: DESedeKeySpec needs at least 24 of them and uses
		// only the first 24, otherwise it throws InvalidKeyException.
		byte[] keyBytes = key.getBytes();
		// 根据密钥材料生成DESede密钥
		DESedeKeySpec desKeySpec = new DESedeKeySpec(keyBytes);

		// 获取密钥工厂
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		// 得到密钥
		SecretKey secretKey = factory.generateSecret(desKeySpec);

		IvParameterSpec mIvParameterSpec = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, mIvParameterSpec);
		// doFinal removes the PKCS5 padding. Input whose length is not a multiple of 8 raises
		// IllegalBlockSizeException, and a wrong key or corrupted data usually raises
		// BadPaddingException.
		return cipher.doFinal(cipherText);
	}

}
