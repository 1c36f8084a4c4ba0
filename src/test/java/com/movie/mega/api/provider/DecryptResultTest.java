/*
 * Builds a message with the JDK's AES/CBC/PKCS5Padding cipher, base64 of a 16-byte IV followed by
 * the ciphertext, and checks that DecryptResult.decrypt recovers the text only with the key it was
 * made with.
 */
package com.movie.mega.api.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DecryptResultTest {

    /** base64(IV + AES/CBC body) opens with its key only; a key of wrong length or a wrong key gives no plain text. */
    @Test
    public void onlyTheRightKeyGivesPlainText() throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The 16-character key gives 16 UTF-8 bytes, an AES-128 key.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("MegaCatalogKey16".getBytes("UTF-8"), "AES"), new IvParameterSpec(new byte[16]));
        // copyOf grows the 16-byte IV array to 16 + body.length, and arraycopy writes the
        // ciphertext after the IV.
        byte[] body = c.doFinal("{\"success\":1}".getBytes("UTF-8")), data = Arrays.copyOf(new byte[16], 16 + body.length);
        System.arraycopy(body, 0, data, 16, body.length);
        // Base64.DEFAULT may insert line breaks, and decrypt still reads the text.
        String text = Base64.encodeToString(data, Base64.DEFAULT);
        assertEquals("{\"success\":1}", DecryptResult.decrypt("MegaCatalogKey16", text).getPlainText());
        // A 14-byte key has no AES key length, so no plain text comes back.
        assertNull(DecryptResult.decrypt("MegaCatalogKey", text).getPlainText());
        // A 16-byte key of the right length but the wrong value also gives null.
        assertNull(DecryptResult.decrypt("MegaFilmLinkKey1", text).getPlainText());
    }
}
