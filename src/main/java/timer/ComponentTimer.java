package timer;

/**
 * Times the engagement of one service component; update records the time up to elapsed.
 */
public class ComponentTimer {
    public final Object component;
    public long startTime;
    public long engagedTime;

    public ComponentTimer(Object component, long startTime) {
        this.component = component;
        this.startTime = startTime;
    }

    public void update(boolean foreground, boolean force, long elapsed) {
        engagedTime += elapsed - startTime;
        startTime = elapsed;
    }
}
