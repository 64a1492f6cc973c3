package network;

/**
 * The timeout is a mutable static, so a change applies to connections opened afterwards.
 */
public final class NetworkConfig {
	/** connect and read timeout of a request, in milliseconds */
	public static int timeout = 15000;
}
