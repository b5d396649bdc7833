/*
 * A transfer result with a hash key built from the response class, the data type and the token.
 */
package com.jaltenor.trade.mall.data.to;

public class TransferResultTO extends ResTO {
    
    public String token;
    public short resultCode;
    public String resultMsg;
    
    @Override
    public int hashCode() {
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        // resultCode and resultMsg are left out of the key, so results with the same token hash
        // alike.
        return clz.name() + "_" + dataType.name() + "_" + token;
    }
}
