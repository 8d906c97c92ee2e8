package com.gp.image.servlet;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Buffered output of one connection; every byte written is added to bytes_sent.
 */
public class IcOutputStream extends FilterOutputStream
{
	/** bytes sent by all connections */
	public static long bytes_sent = 0;
	/** echoes response heads to System.out */
	public boolean bTrace = false;

	public IcOutputStream(Socket socket) throws IOException
	{
		super(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * The total is shared by all connections, so updates lock the class.
	 */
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
		// Counted after the write, so a write that throws adds nothing. write(byte[]) of
		// FilterOutputStream ends up here, so whole arrays are counted too.
		count(len);
	}
}
