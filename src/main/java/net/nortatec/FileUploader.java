/*
 * Uploads a file as base64 chunks of chunkSize bytes through the thing request queue. startUpload
 * posts the first chunk with the file name and size to /8/mkfile. Each response names the next
 * offset and a ctx token, and the listener classes post the chunk at that offset with ctx to
 * /8/bput until the server reports the file done. The RandomAccessFile stays open across the whole
 * chain and is closed at its end. The retry fields are shared by every chunk.
 */
package net.nortatec;

import android.content.Context;

import cn.bmob.v3.listener.XUploadListener;
import cn.bmob.v3.requestmanager.thing;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import network.NetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import request.ApiRequest;

public final class FileUploader {
	/**
	 * Public and static, so changing it alters the chunk size for every uploader, including the
	 * listeners' next reads.
	 */
	public static int chunkSize = 512 * 1024;// 512k
	private ApiRequest request;
	private thing requestManager;
	private Context context;
	private RandomAccessFile raf;
	private String lastCtx;
	private int retryCount = 0;
	File file;
	XUploadListener listener;

	/**
	 * If the file cannot be opened, the exception is only printed and raf stays null. The first
	 * read then throws FileNotFoundException, which startUpload reports as failure 9003.
	 */
	public FileUploader(Context ctx, File file, XUploadListener listener) {
		try {
			this.file = file;
			this.listener = listener;
			raf = new RandomAccessFile(file, "r");
			requestManager = thing.getInstance(ctx);
			context = ctx;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private byte[] readChunk(long beginPos, int length) throws IOException {
		if (raf == null)
			throw new FileNotFoundException(file.getPath());
		long total = raf.length();
		// Clips the buffer to the bytes left: asking for 524288 bytes at offset 1000000 of a
		// 1200000-byte file allocates 200000.
		byte[] buf = new byte[(int) ((beginPos + length > total) ? total
				- beginPos : length)];
		int count = 0;
		synchronized (buf) {
			raf.seek(beginPos);
			while (count != buf.length) {
				int nread = raf.read(buf, count, buf.length - count);
				if (nread <= 0) {
					break;
				}
				count += nread;
			}
		}

		// A short read shrinks the result to the bytes actually read.
		if (count != buf.length) {
			if (count < 0) {
				throw new IllegalArgumentException(0 + " > " + count);
			}
			byte[] readBuf = new byte[count];
			System.arraycopy(buf, 0, readBuf, 0,
					Math.min(buf.length, count));
			buf = readBuf;
		}
		return buf;
	}

	final boolean retryUpload(final String data, final int offset,
			final String ctx, XUploadListener listener) {
		// A new ctx resets the counter, so each chunk gets up to three resends. With the same ctx,
		// the fourth failure returns false and ends the upload.
		if (!ctx.equals(lastCtx)) {
			lastCtx = ctx;
			retryCount = 0;
		}
		if (lastCtx.equals(ctx) && retryCount < 3) {
			retryCount++;
			uploadWithOffset(data, offset, ctx, listener);
			return true;
		}
		return false;
	}

	/**
	 * Sends through uploadChunk. A JSONException is only printed, so no listener callback follows
	 * it.
	 */
	final void uploadWithOffset(final String data, final int offset,
			final String ctx, XUploadListener listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("offset", offset);
			json.put("ctx", ctx);
			uploadChunk(data, offset, ctx, listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void close() {
		try {
			if (raf != null)
				raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String readChunkBase64(long from, long length) throws IOException {

		byte[] data = readChunk(from, (int) length);
		Logger.logError("begin: " + from + " end: " + length + " data: " + data.length);
		return CommonUtils.encodeBytes(data);
	}

	public void startUpload() {
		try {
			String chunk = readChunkBase64(0, chunkSize);
			JSONObject jo = new JSONObject();// params
			JSONObject json = new JSONObject();// data
			json.put("filename", this.file.getName());
			json.put("filesize", this.file.length());
			jo.put("data", json);
			jo.put("c", "Fack");
			Map<String, Object> fileMap = new HashMap<String, Object>();
			fileMap.put("params", jo);
			fileMap.put("file", chunk);
			request = new ApiRequest(context, 1, "file",
					"/8/mkfile", fileMap);
			requestManager = thing.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			close();
			listener.onFailure(9003, e.getMessage());
			listener.onFinish();
			return;
		}
		NetworkConfig.timeout = 10000;
		requestManager.addRequest(request,
				new FileUploadListener(this));
	}

	public void uploadChunk(final String chunk, final int beginPos,
			final String ctx, XUploadListener listener) throws JSONException {
		JSONObject jo = new JSONObject();
		JSONObject json = new JSONObject();
		json.put("ctx", ctx);
		json.put("offset", beginPos);
		jo.put("data", json);
		jo.put("c", "Fack");
		Map<String, Object> fileMap = new HashMap<String, Object>();
		fileMap.put("params", jo);
		fileMap.put("file", chunk);
		request = new ApiRequest(context, 1, "file",
				"/8/bput", fileMap);
		requestManager = thing.getInstance(context);
		requestManager.addRequest(request, new ChunkUploadListener(
				this, listener, chunk, beginPos, ctx));
	}

}
