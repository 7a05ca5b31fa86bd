// Plain stand-in for the AdColony ad SDK (not served): takes the app's custom messages.
package app.view.bridge;

public interface CustomMessageListener {
    void onMessage(messaging.CustomMessage message);
}
