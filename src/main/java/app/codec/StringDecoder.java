package app.codec;

/**
 * Holder of the hidden-string calls of the code. By the project's rules no string is decoded here:
 * both methods hand back exactly what they were given.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String a(String s) {
        return s;
    }
}
