package json;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A Json mapper as {@link JsonBuilder} configures it: its settings and its
 * type adapter factories, in the order they are consulted.
 */
public final class Gson {
    final Excluder excluder;
    /**
     * How field names become Json names, for example NamingPolicies.IDENTITY.
     */
    final NamingStrategy fieldNamingStrategy;
    final Map<Type, InstanceCreator<?>> instanceCreators;
    final boolean serializeNulls;
    final boolean complexMapKeySerialization;
    final boolean generateNonExecutableJson;
    final boolean htmlSafe;
    final boolean prettyPrinting;
    final boolean serializeSpecialFloatingPointValues;
    /**
     * Typed as FieldNamingPolicy, whose DEFAULT writes long values as Json numbers.
     */
    final FieldNamingPolicy longSerializationPolicy;
    final List<TypeAdapterFactory> factories;

    Gson (Excluder excluder, NamingStrategy fieldNamingStrategy,
          Map<Type, InstanceCreator<?>> instanceCreators, boolean serializeNulls,
          boolean complexMapKeySerialization, boolean generateNonExecutableJson,
          boolean htmlSafe, boolean prettyPrinting, boolean serializeSpecialFloatingPointValues,
          FieldNamingPolicy longSerializationPolicy, List<TypeAdapterFactory> factories) {
        // Map and list are kept as passed, not copied, so later changes by the caller show here.
        this.excluder = excluder;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.instanceCreators = instanceCreators;
        this.serializeNulls = serializeNulls;
        this.complexMapKeySerialization = complexMapKeySerialization;
        this.generateNonExecutableJson = generateNonExecutableJson;
        this.htmlSafe = htmlSafe;
        this.prettyPrinting = prettyPrinting;
        this.serializeSpecialFloatingPointValues = serializeSpecialFloatingPointValues;
        this.longSerializationPolicy = longSerializationPolicy;
        this.factories = factories;
    }
}
