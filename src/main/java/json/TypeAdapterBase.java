package json;

/**
 * Serializes objects of a type into a Json tree. To register one, use
 * {@link JsonBuilder#registerTypeAdapter(java.lang.reflect.Type, Object)}.
 */
public interface TypeAdapterBase {
}
