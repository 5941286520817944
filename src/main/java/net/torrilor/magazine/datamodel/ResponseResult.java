/*
 * Generic server reply with public fields, which Gson fills when given a TypeToken for the
 * concrete T.
 */
package net.torrilor.magazine.datamodel;

/**
 * 服务端返回的统一格式 {"code":2000,"message":"ok","data":...}，code为2000时成功
 */
public class ResponseResult<T> {

	public int code;
	public String message;
	public T data;

	public T getData() {
		return data;
	}

	public int getCode() {
		return code;
	}
}
