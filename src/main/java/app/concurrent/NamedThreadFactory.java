/*
 * Creates threads through Executors.defaultThreadFactory() and gives each one the configured name.
 * Every thread from one factory gets that same name. Each task is wrapped so the thread sets its
 * Android priority before it runs the task.
 */
package app.concurrent;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(@RecentlyNonNull String name) {
        this.threadName = name;
    }

    @RecentlyNonNull
    @Override
    public final Thread newThread(@RecentlyNonNull Runnable r) {
        Thread thread = this.defaultFactory.newThread(() -> {
            // The thread runs r at the default priority.
            android.os.Process.setThreadPriority(0);
            r.run();
        });
        // Renaming after creation replaces the name that the default factory assigned, so threads
        // from the same factory can't be told apart by name.
        thread.setName(this.threadName);
        return thread;
    }
}
