// Plain stand-in for the AdColony ad SDK (not served): a handler of bus messages.
package app.view.bridge;

public interface MessageListener {
    void onMessage(com.adcolony.sdk.q_2 message);
}
