package measurement.flags;

/**
 * A named flag with a default value; parse turns a stored value into the flag's type.
 */
public abstract class Flag<T> {
    public final FlagFactory factory;
    private final String name;
    public final T defaultValue;

    public Flag(FlagFactory factory, String name, T defaultValue) {
        this.factory = factory;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public abstract Object parse(Object value);
}
