package bind;

import com.google.gson.reflect.TypeToken;

import json.JsonSerializer;
import json.TypeAdapterFactory;

/**
 * Factories for stream type adapters.
 */
public final class TypeAdapterFactories {

    /**
     * Only static factories; no instances.
     */
    private TypeAdapterFactories () {
    }

    /**
     * @return a factory that holds {@code typeAdapter} for {@code type} exactly
     */
    public static TypeAdapterFactory newFactory (TypeToken<?> type, JsonSerializer<?> typeAdapter) {
        // The adapter applies to this type only, not to subtypes or the raw type.
        return new ExactTypeFactory(type, typeAdapter);
    }

    private static final class ExactTypeFactory implements TypeAdapterFactory {
        final TypeToken<?> type;
        final JsonSerializer<?> typeAdapter;

        /**
         * Both are kept as given.
         */
        ExactTypeFactory (TypeToken<?> type, JsonSerializer<?> typeAdapter) {
            this.type = type;
            this.typeAdapter = typeAdapter;
        }
    }
}
