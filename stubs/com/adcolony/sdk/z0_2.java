// Plain stand-in for the AdColony ad SDK (not served): a video view of an ad; u is its session.
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;

public class z0_2 extends View {
    public final Object u;

    public z0_2(Context context, Object session) {
        super(context);
        this.u = session;
    }
}
