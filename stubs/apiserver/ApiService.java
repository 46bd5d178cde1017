// Stands in for the app's API server (not available here): the endpoints and the in-memory state
// (users, tokens, coins, VIP time, download coins, collections, orders, task completions,
// purchases, hits, learners) behind ApiServer. Contract: stubs/apiserver/API.md.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apiserver.ContentData.arrayOf;
import static apiserver.ContentData.flag;
import static apiserver.ContentData.num;
import static apiserver.ContentData.str;

class ApiService {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    static class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject envelope) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(envelope));
        }
    }

    static class User {
        String id;
        String username;
        String password;
        String nickname;
        int coin;
        int downloadCoin;
        long vipDue;
        final LinkedHashSet<String> collections = new LinkedHashSet<>();
        final Set<String> bought = new HashSet<>();
        final Map<String, Integer> taskCounts = new HashMap<>();

        boolean isVip() {
            return vipDue > System.currentTimeMillis();
        }
    }

    static class Order {
        String id;
        String orderId;
        String title;
        String price;
        int coin;
        String action;
        int status;
        long createTime;
    }

    final ContentData data;
    final Map<String, User> usersByName = new LinkedHashMap<>();
    final Map<String, User> usersByToken = new HashMap<>();
    final Map<String, Long> tokenTimes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Integer> hits = new HashMap<>();
    final Map<String, Set<String>> learners = new HashMap<>();
    final Map<String, Set<String>> buyers = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int nextUserId = 1;
    int nextOrderId = 1;

    ApiService(ContentData data) {
        this.data = data;
        for (JsonObject post : data.posts) {
            hits.put(str(post, "id"), num(post, "post_hits", 0));
        }
    }

    static JsonObject envelope(int code, String msg, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", payload instanceof JsonElement ? (JsonElement) payload : GSON.toJsonTree(payload));
        return o;
    }

    static Reply ok(String msg, Object payload) {
        return Reply.json(200, envelope(1, msg, payload));
    }

    static Reply fail(String msg) {
        return Reply.json(200, envelope(0, msg, null));
    }

    static Reply fail(String msg, Object payload) {
        return Reply.json(200, envelope(0, msg, payload));
    }

    synchronized Reply handle(String path, Map<String, String> p) {
        switch (path) {
            case "api/user/exist": return userExist(p);
            case "api/user/register": return register(p);
            case "api/user/auth": return auth(p);
            case "api/user/validToken": return validToken(p);
            case "api/user/refreshToken": return refreshToken(p);
            case "api/user/getUserInfo": return userInfo(p);
            case "api/article/getlist": return articleList(p);
            case "api/article/detail": return articleDetail(p);
            case "api/lesson/detail": return lessonDetail(p);
            case "api/article/addhit": return addHit(p);
            case "api/article/categorys": return categories(p);
            case "plugin/app_config/api/getConfig": return ok("ok", data.object("config"));
            case "portal/page/art_detail":
            case "portal/page/les_detail":
            case "portal/page/file_detail": return postPage(p);
            case "portal/page/share_app": return sharePage(p);
            case "api/collection/add": return collectionAdd(p);
            case "api/collection/exist": return collectionExist(p);
            case "api/collection/remove": return collectionRemove(p);
            case "api/task/all": return taskList(p);
            case "api/task/dothis": return doTask(p);
            case "api/wallet/coinRechargeType": return ok("ok", data.array("recharge"));
            case "api/wallet/coinChange": return ok("ok", data.array("vip_products"));
            case "api/wallet/coinConsume": return ok("ok", data.array("download_products"));
            case "api/wallet/changeVip": return exchange(p, "vip_products", true);
            case "api/wallet/changeDownloadCoin": return exchange(p, "download_products", false);
            case "api/wallet/buy":
            case "api/order/resource": return buy(p);
            case "api/wallet/createcoinorder": return createOrder(p);
            case "api/wallet/getorder": return getOrder(p);
            case "api/wallet/unfiedCoinOrder": return unifiedOrder(p);
            case "api/wallet/notifyAlipayCoinOrder": return notifyOrder(p);
            default: return Reply.json(404, envelope(0, "接口不存在", null));
        }
    }

    // ---- users ----

    static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    User currentUser(Map<String, String> p) {
        return usersByToken.get(param(p, "token"));
    }

    String newToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        String token = sb.toString();
        usersByToken.put(token, user);
        tokenTimes.put(token, System.currentTimeMillis() / 1000);
        return token;
    }

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_login", u.username);
        o.addProperty("user_nickname", u.nickname);
        o.addProperty("avatar", "");
        o.addProperty("coin", u.coin);
        o.addProperty("download_coin", u.downloadCoin);
        o.addProperty("is_vip", u.isVip() ? 1 : 0);
        o.addProperty("vip_due_time", u.vipDue == 0 ? "" : time(u.vipDue));
        o.addProperty("signed_today", taskCount(u, data.findByAction("tasks", "sign_in")) > 0);
        o.addProperty("is_show_ad", data.intValue("user_is_show_ad", 0));
        o.addProperty("is_play_check", data.intValue("user_is_play_check", 0));
        o.addProperty("activation_code", str(data.object("config"), "activation_code"));
        return o;
    }

    JsonObject profile(User u, String token) {
        JsonObject auth = new JsonObject();
        auth.addProperty("create_time", tokenTimes.get(token));
        auth.addProperty("expires_in", data.intValue("token_expires_in", 604800));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("userinfo", userJson(u));
        o.add("authinfo", auth);
        return o;
    }

    Reply userExist(Map<String, String> p) {
        String username = param(p, "username");
        if (username.isEmpty()) return fail("请输入账号");
        boolean exists = usersByName.containsKey(username);
        return ok(exists ? "账号已存在" : "账号不存在", exists);
    }

    Reply register(Map<String, String> p) {
        String username = param(p, "username");
        String password = p.getOrDefault("password", "");
        String nickname = param(p, "nickname");
        if (username.isEmpty()) return fail("请输入账号");
        if (usersByName.containsKey(username)) return fail("账号已存在");
        if (password.isEmpty()) return fail("请输入密码");
        if (!password.equals(p.getOrDefault("repassword", ""))) return fail("两次输入的密码不一致");
        if (nickname.isEmpty()) return fail("请输入昵称");
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        u.password = password;
        u.nickname = nickname;
        u.coin = data.intValue("start_coin", 100);
        u.downloadCoin = data.intValue("start_download_coin", 10);
        usersByName.put(username, u);
        return ok("注册成功", profile(u, newToken(u)));
    }

    Reply auth(Map<String, String> p) {
        String username = param(p, "username");
        String password = p.getOrDefault("password", "");
        if (username.isEmpty()) return fail("请输入账号");
        User u = usersByName.get(username);
        if (u == null) return fail("账号不存在");
        if (password.isEmpty()) return fail("请输入密码");
        if (!u.password.equals(password)) return fail("密码错误");
        return ok("登录成功", profile(u, newToken(u)));
    }

    Reply validToken(Map<String, String> p) {
        return currentUser(p) != null ? ok("ok", true) : fail("登录已失效", false);
    }

    Reply refreshToken(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        return ok("ok", profile(u, newToken(u)));
    }

    Reply userInfo(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        return ok("ok", profile(u, param(p, "token")));
    }

    // ---- content ----

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static int type(JsonObject post) {
        return num(post, "post_type", 0);
    }

    boolean lessonLocked(JsonObject post, User u) {
        if (num(post.getAsJsonObject("extend"), "consume_resource", 0) <= 0) return false;
        return u == null || !(u.bought.contains(str(post, "id")) || u.isVip());
    }

    int resourceCost(JsonObject post, User u) {
        JsonObject ext = post.getAsJsonObject("extend");
        return u != null && u.isVip() ? num(ext, "vip_consume_resource", 0) : num(ext, "consume_resource", 0);
    }

    boolean coinRequired(JsonObject post, User u) {
        return resourceCost(post, u) > 0 && !(u != null && u.bought.contains(str(post, "id")));
    }

    JsonObject extend(JsonObject post, User u) {
        JsonObject src = post.getAsJsonObject("extend");
        JsonObject ext = new JsonObject();
        for (String key : new String[]{"fileurl", "filesize", "consume_resource", "vip_consume_resource", "price", "original_price", "coupon_amount", "coupon_code"}) {
            ext.addProperty(key, str(src, key));
        }
        if (type(post) == 3) {
            ext.addProperty("price", str(src, "vip_consume_resource").isEmpty() ? "0" : str(src, "vip_consume_resource"));
            ext.addProperty("original_price", str(src, "consume_resource").isEmpty() ? "0" : str(src, "consume_resource"));
            if (coinRequired(post, u)) ext.addProperty("fileurl", "");
        }
        if (type(post) == 2 && lessonLocked(post, u)) ext.addProperty("fileurl", "");
        return ext;
    }

    JsonObject summary(JsonObject post, User u) {
        String id = str(post, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("post_title", str(post, "post_title"));
        o.addProperty("post_excerpt", str(post, "post_excerpt"));
        o.addProperty("post_type", type(post));
        o.addProperty("image", str(post, "image"));
        JsonObject more = new JsonObject();
        more.addProperty("thumbnail", str(post, "image"));
        o.add("more", more);
        o.addProperty("update_time", str(post, "update_time"));
        o.addProperty("published_time", str(post, "published_time"));
        o.addProperty("post_hits", hits.getOrDefault(id, 0));
        o.addProperty("is_vip", flag(post, "is_vip") ? 1 : 0);
        o.addProperty("category_id", num(post, "category_id", 0));
        JsonObject author = new JsonObject();
        JsonObject srcAuthor = post.getAsJsonObject("author");
        author.addProperty("user_nickname", str(srcAuthor, "user_nickname"));
        author.addProperty("avatar", str(srcAuthor, "avatar"));
        o.add("author", author);
        o.add("extend", extend(post, u));
        return o;
    }

    JsonObject detail(JsonObject post, User u) {
        String id = str(post, "id");
        JsonObject o = summary(post, u);
        o.addProperty("post_content", str(post, "post_content"));
        o.addProperty("collected", u != null && u.collections.contains(id));
        JsonArray recommends = new JsonArray();
        for (JsonObject other : data.posts) {
            if (recommends.size() < 4 && other != post && type(other) == type(post)) recommends.add(summary(other, u));
        }
        o.add("recommends", recommends);
        if (type(post) == 2) {
            boolean locked = lessonLocked(post, u);
            o.addProperty("locked", locked);
            o.addProperty("coin_price", num(post.getAsJsonObject("extend"), "consume_resource", 0));
            o.addProperty("study_count", num(post, "study_count", 0) + learners.getOrDefault(id, Set.of()).size());
            JsonArray sections = new JsonArray();
            int itemCount = 0;
            for (JsonElement se : arrayOf(post, "sections")) {
                JsonObject section = se.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement ie : arrayOf(section, "items")) {
                    JsonObject item = ie.getAsJsonObject();
                    boolean itemLocked = locked && !flag(item, "free");
                    JsonObject io = new JsonObject();
                    io.addProperty("name", str(item, "name"));
                    io.addProperty("video_url", itemLocked ? "" : str(item, "video_url"));
                    io.addProperty("locked", itemLocked);
                    items.add(io);
                    itemCount++;
                }
                JsonObject so = new JsonObject();
                so.addProperty("name", str(section, "name"));
                so.add("items", items);
                sections.add(so);
            }
            o.addProperty("item_count", itemCount);
            o.add("sections", sections);
        } else if (type(post) == 3) {
            boolean required = coinRequired(post, u);
            o.addProperty("coin_required", required);
            o.addProperty("bought", u != null && u.bought.contains(id));
            o.addProperty("coin_cost", resourceCost(post, u));
            o.addProperty("vip_coin", num(post.getAsJsonObject("extend"), "vip_consume_resource", 0));
            o.addProperty("download_count", num(post, "download_count", 0) + buyers.getOrDefault(id, Set.of()).size());
            o.addProperty("free_times", required ? 0 : 1);
        }
        return o;
    }

    static int intParam(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(param(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** type -1/blank = all; cates = comma list, each with its sub-categories; blank = all. */
    List<JsonObject> filter(Map<String, String> p) {
        int type = intParam(p, "type", -1);
        Set<Integer> cates = new HashSet<>();
        for (String c : param(p, "cates").split(",")) {
            try {
                cates.add(Integer.parseInt(c.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        Set<Integer> all = cates.isEmpty() ? null : data.withDescendants(cates);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject post : data.posts) {
            if (type >= 0 && type(post) != type) continue;
            if (all != null && !all.contains(num(post, "category_id", 0))) continue;
            out.add(post);
        }
        return out;
    }

    JsonArray page(List<JsonObject> posts, Map<String, String> p, User u) {
        int page = Math.max(1, intParam(p, "page", 1));
        int size = intParam(p, "pageSize", 10);
        if (size <= 0) size = 10;
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i < posts.size() && i < page * size; i++) {
            arr.add(summary(posts.get(i), u));
        }
        return arr;
    }

    Reply articleList(Map<String, String> p) {
        return ok("ok", page(filter(p), p, null));
    }

    Reply articleDetail(Map<String, String> p) {
        JsonObject post = data.postsById.get(param(p, "id"));
        if (post == null) return fail("内容不存在");
        return ok("ok", detail(post, currentUser(p)));
    }

    Reply lessonDetail(Map<String, String> p) {
        JsonObject post = data.postsById.get(param(p, "id"));
        if (post == null || type(post) != 2) return fail("内容不存在");
        User u = currentUser(p);
        if (u != null) learners.computeIfAbsent(str(post, "id"), k -> new HashSet<>()).add(u.id);
        return ok("ok", detail(post, u));
    }

    Reply addHit(Map<String, String> p) {
        String id = param(p, "id");
        if (!data.postsById.containsKey(id)) return fail("内容不存在");
        int n = hits.merge(id, 1, Integer::sum);
        return ok("ok", n);
    }

    Reply categories(Map<String, String> p) {
        int pid = intParam(p, "pid", 0);
        JsonArray arr = new JsonArray();
        for (JsonObject c : data.categories) {
            if (num(c, "parent_id", 0) == pid) arr.add(c);
        }
        return ok("ok", arr);
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    Reply postPage(Map<String, String> p) {
        JsonObject post = data.postsById.get(param(p, "id"));
        if (post == null) return new Reply(404, "text/html; charset=utf-8", "<html><body>内容不存在</body></html>");
        return new Reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                + html(str(post, "post_title")) + "</title></head><body><h1>" + html(str(post, "post_title"))
                + "</h1>" + str(post, "post_content") + "</body></html>");
    }

    Reply sharePage(Map<String, String> p) {
        return new Reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>分享</title></head>"
                + "<body><h1>邀请你一起学做图</h1><p>邀请人：" + html(param(p, "uid")) + "</p></body></html>");
    }

    // ---- collections ----

    Reply collectionAdd(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        String id = param(p, "post_id");
        if (!data.postsById.containsKey(id)) return fail("内容不存在");
        u.collections.remove(id);
        u.collections.add(id);
        return ok("收藏成功", null);
    }

    Reply collectionExist(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        return ok("ok", u.collections.contains(param(p, "post_id")));
    }

    Reply collectionRemove(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        u.collections.remove(param(p, "post_id"));
        return ok("已取消收藏", null);
    }

    // ---- tasks ----

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String taskKey(JsonObject task) {
        return (num(task, "ct", 1) == 1 ? today() : "ever") + "|" + str(task, "action");
    }

    int taskCount(User u, JsonObject task) {
        return u == null || task == null ? 0 : u.taskCounts.getOrDefault(taskKey(task), 0);
    }

    static int ctParam(Map<String, String> p) {
        String ct = param(p, "ct").toLowerCase();
        if (ct.equals("1") || ct.equals("day")) return 1;
        if (ct.equals("2") || ct.equals("new") || ct.equals("newuser")) return 2;
        return 0;
    }

    Reply taskList(Map<String, String> p) {
        User u = currentUser(p);
        int ct = ctParam(p);
        JsonArray arr = new JsonArray();
        for (JsonElement e : data.array("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (ct != 0 && num(task, "ct", 1) != ct) continue;
            JsonObject o = task.deepCopy();
            int done = taskCount(u, task);
            o.addProperty("ct", num(task, "ct", 1));
            o.addProperty("max_count", num(task, "max_count", 1));
            o.addProperty("done_count", done);
            o.addProperty("finished", done >= num(task, "max_count", 1));
            arr.add(o);
        }
        return ok("ok", arr);
    }

    Reply doTask(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        String action = param(p, "action");
        JsonObject task = data.findByAction("tasks", action);
        if (task == null) return fail("任务不存在");
        int done = taskCount(u, task);
        if (done >= num(task, "max_count", 1)) {
            return fail(action.equals("sign_in") ? "今天已经签到过了" : "任务已完成");
        }
        int coin = num(task, "coin", 0);
        u.taskCounts.put(taskKey(task), done + 1);
        u.coin += coin;
        String msg = action.equals("sign_in") ? "签到成功，获得" + coin + "金币" : "任务完成，获得" + coin + "金币";
        return ok(msg, userJson(u));
    }

    // ---- wallet ----

    Reply exchange(Map<String, String> p, String listKey, boolean vip) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        JsonObject product = data.findByAction(listKey, param(p, "action"));
        if (product == null) return fail("商品不存在");
        int cost = Math.abs(num(product, "coin", 0));
        if (u.coin < cost) return fail("金币不足");
        u.coin -= cost;
        int amount = num(product, "amount", 0);
        if (vip) {
            u.vipDue = Math.max(System.currentTimeMillis(), u.vipDue) + amount * DAY_MS;
        } else {
            u.downloadCoin += amount;
        }
        return ok("兑换成功", userJson(u));
    }

    Reply buy(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        String id = param(p, "post_id");
        JsonObject post = data.postsById.get(id);
        if (post == null || (type(post) != 2 && type(post) != 3)) return fail("内容不存在");
        int cost;
        if (type(post) == 2) {
            if (!lessonLocked(post, u)) return ok("已购买", detail(post, u));
            cost = num(post.getAsJsonObject("extend"), "consume_resource", 0);
        } else {
            if (!coinRequired(post, u)) {
                if (u.bought.add(id)) buyers.computeIfAbsent(id, k -> new HashSet<>()).add(u.id);
                return ok("已购买", detail(post, u));
            }
            cost = resourceCost(post, u);
        }
        if (u.downloadCoin < cost) return fail("资源币不足");
        u.downloadCoin -= cost;
        u.bought.add(id);
        if (type(post) == 3) buyers.computeIfAbsent(id, k -> new HashSet<>()).add(u.id);
        return ok(type(post) == 2 ? "解锁成功" : "购买成功", detail(post, u));
    }

    JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("order_id", o.orderId);
        j.addProperty("title", o.title);
        j.addProperty("price", o.price);
        j.addProperty("coin", o.coin);
        j.addProperty("action", o.action);
        j.addProperty("status", o.status);
        j.addProperty("create_time", time(o.createTime));
        return j;
    }

    Order findOrder(String key) {
        if (key.isEmpty()) return null;
        Order o = orders.get(key);
        if (o != null) return o;
        for (Order each : orders.values()) {
            if (each.orderId.equals(key)) return each;
        }
        return null;
    }

    Reply createOrder(Map<String, String> p) {
        User u = currentUser(p);
        if (u == null) return fail("请先登录");
        JsonObject item = data.findByAction("recharge", param(p, "action"));
        if (item == null) return fail("商品不存在");
        Order o = new Order();
        o.id = String.valueOf(nextOrderId++);
        o.createTime = System.currentTimeMillis();
        o.orderId = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + String.format("%03d", Integer.parseInt(o.id) % 1000);
        o.title = "充值" + str(item, "name");
        o.price = str(item, "price");
        o.coin = num(item, "coin", 0);
        o.action = str(item, "action");
        orders.put(o.id, o);
        return ok("下单成功", orderJson(o));
    }

    Reply getOrder(Map<String, String> p) {
        Order o = findOrder(param(p, "orderid"));
        if (o == null) return fail("订单不存在");
        return ok("ok", orderJson(o));
    }

    Reply unifiedOrder(Map<String, String> p) {
        Order o = findOrder(param(p, "orderid"));
        if (o == null) return Reply.json(400, envelope(0, "订单不存在", null));
        // The order string carries the literal sign "stub" instead of an RSA2 signature computed
        // over its fields, so a payment client that verifies the signature would reject it.
        String body = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&notify_url="
                + URLEncoder.encode(param(p, "notify"), StandardCharsets.UTF_8)
                + "&biz_content=" + URLEncoder.encode("{\"out_trade_no\":\"" + o.orderId + "\",\"total_amount\":\"" + o.price
                + "\",\"subject\":\"" + o.title + "\"}", StandardCharsets.UTF_8)
                + "&sign_type=RSA2&sign=stub";
        return new Reply(200, "text/plain; charset=utf-8", body);
    }

    Reply notifyOrder(Map<String, String> p) {
        String key = param(p, "out_trade_no");
        Order o = findOrder(key.isEmpty() ? param(p, "orderid") : key);
        return fail(o == null ? "订单不存在" : "订单未支付");
    }
}
