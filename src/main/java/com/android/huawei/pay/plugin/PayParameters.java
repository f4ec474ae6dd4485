/*
 * Defines constant string keys for payment and account parameters, such as user, order, amount,
 * currency, sign, product and token fields. Each constant's value is exactly its own field name,
 * so code that refers to a key by the constant and code that uses the literal text always agree.
 * The class holds no logic, only these shared spellings.
 */
package com.android.huawei.pay.plugin;

/**
 * It has only static final String fields and no methods, so callers use the keys directly, as in
 * PayParameters.amount, without creating an instance.
 */
public class PayParameters {
    // 返回码
    public static final String returnCode = "returnCode";
    // 错误提示文本
    public static final String errMsg = "errMsg";
    // 请求ID
    public static final String requestId = "requestId";
    // 用户ID
    public static final String userID = "userID";
    // 用户名称
    public static final String userName = "userName";
    // 订单号
    public static final String orderID = "orderID";
    // 通知地址
    public static final String notifyUrl = "notifyUrl";
    // 支付金额
    public static final String amount = "amount";
    // 货币类型
    public static final String currency = "currency";
    // 支付环境
    public static final String environment = "environment";
    // 签名
    public static final String sign = "sign";
    // 服务目录
    public static final String serviceCatalog = "serviceCatalog";
    // 账号ID
    public static final String accountId = "accountId";
    // 账号名称
    public static final String accountName = "accountName";
    // 是否可以切换账号
    public static final String canChangeAccount = "canChangeAccount";
    // 联运方ID
    public static final String partnerIDs = "partnerIDs";
    // 支付方式
    public static final String payTypes = "payTypes";
    // 短信支付金额限制
    public static final String smsMaxPayAmount = "smsMaxPayAmount";
    // 产品名称
    public static final String productName = "productName";
    // 产品描述
    public static final String productDesc = "productDesc";
    // 扩展信息
    public static final String extReserved = "extReserved";
    // 是否显示log
    public static final String showLog = "showLog";
    // SDK渠道
    public static final String sdkChannel = "sdkChannel";
    // url版本号
    public static final String urlver = "urlver";
    // 应用包名
    public static final String packageName = "packageName";
    // 时间戳
    public static final String time = "time";
    /**
     * These keys, like the ones around them, repeat their field names exactly. A renamed field
     * whose string was left unchanged would break that match.
     */
    public static final String sso_st = "sso_st";
    // 应用程序id
    public static final String applicationID = "applicationID";
    public static final String isUserApkAppId = "isUserApkAppId";
    public static final String accessToken = "accessToken";
}
