package core;

/**
 * The base of classes typed by the kind of thing they hold.
 */
public abstract class GenericBase<T> {
}
