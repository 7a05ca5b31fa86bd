// Plain stand-in for the AdColony ad SDK (not served): takes rewards.
package app.view.bridge;

public interface RewardListener {
}
