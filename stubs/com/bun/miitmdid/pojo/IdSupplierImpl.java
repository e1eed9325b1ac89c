/*
 * Stand-in for the MSA OAID SDK (not served): a supplier that holds no ids, handed on when the
 * SDK can't answer.
 */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return "";
    }
}
