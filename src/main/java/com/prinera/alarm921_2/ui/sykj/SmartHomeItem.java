/*
 * Holds one smart-home entry, starting with `Index` -1 and `Status` 3, and prints every field as
 * comma-separated pairs.
 */
package com.prinera.alarm921_2.ui.sykj;

public class SmartHomeItem {
	public int Index = -1;
	public String Location = "";
	public String Name = "";
	public String Type = "";
	public int Status = 3;
	
	public String toString()
	{
		return "Index="+Index+",Location="+Location+",Name="+Name+",Type="+Type+",Status="+Status;
	}
}
