package us.pelvalix.record.util;

/**
 * Stand-in for in-app billing's purchase (the billing service can't be had here): the item bought.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
