/*
 * Integer result codes shared across the SDK: activity request codes, a 200 success code,
 * six-digit 4000xx SDK failure codes, and server error codes formed by putting 10 before a status
 * such as 404 or a variant such as 4041.
 */
package com.belvitec.innotechgamesdk.constants;

public class SDKCode {
    public static final int RC_REQUEST = 10001; // The request code used to launch purchase flow
    /**
     * Differs from RC_REQUEST, so activity results for sign-in and purchase can be told apart.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final int SUCCESS = 200;
    public static final int CANCEL = 400004;
    public static final int ERROR = 400000;
    public static final int ERROR_INIT = 400001;
    public static final int ERROR_PURCHASE = 400002;
    public static final int ERROR_LINSTENER = 400003;
    /**
     * Each code is 10000 plus the HTTP status, so 401 becomes 10401 and 500 becomes 10500.
     */
    public static final int ERROR_401 = 10401;
    public static final int ERROR_403 = 10403;
    public static final int ERROR_404 = 10404;
    public static final int ERROR_500 = 10500;

    /**
     * token失效
     */
    public static final int INVALIDATE_TOKEN = 10400;

    /**
     * 找不到PurchaseToken
     */
    public static final int ERROR_4041 = 104041;

    /**
     * 找不到订单号
     */
    public static final int ERROR_4042= 104042;

    /**
     * 找不到渠道
     */
    public static final int ERROR_4043= 104043;

    /**
     * 找不到用户
     */
    public static final int ERROR_4044= 104044;

    /**
     * Google Play的请求错误
     */
    public static final int ERROR_4045= 104045;

    /**
     * 验证Google Transaction出错
     */
    public static final int ERROR_4046= 104046;

    /**
     * Google回调：商品已拥有
     */
    public static final int ERROR_4047 = 104047;

    /**
     * MOL回调：失败
     */
    public static final int ERROR_4048 = 104048;

    /**
     * 验证无效Token
     */
    public static final int ERROR_4049 = 104049;
}
