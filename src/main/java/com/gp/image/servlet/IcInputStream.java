package com.gp.image.servlet;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Buffered input of one connection; every byte read is added to bytes_received.
 */
public class IcInputStream extends FilterInputStream
{
	/** bytes received by all connections */
	public static long bytes_received = 0;

	public IcInputStream(Socket socket) throws IOException
	{
		super(new BufferedInputStream(socket.getInputStream()));
	}

	/**
	 * The total is shared by all connections, so updates lock the class.
	 */
	private static synchronized void count(long n)
	{
		// read returns -1 at the end of the stream and skip may return 0; neither adds to the
		// count.
		if (n > 0)
			bytes_received += n;
	}

	public int read() throws IOException
	{
		int c = in.read();
		if (c != -1)
			count(1);
		return c;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = in.read(b, off, len);
		count(n);
		return n;
	}

	public long skip(long n) throws IOException
	{
		long k = in.skip(n);
		count(k);
		return k;
	}

	/**
	 * Reads one line ended by LF (a CR before it is dropped), as ISO-8859-1 text; null at the end
	 * of the stream before any byte.
	 */
	public String readLine() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = read()) != -1 && c != '\n')
			sb.append((char) c);
		// A last line without LF is still returned; null comes only when nothing was read.
		if (c == -1 && sb.length() == 0)
			return null;
		int n = sb.length();
		if (n > 0 && sb.charAt(n - 1) == '\r')
			sb.setLength(n - 1);
		return sb.toString();
	}
}
