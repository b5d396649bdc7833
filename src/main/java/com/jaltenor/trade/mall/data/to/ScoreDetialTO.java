/*
 * One score history entry, hashed by clz, dataType and createdDate.
 */
package com.jaltenor.trade.mall.data.to;

public class ScoreDetialTO extends ResTO {
    public long id;
    public String content;
    public long point;
    public String createdDate;

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {

        return clz.name() + "_" + dataType.name() + "_" + createdDate;
    }
}
