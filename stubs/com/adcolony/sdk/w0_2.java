// Plain stand-in for the AdColony ad SDK (not served): a web view of an ad, with its bounds and close button.
package com.adcolony.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class w0_2 extends FrameLayout {
    public int i;
    public int j;
    public int k;
    public int l;
    public boolean z;
    public boolean x;
    public View c0;
    public Object e0;
    public Object a0;
    public final float a;
    public final Bounds F = new Bounds();
    public final ExecutorService g0 = Executors.newSingleThreadExecutor();
    public final String adSessionId;
    public boolean shown;

    public w0_2(Context context, String adSessionId) {
        super(context);
        this.a = context.getResources().getDisplayMetrics().density;
        this.adSessionId = adSessionId;
    }

    /** The message is for this view's ad. */
    public static boolean a(w0_2 view, q_2 message) {
        return view.adSessionId.equals(message.b_4.o("ad_session_id"));
    }

    public void d() {
        shown = true;
    }

    public void e() {
        e0 = null;
    }

    public static final class Bounds {
        public int i;
    }
}
