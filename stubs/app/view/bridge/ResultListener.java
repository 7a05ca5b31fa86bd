// Plain stand-in for the AdColony ad SDK (not served): takes the result of a call.
package app.view.bridge;

public interface ResultListener {
    void onResult(Object data);
}
