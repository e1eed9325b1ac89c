/*
 * Stand-in for the MSA OAID SDK (not served): the ids the SDK answers with.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
