/*
 * Offers a fluent builder for AES. BuilderAES returns a fresh AESBuilder, whose setters store each
 * value and return the builder for chaining. encrypt and decrypt turn the key, vector and message
 * into UTF-8 bytes and hand them to AES with the key size in bits. All five values must be set
 * first, because any exception, including one from an unset field, comes back as
 * IllegalStateException.
 */
package ru.taltenia.encoder;

import ru.taltenia.encoder.methods.AES;

public class Encoder {

    public static AESBuilder BuilderAES() {
        return new AESBuilder();
    }

    /**
     * Collects the message, method, key, key size and vector, then encrypts (Base64 text) or
     * decrypts (plain text) with AES.
     */
    public static class AESBuilder {
        private String message;
        private AES.Method method;
        private String key;
        private AES.Key keySize;
        private String iVector;

        public AESBuilder message(String message) {
            this.message = message;
            return this;
        }

        public AESBuilder method(AES.Method method) {
            this.method = method;
            return this;
        }

        public AESBuilder key(String key) {
            this.key = key;
            return this;
        }

        public AESBuilder keySize(AES.Key keySize) {
            this.keySize = keySize;
            return this;
        }

        public AESBuilder iVector(String iVector) {
            this.iVector = iVector;
            return this;
        }

        public String encrypt() {
            try {
                // For encrypt, message is the plain text and the result is Base64 text.
                return AES.encrypt(key.getBytes("UTF-8"), keySize.getBits(), method, iVector.getBytes("UTF-8"), message.getBytes("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public String decrypt() {
            try {
                // For decrypt, message must be the Base64 text that encrypt produced with the same
                // key, size, method and vector.
                return AES.decrypt(key.getBytes("UTF-8"), keySize.getBits(), method, iVector.getBytes("UTF-8"), message.getBytes("UTF-8"));
            } catch (Exception e) {
                // Checked crypto and encoding exceptions, and any runtime one, are all rethrown
                // unchecked, with the cause kept.
                throw new IllegalStateException(e);
            }
        }
    }
}
