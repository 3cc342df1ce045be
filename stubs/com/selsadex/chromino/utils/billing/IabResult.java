// Stand-in for the in-app billing service: the outcome of a billing call, which here is always a
// failure.
package com.selsadex.chromino.utils.billing;

public class IabResult {

    private final boolean success;
    private final String message;

    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
