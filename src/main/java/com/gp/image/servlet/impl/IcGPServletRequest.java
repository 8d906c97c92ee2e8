/*
 * Reads one HTTP request from an IcInputStream, entirely in the constructor. Blank lines before
 * the request line are skipped, and the request line must split into exactly three space-separated
 * parts. Each header line is stored under its lower-cased name, and exactly Content-Length body
 * bytes are read. Parameters come from the query string first and then from a form-urlencoded
 * body. Because parse keeps the first value of a name, a query parameter wins over a body
 * parameter with the same name.
 */
package com.gp.image.servlet.impl;

import com.gp.image.servlet.IcInputStream;
import com.gp.image.servlet.IcServletRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP/1.x request read from a connection: the request line, the headers up to the blank
 * line and a body of Content-Length bytes. Query and form parameters are decoded as UTF-8.
 */
public class IcGPServletRequest implements IcServletRequest
{
	/**
	 * Set only as the constructor's last step, so it stays null when the stream ended before any
	 * request line.
	 */
	private String method;
	private final StringBuffer head = new StringBuffer();
	private final Map headers = new HashMap();
	private final Map parameters = new HashMap();

	/**
	 * Leaves getRequestType() null when the stream ends before a request; a malformed request
	 * throws an IOException "Bad request".
	 */
	public IcGPServletRequest(IcInputStream in) throws IOException
	{
		String line;
		// empty lines before the request line are skipped
		while ((line = in.readLine()) != null && line.length() == 0)
			;
		if (line == null)
			return;
		head.append(line).append('\n');
		String[] parts = line.split(" ");
		// "GET /a HTTP/1.1" gives three parts. A double space as in "GET  /a HTTP/1.1" gives an
		// empty part and four parts, so that line is rejected.
		if (parts.length != 3 || !parts[2].startsWith("HTTP/") || parts[0].length() == 0)
			throw new IOException("Bad request");
		while ((line = in.readLine()) != null && line.length() > 0) {
			head.append(line).append('\n');
			int i = line.indexOf(':');
			if (i <= 0)
				throw new IOException("Bad request");
			headers.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
		}
		// The stream ended before the blank line that closes the head.
		if (line == null)
			throw new IOException("Bad request");
		head.append('\n');
		// Without a Content-Length header the body is empty and nothing more is read.
		int length = 0;
		String cl = getHeader("Content-Length");
		try {
			if (cl != null)
				length = Integer.parseInt(cl);
		}
		catch (NumberFormatException e) {
			throw new IOException("Bad request");
		}
		if (length < 0)
			throw new IOException("Bad request");
		byte[] body = new byte[length];
		// read may deliver fewer bytes than asked for, so this loops until length bytes have
		// arrived. An end of stream before that is a bad request.
		for (int n = 0, k; n < length; n += k)
			if ((k = in.read(body, n, length - n)) < 0)
				throw new IOException("Bad request");
		int q = parts[1].indexOf('?');
		if (q != -1)
			parse(parts[1].substring(q + 1));
		String type = getHeader("Content-Type");
		if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, "ISO-8859-1"));
		method = parts[0];
	}

	private void parse(String query) throws IOException
	{
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0)
				continue;
			int e = pairs[i].indexOf('=');
			try {
				String name = URLDecoder.decode(e == -1 ? pairs[i] : pairs[i].substring(0, e), "UTF-8");
				// Only the first occurrence of a name is kept: "a=1&a=2" gives "1". A pair without
				// '=' such as "flag" gives "".
				if (!parameters.containsKey(name))
					parameters.put(name, e == -1 ? "" : URLDecoder.decode(pairs[i].substring(e + 1), "UTF-8"));
			}
			catch (IllegalArgumentException x) {
				// URLDecoder throws IllegalArgumentException for a malformed escape such as "%zz".
				throw new IOException("Bad request");
			}
		}
	}

	public String getRequestType()
	{
		return method;
	}

	public String getHeader(String name)
	{
		return (String) headers.get(name.toLowerCase());
	}

	public String getParameter(String name)
	{
		return (String) parameters.get(name);
	}

	public String toString()
	{
		return head.toString();
	}
}
