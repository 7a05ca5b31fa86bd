// Plain stand-in for the AdColony ad SDK (not served): the controller: reward listener p, custom message listeners q, its log l() and its stores.
package com.adcolony.sdk;

import app.view.bridge.CustomMessageListener;
import app.view.bridge.RewardListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class t_2 {
    public RewardListener p;
    public final HashMap<String, CustomMessageListener> q = new HashMap<>();
    private final Log log = new Log();
    private final Sessions sessions = new Sessions();
    private final Config config = new Config();

    public Sessions q() {
        return sessions;
    }

    public Log l() {
        return log;
    }

    public Config b() {
        return config;
    }

    public static final class Log {
        public final List<String> errors = new ArrayList<>();

        public void e(String type, String id) {
            errors.add(type + " " + id);
        }
    }

    public static final class Sessions {
        public final List<Object> ended = new ArrayList<>();

        public void a(Object session) {
            ended.add(session);
        }
    }

    public static final class Config {
        public void d() {
        }
    }
}
