/*
 * Tests that ARCFOUR and the AES builder decrypt their own output back to the plaintext with the
 * same key. The AES test also checks that a different key does not give the plaintext back.
 */
package ru.taltenia.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import ru.taltenia.encoder.methods.AES;
import ru.taltenia.encoder.methods.ARCFOUR;

public class EncoderTest {

    @Test
    public void arcfourDecryptGivesBackTheMessageWithTheSameKey() throws Exception {
        String encrypted = ARCFOUR.encrypt("key".getBytes(), 128, "a message".getBytes());
        // The Base64-decoded ciphertext must differ from the plaintext, so encrypt must not return
        // a mere encoding of the message.
        assertNotEquals("a message", new String(Base64.decode(encrypted.getBytes(), Base64.DEFAULT)));
        assertEquals("a message", ARCFOUR.decrypt("key".getBytes(), 128, encrypted.getBytes()));
    }

    /**
     * Only the message and key vary, so encryption and decryption share the same method, key size
     * and vector.
     */
    private static Encoder.AESBuilder aes(String message, String key) {
        return Encoder.BuilderAES().message(message).method(AES.Method.AES_CBC_ISO10126PADDING)
                .key(key).keySize(AES.Key.SIZE_256).iVector("vector");
    }

    @Test
    public void aesBuilderDecryptGivesBackTheMessageOnlyWithTheSameKey() {
        String encrypted = aes("mot de passe é", "key").encrypt();
        assertEquals("mot de passe é", aes(encrypted, "key").decrypt());
        // decryptOrNull maps IllegalStateException to null, so a wrong key passes whether decrypt
        // throws or returns other text.
        assertNotEquals("mot de passe é", decryptOrNull(aes(encrypted, "other key")));
    }

    private static String decryptOrNull(Encoder.AESBuilder builder) {
        try {
            return builder.decrypt();
        } catch (IllegalStateException wrongKey) {
            return null;
        }
    }
}
