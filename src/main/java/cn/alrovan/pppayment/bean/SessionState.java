/*
 * Serializable holder for a session's user identity (account number, phone, email, name), together
 * with a request id, a retry count and a result code and description.
 */
package cn.alrovan.pppayment.bean;

import java.io.Serializable;

/**
 * 
 *         会话状态
 */
public class SessionState implements Serializable {

    private static final long serialVersionUid = -7113227864148369282L;

    /**
     * The four identity fields start as empty strings, not null. requestId and desc start null,
     * and retryCount and code start at 0.
     */
    private String accountNo = ""; // 账户号
    private String phone = ""; // 用户手机号
    private String email = ""; // 用户邮箱
    private String name = ""; // 用户姓名
    private String requestId;
    private int retryCount;
    private String desc;
    private int code;

    public String getAccountNo() {
        return accountNo;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * desc and code have setters but no getters in this class, so other code cannot read them back
     * through it.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
