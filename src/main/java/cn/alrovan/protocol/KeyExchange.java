/*
 * Starts key negotiation. Instead of building JSON, buildRequest asks the native sendInitial for
 * the opening message and returns it as UTF-8 text, leaving the native state in the inherited
 * nativeData for later decryption. Creating an instance first clears the shared SessionHttpClient
 * session. fillRequest and parseResult do nothing, so a reply only updates the inherited
 * resultCode and resultInfo.
 */
package cn.alrovan.protocol;

import cn.alrovan.net.SessionHttpClient;
import cn.alrovan.utils.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 密钥协商命令照口
 * 
 */
public class KeyExchange extends Cmd {

    // 公钥
    private String publicKey = "";

    // 服务器端密钥
    private String serverKey = "";

    // 会话密钥
    private String sessionKey = "";

    /* 构造函数 */
    public KeyExchange(String cmdName) {
        this.cmdName = cmdName;
        // Because this runs in the constructor, just creating the command drops the current
        // session, before any request is built.
        SessionHttpClient.getInstance().clearSession();
    }
    
    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String requestKeyExchange() {
        // 请求端返回的信息,不管是正常的还是错误的
        String requestMes = "";
        LogUtils.debug("Cmd", "requestKeyExchange");
        int resultCode = -1;
        // Replaces any earlier NativeData on this instance; Cmd.decryptResponse later reads this
        // one.
        nativeData = new NativeData();
        resultCode = sendInitial(nativeData);
        if (resultCode == 0) {
            try {
                requestMes = new String(nativeData.getData(), "utf-8");
                LogUtils.info("---test", "send > cmd requestKeyExchange requestMes:" + requestMes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // On a native failure or an encoding failure, "P00002" is returned in place of the
                // key-exchange message.
                requestMes = "P00002";// 加密出错
            }
        } else {
            // 加密出错
            requestMes = "P00002";
        }
        return requestMes;
    }

    /**
     * Overrides the base flow completely, so no opcode is added and encryptMsg is not called.
     */
    @Override
    public String buildRequest() {
        // 密钥协商
        return requestKeyExchange();
    }

    private native int sendInitial(NativeData out);

    @Override
    public void fillRequest(JSONObject requestData) {
        // 此处不需填充值
    }

    @Override
    public void parseResult(JSONObject responseData) {
        // 此处不需处理
    }
}
