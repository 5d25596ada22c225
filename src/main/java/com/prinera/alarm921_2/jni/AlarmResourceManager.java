/*
 * Keeps one shared instance that fetches the login advertisement logo and stores it in the app
 * files directory. The address comes from the native Alarm921UICtrl.GetAD(1) string, or is built
 * from the current work mode's server domain, and GetLoginADLogoPath picks logo.jpg or logo.png
 * from it. DownloadResource starts a background thread that copies the response into a .part file
 * and renames it onto the logo path; GetLoginADLogoBitmap decodes whatever file that path names.
 */
package com.prinera.alarm921_2.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prinera.alarm921_2.ui.login.SystemParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 资源管理类
 * 
 */
public class AlarmResourceManager {
    private static AlarmResourceManager m_AlarmResourceManager = null;
    /**
     * Path without extension; GetLoginADLogoPath appends .jpg or .png.
     */
    String m_LogoFilePath; // 登录广告图片的存放地址
    String m_LogoUrl;
    
    boolean m_IsForDownload = false;

    
    /**
     * Set by DownloadLoginLogo before its thread starts; the thread reads it from this field.
     */
    private String Path="";

    private AlarmResourceManager(Context ctx)
    {
    	m_LogoFilePath = ctx.getFilesDir().getPath() + "/logo";    
    }
    
    /**
     * The context is used only on the first call, to fix the logo path; later calls return that
     * same instance whatever context they pass.
     */
    public static AlarmResourceManager GetInstance(Context ctx)
    {
    	if (m_AlarmResourceManager == null)
    	{
    		m_AlarmResourceManager = new AlarmResourceManager(ctx);
    	}
    	return m_AlarmResourceManager;
    }
    
    /**
     * The path is worked out again from the current ad, so a logo saved under the other extension
     * is not read; decodeFile gives null when the file is absent or cannot be decoded.
     */
    public Bitmap GetLoginADLogoBitmap()
    {
    	String Path = GetLoginADLogoPath();
    	Bitmap b = BitmapFactory.decodeFile(Path);
    	return b;
    }
    
    public void DownloadResource()
    {
    	// 提供给外部使用的异步下载入口
    	DownloadLoginLogo();
    }
    
    private void DownloadLoginLogo()
    {
    	// GetLoginADLogoPath calls GetLoginLogoUrl again, so the native ad string is fetched twice
    	// here.
    	m_LogoUrl = GetLoginLogoUrl();
    	Path = GetLoginADLogoPath();
    	
    	if (m_LogoUrl != null)
    	{
        	
        	new Thread(new Runnable()
        	{
        		public void run()
        		{
        	        try {
        	            URL url           = new URL(m_LogoUrl);
        	            HttpURLConnection conn     = (HttpURLConnection)url.openConnection();
        	            conn.connect();
        	            InputStream is    = conn.getInputStream();
        	            String LogoPath           = Path;

        	            // written beside the logo and moved over it only when complete
        	            File PartFile             = new File(LogoPath + ".part");
        	            // On an IOException the thread just stops, leaving any .part file and the
        	            // existing logo as they were.
        	            FileOutputStream fos     = new FileOutputStream(PartFile);
        	            int numread;
        	            byte buf[] = new byte[1024];
        	            for(;;) {
        	                // read
        	                numread = is.read(buf);
        	                if(numread <= 0) {
        	                    break;
        	                }
        	                fos.write(buf,0,numread);
        	            }

        	            fos.close();
        	            is.close();
        	            // The logo file is replaced only after the whole body has been copied and
        	            // both streams closed.
        	            PartFile.renameTo(new File(LogoPath));
        	            
        	          System.out.println("ggg download done,Path = "+LogoPath); 
        	          System.out.println("ggg download done,url = "+m_LogoUrl); 
        	            
        	        } catch (MalformedURLException e1) {
        	            e1.printStackTrace();
        	        }catch (IOException e) {
        	            e.printStackTrace();
        	        }
        		}
        	}).start();
    	}
    }
    
    private String GetLoginLogoUrl()
    {
    	// A null ad string yields an empty address.
    	String PicAD = Alarm921UICtrl.GetAD(1);
    	String url = "";
        String ServerUrl = GetAlarmServerUrl();
    	if (PicAD != null)
    	{
    		// A trailing #@ marker is cut off before the fields are split on commas.
    		if (PicAD.endsWith("#@"))
    		{
    			PicAD = PicAD.substring(0, PicAD.length() - 2);
    		}
    		
    		String[] Strs = PicAD.split(",");
            if (Strs.length >= 11)
            {
                url = Strs[10];
            }
            else if (Strs.length > 0)
            {
            	
                url = "http://" + ServerUrl + "/data/afficheimg/" + Strs[0] + ".jpg";
            }
            
            if (url.toLowerCase().indexOf("http://") < 0 && url.toLowerCase().indexOf("https://") < 0)  // 防止格式不带HTTP://
        	   url = "http://" + url;
    	}
    	return url;
    }
    
    private String GetAlarmServerUrl()
    {    
        int CurModeCode = Alarm921UICtrl.GetCurWorkmode();
    	ArrayList<SystemParam> SysParamSet = new ArrayList<SystemParam>();
    	Alarm921UICtrl.GetSysParamSet(SysParamSet);
    	// The work mode code from GetCurWorkmode (0 home, 1 business per its comment) serves as
    	// the index into the parameter list.
    	SystemParam s = SysParamSet.get(CurModeCode);
		return s.AMDomain;
    }
    
    private String GetLoginADLogoPath()
    {
    	String url = GetLoginLogoUrl();
    	String Path;
    	// Matches jpg anywhere in the lowercased address, so an address ending 12.jpg gives
    	// logo.jpg; png and every other address give logo.png.
    	if (url.toLowerCase().indexOf("jpg") >= 0)
    	{
    		Path = m_LogoFilePath + ".jpg";  
    	}
    	else if (url.toLowerCase().indexOf("png") >= 0)
    	{
    		Path = m_LogoFilePath + ".png";
    	}
    	else
    	{
    		Path = m_LogoFilePath + ".png";
    	}
    	return Path;
    }
    
    private class DownloadThread extends Thread
    {
    	public class Param
    	{
    		public String RemoteHost;
    		public String SavePath;
    	}
    	private Param[] m_ParamArray = null;
    	public DownloadThread(Param[] p)
    	{
    		m_ParamArray = p;
    	}
    	
    	public void run()
    	{
    		try {
	    		for (Param param : m_ParamArray)
	    		{       	            
		            
		            URL url           = new URL(m_LogoUrl);
		            HttpURLConnection conn     = (HttpURLConnection)url.openConnection();
		            conn.connect();
		            InputStream is    = conn.getInputStream();
		            String LogoPath           = Path;

		            File LogoFile             = new File(LogoPath);
		            FileOutputStream fos     = new FileOutputStream(LogoFile);
		            int numread;
		            byte buf[] = new byte[1024];
		            for(;;) {
		                // read
		                numread = is.read(buf);
		                if(numread <= 0) {
		                    break;
		                }
		                fos.write(buf,0,numread);
		            }

		            fos.close();
		            is.close();
		            
		           System.out.println("ggg download done,Path = "+LogoPath); 
		           System.out.println("ggg download done,url = "+m_LogoUrl); 
	    		}
	    		
    		
	        } catch (MalformedURLException e1) {
	            e1.printStackTrace();
	        }catch (IOException e) {
	            e.printStackTrace();
	        }
    	}
    }
    
}
