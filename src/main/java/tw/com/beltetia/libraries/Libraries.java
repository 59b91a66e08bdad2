/*
 * Computes hex digests of UTF-8 text. SHA1 passes checked exceptions through, while MD5Hash wraps
 * them in RuntimeException.
 */
package tw.com.beltetia.libraries;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Libraries {
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return hash("SHA-1", text);
	}

	public static String MD5Hash(String text) {
		try {
			return hash("MD5", text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String hash(String algorithm, String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
		// The width pads with the leading zeros that BigInteger drops, so 20 SHA-1 bytes always
		// give exactly 40 lowercase hex digits.
		return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
	}
}
