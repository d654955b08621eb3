/*
 * Carries a login outcome as a SUCCESS or FAIL code, plus an isRestore flag the receiver reads
 * together with that code.
 */
package prilaren.com.pack.event;

public class WeixinLoginEvent {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;

    public int resultCode;
    public boolean isRestore;

    public WeixinLoginEvent(int resultCode, boolean isRestore) {
        this.resultCode = resultCode;
        this.isRestore = isRestore;
    }
}
