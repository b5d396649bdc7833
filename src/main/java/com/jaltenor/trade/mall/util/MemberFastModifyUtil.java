/*
 * Gates member actions behind account-security checks: a static table maps each action label to
 * four requirement flags, and the shared instance fetches the member's info asynchronously, then
 * either runs the caller's continuation or redirects to a screen for completing the missing item.
 * The three public safetyVerification overloads all funnel into one private method and differ only
 * in the isSell, postType and quickBuy values they pass. The decision is made inside the fetch
 * callback, so nothing has happened yet when safetyVerification returns.
 * getSafetyVerificationResult exposes the phone number and balance saved by the most recent
 * successful fetch.
 */
package com.jaltenor.trade.mall.util;

import android.content.Context;
import android.content.Intent;

import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.MemberFastModifyActivity;
import com.jaltenor.trade.mall.ui.MemberFastModifyNoPhoneActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员信息安全条件校验工具：实现相应的安全条件验证
 */
public class MemberFastModifyUtil {
    /**
     * Created lazily on first request and reused afterwards, so mResultMap is shared by every
     * caller.
     */
    private static MemberFastModifyUtil mInstance;
    /**
     * Holds the phoneNum and availBalance keys from the last successful fetch; each fetch
     * overwrites both, so after two calls only the latest values remain.
     */
    private Map<String, String> mResultMap; //验证参数
    /**
     * Flag order for each action: [0] phone number required, [1] payment password required, [2]
     * real name required, [3] ID card number required. The flags are checked in that order, so the
     * first unmet one decides the redirect.
     */
    private static final Map<String, boolean[]> safeConditions = new HashMap<String, boolean[]>(); //安全条件数组

    static {
        // Most entries require only a phone number and a payment password; transfer and withdrawal
        // require all four items.
        boolean[] conditionArray1 = {true, true, false, false}; //账户充值
        safeConditions.put("账户充值", conditionArray1);

        boolean[] conditionArray2 = {true, true, false, false}; //取消汇款
        safeConditions.put("取消汇款", conditionArray2);

        boolean[] conditionArray3 = {true, true, true, true}; //转账
        safeConditions.put("转账", conditionArray3);

        boolean[] conditionArray4 = {true, true, true, true}; //提现
        safeConditions.put("提现", conditionArray4);

        boolean[] conditionArray5 = {true, true, false, false}; //话费直充
        safeConditions.put("话费直充", conditionArray5);

        boolean[] conditionArray6 = {true, true, false, false}; //购买充值卡
        safeConditions.put("购买充值卡", conditionArray6);

        boolean[] conditionArray7 = {true, true, false, false}; //购买Q币
        safeConditions.put("购买Q币", conditionArray7);

        boolean[] conditionArray8 = {true, true, false, false}; //购买礼包
        safeConditions.put("购买礼包", conditionArray8);

        boolean[] conditionArray9 = {true, true, false, false}; //购买商品
        safeConditions.put("购买商品", conditionArray9);

        // All-false flags mean selling passes every check and goes straight to the continuation
        // once member info arrives.
        boolean[] conditionArray10 = {false, false, false, false}; //出售商品
        safeConditions.put("出售商品", conditionArray10);

        boolean[] conditionArray11 = {true, true, false, false}; //我的议价
        safeConditions.put("我的议价", conditionArray11);

        boolean[] conditionArray12 = {true, true, false, false}; //查看详情
        safeConditions.put("查看详情", conditionArray12);
    }

    private MemberFastModifyUtil() {
        mResultMap = new HashMap<String, String>();
    }

    /**
     * The constructor is private, so this is the only way to obtain an instance.
     */
    public static MemberFastModifyUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MemberFastModifyUtil();
        }

        return mInstance;
    }

    /**
     * 安全条件验证方法1
     *
     * @param context        上下文
     * @param action         功能入口(安全条件检测Key)
     * @param intent         参数
     * @param runnable       验证成功后的启动意图
     */
    public void safetyVerification(final Context context, final String action, final Intent intent, final Runnable runnable) {
        // Defaults: not selling, postType 0, no quick buy.
        safetyVerificationAction(context, action, intent, runnable, false, 0, false);
    }

    /**
     * 安全条件验证方法2
     *
     * @param context        上下文
     * @param action         功能入口(安全条件检测Key)
     * @param intent         参数
     * @param runnable       验证成功后的启动意图
     * @param quickBuy       是否快速购买
     */
    public void safetyVerification(final Context context, final String action, final Intent intent, final Runnable runnable,
                                   final boolean quickBuy) {
        safetyVerificationAction(context, action, intent, runnable, false, 0, quickBuy);
    }

    /**
     * 安全条件验证方法3
     *
     * @param context  上下文
     * @param action   功能入口(安全条件检测Key)
     * @param intent   参数
     * @param runnable 验证成功后的启动意图
     * @param isSell   是否出售
     * @param postType 商品类型
     */
    public void safetyVerification(final Context context, final String action, final Intent intent, final Runnable runnable,
                                   final boolean isSell, final int postType) {
        safetyVerificationAction(context, action, intent, runnable, isSell, postType, false);
    }

    /**
     * 安全条件验证方法实现
     *
     * @param context  上下文
     * @param action   功能入口(安全条件检测Key)
     * @param intent   参数
     * @param runnable 验证成功后的启动意图
     * @param isSell   是否出售
     * @param postType 商品类型
     * @param quickBuy 快速购买
     */
    private void safetyVerificationAction(final Context context, final String action, final Intent intent, final Runnable runnable,
                                          final boolean isSell, final int postType, final boolean quickBuy) {
        // Member info is requested from the member URI, and everything below runs in onSuccess, so
        // the action proceeds or redirects only when that callback fires.
        DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, context) {
            @Override
            public void onSuccess(MemberInfoTO memberInfoTO) {
                // Saved before the condition checks, so callers can read these values even when
                // the user is redirected.
                mResultMap.put("phoneNum", memberInfoTO.phoneNum); //作为公共的验证信息保存，抛出给外部调用层使用
                mResultMap.put("availBalance",  memberInfoTO.availBalance);

                // An action missing from the table, such as a misspelled label, has no
                // requirements and proceeds directly.
                boolean[] conditionArray = safeConditions.get(action);
                if (conditionArray == null) {
                    // The runnable takes precedence; the intent is started only when no runnable
                    // is given.
                    if (runnable != null) {
                        runnable.run();
                    } else {
                        context.startActivity(intent);
                    }

                    return;
                }

                // The non-short-circuit & evaluates both sides. The phone check comes first and
                // leads to the no-phone screen rather than the general modify screen.
                if (conditionArray[0] & TextUtils.isEmpty(memberInfoTO.phoneNum)) {
                    Intent intent1 = new Intent(context, MemberFastModifyNoPhoneActivity.class);
                    // The original intent's target class name and its extras are carried along,
                    // together with the action label, for the completion screen.
                    intent1.putExtra("noPhoneNum", intent.getComponent().getClassName());
                    intent1.putExtras(intent);
                    intent1.putExtra("action", action);
                    // True only when the pay password, real name and ID card are all present,
                    // meaning the phone number is the sole missing item. Example: hasPayPwd true,
                    // realname non-empty and hasIdCardNo false gives false.
                    intent1.putExtra("isOnlyNoPhone", memberInfoTO.hasPayPwd && TextUtils.isNotEmpty(memberInfoTO.realname) &&
                            memberInfoTO.hasIdCardNo ? true : false);
                    intent1.putExtra("autoRegisteredUser", memberInfoTO.autoRegisteredUser);
                    intent1.putExtra("isHomeSell", isSell);
                    intent1.putExtra("quickBuy", quickBuy);
                    context.startActivity(intent1);

                    return;
                }

                // Reached only when a phone number is present. Example: action 转账 with a phone
                // number and no pay password stops here. With a pay password but an empty real
                // name, it falls through to the next check.
                if (conditionArray[1] & !memberInfoTO.hasPayPwd) {
                    Intent payPwdIntent = new Intent(context, MemberFastModifyActivity.class);
                    payPwdIntent.putExtras(intent);
                    payPwdIntent.putExtra("isHomeSell", isSell);
                    payPwdIntent.putExtra("noPhoneNum", intent.getComponent().getClassName());
                    payPwdIntent.putExtra("action", action);
                    payPwdIntent.putExtra("autoRegisteredUser", memberInfoTO.autoRegisteredUser);
                    payPwdIntent.putExtra("quickBuy", quickBuy);
                    context.startActivity(payPwdIntent);

                    return;
                }

                // The real-name and ID-card checks open the same screen with the same extras as
                // the pay-password check; only the triggering flag differs.
                if (conditionArray[2] & TextUtils.isEmpty(memberInfoTO.realname)) {
                    Intent payPwdIntent = new Intent(context, MemberFastModifyActivity.class);
                    payPwdIntent.putExtras(intent);
                    payPwdIntent.putExtra("isHomeSell", isSell);
                    payPwdIntent.putExtra("noPhoneNum", intent.getComponent().getClassName());
                    payPwdIntent.putExtra("action", action);
                    payPwdIntent.putExtra("autoRegisteredUser", memberInfoTO.autoRegisteredUser);
                    payPwdIntent.putExtra("quickBuy", quickBuy);
                    context.startActivity(payPwdIntent);

                    return;
                }

                if (conditionArray[3] & !memberInfoTO.hasIdCardNo) {
                    Intent payPwdIntent = new Intent(context, MemberFastModifyActivity.class);
                    payPwdIntent.putExtras(intent);
                    payPwdIntent.putExtra("isHomeSell", isSell);
                    payPwdIntent.putExtra("noPhoneNum", intent.getComponent().getClassName());
                    payPwdIntent.putExtra("action", action);
                    payPwdIntent.putExtra("autoRegisteredUser", memberInfoTO.autoRegisteredUser);
                    payPwdIntent.putExtra("quickBuy", quickBuy);
                    context.startActivity(payPwdIntent);

                    return;
                }

                // All required conditions are met, so the action continues exactly as in the
                // unknown-action case.
                if (runnable != null) {
                    runnable.run();
                } else {
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the live map rather than a copy; it is empty before the first successful fetch.
     */
    public Map<String, String> getSafetyVerificationResult() {
        return mResultMap;
    }

    /**
     * Exposes the static table itself, so changing an entry or array alters the checks for every
     * later call.
     */
    public Map<String, boolean[]> getSafeConditions() {
        return safeConditions;
    }
}
