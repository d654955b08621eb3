package prilaren.com.pack.event;

/** Posted when a custom project was made, so the main screen shows the Projects tab. */
public class CustomProjectEvent {
}
