/*
 * Reads the distribution channel from the installed APK file. It scans the zip entries for the
 * first name that starts with "META-INF/" plus the channel key, keeps the text after that name's
 * first underscore, and stores it in mChannel. Only a non-empty result is kept, so the APK is
 * scanned again on each call until a channel is found.
 */
package com.jaltenor.trade.mall.util;

import android.content.pm.ApplicationInfo;

import com.jaltenor.trade.mall.JaltenorApp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    private static final String CHANNEL_VERSIONCODE_KEY = "channel_versioncode_key";
    private static final String CHANNEL_KEY = "moyoyochannel"; // 渠道号key
    private static String mChannel;

    public static String getChannel() {
        // "10000" is returned whenever no channel is found.
        return getChannel("10000");
    }
    
    private static String getChannel(String value) {
        if (!android.text.TextUtils.isEmpty(mChannel)) {
            value = mChannel;
        } else {
            mChannel = getChannelFromApk(CHANNEL_KEY);
            if (!android.text.TextUtils.isEmpty(mChannel)) {
                value = mChannel;
            }
        }
        return value;
    }

    /** 
     * 获取渠道号 
     *  
     * @param channelKey META-INF 中渠道文件名的前缀
     */

    private static String getChannelFromApk(String channelKey) {
        // 从apk包中获取  
        ApplicationInfo appinfo = JaltenorApp.get().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下  
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first matching entry wins; any later matches are ignored.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // An I/O failure leaves ret empty, so the method returns "" and the caller falls back
            // to its default.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // "META-INF/moyoyochannel_abc_1" splits into a first part "META-INF/moyoyochannel", so the
        // method returns "abc_1"; a name with no underscore, or no match at all, gives "".
        String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }

        return channel;
    }
}
