// Plain stand-in for the AdColony ad SDK (not served): the mediation adapter's forwarder of rewards to the renderer of a zone.
package mediation;

import app.view.bridge.RewardListener;
import java.util.HashMap;
import java.util.Map;

public class RewardedEventForwarder implements RewardListener {
    public final Map<String, RewardedRenderer> renderers = new HashMap<>();

    public RewardedRenderer getRenderer(String zoneId) {
        return renderers.get(zoneId);
    }
}
