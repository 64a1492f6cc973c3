package socket;

import java.io.IOException;
import java.net.Socket;

import callback.ConnectCallback;

/**
 * 异步建立连接
 */
public final class Connector {

	/**
	 * The callback runs on the new thread with either an error or a connection, never both.
	 */
	public final void connect(final String host, final int port, final ConnectCallback callback) {
		Thread thread = new Thread("transfer-connect") {
			@Override
			public void run() {
				Connection connection = null;
				Exception error = null;
				try {
					connection = new Connection(new Socket(host, port));
				} catch (IOException e) {
					error = e;
				}
				callback.onConnectCompleted(error, connection);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}
}
