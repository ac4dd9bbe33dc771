/*
 * Client for a remote file server reached over a plain TCP socket, opening one connection per
 * operation. Every request is a block of "key:value" lines built from an insertion-ordered map by
 * send, always ending with a DataLength line. Upload and command requests then stream that many
 * body bytes. The reply header is parsed by read, which stops after the reply's own DataLength
 * line, so download can read the file body from the same stream. The address, port, volume and
 * download mode are fixed at construction and shared by all operations; a reply key "Exception"
 * marks a server-side or read failure.
 */
package seltetix.inforcenter.mobile.filemanager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import seltetix.inforcenter.mobile.base.Constant;
import seltetix.inforcenter.mobile.base.LogTools;
import seltetix.inforcenter.mobile.mutual.JsInterface;
import seltetix.inforcenter.mobile.sqlite.FileCacheDbManager;
import seltetix.inforcenter.smartpdm.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileManager {
	private String serverAddress;
	/**
	 * Stays 0 when the constructor receives a null or empty port string.
	 */
	private int serverPort;
	/**
	 * Sent as the "Volumn" header of every request except GetBrowseInfos.
	 */
	private String innerVolume;
	private Context context;
	
	/**
	 * Chooses the local cache tree that download writes to, and whether download reports the total
	 * size (message 117) before streaming.
	 */
	public static enum DownloadType{
		DOWNLOAD,
		BROWSE
	};
	
	DownloadType downloadtype;

	/**
	 * A non-numeric port string such as "80a" makes Integer.parseInt throw NumberFormatException
	 * out of the constructor.
	 */
	public FileManager(Context context, String serverAddress,
			String serverPort, String innerVolumn,
			DownloadType downloadType) {

		this.context = context;
		this.serverAddress = serverAddress;
		if (serverPort != null && !"".equals(serverPort)) {
			this.serverPort = Integer.parseInt(serverPort);
		} else {

			this.serverPort = 0;
		}
		this.innerVolume = innerVolumn;
		this.downloadtype = downloadType;
	}

	/**
	 * Writes one "key:value\n" line per map entry, in the map's iteration order, as UTF-8. Callers
	 * pass a LinkedHashMap so DataLength comes last. Newlines are stripped so a value cannot split
	 * a line. A null value is written as the text "null". On an encoding or I/O failure the socket
	 * is closed and nothing is thrown, so the caller's following read on that socket fails
	 * instead.
	 */
	private static void send(Socket socket, Map<String, String> lstpara) {
		StringBuffer sb = new StringBuffer();
		Iterator<String> iterator = lstpara.keySet().iterator();
		String key = null;
		String value = null;
		try {
			while (iterator.hasNext()) {
				key = iterator.next().toString();
				if (key != null) {
					key = key.replace("\n", "");
				}
				value = lstpara.get(key);
				if (value != null) {
					value = value.replace("\n", "");
				}
				// Example: {Command=Delete, Volumn=V, Path=/a, DataLength=0} becomes
				// "Command:Delete\nVolumn:V\nPath:/a\nDataLength:0\n".
				sb.append(key + ":" + value + "\n");
			}
			// The DataLength line ends the header for the reader, so it is appended when absent.
			// This is the case for GetBrowseInfo.
			if (!lstpara.containsKey("DataLength")) {
				sb.append("DataLength:0" + "\n");
			}
			byte[] bytes;
			bytes = sb.toString().getBytes("UTF-8");
			OutputStream out = socket.getOutputStream();
			out.write(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			closeSocket(socket);
		} catch (IOException ex) {
			ex.printStackTrace();
			closeSocket(socket);
		}
	}

	private static void closeSocket(Socket socket) {
		try {
			socket.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses reply header lines into a map until a line whose key is "DataLength" has been stored.
	 * Bytes are decoded with the platform default charset. A repeated key keeps its last value.
	 * Any failure is returned as an "Exception" entry holding the exception's toString, not
	 * thrown.
	 */
	private static Map<String, String> read(DataInputStream inStream) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			// 多次接收数据
			byte[] buffer = new byte[1]; // 放置读取到的数据
			List<Byte> bylist = new ArrayList<Byte>();
			int size = 0;
			String para = null;
			String pa = null;
			String pv = null;
			int index = 0;
			// Reads a single byte per call, so nothing past the DataLength newline is taken from
			// the stream; download relies on this to read the file body next.
			while (true) {
				size = inStream.read(buffer, 0, 1);
				if (size > 0) {
					if (buffer[0] == '\n') {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						for (int i = 0; i < bylist.size(); i++) {
							out.write(bylist.get(i));
						}
						para = new String(out.toByteArray());
						// Splits at the first colon only, so "Exception:File Not Exist!: a.txt"
						// gives key "Exception" and value "File Not Exist!: a.txt".
						index = para.indexOf(":");
						pa = para.substring(0, index);
						pv = para.substring(index + 1);
						result.put(pa, pv);
						bylist.clear();
					} else
						bylist.add(buffer[0]);
				} else {
					// A read of 0 or -1 bytes means the stream ended before the header was
					// complete. The stored value then starts with "java.lang.Exception:", which
					// never matches the server texts callers test with startsWith.
					throw new Exception("Read Fail,Command Abort!");
				}
				// pa keeps the key of the last completed line, so the loop ends right after the
				// DataLength line is stored.
				if ("DataLength".equals(pa)) {
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			result.put("Exception", ex.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			result.put("Exception", ex.toString());
		}
		return result;
	}

	/**
	 * Sends a local file as the body of an Upload request, with a 10-second connect timeout. The
	 * body is streamed in chunks of up to 3000 bytes, then the reply is read. Returns true only
	 * when the reply's Success value is exactly "true". Connection and I/O errors propagate to the
	 * caller. All streams and the socket are closed in finally.
	 */
	public boolean upload(String filePath, String desPath)
			throws SocketTimeoutException, UnknownHostException, IOException,
			ConnectException {
		boolean flag = false;
		Socket client = null;
		FileInputStream fileInputStream = null;
		DataInputStream inStream = null;
		OutputStream outputStream = null;

		try {
			client = new Socket();
			client.connect(new InetSocketAddress(serverAddress, serverPort),
					10000);
			fileInputStream = new FileInputStream(filePath);
		
			Map<String, String> cmd = new LinkedHashMap<String, String>();
			cmd.put("Command", "Upload");
			cmd.put("Volumn", this.innerVolume);
			cmd.put("Path", desPath);
			cmd.put("LocalName", filePath);
			// The body length announced to the server is the stream's available() count taken
			// before any read, and the send loop counts down from that same figure.
			cmd.put("DataLength", String.valueOf(fileInputStream.available()));
			int datalength = fileInputStream.available();

			FileManager.send(client, cmd);
			outputStream = client.getOutputStream();

			byte[] buffer = new byte[3000];
			int readlen;

			// Example: a 7000-byte file is sent as reads of 3000, 3000 and 1000 bytes, leaving
			// datalength at 0.
			while (datalength > 0) {
				readlen = fileInputStream.read(buffer, 0, 3000);
				outputStream.write(buffer, 0, readlen);
				datalength -= readlen;
			}
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			
			Map<String, String> ret = FileManager.read(inStream);

			// A reply carrying only an "Exception" entry, or "Success:True" with a capital T,
			// leaves the result false.
			if ("true".equals(ret.get("Success"))) {
				flag = true;
			}

		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			if (client != null) {
				client.close();
			}
		}
		return flag;
	}
	
	// 加入一个ProgressDialog，为了在上传时显示进度
	public boolean upload(String filePath, String desPath,ProgressDialog dialog)
			throws SocketTimeoutException, UnknownHostException, IOException,
			ConnectException {
		// Same request and body as the two-argument upload, but it also drives the given dialog's
		// progress and dismisses it once progress reaches 100. The caller must supply a non-null
		// dialog.
		boolean flag = false;
		Socket client = null;
		FileInputStream fileInputStream = null;
		DataInputStream inStream = null;
		OutputStream outputStream = null;

		try {
			client = new Socket();
			client.connect(new InetSocketAddress(serverAddress, serverPort),
					10000);
			fileInputStream = new FileInputStream(filePath);
		
			Map<String, String> cmd = new LinkedHashMap<String, String>();
			cmd.put("Command", "Upload");
			cmd.put("Volumn", this.innerVolume);
			cmd.put("Path", desPath);
			cmd.put("LocalName", filePath);
			cmd.put("DataLength", String.valueOf(fileInputStream.available()));
			int datalength = fileInputStream.available();
			int datalengthSource=fileInputStream.available();

			FileManager.send(client, cmd);
			outputStream = client.getOutputStream();

			byte[] buffer = new byte[3000];
			int readlen;
			double len=0;

			while (datalength > 0) {
				readlen = fileInputStream.read(buffer, 0, 3000);
				outputStream.write(buffer, 0, readlen);
				datalength -= readlen;
				// len is a double, so the percentage is not cut to 0 by integer division. Example:
				// 4500 of 9000 bytes gives (4500/9000)*100 = 50. The loop then pauses 10 ms per
				// chunk.
				len+=readlen;
				//进度条的显示
				dialog.setProgress((int)((len/datalengthSource)*100));
    			try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			// Progress hits 100 only after the last chunk, so the dialog is dismissed before
    			// the server's reply has been read.
    			if(dialog.getProgress()==100){
    				dialog.dismiss();
    			}
			}
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			
			Map<String, String> ret = FileManager.read(inStream);

			if ("true".equals(ret.get("Success"))) {
				flag = true;
			}

		} finally {
			if (inStream != null) {
				inStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			if (client != null) {
				client.close();
			}
		}
		return flag;
	}
	

	/**
	 * Uploads a file named relative to external storage as an attachment (IsAttach true, no
	 * LocalName header). The socket connects without a timeout. Every failure, including an
	 * "Exception" in the reply, is only printed, so the caller gets no result or error.
	 */
	public void uploadAttach(String filePath, String desPath) {
		Socket client = null;
		FileInputStream fileInputStream = null;
		DataInputStream inStream = null;
		OutputStream outputStream = null;

		try {
			// 建立连接
			client = new Socket(serverAddress, serverPort);
			// 读取文件
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// filePath is resolved under the external storage directory, not taken as an
				// absolute path.
				File file = new File(Environment.getExternalStorageDirectory(),
						filePath);
				fileInputStream = new FileInputStream(file);
				// 发送命令到服务器端
				Map<String, String> cmd = new LinkedHashMap<String, String>();
				cmd.put("Command", "Upload");
				cmd.put("Volumn", this.innerVolume);
				cmd.put("Path", desPath);
				cmd.put("IsAttach", "true");
				cmd.put("DataLength",
						String.valueOf(fileInputStream.available()));
				int datalength = fileInputStream.available();

				FileManager.send(client, cmd);
				outputStream = client.getOutputStream();

				byte[] buffer = new byte[3000];
				int readlen;

				while (datalength > 0) {
					readlen = fileInputStream.read(buffer, 0, 3000);
					// A 0-byte read is turned into an exception that aborts the transfer and is
					// then printed by the catch below.
					if (readlen == 0) {
						throw new Exception("Client Connection Closed Exception");
					}
					outputStream.write(buffer, 0, readlen);
					datalength -= readlen;
				}
			} else {
				// When external storage is not mounted nothing is sent, but the socket opened
				// above is still closed by finally.
				return;
			}
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			Map<String, String> ret = FileManager.read(inStream);

			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fetches a server file into a local cache and reports progress through mHandler, identifying
	 * each progress message by taskNum. Handler codes: 101 when the server reports the file
	 * missing, 117 with the total length (download mode only), 103 when cache cleanup fails, 100
	 * with the running byte count after each chunk. Other failures are logged and rethrown. A
	 * complete download is recorded in the file cache database.
	 */
	@SuppressLint({ "SimpleDateFormat", "WorldReadableFiles", "WorldWriteableFiles" })
	public void download(String srcPath, String fileName, String dirName,
			Handler mHandler, int taskNum) throws SocketException,
			SocketTimeoutException, ConnectException, Exception {
		Socket client = null;
		FileOutputStream fileOutputStream = null;
		DataInputStream inStream = null;
		boolean IsBrowse=false;
		// 下载文件到临时缓存
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "Download");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", srcPath);
		cmd.put("DataLength", "0");
		// Any value other than BROWSE is treated as a download.
		switch(this.downloadtype){
		case BROWSE:
			IsBrowse=true;
			break;
		case DOWNLOAD:
			IsBrowse=false;
			break;
		default:
			IsBrowse=false;
		}
		try {
			client = new Socket();
			client.connect(new InetSocketAddress(serverAddress, serverPort),
					5000);

			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			// Only a server-sent Exception value starting with "File Not Exist!" counts as
			// missing. Locally produced read failures start with the exception class name and fall
			// through.
			if (ret.containsKey("Exception")
					&& ret.get("Exception").startsWith("File Not Exist!")) {
				mHandler.sendEmptyMessage(101);
				return;
			}
			// A missing DataLength (for example after a failed read) or one above
			// Integer.MAX_VALUE makes parseInt throw NumberFormatException, which is logged and
			// rethrown.
			long datalengthSource = Integer.parseInt(ret.get("DataLength"));
			long datalength = Integer.parseInt(ret.get("DataLength"));

			// msg.obj is a boxed Long holding the full body length.
			if (!IsBrowse) {
				Message msg = new Message();
				msg.what = 117;
				msg.arg1 = taskNum;
				msg.obj = datalength;
				mHandler.sendMessage(msg);
			}
			// The threshold is cacheWarnSize times 1024*1024. For example, "100" gives 104857600,
			// compared with the free size left after subtracting the file length. When below it,
			// the cache is cleared, and failure to clear stops the download with message 103.
			if (FileCommon.getFreeSize() - datalengthSource < Long
					.parseLong(JsInterface.cacheWarnSize) * 1024 * 1024) {
				if (!FileCommon.deleteFileCache(context)) {
					mHandler.sendEmptyMessage(103);
					return;
				}
			}

			File fileCache = null;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// SD卡在
				File cachePath;
				File cacheRoot;
				// In browse mode files go under InforMobile/Cache. Names ending in ".imgc" go
				// under InforMobilePdfSave/Cache instead. USRE_NAME and dirName are joined with no
				// separator added between them.
				if (IsBrowse) {
					cacheRoot = new File(Environment.getExternalStorageDirectory()
							+ "/InforMobile/Cache/");
					cachePath = new File(Environment.getExternalStorageDirectory()
							+"/InforMobile/Cache/"+ Constant.USRE_NAME +dirName);
					if(fileName.endsWith(".imgc")){
						cacheRoot = new File(Environment.getExternalStorageDirectory()
								+ "/InforMobilePdfSave/Cache/");
						cachePath = new File(Environment.getExternalStorageDirectory()
								+ "/InforMobilePdfSave/Cache/" + Constant.USRE_NAME +dirName);
					}
				}
				else
				{
					// In download mode files go under InforMobile/DownloadCache. The same
					// USRE_NAME plus dirName subfolder layout is used.
					cacheRoot = new File(Environment
							.getExternalStorageDirectory()
							+ "/InforMobile/DownloadCache/");
					cachePath = new File(Environment
							.getExternalStorageDirectory()
							+ "/InforMobile/DownloadCache/"+ Constant.USRE_NAME + dirName);
				}

				// The containment check uses the cache root, not cachePath. A dirName or fileName
				// containing ".." is allowed only while the resolved file stays under that root;
				// otherwise IOException is thrown before any directory is created or file opened.
				fileCache = new File(cachePath, fileName);
				if (!isInsideDirectory(cacheRoot, fileCache)) {
					throw new IOException("Invalid file path: " + fileName);
				}
				
				if (!cachePath.exists()) {
					cachePath.mkdirs();
				}
				fileOutputStream = new FileOutputStream(fileCache);
			} else {
				// Without mounted external storage the file goes to app-private storage under
				// fileName alone; dirName is ignored and no containment check runs.
				fileCache = new File(context.getFilesDir(), fileName);
				fileOutputStream = context.openFileOutput(fileName,
						Context.MODE_WORLD_READABLE
								+ Context.MODE_WORLD_WRITEABLE);
			}



			double len = 0;
			byte[] buffer = new byte[3000];
			int readlen;

			Thread.currentThread();
			// Interrupting the calling thread ends the loop early.
			while (datalength > 0
					&& !Thread.currentThread().isInterrupted()) {
				// The buffered stream already positioned past the reply header by read, so this
				// reads body bytes only.
				readlen = inStream.read(buffer, 0, 3000);
				if (readlen == 0) {
					throw new Exception("Client Connection Closed Exception");
				}
				fileOutputStream.write(buffer, 0, readlen);
				datalength -= readlen;

				len += readlen;

				// msgPro.obj is a Double with the cumulative byte count, not the chunk size.
				// Example: for a 7000-byte file the values are 3000.0, 6000.0, 7000.0.
				Message msgPro = new Message();
				msgPro.what = 100;
				msgPro.arg1 =taskNum;
				msgPro.obj = len;
				mHandler.sendMessage(msgPro);
			}
			// An interrupted transfer returns without a database entry, leaving the partly written
			// file in place.
			if (datalength > 0) {
				return;
			}
			// Only a fully received file is recorded, with its name, absolute path and the
			// server-reported length as text.
			FileCacheDbManager fileDbManager = new FileCacheDbManager(context);
			fileDbManager.insertFileInfo(fileName, fileCache.getAbsolutePath(),
					String.valueOf(datalengthSource));
		} catch (Exception ex) {
			LogTools.e("FileManager", ex.toString());
			throw ex;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. The separator
	 * appended to the base stops a sibling prefix from matching. Example: base "/sd/Cache" gives
	 * "/sd/Cache/", which rejects "/sd/CacheX/f" but accepts "/sd/Cache/u/f".
	 */
	private static boolean isInsideDirectory(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Requests browse information for a file list and returns the raw reply map, which may itself
	 * hold an "Exception" entry from read. Connection and I/O failures are rethrown as a plain
	 * Exception whose message is only the category name; the original cause is not attached.
	 */
	@SuppressLint({ "SimpleDateFormat", "WorldReadableFiles", "WorldWriteableFiles" })
	public Map<String, String> GetBrowseInfo(String filelist) throws Exception {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> ret = null;

		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "GetBrowseInfos");
		cmd.put("FileList", filelist);
		// No DataLength entry is put here, so send appends "DataLength:0" after SupportComment.
		cmd.put("SupportComment", Constant.COMMENT_MODE);

		try {

			try {
				client = new Socket(serverAddress, serverPort);

				inStream = new DataInputStream(new BufferedInputStream(
						client.getInputStream()));
				if (inStream == null) {
					throw new Exception(
							this.context.getResources().getString(R.string.downloadFails));
				}
				// 发送请求
				FileManager.send(client, cmd);
				ret = FileManager.read(inStream);
			} catch (UnknownHostException ex) {
				throw new Exception("UnknownHostException");
			} catch (IOException ex) {
				throw new Exception("IOException");
			} catch (Exception ex) {
				throw new Exception("UnKnownException");
			}
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Asks the server to delete a path in the configured volume. Success and failure look the same
	 * to the caller: errors, including a reply "Exception", are only printed.
	 */
	public void delete(String filepath) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "Delete");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", filepath);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);
			// The input stream is opened after sending; the socket buffers the reply, so nothing
			// is lost by this order.
			FileManager.send(client, cmd);
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}

		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends a ClearComment request for a path. It follows the same send-then-read pattern as
	 * delete, and every error is only printed.
	 */
	public void clearComment(String filepath) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "ClearComment");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", filepath);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);
			FileManager.send(client, cmd);
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}

		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Moves filepath to despath on the server and reports no outcome. Failures are printed only.
	 */
	public void move(String filepath, String despath) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "Move");
		cmd.put("Volumn", this.innerVolume);
		// Path carries the destination and SrcPath the source, not the other way round.
		cmd.put("Path", despath);
		cmd.put("SrcPath", filepath);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);

			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Asks this server to copy srcPath from a source server, port and volume into filePath.
	 * srcServer and srcPort must be non-null, because equals is called on them before the try and
	 * a NullPointerException would escape. Other errors are only printed.
	 */
	public void copy(String filePath, String srcServer, String srcPort,
			String srcVolumn, String srcPath) {
		Socket client = null;
		DataInputStream inStream = null;
		// A source on this same server is sent as the text "SrcServer:null". A matching port is
		// sent as an empty value. Example: with serverPort 8000 and srcPort "8000", the header
		// line is "SrcPort:".
		if (srcServer.equals(this.serverAddress)) {
			srcServer = null;
		}
		if (srcPort.equals(String.valueOf(this.serverPort))) {
			srcPort = "";
		}
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "Copy");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", filePath);
		cmd.put("SrcServer", srcServer);
		cmd.put("SrcPort", srcPort.toString());
		cmd.put("SrcVolumn", srcVolumn);
		cmd.put("SrcPath", srcPath);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);

			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the reply's Exist value is exactly "True". Any connection error or
	 * reply "Exception" also yields false, so false does not tell a missing file from a failed
	 * request.
	 */
	public boolean isFileExist(String filePath) {
		Boolean flag = false;
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "IsExist");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", filePath);
		cmd.put("DataLength", "0");
		try {
			client = new Socket(serverAddress, serverPort);

			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
			if ("True".equals(ret.get("Exist"))) {
				flag = true;
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Sends an Encrypt request whose Encrypt header is "true" or "false" from the flag. The
	 * outcome is not reported; errors are printed only.
	 */
	public void encryptFile(String filePath, boolean encrypt) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "Encrypt");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", filePath);
		cmd.put("Encrypt", String.valueOf(encrypt));
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sends cmdStr as a UTF-8 body after a "Command" header, then reads the reply and drops it.
	 * The Name header is included only when name is neither null nor empty. Errors, including a
	 * reply "Exception", are only printed.
	 */
	public void sendCommand(String cmdStr, String name) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		try {
			// DataLength counts encoded bytes, not characters. Example: "héllo" is 5 characters
			// but 6 bytes.
			byte[] bytes = cmdStr.getBytes("UTF-8");
			cmd.put("Command", "Command");
			if (!"".equals(name) && name != null) {
				cmd.put("Name", name);
			}
			cmd.put("Volumn", this.innerVolume);
			cmd.put("DataLength", String.valueOf(bytes.length));
			client = new Socket(serverAddress, serverPort);
			FileManager.send(client, cmd);
			OutputStream out = client.getOutputStream();
			// The body goes out right after the header on the same stream, matching the DataLength
			// just sent.
			out.write(bytes, 0, bytes.length);

			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Passes an empty name, so no Name header is sent.
	 */
	public void sendCommand(String cmdStr) {
		this.sendCommand(cmdStr, "");
	}

	/**
	 * Returns the server's subdirectory names for a path, or an empty list on any error, including
	 * a reply "Exception" or a missing DirectoryList key.
	 */
	public List<String> getDirectoryList(String path) {

		Socket client = null;
		DataInputStream inStream = null;
		List<String> dirlist = new ArrayList<String>();
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "GetDirectoryList");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", path);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);

			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
			// String.split drops trailing empty parts: "a;b;" gives [a, b]. An empty value gives a
			// single empty string.
			String[] dirll = ret.get("DirectoryList").split(";");
			for (int i = 0; i < dirll.length; i++) {
				dirlist.add(dirll[i]);
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return dirlist;
	}

	/**
	 * Returns the server's file names for a path, or an empty list on any failure. Like
	 * getDirectoryList, it reads the semicolon-separated FileList value.
	 */
	public List<String> getFileList(String path) {

		Socket client = null;
		DataInputStream inStream = null;
		List<String> filelist = new ArrayList<String>();
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "GetFileList");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", path);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
			// Splitting follows the same rules as DirectoryList: "x.pdf;y.doc" gives [x.pdf,
			// y.doc].
			String[] dirll = ret.get("FileList").split(";");
			for (int i = 0; i < dirll.length; i++) {
				filelist.add(dirll[i]);
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return filelist;
	}

	/**
	 * Asks the server to delete a directory in the configured volume. Errors are printed only, so
	 * the caller cannot tell whether it succeeded.
	 */
	public void delDirectory(String path) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "DelDirectory");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", path);
		cmd.put("DataLength", "0");

		try {
			client = new Socket(serverAddress, serverPort);
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			Map<String, String> ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}

		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike isFileExist, the Exist value is read case-insensitively through Boolean.parseBoolean.
	 * A reply "Exception" is printed, not returned.
	 */
	public boolean isDirectoryExist(String path) {
		Socket client = null;
		DataInputStream inStream = null;
		Map<String, String> cmd = new LinkedHashMap<String, String>();
		cmd.put("Command", "IsDirectoryExist");
		cmd.put("Volumn", this.innerVolume);
		cmd.put("Path", path);
		cmd.put("DataLength", "0");
		Map<String, String> ret = null;
		try {
			client = new Socket(serverAddress, serverPort);
			inStream = new DataInputStream(new BufferedInputStream(
					client.getInputStream()));
			FileManager.send(client, cmd);
			ret = FileManager.read(inStream);
			if (ret.containsKey("Exception")) {
				throw new Exception(ret.get("Exception"));
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (client != null) {
					client.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// ret is null only when the connection itself failed. A failed read still returns a map
		// without Exist, which parses as false.
		return ret != null && Boolean.parseBoolean(ret.get("Exist"));
	}

}
