/*
 * Installs the process-wide URL handler factory for the help, style and class protocols and keeps
 * the help model that their connections read from.
 */
package com.gp.design.help.url;

import com.gp.design.help.build.JpHelpModel;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class JpHelpURLFactory 
{
	/**
	 * Registers the help, style and class URL protocols once for the given model
	 */
	public static void register(JpHelpModel model)
	{
		// Later calls return early once a model is set, so URL.setURLStreamHandlerFactory, which
		// may run only once per JVM, is not called again.
		if(JpHelpURLFactory.model != null) return;
		JpHelpURLFactory.model = model;
		
	    URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
	        public URLStreamHandler createURLStreamHandler(String protocol) {
	            // Matching ignores case, and returning null for any other protocol leaves it to
	            // the JDK's built-in handlers.
	            return
	                protocol.equalsIgnoreCase("help")
	                    ? HelpURLStreamHandler :
	                protocol.equalsIgnoreCase("style")
	                    ? StyleURLStreamHandler :
	                protocol.equalsIgnoreCase("class")
	                    ? ClassURLStreamHandler : null;
	        }
	    });
	}

	/**
	 * These handlers are shared and stateless, and each URL opened gets a new connection.
	 */
	private static final URLStreamHandler HelpURLStreamHandler = 
		new URLStreamHandler() {
	        protected URLConnection openConnection(URL url) throws IOException {
	            return new JpHelpURLConnection(url);
	        }            
	    }; 
	private static final URLStreamHandler StyleURLStreamHandler = 
		new URLStreamHandler() {
	        protected URLConnection openConnection (URL url) throws IOException {
	            return new JpStyleURLConnection(url);
	        }            
	    }; 
	private static final URLStreamHandler ClassURLStreamHandler = 
		new URLStreamHandler() {
	        protected URLConnection openConnection (URL url) throws IOException {
	            return new JpClassURLConnection(url);
	        }            
	    }; 
	
	/**
	 * Set once by register and read by the help and class connections.
	 */
	public static JpHelpModel model;
}
