// Stand-in for MuPDF's MuPDFCore (com.artifex.mupdf), the native PDF renderer that can't be had here.
// It opens the file, refuses what is not a PDF, and reads the page count and the page size from the
// document's text; it renders nothing itself (PageView draws a plain page).
package com.artifex.mupdf;

import android.graphics.PointF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)");

	private int pageCount;
	private PointF pageSize = new PointF(612, 792);

	public MuPDFCore(String path) throws Exception {
		String text = read(new File(path));
		if (!text.startsWith("%PDF-")) {
			throw new Exception("Cannot open document: " + path);
		}
		Matcher m = PAGE.matcher(text);
		while (m.find()) {
			pageCount++;
		}
		// Pages hidden in compressed object streams are still counted by the page tree's /Count.
		m = COUNT.matcher(text);
		while (m.find()) {
			pageCount = Math.max(pageCount, Integer.parseInt(m.group(1)));
		}
		pageCount = Math.max(pageCount, 1);
		m = MEDIA_BOX.matcher(text);
		if (m.find()) {
			float w = Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1));
			float h = Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2));
			if (w > 0 && h > 0) {
				pageSize = new PointF(w, h);
			}
		}
	}

	private static String read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] bytes = new byte[(int) file.length()];
			int n = 0;
			while (n < bytes.length) {
				int r = in.read(bytes, n, bytes.length - n);
				if (r < 0) break;
				n += r;
			}
			return new String(bytes, 0, n, "ISO-8859-1");
		} finally {
			in.close();
		}
	}

	public int countPages() {
		return pageCount;
	}

	public PointF getPageSize(int page) {
		return pageSize;
	}

	public void onDestroy() {
		pageCount = 0;
	}
}
