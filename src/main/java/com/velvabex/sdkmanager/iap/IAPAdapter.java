/*
 * Defines the contract a store-specific in-app purchase backend implements: set up with an
 * Activity, query product details, start payments, restore non-consumable purchases, and finish or
 * inspect transactions. Results come back asynchronously through the IAPListener passed to
 * setIAPListener. The listener's methods are empty, so a caller can override only the events it
 * needs.
 */
package com.velvabex.sdkmanager.iap;

import android.app.Activity;

import java.util.List;

public abstract class IAPAdapter {

    public enum ProductType {
        Consumable,
        NonConsumable,
        Subscription,
    }

    public static class IAPListener {

        public void onGotProductInfo(List<ProductInfo> productInfos,boolean isSuccess){

        }

        public void onTransactionFinished(String type,String message,boolean isSuccess) {

        }

        public void onRestoreNonConsumableTransaction(List<String> productIds,boolean isSuccess) {

        }

        public void onPendingTransaction(List<String> transactions) {
        }
    }

    public static class ProductInfo {
        public String productId = "";
        public String name = "";
        public String description = "";
        public String currency = "";
        public String price = "";
    }

    public static class TransactionInfo {
        public String productId = "";
    }

    /**
     * Stays null until setIAPListener is called, so subclasses that read it must handle null.
     */
    protected IAPListener mListener;

    public void setIAPListener(IAPListener listener) {
        mListener = listener;
    }

    public abstract void init(Activity activity);

    public abstract void requestProductInfo(List<String> productIds, ProductType type);

    public abstract void requestPayProduct(String productId, ProductType type);

    public abstract void restoreNonConsumableTransaction();

    public abstract void finishTransaction(String transactionId);

    public abstract void checkUnfinishedTransaction();

    public abstract TransactionInfo getTransactionInfo(String transactionId);

}
