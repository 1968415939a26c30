/*
 * Declares an annotation holding one required string value, and nests a private static helper that
 * maps a string to another by changing each character according to its position modulo four.
 */
package org.intellij.lang.annotations;

public @interface Subst {
    // Holder class: annotation types cannot declare methods with bodies.
    final class StringDecoder {
        private StringDecoder() {
        }

        // Reverses a per-position XOR/complement transform over the characters.
        private static String decryptString(String encrypted) {
            final StringBuilder builder = new StringBuilder();
            final char[] chars = encrypted.toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                // Positions cycle through four cases; for example, index 5 gives 5 % 4 = 1, so the
                // second constant applies.
                switch (i % 4) {
                    case 0: {
                        // The cast to char keeps only the low 16 bits of the int XOR result, so
                        // any higher bits of the constant have no effect.
                        builder.append((char) (chars[i] ^ 0x000487bd));
                        break;
                    }
                    case 1: {
                        builder.append((char) (chars[i] ^ 0x588ef023));
                        break;
                    }
                    case 2: {
                        builder.append((char) (chars[i] ^ 0xedcc505e));
                        break;
                    }
                    default: {
                        // Complement flips all 16 bits, and applying it twice restores the
                        // character, just as a repeated XOR with the same constant does.
                        builder.append((char) (~chars[i]));
                        break;
                    }
                }
            }
            // Empty input skips the loop and yields an empty string.
            return builder.toString();
        }
    }

    /**
     * With no default given, every use of the annotation must supply a string.
     */
    String value();
}
