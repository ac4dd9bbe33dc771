package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Plain stand-in for the native MuPDF renderer (libmupdf), which is not available here; it loads
 * no native library. It opens the file and throws for one it cannot read, as the callers expect.
 * The page count and page sizes are read from the file itself: the /Type /Page objects and their
 * /MediaBox of a PDF, the FixedPage parts and their Width/Height of an XPS package. Each page is
 * drawn as a plain white page of its size with a grey border; no page content is rendered.
 */
public class MuPDFCore {
	private static final PointF LETTER = new PointF(612, 792);
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
	private static final Pattern MEDIABOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s*\\]");
	private static final Pattern FPAGE_NAME = Pattern.compile("(\\d+)\\.fpage$", Pattern.CASE_INSENSITIVE);
	private static final Pattern FPAGE_SIZE = Pattern.compile(
			"<FixedPage[^>]*?\\sWidth=\"([0-9.]+)\"[^>]*?\\sHeight=\"([0-9.]+)\"");

	private final List<PointF> pages = new ArrayList<PointF>();

	public MuPDFCore(String filename) throws Exception {
		byte[] head = new byte[5];
		InputStream in = new FileInputStream(filename);
		try {
			if (in.read(head) < 4)
				throw new Exception("Cannot open document: " + filename);
		} finally {
			in.close();
		}
		if (new String(head, "ISO-8859-1").startsWith("%PDF-"))
			readPdf(filename);
		else if (head[0] == 'P' && head[1] == 'K')
			readXps(filename);
		if (pages.isEmpty())
			throw new Exception("Cannot open document: " + filename);
	}

	private void readPdf(String filename) throws IOException {
		String text = new String(readAll(new FileInputStream(filename)), "ISO-8859-1");
		PointF inherited = LETTER;
		Matcher box = Pattern.compile("/Type\\s*/Pages").matcher(text);
		if (box.find()) {
			PointF size = mediaBox(object(text, box.start()));
			if (size != null)
				inherited = size;
		}
		Matcher m = PAGE.matcher(text);
		while (m.find()) {
			PointF size = mediaBox(object(text, m.start()));
			pages.add(size != null ? size : inherited);
		}
	}

	/** The text of the object ("n 0 obj ... endobj") around index. */
	private static String object(String text, int index) {
		int start = text.lastIndexOf("obj", index);
		int end = text.indexOf("endobj", index);
		return text.substring(start < 0 ? 0 : start, end < 0 ? text.length() : end);
	}

	private static PointF mediaBox(String obj) {
		Matcher m = MEDIABOX.matcher(obj);
		if (!m.find())
			return null;
		float x0 = Float.parseFloat(m.group(1)), y0 = Float.parseFloat(m.group(2));
		float x1 = Float.parseFloat(m.group(3)), y1 = Float.parseFloat(m.group(4));
		return new PointF(Math.abs(x1 - x0), Math.abs(y1 - y0));
	}

	private void readXps(String filename) throws IOException {
		ZipFile zip = new ZipFile(filename);
		try {
			// Pages in the order of the numbers their part names end with ("Pages/2.fpage" before "10").
			TreeMap<Integer, PointF> parts = new TreeMap<Integer, PointF>();
			for (ZipEntry e : java.util.Collections.list(zip.entries())) {
				Matcher n = FPAGE_NAME.matcher(e.getName());
				if (!n.find())
					continue;
				Matcher m = FPAGE_SIZE.matcher(new String(readAll(zip.getInputStream(e)), "UTF-8"));
				if (m.find())
					parts.put(Integer.valueOf(n.group(1)), new PointF(
							Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))));
			}
			pages.addAll(parts.values());
		} finally {
			zip.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public int countPages() {
		return pages.size();
	}

	public PointF getPageSize(int page) {
		return new PointF(pages.get(page).x, pages.get(page).y);
	}

	/**
	 * Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into bm:
	 * white, with the page's border in grey.
	 */
	public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH,
			int patchX, int patchY, int patchW, int patchH) {
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		canvas.drawRect(1 - patchX, 1 - patchY, pageW - 1 - patchX, pageH - 1 - patchY, paint);
	}
}
