/*
 * Moves files to and from a file server over plain TCP sockets with a line-based header protocol,
 * and decrypts comment files locally. A request or reply header is a set of "key:value" lines
 * ending with a DataLength line, and may be followed by exactly that many raw bytes. send writes a
 * header and read parses one up to its DataLength line. The upload, download and list methods
 * build a header in a LinkedHashMap, exchange it, then stream the payload. Every network method
 * opens its own socket and closes it in finally, and no state is kept between calls.
 */
package com.artifex.mupdf;

import seltetix.inforCenter.mobile.fileManager.FileDataEncrypt;
import seltetix.inforCenter.mobile.utils.Constant;
import seltetix.inforCenter.mobile.utils.FileUtils;
import seltetix.inforcenter.mobile.base.LogTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileManager
{
    /**
     * Writes the header in the map's iteration order, so callers use a LinkedHashMap with
     * DataLength put last. Newlines are removed from keys and values so that one field cannot
     * break into extra header lines. Errors are only printed, so the caller goes on and finds the
     * failure when it reads the reply.
     */
    private static void send(Socket socket,Map<String,String> lstpara)
    {
    	StringBuffer sb = new StringBuffer();
        Iterator<String> iterator = lstpara.keySet().iterator();
        try {
	        while (iterator.hasNext())
			{
				String key = iterator.next().toString();
				if(key != null)
				{
					key = key.replace("\n", "");
				}
				String value = lstpara.get(key);
	            if(value != null)
				{
	            	value = value.replace("\n", "");
				}
				sb.append(key + ":" + value + "\n");  
			}
	        // The reader stops at the DataLength line, so the header must always carry one, and
	        // "0" means no payload follows.
	        if(!lstpara.containsKey("DataLength"))
	        {
	        	sb.append("DataLength" + ":" + "0" + "\n");  
	        }
			byte[] bytes = sb.toString().getBytes("UTF-8");
			socket.getOutputStream().write(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
    /**
     * Reads one byte at a time so that nothing past the header's DataLength line is taken from the
     * stream, which leaves the payload for the caller to read from the same stream. If the stream
     * ends or a line has no colon, the exception is caught and the fields parsed so far are
     * returned.
     */
    private static Map<String,String> read(DataInputStream inStream)
    {
    	Map<String,String> result = new HashMap<String,String>();
        try 
        {
        	byte[] buffer = new byte[1];
			int size = 0,index;
			List<Byte> bylist = new ArrayList<Byte>();
			String para,pa,pv;
        	while(true)
        	{
                size = inStream.read(buffer, 0, 1);
                if(size <= 0) throw new Exception("Read Fail,Command Abort!");
                // A newline byte ends one field, which is split at its first colon: "Path:a:b"
                // gives key "Path" and value "a:b".
                if(buffer[0] == 0x0a)
                {
                	para = "";
                	pa = "";
                	pv = "";
                	ByteArrayOutputStream out = new ByteArrayOutputStream();
                	for(int i = 0;i < bylist.size();i++)
                	{
                		out.write(bylist.get(i)); 
                	}
                	para = new String(out.toByteArray()); 
                	index = para.indexOf(":");
                	pa = para.substring(0, index);
                	pv = para.substring(index + 1);
                    result.put(pa,pv);
                    bylist.clear();
                    // DataLength is the last header field, and any bytes after it belong to the
                    // payload.
                    if ("DataLength".equals(pa))
                    {
                    	break;
                    }
                    continue;
                }
                bylist.add(buffer[0]);
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
        return result;
    }
    /***
     * @param filepath  本地路径文件名
     * @param desPath 
     * @return
     */
    public static boolean upload(String filepath,String desPath)
    {
    	LogTools.i("DevLog", "filePath:"+filepath);
    	LogTools.i("DevLog", "desPath:"+desPath);
    	boolean uploadflag = false;
    	Socket client = null;
    	FileInputStream fis = null;
    	DataInputStream inStream = null;
    	OutputStream outs = null;
		try 
		{
			// Connects with no timeout, unlike getFileList.
			client = new Socket(Constant.FILESERVERIP, Constant.FILESERVERPORT);
			fis = new FileInputStream(filepath);
			Map<String,String> cmd = new LinkedHashMap<>();
			cmd.put("Command", "Upload");
			cmd.put("Volumn", Constant.FILESERVERVOLUME);
			cmd.put("Path", desPath);
			cmd.put("LocalName", filepath);
			// available() is taken as the file size and announced as DataLength, and the loop
			// below sends exactly that many bytes after the header.
			cmd.put("DataLength", String.valueOf(fis.available()));
			int datalength = fis.available();
			send(client,cmd);
			outs = client.getOutputStream();
            byte[] sendBytes = new byte[3000];
            int length = 0;
            // Sends in 3000-byte chunks: a 7000-byte file goes as 3000, 3000 and 1000 bytes, which
            // brings datalength down to 0.
            while(datalength > 0)
            {
                length = fis.read(sendBytes, 0, sendBytes.length);
                outs.write(sendBytes, 0, length);
                datalength -= length;
            }
            
            //读取命令返回值

            inStream = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            // The reply is read only after the whole payload is written, and the upload counts as
            // done only when Success is exactly "true".
            Map<String,String> ret = read(inStream);
            if("true".equals(ret.get("Success"))) uploadflag = true;
            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(inStream != null)
			{
				try 
				{
					inStream.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			if(fis != null)
			{
				try 
				{
					fis.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			// Closing the socket's output stream also closes the socket, so client.close() below
			// only matters when outs was never assigned.
			if(outs != null)
			{
				try 
				{
					outs.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}

			
			if (client != null)
			{          
	            try 
	            {
					client.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
        return uploadflag;
    }
    /**
     * 上传批注文件（imgc）
     * @param filepath  
     * @param desPath
     * @return
     */
    public static boolean uploadComment(String filepath,String desPath)
    {
    	LogTools.i("DevLog", "filePath:"+filepath);
    	LogTools.i("DevLog", "desPath:"+desPath);
    	boolean uploadflag = false;
    	Socket client = null;
    	FileInputStream fis = null;
    	DataInputStream inStream = null;
    	OutputStream outs = null;
		try 
		{
			client = new Socket(Constant.FILESERVERIP, Constant.FILESERVERPORT);
			boolean isConnected=client.isConnected();
			LogTools.i("DevTrace", "Sockect  connect status="+isConnected);
			fis = new FileInputStream(filepath);
			Map<String,String> cmd = new LinkedHashMap<>();
			cmd.put("Command", "UploadComment");
			cmd.put("Volumn", Constant.FILESERVERVOLUME);
			cmd.put("Path", desPath);
			// Unlike upload, this request sends Append and no LocalName, and uses the
			// UploadComment command.
			cmd.put("Append", "true");
			cmd.put("DataLength", String.valueOf(fis.available()));
			int datalength = fis.available();
			send(client,cmd);
			outs = client.getOutputStream();
            byte[] sendBytes = new byte[3000];
            int length = 0;
            while(datalength > 0)
            {
                length = fis.read(sendBytes, 0, sendBytes.length);
                outs.write(sendBytes, 0, length);
                datalength -= length;
            }
            
            //读取命令返回值

            inStream = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            Map<String,String> ret = read(inStream);
            if("true".equals(ret.get("Success"))) uploadflag = true;
            
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			if(inStream != null)
			{
				try 
				{
					inStream.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			if(fis != null)
			{
				try 
				{
					fis.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			if(outs != null)
			{
				try 
				{
					outs.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}

			
			if (client != null)
			{          
	            try 
	            {
					client.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
        return uploadflag;
    }
    /***
     * @param srcpath   文件路径
     * @param filepath  文件保存路经
     * @param filename  文件名称
     * @return
     */
    public static boolean download(String srcpath,String filepath,String filename)
    {
    	boolean downloadflag = false;
    	Socket client = null;
    	int datalength = 0;
    	FileOutputStream fos = null;
    	DataInputStream inStream = null;
    	Map<String,String> cmd = new LinkedHashMap<>();
		cmd.put("Command", "Download");
		cmd.put("Volumn", Constant.FILESERVERVOLUME);
		cmd.put("Path", srcpath);
		// A Download request carries no payload, and the file size comes back in the reply's
		// DataLength.
		cmd.put("DataLength", "0");
		try 
		{
			client = new Socket(Constant.FILESERVERIP, Constant.FILESERVERPORT);
            inStream = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            if(inStream == null )  throw new NullPointerException();
            send(client,cmd);
            Map<String,String> ret = read(inStream);
            // The server reports failure through an Exception field, which is turned into an
            // exception here, so the method returns false.
            if(ret.containsKey("Exception")) throw new Exception(ret.get("Exception"));
            // A reply with no DataLength makes parseInt throw, and the Exception catch below
            // handles it like any other failure.
            datalength = Integer.parseInt(ret.get("DataLength"));
            File savepath = new File(filepath);
            if(!savepath.exists())
            {
            	savepath.mkdirs();
            }
            File filecache = new File(savepath, filename);
            // Rejects names that would resolve outside savepath, such as "../x", before any file
            // is created.
            if(!isInside(savepath, filecache)) throw new Exception("Invalid File Name:" + filename);
            
            fos = new FileOutputStream(filecache);
            
	        byte[] inputByte = new byte[3000];
	        int length = 0;
	        // downloadflag is set only after exactly DataLength bytes have been written.
	        while(datalength > 0)
			{
	        	length = inStream.read(inputByte, 0, inputByte.length);
	        	if(length == 0)  throw new Exception("Client Connection Closed Exception");
				fos.write(inputByte, 0, length);
				datalength -= length;
			}
	        downloadflag = true;
		} catch (UnknownHostException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(fos != null) fos.close();
				if(inStream != null) inStream.close();
				if(client != null) client.close();
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
        return downloadflag;
    }

    /**
     * Canonical paths resolve ".." and links before the comparison. The trailing separator keeps
     * the base "/d/a" from matching "/d/ab/f", because "/d/ab/f" does not start with "/d/a/".
     */
    private static boolean isInside(File base, File file) throws IOException
    {
    	String basePath = base.getCanonicalPath();
    	if(!basePath.endsWith(File.separator)) basePath += File.separator;
    	return file.getCanonicalPath().startsWith(basePath);
    }
    /***
     * @param path  文件路径
     * @param fileSavePath 文件存储路经
     * @return
     */
    public static boolean getFileList(String path,String fileSavePath)
    {
    	boolean downloadflag = false;
    	boolean flag = false;
    	Socket client = null;
    	DataInputStream inStream = null;
    	Map<String,String> cmd = new LinkedHashMap<>();
		cmd.put("Command", "GetFileList");
		cmd.put("Volumn", Constant.FILESERVERVOLUME);
		cmd.put("Path", path);
		cmd.put("DataLength", "0");
		try 
		{
			client = new Socket();
			SocketAddress socketAdress = new InetSocketAddress(Constant.FILESERVERIP, Constant.FILESERVERPORT);
			// Uses a 500 ms connect timeout, so an unreachable server fails fast.
			client.connect(socketAdress, 500);
            inStream = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            send(client,cmd);
            Map<String,String> ret = read(inStream);
            if(ret.containsKey("Exception")) throw new Exception(ret.get("Exception"));
            // FileList holds names separated by semicolons. Each name is fetched from path + "/" +
            // name and saved under the same name in fileSavePath.
            String[] dirll = ret.get("FileList").split(";");
            for(int i = 0;i < dirll.length;i++)
            {
            	// Each download opens its own connection while this one is still open. The loop
            	// stops at the first failure, and the files already saved are kept.
            	downloadflag = download(path+"/"+dirll[i],fileSavePath,dirll[i]);
            	if(downloadflag) flag = true;
            	else break;
            }
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(inStream != null) inStream.close();
				if(client != null) client.close();
			}catch (IOException e)
			{
				e.printStackTrace();
			}
		}
        // true means at least one file was downloaded, even if a later one failed.
        return flag;
    }
    /**
     * 解密.imgc并返回userName
     */
	public static String decFile(String srcPath,String fileName){
		String userName=null;
		File file = null;
		FileOutputStream out=null;
		try {
			// fileName names a directory under the temporary comment folder, and the decrypted
			// file inside it is named after the user.
			String decSavePath=Constant.COMMENTTEMPSAVEPATH+fileName;
			File savePath = new File(decSavePath);
			if (!savePath.exists()) {
				savePath.mkdirs();
			}
			// The user name comes from srcPath. If an IOException happens before this line, null
			// is returned.
			userName = FileUtils.fileNameToUser(srcPath);
			LogTools.i("DevLog", "userName:"+userName);
			file = new File(decSavePath,userName+".imgc");
			if(!file.exists()){
				file.createNewFile();
			}
			// FileOutputStream truncates any earlier decrypted copy, so each call replaces that
			// user's file.
			out=new FileOutputStream(file);
			// Writes the decrypted contents of srcPath into the output file.
			FileDataEncrypt.WriteToStream(srcPath, out, FileDataEncrypt.WriteStreamMode.Decrypt);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// userName is returned even when decryption failed with an IOException, so a non-null
		// result does not prove the file was written.
		return userName;
	}
}
