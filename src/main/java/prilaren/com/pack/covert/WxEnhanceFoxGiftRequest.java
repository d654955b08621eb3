/*
 * Carries the device code, union id and gift code of one redemption request, and names the numeric
 * result codes: 0 success, -1 server error, -3 input error, -310 illegal gift code, -311 already
 * converted.
 */
package prilaren.com.pack.covert;

public class WxEnhanceFoxGiftRequest {
    public static final int GIFT_RESPONSE_CODE_SUCCESS = 0;
    public static final int GIFT_RESPONSE_CODE_SERVER_ERROR = -1;
    public static final int GIFT_RESPONSE_CODE_INPUT_ERROR = -3;
    public static final int GIFT_RESPONSE_CODE_ILLEGAL_GIFT_CODE = -310;
    public static final int GIFT_RESPONSE_CODE_GIFT_CODE_CONVERTED = -311;
    
    private static final String TAG = "WxEnhanceFoxGiftRequest";

    public String deviceCode;
    public String unionId;
    public String giftCode;
    
    public WxEnhanceFoxGiftRequest(String deviceCode , String unionId , String giftCode) {
        this.deviceCode = deviceCode;
        this.unionId = unionId;
        this.giftCode = giftCode;
    }

}
