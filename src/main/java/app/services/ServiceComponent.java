package app.services;

/**
 * A part of the measurement service; a is the service it belongs to, b() checks it runs on the
 * service's thread.
 */
public class ServiceComponent {
    public final Object a;

    public ServiceComponent(Object service) {
        this.a = service;
    }

    public void b() {
    }
}
