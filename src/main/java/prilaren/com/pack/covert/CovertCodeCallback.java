/*
 * Outcomes of a gift code redemption: network failure, invalid code, already redeemed, or success.
 */
package prilaren.com.pack.covert;

public interface CovertCodeCallback {
    /**
     * 网络失败
     */
    void onNetworkFail();

    /**
     * 虚假兑换码
     */
    void onGiftCodeInvalid();

    /**
     * 兑换码已被兑换
     */
    void onGiftCodeConverted();

    /**
     * 兑换成功
     */
    void onGiftCodeConvertSuccess();
}
