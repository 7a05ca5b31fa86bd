// Plain stand-in for the AdColony ad SDK (not served): the base of ad views.
package app.view.bridge;

public class BaseAdView {
}
