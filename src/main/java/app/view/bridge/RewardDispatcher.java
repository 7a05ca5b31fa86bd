/*
 * Turns a reward message into callbacks on the rewarded renderer for its zone. It reads the
 * amount, name, success flag and zone id from the payload and finds the renderer through the
 * controller's listener. It then reports video completion, followed by an earned reward only when
 * success is true.
 */
package app.view.bridge;

import java.util.Objects;

public class RewardDispatcher implements Runnable {
    public final com.adcolony.sdk.q_2 message;
    public final com.adcolony.sdk.t_2 controller;

    public RewardDispatcher(com.adcolony.sdk.t_2 controller, com.adcolony.sdk.q_2 message) {
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void run() {
        RewardListener rewardListener = this.controller.p;
        com.adcolony.sdk.d1_2 payload = this.message.b_4;
        int rewardAmount = com.adcolony.sdk.c1_2.r(payload, "reward_amount");
        String rewardName = payload.o("reward_name");
        boolean success = com.adcolony.sdk.c1_2.l(payload, "success");
        String zoneId = payload.o("zone_id");
        // The cast throws ClassCastException if p is another kind of RewardListener, and
        // requireNonNull throws when p is null.
        mediation.RewardedEventForwarder forwarder = (mediation.RewardedEventForwarder) rewardListener;
        Objects.requireNonNull(forwarder);
        mediation.RewardedRenderer renderer = forwarder.getRenderer(zoneId);
        // With no renderer for the zone, or no callback on it, neither completion nor a reward is
        // reported.
        if (renderer == null || renderer.callback == null) {
            return;
        }
        renderer.callback.onVideoComplete();
        if (success) {
            mediation.AdReward reward = new mediation.AdReward(rewardName, rewardAmount);
            renderer.callback.onUserEarnedReward(reward);
        }
    }
}
