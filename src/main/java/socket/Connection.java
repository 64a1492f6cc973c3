package socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import device.IncomingData;
import handler.DataHandler;

/**
 * 与服务端的一条TCP长连接，读线程把收到的数据交给数据回调
 */
public class Connection {
	private final Socket socket;
	/**
	 * Starts true because a Connection is built only from an opened socket. It becomes false on
	 * close and never goes back to true.
	 */
	private volatile boolean connected = true;

	Connection(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Returns a new Connector that has no tie to this connection.
	 */
	public final Connector getConnector() {
		return new Connector();
	}

	public final boolean isConnected() {
		return connected;
	}

	public final InetSocketAddress getAddress() {
		return (InetSocketAddress) socket.getRemoteSocketAddress();
	}

	/**
	 * 发送一个完整的数据包；失败时关闭连接
	 */
	public final synchronized void write(ByteBuffer buffer) {
		// write is synchronized so concurrent packets are not interleaved on the stream. The
		// buffer must be array-backed, and its position is not advanced.
		try {
			OutputStream out = socket.getOutputStream();
			out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
			out.flush();
		} catch (IOException e) {
			// A failed write closes the connection without telling the caller. Only isConnected
			// reflects it.
			close();
		}
	}

	public final void close() {
		connected = false;
		try {
			socket.close();
		} catch (IOException ignore) {
		}
	}

	/**
	 * 设置数据回调并开始读取
	 */
	public final void setDataCallback(final DataHandler handler) {
		Thread reader = new Thread("transfer-reader") {
			@Override
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					InputStream in = socket.getInputStream();
					int n;
					while ((n = in.read(buffer)) > 0) {
						// The read buffer is reused, so each chunk is copied. Chunks follow read
						// boundaries, not packet boundaries.
						handler.onDataReceived(new IncomingData(Arrays.copyOf(buffer, n)));
					}
				} catch (IOException ignore) {
				}
				// The connection is closed after end of stream or a read error.
				close();
			}
		};
		// As a daemon, the reader does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
	}
}
