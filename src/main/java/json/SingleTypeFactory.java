package json;

import com.google.gson.reflect.TypeToken;

/**
 * The factory of one registered tree serializer and/or deserializer: for the
 * exact type, for its raw type too if {@code matchRawType}, or for a hierarchy.
 */
final class SingleTypeFactory implements TypeAdapterFactory {
    final TypeToken<?> exactType;
    final boolean matchRawType;
    final Class<?> hierarchyType;
    final TypeAdapterBase serializer;
    final JsonDeserializer<?> deserializer;

    SingleTypeFactory (Object typeAdapter, TypeToken<?> exactType, boolean matchRawType,
                       Class<?> hierarchyType) {
        // One object may be both serializer and deserializer. A field is null when the adapter
        // lacks that role, and both are null when it has neither.
        this.serializer = typeAdapter instanceof TypeAdapterBase ? (TypeAdapterBase) typeAdapter : null;
        this.deserializer = typeAdapter instanceof JsonDeserializer ? (JsonDeserializer<?>) typeAdapter : null;
        this.exactType = exactType;
        this.matchRawType = matchRawType;
        this.hierarchyType = hierarchyType;
    }
}
