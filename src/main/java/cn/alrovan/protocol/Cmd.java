/*
 * Base for request/response commands. Subclasses add their fields in fillRequest and read a
 * successful reply in parseResult, and this class wraps both steps. buildRequest serializes the
 * fields, puts an opcode property first and passes the text through the native encryptMsg.
 * parseResponse passes the reply through the native decryptMsg, strips a leading BOM, reads
 * tranresult and resultinfo, and calls parseResult only when tranresult is "000000". The
 * nativeData field carries native state from encryption to decryption, so parseResponse must run
 * on the same instance after buildRequest.
 */
package cn.alrovan.protocol;

import android.text.TextUtils;

import cn.alrovan.pppayment.PayManager;
import cn.alrovan.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令照口父类
 * 
 */
public abstract class Cmd {

    // 不加密
    public final static int MODE_PLAIN = 0;
    // 加密(密钥协商成功)
    public final static int MODE_ENCRYPT = 0;

    // opcode(事务属性)
    protected String opcode = "";

    // 命令名称
    protected String cmdName = "";

    protected int encryptMode = MODE_PLAIN;

    public String resultCode = "";

    public String resultInfo = "";

    protected Class resultClass;

    /**
     * Drops one leading U+FEFF byte-order mark so the JSON parser sees the opening brace first.
     * Null and empty input come back unchanged.
     */
    public final static String stripBom(String data) {
        if (!TextUtils.isEmpty(data) && data.startsWith("\ufeff")) {
            return data.substring(1);
        }
        return data;
    }

    /**
     * Creates a fresh NativeData that the native encryptMsg fills, and decryptResponse reads the
     * same object later. If the native call returns nonzero, or the output cannot be read as
     * UTF-8, the literal code "P00002" is returned in place of ciphertext.
     */
    private String encryptRequest(String requestData) {
        String encryData = "";
        nativeData = new NativeData();
        int resultCode = encryptMsg(requestData.getBytes(), nativeData);
        LogUtils.debug("cmd", "encrypt -- request Data" + requestData);
        // 加密后的字节转换成resultString
        if (resultCode == 0) {
            try {
                encryData = new String(nativeData.getData(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encryData = "P00002"; // 加密出错
            }
        } else {
            // 加密出错
            encryData = "P00002";
        }
        return encryData;
    }

    private String decryptResponse(String responseData) {
        String decryResponse = ""; // 解密的数据
        int resultCode = 0;
        // With no NativeData from an earlier encryptRequest or KeyExchange.requestKeyExchange
        // there is nothing to decrypt with. The empty result then makes new JSONObject throw
        // JSONException in parseResponse.
        if (nativeData == null) {
            return decryResponse;
        }
        resultCode = decryptMsg(responseData.getBytes(), nativeData);
        // 解密后的字节换成resultString
        if (resultCode == 0) {
            try {
                decryResponse = new String(nativeData.getData(), "utf-8");
                LogUtils.debug("cmd", "decrypt response data" + decryResponse);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                decryResponse = "P00002"; // 加密出错
            }
        } else {
            // 解密出错
            decryResponse = "P00002";
        }
        return decryResponse;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void parseResponse(String response) throws JSONException {
        LogUtils.debug("Cmd", "receive > cmd  ecrypt data -->> " + response);
        String decryptData = "";
        // 当实行加密
        if (encryptMode == MODE_ENCRYPT) {
            decryptData = decryptResponse(response);
        }
        // Stripping happens after decryption because the mark can only appear in the decrypted
        // text.
        decryptData = stripBom(decryptData);
        LogUtils.debug("Cmd", "receive > cmd unpack after decrypt data -->> " + decryptData);
        JSONObject resultData = new JSONObject(decryptData);

        // The defaults assume a malformed reply: "999001" when tranresult is missing or JSON null,
        // and a fixed error text when resultinfo is missing.
        this.resultCode = "999001";
        if (!resultData.isNull("tranresult")) {
            this.resultCode = resultData.getString("tranresult");
        }
        this.resultInfo = "返回数据结构错误！";
        if (!resultData.isNull("resultinfo"))
            this.resultInfo = resultData.getString("resultinfo");
        // 如果返回码正确,则进行结果处理
        if (resultCode.equals("000000")) {
            // 根据命令解析返回的查询数据
            parseResult(resultData);
        }
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public Class getResultClass() {
        return this.resultClass;
    }

    public String buildRequest() throws JSONException {
        String requestData = null;
        LogUtils.debug("cmd", "send > cmd requestData this-->> " + this);
        if (encryptMode == MODE_ENCRYPT) {
            String plainRequestData = buildPlainRequest();
            LogUtils.debug("cmd", "send > cmd requestData no encrypt data-->> " + plainRequestData);
            requestData = encryptRequest(plainRequestData);
        }
        LogUtils.debug("cmd", "send > cmd  requestData encrypt data'length-->> " + requestData.length());
        LogUtils.debug("cmd", "send > cmd requestData encrypt data-->> " + requestData);
        return requestData;
    }

    public String buildPlainRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // 填充不同请求命令的属性值
        this.fillRequest(jsonObject);
        
        String requestString = jsonObject.toString();
        StringBuffer sb = new StringBuffer(requestString);
        // 没有属性时，格式：{}，只插入opcode属性
        // 有属性时，插入opcode属性后还要再加",".
        // add "opcode" property-value
        if (jsonObject.length() == 0) {
            // Inserting at index 1, just after the opening brace, puts opcode first. With no
            // fields {} becomes {"opcode":"X"}. With fields {"id":"1"} becomes
            // {"opcode":"X","id":"1"}, which is why only this branch has no trailing comma.
            sb.insert(1, "\"" + "opcode" + "\"" + ":" + "\"" + this.opcode + "\"");
        } else {
            sb.insert(1, "\"" + "opcode" + "\"" + ":" + "\"" + this.opcode + "\"" + ",");
        }
        requestString = sb.toString();
        return requestString;
    }

    // 子类处理
    public abstract void parseResult(JSONObject responseData) throws JSONException;

    // 子类处理
    public abstract void fillRequest(JSONObject requestData) throws JSONException;

    /**
     * Adds merid from PayManager.pluginMap using toString on whatever object is stored there, or
     * an empty string when nothing is stored. A null requestData is skipped.
     */
    public void addMerchantId(JSONObject requestData) throws JSONException {
        Object ob = PayManager.pluginMap.get("merid");
        String merid = "";
        if (ob != null) {
            merid = ob.toString();
        }
        if (requestData != null) {
            requestData.put("merid", merid);
        }
    }
    
    public String getOpcode() {
    	return this.opcode;
    }
    
    public void setResultCode(String resultCode) {
    	this.resultCode = resultCode;
    }

    /**
     * Callers treat a return of 0 as success and read the output bytes from the NativeData passed
     * in.
     */
    private native int encryptMsg(byte[] text, NativeData out);

    private native int decryptMsg(byte[] ciphertext, NativeData out);

    /**
     * Package-visible so KeyExchange can fill it through sendInitial. Within one exchange it is
     * shared by encryption and decryption.
     */
    NativeData nativeData;

}
