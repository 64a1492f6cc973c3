package json;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.Excluder;
import bind.TypeAdapterFactories;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * json 构造器
 * 为了构造 Gson 提供支持
 */
public final class JsonBuilder {
	private Excluder excluder;
	private boolean escapeHtml;
	private FieldNamingPolicy fieldNamingPolicy;
	private NamingStrategy namingStrategy;
	private final Map<Type, InstanceCreator<?>> instanceCreators;
	private final List<TypeAdapterFactory> factories;
	private final List<TypeAdapterFactory> trailingFactories;
	private String datePattern;
	private int dateStyle;
	private int timeStyle;

	/**
	 * create a instance of json builder
	 */
	public JsonBuilder() {
		this.excluder = Excluder.DEFAULT;
		this.fieldNamingPolicy = FieldNamingPolicy.DEFAULT;
		this.namingStrategy = NamingPolicies.IDENTITY;
		this.instanceCreators = new HashMap<Type, InstanceCreator<?>>();
		this.factories = new ArrayList<TypeAdapterFactory>();
		this.trailingFactories = new ArrayList<TypeAdapterFactory>();
		this.dateStyle = DateFormat.DEFAULT;
		this.timeStyle = DateFormat.DEFAULT;
		this.escapeHtml = true;
	}

	/**
	 * Returns a {@link Gson} instance configured with the settings of this
	 * builder.
	 */
	public final Gson create() {
		List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();
		factories.addAll(this.factories);
		Collections.reverse(factories);
		factories.addAll(this.trailingFactories);

		DateAdapterFactory dateAdapterFactory = null;
		if (datePattern != null && !"".equals(datePattern.trim())) {
			dateAdapterFactory = new DateAdapterFactory(datePattern);
			factories.add(TypeAdapters.newFactory(TypeToken.get(Date.class), dateAdapterFactory));
			factories.add(TypeAdapters.newFactory(TypeToken.get(Timestamp.class), dateAdapterFactory));
			factories.add(TypeAdapters.newFactory(TypeToken.get(java.sql.Date.class), dateAdapterFactory));
		} else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
			dateAdapterFactory = new DateAdapterFactory(dateStyle, timeStyle);
			factories.add(TypeAdapters.newFactory(TypeToken.get(Date.class), dateAdapterFactory));
			factories.add(TypeAdapters.newFactory(TypeToken.get(Timestamp.class), dateAdapterFactory));
			factories.add(TypeAdapters.newFactory(TypeToken.get(java.sql.Date.class), dateAdapterFactory));
		}
		return new Gson(excluder,
				namingStrategy, instanceCreators, false, false, false,
				escapeHtml, false, false, fieldNamingPolicy, factories);
	}

	/**
	 * Registers a type adapter for the given type.
	 * 
	 * @param type
	 *            the type the adapter is registered for
	 * @param typeAdapter
	 *            an object implementing {@link TypeAdapterBase},
	 *            {@link JsonDeserializer}, {@link InstanceCreator} or
	 *            {@link JsonSerializer}
	 * @return this builder, for method chaining
	 */
	public final JsonBuilder registerTypeAdapter(Type type, Object typeAdapter) {
		$Gson$Preconditions.checkArgument(typeAdapter instanceof TypeAdapterBase
				|| typeAdapter instanceof JsonDeserializer
				|| typeAdapter instanceof InstanceCreator
				|| typeAdapter instanceof JsonSerializer);

		if (typeAdapter instanceof InstanceCreator) {
			instanceCreators.put(type, (InstanceCreator<?>) typeAdapter);
		}

		if (typeAdapter instanceof TypeAdapterBase
				|| typeAdapter instanceof JsonDeserializer) {
			TypeToken<?> typeToken = TypeToken.get(type);
			factories.add(new SingleTypeFactory(typeAdapter, typeToken,
					typeToken.getRawType() == typeToken.getType(), null));
		}
		if (typeAdapter instanceof JsonSerializer) {
			factories.add(TypeAdapterFactories.newFactory(
					TypeToken.get(type), (JsonSerializer<?>) typeAdapter));
		}
		return this;
	}
}
