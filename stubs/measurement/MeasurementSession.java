// Plain stand-in for the AdColony ad SDK (not served): the OMID measurement session of an ad; it records the views that cover the ad.
package measurement;

import android.view.View;
import java.util.ArrayList;
import java.util.List;
import obstruction.ObstructionPurpose;

public class MeasurementSession {
    public final List<View> obstructions = new ArrayList<>();

    public void addObstruction(View view, ObstructionPurpose purpose, String reason) {
        obstructions.add(view);
    }
}
