/*
 * Request subclass that reads the whole response into memory, optionally decrypts it in one step,
 * and delivers it to a listener as a String. As in the other request classes, the listener is
 * taken from the first doInBackground argument and kept in a field for parseInputStream.
 */
package com.brivalor.toolkit.api;

import android.content.Context;

import com.brivalor.toolkit.internal.api.APIRequest;
import com.brivalor.toolkit.internal.api.KKAPIRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class KKAPIRequest extends APIRequest {

    KKAPIRequestListener requestListener;

    public KKAPIRequest(String url, Cipher cipher, long delay, Context context) {
        super(url, cipher, delay, context);
    }

    public KKAPIRequest(String url, Cipher cipher, int timeout) {
        super(url, cipher, timeout);
    }

    public KKAPIRequest(String url, Cipher cipher) {
        super(url, cipher);
    }

    public KKAPIRequest(String url, Cipher cipher, int timeout, long delay, Context context) {
        super(url, cipher, timeout, delay, context);
    }

    public KKAPIRequest(String url, Cipher cipher, long delay, String domain, Context context) {
        super(url, cipher, delay, domain, context);
    }

    @Override
    public Void doInBackground(Object... params) {
        // Throws ClassCastException unless the first argument is a KKAPIRequestListener.
        requestListener = (KKAPIRequestListener) params[0];
        return super.doInBackground(params);
    }

    @Override
    public void parseInputStream(InputStream inputStream, Cipher cipher) throws IOException, BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads in 128-byte chunks until read returns -1; a 300-byte body takes three reads of
        // 128, 128 and 44 bytes.
        byte[] payLoadBuffer = new byte[128];
        int payLoadTotalLength;
        while ((payLoadTotalLength = inputStream.read(payLoadBuffer, 0, payLoadBuffer.length)) != -1) {
            outputStream.write(payLoadBuffer, 0, payLoadTotalLength);
        }
        outputStream.flush();
        String data;
        if (cipher == null) {
            // Without a cipher, bytes are decoded with the platform default charset; an empty body
            // yields an empty string.
            data = outputStream.toString();
        }
        else {
            // doFinal needs the full ciphertext, which is why the body is buffered first. Padding
            // or block-size errors throw here, so the listener is never called.
            data = new String(cipher.doFinal(outputStream.toByteArray()));
        }
        requestListener.onPreComplete(data);
    }

}
