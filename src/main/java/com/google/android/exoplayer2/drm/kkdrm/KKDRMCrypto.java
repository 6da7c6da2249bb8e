/*
 * Wraps one native KKDRM instance as the ExoMediaCrypto of a session, and each instance method
 * passes its arguments straight to that instance and returns the library's integer result
 * unchanged. initLibrary loads the native library and then initializes it with a URL and a file
 * path. The session calls initLibrary before it creates an instance, and calls releaseDrm when it
 * is torn down.
 */
package com.google.android.exoplayer2.drm.kkdrm;

import android.media.MediaCodec;

import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.brivalor.video.player.drm.KKDRM;

import java.nio.ByteBuffer;
import java.util.UUID;

public class KKDRMCrypto implements ExoMediaCrypto {

  public KKDRM kkdrm;

  public KKDRMCrypto(UUID uuid, byte[] initData) {
    kkdrm = new KKDRM();
  }

  public static void initLibrary(String url, String filePath) {
    KKDRM.initNativeLib();
    KKDRM.initialize(url, filePath);
  }

  public void releaseDrm() {
    kkdrm.release();
  }

  public int processDRMInfo(byte[] initData) {
    return kkdrm.processDRMInfo(initData);
  }

  public KKDRM.LicenseRequest getLicenseRequest(byte[] requestData) {
    return kkdrm.getLicenseRequest(requestData);
  }

  public int processLicenseResponse(byte[] keyResponse) {
    return kkdrm.processLicenseResponse(keyResponse);
  }

  public int decryptSample(
    ByteBuffer data, int offset, int size, MediaCodec.CryptoInfo cryptoInfo) {
    return kkdrm.decryptSample(data, offset, size, cryptoInfo);
  }

}
