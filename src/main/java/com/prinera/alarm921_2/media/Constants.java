/*
 * Holds shared values as static fields: fixed byte result codes, vendor identifiers, a default
 * server and port, and mutable connection settings such as address, port, user, password, cloud
 * ID, vendor, channel and stream. Fields that are not final are meant to be set at run time and
 * read from anywhere.
 */
package com.prinera.alarm921_2.media;

public class Constants {
	
	public static final byte NEW_DATA = 17;//新增数据
	public static final byte DELETE_FAILED = 18;
	public static final byte DELETE_SUCCEED= 19;
	public static final byte ADD_FAILED= 20;
	public static final byte ADD_SUCCEED= 21;
	
	public static final String UMID = "YOUR_UMID";
	public static final int VENDOR_UMSP = 1009;
	public static final int VENDOR_HZXM = 2060;
	public static final int VENDOR_TYPE_UMSP = 6;	
	public static final int VENDOR_TYPE_HZXM = 5;
	public static final int VENDOR_TYPE_HZXM_IP = 1;
	public static final String server = "vcloud.example";
	public static final int port = 8300;
	
	public static String ipAddr = "";
	public static int ipPort = 0;
	public static String user = "admin";
	public static String password = "";
	public static String CloudID = "";

    /**
     * Starts at -1 until a vendor is set.
     */
    public static int curVendor = -1;	
    public static int ChannelNo = 0;
    public static int StreamNo = 1; //分辨率
}
