/*
 * Handles the first handshake reply. After the status check it takes a 16-byte key from the
 * payload and decrypts the rest with AES and then with DES, using a key built from the local IP
 * and the device id. It unpacks the result and reads a JSON server credential. It then connects to
 * the credential's host and port, and ConnectJobServerCallback continues the exchange and closes
 * this connection through onConnected. Errors go to the listener on the current thread.
 */
package app.command;

import android.content.Context;

import crypto.CryptoUtil;
import crypto.CipherSession;

import java.net.InetSocketAddress;

import message.ServerCredential;

import net.nortatec.DeviceInfo;

import org.json.JSONObject;

import packet.Packet;

import protocol.CipherAlgorithm;
import protocol.ErrorCode;
import protocol.PacketType;
import protocol.Request;
import protocol.RequestQueue;

import socket.Connection;

import util.ByteUtil;

/**
 * 握手命令处理，即创建一次通道
 * 
 */
public class OneHandCommand extends BaseCommand {

	/** 保存数据包内容 */
	private Packet packet;
	/** 长连接 **/
	private Connection connection;
	/** 上传回调接口 **/
	com.bmob.a.a.f_2 listener;
	/** 上传上下文 **/
	private Context context;

	/**
	 * 获取命令编号
	 */
	@Override
	public final int getCommandId() {
		return this.packet.getCommand();
	}

	/**
	 * 开始命令
	 */
	@Override
	public final void start(Context context, Connection connection, Request request) {
		this.context = context;
		this.packet = request.getPacket();
		this.connection = connection;
		// Kept in a package-visible field because ConnectJobServerCallback also reports to this
		// listener.
		this.listener = (com.bmob.a.a.f_2) request.getListener();
		try {
			byte[] payload = this.packet.getPayload();
			byte[] byteCode = new byte[2];
			for (int i = 0; i < byteCode.length; i++) {
				byteCode[i] = payload[i];
			}
			int intCode = ByteUtil.bytesToInt(byteCode);
			// 服务端状态码加上偏移量得到SDK的状态码
			intCode += 30000;
			ErrorCode transCode = ErrorCode.fromCode(intCode);
			if (transCode == ErrorCode.Success) {
				// 截取真实返回数据，忽略状态码字节
				byte[] masterKey = new byte[16]; // 截取16字节的MasterKey
				// The key is payload[3] through payload[18]; byte 2, after the status code, is not
				// read.
				for (int j = 0; j < masterKey.length; j++) {
					masterKey[j] = payload[j + 2 + 1];
				}
				// 真正的应答数据
				byte[] realData = new byte[payload.length - 17 - 2];
				// The ciphertext runs from byte 19 to the end, so a 40-byte payload yields 21
				// bytes.
				for (int j = 0; j < payload.length - 17 - 2; j++) {
					realData[j] = payload[j + 17 + 2];
				}
				// 由本机IP与设备标识生成8字节的DES Key
				String uuid = DeviceInfo.getUuid(context);
				String localIp = com.bmob.b.b_2.a(true);
				byte[] desKey = new byte[8];
				// The port only builds the socket address. The address gives 4 bytes for IPv4 and
				// 16 for IPv6.
				byte[] addressBytes = new InetSocketAddress(localIp, 100).getAddress().getAddress();
				byte[] uuidBytes = uuid.getBytes(com.bmob.b.d_2.a);
				int addressLength = addressBytes.length;
				int uuidIndex = 0;
				// Address bytes fill the key first, then device id bytes. An IPv4 address gives 4
				// of each, and an IPv6 address fills all 8 from the address.
				for (int i = 0; i < 8; i++) {
					if (i < addressLength) {
						desKey[i] = addressBytes[i];
					} else {
						desKey[i] = uuidBytes[uuidIndex];
						uuidIndex++;
					}
				}
				// The layers come off in this order: AES with the master key, then DES, then the
				// session unpack.
				byte[] desEncrypted = CryptoUtil.decrypt(realData, masterKey, CipherAlgorithm.AES);
				byte[] decrypted = CryptoUtil.decrypt(desEncrypted, desKey, CipherAlgorithm.DES);
				CipherSession session = new CipherSession(decrypted, null, (byte) 0x01);
				realData = session.unpack();
				String content = ByteUtil.bytesToString(realData);
				final ServerCredential credential = new ServerCredential(new JSONObject(
						content));
				com.bmob.b.a_2.a("command:One hand解密后得到的真实数据= " + content);
				// This connection stays open until the new one succeeds; the callback then closes
				// it through onConnected.
				this.connection
						.getConnector()
						.connect(credential.getHost(), credential.getPort(),
								new ConnectJobServerCallback(this, this.context, credential));
			} else {
				com.bmob.b.a_2.a("command:One hand返回错误：" + intCode);
				if (this.listener != null) {
					// The code passed here is the offset SDK code, not the raw server value.
					this.listener.a(intCode, ErrorCode.getMessage(transCode));
				}
			}
		} catch (Exception e) {
			com.bmob.b.a_2.a("command:One hand：" + e);
			if (this.listener != null) {
				this.listener.a(ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getCode(), e.getMessage());
			}
			return;
		}
	}

	/**
	 * 获取命令类型
	 * 
	 * @return 命令类型
	 */
	@Override
	public final PacketType getCommandType() {
		return packet.getType();
	}

	/**
	 * 判断命令是否已经完成
	 */
	@Override
	public final boolean isDone() {
		// Reports done as soon as the command exists, whatever the outcome.
		return true;
	}

	/**
	 * 连接成功回调
	 */
	@Override
	public final void onConnected() {
		// Closes the handshake connection; ConnectJobServerCallback calls this after a successful
		// connect.
		connection.close();
	}

	/**
	 * 重新发送消息
	 */
	@Override
	public final void resend() {
		// Removes the request from the queue by command id and type instead of sending it again.
		RequestQueue.getInstance(context).removeRequest(this.getCommandId(),
				this.getCommandType());
	}
}
