/*
 * Upgrade details with a hash key built from the response class, the data type and versionCode.
 */
package com.jaltenor.trade.mall.data.to;

public class UpgradeTO extends ResTO {
    public String versionName;
    public int versionCode;
    public short isForceUpgrade;
    public String upgradeUrl;
    public String info;
    public int updateMode;

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Only versionCode is taken from this class, so two replies with the same code give the
        // same key.
        return clz.name() + "_" + dataType.name() + "_" + versionCode;
    }
}
