package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test access to the running API server stand-in's content, to hold what another data file would;
 * the test that changes it undoes the change.
 */
public class ServerContent {

    /** The data file's top-level object (start_coin, user_is_show_ad, ...). */
    public static JsonObject root(ApiServer server) {
        return server.service.data.root;
    }

    /** Adds copies of a post under new ids and returns those ids. */
    public static List<String> copyPost(ApiServer server, String id, int copies) {
        ContentData data = server.service.data;
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= copies; i++) {
            JsonObject copy = data.postsById.get(id).deepCopy();
            copy.addProperty("id", id + "0" + i);
            data.posts.add(copy);
            data.postsById.put(id + "0" + i, copy);
            ids.add(id + "0" + i);
        }
        return ids;
    }

    /** From now on, the query string of every request the server gets is added to the list returned. */
    public static List<String> recordQueries(ApiServer server) {
        List<String> queries = new CopyOnWriteArrayList<>();
        server.server.removeContext("/");
        server.server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            server.handle(exchange);
        });
        return queries;
    }

    public static void removePosts(ApiServer server, List<String> ids) {
        ContentData data = server.service.data;
        for (String id : ids) {
            data.posts.remove(data.postsById.remove(id));
        }
    }
}
