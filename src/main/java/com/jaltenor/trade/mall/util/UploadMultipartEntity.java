/*
 * Reports upload progress: writeTo wraps the target stream so each write passes through, and the
 * listener, which must be non-null, gets the running byte total.
 */
package com.jaltenor.trade.mall.util;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上报已写出字节数的 multipart 请求体
 */
public class UploadMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener mListener;

	public UploadMultipartEntity(ProgressListener listener) {
		mListener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		super.writeTo(new FilterOutputStream(out) {
			private long mTransferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				// Writes of 4096 and then 1000 bytes report 4096 and then 5096; the count restarts
				// at 0 on each writeTo call.
				mTransferred += len;
				mListener.transferred(mTransferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				mListener.transferred(++mTransferred);
			}
		});
	}
}
