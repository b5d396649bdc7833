/*
 * Requests the payment menu by sending id and paytypeid, and turns the reply's home array into
 * PayMenuItem lists. parseResult makes one parent item per home entry and puts every child of
 * every entry into a single child list, so a child keeps no link to its parent. The two lists are
 * stored in PayManager.pluginMap under homeMenuParent and homeMenuChild only when the command was
 * built with the name "home". Any other name just logs the reply, and nothing is stored.
 */
package cn.alrovan.protocol;

import cn.alrovan.pppayment.PayManager;
import cn.alrovan.pppayment.bean.PayMenuItem;
import cn.alrovan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取菜单命令照口
 * 
 * 
 */
public class HomeMenuCmd extends Cmd {
    // 菜单id(id)
    String itemId = "";

    // 名称
    String itemName = "";

    // 标识
    String itemFlag = "";

    // 结束标识
    String itemEndFlag = "";

    // 支付描述
    String itemDescribe = "";

    // 支付编码(paytypeid)
    String payTypeId = "";

    /* 构造，cmdName为home时保存父菜单与子菜单 */
    public HomeMenuCmd(String cmdName) {
        this.cmdName = cmdName;
    }

    /**
     * Reads and writes the inherited opcode that buildPlainRequest places first in the request.
     */
    public String getRequestOpcode() {
        return this.opcode;
    }

    public void setRequestOpcode(String opcode) {
        this.opcode = opcode;
    }

    /**
     * Only itemId and payTypeId are sent. The name, flag, end-flag and description fields never
     * reach the request.
     */
    public void fillRequest(JSONObject data) throws JSONException {
        if (data != null) {
            data.put("id", itemId);
            data.put("paytypeid", payTypeId);
        }
    }

    /**
     * @return the itemId
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * @param itemId
     *            the itemId to set
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * When reached through Cmd.parseResponse, respData is the freshly parsed reply and tranresult
     * was "000000".
     */
    @SuppressWarnings("unchecked")
    public void parseResult(JSONObject respData) throws JSONException {
        if (respData != null) {
            List<PayMenuItem> parentItems = new ArrayList<PayMenuItem>();
            List<PayMenuItem> childItems = new ArrayList<PayMenuItem>();
            // getJSONArray throws JSONException if home is missing or is not an array, which ends
            // the parse before anything is stored.
            JSONArray homearray = respData.getJSONArray("home");
            for (int i = 0; i < homearray.length(); i++) {
                PayMenuItem item = new PayMenuItem();
                JSONObject temp = homearray.getJSONObject(i);
                // paytypeid, payname, payflag and endflag are required, so a missing one throws
                // and stops the parse. payDescribe is read only when present.
                item.setPayTypeId(temp.getString("paytypeid"));
                item.setPayName(temp.getString("payname"));
                item.setPayFlag(temp.getString("payflag"));
                item.setEndFlag(temp.getString("endflag"));
                if (!temp.isNull("payDescribe"))
                    item.setPayDescribe(temp.getString("payDescribe"));
                // A missing or JSON-null child key simply means this entry has no children.
                if (!temp.isNull("child")) {
                JSONArray childarray = temp.getJSONArray("child");
                if (childarray != null) {
                    for (int j = 0; j < childarray.length(); j++) {
                        PayMenuItem childitem = new PayMenuItem();
                        JSONObject temp2 = childarray.getJSONObject(j);
                        // Children must carry payflag, paytypeid, payname and endflag. url is
                        // optional.
                        childitem.setPayFlag(temp2.getString("payflag"));
                        childitem.setPayTypeId(temp2.getString("paytypeid"));
                        childitem.setPayName(temp2.getString("payname"));
                        childitem.setEndFlag(temp2.getString("endflag"));
                        if (!temp2.isNull("url"))
                            childitem.setUrl(temp2.getString("url"));
                        // Children from all entries pile into one list in reply order. Entries
                        // A[a1,a2] and B[b1] give the list [a1,a2,b1].
                        childItems.add(childitem);
                    }
                }
                }
                parentItems.add(item);
            }
            // Results are kept only for cmdName "home". Otherwise both lists are dropped and the
            // raw reply is logged.
            if ("home".equals(cmdName)) {
                PayManager.pluginMap.put("homeMenuParent", parentItems);// 父类菜单
                PayManager.pluginMap.put("homeMenuChild", childItems);// 子类菜单
            } else
            {
                LogUtils.debug("GetHomeMenu", "home not found! \r\n" + respData.toString());
            }

        }

    }

    /**
     * @return the itemName
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * @param itemName
     *            the itemName to set
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * @return the itemFlag
     */
    public String getItemFlag() {
        return itemFlag;
    }

    /**
     * @param itemFlag
     *            the itemFlag to set
     */
    public void setItemFlag(String itemFlag) {
        this.itemFlag = itemFlag;
    }

    /**
     * @return the itemEndFlag
     */
    public String getItemEndFlag() {
        return itemEndFlag;
    }

    /**
     * @param itemEndFlag
     *            the itemEndFlag to set
     */
    public void setItemEndFlag(String itemEndFlag) {
        this.itemEndFlag = itemEndFlag;
    }

    /**
     * @return the itemDescribe
     */
    public String getItemDescribe() {
        return itemDescribe;
    }

    /**
     * @param itemDescribe
     *            the itemDescribe to set
     */
    public void setItemDescribe(String itemDescribe) {
        this.itemDescribe = itemDescribe;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

}
