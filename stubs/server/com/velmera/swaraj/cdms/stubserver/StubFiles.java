// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// The files the back end serves under /files/: documents the routes make from stored records (PDF, Excel),
// uploads, and, for any other name, a small file made on the fly from the name (a PDF for manuals, a PNG
// for pictures, a placeholder for videos), so that help videos, manuals and images can always be fetched.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class StubFiles {
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final AtomicInteger numbers = new AtomicInteger();
    private final String base;

    StubFiles(String base) {
        this.base = base;
    }

    /** Keeps a file under the given name and returns its address. */
    public String publish(String name, byte[] data) {
        stored.put(name, data);
        return base + name;
    }

    void clear() {
        stored.clear();
    }

    int nextNumber() {
        return numbers.incrementAndGet();
    }

    void serve(HttpExchange exchange, String name) throws IOException {
        byte[] data = stored.get(name);
        if (data == null) {
            data = make(name);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(200, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] make(String name) throws IOException {
        String title = name.substring(name.lastIndexOf('/') + 1);
        switch (extension(name)) {
            case "pdf":
                return pdf(Arrays.asList(title, "Document served by the stand-in server."));
            case "png":
            case "jpg":
            case "jpeg":
                return image(title, extension(name));
            case "xls":
            case "xlsx":
                return excel(List.of(List.of(title)));
            default:
                return ("Stand-in content for " + title).getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String contentType(String name) {
        switch (extension(name)) {
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "xls":
            case "xlsx": return "application/vnd.ms-excel";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }

    /** A one-page PDF (A4, Helvetica) holding the given lines. */
    /** Publishes a PDF listing a stored record's plain fields, titled with its number; returns its URL. */
    public String publishRecord(JsonObject record, String title, String numberKey) {
        List<String> lines = new ArrayList<>();
        lines.add(title + " " + Store.text(record, numberKey));
        for (String key : record.keySet()) {
            if (record.get(key).isJsonPrimitive()) {
                lines.add(key + ": " + Store.text(record, key));
            }
        }
        return publish("docs/" + title.replace(' ', '-') + "-" + Store.text(record, numberKey) + ".pdf", pdf(lines));
    }

    public static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        for (String line : lines) {
            String safe = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(safe).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A worksheet (Excel 2003 XML) with one row per list. */
    public static byte[] excel(List<List<String>> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
                + " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Sheet1\"><Table>");
        for (List<String> row : rows) {
            xml.append("<Row>");
            for (String cell : row) {
                String safe = cell.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                xml.append("<Cell><Data ss:Type=\"String\">").append(safe).append("</Data></Cell>");
            }
            xml.append("</Row>");
        }
        return xml.append("</Table></Worksheet></Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A small picture whose colour follows the name. */
    private static byte[] image(String name, String format) throws IOException {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        picture.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format.equals("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }
}
