/*
 * Holds the jump settings for one tappable region as plain strings, including flags such as
 * isRepay and prices. toString joins a chosen subset into one readable line.
 */
package com.jaltenor.trade.mall.data.to;

public class SubregionOperationInfoTO {
    public String operation_name;
    public String url;
    public String isRepay;
    public String isIDCard;
    public String isUploadPic;
    public String key;
    public String gameId;
    public String gameName;
    public String order;
    public String gameIds;
    public String typeId;
    public String minPrice;
    public String maxPrice;
    public String serverId;
    public String goodsId;
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("  gameId:");
        buffer.append(gameIds);
        buffer.append("  gameName:");
        buffer.append(gameName);
        buffer.append("  order:");
        buffer.append(order);
        buffer.append("  typeId:");
        buffer.append(typeId);
        buffer.append("  serverId:");
        buffer.append(serverId);
        buffer.append("  isRepay:");
        buffer.append(isRepay);
        buffer.append("  isIDCard:");
        buffer.append(isIDCard);
        buffer.append("  isUploadPic:");
        buffer.append(isUploadPic);
        buffer.append("  minPrice:");
        buffer.append(minPrice);
        buffer.append("  maxPrice:");
        buffer.append(maxPrice);
        return buffer.toString();
    }
}
