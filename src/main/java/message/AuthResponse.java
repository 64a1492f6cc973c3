/*
 * Parses an auth reply from JSON and turns its "ru" value into AES key bytes. initCipher builds a
 * 16-byte IV from a sequence number and a packet type, then installs the resulting cipher through
 * ByteUtil.setCipher. initCipher must run only on an object built by the JSON constructor, since
 * it decodes redirectUrl.
 */
package message;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CryptoUtil;
import protocol.CipherAlgorithm;
import protocol.PacketType;
import util.ByteUtil;

public final class AuthResponse {

	private byte resultCode;

	// base64-encoded key material
	private String redirectUrl;

	public AuthResponse() {
		super();
	}

	/**
	 * "au" and "aut" are read only so that a reply lacking either key throws JSONException.
	 */
	public AuthResponse(JSONObject json) throws JSONException {
		resultCode = (byte) json.getInt("rc");
		redirectUrl = json.getString("ru");
		// remaining fields are required but not kept
		json.getString("au");
		json.getInt("aut");
	}

	public final byte getResultCode() {
		return resultCode;
	}

	public final AuthResponse initCipher(int sequence, PacketType type) {
		byte[] key = Base64.decode(redirectUrl.getBytes(com.bmob.b.d_2.a),
				Base64.DEFAULT);

		byte[] iv = new byte[16];

		// Only the first two bytes of the converted sequence go into the IV.
		byte[] sequenceBytes = ByteUtil.toBytes(sequence);
		iv[0] = sequenceBytes[0];
		iv[1] = sequenceBytes[1];
		// packet type
		iv[2] = (byte) type.getValue();

		// Bytes 3 to 11 hold 1 to 9 (i=3 gives 1, i=11 gives 9), and bytes 12 to 15 hold 0 to 3,
		// so only the first three IV bytes vary between calls.
		for (int i = 3; i < 12; i++) {
			iv[i] = (byte) (i - 2);
		}
		for (int i = 12; i < 16; i++) {
			iv[i] = (byte) (i - 12);
		}

		ByteUtil.setCipher(CryptoUtil.createCipher(key, iv,
				CipherAlgorithm.AES));
		// Returns this so the call can be chained onto construction.
		return this;
	}
}
