// Stands in for the app's API server (not available here): the content it serves, read from a
// JSON data file (default stubs/apiserver/data.json; format in API.md §4).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ContentData {

    final JsonObject root;
    final List<JsonObject> posts = new ArrayList<>();
    final Map<String, JsonObject> postsById = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();

    ContentData(JsonObject root) {
        this.root = root;
        for (JsonElement e : array("posts")) {
            JsonObject post = e.getAsJsonObject();
            posts.add(post);
            postsById.put(str(post, "id"), post);
        }
        posts.sort(Comparator.comparing((JsonObject p) -> str(p, "published_time"))
                .thenComparing(p -> num(p, "id", 0))
                .reversed());
        for (JsonElement e : array("categories")) {
            categories.add(e.getAsJsonObject());
        }
    }

    static ContentData load(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new ContentData(JsonParser.parseString(text).getAsJsonObject());
    }

    JsonArray array(String key) {
        return arrayOf(root, key);
    }

    JsonObject object(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    int intValue(String key, int fallback) {
        return num(root, key, fallback);
    }

    JsonObject findByAction(String listKey, String action) {
        for (JsonElement e : array(listKey)) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), "action").equals(action)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The given category ids and all their sub-categories. */
    Set<Integer> withDescendants(Set<Integer> ids) {
        Set<Integer> all = new HashSet<>(ids);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject c : categories) {
                if (all.contains(num(c, "parent_id", 0)) && all.add(num(c, "id", 0))) grew = true;
            }
        }
        return all;
    }

    static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int fallback) {
        String s = str(o, key).trim();
        if (s.isEmpty()) return fallback;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        return num(o, key, 0) != 0;
    }
}
