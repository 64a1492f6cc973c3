package app.command;

import android.content.Context;

import socket.Connection;

import protocol.Request;

/**
 * 命令接口类，与服务端返回的消息包一一对应
 * 
 */
public interface Command {

	/**
	 * 开始执行命令
	 */
	public void start(Context context, Connection connection, Request request);

	/**
	 * 检查操作是否完成
	 * 
	 * @return 是否已经完成
	 */
	public boolean isDone();

	/**
	 * 获得命令的ID
	 */
	public int getCommandId();

	/**
	 * 重新发送消息
	 */
	public void resend();
}
