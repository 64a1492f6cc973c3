package json;

/**
 * How a field's name is turned into its Json name.
 */
public interface NamingStrategy {
}
