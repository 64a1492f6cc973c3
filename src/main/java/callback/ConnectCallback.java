package callback;

import socket.Connection;

/**
 * Both outcomes come through this one method, so check exception first.
 */
public interface ConnectCallback {
	/** exception为null时连接成功 */
	void onConnectCompleted(Exception exception, Connection connection);
}
