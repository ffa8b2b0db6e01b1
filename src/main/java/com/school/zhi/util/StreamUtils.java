/*
 * Reads an InputStream fully into bytes and decodes bytes to text, optionally decrypting them
 * first with a TripleDesCipher built from a fixed key string.
 */
package com.school.zhi.util;

import com.school.zhi.crypto.TripleDesCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StreamUtils {

	public final static String bytesToString(byte[] b, String charsetName) {
		return bytesToString(b, charsetName, false);
	}

	public final static String bytesToString(byte[] b, String charsetName,
			boolean bNeedDecrypt) {
		String s = null;
		if (bNeedDecrypt) {
			try {

				TripleDesCipher cipher = new TripleDesCipher(
						"CIPHER_KEY_PLACEHOLDER");
				byte[] decrypted = cipher.decrypt(b);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// A null decryption result leaves the buffer empty, so the method returns an empty
				// string; any exception returns null.
				if (decrypted != null) {
					bos.write(decrypted);
				}

				s = bos.toString(charsetName);
				bos.close();

			} catch (Exception e) {
				s = null;
			}
		} else {
			try {
				// An unsupported charset name leaves s as null.
				s = new String(b, charsetName);
			} catch (UnsupportedEncodingException e) {

			}
		}
		return s;
	}

	/**
	 * Copies the stream in 1024-byte chunks and always closes it. A null stream or a read error
	 * returns null.
	 */
	public final static byte[] readStream(InputStream in) {
		byte[] rtn = null;
		if (in != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int r;
				while ((r = in.read(b)) != -1) {
					bos.write(b, 0, r);
				}
				rtn = bos.toByteArray();
				bos.close();
			} catch (Exception e) {
				// 读取失败时返回 null
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return rtn;
	}

	public final static String readStreamToString(InputStream in) {
		byte[] b = readStream(in);
		return b == null ? null : bytesToString(b, "UTF-8");
	}
}
