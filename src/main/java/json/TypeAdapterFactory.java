package json;

/**
 * Supplies the type adapter of the types it is made for; {@link Gson} holds them in order.
 */
public interface TypeAdapterFactory {
}
