/*
 * Stand-in for the PDM server the app talks to (the real one can't be had here): a small working
 * replacement, run on loopback by the tests and the start command. Own code written from the
 * app's clients (seltetix.inforcenter.mobile.filemanager.FileManager, com.artifex.mupdf.FileManager,
 * WebServiceInterface, the 3D viewer's cloud library). It holds no canned answers: every reply is
 * computed from the request and from what is stored under the folder given at start.
 *
 * Folder layout:
 *   <root>/<Volumn>/<Path>      files of the TCP file server ('\' and '/' both separate folders);
 *                               the comments of "a\b.pdf" are the files in "a\b\"; the light-weight
 *                               views of "a\b.dwg" are the files in "a\b\"
 *   <root>/web/...              files served over HTTP GET; /models/getSvlList.jsp lists web/models/*.svl
 *   <root>/messages/*.msg       queued messages ("Type:", "TypeText:", "Title:", "Content:" lines),
 *                               moved to messages/sent/ once reported
 *   <root>/server.properties    AppVersion, AppDownLoadPath, MessageCheckMethod
 *
 * TCP: one request per connection: "Key:Value\n" lines up to DataLength, then DataLength bytes; the
 * reply has the same form. HTTP: SOAP 1.1 POST (CheckSystemUpdate and the MessageCheckMethod
 * method, both answering JSON text in <method>Result) on any path, GET for files.
 */
package pdmserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PdmServer {
	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAMESPACE = "http://tempuri.org/";
	static final byte[] ENCRYPT_FLAG = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, (byte) 255 };

	private final File root;
	private final int wantedFilePort;
	private final int wantedHttpPort;
	private ServerSocket fileSocket;
	private HttpServer http;
	private ExecutorService pool;
	private volatile boolean stopped;
	private String startTime;
	private final Gson gson = new Gson();

	public PdmServer(File root) {
		this(root, 0, 0);
	}

	/** Port 0 takes a free port. */
	public PdmServer(File root, int filePort, int httpPort) {
		this.root = root;
		this.wantedFilePort = filePort;
		this.wantedHttpPort = httpPort;
	}

	public synchronized void start() throws IOException {
		root.mkdirs();
		stopped = false;
		startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		pool = Executors.newCachedThreadPool();
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		fileSocket = new ServerSocket(wantedFilePort, 50, loopback);
		final ServerSocket listening = fileSocket;
		pool.execute(new Runnable() {
			public void run() {
				while (!listening.isClosed()) {
					Socket accepted = null;
					try {
						accepted = listening.accept();
						if (stopped) {
							throw new RejectedExecutionException("stopping");
						}
						final Socket s = accepted;
						pool.execute(new Runnable() {
							public void run() {
								serveFileRequest(s);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					} catch (RejectedExecutionException e) {
						// a connection that came in while stopping is closed unanswered
						try {
							accepted.close();
						} catch (IOException ignored) {
						}
					}
				}
			}
		});
		http = HttpServer.create(new InetSocketAddress(loopback, wantedHttpPort), 50);
		http.createContext("/", this::serveHttp);
		http.setExecutor(pool);
		http.start();
	}

	public synchronized void stop() {
		stopped = true;
		try {
			if (fileSocket != null) {
				fileSocket.close();
			}
		} catch (IOException ignored) {
		}
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	public int getFilePort() {
		return fileSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public File getRoot() {
		return root;
	}

	/** When the server started, as CheckSystemUpdate reports it in IISStartTime. */
	public String getStartTime() {
		return startTime;
	}

	/** Usage: PdmServer <folder> [filePort] [httpPort]; runs until stdin ends or the process is stopped. */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: PdmServer <folder> [filePort] [httpPort]");
			System.exit(2);
		}
		PdmServer server = new PdmServer(new File(args[0]),
				args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
		server.start();
		System.out.println("PDM server: folder " + server.getRoot().getAbsolutePath() + ", file server 127.0.0.1:"
				+ server.getFilePort() + ", web/SOAP http://127.0.0.1:" + server.getHttpPort() + "/");
		System.out.flush();
		while (System.in.read() != -1) {
			// wait
		}
		server.stop();
	}

	// ---------------------------------------------------------------- TCP file server

	private void serveFileRequest(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			Map<String, String> cmd = readHeader(in);
			int length = Integer.parseInt(cmd.get("DataLength").trim());
			byte[] data = new byte[length];
			in.readFully(data);
			Reply reply = new Reply();
			try {
				handle(cmd, data, reply);
			} catch (IOException e) {
				reply.header.clear();
				reply.payload = null;
				reply.put("Success", "false");
				reply.put("Exception", e.getMessage());
			}
			reply.writeTo(out);
			out.flush();
		} catch (Exception e) {
			// a broken request ends its connection
		} finally {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	static Map<String, String> readHeader(InputStream in) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		while (true) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException("header ended early");
			}
			if (b != '\n') {
				line.write(b);
				continue;
			}
			String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
			line.reset();
			int colon = text.indexOf(':');
			if (colon < 0) {
				throw new IOException("bad header line: " + text);
			}
			String key = text.substring(0, colon);
			map.put(key, text.substring(colon + 1));
			if ("DataLength".equals(key)) {
				return map;
			}
		}
	}

	static class Reply {
		final Map<String, String> header = new LinkedHashMap<String, String>();
		File payload;

		void put(String key, String value) {
			header.put(key, value.replace("\n", " "));
		}

		void writeTo(OutputStream out) throws IOException {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : header.entrySet()) {
				sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
			}
			sb.append("DataLength:").append(payload == null ? 0 : payload.length()).append('\n');
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			if (payload != null) {
				Files.copy(payload.toPath(), out);
			}
		}
	}

	private void handle(Map<String, String> cmd, byte[] data, Reply reply) throws IOException {
		String command = String.valueOf(cmd.get("Command"));
		String volume = cmd.get("Volumn");
		switch (command) {
		case "Upload":
		case "UploadComment": {
			File f = resolve(volume, cmd.get("Path"));
			f.getParentFile().mkdirs();
			// Each UploadComment carries the user's whole list, so the file holds the last upload.
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			break;
		}
		case "Download": {
			File f = resolve(volume, cmd.get("Path"));
			if (!f.isFile()) {
				throw new IOException("File Not Exist! " + cmd.get("Path"));
			}
			reply.payload = f;
			break;
		}
		case "GetBrowseInfos":
			browseInfos(cmd.get("FileList"), "true".equalsIgnoreCase(cmd.get("SupportComment")), reply);
			break;
		case "IsExist":
			reply.put("Exist", resolve(volume, cmd.get("Path")).isFile() ? "True" : "False");
			break;
		case "IsDirectoryExist":
			reply.put("Exist", resolve(volume, cmd.get("Path")).isDirectory() ? "True" : "False");
			break;
		case "Delete": {
			File f = existingFile(volume, cmd.get("Path"));
			if (!f.delete()) {
				throw new IOException("Delete failed: " + cmd.get("Path"));
			}
			break;
		}
		case "DelDirectory": {
			File d = resolve(volume, cmd.get("Path"));
			if (!d.isDirectory()) {
				throw new IOException("Directory Not Exist! " + cmd.get("Path"));
			}
			deleteTree(d);
			break;
		}
		case "ClearComment": {
			File dir = commentDir(volume, cmd.get("Path"));
			for (File c : listFiles(dir)) {
				c.delete();
			}
			break;
		}
		case "Move": {
			File src = existingFile(volume, cmd.get("SrcPath"));
			File des = resolve(volume, cmd.get("Path"));
			des.getParentFile().mkdirs();
			Files.move(src.toPath(), des.toPath(), StandardCopyOption.REPLACE_EXISTING);
			break;
		}
		case "Copy":
			copy(cmd, resolve(volume, cmd.get("Path")));
			break;
		case "GetFileList":
		case "GetDirectoryList": {
			File d = resolve(volume, cmd.get("Path"));
			if (!d.isDirectory()) {
				throw new IOException("Directory Not Exist! " + cmd.get("Path"));
			}
			boolean files = command.equals("GetFileList");
			List<String> names = new ArrayList<String>();
			for (File c : sorted(d.listFiles())) {
				if (files ? c.isFile() : c.isDirectory()) {
					names.add(c.getName());
				}
			}
			reply.put(files ? "FileList" : "DirectoryList", String.join(";", names));
			break;
		}
		case "Encrypt":
			encrypt(existingFile(volume, cmd.get("Path")), Boolean.parseBoolean(cmd.get("Encrypt")));
			break;
		case "Command": {
			// A command is kept in the volume's ".commands" folder, one file per command name.
			String name = cmd.get("Name") == null ? "command" : cmd.get("Name");
			File f = resolve(volume, ".commands/" + name + ".cmd");
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f, true);
			try {
				out.write(data);
				out.write('\n');
			} finally {
				out.close();
			}
			break;
		}
		default:
			throw new IOException("Unknown Command: " + command);
		}
		// "Success" comes first, then what the command computed.
		Map<String, String> computed = new LinkedHashMap<String, String>(reply.header);
		reply.header.clear();
		reply.header.put("Success", "true");
		reply.header.putAll(computed);
	}

	/**
	 * GetBrowseInfos: FileList is a JSON list of {"Volumn","Path"}; the reply lists the files to
	 * fetch (FileList, FilesSize) and, with SupportComment, their comment files (CommentList,
	 * CommentsSize). A plain path instead of a list asks for the light-weight view of one file:
	 * Status and the file names found in the folder named after it.
	 */
	private void browseInfos(String fileList, boolean comments, Reply reply) throws IOException {
		String trimmed = fileList == null ? "" : fileList.trim();
		if (!trimmed.startsWith("[")) {
			lightWeightInfo(trimmed, reply);
			return;
		}
		List<Map<String, String>> entries;
		try {
			entries = gson.fromJson(trimmed, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (RuntimeException e) {
			throw new IOException("Bad FileList: " + e.getMessage());
		}
		List<String> files = new ArrayList<String>();
		List<String> commentFiles = new ArrayList<String>();
		long filesSize = 0;
		long commentsSize = 0;
		for (Map<String, String> entry : entries) {
			String volume = entry.get("Volumn");
			String path = entry.get("Path");
			File f = resolve(volume, path);
			if (!f.isFile()) {
				throw new IOException("File Not Exist! " + path);
			}
			files.add(path);
			filesSize += f.length();
			if (comments) {
				String dir = simpleName(path) + (path.contains("/") ? "/" : "\\");
				for (File c : listFiles(commentDir(volume, path))) {
					commentFiles.add(dir + c.getName());
					commentsSize += c.length();
				}
			}
		}
		reply.put("Success", "true");
		reply.put("FileList", String.join(";", files));
		reply.put("FilesSize", String.valueOf(filesSize));
		reply.put("CommentList", String.join(";", commentFiles));
		reply.put("CommentsSize", String.valueOf(commentsSize));
	}

	private void lightWeightInfo(String path, Reply reply) throws IOException {
		// The plain path names no volume: it is looked for in every volume folder.
		for (File volume : sorted(root.listFiles())) {
			if (!volume.isDirectory() || volume.getName().equals("web") || volume.getName().equals("messages")) {
				continue;
			}
			File f = resolve(volume.getName(), path);
			if (!f.isFile()) {
				continue;
			}
			List<String> names = new ArrayList<String>();
			for (File c : listFiles(commentDir(volume.getName(), path))) {
				if (!c.getName().endsWith(".imgc")) {
					names.add(c.getName());
				}
			}
			reply.put("Success", "true");
			reply.put("Status", names.isEmpty() ? "NotSupport" : "OK");
			reply.put("FileList", String.join(";", names));
			return;
		}
		throw new IOException("File Not Exist! " + path);
	}

	private void copy(Map<String, String> cmd, File des) throws IOException {
		String srcServer = cmd.get("SrcServer");
		String srcPort = cmd.get("SrcPort");
		des.getParentFile().mkdirs();
		if (srcServer == null || srcServer.isEmpty() || "null".equals(srcServer) || srcPort == null || srcPort.isEmpty()) {
			Files.copy(existingFile(cmd.get("SrcVolumn"), cmd.get("SrcPath")).toPath(), des.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			return;
		}
		// From another file server: fetched with its own Download command.
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(srcServer, Integer.parseInt(srcPort)), 5000);
			String req = "Command:Download\nVolumn:" + cmd.get("SrcVolumn") + "\nPath:" + cmd.get("SrcPath") + "\nDataLength:0\n";
			s.getOutputStream().write(req.getBytes(StandardCharsets.UTF_8));
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			Map<String, String> ret = readHeader(in);
			if (ret.containsKey("Exception")) {
				throw new IOException(ret.get("Exception"));
			}
			byte[] data = new byte[Integer.parseInt(ret.get("DataLength").trim())];
			in.readFully(data);
			Files.write(des.toPath(), data);
		} finally {
			s.close();
		}
	}

	/** In place, in the app's format: a 17-byte flag, then every byte as 255 - b. */
	private static void encrypt(File f, boolean encrypt) throws IOException {
		byte[] data = Files.readAllBytes(f.toPath());
		boolean encrypted = data.length >= ENCRYPT_FLAG.length
				&& Arrays.equals(Arrays.copyOf(data, ENCRYPT_FLAG.length), ENCRYPT_FLAG);
		if (encrypt == encrypted) {
			return;
		}
		byte[] body = encrypted ? Arrays.copyOfRange(data, ENCRYPT_FLAG.length, data.length) : data;
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (255 - (body[i] & 0xff));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (encrypt) {
			out.write(ENCRYPT_FLAG);
		}
		out.write(body);
		Files.write(f.toPath(), out.toByteArray());
	}

	private File existingFile(String volume, String path) throws IOException {
		File f = resolve(volume, path);
		if (!f.isFile()) {
			throw new IOException("File Not Exist! " + path);
		}
		return f;
	}

	private File commentDir(String volume, String path) throws IOException {
		return resolve(volume, simpleName(path));
	}

	private static String simpleName(String path) {
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return dot > sep ? path.substring(0, dot) : path;
	}

	/** <root>/<volume>/<path>; a volume or path that leads outside the volume folder is refused. */
	File resolve(String volume, String path) throws IOException {
		if (volume == null || volume.isEmpty() || volume.equals("null") || volume.contains("/") || volume.contains("\\")
				|| volume.startsWith(".")) {
			throw new IOException("Invalid Volumn: " + volume);
		}
		if (path == null) {
			throw new IOException("Invalid Path: null");
		}
		File base = new File(root, volume).getCanonicalFile();
		File f = base;
		for (String part : path.split("[\\\\/]+")) {
			if (!part.isEmpty()) {
				f = new File(f, part);
			}
		}
		File canonical = f.getCanonicalFile();
		if (!canonical.getPath().startsWith(base.getPath() + File.separator) && !canonical.equals(base)) {
			throw new IOException("Invalid Path: " + path);
		}
		return canonical;
	}

	private static List<File> listFiles(File dir) {
		List<File> files = new ArrayList<File>();
		for (File c : sorted(dir.listFiles())) {
			if (c.isFile()) {
				files.add(c);
			}
		}
		return files;
	}

	private static List<File> sorted(File[] files) {
		List<File> list = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
		list.sort((a, b) -> a.getName().compareTo(b.getName()));
		return list;
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	// ---------------------------------------------------------------- HTTP: SOAP and files

	private void serveHttp(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				serveSoap(ex);
			} else if ("GET".equals(ex.getRequestMethod())) {
				serveGet(ex);
			} else {
				send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Properties settings() throws IOException {
		Properties p = new Properties();
		p.setProperty("AppVersion", "1.0");
		p.setProperty("AppDownLoadPath", "/download/SmartPDM.apk");
		p.setProperty("MessageCheckMethod", "GetMessageList");
		File f = new File(root, "server.properties");
		if (f.isFile()) {
			Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
			try {
				p.load(r);
			} finally {
				r.close();
			}
		}
		return p;
	}

	private void serveSoap(HttpExchange ex) throws IOException {
		String method;
		String para = "";
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			Element body = (Element) doc.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			Element call = firstElement(body);
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "para".equals(n.getLocalName())) {
					para = n.getTextContent();
				}
			}
		} catch (Exception e) {
			sendFault(ex, "Bad request: " + e);
			return;
		}
		Properties settings = settings();
		String result;
		if ("CheckSystemUpdate".equals(method)) {
			Map<String, String> info = new LinkedHashMap<String, String>();
			info.put("AppVersion", settings.getProperty("AppVersion"));
			String path = settings.getProperty("AppDownLoadPath");
			if (path.startsWith("/")) {
				path = "http://" + ex.getRequestHeaders().getFirst("Host") + path;
			}
			info.put("AppDownLoadPath", path);
			info.put("IISStartTime", startTime);
			result = gson.toJson(info);
		} else if (method.equals(settings.getProperty("MessageCheckMethod"))) {
			result = gson.toJson(takeMessages());
		} else {
			sendFault(ex, "No such method: " + method);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
				+ "\"><soap:Body><" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
				+ escape(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Queued messages grouped by Type, in file-name order: Count, and Title/Content of the group's
	 * last message. Reported messages move to messages/sent/.
	 */
	private synchronized Map<String, Object> takeMessages() throws IOException {
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		File dir = new File(root, "messages");
		File sent = new File(dir, "sent");
		for (File f : listFiles(dir)) {
			if (!f.getName().endsWith(".msg")) {
				continue;
			}
			Map<String, String> msg = new LinkedHashMap<String, String>();
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					msg.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			String type = msg.containsKey("Type") ? msg.get("Type") : "";
			Map<String, Object> group = groups.get(type);
			if (group == null) {
				group = new LinkedHashMap<String, Object>();
				group.put("Count", 0);
				group.put("Type", type);
				groups.put(type, group);
			}
			group.put("Count", (Integer) group.get("Count") + 1);
			group.put("Title", msg.containsKey("Title") ? msg.get("Title") : "");
			group.put("Content", msg.containsKey("Content") ? msg.get("Content") : "");
			group.put("TypeText", msg.containsKey("TypeText") ? msg.get("TypeText") : type);
			sent.mkdirs();
			Files.move(f.toPath(), new File(sent, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("RetunMessageList", new ArrayList<Map<String, Object>>(groups.values()));
		return reply;
	}

	private void sendFault(HttpExchange ex, String reason) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
				+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(reason)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void serveGet(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File web = new File(root, "web").getCanonicalFile();
		if (path.equals("/models/getSvlList.jsp")) {
			// The 3D viewer's cloud library: one entry per web/models/*.svl, with a .png of the same
			// name as its picture when there is one.
			List<Map<String, String>> models = new ArrayList<Map<String, String>>();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/models/";
			int id = 0;
			for (File f : listFiles(new File(web, "models"))) {
				if (!f.getName().endsWith(".svl")) {
					continue;
				}
				String name = f.getName().substring(0, f.getName().length() - 4);
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("id", String.valueOf(++id));
				m.put("name", name);
				m.put("svlfilepathX", base + f.getName());
				m.put("imagefilepathX", new File(f.getParentFile(), name + ".png").isFile() ? base + name + ".png" : "");
				m.put("svlSize", String.valueOf(f.length()));
				models.add(m);
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(models).getBytes(StandardCharsets.UTF_8));
			return;
		}
		File f = new File(web, path).getCanonicalFile();
		if (f.isDirectory()) {
			f = new File(f, "index.html");
		}
		if (!f.getPath().startsWith(web.getPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".aspx") || name.endsWith(".jsp")
				? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, f.length());
		FileInputStream in = new FileInputStream(f);
		try {
			copyStream(in, ex.getResponseBody());
		} finally {
			in.close();
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
