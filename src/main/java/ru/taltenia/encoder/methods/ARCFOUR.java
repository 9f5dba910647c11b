package ru.taltenia.encoder.methods;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import ru.taltenia.encoder.Base64;

public class ARCFOUR extends BaseMethod {
    private static final String ARCFOUR = "ARCFOUR";

    /**
     * Encrypt method ARCFOUR
     *
     * @param key byte array of keys
     * @param keySize size of the generated key
     * @param message message
     * @return String with encrypted Base64 message
     * @throws Exception during cryptography
     */
    public static String encrypt(byte[] key, int keySize, byte[] message) throws Exception {
        // The cipher key comes from generateKey(key, keySize), so decrypt must get the same key
        // and keySize to reverse this.
        byte[] bytes = generateKey(key, keySize);
        SecretKeySpec skeySpec = new SecretKeySpec(bytes, ARCFOUR);
        Cipher cipher = Cipher.getInstance(ARCFOUR);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // The result is Base64 text, and decrypt expects those Base64 bytes rather than raw
        // ciphertext.
        return Base64.encodeToString(cipher.doFinal(message), Base64.DEFAULT);
    }

    /**
     * Decrypt method ARCFOUR
     *
     * @param key byte array of keys
     * @param keySize size of the generated key
     * @param message encrypted Base64 message
     * @return decrypted String message
     * @throws Exception during cryptography
     */
    public static String decrypt(byte[] key, int keySize, byte[] message) throws Exception {
        byte[] bytes = generateKey(key, keySize);
        SecretKeySpec skeySpec = new SecretKeySpec(bytes, ARCFOUR);
        Cipher cipher = Cipher.getInstance(ARCFOUR);
        // RC4 is a stream cipher, so encrypting again reverses it
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] data = cipher.doFinal(Base64.decode(message, Base64.DEFAULT));
        // Bytes are decoded with the platform default charset, so the text round-trips only if the
        // caller encoded it with that charset too.
        return new String(data);
    }
}
