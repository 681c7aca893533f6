/*
 * Writes the file's contents to the output stream in 4096-byte chunks, flushes, and closes the
 * file stream even when a read or write fails.
 */
package com.caltavan.nn.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class LocalFileBody extends FileBody {

	public LocalFileBody(File file) {
		super(file);
	}

	@Override
	public void writeTo(OutputStream out)
			throws IOException {
		// A null stream is rejected before the file is opened, so no stream is left open.
		if (out == null) {
			throw new IllegalArgumentException(
					"Output stream may not be null");
		}
		File file = getFile();
		InputStream in = new FileInputStream(file);
		file.length();
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = in.read(tmp)) != -1) {
				out.write(tmp, 0, l);
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
