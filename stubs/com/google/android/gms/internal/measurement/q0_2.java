// Replacement for the measurement SDK's upload bundle message (an obfuscated class that no published
// artifact holds): each static mutator sets, clears or adds to one of its fields.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class q0_2 extends l1_2 {
    public static int zza;
    private static final q0_2 DEFAULT_INSTANCE = new q0_2();

    final Map<String, Object> fields = new HashMap<>();
    final List<k0_2> list = new ArrayList<>();
    final List<Integer> ids = new ArrayList<>();
    final List<m0_2> items = new ArrayList<>();
    final List<v0_2> events = new ArrayList<>();

    public static q0_2 D0() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected l1_2 newInstance() {
        return new q0_2();
    }

    @Override
    protected void mergeFrom(l1_2 other) {
        q0_2 o = (q0_2) other;
        fields.putAll(o.fields);
        list.addAll(o.list);
        ids.addAll(o.ids);
        items.addAll(o.items);
        events.addAll(o.events);
    }

    private String text(String key) {
        Object value = fields.get(key);
        return value == null ? "" : (String) value;
    }

    private long number(String key) {
        Object value = fields.get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String G() {
        return text("label");
    }

    public String z0() {
        return text("host");
    }

    public String r() {
        return text("source");
    }

    public List<m0_2> i1() {
        return items;
    }

    public int j1() {
        return items.size();
    }

    public m0_2 k1(int index) {
        return items.get(index);
    }

    public List<v0_2> l1() {
        return events;
    }

    public int m1() {
        return events.size();
    }

    public v0_2 n1(int index) {
        return events.get(index);
    }

    public long r1() {
        return number("bytes");
    }

    public long t1() {
        return number("count");
    }

    public static void i0(q0_2 m) {
        m.fields.remove("flag");
    }

    public static void S(q0_2 m, long value) {
        m.fields.put("timestamp", value);
    }

    public static void T(q0_2 m) {
        m.fields.remove("timestamp");
    }

    public static void j0(q0_2 m, String value) {
        m.fields.put("name", value);
    }

    public static void k0(q0_2 m) {
        m.fields.remove("name");
    }

    public static void l0(q0_2 m, long value) {
        m.fields.put("value", value);
    }

    public static void m0(q0_2 m, int value) {
        m.fields.put("count", value);
    }

    public static void n0(q0_2 m, String value) {
        m.fields.put("label", value);
    }

    public static void o0(q0_2 m) {
        m.fields.remove("label");
    }

    public static void p0(q0_2 m, String value) {
        m.fields.put("tag", value);
    }

    public static void q0(q0_2 m, boolean value) {
        m.fields.put("enabled", value);
    }

    public static void r0(q0_2 m, Iterable<? extends k0_2> values) {
        for (k0_2 value : values) {
            m.list.add(value);
        }
    }

    public static void s0(q0_2 m) {
        m.list.clear();
    }

    public static void E0(q0_2 m) {
        m.fields.remove("origin");
    }

    public static void V0(q0_2 m, String value) {
        m.fields.put("origin", value);
    }

    public static void W0(q0_2 m, int value) {
        m.fields.put("priority", value);
    }

    public static void X0(q0_2 m) {
        m.fields.remove("priority");
    }

    public static void Y0(q0_2 m, long value) {
        m.fields.put("start", value);
    }

    public static void Z0(q0_2 m, long value) {
        m.fields.put("end", value);
    }

    public static void a1(q0_2 m) {
        m.fields.remove("duration");
    }

    public static void b1(q0_2 m, int value) {
        m.fields.put("retry", value);
    }

    public static void c1(q0_2 m, String value) {
        m.fields.put("host", value);
    }

    public static void d1(q0_2 m, Iterable<? extends Integer> values) {
        for (Integer value : values) {
            m.ids.add(value);
        }
    }

    public static void e1(q0_2 m, long value) {
        m.fields.put("size", value);
    }

    public static void f1(q0_2 m, long value) {
        m.fields.put("offset", value);
    }

    public static void g1(q0_2 m, String value) {
        m.fields.put("path", value);
    }

    public static void h1(q0_2 m, String value) {
        m.fields.put("query", value);
    }

    public static void F0(q0_2 m, int index, m0_2 value) {
        m.items.set(index, value);
    }

    public static void G0(q0_2 m, m0_2 value) {
        m.items.add(value);
    }

    public static void H0(q0_2 m, Iterable<? extends m0_2> values) {
        for (m0_2 value : values) {
            m.items.add(value);
        }
    }

    public static void I0(q0_2 m) {
        m.items.clear();
    }

    public static void J0(q0_2 m, int index) {
        m.items.remove(index);
    }

    public static void V(q0_2 m) {
        m.fields.remove("cache");
    }

    public static void W(q0_2 m, String value) {
        m.fields.put("key", value);
    }

    public static void X(q0_2 m, String value) {
        m.fields.put("value", value);
    }

    public static void Y(q0_2 m, String value) {
        m.fields.put("name", value);
    }

    public static void K0(q0_2 m, int index, v0_2 value) {
        m.events.set(index, value);
    }

    public static void Z(q0_2 m, int value) {
        m.fields.put("level", value);
    }

    public static void L0(q0_2 m, v0_2 value) {
        m.events.add(value);
    }

    public static void a0(q0_2 m, String value) {
        m.fields.put("source", value);
    }

    public static void M0(q0_2 m, int value) {
        m.fields.put("mode", value);
    }

    public static void b0(q0_2 m, String value) {
        m.fields.put("region", value);
    }

    public static void N0(q0_2 m, long value) {
        m.fields.put("delay", value);
    }

    public static void c0(q0_2 m, String value) {
        m.fields.put("user", value);
    }

    public static void d0(q0_2 m, long value) {
        m.fields.put("seed", value);
    }

    public static void O0(q0_2 m, long value) {
        m.fields.put("budget", value);
    }

    public static void e0(q0_2 m) {
        m.fields.remove("seed");
    }

    public static void f0(q0_2 m, String value) {
        m.fields.put("session", value);
    }

    public static void P0(q0_2 m, long value) {
        m.fields.put("deadline", value);
    }

    public static void g0(q0_2 m) {
        m.fields.remove("session");
    }

    public static void Q0(q0_2 m, long value) {
        m.fields.put("limit", value);
    }

    public static void h0(q0_2 m, boolean value) {
        m.fields.put("flag", value);
    }

    public static void R0(q0_2 m) {
        m.fields.remove("flag");
    }
}
