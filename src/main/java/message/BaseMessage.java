/*
 * Common base for outgoing messages that are Serializable through SerializableBase and must encode
 * themselves to bytes.
 */
package message;

import packet.SerializableBase;

public abstract class BaseMessage extends SerializableBase implements Encodable {

}
