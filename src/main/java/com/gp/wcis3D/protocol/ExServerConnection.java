/*
 * Serves one accepted socket on its own daemon thread, reading requests and passing each to a
 * request processor until the client does not ask for keep-alive, a stream fails or the socket is
 * cleared. run opens the socket's streams, loops over process and always ends in disconnect. stop
 * closes the socket from another thread, which ends the loop at its next check or makes a blocked
 * read fail.
 */
package com.gp.wcis3D.protocol;

import com.gp.image.servlet.IcInputStream;
import com.gp.image.servlet.IcOutputStream;
import com.gp.image.servlet.IcServletRequest;
import com.gp.image.servlet.IcServletResponse;
import com.gp.image.servlet.impl.IcGPServletRequest;
import com.gp.image.servlet.impl.IcGPServletResponse;
import com.gp.wcis3D.ExImageServer;

import java.io.IOException;
import java.net.Socket;

public class ExServerConnection implements Runnable
	{
	private Thread thread;
	private Socket socket;
	private ExImageServer server;
	/**
	 * Shared by all connections; it is raised only when process returns true, so the last request
	 * on each connection is not counted.
	 */
	public static long reqcount=0;
	public ExServerConnection(Socket s)
		{
		server=ExImageServer.getDefaultInstance();
		socket=s;
		}
	private boolean bKeepAlive=false;
	private IcInputStream is;
	private IcOutputStream os;
	public void start()
		{
		thread=new Thread(this);
		// A daemon thread, so open connections do not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		}
	public void stop()
		{
		try
			{
			if(socket!=null)
				socket.close();
			socket=null;
			}
		catch(IOException e)
			{
			}
		}
	public boolean isAlive()
		{
		return thread.isAlive();
		}
	public void run()
		{
		try
			{
			is=new IcInputStream(socket);
			os=new IcOutputStream(socket);
			os.bTrace=ExImageServer.TRACE;
			// stop sets socket to null, so the loop also ends after the current request.
			while(socket!=null)
				{
				if(process())
					reqcount++;
				else
					break;
				}
			}
		catch(IOException ioe)
			{
			}
		disconnect();
		}
	private boolean process() throws IOException
		{
		IcServletRequest request=null;
		IcServletResponse response=new IcGPServletResponse(os,ExImageServer.HTTP);
		try
			{
			request=new IcGPServletRequest(is);
			}
		catch(Exception e)
			{
			ExRequestProcessor rp=new ExRequestProcessor(server.cache,request,response);
			// The request could not be parsed, so a 400 warning is sent through a processor built
			// with a null request, and the connection is dropped.
			rp.warning(400,e);
			return false;
			}	
		// A request with no type ends the connection without a response.
		if(request.getRequestType()==null)
			return false;
		if(ExImageServer.TRACE)
			{
			String s=request.toString();
			// Drops one trailing newline from the request dump before logging it.
			ExImageServer.logMessage(4098,'I',s.length()>0 && s.charAt(s.length()-1)=='\n'?s.substring(0,s.length()-1):s);
			}			
		String connection=request.getHeader("Connection");
		// Keep-alive holds only when the client sends it in the header and the server is not set
		// to HTTP/1.0; otherwise the response carries Connection: Close.
		bKeepAlive=connection!=null && connection.equalsIgnoreCase("Keep-Alive");
		if(ExImageServer.HTTP.equalsIgnoreCase("HTTP/1.0"))
			bKeepAlive=false;
		if(!bKeepAlive)
			response.setHeader("Connection","Close");
		ExRequestProcessor rp=new ExRequestProcessor(server.cache,request,response);
		rp.send();
		// The result tells run whether to read another request on this socket.
		return bKeepAlive;
		}
	public void disconnect()
		{
		if(socket!=null)
			{
			try
				{
				try
					{
					// Pending output is flushed before closing; an IOException from either step is
					// ignored.
					if(os!=null) os.flush();
					}
				finally
					{
					// Closed even when the client has gone and the flush fails.
					socket.close();
					}
				}
			catch(IOException e)
				{
				}	
			}
		socket=null;
		}
	}
