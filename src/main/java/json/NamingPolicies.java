package json;

/**
 * The stock naming strategies.
 */
public enum NamingPolicies implements NamingStrategy {
    /** A field keeps its own name. */
    IDENTITY
}
