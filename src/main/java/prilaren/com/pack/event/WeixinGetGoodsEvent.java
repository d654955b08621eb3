/*
 * Carries one result code, SUCCESS or FAIL, for a get-goods outcome to whoever receives the event.
 */
package prilaren.com.pack.event;

public class WeixinGetGoodsEvent {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    public int resultCode;

    public WeixinGetGoodsEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
