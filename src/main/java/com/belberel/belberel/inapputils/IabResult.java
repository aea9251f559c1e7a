package com.belberel.belberel.inapputils;

/**
 * The outcome of an in-app billing operation: the billing service's response code, or one of
 * IabHelper's own negative codes, and a message.
 */
public class IabResult {
    private final int _response;
    private final String _message;

    public IabResult(int response, String message) {
        _response = response;
        _message = message;
    }

    public boolean isSuccess() {
        return _response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + _message + " (response: " + _response + ")";
    }
}
