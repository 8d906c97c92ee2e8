package com.gp.image.servlet;

/**
 * A request to the image server.
 */
public interface IcServletRequest
{
	/** The method (GET, POST, ...), or null when no request was read */
	String getRequestType();

	/** A header value, the name matched in any case; null when missing */
	String getHeader(String name);

	/** A query or form parameter, decoded; null when missing */
	String getParameter(String name);

	/** The request head as received, lines ended by '\n' */
	String toString();
}
