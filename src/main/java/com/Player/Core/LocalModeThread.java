/*
 * Runs a worker loop that serves file read, write and delete orders taken from a
 * NewAllStreamParser, acting on files under NewAllStreamParser.sSaveModeDirName. thread_proc polls
 * the parser for one order at a time, resolves the order's file name inside that directory through
 * resolveInDir, does the file work and answers the parser with a status code. The loop lasts while
 * the static NewAllStreamParser.saveModeisRun stays true.
 */
package com.Player.Core;

import android.util.Log;

import com.Player.Source.TFileOpOrder;
import com.stream.NewAllStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalModeThread extends Thread{

	/**
	 * Static, so shared by every instance; thread_proc raises it before each poll and lowers it
	 * when the poll gives nothing, after each order and when the loop ends.
	 */
	public static boolean isRun = false;   //本地模式线程是否执行标志
	
	 NewAllStreamParser pStreamParser;
	 public NewAllStreamParser getpStreamParser() {
		return pStreamParser;
	}

	public  LocalModeThread(NewAllStreamParser pStreamParser)
	 {
	    this.pStreamParser = pStreamParser;
	 }
	
	public LocalModeThread()
	 {
	    this.pStreamParser = new NewAllStreamParser();
	 }
	
	public void setpStreamParser(NewAllStreamParser pStreamParser) {
		this.pStreamParser = pStreamParser;
	}
	
	@Override
	public void run() 
	{
		thread_proc();
	}
	
	/**
	 * Returns dir/fileName only when its canonical path lies inside dir's canonical path, else
	 * null, and null on an IOException too. The added separator keeps a sibling out: with dir
	 * /a/save, the name ../saveX/f resolves to /a/saveX/f, which starts with /a/save but not with
	 * /a/save/.
	 */
	private File resolveInDir(String dir,String fileName)
	{
		try
		{
			File Configfile=new File(dir+"/"+fileName);
			String basePath = new File(dir+"/").getCanonicalPath();
			if(!basePath.endsWith(File.separator))
			{
				basePath += File.separator;
			}
			if(Configfile.getCanonicalPath().startsWith(basePath))
			{
				return Configfile;
			}
		}
		catch (IOException e)
		{
		}
		return null;
	}
	
	InputStream isFileExsitToInStream(String dir,String fileName)
	{
		InputStream infilestream = null;
		
		try 
		{
			File Configfile=resolveInDir(dir,fileName);
			if(Configfile == null || !(Configfile.exists()))
			{
				infilestream = null;
			}
			else
			{
				infilestream = new FileInputStream(Configfile);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return infilestream;
	}

	/**
	 * Opens the file for writing from its start, replacing earlier content; creates dir with mkdir
	 * and the file when missing, and returns null for a refused name or any IOException.
	 */
	OutputStream isFileExsitToOutStream(String dir,String fileName)
	{
		OutputStream outFileStream = null;
		
		try 
		{
			File Configfile=resolveInDir(dir,fileName);
			if(Configfile == null)
			{
				return null;
			}
			File fileDir = new File(dir);
			if(!fileDir.exists())
			{
				fileDir.mkdir();
			}
			if(!(Configfile.exists()))
			{			
				Configfile.createNewFile();
			}				
			outFileStream = new FileOutputStream(Configfile);
		}
		catch (IOException e) 
		{
		}
		
		return outFileStream;
	}
	
	void DeleteDevListFile(String dir,String fileName)
	{
		File Configfile=resolveInDir(dir,fileName);
		File fileDir = new File(dir);
		if(fileDir.exists())
		{
			if(Configfile != null && Configfile.exists())
			{
				Configfile.delete();
			}
		}
	}
	
	/**
	 * Gives 0 alike for a missing directory, a missing or refused file and an empty file.
	 */
	long GetFileSize(String dir,String fileName)
	{
		File Configfile=resolveInDir(dir,fileName);
		File fileDir = new File(dir);
		if(fileDir.exists())
		{
			if(Configfile != null && Configfile.exists())
			{
				return Configfile.length();
			}
		}
		return 0;
	}
	void thread_proc()
	{
		while(NewAllStreamParser.saveModeisRun)
		{
			// an error on one order ends only that order; the loop goes on with the next
			try 
			{
				isRun = true;
				TFileOpOrder tFileOpOrder = new TFileOpOrder();
				// A null array means no order came; the loop polls again at once.
				byte bFileDataArray[] = pStreamParser.Client_SFIGetOpFileOrder(tFileOpOrder,100);
				if(bFileDataArray == null)
				{
					isRun =false;
					continue;
				}
				if(tFileOpOrder.iOrderId == 0)//请求读取文件内容
				{
					InputStream infilestream = isFileExsitToInStream(NewAllStreamParser.sSaveModeDirName,tFileOpOrder.sFileName);
					
					if(infilestream==null)
					{
						// A missing or refused file is answered with status 2 and a new 200-byte
						// buffer.
						bFileDataArray = new byte[200];
						pStreamParser.Client_SFIReturnReadFileResp(2, tFileOpOrder.iRequId, tFileOpOrder.sFileName, bFileDataArray,bFileDataArray.length);
					}
					else
					{
						try {
							// The buffer is sized by available() and filled by one read call.
							bFileDataArray = new byte[infilestream.available()];
							infilestream.read(bFileDataArray);
							pStreamParser.Client_SFIReturnReadFileResp(0, tFileOpOrder.iRequId, tFileOpOrder.sFileName, bFileDataArray,bFileDataArray.length);
						} finally {
							infilestream.close();
						}
					}
					Log.i("LocalModeThread", "Read....sFileName:"+tFileOpOrder.sFileName);
				}
				else if(tFileOpOrder.iOrderId == 1) 
				{    
					// Order 1 with data writes the bytes returned by the poll over the file,
					// answering 0, or 1 when it cannot be opened; with no data it deletes the file
					// and answers 0.
					if(tFileOpOrder.iFileDataLen > 0)
					{
						OutputStream outFileStream = isFileExsitToOutStream(NewAllStreamParser.sSaveModeDirName,tFileOpOrder.sFileName);
						if(outFileStream==null)
						{
							pStreamParser.Client_SFIReturnWriteFileResp(1, tFileOpOrder.iRequId, tFileOpOrder.sFileName);
						}
						else
						{
							try {
								outFileStream.write(bFileDataArray);
								pStreamParser.Client_SFIReturnWriteFileResp(0, tFileOpOrder.iRequId, tFileOpOrder.sFileName);
							} finally {
								outFileStream.close();
							}
						}
						Log.i("LocalModeThread", "Write....sFileName:"+tFileOpOrder.sFileName);
					}
					else
					{
						DeleteDevListFile(NewAllStreamParser.sSaveModeDirName,tFileOpOrder.sFileName);
						pStreamParser.Client_SFIReturnWriteFileResp(0, tFileOpOrder.iRequId, tFileOpOrder.sFileName);
					}
				}
				
				isRun =false;
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		isRun =false;
	}
}
