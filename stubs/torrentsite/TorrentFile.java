/*
 * Stand-in for the three torrent sites (ThePirateBay, Kickass, Fenopy), for running and testing
 * the app here: builds the small bencoded .torrent file TorrentSiteServer serves for a catalogue
 * entry. It names no tracker (a trackerless torrent); its pieces are computed from the name, as
 * there is no real content. The catalogue's hash is the SHA-1 of this file's info dictionary.
 */
package torrentsite;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

final class TorrentFile {

	private TorrentFile() {
	}

	/** The whole .torrent file. */
	static byte[] encode(Catalogue.Entry e) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// keys in sorted order, as bencoding requires
		out.write('d');
		string(out, "comment");
		string(out, e.name);
		string(out, "created by");
		string(out, "torrentsite stand-in");
		string(out, "creation date");
		integer(out, uploadedSeconds(e));
		string(out, "info");
		byte[] info = info(e);
		out.write(info, 0, info.length);
		out.write('e');
		return out.toByteArray();
	}

	/** SHA-1 of the info dictionary, as 40 upper-case hex digits. */
	static String infoHash(Catalogue.Entry e) {
		StringBuilder sb = new StringBuilder(40);
		for (byte b : sha1(info(e))) {
			sb.append(String.format(Locale.ROOT, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] info(Catalogue.Entry e) {
		String name = e.name.replace('/', '-');
		long pieceLength = 16384;
		while ((e.size + pieceLength - 1) / pieceLength > 64) {
			pieceLength *= 2;
		}
		int pieces = (int) Math.max(1, (e.size + pieceLength - 1) / pieceLength);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('d');
		if (e.files > 1) {
			string(out, "files");
			out.write('l');
			long left = e.size;
			for (int i = 1; i <= e.files; i++) {
				long length = i < e.files ? e.size / e.files : left;
				left -= length;
				out.write('d');
				string(out, "length");
				integer(out, length);
				string(out, "path");
				out.write('l');
				string(out, "part " + i + " of " + e.files);
				out.write('e');
				out.write('e');
			}
			out.write('e');
		} else {
			string(out, "length");
			integer(out, e.size);
		}
		string(out, "name");
		string(out, name);
		string(out, "piece length");
		integer(out, pieceLength);
		string(out, "pieces");
		ByteArrayOutputStream hashes = new ByteArrayOutputStream();
		for (int i = 0; i < pieces; i++) {
			byte[] h = sha1((name + "#" + i).getBytes(StandardCharsets.UTF_8));
			hashes.write(h, 0, h.length);
		}
		bytes(out, hashes.toByteArray());
		out.write('e');
		return out.toByteArray();
	}

	private static long uploadedSeconds(Catalogue.Entry e) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(e.uploaded).getTime() / 1000;
		} catch (ParseException ex) {
			return 0;
		}
	}

	private static void string(ByteArrayOutputStream out, String s) {
		bytes(out, s.getBytes(StandardCharsets.UTF_8));
	}

	private static void bytes(ByteArrayOutputStream out, byte[] b) {
		byte[] length = (b.length + ":").getBytes(StandardCharsets.US_ASCII);
		out.write(length, 0, length.length);
		out.write(b, 0, b.length);
	}

	private static void integer(ByteArrayOutputStream out, long n) {
		byte[] b = ("i" + n + "e").getBytes(StandardCharsets.US_ASCII);
		out.write(b, 0, b.length);
	}

	private static byte[] sha1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
