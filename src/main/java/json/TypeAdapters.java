package json;

import com.google.gson.reflect.TypeToken;

/**
 * Factories for tree serializers and deserializers.
 */
final class TypeAdapters {

    /**
     * Holds only static factory methods and is never instantiated.
     */
    private TypeAdapters () {
    }

    /**
     * @return a factory for {@code exactType} only, using {@code typeAdapter}
     */
    static TypeAdapterFactory newFactory (TypeToken<?> exactType, Object typeAdapter) {
        return new SingleTypeFactory(typeAdapter, exactType, false, null);
    }
}
