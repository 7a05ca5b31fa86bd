package measurement.flags;

/**
 * A named flag; parse turns a stored value into the flag's type.
 */
public abstract class Flag<T> {
    private final String name;

    public Flag(FlagFactory factory, String name, T defaultValue) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Object parse(Object value);
}
