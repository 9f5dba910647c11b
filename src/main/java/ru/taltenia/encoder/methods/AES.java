package ru.taltenia.encoder.methods;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.taltenia.encoder.Base64;

public class AES extends BaseMethod {

    public enum Method {
        AES_CBC_ISO10126PADDING("AES/CBC/ISO10126Padding");

        private final String transformation;

        Method(String transformation) {
            this.transformation = transformation;
        }
    }

    public enum Key {
        SIZE_256(256);

        private final int bits;

        Key(int bits) {
            this.bits = bits;
        }

        public int getBits() {
            return bits;
        }
    }

    /**
     * Encrypt method AES
     *
     * @param key byte array of keys
     * @param keySize size of the generated key
     * @param method transformation
     * @param iVector byte array of the initialisation vector, of any length
     * @param message message
     * @return String with encrypted Base64 message
     * @throws Exception during cryptography
     */
    public static String encrypt(byte[] key, int keySize, Method method, byte[] iVector, byte[] message) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, keySize, method, iVector);
        // ISO10126 always adds 1 to 16 pad bytes. The 6 bytes of "secret" become 16 bytes of
        // cipher text, which is 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(message), Base64.DEFAULT);
    }

    /**
     * Decrypt method AES
     *
     * @param key byte array of keys
     * @param keySize size of the generated key
     * @param method transformation
     * @param iVector byte array of the initialisation vector, of any length
     * @param message encrypted Base64 message
     * @return decrypted String message
     * @throws Exception during cryptography
     */
    public static String decrypt(byte[] key, int keySize, Method method, byte[] iVector, byte[] message) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, keySize, method, iVector);
        // The Base64 is undone before decryption, and the plain bytes are read back as UTF-8,
        // matching encrypt's input.
        return new String(cipher.doFinal(Base64.decode(message, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode, byte[] key, int keySize, Method method, byte[] iVector) throws Exception {
        // Key bytes of any length are hashed to keySize/8 bytes; SIZE_256 gives 32.
        SecretKeySpec skeySpec = new SecretKeySpec(generateKey(key, keySize), "AES");
        Cipher cipher = Cipher.getInstance(method.transformation);
        // The IV is always 128 bits, the AES block size, and is derived from the vector bytes the
        // same way, so a vector of any length works.
        cipher.init(mode, skeySpec, new IvParameterSpec(generateKey(iVector, 128)));
        return cipher;
    }
}
