// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// One request as the routes see it: the route, the JSON the app sent and any uploaded files. The JSON comes
// from the body (parsed leniently: the app strips backslashes before sending), from multipart/form-data
// (Apache httpmime: filecontents* file parts plus one JSON text part) or multipart/mixed (okhttp: one text
// part per field), from a form body, or from the query string.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    /** The route after .../API/CDMS/, lower case, single slashes, e.g. "account/getotp". */
    public final String route;
    public final String method;
    /** The parsed JSON body (object or array), JsonNull when the body was not JSON. */
    public final JsonElement body;
    /** The members of a JSON object body, plus text parts, form fields and query parameters. */
    public final JsonObject json = new JsonObject();
    public final List<Upload> uploads = new ArrayList<>();

    /** An uploaded file part, also served at url. */
    public static final class Upload {
        public final String part, fileName, contentType, url;
        public final byte[] data;

        Upload(String part, String fileName, String contentType, String url, byte[] data) {
            this.part = part;
            this.fileName = fileName;
            this.contentType = contentType;
            this.url = url;
            this.data = data;
        }
    }

    Req(String route, String method, JsonElement body) {
        this.route = route;
        this.method = method;
        this.body = body;
        if (body.isJsonObject()) {
            body.getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        }
    }

    static Req parse(HttpExchange exchange, String route, StubFiles files) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        boolean multipart = type.startsWith("multipart/");
        boolean form = type.startsWith("application/x-www-form-urlencoded") && !text.startsWith("{");
        Req req = new Req(route, exchange.getRequestMethod(), multipart || form ? JsonNull.INSTANCE : json(text));
        if (!multipart && !form && !text.isEmpty() && req.body.isJsonNull()) {
            System.err.println("stub-server: " + route + " body is not JSON: " + text);
        }
        if (multipart) {
            req.readParts(raw, boundary(exchange.getRequestHeaders().getFirst("Content-Type")), files);
        } else if (form) {
            req.readPairs(text);
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            req.readPairs(query);
        }
        return req;
    }

    /** Lenient JSON: if the text does not parse, quotes that lost their backslash are escaped again. */
    static JsonElement json(String text) {
        if (text.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            try {
                return JsonParser.parseString(escapeStrayQuotes(text));
            } catch (JsonParseException again) {
                return JsonNull.INSTANCE;
            }
        }
    }

    /** Inside a string, a quote not followed by , : } ] or the end is taken as part of the text. */
    private static String escapeStrayQuotes(String text) {
        StringBuilder out = new StringBuilder();
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && inString) {
                int next = i + 1;
                while (next < text.length() && Character.isWhitespace(text.charAt(next))) {
                    next++;
                }
                if (next < text.length() && ",:}]".indexOf(text.charAt(next)) < 0) {
                    out.append("\\\"");
                    continue;
                }
                inString = false;
            } else if (c == '"') {
                inString = true;
            }
            out.append(c);
        }
        return out.toString();
    }

    private void readPairs(String pairs) {
        String decoded = URLDecoder.decode(pairs, StandardCharsets.UTF_8);
        if (decoded.trim().startsWith("{")) {
            field("", decoded.trim());
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            field(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A text field: a JSON object value adds its members, anything else is added as text. */
    private void field(String name, String value) {
        String trimmed = value.trim();
        JsonElement parsed = trimmed.startsWith("{") ? json(trimmed) : JsonNull.INSTANCE;
        if (parsed.isJsonObject()) {
            parsed.getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        }
        if (!name.isEmpty()) {
            json.addProperty(name, value);
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
        return m.find() ? m.group(1) : "";
    }

    private void readParts(byte[] raw, String boundary, StubFiles files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(raw, delimiter, start);
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(raw, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = param(headers, "name"), fileName = param(headers, "filename");
            if (fileName == null) {
                field(name == null ? "" : name, new String(data, StandardCharsets.UTF_8));
            } else {
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                String stored = "uploads/" + files.nextNumber() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.add(new Upload(name, fileName, type.find() ? type.group(1).trim() : "application/octet-stream",
                        files.publish(stored, data), data));
            }
            at = next;
        }
    }

    private static String param(String headers, String name) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A member by name; when absent, by name ignoring case (the app sends both DealerId and dealerId). */
    public JsonElement get(String key) {
        if (json.has(key)) {
            return json.get(key);
        }
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String s(String key) {
        JsonElement value = get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public int i(String key) {
        try {
            return (int) Double.parseDouble(s(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean b(String key) {
        String value = s(key);
        return value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("Y");
    }
}
