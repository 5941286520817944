/*
 * Static helpers for the magazine app: private-file read and write, MD5 hex hashing used to build
 * avatar URLs, a blocking HTTP GET, network-state checks, and JSON accessors that fall back to
 * defaults. checkJson chains checkCode, checkData and dataIsHasData, so a response passes only
 * when code is 2000 and data is non-empty. ifDialogShow reads the static mActivity and mDialog
 * fields.
 */
package net.torrilor.magazine.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import net.torrilor.magazine.MagazineApplication;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	public static boolean isReRequestMyC = false;
	private static Activity mActivity;
	private static Toast toast = null;
	private static Toast mCustomToast = null;
	/**
	 * getNetworkType returns one of these three codes, or 0 when there is no active network or the
	 * type is not recognized.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	
	/**
	 * 写文件内容
	 * 
	 * @param fileName
	 * @param fileContent
	 */
	public static boolean writeFile(Context context, String fileName,
			String fileContent) {
		// Stays false when opening, writing or closing throws, so callers can tell failure from
		// success.
		boolean result = false;
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's private files
			// directory.
			FileOutputStream fOutputStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);

			// getBytes uses the platform default charset; readFile decodes with the same default,
			// so a round trip on one device gives back the same text.
			byte[] buffer = fileContent.getBytes();

			fOutputStream.write(buffer);
			fOutputStream.flush();
			fOutputStream.close();
			result = true;
		} catch (Exception e) {
			System.out.println("写文件内容操作出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param fileName
	 * @return
	 */
	public static String readFile(Context context, String fileName) {
		// The empty string is returned when the file is missing or reading fails, so callers
		// cannot tell that apart from an empty file.
		String result = "";
		try {
			FileInputStream fInputStream = context.openFileInput(fileName);

			// available() sizes the buffer, and a single read call fills it.
			int len = fInputStream.available();
			byte[] buffer = new byte[len];

			fInputStream.read(buffer);
			fInputStream.close();

			result = new String(buffer);
		} catch (Exception e) {
			System.out.println("读取文件内容操作出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param file
	 * @return
	 */
	public static boolean fileIsExists(String file) {
		try {
			// Resolved against getFilesDir, the same directory that openFileOutput writes to, so
			// this checks files made by writeFile.
			File f = new File(MagazineApplication.getInstance().getFilesDir(), file);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Only an exists() result of false returns false; an exception caught above also reaches
		// this true.
		return true;
	}
	
	/**
	 * Uppercase digits, so every hash from encodeByMD5 is uppercase hex.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',  
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };  
	
	private static Dialog mDialog = null;
	
	
    /**
     * Returns 32 uppercase hex characters for the 16-byte digest, or null for null input; a
     * missing MD5 algorithm is rethrown unchecked.
     */
    public static String encodeByMD5(String str) {  
        if (str == null) {    
        return null;    
        }    
	    try {     
	   MessageDigest messageDigest = MessageDigest.getInstance("MD5");     
	   messageDigest.update(str.getBytes());     
	   return getFormattedText(messageDigest.digest());     
	  } catch (Exception e) {     
	   throw new RuntimeException(e);    
	  }    
    }
    
    private static String getFormattedText(byte[] bytes) {  
        int len = bytes.length;  
        StringBuilder buf = new StringBuilder(len * 2);  
        // Each byte becomes two characters, high nibble first. Masking with 0x0f after the shift
        // removes sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0f is 10, giving
        // 'A', then 0xA5 & 0x0f gives '5'.
        for (int j = 0; j < len; j++) {  
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);  
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);  
        }  
        return buf.toString();  
    }
    
    public static String getUserPhotoUrl(String userName){
    	// The lower-cased name is hashed, but the original name goes into the file name. The first
    	// three hex digits become directory levels: a digest starting "3C7" gives
    	// /3/C/7/1_<userName>.jpg. A null userName throws NullPointerException.
    	String md5 = encodeByMD5(userName.toLowerCase());
    	String imageUrl ="http://avatar.torrilor.net/"+md5.charAt(0)+"/"+md5.charAt(1)+"/"+md5.charAt(2)+"/1_"+userName+".jpg" ;
    	return imageUrl;
    }

    
    public static String getNickName(String url,Context page){
    			// The request runs synchronously and blocks the caller, so it belongs on a
    			// background thread; a new client is built for each call.
    			HttpGet httpRequest = new HttpGet(url);
    			BasicHttpParams httpParams = new BasicHttpParams();
    			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
    			String ret = null;
    			try {
    				HttpResponse httpResponse = httpClient.execute(httpRequest);
    				// Only a 200 response returns its body; any other status or any exception
    				// leaves ret null.
    				if (httpResponse.getStatusLine().getStatusCode() == 200) {
    					ret = EntityUtils.toString(httpResponse.getEntity());
    				}
    			} catch (ClientProtocolException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally {
    				// Runs on every path, so the per-call client's connections are released even
    				// after an exception.
    				httpClient.getConnectionManager().shutdown();
    			}
    			return ret;
    	}
    
    public static boolean ifDialogShow() {
	    	boolean ifShow = false;
	    	try {
				// A finishing or absent activity counts as not showing, and any exception also
				// yields false.
				if (mActivity != null && !mActivity.isFinishing()) {
					if (mDialog != null) 
						ifShow = mDialog.isShowing();
				}
	    	} catch (Exception e) {}
    	return ifShow;
    }
    

    public static boolean isConnect(Context context) {
            try {
                    ConnectivityManager connectivity = (ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Returns true only when the active network reports connected, available and
                    // in the CONNECTED state; a missing service, no active network or any
                    // exception gives false.
                    if (connectivity != null) {
                            NetworkInfo info = connectivity.getActiveNetworkInfo();
                            if (info != null && info.isConnected()) {
                                    if ((info.isAvailable())
                                                    && (info.getState() == NetworkInfo.State.CONNECTED))
                                            return true;
                            }
                    }
            } catch (Exception e) {
               return false;
            }
            return false;
    }
    /**
     * 是否wifi连接 return true 是wifi 返回 false 不是 wifi
     */
    public static boolean isWifi(Activity act) {
            if (Utils.getNetworkType(act) == Utils.NETTYPE_WIFI) {
                    return true;
            } else {
                    return false;
            }
    }
    
    /**
     * 获取网络类型标识
     * @param act
     * @return
     */
    public static int getNetworkType(Activity act) {
            ConnectivityManager connectivityManager = (ConnectivityManager) act
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network returns 0.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                    return 0;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile networks the extra info decides the code: "cmnet" in any case
                    // gives NETTYPE_CMNET, any other non-empty text gives NETTYPE_CMWAP, and empty
                    // text falls through to 0.
                    String extraInfo = networkInfo.getExtraInfo();
                    if (!StringUtils.isEmpty(extraInfo)) {
                            if (extraInfo.toLowerCase().equals("cmnet")) {
                                    return NETTYPE_CMNET;
                            } else {
                                    return NETTYPE_CMWAP;
                            }
                    }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    return NETTYPE_WIFI;
            }
            return 0;
    }
    
	
	public static boolean checkJson(JSONObject jsObj, boolean defaultValue)
			throws JSONException {
		return checkCode(jsObj, defaultValue);
	}

	private static boolean checkCode(JSONObject jsObj, boolean defaultValue)
			throws JSONException {

		// getIntJs defaults to 0, so a null code fails the 2000 test. Any code other than 2000
		// returns defaultValue unchanged: {"code":500} with true gives true, while
		// {"code":2000,"data":[]} gives false.
		if (jsObj.has("code") && (2000 == Utils.getIntJs(jsObj, "code", 0))) {
			if (checkData(jsObj, false)) {
				return true;
			} else {
				return false;
			}
		} else {
			return defaultValue;
		}
	}

	private static boolean checkData(JSONObject jsObj, boolean defaultValue)
			throws JSONException {

		// The caller passes false, so a missing or JSON-null data field fails the check.
		if (jsObj.has("data") && !jsObj.isNull("data")) {
			return dataIsHasData(jsObj, false);
		} else {
			return defaultValue;
		}

	}

	/**
	 * Non-empty objects, arrays and strings give true; empty ones give false. Any other type, such
	 * as a number or boolean, keeps defaultValue, which is false from checkData.
	 */
	private static boolean dataIsHasData(JSONObject jsObj, boolean defaultValue)
			throws JSONException {
		boolean result = defaultValue;
		Object obj = jsObj.get("data");

		if (obj instanceof JSONObject) {
			if (((JSONObject) obj).length() > 0) {
				result = true;
			} else {
				result = false;
			}
		} else if (obj instanceof JSONArray) {
			if (((JSONArray) obj).length() > 0) {
				result = true;
			} else {
				result = false;
			}
		} else if (obj instanceof String) {
			if (((String) obj).isEmpty()) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * A missing key or JSON null gives defaultValue; a present value that cannot be coerced to int
	 * makes getInt throw JSONException.
	 */
	public static int getIntJs(JSONObject jsObj, String key, int defaultValue)
			throws JSONException {
		if (jsObj.has(key) && !jsObj.isNull(key)) {
			return jsObj.getInt(key);
		} else {
			return defaultValue;
		}
	}

	public static String getStrJs(JSONObject jsObj, String key,
			String defaultValue) throws JSONException {
		if (jsObj.has(key) && !jsObj.isNull(key)) {
			return jsObj.getString(key);
		} else {
			return defaultValue;
		}
	}

	public static boolean getBooleanJs(JSONObject jsObj, String key,
			boolean defaultValue) throws JSONException {
		if (jsObj.has(key) && !jsObj.isNull(key)) {
			return jsObj.getBoolean(key);
		} else {
			return defaultValue;
		}
	}

	public static long getLongJs(JSONObject jsObj, String key, long defaultValue)
			throws JSONException {
		if (jsObj.has(key) && !jsObj.isNull(key)) {
			return jsObj.getLong(key);
		} else {
			return defaultValue;
		}
	}

	public static JSONObject getJsObjJs(JSONObject jsObj, String key,
			JSONObject defaultValue) throws JSONException {
		// An empty object also returns defaultValue; a non-object value under the key makes
		// getJSONObject throw JSONException.
		if (jsObj.has(key) && !jsObj.isNull(key)
				&& jsObj.getJSONObject(key).length() > 0) {
			return jsObj.getJSONObject(key);
		} else {
			return defaultValue;
		}
	}

	public static JSONArray getJsArrJs(JSONObject jsObj, String key,
			JSONArray defaultValue) throws JSONException {
		// An empty array also returns defaultValue; a non-array value under the key makes
		// getJSONArray throw JSONException.
		if (jsObj.has(key) && !jsObj.isNull(key)
				&& jsObj.getJSONArray(key).length() > 0) {
			return jsObj.getJSONArray(key);
		} else {
			return defaultValue;
		}
	}
    public static void hideInputMethod(EditText edittext) {
        // Uses the application context's input manager with the field's window token, so the
        // EditText must already be attached to a window.
        InputMethodManager imm = (InputMethodManager) MagazineApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
            }}, 300);
    }
    
}
