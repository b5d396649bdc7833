/*
 * Carries one payment menu entry as plain fields with accessors. HomeMenuCmd.parseResult builds
 * one for each entry of the reply's home array and one for each child entry. Top-level items get
 * payTypeId, payName, payFlag and endFlag, and payDescribe when the reply has it. Child items get
 * url instead of payDescribe. The items end up in two lists kept in PayManager.pluginMap.
 */
package cn.alrovan.pppayment.bean;

/**
 * 
 * 首页菜单明细 / 支付方式
 * 
 */
public class PayMenuItem {
    private String menuId; // 菜单Id
    private String payName; // 支付名称
    private String payDescribe;
    private String endFlag; // 页面跳转标识
    /**
     * Starts false, and HomeMenuCmd.parseResult never sets it, so parsed items read as disabled
     * until setEnabled(true) is called.
     */
    private boolean enabled; // 是否可用(false :不可用; true:可用)
    private String payTypeId;
    /**
     * Filled only for child entries whose JSON has a non-null url key; it stays null for all
     * others.
     */
    private String url;// 接入网站
    private String payFlag;
    private String parentName;// 父名称
    /**
     * Reached through getRemark and setRemark, whose names differ from the field name.
     */
    private String payRemark; // 支付方式描述
    private String payTitle; // 支付标题
    private String payTypeName; // 支付方式名称
    private String payIconUrl; // 支付icon名称 

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    public String getPayIconUrl() {
        return payIconUrl;
    }

    public void setPayIconUrl(String payIconUrl) {
        this.payIconUrl = payIconUrl;
    }
    
    /**
     * Returns payRemark; HomeMenuCmd does not fill it, so parsed items return null here.
     */
    public String getRemark() {
        return payRemark;
    }

    public void setRemark(String remark) {
        this.payRemark = remark;
    }
	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
    public String getPayDescribe() {
        return payDescribe;
    }

    public void setPayDescribe(String payDescribe) {
        this.payDescribe = payDescribe;
    }
    
    public String getEndFlag() {
        return endFlag;
    }

    public void setEndFlag(String endFlag) {
        this.endFlag = endFlag;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }


}
