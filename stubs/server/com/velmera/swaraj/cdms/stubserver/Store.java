// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// The in-memory store standing in for the back end's database: seed data from stubs/data, plus what the app saves.
// Each seed file (class path stubdata/<name>.json, or stubs/data/<name>.json) is one JSON object: its array
// members are collections of records (a name may be seeded only once), its other members are settings read
// through doc(name). String values may hold {date:N} or {date:N:pattern} (today plus N days, dd-MM-yyyy by
// default); they become dates when the file is loaded.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
    private static final Pattern DATE_TOKEN = Pattern.compile("\\{date:(-?\\d+)(?::([^}]+))?}");

    private final Map<String, JsonObject> docs = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final String[] seeds;

    Store(String... seeds) {
        this.seeds = seeds;
        reset();
    }

    /** Drops everything stored and loads the seed files again. */
    synchronized void reset() {
        docs.clear();
        collections.clear();
        for (String seed : seeds) {
            load(seed);
        }
    }

    private void load(String name) {
        JsonObject doc = JsonParser.parseString(read(name)).getAsJsonObject();
        doc.remove("_about");
        resolveDates(doc);
        docs.put(name, doc);
        for (Map.Entry<String, JsonElement> member : doc.entrySet()) {
            if (!member.getValue().isJsonArray()) {
                continue;
            }
            if (collections.containsKey(member.getKey())) {
                throw new IllegalStateException("collection " + member.getKey() + " is seeded twice (" + name + ")");
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement record : member.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject());
            }
            collections.put(member.getKey(), records);
        }
    }

    private static String read(String name) {
        String file = name + ".json";
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("stubdata/" + file)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return Files.readString(new File(System.getProperty("stubdata.dir", "stubs/data"), file).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + file + " not found", e);
        }
    }

    private static JsonElement resolveDates(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<>(object.keySet())) {
                object.add(key, resolveDates(object.get(key)));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Matcher m = DATE_TOKEN.matcher(element.getAsString());
            StringBuilder out = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(out, Matcher.quoteReplacement(
                        date(Integer.parseInt(m.group(1)), m.group(2) == null ? "dd-MM-yyyy" : m.group(2))));
            }
            m.appendTail(out);
            return new JsonPrimitive(out.toString());
        }
        return element;
    }

    /** Today plus the given days, in the given SimpleDateFormat pattern. */
    public static String date(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** The settings of one seed file (its members that are not collections). */
    public synchronized JsonObject doc(String name) {
        return docs.get(name);
    }

    /** The records of a collection (a copy of the list; the records themselves are live). */
    public synchronized List<JsonObject> list(String collection) {
        return new ArrayList<>(collections.getOrDefault(collection, new ArrayList<>()));
    }

    public synchronized boolean has(String collection) {
        return collections.containsKey(collection);
    }

    /** Records whose member key equals value (compared as text, so 5 matches "5"). */
    public synchronized List<JsonObject> where(String collection, String key, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : list(collection)) {
            if (String.valueOf(value).equals(text(record, key))) {
                found.add(record);
            }
        }
        return found;
    }

    public synchronized JsonObject first(String collection, String key, Object value) {
        List<JsonObject> found = where(collection, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record; when idKey is missing or 0 it gets the next id of the collection. */
    public synchronized JsonObject insert(String collection, String idKey, JsonObject record) {
        List<JsonObject> records = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        if (number(record, idKey) == 0) {
            long max = 0;
            for (JsonObject other : records) {
                max = Math.max(max, number(other, idKey));
            }
            record.addProperty(idKey, max + 1);
        }
        records.add(record);
        return record;
    }

    public synchronized boolean remove(String collection, JsonObject record) {
        return collections.getOrDefault(collection, new ArrayList<>()).remove(record);
    }

    /** A member as text ("" when absent or null). */
    public static String text(JsonObject record, String key) {
        JsonElement value = record == null ? null : record.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A member as a number (0 when absent or not a number). */
    public static long number(JsonObject record, String key) {
        try {
            return (long) Double.parseDouble(text(record, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
