/*
 * Holds the fields of a login response as strings: access token, expiry, username, request, error
 * code and error message. Every value, including expires_in and error_code, stays a string, so
 * callers convert them themselves, and each field is null until its setter runs.
 */
package net.torrilor.magazine.datamodel;

//具体到login里面的post操作
public class LoginRequestModel 
{
	private String access_token;
	private String expires_in;
	private String username;
	private String request;
	private String error_code;
	private String error;
	
	public String getAccess_token()
	{
		return access_token;
	}
	public void setAccess_token(String access_token)
	{
		this.access_token = access_token;
	}
	public void setExpires_in(String expires_in)
	{
		this.expires_in = expires_in;
	}
	public String getExpires_in()
	{
		return expires_in;
	}
	public void setUsername(String username)
	{
		this.username = username;
	}
	public String getUsername()
	{
		return username;
	}
	public void setRequest(String request)
	{
		this.request = request;
	}
	public String getRequest()
	{
		return request;
	}
	public void setError_code(String error_code)
	{
		this.error_code = error_code;
	}
	public String getError_code()
	{
		return error_code;
	}
	public void setError(String error)
	{
		this.error = error;
	}
	public String getError()
	{
		return error;
	}
	
}
