/*
 * Static helpers that hash byte arrays, strings and file contents with java.security.MessageDigest
 * and turn digests into hex text. The algorithm name is fetched from StringDecoder.decode on every
 * call rather than stored. Byte-array hashing all goes through digestWithAlgorithm, and file
 * hashing streams through a DigestInputStream. Every hex form passes through toHex, so a null or
 * empty digest becomes an empty string instead of an exception.
 */
package app.util;

import app.codec.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils
{
    /**
     * Lookup table indexed by a nibble value 0..15; because the letters are uppercase, toHex
     * output is uppercase.
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String toHex(byte[] bytes)
    {
        if (bytes == null)
        {
            return "";
        }
        else
        {
            int length = bytes.length;
            if (length <= 0)
            {
                return "";
            }
            else
            {
                // Two hex characters per byte, so a 3-byte input needs a 6-char array; pos
                // advances by two per iteration to fill it.
                char[] chars = new char[length << 1];
                int pos = 0;

                for (int index = 0; index < length; ++index)
                {
                    // The & 15 drops the sign bits that >> spreads on negative bytes: byte 0xAF is
                    // -81, -81 >> 4 is -6, -6 & 15 is 10, giving 'A'; the low nibble 0xF then
                    // gives 'F'.
                    chars[pos++] = HEX_DIGITS[bytes[index] >> 4 & 15];
                    chars[pos++] = HEX_DIGITS[bytes[index] & 15];
                }

                return new String(chars);
            }
        }
    }

    public static byte[] hash(byte[] bytes)
    {
        // Returns null for null or empty input, which the hex helpers then turn into an empty
        // string through toHex.
        return digestWithAlgorithm(bytes, StringDecoder.decode(""));
    }

    public static byte[] fileDigest(File file)
    {
        if (file == null)
        {
            return null;
        }
        else
        {
            FileInputStream stream = null;

            byte[] result;
            try
            {
                stream = new FileInputStream(file);
                // The digest is looked up after the file is opened; an unknown algorithm lands in
                // the catch and returns null, and the finally block still closes the stream.
                MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
                DigestInputStream digestStream = new DigestInputStream(stream, digest);

                byte[] buffer;
                // The buffer contents are never used; reading only drives the DigestInputStream,
                // which updates the digest with every chunk of up to 256 KiB until read returns -1
                // at end of file.
                for (buffer = new byte[262144]; digestStream.read(buffer) > 0; ) ;

                result = digestStream.getMessageDigest().digest();
            }
            catch (NoSuchAlgorithmException | IOException e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                // Runs on success and failure alike so the file handle is released; an error while
                // closing is only printed and does not change the returned digest.
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }

            return result;
        }
    }

    public static byte[] pathDigest(String path)
    {
        // Null, empty and whitespace-only paths become a null File, which fileDigest answers with
        // null.
        return fileDigest(isBlank(path) ? null : new File(path));
    }

    public static String hexFileDigest(File file)
    {
        return toHex(fileDigest(file));
    }

    public static String hexPathDigest(String path)
    {
        return hexFileDigest(isBlank(path) ? null : new File(path));
    }

    public static String hexStringDigest(String text)
    {
        // Unlike the other hex helpers this one lower-cases its result and returns "" for null or
        // empty text; getBytes uses the platform default charset, so non-ASCII text can hash
        // differently across devices.
        return text != null && text.length() != 0 ? hexDigest(text.getBytes()).toLowerCase() : "";
    }

    public static String hexDigest(byte[] bytes)
    {
        return toHex(hash(bytes));
    }

    public static String concatDigest(String first, String second)
    {
        // A null side is treated as absent, not as the text "null", so ("ab", null) hashes just
        // "ab". Two non-null strings are joined before encoding, so ("a","bc") and ("ab","c") give
        // the same digest. An empty result to hash yields "".
        if (first == null && second == null)
        {
            return "";
        }
        else if (second == null)
        {
            return toHex(hash(first.getBytes()));
        }
        else
        {
            return first == null ? toHex(hash(second.getBytes())) : toHex(hash((first + second).getBytes()));
        }
    }

    public static String concatBytesDigest(byte[] first, byte[] second)
    {
        if (first == null && second == null)
        {
            return "";
        }
        else if (second == null)
        {
            return toHex(hash(first));
        }
        else if (first == null)
        {
            return toHex(hash(second));
        }
        else
        {
            // First is copied, then second right after it, so the digest covers their plain
            // concatenation with no separator or length prefix.
            byte[] combined = new byte[first.length + second.length];
            System.arraycopy(first, 0, combined, 0, first.length);
            System.arraycopy(second, 0, combined, first.length, second.length);
            return toHex(hash(combined));
        }
    }

    public static byte[] digestWithAlgorithm(byte[] bytes, String algorithm) {
        // Null or empty input returns null before the algorithm is even looked up.
        if (bytes == null || bytes.length <= 0) return null;
        byte[] result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(bytes);
            result = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null, empty and whitespace-only text all count as blank; the loop returns false at the first
     * non-whitespace character.
     */
    public static boolean isBlank(String text) {
        if (text != null) {
            for (int index = 0, len = text.length(); index < len; ++index) {
                if (!Character.isWhitespace(text.charAt(index))) {
                    return false;
                }
            }
        }
        return true;
    }
}
