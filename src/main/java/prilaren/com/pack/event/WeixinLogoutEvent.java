/*
 * Carries a logout outcome as a SUCCESS or FAIL result code for the receiver.
 */
package prilaren.com.pack.event;

public class WeixinLogoutEvent {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    public int resultCode;

    public WeixinLogoutEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
