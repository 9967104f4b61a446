/* Stand-in for the absent server side: the file repository servlet of the web application, on the JDK's
 * HttpServer. It serves http://host:port/WebCore/<repository>/<path> from <root>/<repository>/<path>:
 *   GET  base?filename=<path>                   the file
 *   GET  base/<path>[?recursive=&filesOnly=]    the listing, as coreFileList XML (a thumbnail for each image)
 *   GET  base/<path>?action=deleteFile          deletes the file
 *   GET  base/<path>?action=moveFile&destination=<path>   moves the file
 *   POST base/<path>                            stores each file of the multipart body in that folder
 *   HEAD base/<path>                            200 when the file exists
 * Anything missing answers 404. */
package com.lorvemex.core.fileRepository;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every request goes through handle, which picks one action in a fixed order: a filename query
 * wins over the method, then HEAD, POST, the two actions, and a folder listing. Paths pass through
 * resolve, which canonicalises them and refuses, as a 400, any that leave the root or name the
 * root itself; the first path segment is the repository, within which filename and destination
 * resolve.
 */
public class FileRepositoryServer
{
	public static final String CONTEXT = "/WebCore/";
	private static final int THUMBNAIL_SIZE = 64;
	private final File root;
	private final HttpServer server;

	/** Starts serving the folder on 127.0.0.1 at a free port. */
	public FileRepositoryServer(File root) throws IOException
	{
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(CONTEXT, this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			// Plus signs are escaped before decoding so that a + in a path stays a plus rather
			// than becoming a space.
			File target = resolve(URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(CONTEXT.length()).replace("+", "%2B"), StandardCharsets.UTF_8));
			String method = exchange.getRequestMethod();
			if (query.containsKey("filename"))
			{
				send(exchange, resolve(repositoryOf(target) + "/" + query.get("filename")), null);
			}
			else if ("HEAD".equals(method))
			{
				exchange.sendResponseHeaders(target.isFile() ? 200 : 404, -1);
			}
			else if ("POST".equals(method))
			{
				receive(exchange, target);
			}
			else if ("deleteFile".equals(query.get("action")))
			{
				exchange.sendResponseHeaders(target.isFile() && target.delete() ? 200 : 404, -1);
			}
			else if ("moveFile".equals(query.get("action")))
			{
				File destination = resolve(repositoryOf(target) + "/" + query.get("destination"));
				boolean moved = target.isFile() && (destination.getParentFile().isDirectory() || destination.getParentFile().mkdirs());
				if (moved)
				{
					Files.move(target.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				exchange.sendResponseHeaders(moved ? 200 : 404, -1);
			}
			else if (target.isDirectory())
			{
				send(exchange, null, listing(target, Boolean.parseBoolean(query.get("recursive")), Boolean.parseBoolean(query.get("filesOnly"))));
			}
			else
			{
				exchange.sendResponseHeaders(404, -1);
			}
		}
		catch (IllegalArgumentException e)
		{
			exchange.sendResponseHeaders(400, -1);
		}
		finally
		{
			exchange.close();
		}
	}

	/** The file or folder that a path names under the root; a path leaving the root is refused. */
	private File resolve(String path) throws IOException
	{
		File file = new File(root, path).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath()) || file.equals(root))
		{
			throw new IllegalArgumentException(path);
		}
		return file;
	}

	private String repositoryOf(File file)
	{
		return root.toPath().relativize(file.toPath()).getName(0).toString();
	}

	private void send(HttpExchange exchange, File file, String xml) throws IOException
	{
		if (file != null && !file.isFile())
		{
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = file != null ? Files.readAllBytes(file.toPath()) : xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Stores the files of a multipart/form-data body in the folder. */
	private void receive(HttpExchange exchange, File folder) throws IOException
	{
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.contains("boundary="))
		{
			exchange.sendResponseHeaders(400, -1);
			return;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] body = exchange.getRequestBody().readAllBytes();
		// ISO-8859-1 maps each byte to one char, so indexes found in the text also cut the raw
		// bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		folder.mkdirs();
		int stored = 0;
		for (int start = text.indexOf(boundary); start >= 0;)
		{
			int next = text.indexOf("\r\n" + boundary, start + boundary.length());
			int headersEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headersEnd < 0 || headersEnd > next)
			{
				break;
			}
			String headers = text.substring(start, headersEnd);
			int name = headers.indexOf("filename=\"");
			if (name >= 0)
			{
				String fileName = new File(headers.substring(name + 10, headers.indexOf('"', name + 10))).getName();
				Files.write(new File(folder, fileName).toPath(), java.util.Arrays.copyOfRange(body, headersEnd + 4, next));
				stored++;
			}
			start = next + 2;
		}
		exchange.sendResponseHeaders(stored > 0 ? 200 : 400, -1);
	}

	private String listing(File folder, boolean recursive, boolean filesOnly) throws IOException
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<core:coreFileList xmlns:core=\"http://www.lorvemex.com/core\">");
		List<File> files = new ArrayList<>();
		collect(folder, recursive, filesOnly, files);
		File repository = new File(root, repositoryOf(folder));
		for (File file : files)
		{
			xml.append("<filesList><file>").append(escape(repository.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/')))
				.append("</file><filename>").append(escape(file.getName())).append("</filename>");
			String thumbnail = file.isFile() ? thumbnail(file) : null;
			if (thumbnail != null)
			{
				xml.append("<thumbnail>").append(thumbnail).append("</thumbnail>");
			}
			xml.append("</filesList>");
		}
		return xml.append("</core:coreFileList>").toString();
	}

	private void collect(File folder, boolean recursive, boolean filesOnly, List<File> files)
	{
		File[] children = folder.listFiles();
		if (children == null)
		{
			return;
		}
		java.util.Arrays.sort(children);
		for (File child : children)
		{
			if (child.isFile() || !filesOnly)
			{
				files.add(child);
			}
			if (recursive && child.isDirectory())
			{
				collect(child, true, filesOnly, files);
			}
		}
	}

	/** A PNG of the image scaled to fit 64 pixels, in base64; null for a file that is not an image. */
	private String thumbnail(File file) throws IOException
	{
		BufferedImage image = ImageIO.read(file);
		if (image == null)
		{
			return null;
		}
		// Only shrinks: a 200 by 100 image gets scale 0.32 and becomes 64 by 32; a 40 by 30 one
		// keeps scale 1.
		double scale = Math.min(1.0, (double) THUMBNAIL_SIZE / Math.max(image.getWidth(), image.getHeight()));
		int width = Math.max(1, (int) (image.getWidth() * scale));
		int height = Math.max(1, (int) (image.getHeight() * scale));
		BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null)
		{
			for (String pair : rawQuery.split("&"))
			{
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}
}
