package cn.alrovan.pppayment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.alrovan.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the logo and color groups from the optional theme.xml asset into static fields shared by
 * all screens.
 */
public class ThemeLoader {
	static Bitmap logoBitmap;
	static Map colorMap;

	/**
	 * Values that are missing, not strings or not valid colors become 0, which callers read as
	 * "not set".
	 */
	private static int parseColor(Object color) {
		if (color != null && (color instanceof String)) {
			try {
				return Color.parseColor((String) color);
			} catch (Exception e) {
				return 0;
			}

		} else {
			return 0;
		}
	}

	/**
	 * Returns 0 when the map, the group or the value is missing or of the wrong type.
	 */
	public static int getColor(String group, String propName) {
		if (colorMap != null) {
			Object groupObj = colorMap.get(group);
			if (groupObj != null && (groupObj instanceof Map)) {
				Object obj = ((Map) groupObj).get(propName);
				if (obj != null && (obj instanceof Integer)) {
					return ((Integer) obj).intValue();
				} else {
					return 0;
				}

			} else {
				return 0;
			}

		} else {
			return 0;
		}
	}

	public static Bitmap getLogo() {
		return logoBitmap;
	}

	private static boolean isLeafValue(Node n) {
		// An element counts as a leaf only when its single child is a text node; whitespace around
		// it makes the element a group.
		if (n.getChildNodes().getLength() == 1
				&& n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
			return true;
		} else {
			return false;
		}
	}

	private static Map parseNode(Node n) {
		Map node = new HashMap();
		NodeList ncList = n.getChildNodes();
		// Only element children are kept; leaves become colors and other elements become nested
		// maps.
		for (int i = 0; i < ncList.getLength(); i++) {
			Node nc = ncList.item(i);
			if (nc.getNodeType() == Node.ELEMENT_NODE) {
				if (isLeafValue(nc)) {
					node.put(nc.getNodeName(),
							parseColor(nc.getFirstChild().getNodeValue()));
				} else {
					node.put(nc.getNodeName(), parseNode(nc));
				}
			}
		}
		return node;
	}

	public static void loadTheme(Context context) {
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open("theme.xml");
			Document doc;
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				doc = builder.parse(is);
			} finally {
				is.close();
			}
			Element e = doc.getDocumentElement();
			NodeList nl = e.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (n.getNodeName().equalsIgnoreCase("logo")) {
					try {
						// A logo that cannot be read or decoded, even from lack of memory, leaves
						// logoBitmap unchanged.
						InputStream logoIs = context.getAssets().open(
								n.getFirstChild().getNodeValue());
						try {
							logoBitmap = BitmapFactory.decodeStream(logoIs);
						} finally {
							logoIs.close();
						}
					} catch (Exception ex) {
					} catch (OutOfMemoryError e2) {
					}

				} else if (n.getNodeName().equalsIgnoreCase("color")) {
					// Each color element replaces the whole color map, so only the last one in the
					// file counts.
					colorMap = new HashMap();
					NodeList ncList = n.getChildNodes();
					for (int j = 0; j < ncList.getLength(); j++) {
						Node nc = ncList.item(j);
						if (nc.getNodeType() == Node.ELEMENT_NODE) {
							if (nc.getNodeName().equals("color")
									&& isLeafValue(nc)) {
								colorMap.put(nc.getNodeName(), parseColor(nc
										.getFirstChild().getNodeValue()));
							} else {
								colorMap.put(nc.getNodeName(), parseNode(nc));
							}
						}
					}

				}
			}
		} catch (FileNotFoundException e) {
			LogUtils.debug("Theme", "theme.xml not found");
		} catch (Exception e) {
			LogUtils.debug("Theme", e.getMessage());
		}

	}

	public static boolean hasColorGroup(String groupName) {
		return colorMap != null && colorMap.get(groupName) != null;
	}

	public static int getActionBarColor() {
		// The group and property names must match the keys in theme.xml exactly as spelled.
		return getColor("backgroud", "actionbar");
	}

	public static int getSummaryColor() {
		return getColor("backgroud", "sumarry");
	}

	public static boolean isLoaded() {
		// Only the color map is checked; a theme with just a logo counts as not loaded.
		return colorMap != null ? true : false;
	}

	public static Map getColorMap() {
		return colorMap;
	}
}
