/*
 * Turns one alarm log record into a line of display text, and `toString` picks the format by
 * `InfoType`. Type 1 cuts the tail off `StrInfo`. Type 2 slices a comma-separated payload at fixed
 * offsets and names a remote request from `CIDCode` 1 to 4. Every other type decodes a
 * four-character CID code into an event message after the date, the name and the module and zone.
 * Codes without a fixed case are looked up in `Alarm921UICtrl.CIDMap`.
 */
package com.prinera.alarm921_2.ui.sykj;

import com.prinera.alarm921_2.jni.Alarm921UICtrl;

public class AlarmLogInfo {
	public String StrInfo="";
	public int ErrorStatus;
	public int HomeStatus;
	public int ModuleNo;
	public int DefenceAreaNo;
	public int InfoType;
	public String Date="";
	public String DevID="";
	public String Name="";
	public String CIDCode="";
	
	public String toString(){ 
		String szRet="";
		if(InfoType == 1){
			int Len = StrInfo.length();
			if(Len > 6){
				// Drops the last six characters, so a 10-character `StrInfo` keeps only indexes 0
				// to 3; text of six characters or fewer yields "".
				String s = StrInfo.substring(0, Len-1-5);
				szRet += s;
			}
		}else 
		if(InfoType == 2){
			if(StrInfo.length() > 30){
				// Skips the first 28 and last 2 characters, and needs a length over 30. The first
				// character of field 1 is dropped when the result is built.
				String szInfo = StrInfo.substring(28,StrInfo.length()-2);
				String[] StrArray = szInfo.split(",");
				// A non-numeric `CIDCode` throws `NumberFormatException` here; any code other than
				// 1 to 4 makes the method return "".
				int Cid = Integer.parseInt(CIDCode);
				String AlarmEvent="";
				switch(Cid){
				case 1:
					AlarmEvent="请求远程布防";
					break;
				case 2:
					AlarmEvent = "请求远程撤防";
					break;
				case 3:
					AlarmEvent = "请求医疗求救";
					break;
				case 4:
					AlarmEvent = "请求紧急求救";
					break;
				default:
					return "";
				}
				if(StrArray.length >= 3)	
				szRet = String.format("%s帐号%s(%s)%s设备%s",Date,StrArray[1].substring(1),StrArray[2],AlarmEvent,DevID);
			}
		}else{
		
			// Module 0 with zone 0 means the host itself, so the module and zone text is replaced.
			String szModAndDef = String.valueOf(ModuleNo)+"模块"+String.valueOf(DefenceAreaNo)+"防区";
			if(ModuleNo == 0 && DefenceAreaNo ==0){
				szModAndDef = "主机";
			}
			
			szRet = Date;
			szRet += "<"+Name+"> ";
			String CID = CIDCode;
			System.out.println("CID:"+CID);
			// Characters 2 to 4 form the event number, so "1301" gives 301. Character 0 is the
			// qualifier read below ('1' means the event occurred), and `CIDCode` needs at least
			// four characters.
			int alarm = (CID.charAt(1) - '0') * 100 + (CID.charAt(2) - '0') * 10 + (CID.charAt(3) - '0');
			switch(alarm){
				case 110:
					szRet += szModAndDef + "火警报警 请注意";
					break;
				case 123:
					szRet += szModAndDef + "紧急报警 请注意";
					break;
				case 116:
					szRet += szModAndDef + "煤气泄漏 请注意";
					break;
				case 101:
					szRet += szModAndDef + "医疗报警 请注意";
					break;
				case 121:
					szRet += szModAndDef + "挟持报警 请注意";
					break;
				case 134:
					szRet += szModAndDef + "出入防区报警 请注意";
					break;
				case 131:
					szRet += szModAndDef + "周边防区报警 请注意";
					break;
				case 132:
					szRet += szModAndDef + "内部防区报警 请注意";
					break;
				case 137:
					szRet += szModAndDef + "防拆防区报警 请注意";
					break;
				case 384:
					szRet += szModAndDef + "无线欠压";
					break;
				case 301:
					if(CID.charAt(0) == '1'){
						szRet += szModAndDef + "交流电故障  请注意";
					}else{
						szRet += szModAndDef + "交流电恢复  请放心";
					}
					
					break;
				case 302:
					if(CID.charAt(0) == '1'){
						szRet += szModAndDef + "蓄电池故障  请注意";
					}else{
						szRet += szModAndDef + "蓄电池恢复  请放心";
					}
					
					break;
				case 401:
				case 402:
				case 403:
				case 407:
					// Module 4 marks a remote action and module 1 a numbered remote control. A
					// first character other than '3' or '1' appends only this prefix.
					if(ModuleNo == 4)
						szRet += "远程";
					else if(ModuleNo == 1)
						szRet += DefenceAreaNo +"号遥控器"; 
					if(CID.charAt(0) == '3'){
						szRet += "布防成功,系统进入警戒状态!";
					}else if(CID.charAt(0) == '1'){
						szRet += "撤防成功,系统退出警戒状态!";
					}	
					break;
				case 408:
					szRet += DefenceAreaNo +"防区,孩子平安到家,请放心!";
					break;
				case 422:	
					szRet += DefenceAreaNo +"号门已打开!";
					break;
				case 600:
					szRet += "主机重新上电";
					break;
				default:
					// The key is the decimal number without leading zeros, so "1030" looks up
					// "30", not "030".
					String tStr = Alarm921UICtrl.CIDMap.get(String.valueOf(alarm));
					if(tStr!=null){
						szRet += tStr;
						szRet+=(CID.charAt(0) == '1')?"(事件发生)":"(事件恢复)";
					}else{
						szRet += "未知时间,CID代码为:"+CID;
					}
					break;
				}
		}	
		return szRet;
	}
}
