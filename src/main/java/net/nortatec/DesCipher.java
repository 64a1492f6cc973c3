/*
 * Encrypts and decrypts strings with DES, using a key built from a fixed pass phrase in a static
 * field. Ciphertext travels as lowercase hex. One encrypting and one decrypting Cipher are
 * prepared from the same key. decrypt parses the hex that encrypt produces, and both directions
 * use the platform default charset.
 */
package net.nortatec;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class DesCipher {
    private static String password = "DES_KEY_PLACEHOLDER";
    private Cipher     encryptor = null;
    private Cipher     decryptor = null;

    public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException,NoSuchPaddingException {
        this(password);
    }

    private DesCipher(final String passPhrase) throws InvalidKeyException, NoSuchAlgorithmException,
        NoSuchPaddingException {
        // Create a key
        Key key = makeKey(passPhrase.getBytes());
        // Create the ciphers
        encryptor = Cipher.getInstance("DES");
        encryptor.init(Cipher.ENCRYPT_MODE, key);
        decryptor = Cipher.getInstance("DES");
        decryptor.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * Uses the first eight bytes of the phrase as the raw key. A shorter phrase leaves the
     * remaining positions at their initial value, and a longer one is cut off.
     */
    private static Key makeKey(byte[] keyData) {
        byte[] rawkey = new byte[8];
        for (int i = 0; i < keyData.length && i < rawkey.length; i++) {
            rawkey[i] = keyData[i];
        }
        // Create a DES key
        return new SecretKeySpec(rawkey, "DES");
    }

    /**
     * Reads two characters per output byte, so the input needs an even length of hex digits. An
     * odd length throws on the final pair, and non-hex text makes parseInt throw.
     */
    private static byte[] hexToBytes(final String s) {
        byte[] bytes = s.getBytes();
        int len = bytes.length;
        byte[] bytes_per_hex = new byte[len / 2];
        for (int i = 0; i < len; i = i + 2) {
            String myString = new String(bytes, i, 2);
            int intValue = Integer.parseInt(myString, 16);
            bytes_per_hex[i / 2] = (byte) intValue;
        }
        return bytes_per_hex;
    }

    public final String encrypt(final String str) throws BadPaddingException, IllegalBlockSizeException {
        byte[] bytes = str.getBytes();
        bytes = encryptor.doFinal(bytes);
        int len = bytes.length;
        StringBuffer hex = new StringBuffer(len << 1);
        for (int i = 0; i < len; i++) {
            int j = bytes[i];
            // Adding 0x100 maps a negative byte into 0-255, so -1 becomes 255 ("ff"). Values under
            // 16 get a leading zero so every byte is exactly two digits.
            while (j < 0)
                j += 0x100;
            if (j < 0x010)
                hex.append("0");
            hex.append(Integer.toString(j, 16));
        }
        return hex.toString();
    }

    public final String decrypt(final String str) throws BadPaddingException, IllegalBlockSizeException {
        byte[] buf = hexToBytes(str);
        buf = decryptor.doFinal(buf);
        return new String(buf);
    }

}
