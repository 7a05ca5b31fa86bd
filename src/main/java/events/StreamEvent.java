package events;

/**
 * An event that the In-App Messaging stream reacts to.
 */
public final class StreamEvent {
    public final String name;

    public StreamEvent(String name) {
        this.name = name;
    }
}
