package com.gp.image.servlet;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Buffered output of one connection; every byte written is added to bytes_sent.
 */
public class IcOutputStream extends OutputStream
{
	/** bytes sent by all connections */
	public static long bytes_sent = 0;
	/** echoes response heads to System.out */
	public boolean bTrace = false;

	private final OutputStream out;

	public IcOutputStream(Socket socket) throws IOException
	{
		out = new BufferedOutputStream(socket.getOutputStream());
	}

	private static synchronized void count(long n)
	{
		bytes_sent += n;
	}

	public void write(int b) throws IOException
	{
		out.write(b);
		count(1);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
		count(len);
	}

	public void flush() throws IOException
	{
		out.flush();
	}

	public void close() throws IOException
	{
		out.close();
	}
}
