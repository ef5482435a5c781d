package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device-id SDK's answer callback.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
