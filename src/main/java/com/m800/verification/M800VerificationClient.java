package com.m800.verification;

import android.content.Context;

import com.m800.verification.internal.VerificationManagerImpl;
import com.m800.verification.internal.util.AndroidLogger;
import com.m800.verification.internal.util.Logger2;

public final class M800VerificationClient {
    /**
     * volatile keeps the double-checked locking below from handing out a half-built manager.
     */
    private static volatile M800VerificationManager verificationManager;
    /**
     * This one logger is passed to the manager, so setLogLevel also affects a manager that already
     * exists.
     */
    private static Logger2 logger = new AndroidLogger(LogLevels.ERROR);

    /**
     * Only the context from the first call is used. Later contexts are ignored.
     */
    public static M800VerificationManager getVerificationManager(Context context) {
        if (verificationManager == null) {
            synchronized (M800VerificationClient.class) {
                if (verificationManager == null) {
                    verificationManager = new VerificationManagerImpl(context, logger);
                }
            }
        }

        return verificationManager;
    }

    /**
     * Set the log level of the SDK logger.
     * @param level The minimum log level of output. It should be one of {@link LogLevels}
     */
    public static void setLogLevel(int level) {
        logger.setLevel(level);
    }

}
