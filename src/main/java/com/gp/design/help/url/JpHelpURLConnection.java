/*
 * Serves help: URLs by reading the page named by the URL's file part from the registered help
 * model, and fails with an IOException when register has not supplied one.
 */
package com.gp.design.help.url;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * URLConnection that reads pages from the help model
 */
public class JpHelpURLConnection extends URLConnection 
{
	public JpHelpURLConnection(URL url) { super(url); }

	public void connect() throws IOException { }
	public String getContentType() { return "text/html"; }
	public InputStream getInputStream() throws IOException {
		if(JpHelpURLFactory.model == null)
			throw new IOException("Help model is not defined");
		return JpHelpURLFactory.model.getInputStream(this.url.getFile());
	}
	
}
