/*
 * Holds a response code and its text, both set in the constructor; success means exactly code 0,
 * and any other code, negative included, counts as failure.
 */
package com.renvonix.util;

/**
 * Result of a billing call: a response code, where 0 means success, and its description.
 */
public class ErrorInfo
{
	int response;
	String description;

	public ErrorInfo(int response, String description)
	{
		this.response = response;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}
