package prilaren.com.pack.event;

/** Posted when a pack was unlocked, so the shop lists reload. */
public class PackPurchaseEvent {
}
