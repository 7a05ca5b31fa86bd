// Plain stand-in for the AdColony ad SDK (not served): a custom message of the app, its type and text.
package messaging;

public class CustomMessage {
    public final String type;
    public final String text;

    public CustomMessage(String type, String text) {
        this.type = type;
        this.text = text;
    }
}
