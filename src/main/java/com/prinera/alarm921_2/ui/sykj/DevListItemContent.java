/*
 * Holds one device list entry: identity, password, inner and outer addresses, ports, cloud ID,
 * status values, and a channel count and type that start at zero.
 */
package com.prinera.alarm921_2.ui.sykj;

public class DevListItemContent {
    public String ID;
    public String Name;
    public String Pwd;
    public String InIP;
    public String OutIP;
    public int PhonePort;
    public int MediaPort;
    public String CloudID;
	public int OnDefStat;
	public int OnlineStat;
	public int ChannelNums = 0;
	public int Type = 0;
	public String Num;
	public String User;
	
	public String DueDate;
}
