package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import protocol.CipherAlgorithm;

/**
 * 对称加解密：ECB模式、PKCS5填充；给出IV时用CBC模式
 */
public final class CryptoUtil {

	public static byte[] encrypt(byte[] data, byte[] key, CipherAlgorithm algorithm) {
		return run(Cipher.ENCRYPT_MODE, data, key, algorithm);
	}

	public static byte[] decrypt(byte[] data, byte[] key, CipherAlgorithm algorithm) {
		return run(Cipher.DECRYPT_MODE, data, key, algorithm);
	}

	/**
	 * 生成带IV的解密器
	 */
	public static Cipher createCipher(byte[] key, byte[] iv, CipherAlgorithm algorithm) {
		try {
			// Giving an IV always yields CBC in decrypt mode. The IV must be one block long, 16
			// bytes for AES.
			Cipher cipher = Cipher.getInstance(algorithm.name() + "/CBC/PKCS5Padding");
			// algorithm.name() serves as both the transformation and the key algorithm, so it must
			// be a standard cipher name.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm.name()), new IvParameterSpec(iv));
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] run(int mode, byte[] data, byte[] key, CipherAlgorithm algorithm) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm.name() + "/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, algorithm.name()));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// Every failure, bad padding included, is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
