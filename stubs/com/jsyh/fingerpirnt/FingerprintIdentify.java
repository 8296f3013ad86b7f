/**
 * Stand-in for the fingerprint library (not served by any registry), on FingerprintManager: enabled when
 * the hardware is present and a fingerprint is enrolled; an identification allows maxTimes failed touches.
 */
package com.jsyh.fingerpirnt;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.jsyh.fingerpirnt.base.BaseFingerprint;

public class FingerprintIdentify {

    private final FingerprintManager manager;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Activity activity, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        this.exceptionListener = exceptionListener;
    }

    public boolean isFingerprintEnable() {
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public void startIdentify(final int maxTimes, final BaseFingerprint.FingerprintIdentifyListener listener) {
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                private int availableTimes = maxTimes;

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    availableTimes--;
                    if (availableTimes > 0) {
                        listener.onNotMatch(availableTimes);
                    } else {
                        signal.cancel();
                        listener.onFailed();
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (!signal.isCanceled()) {
                        listener.onFailed();
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            exceptionListener.onCatchException(e);
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
}
