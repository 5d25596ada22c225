/*
 * Gathers static Android helpers: Base64 text decoding, a date stamp, the network type, checking
 * for and installing an APK, starting and binding services by action name, reading the app's
 * version and opening a URL. `getServerVerCode` is the one instance method; it fetches JSON
 * through `NetworkTool` and checks the first entry's keys. Each helper stands alone and takes
 * whatever `Context` or `ContextWrapper` it uses.
 */
package com.prinera.alarm921_2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tools {
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddhhmm");
	/**
	 * Base64 String转中文
	 * @param Base64Str 传进来的是经过base64编码过的字符串
	 * @param charsetName
	 * @return 中文字符串
	 */
	public static String  GetBase64String(String Base64Str,String charsetName){
		// Returned unchanged if the charset name is unsupported; `Base64.decode` throws
		// `IllegalArgumentException` on bad input, which is not caught here.
		String Str = "解析错误";
		
		try {
			byte[] bs = Base64.decode(Base64Str, Base64.DEFAULT);
			Str = new String(bs,charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}    
		return Str;    
	}
	
	public static String GetCurDate(){
		// Resets to the 24-hour pattern on every call, so 2:05 PM on March 7 gives "03071405".
		sDateFormat.applyPattern("MMddHHmm");
		return sDateFormat.format(new Date());
	}
	
	
	//WiFi返回0，移动网络返回1，无网络返回-2
	public static int getNetworkType(ContextWrapper cw) {
		ConnectivityManager connManager = (ConnectivityManager) 
				cw.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is tested first, so with both networks up the result is 0, and `CONNECTING`
		// already counts as connected.
		NetworkInfo.State NetState = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (NetState == NetworkInfo.State.CONNECTED || NetState == NetworkInfo.State.CONNECTING)
			return 0;
		// a device without mobile data (a Wi-Fi tablet) has no mobile network info
		NetworkInfo MobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null state matches neither comparison and falls through to -2.
		NetState = MobileInfo == null ? null : MobileInfo.getState();
		if(NetState == NetworkInfo.State.CONNECTED || NetState == NetworkInfo.State.CONNECTING)
			return 1;
		else{
			return -2;
		}
	}
	   
	   //获取所有非系统应用
	   private static List<PackageInfo> getAllApps(Context context) {
			List<PackageInfo> apps = new ArrayList<PackageInfo>();
			PackageManager pManager = context.getPackageManager();
			//获取手机内所有应用
			List<PackageInfo> paklist = pManager.getInstalledPackages(0);
			 int i_size = paklist.size();
			 for (int i = 0; i <i_size; i++) {
				PackageInfo pak = paklist.get(i);
				//判断是否为非系统预装的应用程序
				if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
					// customs applications
					apps.add(pak);
				}
			}
			return apps;
		}
	   
	   //安装APK
	   public static void InstallApk(String ApkName,int ApkResId,Activity Act,ContextWrapper contextWrapper){
		   // Copies the raw resource into the app's files directory under `ApkName`, then asks the
		   // system to open that file as a package.
		   String Path = contextWrapper.getFilesDir().getPath();//data/data/com.xxx.xxx/files
		   String fileName = Path+"/"+ApkName;
		   File file = new File(fileName);
		   try {
				InputStream in = Act.getResources().openRawResource(ApkResId);
				FileOutputStream outStream = contextWrapper.openFileOutput(ApkName,Context.MODE_WORLD_READABLE); 
				// Sizes the buffer from `available()` and copies the resource with a single read.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				outStream.write(buffer);
				outStream.close();	
				in.close();
		   } catch (Exception e) {
			    e.printStackTrace();
		   } 
		   // Runs even when the copy threw, since the exception is only printed.
		   Intent intents = new Intent(Intent.ACTION_VIEW);  
		   intents.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive"); 
		   Act.startActivity(intents); 
	   }
	   
	   public static boolean CheckIsApkInstall(String PkgName, Context context){
			boolean rFlag = false;
			// Searches only non-system packages, so a preinstalled package name returns false.
			List<PackageInfo> appList = getAllApps(context);
			for(int i = 0; i < appList.size(); i++){
				PackageInfo pinfo = appList.get(i);
				if(pinfo.packageName.equals(PkgName)){
					rFlag=true;
					break;
				}
			}
			return rFlag;
		}
	   
	   /**
		   * 开启服务
		   */
	   public static void StartService(ContextWrapper cw, String SerName) {
		  // The intent carries only an action name, so the target service must declare that
		  // action.
		  Intent serviceIntent = new Intent();
		  serviceIntent.setAction(SerName);
		  cw.startService(serviceIntent);
	  }
	   
	   /**
		   * 结束服务
		   */
	  public static void StopService(ContextWrapper cw, String SerName) {
		  Intent serviceIntent = new Intent();
		  serviceIntent.setAction(SerName);
		  cw.stopService(serviceIntent);
	  }
	  
	  /**
		   * 绑定服务
		   * @param cw Service所在ContextWrapper
		   * @param conn 用于建立与Service的联系
		   * @param flag  绑定标志
		   * @param SerName  Service配置的名字
		   */
	  public static void BindService(ContextWrapper cw, ServiceConnection conn,int flag, String SerName) { 
		  Intent serviceIntent = new Intent();
		  serviceIntent.setAction(SerName);
          cw.bindService(serviceIntent,conn,flag); 
	  }
	  
	  /**
		   * 解绑服务
		   * @param cw Service所在ContextWrapper
		   * @param conn 用于建立与Service的联系
		   */
	  public static void UnbindService(ContextWrapper cw, ServiceConnection conn) { 
		  cw.unbindService(conn);
	  }
	  
	  //获取版本号
	  public static int getVerCode(Context context){
		  // Stays -1 when the package lookup fails; `getVerName` returns "" in the same case.
		  int verCode = -1;
		  try {
			  verCode = context.getPackageManager().getPackageInfo(
				  context.getPackageName(), 0).versionCode;
		  }catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		  }
		  return verCode;
	  }
	  
	  //获取版本名称
	  public static String getVerName(Context context){
		  String verName="";
		  try {
			  verName = context.getPackageManager().getPackageInfo(
				  context.getPackageName(), 0).versionName;
		  }catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		  }
		  
		  return verName;
	  }
	  
	  /**
	   * Returns true when the download and parse succeed and the array is empty or its first entry
	   * has an int `verCode`, plus `verName` and `apkname`. The values read are discarded, and any
	   * exception gives false.
	   */
	  public boolean getServerVerCode(String JsonUrl){
		  try {
			  String verjson = NetworkTool.getContent(JsonUrl);
			  System.out.println("verjson>>>>"+verjson);
			  JSONArray array = new JSONArray(verjson);
			  if(array.length()>0){
				  JSONObject obj = array.getJSONObject(0);
				  try {
					      obj.getInt("verCode");
					      obj.getString("verName");
					      obj.getString("apkname");
				  } catch (Exception e) {
				       return false;
				  }
			  }
		  } catch (Exception e) {
			  return false;
		  }
		  return true;
	  }

	  /**
	   * Opens url in a browser; an address without a scheme gets "http://".
	   */
	  public static void OpenUrl(Context context, String url) {
		  if (!url.contains("://")) {
			  url = "http://" + url;
		  }
		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		  // Starting an activity from a non-Activity context requires `FLAG_ACTIVITY_NEW_TASK`.
		  if (!(context instanceof Activity)) {
			  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  }
		  context.startActivity(intent);
	  }

}
