/*
 * Callback for the first request of an upload, the one FileUploader.startUpload sends. It forwards
 * start to the caller. When the file field is false, it reports progress and sends the next chunk
 * through uploadWithOffset, whose responses go to ChunkUploadListener. A final response or a
 * failure closes the file and ends with onFinish.
 */
package net.nortatec;

import com.google.gson.JsonElement;

import cn.bmob.v3.listener.XListener;

final class FileUploadListener extends XListener {
	private FileUploader uploader;

	FileUploadListener(FileUploader uploader) {
		super();
		this.uploader = uploader;
	}

	@Override
	public void onFailure(int err, String msg) {
		uploader.close();
		// Failure is the only path here that checks for a null caller listener.
		if (uploader.listener != null) {
			uploader.listener.onFailure(err, msg);
			uploader.listener.onFinish();
		}
	}

	@Override
	public void onStart() {
		uploader.listener.onStart();
	}

	@Override
	public void onSuccess(JsonElement result) {
		if ("false".equals(result.getAsJsonObject().get("file").toString())) {
			final String ctx = result.getAsJsonObject().get("ctx").getAsString();
			final int offset = result.getAsJsonObject().get("offset").getAsInt();
			int percent = (int) (((double) offset / uploader.file.length()) * 100);
			uploader.listener.onProgress(percent);
			try {
				uploader.uploadWithOffset(uploader.readChunkBase64(offset, FileUploader.chunkSize), offset, ctx, uploader.listener);
			} catch (Exception e) {
				e.printStackTrace();
				uploader.close();
				uploader.listener.onFailure(9003, e.getMessage());
				uploader.listener.onFinish();
			}
		} else {// over!
			uploader.close();
			uploader.listener.onProgress(100);
			uploader.listener.onSuccess(result);
			uploader.listener.onFinish();
		}
	}

}
