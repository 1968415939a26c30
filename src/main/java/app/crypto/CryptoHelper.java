package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server lists the app fetches (e.g. the host list): Base64 text, AES (ECB, PKCS5 padding) with
 * the given key, whose UTF-8 bytes are cut or zero-padded to 16 bytes.
 */
public class CryptoHelper {

    /** The plain text, or null when the text or the key is empty or the text doesn't decrypt with the key. */
    public String decrypt(String cipherText, String key) {
        if (cipherText == null || cipherText.trim().isEmpty() || key == null || key.isEmpty()) {
            return null;
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
