/*
 * Holds one picture's addresses and sizes, with a hash taken from its URLs.
 */
package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

public class ShowPicTO extends ResTO implements Serializable {
    public long id;
    public long showId;
    public String originalUrl;
    public String url;
    public String localUrl;
    public int originalWidth = 0;
    public int originalHeight = 0;
    public int width = 0;
    public int height = 0;
    
    @Override
    public int hashCode() {
        // The hash comes from toString, so it depends only on originalUrl and url, and two
        // pictures with the same pair hash alike.
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        return "originalUrl:" + originalUrl + "      url:" + url;
    }
}
