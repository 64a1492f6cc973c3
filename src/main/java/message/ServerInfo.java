/*
 * Holds a server's ip, port, network type, protocol type, protocol version and position.
 * TransferRecord.toJson reads these getters to fill its JSON. Unlike the other shown subclasses of
 * BaseMessage, toBytes returns null.
 */
package message;

public final class ServerInfo extends BaseMessage {
	private String ip;
	/**
	 * Port is a short, so a port above 32767 stored here reads back as negative.
	 */
	private short port;
	private String networkType;
	private String protocolType;
	private String protocolVersion;
	/**
	 * position has no setter and can only be set through the six-argument constructor.
	 */
	private String position;
	public ServerInfo() {
	}
	public ServerInfo(String ip, short port, String networkType, String protocolType, String protocolVersion, String position) {
		this.ip = ip;
		this.port = port;
		this.networkType = networkType;
		this.protocolType = protocolType;
		this.protocolVersion = protocolVersion;
		this.position = position;
	}
	
	public final String getIp() {
		return this.ip;
	}
	
	public final void setIp(String ip) {
		this.ip = ip;
	}
	
	public final void setPort(short port) {
		this.port = port;
	}
	
	public final short getPort() {
		return this.port;
	}
	
	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
	
	public final String getNetworkType() {
		return this.networkType;
	}
	
	public final void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}

	public final String getProtocolType() {
		return this.protocolType;
	}
	
	public final void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	
	public final String getProtocolVersion() {
		return this.protocolVersion;
	}
	
	public final String getPosition() {
		return this.position;
	}

	@Override
	public final byte[] toBytes() {
		// Returns null, so callers of toBytes must handle a null array.
		return null;
	}
}
