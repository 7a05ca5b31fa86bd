// Plain stand-in for the AdColony ad SDK (not served): the bus that handlers register on, and the controller d().
package com.adcolony.sdk;

import app.view.bridge.MessageListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class i_2 {
    public static final Map<String, List<MessageListener>> handlers = new HashMap<>();
    private static final t_2 controller = new t_2();

    public static void a(String type, MessageListener listener) {
        c(type, listener);
    }

    public static void c(String type, MessageListener listener) {
        handlers.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    public static t_2 d() {
        return controller;
    }
}
