// Plain stand-in for the AdColony ad SDK (not served): the message of its native bus, a type and a payload.
package com.adcolony.sdk;

public class q_2 {
    public final String a;
    public final d1_2 b_4;

    public q_2(String type, d1_2 payload) {
        this.a = type;
        this.b_4 = payload;
    }
}
