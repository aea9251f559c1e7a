/*
 * Bean pairing a product identifier with a payment-in-progress flag; fastjson reads and fills it
 * through these getters and setters when status rows move to and from JSON.
 */
package com.belberel.belberel;

public class InAppPaymentStatusData {
    private boolean _paymentInProgress;
    private String _productIdentifier;

    public boolean getPaymentInProgress(){
        return _paymentInProgress;
    }

    public void setPaymentInProgress(boolean paymentInProgress){
        _paymentInProgress = paymentInProgress;
    }

    public String getProductIdentifier() {
        return _productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        _productIdentifier = productIdentifier;
    }
}
