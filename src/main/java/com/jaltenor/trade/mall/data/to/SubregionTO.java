/*
 * Marks a rectangle on a picture, stored both as fractions of its size and as pixels. setPercentXY
 * stores the fractions and setXY turns them into pixels, so setPercentXY must come first. The
 * getters return the pixels from the last setXY call.
 */
package com.jaltenor.trade.mall.data.to;

public class SubregionTO {
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private float startPercentX;
    private float startPercentY;
    private float endPercentX;
    private float endPercentY;
    public SubregionOperationInfoTO jumpInfo;
    
    /**
     * to do: 根据点占图片百分比设置x,y对应像素
     * @param width
     * @param height
     */
    public void setXY(int width, int height) {
        // The int cast drops the fraction, for example 300 * 0.333 = 99.9 becomes 99. With
        // fractions never set, every corner is 0.
        startX = (int) (width * startPercentX);
        startY = (int) (height * startPercentY);
        endX = (int) (width * endPercentX);
        endY = (int) (height * endPercentY);
    }
    
    public void setPercentXY(float startPercentX, float startPercentY, float endPercentX, float endPercentY) {
        this.startPercentX = startPercentX;
        this.startPercentY = startPercentY;
        this.endPercentX = endPercentX;
        this.endPercentY = endPercentY;
    }
    
    /**
     * Stays 0 until setXY has run at least once.
     */
    public int getStartX() {
        return startX;
    }
    
    public int getStartY() {
        return startY;
    }
    
    public int getEndX() {
        return endX;
    }
    
    public int getEndY() {
        return endY;
    }
}
