// Stand-in for the GDT ad SDK's AdError (com.qq.e, not served): why no ad was shown.
package com.qq.e.comm.util;

public class AdError {
    /** The only error the stand-in SDK reports: it loads no ads. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static AdError noAd() {
        return new AdError(NO_AD, "no ad: this build's ad SDK stand-in loads no ads");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
