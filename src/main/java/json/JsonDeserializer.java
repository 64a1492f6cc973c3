package json;

import java.lang.reflect.Type;

/**
 * Deserializes a Json element into a particular type. To register a custom
 * Json deserializer, use
 * {@link JsonBuilder#registerTypeAdapter(java.lang.reflect.Type, Object)}.
 */
public interface JsonDeserializer<T> {
    /**
     * @param json The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @param context the context of the deserialization
     * @return a deserialized object of the specified type typeOfT
     */
    public T deserialize (JsonElement json, Type typeOfT, ReadContext context);
}
