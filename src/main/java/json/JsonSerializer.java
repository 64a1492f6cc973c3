package json;

/**
 * Converts objects of type {@code T} to and from the Json stream directly. To
 * register one, use {@link JsonBuilder#registerTypeAdapter(java.lang.reflect.Type, Object)}.
 */
public interface JsonSerializer<T> {
}
