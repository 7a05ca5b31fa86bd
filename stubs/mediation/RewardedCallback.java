// Plain stand-in for the AdColony ad SDK (not served): the callback of a rewarded ad.
package mediation;

public interface RewardedCallback {
    void onVideoComplete();

    void onUserEarnedReward(AdReward reward);
}
