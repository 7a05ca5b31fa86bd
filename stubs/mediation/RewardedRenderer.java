// Plain stand-in for the AdColony ad SDK (not served): the renderer of one rewarded ad and its callback.
package mediation;

public class RewardedRenderer {
    public RewardedCallback callback;
}
