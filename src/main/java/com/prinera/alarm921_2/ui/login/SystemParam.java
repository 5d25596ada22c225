/*
 * Holds the service addresses and ports for one work mode. The no-argument constructor sets mode 0
 * with empty addresses and zero ports, while the int constructor fills in preset values for each
 * of the three modes. The mode-2 preset leaves every address empty and every port 0.
 */
package com.prinera.alarm921_2.ui.login;

public class SystemParam {
	public static final int WORKMODE_SYKJ = 0;
	public static final int WORKMODE_SYJJA = 1;
	public static final int WORKMODE_SYBJ = 2;

    /*服务器*/
	public int ModeCode; //0：SYKJ 1：SYJJA 2：SYBJ
	
	/* 安防服务地址、端口 */
	public String AMDomain;
	public String ASDomain;
	public String MMDomain;
	public String MSDomain;
	public int AMPort;
	public int ASPort;
	public int MMPort;
	public int MSPort;

	public SystemParam()
	{
		ModeCode = WORKMODE_SYKJ;
		/* 安防服务地址、端口 */
		AMDomain = "";
		ASDomain = "";
		MMDomain = "";
		MSDomain = "";
		AMPort = 0;
		ASPort = 0;
		MMPort = 0;
		MSPort = 0;
	}


	/**
	 * An unknown mode matches no case, so the strings stay null and the ints stay 0, including
	 * ModeCode.
	 */
	public SystemParam(int WorkMode) {
		switch (WorkMode) {
		case WORKMODE_SYKJ:
			ModeCode = WORKMODE_SYKJ;
			/* 安防服务地址、端口 */
			AMDomain = "alarm-a.example";
			ASDomain = "";
			MMDomain = "alarm-a.example";
			MSDomain = "";
			AMPort = 8888;
			ASPort = 0;
			MMPort = 9000;
			MSPort = 0;
			break;
		case WORKMODE_SYJJA:
			ModeCode = WORKMODE_SYJJA;
			/* 安防服务地址、端口 */
			AMDomain = "alarm-b.example";
			ASDomain = "";
			MMDomain = "alarm-b.example";
			MSDomain = "";
			AMPort = 7777;
			ASPort = 0;
			MMPort = 8000;
			MSPort = 0;
			break;
		case WORKMODE_SYBJ:
			ModeCode = WORKMODE_SYBJ;
			/* 安防服务地址、端口 */
			AMDomain = "";
			ASDomain = "";
			MMDomain = "";
			MSDomain = "";			
			AMPort = 0;
			ASPort = 0;
			MMPort = 0;
			MSPort = 0;
			break;
		default:
			break;
		}
	}

}
