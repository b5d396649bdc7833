/*
 * A list of withdrawal accounts, keyed for hashing by class, data type and the list's text.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class WithdrawAccountTO extends ResTO {
    public String token;
    public short resultCode;
    public List<WithdrawAccountInfoTO> accounts;

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // The key includes the list's own string form, so it follows whatever each element's
        // toString gives.
        return clz.name() + "_" + dataType.name() + "_" + accounts;
    }
}
