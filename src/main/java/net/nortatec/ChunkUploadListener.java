/*
 * Callback for each follow-up chunk request of an upload. When the response's file field is false,
 * it reports progress and sends the chunk at the returned offset with the returned ctx. Otherwise
 * it closes the file and reports success. Failures go first to FileUploader.retryUpload, and the
 * caller hears code 9004 only when no retry is made.
 */
package net.nortatec;

import com.google.gson.JsonElement;

import cn.bmob.v3.listener.XListener;
import cn.bmob.v3.listener.XUploadListener;

final class ChunkUploadListener extends XListener {

	private final String data;
	private final int offset;
	private final String ctx;
	private final XUploadListener listener;
	private FileUploader uploader;

	ChunkUploadListener(FileUploader uploader, XUploadListener listener, String data, int offset, String ctx) {
		super();
		this.uploader = uploader;
		this.listener = listener;
		this.data = data;
		this.offset = offset;
		this.ctx = ctx;
	}

	@Override
	public void onFailure(int err, String msg) {
		if (!uploader.retryUpload(data, offset, ctx, listener)) {
			uploader.close();
			Logger.logError("这一片上传出错：" + msg);
			listener.onFailure(9004, msg);
			listener.onFinish();
		}
	}

	@Override
	public void onSuccess(JsonElement result) {
		if ("false".equals(result.getAsJsonObject().get("file").toString())) {
			final String nextCtx = result.getAsJsonObject().get("ctx").getAsString();
			final int nextOffset = result.getAsJsonObject().get("offset").getAsInt();
			// Percent is the server offset over the file length: offset 1048576 of a 2097152-byte
			// file gives 50.
			int percent = (int) (((double) nextOffset / uploader.file.length()) * 100);
			listener.onProgress(percent);
			try {

				uploader.uploadChunk(uploader.readChunkBase64(nextOffset, FileUploader.chunkSize), nextOffset, nextCtx, listener);
			} catch (Exception e) {
				uploader.close();
				listener.onFailure(9003, e.getMessage());
				listener.onFinish();
				e.printStackTrace();
			}
		} else {// over!
			uploader.close();
			listener.onProgress(100);
			listener.onSuccess(result);
			listener.onFinish();
		}
	}

}
