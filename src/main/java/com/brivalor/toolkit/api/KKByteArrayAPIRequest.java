/*
 * Request subclass that buffers the full response, optionally decrypts it, and hands the raw bytes
 * to a byte-array listener. The listener comes from the first doInBackground argument and is
 * stored before the superclass runs, for parseInputStream to use.
 */
package com.brivalor.toolkit.api;

import android.content.Context;

import com.brivalor.toolkit.internal.api.APIRequest;
import com.brivalor.toolkit.internal.api.KKByteArrayAPIRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class KKByteArrayAPIRequest extends APIRequest {

    KKByteArrayAPIRequestListener requestListener;

    public KKByteArrayAPIRequest(String url, Cipher cipher, long delay, Context context) {
        super(url, cipher, delay, context);
    }

    public KKByteArrayAPIRequest(String url, Cipher cipher, int timeout) {
        super(url, cipher, timeout);
    }

    public KKByteArrayAPIRequest(String url, Cipher cipher) {
        super(url, cipher);
    }

    public KKByteArrayAPIRequest(String url, Cipher cipher, int timeout, long delay, Context context) {
        super(url, cipher, timeout, delay, context);
    }

    @Override
    public Void doInBackground(Object... params) {
        // Throws ClassCastException unless params[0] is a KKByteArrayAPIRequestListener; must be
        // set before super.doInBackground.
        requestListener = (KKByteArrayAPIRequestListener) params[0];
        return super.doInBackground(params);
    }

    @Override
    public void parseInputStream(InputStream inputStream, Cipher cipher) throws IOException, BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Chunks of up to 128 bytes are appended until end of stream, so a 200-byte body arrives
        // as 128 then 72 bytes.
        byte[] payLoadBuffer = new byte[128];
        int payLoadTotalLength;
        while ((payLoadTotalLength = inputStream.read(payLoadBuffer, 0, payLoadBuffer.length)) != -1) {
            outputStream.write(payLoadBuffer, 0, payLoadTotalLength);
        }
        outputStream.flush();
        byte[] data;
        if (cipher == null) {
            // No charset decoding happens here, so binary bodies pass through unchanged; an empty
            // body gives an empty array.
            data = outputStream.toByteArray();
        }
        else {
            // doFinal decrypts the whole buffered body at once; padding or block-size errors throw
            // before the listener is called.
            data = cipher.doFinal(outputStream.toByteArray());
        }
        requestListener.onPreComplete(data);
    }

}
