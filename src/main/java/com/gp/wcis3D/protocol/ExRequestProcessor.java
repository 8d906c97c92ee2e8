/*
 * Extends the base request processor so that each warning is also printed to the server's shared
 * output, and so that template tokens can expand to byte counters, the active connection count or
 * IMAGESERVER-prefixed text before falling back to the parent's substitution.
 */
package com.gp.wcis3D.protocol;

import com.gp.image.server.IcImageServer;
import com.gp.image.servlet.IcInputStream;
import com.gp.image.servlet.IcOutputStream;
import com.gp.image.servlet.IcRequestProcessor;
import com.gp.image.servlet.IcServletRequest;
import com.gp.image.servlet.IcServletResponse;
import com.gp.wcis3D.ExImageServer;

import java.io.IOException;

public class ExRequestProcessor extends IcRequestProcessor
	{
	public ExRequestProcessor(IcImageServer cache,IcServletRequest req,IcServletResponse rsp)
		{
		super(cache,req,rsp);
		}
	public final void warning(int code,String msg) throws IOException
		{
		super.warning(code,msg);
		// Prints the code and message after the parent's handling, and flushes so the line appears
		// at once.
		ExImageServer.out.println(Integer.toString(code)+" "+msg);
		ExImageServer.out.flush();
		}
	protected String subst(String text,String fname) throws IOException
		{
		ExImageServer srv=ExImageServer.getDefaultInstance();
		// Empty tokens and tokens starting with '?' expand to nothing; for example
		// "IMAGESERVERabc" has its 11-character prefix cut and "abc" is expanded, while
		// WEBCHARTS3D tokens give an empty string.
		if(text.length()==0 || text.charAt(0)=='?')
			return "";
		else if(text.equals("RCVD"))
			return Long.toString(IcInputStream.bytes_received);
		else if(text.equals("SENT"))
			return Long.toString(IcOutputStream.bytes_sent);
		else if(text.equals("ACNT"))
			return Integer.toString(srv.active_connections());
		else if(text.startsWith("IMAGESERVER"))
			return expand(text.substring(11),fname);
		else if(text.startsWith("WEBCHARTS3D"))
			return "";
		else
			return super.subst(text,fname);
		}
	}
