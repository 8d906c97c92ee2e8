package com.gp.image.servlet;

import java.io.IOException;

/**
 * The reply to a request; headers are kept until send.
 */
public interface IcServletResponse
{
	/**
	 * Takes effect at the next send; send sets Content-Type and Content-Length itself.
	 */
	void setHeader(String name, String value);

	/** Sends the status line, the headers, Content-Type and Content-Length, and the body. */
	void send(int code, String reason, String contentType, byte[] body) throws IOException;
}
