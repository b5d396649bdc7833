/* Part of the stand-in for the mall's backend (see MallServer): the upload server, upload.example:28055. */
package standin.mall;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /upload (multipart): keeps the file "file0" in the store's "uploads" ({id, name, data (base64),
 * fields}) if its extension is one "ex" allows, and answers {statusCode:1, fileList:[{url, iconUrls}]};
 * GET /upload/:name serves it (or its thumbnail) back.
 */
class UploadRoutes {
	static final String HOST = "upload.example:28055";

	static void register(MallServer s) {
		s.on(HOST + "/upload", c -> {
			String type = c.contentType == null ? "" : c.contentType;
			if (!type.contains("boundary=")) {
				return new JSONObject().put("statusCode", -1);
			}
			String body = new String(c.body, StandardCharsets.ISO_8859_1);
			JSONObject up = new JSONObject().put("id", s.nextId("uploads"));
			JSONObject fields = new JSONObject();
			for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0 || !part.contains("name=\"")) {
					continue;
				}
				String h = part.substring(0, head);
				String name = h.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (h.contains("filename=\"")) {
					up.put("name", up.getLong("id") + "_" + h.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"))
							.put("data", Base64.getEncoder().encodeToString(value));
				} else {
					fields.put(name, new String(value, StandardCharsets.UTF_8));
				}
			}
			String name = up.optString("name");
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			if (!up.has("data") || fields.has("ex") && !("," + fields.getString("ex") + ",").contains("," + ext + ",")) {
				return new JSONObject().put("statusCode", -2).put("fileList", new JSONArray());
			}
			s.list("uploads").put(up.put("fields", fields));
			String url = "http://" + HOST + "/upload/" + name;
			// the first thumbnail size asked for ("is": "160,0;...") names the thumbnail
			String icon = fields.has("is") ? url.replaceFirst("(\\.\\w+)$", "_" + fields.getString("is").split(",")[0] + "$1") : url;
			JSONObject reply = new JSONObject().put("statusCode", 1).put("fileList",
					new JSONArray().put(new JSONObject().put("url", url).put("iconUrls", new JSONArray().put(icon))));
			// goods pictures: the upload server calls the mall back at rd and passes its answer on
			if (fields.has("rd")) {
				JSONObject back = ShopRoutes.addSellingGoodsPic(s, fields.getString("rd"), url);
				reply.put("resultCode", back.get("resultCode")).put("resultMsg", back.get("resultMsg"));
			}
			return reply;
		});
		s.on("upload/:name", c -> {
			JSONObject up = MallServer.find(s.list("uploads"), "name", c.var("name").replaceFirst("_\\d+(\\.\\w+)$", "$1"));
			return up == null ? null : new MallServer.Reply(200, "image/jpeg", Base64.getDecoder().decode(up.getString("data")));
		});
	}
}
