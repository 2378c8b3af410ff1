/*
 * Checked exception carrying an ErrorInfo. Each constructor leads to the one taking an ErrorInfo
 * and a cause, which uses the info's description as the message.
 */
package com.renvonix.util;

public class ErrorException extends Exception
{
	ErrorInfo info;

	public ErrorException(ErrorInfo error)
	{
		this(error, null);
	}

	public ErrorException(int code, String description)
	{
		this(new ErrorInfo(code, description));
	}

	public ErrorException(ErrorInfo error, Exception e)
	{
		super(error.getDescription(), e);
		info = error;
	}

	public ErrorException(int code, String description,
			Exception e)
	{
		this(new ErrorInfo(code, description), e);
	}

	public ErrorInfo getInfo()
	{
		return info;
	}
}
