/*
 * Carries only an int type fixed at construction; receivers switch on getEventType to tell the
 * messages apart.
 */
package prilaren.com.pack.event;

/**
 * An EventBus message identified by its type: 1000 VIP state changed, 1001 configs loaded,
 * 1002 template preference chosen, 1003 back to home, 1004 projects changed, 1006 close panel.
 */
public class BaseEvent {

    private final int eventType;

    public BaseEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
