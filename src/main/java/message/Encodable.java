/*
 * Contract for messages that serialize themselves into a byte array.
 */
package message;

public interface Encodable {

	byte[] toBytes();
}
