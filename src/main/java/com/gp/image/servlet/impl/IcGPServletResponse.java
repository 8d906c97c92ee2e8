/*
 * Writes one reply per send call. The status line and all headers are built in a buffer, with
 * Content-Type and Content-Length placed in the same header map as the setHeader values. The head
 * and then the body go to the counting stream, which is flushed at once. Headers are written in
 * the order they were first set.
 */
package com.gp.image.servlet.impl;

import com.gp.image.servlet.IcOutputStream;
import com.gp.image.servlet.IcServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP/1.x reply: status line, headers (always with Content-Length, so that a keep-alive
 * connection can go on), blank line and body, flushed at once.
 */
public class IcGPServletResponse implements IcServletResponse
{
	private final IcOutputStream out;
	private final String version;
	private final Map headers = new LinkedHashMap();

	public IcGPServletResponse(IcOutputStream out, String version)
	{
		this.out = out;
		this.version = version;
	}

	public void setHeader(String name, String value)
	{
		headers.put(name, value);
	}

	public void send(int code, String reason, String contentType, byte[] body) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append(version).append(' ').append(code).append(' ').append(reason).append("\r\n");
		if (contentType != null)
			setHeader("Content-Type", contentType);
		// Kept in the map, so a second send on this object repeats the headers. In a
		// LinkedHashMap, Content-Length keeps its first position and only its value changes.
		setHeader("Content-Length", Integer.toString(body.length));
		for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		sb.append("\r\n");
		if (out.bTrace)
			System.out.print(sb);
		// The head is encoded one byte per char, matching the Latin-1 text of HTTP headers.
		out.write(sb.toString().getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}
}
