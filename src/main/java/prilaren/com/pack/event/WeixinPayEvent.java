/*
 * Carries a payment outcome in one of two forms, chosen by the constructor: a result code
 * (SUCCESS, FAIL or CANCEL) or the raw SDK BaseResp.
 */
package prilaren.com.pack.event;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeixinPayEvent {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int CANCEL = 2;

    public int resultCode;
    public BaseResp baseResp;

    public WeixinPayEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Leaves resultCode at the int default 0, which is the same value as SUCCESS, so resultCode
     * alone does not show which constructor was used.
     */
    public WeixinPayEvent(BaseResp baseResp) {
        this.baseResp = baseResp;
    }
}
