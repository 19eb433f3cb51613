// Part of the stand-in for the app's backend server: the file service (uploads and downloads).
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Module "file": POST file/upload_image (U1) and file/upload_file (U2) store the request body
 * (raw bytes, or the first part of a multipart body) and answer {"Head":{...},"Body":{"FileId",
 * "URL"}}; GET files/&lt;id&gt; serves a stored file (with byte ranges for players). Seeded
 * pictures (data.json "images") are drawn as PNGs on first use.
 */
public class Files implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("file", "upload_image", new StubServer.Handler() {
			@Override
			public Reply handle(Req req) throws Exception {
				return upload(req, true);
			}
		});
		s.route("file", "upload_file", new StubServer.Handler() {
			@Override
			public Reply handle(Req req) throws Exception {
				return upload(req, false);
			}
		});
		s.prefix("files/", new StubServer.Handler() {
			@Override
			public Reply handle(Req req) throws Exception {
				return serve(req);
			}
		});
	}

	static Reply upload(Req req, boolean imageOnly) throws Exception {
		String channel = req.queryIgnoreCase("ChannelNo");
		String name = req.queryIgnoreCase("FileName");
		byte[] bytes = req.body();
		String ctype = req.header("Content-Type");
		if (ctype != null && ctype.toLowerCase().startsWith("multipart/")) {
			Object[] part = firstPart(bytes, ctype);
			if (part != null) {
				bytes = (byte[]) part[1];
				if (name == null || name.length() == 0) {
					name = (String) part[0];
				}
			}
		}
		if (!"POST".equals(req.method()) && !"PUT".equals(req.method())) {
			return head(channel, -5, "请求被拒绝", null, null);
		}
		if (bytes == null || bytes.length == 0) {
			return head(channel, -1, "参数错误：没有文件内容", null, null);
		}
		String size = req.queryIgnoreCase("FileSize");
		if (size != null && size.matches("\\d+") && Long.parseLong(size) != bytes.length
				&& Long.parseLong(size) != 0) {
			return head(channel, -1, "参数错误：FileSize 与文件大小不符", null, null);
		}
		String kind = imageKind(bytes);
		if (imageOnly && kind == null && !(name != null
				&& name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)"))) {
			return head(channel, -3, "非法的文件类型", null, null);
		}
		if (name == null || name.trim().length() == 0) {
			name = "file";
		}
		if (kind != null) {
			// a picture keeps the extension of what it really is
			int dot = name.lastIndexOf('.');
			name = (dot < 0 ? name : name.substring(0, dot)) + "." + kind;
		}
		Data.StoredFile f = req.data().storeFile(name, bytes);
		return head(channel, 0, "成功", f.id, Data.url(req, f.id));
	}

	private static Reply head(String channel, int code, String msg, String fileId, String url) throws Exception {
		JSONObject head = new JSONObject();
		head.put("ChannelNo", channel == null ? "" : channel);
		head.put("RspStatusCode", code);
		head.put("RspStatusMsg", msg);
		head.put("RspTime", Data.format(Data.now(), "yyyyMMddHHmmss"));
		JSONObject body = new JSONObject();
		body.put("FileId", fileId == null ? "" : fileId);
		body.put("URL", url == null ? "" : url);
		JSONObject o = new JSONObject();
		o.put("Head", head);
		o.put("Body", body);
		return Reply.json(o);
	}

	/** "jpg", "png", "gif", "webp", "bmp" from the magic bytes, or null when not a picture. */
	static String imageKind(byte[] b) {
		if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "jpg";
		if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
		if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "gif";
		if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W'
				&& b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
		if (b.length >= 2 && b[0] == 'B' && b[1] == 'M') return "bmp";
		return null;
	}

	/** {file name, bytes} of the first part of a multipart body, or null. */
	static Object[] firstPart(byte[] body, String ctype) {
		int bi = ctype.indexOf("boundary=");
		if (bi < 0) {
			return null;
		}
		String boundary = ctype.substring(bi + 9).replace("\"", "").split(";")[0].trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delim, 0);
		if (start < 0) {
			return null;
		}
		int headStart = start + delim.length + 2;
		int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
		if (headEnd < 0) {
			return null;
		}
		String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
		int dataStart = headEnd + 4;
		int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
		if (end < 0) {
			end = body.length;
		}
		String name = null;
		int fn = headers.indexOf("filename=\"");
		if (fn >= 0) {
			int close = headers.indexOf('"', fn + 10);
			if (close > fn) {
				name = headers.substring(fn + 10, close);
			}
		}
		return new Object[] {name, Arrays.copyOfRange(body, dataStart, end)};
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static Reply serve(Req req) throws Exception {
		String id = req.path().substring("files/".length());
		int q = id.indexOf('?');
		if (q >= 0) {
			id = id.substring(0, q);
		}
		Data.StoredFile f = req.data().file(id);
		if (f == null) {
			return Reply.status(404, "no such file: " + id);
		}
		if (f.bytes == null) {
			f.bytes = png(f.width, f.height, f.color);
		}
		String range = req.header("Range");
		if (range != null && range.startsWith("bytes=") && f.bytes.length > 0) {
			String[] r = range.substring(6).split(",")[0].split("-", -1);
			try {
				long total = f.bytes.length;
				long from = r[0].length() == 0 ? total - Long.parseLong(r[1]) : Long.parseLong(r[0]);
				long to = r[0].length() == 0 || r.length < 2 || r[1].length() == 0 ? total - 1 : Long.parseLong(r[1]);
				if (from < 0) from = 0;
				if (to >= total) to = total - 1;
				if (from <= to) {
					byte[] part = Arrays.copyOfRange(f.bytes, (int) from, (int) to + 1);
					return new Reply(206, f.type, part).header("Content-Range", "bytes " + from + "-" + to + "/" + total)
							.header("Accept-Ranges", "bytes");
				}
			} catch (NumberFormatException ignored) {
			}
		}
		return new Reply(200, f.type, f.bytes).header("Accept-Ranges", "bytes")
				.header("Content-Disposition", "inline; filename=\"" + f.id + "\"");
	}

	/** A w x h PNG: the colour fading to a lighter tone from top to bottom, with a light band. */
	static byte[] png(int w, int h, int rgb) throws Exception {
		int r0 = (rgb >> 16) & 0xff, g0 = (rgb >> 8) & 0xff, b0 = rgb & 0xff;
		byte[] raw = new byte[(w * 3 + 1) * h];
		int p = 0;
		for (int y = 0; y < h; y++) {
			raw[p++] = 0;
			double t = h <= 1 ? 0 : 0.45 * y / (h - 1);
			for (int x = 0; x < w; x++) {
				double band = Math.abs((x + y) % Math.max(1, (w + h) / 3) - (w + h) / 6.0) < (w + h) / 40.0 ? 0.25 : 0;
				double k = Math.min(1, t + band);
				raw[p++] = (byte) (r0 + (255 - r0) * k);
				raw[p++] = (byte) (g0 + (255 - g0) * k);
				raw[p++] = (byte) (b0 + (255 - b0) * k);
			}
		}
		Deflater d = new Deflater(9);
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		while (!d.finished()) {
			int n = d.deflate(buf);
			z.write(buf, 0, n);
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		byte[] ihdr = new byte[13];
		int32(ihdr, 0, w);
		int32(ihdr, 4, h);
		ihdr[8] = 8;
		ihdr[9] = 2;
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void int32(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] len = new byte[4];
		int32(len, 0, data.length);
		out.write(len);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		int32(c, 0, (int) crc.getValue());
		out.write(c);
	}
}
