package seltetix.inforcenter.mobile.filemanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDataEncrypt
{
	// Header written in front of encrypted files
	private static byte[] encryptflag={0,1,2, 3, 4, 5,  6,  7,  8,   9,   10,  11,  12,  13,  14,  15 ,(byte) 0xFF };
	
	public static String getFilePathAddTmp(String localpath)
	{
		File fileinfo=new File(localpath);		
		String prefix=fileinfo.getAbsolutePath();
		String name=fileinfo.getName();
		String surfix = localpath.substring(localpath.lastIndexOf(".") + 1);
		return prefix+name+"tmp"+surfix;
	}
	public enum WriteStreamMode
	{
		None,
	    Encrypt,
		Decrypt
	}
	public static boolean checkFileEncrypt(String localpath)
	{
		final int flaglen=FileDataEncrypt.encryptflag.length;
		File fileinfo=new File(localpath);
		if (fileinfo.length() < flaglen)
		{
			
			return false;
		}
		
		FileInputStream fis=null;
		byte[] buffer=new byte[flaglen];
		try
		{		
		    fis=new FileInputStream(fileinfo);
		    fis.read(buffer, 0, flaglen);
		    for (int i = 0; i <flaglen; i++)
		    {
		    	if (buffer[i] != FileDataEncrypt.encryptflag[i])
		    		 return false;
		    }
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally{
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
		
	}
	public static void WriteToStream(String localpath,FileOutputStream fos,WriteStreamMode mode)
	{
		boolean enFlag=false;
		FileInputStream fis=null;
		try
		{
			if(mode!=WriteStreamMode.None)
			    enFlag=checkFileEncrypt(localpath);
			
			 fis=new FileInputStream(new File(localpath));
			 
			 switch(mode)
			 {
			 case None:
				 FileDataEncrypt.EncryptStream(fis,fos, false, false,false);
				 break;
				 
			 case Encrypt:
			     if(enFlag)
			     {
			    	 FileDataEncrypt.EncryptStream(fis,fos, false, false,false);
			     }
			     else
			     {
			    	 FileDataEncrypt.EncryptStream(fis,fos, false, true,true);
			     }
			 break;
			 
			 case Decrypt:
				 if(enFlag)
				 {
			         FileDataEncrypt.EncryptStream(fis,fos, true, false,true);
				 }
				 else
				 {
					 FileDataEncrypt.EncryptStream(fis,fos, false, false,false); 
				 }
		     break;
			 }
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally{
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static boolean EncryptFile(String localpath,boolean encryptFlag)
	{
		return EncryptFile( localpath,  localpath, encryptFlag);
	}
	public static boolean EncryptFile(String desenpath,String localpath,boolean encryptFlag)
	{
		boolean ret=true;
		File desfile=new File(desenpath);
		if(desfile.exists()==false)
			return false;
		desenpath=desfile.getAbsolutePath();
		localpath=new File(localpath).getAbsolutePath();
		boolean srcEncryptFlag=FileDataEncrypt.checkFileEncrypt(desenpath);
		if(desenpath==localpath)
		{
		
			if((encryptFlag&&!srcEncryptFlag)||(!encryptFlag&&srcEncryptFlag))
			{
				String tmpfile=FileDataEncrypt.getFilePathAddTmp(localpath);
				FileInputStream fis=null;
				FileOutputStream fos=null;
				try {
					fis=new FileInputStream(new File(desenpath));
					fos=new FileOutputStream(tmpfile);
					
					FileDataEncrypt.EncryptStream(fis,fos,srcEncryptFlag,encryptFlag,true);
					desfile.delete();
					FileDataEncrypt.fileMove(tmpfile, desenpath);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				finally
				{
					try {
						fos.close();
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}
			else if((encryptFlag&&!srcEncryptFlag)||(!encryptFlag&&srcEncryptFlag))
			{
	 
				FileInputStream  fis = null;
				FileOutputStream fos=null;
				try {
					fis  =new FileInputStream(new File(desenpath));
					fos  =new FileOutputStream(localpath);
					FileDataEncrypt.EncryptStream(fis,fos,srcEncryptFlag,encryptFlag,true);
				  
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				finally
				{
					try {
						fos.close();
					  
					} catch (IOException e) {
						e.printStackTrace();
					}
				  
				}
			}
			else{
				FileDataEncrypt.fileCopy(desenpath, localpath);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	public static long getFileDecryptLength(String localpath)
	{
		long ret=0;
		FileInputStream fis = null;
		final int flaglen=FileDataEncrypt.encryptflag.length;
		File fileinfo=new File(localpath);
		if (fileinfo.length() < flaglen)
		 {
		     return fileinfo.length();
		 }
		byte[] buffer=new byte[flaglen];
		try
		{		
			fis=new FileInputStream(fileinfo);
		    fis.read(buffer, 0, flaglen);
		    for (int i = 0; i <flaglen; i++)
		    {
		    	if (buffer[i] != FileDataEncrypt.encryptflag[i])
		    	{
		    		ret=fileinfo.length();
		    	    return ret;
		    	}
		    }
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally{
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		ret=fileinfo.length()-flaglen;
		return ret;
	}
	private  static void EncryptStream(FileInputStream src, FileOutputStream des, boolean delflag, boolean addflag,boolean dealbyte)
	{
		byte[] buffer=new byte[4096];
		try {
			
				int len =0;
				// Skip the header of the source / write the header to the target
				if (delflag) src.read(buffer, 0, FileDataEncrypt.encryptflag.length);
				if(addflag)  des.write(FileDataEncrypt.encryptflag, 0, FileDataEncrypt.encryptflag.length);
				len=src.read(buffer, 0, 4096);
				while( len> 0)
				{
					if(dealbyte)
					{
					
						FileDataEncrypt.EncryptData(buffer, len);
					}
					des.write(buffer, 0, len);
					len=src.read(buffer, 0, 4096);
				}
				des.flush();
			}catch (IOException e) {
			e.getStackTrace();
			}
			
			
		
	}
	// Inverts every byte, so applying it twice restores the data
	private static void EncryptData(byte[] buf,int len)
	{
		for(int i=0;i<len;i++)
		{
			int val=(buf[i]>=0?buf[i]:buf[i]+256);
			buf[i]=(byte) (0xFF-val);
		}
		
	}
	private static void fileMove(String filepath,String newfilepath)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File desfile = new File(filepath);
			File localfile =new File(newfilepath);
			File parentdir = localfile.getParentFile();
			if(parentdir != null && !parentdir.exists()){
				parentdir.mkdirs();
			}
		
			fis = new  FileInputStream(desfile);
			fos = new FileOutputStream(new File(newfilepath));
			byte[] buf = new byte[1024];
			int len = 0;
			while((len=fis.read(buf))!=-1){
				fos.write(buf,0,len);
				fos.flush();
			}
			desfile.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
	
	private static void fileCopy(String filepath,String localpath)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File desfile = new File(filepath);
			File localfile =new File(localpath);
			if(!localfile.exists()){
				localfile.mkdir();
			}
		
			fis = new  FileInputStream(desfile);
			fos = new FileOutputStream(new File(localpath));
			byte[] buf = new byte[1024];
			int len = 0;
			while((len=fis.read(buf))!=-1){
				fos.write(buf,0,len);
				fos.flush();
			}
			desfile.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
	
	
}
