package ru.taltenia.encoder.methods;

import java.security.MessageDigest;

public class BaseMethod {

    /**
     * Derives a key of keySize bits from key bytes of any length: SHA-256 of the bytes, then of
     * each previous block, until there are enough bytes.
     *
     * @param key byte array of keys
     * @param keySize size of the generated key in bits
     * @return the generated key
     * @throws Exception when SHA-256 is missing
     */
    protected static byte[] generateKey(byte[] key, int keySize) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] result = new byte[keySize / 8];
        byte[] block = key;
        // After the first digest, block is 32 bytes long, so each turn fills up to 32 more bytes.
        // 256 bits take one hash, 128 bits the first 16 bytes of it, and 512 bits a second hash of
        // the first.
        for (int filled = 0; filled < result.length; filled += block.length) {
            block = digest.digest(block);
            System.arraycopy(block, 0, result, filled, Math.min(block.length, result.length - filled));
        }
        return result;
    }
}
