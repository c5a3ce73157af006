// Part of the PDF viewer stand-in (com.github.barteksc.pdfviewer): where the framework's
// PdfRenderer cannot run (a JVM host has no native PDF library), the page sizes are read from
// the file itself, so the pages can be laid out, turned and signed; they show blank.
package com.github.barteksc.pdfviewer;

import com.shockwave.pdfium.util.SizeF;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads each page's size in points from the raw PDF bytes and from every stream that inflates.
 * Unlike PDFium, which walks the page tree and takes MediaBox and Rotate from a page's parents
 * when the page lacks them, this counts each page dictionary found in the file. Pages without
 * their own MediaBox get the first MediaBox on any Pages dictionary, or 612 by 792, and Rotate is
 * read only from the page itself.
 */
final class PdfPageScan {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    private static final Pattern ROTATE = Pattern.compile("/Rotate\\s+(-?\\d+)");

    private PdfPageScan() {
    }

    /** The size in points of each page dictionary, in file order; empty when there is none. */
    static List<SizeF> pageSizes(byte[] data) {
        List<String> texts = new ArrayList<>();
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        texts.add(raw);
        texts.addAll(inflatedStreams(raw, data));
        SizeF inherited = null;
        for (String text : texts) {
            Matcher m = PAGES.matcher(text);
            while (inherited == null && m.find()) {
                inherited = mediaBox(dictionaryAround(text, m.start()), 0);
            }
        }
        if (inherited == null) {
            inherited = new SizeF(612, 792);
        }
        List<SizeF> sizes = new ArrayList<>();
        for (String text : texts) {
            Matcher m = PAGE.matcher(text);
            while (m.find()) {
                String dict = dictionaryAround(text, m.start());
                Matcher r = ROTATE.matcher(dict);
                int rotate = r.find() ? Integer.parseInt(r.group(1)) : 0;
                SizeF own = mediaBox(dict, rotate);
                sizes.add(own != null ? own : rotate % 180 != 0
                        ? new SizeF(inherited.getHeight(), inherited.getWidth()) : inherited);
            }
        }
        return sizes;
    }

    private static SizeF mediaBox(String dict, int rotate) {
        Matcher m = MEDIA_BOX.matcher(dict);
        if (!m.find()) {
            return null;
        }
        float w = Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)));
        float h = Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
        return rotate % 180 != 0 ? new SizeF(h, w) : new SizeF(w, h);
    }

    /** The innermost << ... >> holding the position. */
    private static String dictionaryAround(String text, int pos) {
        int depth = 0;
        int start = pos;
        while (start >= 2) {
            if (text.startsWith(">>", start - 2)) {
                depth++;
                start -= 2;
            } else if (text.startsWith("<<", start - 2)) {
                start -= 2;
                if (depth-- == 0) {
                    break;
                }
            } else {
                start--;
            }
        }
        depth = 0;
        int end = pos;
        while (end < text.length() - 1) {
            if (text.startsWith("<<", end)) {
                depth++;
                end += 2;
            } else if (text.startsWith(">>", end)) {
                end += 2;
                if (depth-- == 0) {
                    break;
                }
            } else {
                end++;
            }
        }
        return text.substring(start, Math.min(end, text.length()));
    }

    /** The text of each stream that inflates (object streams hold page dictionaries). */
    private static List<String> inflatedStreams(String raw, byte[] data) {
        List<String> out = new ArrayList<>();
        int from = 0;
        while (true) {
            int s = raw.indexOf("stream", from);
            if (s < 0) {
                break;
            }
            from = s + 6;
            if (s >= 3 && raw.startsWith("end", s - 3)) {
                continue;
            }
            int start = s + 6;
            if (raw.startsWith("\r\n", start)) {
                start += 2;
            } else if (raw.startsWith("\n", start) || raw.startsWith("\r", start)) {
                start += 1;
            }
            int end = raw.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data, start, end - start);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    bytes.write(buf, 0, n);
                }
                if (bytes.size() > 0) {
                    out.add(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
                }
            } catch (DataFormatException e) {
                // not a Flate stream
            } finally {
                inflater.end();
            }
            from = end + 9;
        }
        return out;
    }
}
