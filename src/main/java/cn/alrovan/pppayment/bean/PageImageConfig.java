/*
 * Holds one page's image setting; MerchantInfoCmd.parseResult fills one from each pageconflist
 * entry and stores it in PayManager.pluginMap under the page name followed by "img".
 */
package cn.alrovan.pppayment.bean;

/**
 * 
 *         定制首页图片配置
 */
public class PageImageConfig {

    public String pageName; // 页面名称
    public String openFlag; // 开关

    public String activityUrl; // 活动页面url
    
    public String position; // 位置

    /**
     * Set only when GlobalConfig.bannerKey is longer than 10 characters, to the banner base URL
     * joined with the full picture name including its extension; otherwise it stays null.
     */
    public String imageUrl; // 图片url
    /**
     * Holds the picture name with its last extension removed, or an empty string when the reply
     * gave none.
     */
    public String pictureName; // 图片名称

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }
    
    public String getPosition() {
       return position;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }
    
    public void setPosition(String position){
    	this.position = position;
    }

}
