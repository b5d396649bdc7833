/*
 * Pairs a local picture path with its upload address.
 */
package com.jaltenor.trade.mall.data.to;

public class UploadPicTO extends ResTO {
    public String localUrl;
    public String uploadUrl;
    public boolean isBackPic;
}
