// Stand-in for the channel SDK's pay result (the channel SDK is not part of this project).
package com.yinhu.sdk;

public class YHPayResult {
    private final String productId;
    private final boolean paid;

    public YHPayResult(String productId, boolean paid) {
        this.productId = productId;
        this.paid = paid;
    }

    @Override
    public String toString() {
        return "productId=" + productId + " paid=" + paid;
    }
}
