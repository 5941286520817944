/*
 * Wraps the app's server calls for issue tables of contents, the user email, the global magazine
 * list, device registration, magazine details and version checks. Most methods first check
 * connectivity through MagazineUtils, build a URL from HttpUrls constants and LoginPrefs values,
 * and queue a Volley StringRequest on the shared MagazineApplication.mQueue. Results arrive
 * asynchronously on HttpInterface callbacks, which receive null when the device is offline, the
 * request fails or handling throws. Both table-of-contents methods save the raw response into the
 * issue's local package folder before parsing it. getUpdataVerJSON differs: it blocks on an Apache
 * HttpClient GET and returns the body text directly.
 */
package net.torrilor.magazine.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.torrilor.magazine.Interface.HttpInterface;
import net.torrilor.magazine.LoginPrefs;
import net.torrilor.magazine.MagazineApplication;
import net.torrilor.magazine.R;
import net.torrilor.magazine.datamodel.EveryTitleModel;
import net.torrilor.magazine.datamodel.PoductMenuModel;
import net.torrilor.magazine.datamodel.TocModel;
import net.torrilor.magazine.parse.XmlParse;
import net.torrilor.magazine.utils.CsdnLog;
import net.torrilor.magazine.utils.DataListUtils;
import net.torrilor.magazine.utils.ImageUtils;
import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.ToastUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MagazineRequestData {

	/**
	 * Lazily created shared instance: getInstance builds it on the first call and returns that
	 * same object afterwards.
	 */
	private static MagazineRequestData magazineRequestData = null;

	public static MagazineRequestData getInstance() { // 单例对象
		if (magazineRequestData == null) {
			magazineRequestData = new MagazineRequestData();
		}
		return magazineRequestData;
	}
	
	
	/**
	 *读取目录（新）
	 * 
	 * @param activity
	 * @param issueId
	 * @param reallyPosition
	 * @param httpMenuCallback
	 */
	public void getMenuResponse(final Activity activity, final String issueId, final int reallyPosition,
			final HttpInterface.HttpMenuCallback httpMenuCallback) {

		// When offline nothing is queued; the user sees a network-unavailable toast and the
		// callback gets null at once.
		if (MagazineUtils.getInstance().isConnect(activity)) {
			try {
				// 新版获取目录
				String url = HttpUrls.URL_MENU + issueId;

				// The issue id is appended straight onto URL_MENU with no query key, unlike
				// getNewMenuResponse.
				StringRequest networkResponseRequest = new StringRequest(
						Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {

										List<TocModel> tocModelLists = null;

										// reallyPosition indexes the full info list from
										// DataListUtils, and that entry's pkg_link together with
										// issueId selects the local folder; an out-of-range
										// position throws into the catch below and yields a null
										// callback.
										String packageLink = DataListUtils
												.getAllInfolistsNew(activity)
												.get(reallyPosition).pkg_link;

										String pkgLink = ImageUtils
												.getInstance().getFolderName(
														activity, packageLink,
														issueId);

										// The raw XML is written to tocModel.xml before parsing,
										// so the file is saved even when parsing later fails.
										MagazineUtils.getInstance().writeFile(
												activity, pkgLink
														+ "tocModel.xml",
												response);

										XmlParse tocModleparse = new XmlParse();
										// The response string is turned into an InputStream
										// because doTocParse reads from a stream.
										tocModelLists = tocModleparse
												.doTocParse(MagazineUtils
														.getInstance()
														.String2InputStream(
																response));

										httpMenuCallback
												.httpMenuCallback(tocModelLists);
									} catch (Exception e) {
										e.printStackTrace();
										// Any failure in the folder lookup, the file write or the
										// parse is reported as a null list.
										httpMenuCallback.httpMenuCallback(null);
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("VolleyError", error.toString());
								httpMenuCallback.httpMenuCallback(null);
							}
						});
				// Lets Volley keep this response in its cache.
				networkResponseRequest.setShouldCache(true);
				MagazineApplication.mQueue.add(networkResponseRequest);
			} catch (Exception e) {
				e.printStackTrace();
				httpMenuCallback.httpMenuCallback(null);
			}
		} else {
			ToastUtils.show(
					activity,
					activity.getResources().getString(R.string.network_unavailable));
			httpMenuCallback.httpMenuCallback(null);
		}
	}

	
	/**
	 * 新版获取目录（新）
	 */
	public void getNewMenuResponse(final Activity activity, final String issueId, final int reallyPosition,
			final HttpInterface.HttpNewMenuCallback httpMenuCallback) {

		if (MagazineUtils.getInstance().isConnect(activity)) {
			try {
				// 新版获取目录
				String url = HttpUrls.URL_MENU + "?itunesid=" + issueId;

				// Here the issue id is sent as the itunesid query parameter on the same base URL.
				StringRequest networkResponseRequest = new StringRequest(
						Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {

										LinkedHashMap<String, ArrayList<EveryTitleModel>> toclists = null;

										String packageLink = DataListUtils.getAllInfolistsNew(activity).get(reallyPosition).pkg_link;
																				
										String pkgLink = ImageUtils.getInstance().getFolderName(activity, packageLink,issueId);

										// Saved under tocModelNewV2.xml, a different name from the
										// file getMenuResponse writes, in the same issue folder.
										MagazineUtils.getInstance().writeFile(activity, pkgLink + "tocModelNewV2.xml", response);

										// 解析json数据
										toclists = PoductMenuModel.getPoductMenuListByJosn(response);
										
										// A null map from the JSON parser is passed on as null
										// rather than as an empty map.
										if (toclists != null) {
											httpMenuCallback.httpMenuCallback(toclists);
										} else {
											httpMenuCallback.httpMenuCallback(null);
										}

									} catch (Exception e) {
										e.printStackTrace();
										httpMenuCallback.httpMenuCallback(null);
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("VolleyError", error.toString());
								httpMenuCallback.httpMenuCallback(null);
							}
						});
				networkResponseRequest.setShouldCache(true);
				MagazineApplication.mQueue.add(networkResponseRequest); 
			} catch (Exception e) {
				e.printStackTrace();
				httpMenuCallback.httpMenuCallback(null);
			}
		} else {
			ToastUtils.show(activity, activity.getResources().getString(R.string.network_unavailable));
			httpMenuCallback.httpMenuCallback(null);
		}
	}

	
	/**
	 * 获取email（新）
	 * 采用post方式
	 * 
	 * @param activity
	 * @param access_token
	 * @param httpCallback
	 */
	public void getEmailResponse(final Activity activity, final String access_token, final HttpInterface.HttpCallback httpCallback) {
		if (MagazineUtils.getInstance().isConnect(activity)) {
			try {
				// This endpoint is a fixed address rather than one built from HttpUrls.
				final String url = "https://api.magazine.example/user/getemail";
				
				RequestQueue requestQueue = MagazineApplication.mQueue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, 
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								System.out.println("getEmailResponse=======response" + response);
								httpCallback.httpCallback(response);
							} catch (Exception e) {
								e.printStackTrace();
								httpCallback.httpCallback(null);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(),error);
							httpCallback.httpCallback(null);
						}
					}) {

						// For a POST, Volley form-encodes the pairs returned here into the request
						// body, so access_token travels in the body and not in the URL.
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Content-Type", "application/x-www-form-urlencoded");
							params.put("access_token", access_token);
							
							return params;
						}

			};
			stringRequest.setShouldCache(true);
			requestQueue.add(stringRequest);
			} catch (Exception e) {
				e.printStackTrace();
				httpCallback.httpCallback(null);
			}
		} else {
			ToastUtils.show(activity,
					activity.getResources().getString(R.string.network_unavailable));
			httpCallback.httpCallback(null);
		}
	}
	
	/**
	 * Builds the global records url on the ms host with the session id
	 * 
	 * @return
	 */
	private static String getGlobalRecordsUrl() {
		// The session id from LoginPrefs is the only query parameter, giving
		// ".../global/records?SessionId=<id>".
		String url = HttpUrls.MS_HOST+"/api/programmer/global/records?";
		String sessionId = LoginPrefs.getInstance().getSessionId();
		url += "SessionId=" + sessionId;
		
		return url;
	}
	
	/**
	 * 
	 * 获取更多杂志（从服务端数据库获取杂志list）
	 * 
	 * @param activity
	 * @param httpAccessCallback
	 * @throws NoSuchAlgorithmException 
	 */
	public void getGlobalRecordsResponse(final Activity activity, final HttpInterface.HttpAccessCallback httpAccessCallback) throws NoSuchAlgorithmException {
		if (MagazineUtils.getInstance().isConnect(activity)) {

			try {
				String url = getGlobalRecordsUrl();
				RequestQueue requestQueue = MagazineApplication.mQueue;
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									 httpAccessCallback.httpAccessCallback(response);
								} catch (Exception e) {
									e.printStackTrace();
									httpAccessCallback.httpAccessCallback(null);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("TAG", error.getMessage(),error);
								try{
									// A Volley timeout is detected by the error text containing
									// "TimeoutError"; only then is an extra connect-timeout toast
									// shown. The toast sits in its own try so that a failure there
									// still lets the null callback below run.
									if (error.toString().contains("TimeoutError")) {
										String connect_timeout = activity.getString(R.string.connect_timeout);
										ToastUtils.show(activity, connect_timeout);
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								httpAccessCallback.httpAccessCallback(null);
							}
						});
				stringRequest.setShouldCache(true);
				requestQueue.add(stringRequest);
				
			} catch (Exception e) {
				e.printStackTrace();
				httpAccessCallback.httpAccessCallback(null);
			}
		} else {
			ToastUtils.show(activity,
					activity.getResources().getString(R.string.network_unavailable));
			httpAccessCallback.httpAccessCallback(null);
		}
	}
	
	/**
	 * 版本检测
	 * @param serverPath
	 * @return
	 * @throws Exception
	 */
	public String getUpdataVerJSON(String serverPath) throws Exception
	{
		// Runs synchronously on the caller's thread; Android rejects network I/O on the main
		// thread, so callers must invoke it from a background thread.
		StringBuilder newVerJSON = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		client.getParams();
		HttpGet httpGet = new HttpGet(serverPath);
		HttpResponse httpResponse = client.execute(httpGet);
		if (httpResponse != null) {
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// The body is decoded as GBK through an 8192-character buffer.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity()
								.getContent(), "GBK"), 8192);
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets "\n" appended, so a body of "a" and "b" on two lines comes
					// back as "a\nb\n".
					newVerJSON.append(line + "\n");
				}
				reader.close();
			}
		}
		// Returns an empty string when the response has no entity.
		return newVerJSON.toString();
	}
	
	
	/**
	 * Builds the device list url on the ms host with the device, device name and session id
	 * 
	 * @param device
	 * @param deviceName
	 * @return
	 */
	static String getDeviceListUrl(String device,String deviceName) {
		// Values are appended exactly as given; getDeviceListResponse URL-encodes the device name
		// beforehand, so a model "Pixel 7" arrives here as "Pixel+7".
		String url = HttpUrls.MS_HOST+"/api/programmer/device/list?";
		
		url += "device=" + device + "&";
		url += "deviceName=" + deviceName + "&";
		String sessionId = LoginPrefs.getInstance().getSessionId();
		url += "SessionId=" + sessionId ;
		
		return url;
	}
	
	/**
	 * 
	 * 获取设备列表（服务端数据库获取设备list）
	 * 
	 * @param activity
	 */
	public void getDeviceListResponse(final Activity activity ) {
		// There is no callback: the response or error is only logged, and when offline the method
		// does nothing.
		if (MagazineUtils.getInstance().isConnect(activity)) {

			try {

				String device = MagazineUtils.getInstance().GetDeviceID(activity);
				// URLEncoder with UTF-8 turns spaces into "+" and escapes other reserved
				// characters in the model name.
				String deviceName = URLEncoder.encode(MagazineUtils.getInstance().getDeviceMODEL(activity), "UTF-8");
				
				
				String url = getDeviceListUrl(device,deviceName);
				
				 StringRequest networkResponseRequest = new StringRequest(Request.Method.GET,
						url,new Response.Listener<String>() {
							@Override
							public void onResponse(final String response) {
								CsdnLog.e("DeviceList============",response);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("VolleyError", error.toString());
							}
						});
				networkResponseRequest.setShouldCache(true);
				MagazineApplication.mQueue.add(networkResponseRequest);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	
	/**
	 * 构建杂志详情请求url
	 * @param itunesid
	 * @return
	 */
	private static String getIntroductionPushUrl(String itunesid) {
		// The URL stays null only if building it throws; the caller checks for that before
		// queuing.
		String url = null;
		try {
			
			url = HttpUrls.MS_HOST+"/api/programmer/poduct/journal?";
			url += "itunesid=" + itunesid + "&";
			String username = LoginPrefs.getInstance().getUserName();
			url += "username=" + username ;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 获取杂志详情
	 * @param mContext
	 * @param itunesid
	 * @param httpPushCallback
	 */
	public static void getIntroductionPushResponse(final Context mContext,final String itunesid ,final HttpInterface.HttpPushCallback httpPushCallback) {
		
		if (MagazineUtils.getInstance().isConnect(mContext)) {
			try {
				String url = getIntroductionPushUrl(itunesid);
				CsdnLog.i("getIntroductionPushResponse",url);
				// When the URL is null or empty, nothing is queued and the callback is not
				// invoked.
				if(url!=null && !url.equals("")){
					StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
							  new Response.Listener<String>() {
							  @Override
							  public void onResponse(String response) {
								  CsdnLog.i("getIntroductionPushResponse",response);
								  try {
									   // An empty body is reported as null, the same as a missing
									   // one.
									   if(response!=null && !response.equals("")){
										   httpPushCallback.httpPushCallback(response);
									   }else{
										   httpPushCallback.httpPushCallback(null);
									   }
									} catch (Exception e){
										e.printStackTrace();
										httpPushCallback.httpPushCallback(null);
									}
							  }
							 }, new Response.ErrorListener() {
							  @Override
							  public void onErrorResponse(VolleyError error) {
								  Log.e("TAG", error.getMessage(),error);
								  httpPushCallback.httpPushCallback(null);
								  error.printStackTrace();
							  }
							 });
					
					 MagazineApplication.mQueue.add(stringRequest); 
				}
			}catch(Exception e){
				e.printStackTrace();
				httpPushCallback.httpPushCallback(null);
			}
		}else {
			ToastUtils.show(mContext,
					mContext.getResources().getString(R.string.network_unavailable));
			httpPushCallback.httpPushCallback(null);
		}
	}
}
