/*
 * Converts between bytes and standard Base64 text using the A–Z, a–z, 0–9, +, / alphabet with '='
 * padding. The static block fills both lookup tables once, and encode and decode depend on them.
 * decode ignores spaces, tabs, CR and LF, and returns null on bad length, bad characters,
 * misplaced padding or non-zero spare bits. encode always pads its output to a multiple of four
 * characters.
 */
package app.pay;

public final class Base64Codec {
    public static final int BYTE_BITS = 8;
    public static final int QUAD_SIZE = 4;
    public static final int GROUP_BITS = 24;
    public static final int SHORT_BITS = 16;
    public static final int ASCII_LIMIT = 128;
    /**
     * As a byte mask this is 0x80, the sign bit that encode tests before shifting.
     */
    public static final int SIGN_BIT_MASK = -128;
    public static final int ENCODE_SIZE = 64;

    public static char PAD_CHAR = '=';
    /**
     * Indexed by char code below 128; -1 marks a char outside the alphabet, '=' included.
     */
    public static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    public static char[] ENCODE_TABLE = new char[ENCODE_SIZE];

    static {
        int index;
        char alphabetChar;

        // Everything starts invalid, and the loops below then set the 64 alphabet chars to their
        // 6-bit values.
        for (index = 0; index < ASCII_LIMIT; ++index) {
            DECODE_TABLE[index] = -1;
        }

        for (alphabetChar = 'Z'; alphabetChar >= 'A'; --alphabetChar) {
            DECODE_TABLE[alphabetChar] = (byte) (alphabetChar - 'A');
        }

        for (alphabetChar = 'z'; alphabetChar >= 'a'; --alphabetChar) {
            DECODE_TABLE[alphabetChar] = (byte) (alphabetChar - 'a' + 26);
        }

        for (alphabetChar = '9'; alphabetChar >= '0'; --alphabetChar) {
            DECODE_TABLE[alphabetChar] = (byte) (alphabetChar - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (index = 0; index <= 25; ++index) {
            ENCODE_TABLE[index] = (char) ('A' + index);
        }

        index = 0;
        for (int tableIndex = 26; tableIndex <= 51; ++tableIndex, ++index) {
            ENCODE_TABLE[tableIndex] = (char) ('a' + index);
        }

        index = 0;
        for (int tableIndex = 52; tableIndex <= 61; ++tableIndex, ++index) {
            ENCODE_TABLE[tableIndex] = (char) ('0' + index);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Returns null for null input, for a stripped length that is not a multiple of 4, or for any
     * rule broken in the last quantum. Whitespace-only input gives an empty array.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        char[] chars = encoded.toCharArray();
        // Whitespace is squeezed out of the char copy, and only the first effectiveLength chars
        // are read after this.
        int effectiveLength = removeWhitespace(chars);

        if (effectiveLength % QUAD_SIZE != 0) {
            return null;
        }

        int quantumCount = effectiveLength / QUAD_SIZE;
        if (quantumCount == 0) {
            return new byte[0];
        }

        byte[] decoded = new byte[quantumCount * 3];
        int dataIndex = 0;
        int charIndex = 0;

        int quantumIndex;
        // Every quantum but the last must hold four alphabet chars, so padding anywhere before the
        // end returns null.
        for (quantumIndex = 0; quantumIndex < quantumCount - 1; ++quantumIndex) {
            char char1 = chars[dataIndex++];
            char char2 = chars[dataIndex++];
            char char3 = chars[dataIndex++];
            char char4 = chars[dataIndex++];

            if (!(isValidBase64Char(char1) && isValidBase64Char(char2) &&
                    isValidBase64Char(char3) && isValidBase64Char(char4))) {
                return null;
            }

            byte value1 = DECODE_TABLE[char1];
            byte value2 = DECODE_TABLE[char2];
            byte value3 = DECODE_TABLE[char3];
            byte value4 = DECODE_TABLE[char4];

            // Four 6-bit values pack into three bytes; for example T,W,F,u = 19,22,5,46 give 0x4D,
            // 0x61, 0x6E.
            decoded[charIndex++] = (byte) (value1 << 2 | value2 >> 4);
            decoded[charIndex++] = (byte) ((value2 & 0xf) << 4 | value3 >> 2 & 0xf);
            decoded[charIndex++] = (byte) (value3 << 6 | value4);
        }

        char lastChar1 = chars[dataIndex++];
        char lastChar2 = chars[dataIndex++];

        if (!(isValidBase64Char(lastChar1) && isValidBase64Char(lastChar2))) {
            return null;
        }

        byte lastValue1 = DECODE_TABLE[lastChar1];
        byte lastValue2 = DECODE_TABLE[lastChar2];
        char lastChar3 = chars[dataIndex++];
        char lastChar4 = chars[dataIndex++];

        // The last quantum may end in "==" (one byte) or "=" (two bytes); a pad in third place
        // followed by a non-pad returns null.
        if (!isValidBase64Char(lastChar3) || !isValidBase64Char(lastChar4)) {
            if (isPadChar(lastChar3) && isPadChar(lastChar4)) {
                // With two pads only 8 bits are meaningful, so the low 4 bits of the second value
                // must be zero: "TQ==" gives 19<<2 | 16>>4 = 77, and 16&0xf = 0 passes.
                if ((lastValue2 & 0xf) != 0) {
                    return null;
                } else {
                    // Shrinks the output to the full quanta plus one byte; at this point charIndex
                    // equals quantumIndex * 3.
                    byte[] padded = new byte[quantumIndex * 3 + 1];
                    System.arraycopy(decoded, 0, padded, 0, quantumIndex * 3);
                    padded[charIndex] = (byte) (lastValue1 << 2 | lastValue2 >> 4);
                    return padded;
                }
            } else if (!isPadChar(lastChar3) && isPadChar(lastChar4)) {
                byte lastValue3 = DECODE_TABLE[lastChar3];
                // With one pad 16 bits are meaningful, so the low 2 bits of the third value must
                // be zero.
                if ((lastValue3 & 3) != 0) {
                    return null;
                } else {
                    byte[] padded = new byte[quantumIndex * 3 + 2];
                    System.arraycopy(decoded, 0, padded, 0, quantumIndex * 3);
                    padded[charIndex] = (byte) (lastValue1 << 2 | lastValue2 >> 4);
                    padded[charIndex + 1] = (byte) (lastValue3 >> 2 & 0xf | (lastValue2 & 0xf) << 4);
                    return padded;
                }
            } else {
                return null;
            }
        } else {
            byte lastValue3 = DECODE_TABLE[lastChar3];
            byte lastValue4 = DECODE_TABLE[lastChar4];
            decoded[charIndex++] = (byte) (lastValue1 << 2 | lastValue2 >> 4);
            decoded[charIndex++] = (byte) ((lastValue2 & 0xf) << 4 | lastValue3 >> 2 & 0xf);
            decoded[charIndex++] = (byte) (lastValue4 | lastValue3 << 6);
            return decoded;
        }
    }

    /**
     * Compacts in place and returns the new length; chars past it keep stale data.
     */
    public static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }

        int length = chars.length;
        int writeIndex = 0;
        int readIndex = 0;
        while (readIndex < length) {
            if (!isWhitespace(chars[readIndex])) {
                chars[writeIndex++] = chars[readIndex];
            }
            readIndex++;
        }

        return writeIndex;
    }

    public static boolean isValidBase64Char(char c) {
        // The range check comes first so that chars of 128 and above never index the table.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

    public static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * Null gives null and an empty array gives an empty string; otherwise each group of three
     * bytes becomes four chars.
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }

        int bitLength = data.length * BYTE_BITS;
        if (bitLength == 0) {
            return "";
        }

        int remainingBits = bitLength % GROUP_BITS;
        int fullGroups = bitLength / GROUP_BITS;
        // Any partial group takes a full four chars; 5 bytes is 40 bits, so one full group plus 16
        // spare bits gives 8 chars with one pad.
        int resultLength = remainingBits != 0 ? (fullGroups + 1) * QUAD_SIZE : fullGroups * QUAD_SIZE;
        char[] encoded = new char[resultLength];
        int dataIndex = 0;
        int charIndex = 0;

        int groupIndex;
        for (groupIndex = 0; groupIndex < fullGroups; ++groupIndex) {
            byte byte1 = data[dataIndex++];
            byte byte2 = data[dataIndex++];
            byte byte3 = data[dataIndex++];

            byte temp1 = (byte) (byte2 & 0xf);
            byte temp2 = (byte) (byte1 & 3);
            // A right shift of a negative byte copies the sign bit in; XOR with 0xc0 clears those
            // two high bits, so 0xFF gives 63, the same as an unsigned shift.
            byte b0 = (byte) ((byte1 & SIGN_BIT_MASK) == 0 ? byte1 >> 2 : (byte1 >> 2) ^ 0xc0);
            byte b1 = (byte) ((byte2 & SIGN_BIT_MASK) == 0 ? byte2 >> 4 : (byte2 >> 4) ^ 0xf0);
            byte b2 = (byte) ((byte3 & SIGN_BIT_MASK) == 0 ? byte3 >> 6 : (byte3 >> 6) ^ 0xfc);

            // For bytes 0x4D, 0x61, 0x6E the indexes are 19, 1<<4|6 = 22, 1<<2|1 = 5 and 46, which
            // gives "TWFu".
            encoded[charIndex++] = ENCODE_TABLE[b0];
            encoded[charIndex++] = ENCODE_TABLE[temp2 << 4 | b1];
            encoded[charIndex++] = ENCODE_TABLE[temp1 << 2 | b2];
            encoded[charIndex++] = ENCODE_TABLE[byte3 & 0x3f];
        }

        // One leftover byte gives two chars and two pads; its low 2 bits become the top of the
        // second 6-bit index.
        if (remainingBits == BYTE_BITS) {
            byte byte1 = data[dataIndex];
            byte temp = (byte) (byte1 & 3);
            byte b0 = (byte) ((byte1 & SIGN_BIT_MASK) == 0 ? byte1 >> 2 : (byte1 >> 2) ^ 0xc0);
            encoded[charIndex++] = ENCODE_TABLE[b0];
            encoded[charIndex++] = ENCODE_TABLE[temp << 4];
            encoded[charIndex++] = PAD_CHAR;
            encoded[charIndex++] = PAD_CHAR;
        } else if (remainingBits == SHORT_BITS) {
            byte byte1 = data[dataIndex++];
            byte byte2 = data[dataIndex];
            byte temp1 = (byte) (byte2 & 0xf);
            byte temp2 = (byte) (byte1 & 3);
            byte b0 = (byte) ((byte1 & SIGN_BIT_MASK) == 0 ? byte1 >> 2 : (byte1 >> 2) ^ 0xc0);
            byte b1 = (byte) ((byte2 & SIGN_BIT_MASK) == 0 ? byte2 >> 4 : (byte2 >> 4) ^ 0xf0);
            encoded[charIndex++] = ENCODE_TABLE[b0];
            encoded[charIndex++] = ENCODE_TABLE[b1 | temp2 << 4];
            encoded[charIndex++] = ENCODE_TABLE[temp1 << 2];
            encoded[charIndex++] = PAD_CHAR;
        }

        return new String(encoded);
    }
}
