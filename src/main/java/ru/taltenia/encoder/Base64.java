package ru.taltenia.encoder;

/**
 * Base64 text for the encrypted bytes, on java.util.Base64; line breaks are ignored when decoding.
 */
public class Base64 {
    public static final int DEFAULT = 0;

    /**
     * The flags are ignored; the output has no line breaks.
     */
    public static String encodeToString(byte[] input, int flags) {
        return java.util.Base64.getEncoder().encodeToString(input);
    }

    /**
     * The flags are ignored; the MIME decoder skips line breaks and any other characters outside
     * the Base64 alphabet.
     */
    public static byte[] decode(byte[] input, int flags) {
        return java.util.Base64.getMimeDecoder().decode(input);
    }
}
