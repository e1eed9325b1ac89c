/*
 * Stand-in for the MSA OAID SDK (not served): the listener that receives the device's ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
