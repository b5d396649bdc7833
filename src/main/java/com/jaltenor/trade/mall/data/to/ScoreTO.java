/*
 * Score response with a point total and its history. toString includes the list's own text, so the
 * hash changes whenever the entries change.
 */
package com.jaltenor.trade.mall.data.to;

import java.util.List;

public class ScoreTO extends ResTO {
    public long point;
    public short resultCode;
    public String token;
    public List<ScoreDetialTO> scoreDetialList;

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {

        return clz.name() + "_" + dataType.name() + "_" + scoreDetialList;
    }
}
