// Part of the stand-in for the app's backend server: module "version", app updates.
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Module "version" (VERSION_UPDATA): updata_version compares current_version with config
 * "version" (latest, file, notes) and answers status 0 with the download URL of the new package
 * (served at files/&lt;file&gt;; made here as a small zip archive when no package was stored) or
 * status 1 when the app is up to date.
 */
public class Version implements StubServer.Module {

	@Override
	public void register(StubServer s) {
		s.route("version", "updata_version", new StubServer.Handler() {
			public Reply handle(Req r) throws Exception {
				return check(r);
			}
		});
	}

	/** Compares dotted versions: negative when a is older than b. */
	static int compare(String a, String b) {
		String[] x = a.trim().split("[^0-9]+");
		String[] y = b.trim().split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	static Reply check(Req req) throws Exception {
		Data data = req.data();
		JSONObject v = data.config().optJSONObject("version");
		if (v == null) {
			return Reply.fail(1, "已是最新版本");
		}
		String latest = v.optString("latest", "1.0.0");
		String current = req.str("current_version");
		if (current.length() == 0 || compare(current, latest) >= 0) {
			return Reply.env(1, "已是最新版本", latest);
		}
		String file = v.optString("file", "muyin-" + latest + ".apk");
		if (data.file(file) == null) {
			data.putFile(file, pack(latest, v.optString("notes", "")));
		}
		return Reply.env(0, "发现新版本 " + latest + "：" + v.optString("notes", ""), Data.url(req, file));
	}

	/** A small zip archive standing in for the package of the version. */
	static byte[] pack(String version, String notes) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(bo);
		z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		z.write(("Manifest-Version: 1.0\nImplementation-Version: " + version + "\n").getBytes(StandardCharsets.UTF_8));
		z.closeEntry();
		z.putNextEntry(new ZipEntry("assets/release-notes.txt"));
		z.write((version + "\n" + notes + "\n").getBytes(StandardCharsets.UTF_8));
		z.closeEntry();
		z.close();
		return bo.toByteArray();
	}
}
