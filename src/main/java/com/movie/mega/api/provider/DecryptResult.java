/*
 * Decrypts a base64 payload laid out as a 16-byte IV followed by AES/CBC/PKCS5 ciphertext, using
 * the key string's own UTF-8 bytes as the AES key. decrypt catches every failure and returns it as
 * a result holding the error message instead of throwing. A success holds the IV as uppercase hex
 * and the plaintext.
 */
package com.movie.mega.api.provider;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptResult {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** Hex, 32 chars (16 bytes) */
    protected String ivHex;
    protected String plainText;

    protected String errorMessage;

    private DecryptResult(){

    }

    private DecryptResult(String ivHex, String plainText, String errorMessage) {
        this.ivHex = ivHex;
        this.plainText = plainText;
        this.errorMessage = errorMessage;
    }

    public static String toHex(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // Masking turns a signed byte into 0..255 so both table lookups stay in range, e.g.
            // byte -1 becomes 255 and gives "FF".
            int b = bytes[i] & 0xFF;
            chars[2 * i] = HEX_DIGITS[b >>> 4];
            chars[2 * i + 1] = HEX_DIGITS[b & 0xF];
        }
        return new String(chars);
    }

    /**
     * @param base64Key         any length, only 16/24/32 accepted
     * @param base64Ciphertext  包含 iv
     */
    public static DecryptResult decrypt(String base64Key, String base64Ciphertext) {
        try {
            if (isValidKeyLength(base64Key) == false) {
                throw new Exception("");
            }

            byte[] ciphertextWithIV = Base64.decode(base64Ciphertext, Base64.DEFAULT);

            IvParameterSpec iv = new IvParameterSpec(ciphertextWithIV, 0, 16);
            SecretKeySpec key = new SecretKeySpec(base64Key.getBytes("UTF-8"), "AES");

            Cipher ciper = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ciper.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] plainText = ciper.doFinal(ciphertextWithIV, 16, ciphertextWithIV.length - 16);

            // The plaintext bytes are turned into text with the platform default charset.
            return new DecryptResult(toHex(iv.getIV()), new String(plainText), null);
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the plaintext is null, so toString also returns null.
            return new DecryptResult(null, null, e.getMessage());
        }
    }

    /** 只能是16/24/32 */
    public static boolean isValidKeyLength(String base64Key) {
        int keyLength = base64Key.length();
        return keyLength == 16 || keyLength == 24 || keyLength == 32;
    }

    public String getPlainText() {
        return plainText;
    }

    @Override
    public String toString() {
        return getPlainText();
    }

}
