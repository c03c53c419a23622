// Part of the stand-in server (stubs/server) that stands in for the content server: builds the gzip
// fragment container that AptvParser.parseGzipFragments / parseGzipFragmentsChecked / startParsing read.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Layout before gzip: 6 unused bytes, a 3-byte big-endian fragment count N, N table entries of
 * 12 bytes (8 unused, then the 4-byte big-endian absolute offset of the fragment), then the
 * fragments back to back in table order, each one unused byte, one type byte and its XML.
 */
final class FragmentContainer {

	private final List<Integer> types = new ArrayList<Integer>();
	private final List<byte[]> fragments = new ArrayList<byte[]>();

	void add(int type, String xml) {
		types.add(type);
		fragments.add(xml.getBytes(StandardCharsets.UTF_8));
	}

	int size() {
		return fragments.size();
	}

	byte[] toGzip() throws IOException {
		int count = fragments.size();
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		plain.write(new byte[6]);
		writeInt(plain, count, 3);
		long offset = 9L + 12L * count;
		for (int i = 0; i < count; i++) {
			plain.write(new byte[8]);
			writeInt(plain, offset, 4);
			offset += 2 + fragments.get(i).length;
		}
		for (int i = 0; i < count; i++) {
			plain.write(0);
			plain.write(types.get(i));
			plain.write(fragments.get(i));
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(plain.toByteArray());
		gzip.close();
		return zipped.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, long value, int length) {
		for (int shift = 8 * (length - 1); shift >= 0; shift -= 8) {
			out.write((int) (value >> shift) & 0xff);
		}
	}
}
