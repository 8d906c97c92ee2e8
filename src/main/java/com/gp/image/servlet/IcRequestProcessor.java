package com.gp.image.servlet;

import com.gp.api.swing.MxComponent;
import com.gp.image.server.IcImageServer;

import java.io.IOException;

/**
 * Answers one request. GET or POST with the parameters style (style XML), model (model XML,
 * optional), type (PNG, JPG, GIF, BMP, SVG, PDF or SWF; default: the server's image type), width and
 * height (default 400 and 300) gets the chart image; without style, the status page.
 * Templates are expanded through expand/subst: "$(NAME)" is replaced by subst(NAME).
 */
public class IcRequestProcessor
{
	protected final IcImageServer server;
	protected final IcServletRequest request;
	protected final IcServletResponse response;

	private static final String STATUS =
		"<html><head><title>Image server</title></head><body>\n" +
		"<h3>Image server</h3>\n" +
		"$(IMAGESERVER<p>Bytes received: $(RCVD)<br>Bytes sent: $(SENT)<br>Connections: $(ACNT)</p>)\n" +
		"<p>Images cached: $(IMAGES)<br>Cache memory: $(MEMORY) bytes</p>\n" +
		"<p>A GET or POST with the parameters style and model (XML), type, width and height gets a chart image.</p>\n" +
		"</body></html>\n";

	/** request may be null when it could not be read */
	public IcRequestProcessor(IcImageServer server, IcServletRequest request, IcServletResponse response)
	{
		this.server = server;
		this.request = request;
		this.response = response;
	}

	public void send() throws IOException
	{
		String method = request.getRequestType();
		if (!method.equals("GET") && !method.equals("POST")) {
			warning(501, "Not implemented: " + method);
			return;
		}
		String style = request.getParameter("style");
		// Without a style parameter the status page is sent instead of an image.
		if (style == null) {
			response.send(200, "OK", "text/html", expand(STATUS, "status").getBytes("UTF-8"));
			return;
		}
		// Upper-cased so "png" and "PNG" match; an empty type takes the server default.
		String type = parameter("type", server.properties.image).toUpperCase();
		String ctype = getContentType(type);
		if (ctype == null) {
			warning(400, "Unknown image type: " + type);
			return;
		}
		int width, height;
		try {
			// An empty width or height takes the default; any other text that is not an integer
			// gives 400.
			width = Integer.parseInt(parameter("width", "400"));
			height = Integer.parseInt(parameter("height", "300"));
		}
		catch (NumberFormatException e) {
			warning(400, "Bad size: " + e.getMessage());
			return;
		}
		String model = request.getParameter("model");
		// The key holds every input of the image. The NUL keeps the style text apart from the
		// model text, and a missing model appears as "null".
		String key = type + ' ' + width + ' ' + height + ' ' + style + '\0' + model;
		byte[] bytes = server.get(key);
		if (bytes == null) {
			MxComponent chart;
			try {
				// Failures while building from XML count as bad input (400); failures while
				// rendering count as server errors (500).
				chart = server.newChart(style, model);
			}
			catch (RuntimeException e) {
				warning(400, "Bad XML: " + message(e));
				return;
			}
			try {
				bytes = server.getBytes(chart, type, width, height);
			}
			catch (RuntimeException e) {
				warning(500, message(e));
				return;
			}
			// Only images that rendered are offered to the cache, and put may still decline them.
			server.put(key, bytes);
		}
		response.send(200, "OK", ctype, bytes);
	}

	private String parameter(String name, String def)
	{
		String value = request.getParameter(name);
		return value == null || value.length() == 0 ? def : value;
	}

	/** The MIME type of an image type, or null when unknown */
	private static String getContentType(String type)
	{
		// Names and MIME types alternate; JPG and JPEG give the same type.
		String[] types = {"PNG", "image/png", "JPG", "image/jpeg", "JPEG", "image/jpeg", "GIF", "image/gif",
			"BMP", "image/bmp", "SVG", "image/svg+xml", "PDF", "application/pdf", "SWF", "application/x-shockwave-flash"};
		for (int i = 0; i < types.length; i += 2)
			if (types[i].equals(type))
				return types[i + 1];
		return null;
	}

	/** The message of the innermost cause */
	private static String message(Throwable t)
	{
		// Starts from toString so that a chain with no message still gives text; the innermost
		// non-null message wins.
		String msg = t.toString();
		for (; t != null; t = t.getCause())
			if (t.getMessage() != null)
				msg = t.getMessage();
		return msg;
	}

	/** Sends an error page with the status code and message. */
	public void warning(int code, String msg) throws IOException
	{
		// Codes without a name of their own read "Error" below 500 and "Internal Server Error"
		// from 500 up.
		String reason = code == 400 ? "Bad Request" : code == 404 ? "Not Found" : code == 501 ? "Not Implemented" : code < 500 ? "Error" : "Internal Server Error";
		String text = "<html><head><title>" + code + " " + reason + "</title></head><body>\n<h3>" + code + " " + reason +
			"</h3>\n<p>" + escape(String.valueOf(msg)) + "</p>\n</body></html>\n";
		if (request == null)
			response.setHeader("Connection", "Close"); // no request read: the connection ends
		response.send(code, reason, "text/html", text.getBytes("UTF-8"));
	}

	public void warning(int code, Exception e) throws IOException
	{
		warning(code, e.getMessage());
	}

	private static String escape(String s)
	{
		// The & is replaced first so that the entities added for < and > are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The value of a template name; "" for names not known here */
	protected String subst(String name, String fname) throws IOException
	{
		// For "$(IMAGESERVER...)" the name is the whole inner text, nested placeholders included.
		// It gets "" here, so that block of the status page is left out unless a subclass handles
		// it.
		if (name.equals("IMAGES"))
			return Integer.toString(server.getImageCount());
		if (name.equals("MEMORY"))
			return Long.toString(server.getMemorySize());
		return "";
	}

	/** Replaces each "$(...)" of the text, brackets balanced, by subst of its inner text. */
	protected String expand(String text, String fname) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int i = 0, start;
		while ((start = text.indexOf("$(", i)) != -1) {
			sb.append(text, i, start);
			// Brackets are counted so nested placeholders stay inside the outer one: "$(A(b))"
			// passes "A(b)" and ends at index 7.
			int depth = 1, end = start + 2;
			for (; end < text.length() && depth > 0; end++)
				if (text.charAt(end) == '(')
					depth++;
				else if (text.charAt(end) == ')')
					depth--;
			// The text ended while a bracket was still open.
			if (depth > 0)
				throw new IOException("Unbalanced $( in " + fname);
			sb.append(subst(text.substring(start + 2, end - 1), fname));
			// Replaced text is not scanned again.
			i = end;
		}
		return sb.append(text.substring(i)).toString();
	}
}
