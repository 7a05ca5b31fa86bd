// Plain stand-in for the AdColony ad SDK (not served): the container of native views, by id, for one ad.
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import app.view.bridge.ButtonAd;
import app.view.bridge.MessageListener;
import app.view.bridge.TextViewAd;
import java.util.ArrayList;
import java.util.HashMap;
import measurement.MeasurementSession;

public class k_2 extends FrameLayout {
    public final HashMap<Integer, w0_2> a = new HashMap<>();
    public final HashMap<Integer, ButtonAd> b = new HashMap<>();
    public final HashMap<Integer, z0_2> c = new HashMap<>();
    public final HashMap<Integer, TextViewAd> d = new HashMap<>();
    public final HashMap<Integer, Boolean> f = new HashMap<>();
    public final HashMap<Integer, View> g = new HashMap<>();
    public final ArrayList<MessageListener> s = new ArrayList<>();
    public final ArrayList<String> t = new ArrayList<>();
    public MeasurementSession x;
    public final Context y;
    public final String adSessionId;

    public k_2(Context context, String adSessionId) {
        super(context);
        this.y = context;
        this.adSessionId = adSessionId;
    }

    /** The message is for this container's ad. */
    public boolean b(q_2 message) {
        return adSessionId.equals(message.b_4.o("ad_session_id"));
    }
}
