/*
 * Stand-in for the magazine backend (part of the stub server in stubs/server, not the real service).
 * One issue's content, built from data/issues/<itunesid>.xml when the server starts: the issue XML with "{host}"
 * replaced by the server's address, its package zip (me.magazine = the XML encrypted with the content key,
 * AES/ECB/PKCS5Padding, Base64 in lines of 76; the images the XML names as blank placeholder PNGs unless
 * data/files holds the name; the code files of its "link" media from data/files), and its table of contents
 * in the JSON form (sections by <category>) and the older XML form, both taken from the items' titles.
 */
package net.torrilor.magazine.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IssueContent {

	/** The content key the reader decrypts me.magazine with (CONTRACT.md). */
	public static final String CONTENT_KEY = "TorrilorMagKey16";

	public final String itunesid;
	public final String xml;
	public final byte[] zip;
	/** JSON table of contents: [{sectionName:[{title,plate,description}]}] */
	public final List<Object> sections = new ArrayList<Object>();
	public final String tocXml;

	public IssueContent(File dataFolder, String itunesid, String host) throws Exception {
		this.itunesid = itunesid;
		File xmlFile = new File(dataFolder, "issues/" + itunesid + ".xml");
		xml = new String(Files.readAllBytes(xmlFile.toPath()), StandardCharsets.UTF_8).replace("{host}", host);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put("me.magazine", encrypt(xml));
		Map<String, List<Object>> toc = new LinkedHashMap<String, List<Object>>();
		NodeList items = doc.getElementsByTagName("item");
		for (int n = 0; n < items.getLength(); n++) {
			Element item = (Element) items.item(n);
			String type = item.getAttribute("type");
			for (Element page : elements(item, "page")) {
				addImage(entries, dataFolder, page.getAttribute("src"), 640, 960);
			}
			for (Element author : elements(item, "author")) {
				if (author.hasAttribute("photoSmall")) {
					addImage(entries, dataFolder, author.getAttribute("photoSmall"), 96, 96);
				}
			}
			for (Element media : elements(item, "media")) {
				boolean inline = "content".equals(media.getParentNode().getNodeName());
				String image = media.getAttribute("imageUrl");
				if (inline) {
					image = image.replace(".thumb.jpg", "");
				}
				if (!image.isEmpty()) {
					addImage(entries, dataFolder, image, inline ? 600 : 640, inline ? 400 : 360);
				}
				if ("link".equals(media.getAttribute("type"))) {
					String url = media.getAttribute("url");
					entries.put(url, Files.readAllBytes(new File(dataFolder, "files/" + url).toPath()));
				}
			}
			if (!"article".equals(type) && !"video".equals(type)) {
				continue;
			}
			String section = text(item, "category");
			if (section.matches(".*[:\"\\\\/].*") || section.isEmpty()) {
				throw new IllegalStateException(itunesid + ": section name not allowed: '" + section + "'");
			}
			Map<String, Object> article = new LinkedHashMap<String, Object>();
			article.put("title", text(item, "title"));
			article.put("plate", section);
			article.put("description", text(item, "description"));
			if (!toc.containsKey(section)) {
				toc.put(section, new ArrayList<Object>());
			}
			toc.get(section).add(article);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<toc issueId=\"").append(esc(itunesid)).append("\">\n");
		for (Map.Entry<String, List<Object>> e : toc.entrySet()) {
			Map<String, Object> one = new LinkedHashMap<String, Object>();
			one.put(e.getKey(), e.getValue());
			sections.add(one);
			sb.append("<tocSection name=\"").append(esc(e.getKey())).append("\">\n");
			for (Object o : e.getValue()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> a = (Map<String, Object>) o;
				sb.append("<article>\n<title>").append(esc((String) a.get("title"))).append("</title>\n<description>")
						.append(esc((String) a.get("description"))).append("</description>\n</article>\n");
			}
			sb.append("</tocSection>\n");
		}
		tocXml = sb.append("</toc>\n").toString();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(out);
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			zos.putNextEntry(new ZipEntry(e.getKey()));
			zos.write(e.getValue());
			zos.closeEntry();
		}
		zos.close();
		zip = out.toByteArray();
	}

	/** AES/ECB/PKCS5Padding with the content key, Base64 in lines of 76 characters. */
	public static byte[] encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CONTENT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encode(enc);
	}

	/** A blank PNG of one colour. */
	public static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[width];
		Arrays.fill(row, rgb);
		for (int y = 0; y < height; y++) {
			img.setRGB(0, y, width, 1, row, 0, width);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void addImage(Map<String, byte[]> entries, File dataFolder, String name, int w, int h)
			throws IOException {
		if (entries.containsKey(name)) {
			return;
		}
		File f = new File(dataFolder, "files/" + name);
		entries.put(name, f.isFile() ? Files.readAllBytes(f.toPath()) : png(w, h, 0x404040 + (name.hashCode() & 0x7f7f7f)));
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nl = parent.getElementsByTagName(tag);
		for (int k = 0; k < nl.getLength(); k++) {
			list.add((Element) nl.item(k));
		}
		return list;
	}

	/** Text of the item's first direct child with that tag, "" if none. */
	private static String text(Element item, String tag) {
		for (Node c = item.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && tag.equals(c.getNodeName())) {
				return c.getTextContent();
			}
		}
		return "";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
