/*
 * Persists login, account, subscription and session data as strings in one private
 * SharedPreferences file, "preferencesLoginFlag", held in static fields. getSharedPreferences must
 * run first: it opens the file and refreshes a stored version name and a key derived from it.
 * getEditor then builds one shared Editor from that file; most getters read the static
 * preferences, and each setter writes and commits through that static Editor. Passwords pass
 * through SecurityUtil DES encryption, and the session id is encrypted with SecurityV2Util under
 * the derived key and URL-encoded before it is handed out.
 */
package net.torrilor.magazine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.util.Date;

import net.torrilor.magazine.utils.MagazineUtils;
import net.torrilor.magazine.utils.SecurityUtil;
import net.torrilor.magazine.utils.SecurityV2Util;

import org.apache.commons.lang3.StringUtils;

/**
 * 登陆信息SharePreferences类
 */
public class LoginPrefs {

	/**
	 * Single Editor shared by all setters; getEditor creates it once and reuses it, so puts made
	 * by one method stay pending until some later commit.
	 */
	public static SharedPreferences.Editor editorLoginFlag; 
	
	private static LoginPrefs loginPrefs=null;
	private static SharedPreferences preferencesLoginFlag =null;  
	
	/**
	 * Created on the first call; the same instance is returned afterwards.
	 */
	public static LoginPrefs getInstance() {
		if(loginPrefs==null)
			loginPrefs= new LoginPrefs();
		return loginPrefs;	
	}
	

	public static SharedPreferences getSharedPreferences(Application application) {
		// The file is opened only once; later calls reuse the field but still rerun the version
		// and key refresh below.
		if(preferencesLoginFlag==null)
			preferencesLoginFlag= application.getSharedPreferences("preferencesLoginFlag", Context.MODE_PRIVATE);

		try {
			String versionName=application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
			
			// The key is the MD5 signature of a fixed prefix joined to the installed version name,
			// so a new app version gives a new key and a different encrypted session id.
			String key=SecurityV2Util.getSignatureByMD5("KEY_PREFIX_PLACEHOLDER-"+versionName);
			
			// Written on every call; if the package lookup throws, the stack trace is printed and
			// the key and version name stored earlier stay as they were.
			preferencesLoginFlag.edit().putString("key", key).putString("versionName", versionName).commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return preferencesLoginFlag;
	}
	
	public static SharedPreferences.Editor getEditor(Application application) {
		// Built from the field set by getSharedPreferences, so that method must be called before
		// this one; the application argument is not read here.
		if(editorLoginFlag==null)
			editorLoginFlag=preferencesLoginFlag.edit();
		return editorLoginFlag;
	}
	
	/**
	 * 返回登录成功标志
	 * @return 标志
	 */
	public String getLogoSucessFlag(){
		// Flags are stored as text; this reads "false" when it was never set.
		return preferencesLoginFlag.getString("LogoSucessFlag", "false");
	}
	
	/**
	 * 设置是否登陆成功
	 * @param LogoSucessFlag true为是
	 */
	public void setLogoSucessFlag(String LogoSucessFlag){
		// Like the other single-field setters, this commits at once through the shared Editor,
		// which getEditor must already have created.
		editorLoginFlag.putString("LogoSucessFlag", LogoSucessFlag).commit();
	}
	
	/**
	 * 返回第三方用户名
	 * @return 第三方用户名
	 */
	public String getThirdUserName(){
		return preferencesLoginFlag.getString("thirdUserName", "");
	}
	
	/**
	 * 设置第三方用户名
	 * @param thirdUserName 第三方用户名
	 */
	public void setThirdUserName(String thirdUserName){
		editorLoginFlag.putString("thirdUserName", thirdUserName).commit();
	}
	
	/**
	 * 返回密码
	 * @return 密码
	 */
	public String getPassword() {
		try {
			// If decryption throws, the stored text is returned unchanged, which covers a value
			// that was saved without encryption.
			return SecurityUtil.DESDecrypt(preferencesLoginFlag.getString("password", ""));
		} catch (Exception e) {
			return preferencesLoginFlag.getString("password", "");
		}
	}
	
	/**
	 * 返回注册邮箱
	 * @return 注册邮箱
	 */
	public String getRegiMail(){
		return preferencesLoginFlag.getString("regiMail", "");
	}

	/**
	 * 设置注册邮箱
	 * @param regiMail 邮箱
	 */
	public void setregiMail(String regiMail) {
		editorLoginFlag.putString("regiMail", regiMail).commit();
	}
	
	/**
	 * 返回最后下载期刊的时间
	 * @return 字符串
	 */
	public String getLastDate(){
		return preferencesLoginFlag.getString("lastDate", "");
	}
	
	/**
	 * 设置最后下载最后期刊时间
	 * @param lastDate 时间
	 */
	public void setLastDate(String lastDate){
		editorLoginFlag.putString("lastDate", lastDate).commit();
	}
	
	/**
	 * 获取订阅时间
	 * @return 订阅时间
	 */
	public String getSubscribetime(){
		return preferencesLoginFlag.getString("subscribetime", "");
	}
	
	/**
	 * 设置订阅时间
	 * @param subscribetime String 订阅时间
	 */
	public void setSubscribetime(String subscribetime){
		editorLoginFlag.putString("subscribetime", subscribetime).commit();
	}
	
	/**
	 * 获取订阅，最后下载的开始时间
	 * @return 时间
	 */
	public String getSubscribeStartTime() {
		return preferencesLoginFlag.getString("subscribeStartTime", "");
	}
	
	/**
	 * 设置订阅，最后下载的开始时间
	 * @param subscribeStartTime 时间
	 */
	public void setSubscribeStartTime(String subscribeStartTime) {
		editorLoginFlag.putString("subscribeStartTime", subscribeStartTime).commit();
	}
	
	/**
	 * 获取订阅，最后下载的结束时间
	 * @return 时间
	 */
	public String getSubscribeEndTime() {
		return preferencesLoginFlag.getString("subscribeEndTime", "");
	}
	
	/**
	 * 设置订阅，最后下载的结束时间
	 * @param subscribeEndTime 时间
	 */
	public void setSubscribeEndTime(String subscribeEndTime) {
		editorLoginFlag.putString("subscribeEndTime", subscribeEndTime).commit();
	}
	
	/**
	 * 获取订阅标志
	 * @return 订阅标志，默认-7
	 */
    public String getSubscribeFlag() {
		return preferencesLoginFlag.getString("SubscribeFlag", "-7");
	}
	
	/**
	 * 设置订阅标志
	 * @param SubscribeFlag 字符串
	 */
	public void setSubscribeFlag(String SubscribeFlag) {
		editorLoginFlag.putString("SubscribeFlag", SubscribeFlag).commit();
	}
	
	/**
	 * 返回邮箱
	 * @return 邮箱
	 */
	public String getEmail(){
		return preferencesLoginFlag.getString("email", "");
	}
	
	/**
	 * 设置邮箱
	 * @param email
	 */
	public void setEmail(String email) {
		editorLoginFlag.putString("email", email).commit();
	}
    
	/**
	 * 返回用户ID
	 * @return 用户ID
	 */
	public String getUser_id() {
		return preferencesLoginFlag.getString("User.id", "");
	}
	
	/**
	 * 设置用户ID
	 * @param user_id 用户ID
	 */
	public void setUser_id(String user_id) {
		editorLoginFlag.putString("User.id", user_id).commit();
	}
	
	/**
	 * 返回手机号
	 * @return 手机号
	 */
	public String getMobile() {
		return preferencesLoginFlag.getString("mobile", "");
	}
	
	/**
	 * 设置手机号
	 * @param mobile 手机号
	 */
	public void setMobile(String mobile) {
		editorLoginFlag.putString("mobile", mobile).commit();
	}
	
	/**
	 * 返回昵称
	 * @return 昵称
	 */
	public String getNickname() {
		return preferencesLoginFlag.getString("nickname", "");
	}
	
	/**
	 * 设置昵称
	 * @param nickname 昵称
	 */
	public void setNickname(String nickname) {
		editorLoginFlag.putString("nickname", nickname).commit();
	}

	/**
	 * 返回TGC
	 * @return TGC
	 */
	public String getTGC() {
		return preferencesLoginFlag.getString("TGC", "");
	}
	
	/**
	 * 设置TGC
	 * @param TGC TGC
	 */
	public void setTGC(String TGC) {
		editorLoginFlag.putString("TGC", TGC).commit();
	}

	/**
	 * 返回用户ID
	 * @return 用户Id
	 */
	public String getUser_userId() {
		// Stored under "User.userId", an entry separate from the "User.id" value read by
		// getUser_id.
		return preferencesLoginFlag.getString("User.userId", "");
	}

	/**
	 * 设置用户ID
	 * @param userId 用户Id
	 */
	public void setUser_userId(String userId) {
		editorLoginFlag.putString("User.userId", userId).commit();
	}
	
	/**
	 * 获取用户名
	 * @return 用户名
	 */
	public String getUserName() {
		return preferencesLoginFlag.getString("userName", "");
	}

	/**
	 * 设置用户名
	 * @param userName 用户名
	 */
	public void setUserName(String userName) {
		editorLoginFlag.putString("userName", userName).commit();
	}
	
	/**
	 * 获取用户信息（用户名）
	 * @return 用户名
	 */
	public String getUserInfo() {
		return preferencesLoginFlag.getString("userInfo", "");
	}
	
	/**
	 * 设置用户信息（用户名）
	 * @param userInfo 用户名
	 */
	public void setUserInfo(String userInfo) {
		editorLoginFlag.putString("userInfo", userInfo).commit();
	}

	/**
	 * 是否过期
	 * @return 是否
	 */
	public String getSessionExpired() {
		return preferencesLoginFlag.getString("SessionExpired", "");
	}

	/**
	 * 设置是否过期
	 * @param expired 是否
	 */
	public void setSessionExpired(String expired){
		editorLoginFlag.putString("SessionExpired", expired).commit();
	}

	/**
	 * 获取加密key
	 * @return key
	 */
	public static String getKey() {
		// Empty until getSharedPreferences has stored a key; the session id encryption in this
		// class uses this value.
		return preferencesLoginFlag.getString("key", "");
	}

	/**
	 * 返回当前登陆的用户名
	 * @return 用户名
	 */
	public String getLoginUserName() {
		return preferencesLoginFlag.getString("loginUserName", "");
	}

	/**
	 * 设置用户名
	 * @param loginUserName 用户名
	 */
	public void setLoginUserName(String loginUserName){
		editorLoginFlag.putString("loginUserName", loginUserName).commit();
	}
	
	/**
	 * 获取版本号
	 * @return 版本号
	 */
	public static String getVersionName() {
		return preferencesLoginFlag.getString("versionName", "");
	}

	/**
	 * 返回登陆密码
	 * @return 密码
	 */
	public String getLoginPassWord() {
		String password=preferencesLoginFlag.getString("loginPassWord", "");
		
		try {
			// Decryption errors are swallowed, so the stored text becomes the result.
			password=SecurityUtil.DESDecrypt(password);
		} catch (Exception e) {}
		
		return password;
	}

	/**
	 * 设置登陆密码
	 * @param loginPassWord 密码
	 */
	public void setLoginPassWord(String loginPassWord){
		try {
			// If encryption throws, the unencrypted value is stored in its place.
			loginPassWord=SecurityUtil.DESEncrypt(loginPassWord);
		} catch (Exception e) {}
		
		editorLoginFlag.putString("loginPassWord", loginPassWord).commit();
	}

	/**
	 * 获得是否重登录
	 * @return 是否
	 */
	public String getExpired() {
		// Defaults to "false" when never set, where most getters here default to "".
		return preferencesLoginFlag.getString("expired", "false");
	}

	/**
	 * 是否重登录
	 * @param expired 是否
	 */
	public void setExpired(String expired){
		editorLoginFlag.putString("expired", expired).commit();
	}


	/**
	 * @return 是否为游客登录
	 */
	public static String getLogin() {
		return preferencesLoginFlag.getString("login", "");
	}

	/**
	 * 设置是否为游客登录
	 * @param login 是否
	 */
	public void setLogin(String login){
		editorLoginFlag.putString("login", login).commit();
	}

	/**
	 * 获取登录方式
	 * @return 登陆方式
	 */
	public String getLoginType() {
        // Unlike the other getters, this opens the file itself while the field is still null, so
        // it works before getSharedPreferences has run; it does not refresh the key.
        if(preferencesLoginFlag==null)
            preferencesLoginFlag= MagazineApplication.getInstance().getSharedPreferences("preferencesLoginFlag", Context.MODE_PRIVATE);

		return preferencesLoginFlag.getString("logintype", "");
	}

	/**
	 * 设置登陆方式
	 * @param loginType 登录方式
	 */
	public void setLoginType(String loginType) {
		editorLoginFlag.putString("logintype", loginType).commit();
	}

	/**
	 * 返回SessionId
	 * @return SessionId
	 */
	public String getSessionId() {
		// Prefers the encrypted form saved by setSessionId; otherwise it derives one from the raw
		// "SessionId-v2" value with the current key, without saving the result.
		String sessionId=preferencesLoginFlag.getString("SessionId-encrypt", "");
		
		//未保存加密后的SessionId时，由原始SessionId加密并编码
		if(sessionId.equals("")){
			sessionId=preferencesLoginFlag.getString("SessionId-v2", "");
			
			// A missing or empty raw id gives "" rather than an encrypted empty string.
			if(StringUtils.isEmpty(sessionId))
				return "";
			else {
				sessionId= SecurityV2Util.DESEncrypt(getKey(), sessionId);
				
				// If URL encoding throws, the unencoded ciphertext is returned.
				try {sessionId= URLEncoder.encode(sessionId, "UTF-8");} catch (Exception e) {}
			}
		}

		return sessionId;
	}
	
	/**
	 * 返回加密后的SessionId，格式?SessionId=xxx
	 * @return
	 */
	public static String getFormatSessionId(){
		// Example: with a stored encoded id E the result is "?SessionId=E"; with no session it is
		// just "?SessionId=".
		return "?SessionId="+getInstance().getSessionId();
	}

	/**
	 * 保存SessionId
	 * @param sessionId SessionId
	 */
	public void setSessionId(String sessionId){
		//保存原始的SessionId
		editorLoginFlag.putString("SessionId-v2", sessionId).commit();
		
		//保存加密及编码后的SessionId
		String allEncryptSessionId=SecurityV2Util.DESEncrypt(getKey(), sessionId);
		
		// The raw id and the encrypted form are committed separately, and the encrypted one uses
		// whatever key is current at save time; if URL encoding throws, the ciphertext is stored
		// unencoded.
		try {
			allEncryptSessionId=URLEncoder.encode(allEncryptSessionId, "UTF-8");
		} catch (Exception e) {}
		
		editorLoginFlag.putString("SessionId-encrypt", allEncryptSessionId).commit();
	}

	/**
	 * 保存登录信息
	 * @param nameStr 用户名
	 * @param password 密码
	 * @param regiMail 注册邮箱
	 * @param subscribetime 订阅时间
	 */
	public void saveLoginInfo(String nameStr, String password, String regiMail, String subscribetime){
        // All fields are put on the shared Editor and saved by the single commit at the end, so
        // they are written together.
        editorLoginFlag.putString("LogoSucessFlag", "true");
        editorLoginFlag.putString("userName", nameStr);
        try {
            // When encryption throws, the "password" entry is not put, so any password saved
            // earlier stays.
            editorLoginFlag.putString("password", SecurityUtil.DESEncrypt(password));
        } catch (Exception e) {}
        editorLoginFlag.putString("regiMail", regiMail);
        // lastDate is set to the current time as formatted by MagazineUtils, not taken from the
        // arguments.
        editorLoginFlag.putString("lastDate", MagazineUtils.getInstance().timeFormat(new Date()));

        editorLoginFlag.putString("subscribetime", subscribetime);
        editorLoginFlag.commit();
	}
	
	public void saveSubscribInfo(String subscribetime,String subscribeStartTime,String subscribeEndTime,String SubscribeFlag){
		// The four subscription fields are put together and saved with one commit.
		editorLoginFlag.putString("subscribetime", subscribetime);
		editorLoginFlag.putString("subscribeStartTime", subscribeStartTime);
		editorLoginFlag.putString("subscribeEndTime", subscribeEndTime);
		editorLoginFlag.putString("SubscribeFlag", SubscribeFlag);
		editorLoginFlag.commit();
	}
	
	/**
	 * 退出
	 */
	public void exit() {
		// Clears the login flag and the subscription times in one commit; user name, mail,
		// passwords and the other fields are kept.
		editorLoginFlag.putString("LogoSucessFlag", "false")
				   .putString("subscribetime", "")
				   .putString("subscribeStartTime", "")
				   .putString("subscribeEndTime", "")
				   .commit();
		
		// Then overwrites both stored session id forms through setSessionId with an empty raw id.
		getInstance().setSessionId("");
	}

	public void setThirdPartyOpenid(String openid){
		// Written under "third_party_openid" with an immediate commit.
		editorLoginFlag.putString("third_party_openid",openid).commit();
	}
	
}
