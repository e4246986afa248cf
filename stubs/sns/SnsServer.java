package sns;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SNS server behind http://sns.example/SNSC/api/: in memory, starting with the topics of
 * topics.json beside it. It points the JVM settings http.proxyHost / http.proxyPort at itself, which is how
 * the app's requests for sns.example reach it.
 */
public class SnsServer {
    /** A topic as the server keeps it; the fields are the JSON the app reads. */
    public static class Topic {
        public int mid, cid, uid, istop, sharecount;
        public String uname, msisdn, headphoto, addtime, mcontent, topicUrl;
        public List<String> imgurl = new ArrayList<>();
        public List<String> msgthump = new ArrayList<>();
        public List<JsonObject> mgscom = new ArrayList<>();
    }

    /** What another user did to a topic, told to its author. */
    public static class AboutMe {
        public int touid;
        public String uname, what, mcontent;
        transient boolean seen;
    }

    public final List<Topic> topics = new ArrayList<>();
    public final List<AboutMe> aboutMe = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    /** While set, every call answers HTTP 500. */
    public volatile boolean failing;
    private final Gson gson = new Gson();
    private final HttpServer server;

    public SnsServer() throws IOException {
        topics.addAll(Arrays.asList(gson.fromJson(Files.readString(Path.of("stubs/sns/topics.json")), Topic[].class)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/SNSC/api/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** A new topic of the circle, newer than all others. */
    public synchronized Topic addTopic(int cid, int uid, String uname, String content) {
        Topic topic = new Topic();
        topic.mid = topics.stream().mapToInt(t -> t.mid).max().orElse(0) + 1;
        topic.cid = cid;
        topic.uid = uid;
        topic.uname = uname;
        topic.mcontent = content;
        topic.addtime = String.valueOf(System.currentTimeMillis() / 1000);
        topic.topicUrl = "http://sns.example/SNSC/topic/" + topic.mid;
        topics.add(topic);
        return topic;
    }

    public synchronized Topic find(int mid) {
        return topics.stream().filter(t -> t.mid == mid).findFirst().orElse(null);
    }

    /** Tells the topic's author, unless that is the one who did it. */
    public synchronized void tell(Topic topic, int uid, String uname, String what) {
        if (topic.uid != uid) {
            AboutMe message = new AboutMe();
            message.touid = topic.uid;
            message.uname = uname;
            message.what = what;
            message.mcontent = topic.mcontent;
            aboutMe.add(message);
        }
    }

    private long unseen(int uid) {
        return aboutMe.stream().filter(m -> m.touid == uid && !m.seen).count();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject in = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        Object out = failing ? null : answer(exchange.getRequestURI().getPath().substring(10), in);
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(out == null ? 500 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The answer to /SNSC/api/{api}; null for none. */
    private Object answer(String api, JsonObject in) {
        switch (api) {
            case "MessagesInfo":
                return messagesInfo(in.get("cid").getAsInt(), in.get("msgid").getAsInt(), in.get("pagesize").getAsInt());
            case "MessageInfoUpdate":
                return messageInfoUpdate(in);
            case "MessageUpdateCountInfo":
                int cid = in.get("cid").getAsInt(), mid = in.get("mid").getAsInt();
                long newer = topics.stream().filter(t -> t.cid == cid && t.mid > mid).count();
                return Map.of("result", true, "data", Map.of("updateCount", newer, "aboutMeCount", unseen(in.get("uid").getAsInt())));
            case "MessageLike":
                return like(in.get("mid").getAsInt(), in.get("uid").getAsInt(), in.get("uname").getAsString());
            case "MessageDelete":
                Topic own = find(in.get("mid").getAsInt());
                int uid = in.get("uid").getAsInt();
                if (own == null || own.uid != uid) {
                    return Map.of("success", false, "notice", "只能删除自己的话题");
                }
                topics.remove(own);
                return ok("删除成功", Map.of("aboutMeCount", unseen(uid)));
            case "MessageStick":
                Topic topic = find(in.get("mid").getAsInt());
                topic.istop = 1 - in.get("istop").getAsInt();
                return ok(topic.istop == 1 ? "置顶成功" : "已取消置顶", Map.of());
            case "MessageReport":
                reports.add(in);
                return ok("举报成功", Map.of());
            case "AboutMeMessages":
                List<AboutMe> mine = aboutMe.stream().filter(m -> m.touid == in.get("uid").getAsInt()).toList();
                mine.forEach(m -> m.seen = true);
                return ok("", mine);
        }
        return null;
    }

    private static Map<String, Object> ok(String notice, Object data) {
        return Map.of("success", true, "notice", notice, "data", data);
    }

    /** Likes the topic, or takes back the like of that user. */
    private Object like(int mid, int uid, String uname) {
        Topic topic = find(mid);
        if (!topic.msgthump.remove(uname)) {
            topic.msgthump.add(uname);
            tell(topic, uid, uname, "赞了");
        }
        return ok(topic.msgthump.contains(uname) ? "已赞" : "已取消赞", Map.of("msgthump", topic.msgthump, "aboutMeCount", unseen(uid)));
    }

    /** The circle's topics older than the mid (all, for mid 0), sticky ones first, then newest first. */
    private Object messagesInfo(int cid, int mid, int pageSize) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics) {
            if (topic.cid == cid && (mid == 0 || topic.mid < mid)) {
                list.add(topic);
            }
        }
        list.sort(Comparator.comparingInt((Topic t) -> -t.istop).thenComparingInt(t -> -t.mid));
        List<Topic> page = list.subList(0, Math.min(pageSize, list.size()));
        int minMid = page.stream().mapToInt(t -> t.mid).min().orElse(mid);
        return ok("", Map.of("snsList", page, "hasMore", list.size() > pageSize, "minmsgid", String.valueOf(minMid)));
    }

    /** Each asked topic as it is now, state 0; one that is gone, state 1. */
    private Object messageInfoUpdate(JsonObject in) {
        List<JsonObject> info = new ArrayList<>();
        for (JsonElement asked : in.getAsJsonArray("info")) {
            int mid = asked.getAsJsonObject().get("mid").getAsInt();
            Topic topic = find(mid);
            JsonObject state = topic == null ? new JsonObject() : gson.toJsonTree(topic).getAsJsonObject();
            state.addProperty("mid", mid);
            state.addProperty("state", topic == null ? 1 : 0);
            info.add(state);
        }
        return Map.of("result", true, "data", Map.of("mInfo", info));
    }
}
