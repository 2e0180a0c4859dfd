// Stand-in for the app's backend: one request, its form fields, uploaded files or JSON body, and the user of its token.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Req {
    final State s;
    final Map<String, List<String>> form = new HashMap<>();
    final List<Map.Entry<String, byte[]>> files = new ArrayList<>();
    /** The body of the routes that post a JSON array. */
    JsonArray body;
    /** The teacher whose token came in the "token" header, or null. */
    State.Teacher user;

    Req(State s, String token, String contentType, byte[] in) {
        this.s = s;
        Integer id = token == null ? null : s.tokens.get(token);
        user = id == null ? null : s.teacher(id);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            for (String kv : new String(in, UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) {
                    add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
        } else if (ct.startsWith("multipart/")) {
            multipart(contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), in);
        } else if (ct.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(in, UTF_8));
            body = e.isJsonArray() ? e.getAsJsonArray() : null;
        }
    }

    /** Every part with a file name is a file, whatever its field name; the others are form fields. */
    private void multipart(String boundary, byte[] in) {
        for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int cut = part.indexOf("\r\n\r\n");
            if (cut < 0) {
                continue;
            }
            String head = new String(part.substring(0, cut).getBytes(ISO_8859_1), UTF_8);
            String data = part.substring(cut + 4);
            data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                files.add(new AbstractMap.SimpleEntry<>(file, data.getBytes(ISO_8859_1)));
            } else if (name != null) {
                add(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private void add(String k, String v) {
        form.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    /** First value of a field, or null when it was not sent. */
    String p(String k) {
        List<String> v = form.get(k);
        return v == null ? null : v.get(0);
    }

    /** A field that was sent replaces the stored value; a missing one keeps it. */
    String or(String k, String stored) {
        String v = p(k);
        return v == null ? stored : v;
    }

    /** A number field; -1 when missing or not a number. */
    int n(String k) {
        return num(p(k));
    }

    List<String> all(String k) {
        return form.getOrDefault(k, Collections.emptyList());
    }

    static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
