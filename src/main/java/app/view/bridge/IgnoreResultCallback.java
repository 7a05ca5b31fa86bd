/*
 * Receives a result and casts it to AdView without keeping it; a non-AdView result throws
 * ClassCastException.
 */
package app.view.bridge;

public class IgnoreResultCallback implements ResultListener {
    public IgnoreResultCallback(com.adcolony.sdk.z_2 loader) {}

    @Override
    public void onResult(Object data) {
        AdView adView = (AdView) data;
    }
}
