/*
 * Checked exception that holds only a message, given directly or copied from another exception.
 */
package com.gp.wcis3D.protocol;

public class ExConnectionException extends Exception
	{
	private String msg;
	public ExConnectionException(Exception e)
		{
		this(e.getMessage());
		}
	public ExConnectionException(String s)
		{
		msg = s;
		}
	public String getMessage()
		{
		return msg;
		}
	}
