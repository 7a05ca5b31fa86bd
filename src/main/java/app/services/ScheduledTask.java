package app.services;

/**
 * A task that runs against the services that provider gives.
 */
public abstract class ScheduledTask {
    public final ServiceProvider provider;

    public ScheduledTask(ServiceProvider provider) {
        this.provider = provider;
    }

    public abstract void runTask();
}
