/*
 * Request subclass that hands the response body to a JSON listener as a stream rather than reading
 * it into memory. The listener arrives as the first doInBackground argument and is stored before
 * the superclass runs, so parseInputStream can reach it. When a cipher is present, the stream is
 * wrapped so bytes are decrypted lazily as the listener reads them.
 */
package com.brivalor.toolkit.api;

import android.content.Context;

import com.brivalor.toolkit.internal.api.APIRequest;
import com.brivalor.toolkit.internal.api.KKAPIJsonRequestListener;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class KKAPIJsonRequest extends APIRequest {

    private KKAPIJsonRequestListener jsonRequestListener;

    public KKAPIJsonRequest(String url, Cipher cipher, long delay, Context context) {
        super(url, cipher, delay, context);
    }

    public KKAPIJsonRequest(String url, Cipher cipher, int timeout) {
        super(url, cipher, timeout);
    }

    public KKAPIJsonRequest(String url, Cipher cipher, int timeout, long delay, Context context) {
        super(url, cipher, timeout, delay, context);
    }

    public KKAPIJsonRequest(String url, Cipher cipher, long delay, String domain, Context context) {
        super(url, cipher, delay, domain, context);
    }

    public KKAPIJsonRequest(String url, Cipher cipher) {
        super(url, cipher);
    }

    @Override
    public Void doInBackground(Object... params) {
        // Must be set before super.doInBackground. A first argument of another type throws
        // ClassCastException, and an empty array throws ArrayIndexOutOfBoundsException.
        jsonRequestListener = (KKAPIJsonRequestListener) params[0];
        return super.doInBackground(params);
    }

    @Override
    public void parseInputStream(InputStream inputStream, Cipher cipher) throws UnsupportedEncodingException {
        // Nothing here consumes the stream; reading it, and so any decryption, is left entirely to
        // the listener.
        if (cipher != null) {
            jsonRequestListener.onStreamPreComplete(new CipherInputStream(inputStream, cipher));
        } else {
            jsonRequestListener.onStreamPreComplete(inputStream);
        }
    }

}
