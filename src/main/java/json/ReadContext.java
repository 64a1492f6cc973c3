package json;

/**
 * The context handed to a {@link JsonDeserializer}.
 */
public interface ReadContext {
}
