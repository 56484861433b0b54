package com.mivorio.dev128364.app320606;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a feed on without what some servers put before its XML: a byte order mark or white
 * space, which an XML parser refuses.
 */
final class FeedInputStream extends FilterInputStream {
	private boolean started;

	FeedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (started) return super.read(buffer, offset, length);
		int b;
		do {
			b = super.read();
		} while (b == 0xEF || b == 0xBB || b == 0xBF || (b >= 0 && Character.isWhitespace(b)));
		started = true;
		if (b < 0) return -1;
		buffer[offset] = (byte) b;
		int more = length > 1 ? super.read(buffer, offset + 1, length - 1) : 0;
		return 1 + Math.max(more, 0);
	}
}
