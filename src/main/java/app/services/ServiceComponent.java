package app.services;

/**
 * A part of the measurement service; a is the service it belongs to. b() is called before the
 * component works; it has nothing to check here.
 */
public class ServiceComponent {
    public final Object a;

    public ServiceComponent(Object service) {
        this.a = service;
    }

    public void b() {
    }
}
