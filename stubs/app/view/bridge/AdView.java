// Plain stand-in for the AdColony ad SDK (not served): a banner ad view.
package app.view.bridge;

public class AdView extends BaseAdView {
}
