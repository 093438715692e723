/*
 * Derives one AES-128 key per instance from the SHA-256 of the package name and uses it for both
 * directions, so text encrypted by one instance can be read by another in the same app. encrypt
 * puts a fresh random IV in front of the cipher text and Base64-encodes the whole result, and
 * decrypt splits that same layout apart again.
 */
package hbr.eshop.kobe.helper;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values kept in preferences (the login token) with AES, keyed from the app's package name;
 * the random IV is stored in front of the cipher text. Both methods return null on failure.
 */
public class EncryptUtil {
    private SecretKeySpec key;

    public EncryptUtil(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            // Only the first 16 of the 32 digest bytes are used, which gives a 128-bit key.
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is the IV, then the cipher text; for "abc" that is 16 + 16 bytes, or 44
            // Base64 characters.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Input shorter than 16 bytes, or input with broken padding, throws here and ends in
            // null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
