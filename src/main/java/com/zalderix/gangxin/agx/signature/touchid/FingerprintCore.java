package com.zalderix.gangxin.agx.signature.touchid;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint checks over the framework's FingerprintManager: whether the device has a reader
 * and enrolled fingerprints, and one authentication at a time, reported to the listener.
 */
@SuppressWarnings("deprecation")
public class FingerprintCore {

    public interface IFingerprintResultListener {
        void onAuthenticateSuccess();

        void onAuthenticateFailed(int helpId);

        void onAuthenticateError(int errMsgId);

        void onStartAuthenticateResult(boolean isSuccess);
    }

    private FingerprintManager manager;
    private IFingerprintResultListener listener;
    private CancellationSignal cancellationSignal;

    public FingerprintCore(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public void setFingerprintManager(IFingerprintResultListener listener) {
        this.listener = listener;
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean isHasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public boolean isSupport() {
        return isHardwareDetected();
    }

    public boolean isAuthenticating() {
        return cancellationSignal != null && !cancellationSignal.isCanceled();
    }

    public void startAuthenticate() {
        if (!isSupport() || !isHasEnrolledFingerprints()) {
            if (listener != null) listener.onStartAuthenticateResult(false);
            return;
        }
        cancelAuthenticate();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                cancellationSignal = null;
                if (listener != null) listener.onAuthenticateSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                if (listener != null) listener.onAuthenticateFailed(0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (listener != null) listener.onAuthenticateFailed(helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (cancellationSignal != null && cancellationSignal != signal) return;
                cancellationSignal = null;
                if (listener != null) listener.onAuthenticateError(errorCode);
            }
        }, null);
        if (listener != null) listener.onStartAuthenticateResult(true);
    }

    public void cancelAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void onDestroy() {
        cancelAuthenticate();
        listener = null;
        manager = null;
    }
}
