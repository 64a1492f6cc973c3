package json;

/**
 * Interface representing a creator for object instances.
 */
public interface InstanceCreator<T> {

    /**
     * Creates and returns an object of type {@code T}.
     */
    public T createInstance ();
}
