/*
 * Answers the app's SNSC API calls from in-memory lists, using the JDK's HttpServer on a free
 * loopback port and pointing the JVM's plain-HTTP proxy properties at it. Each request body is
 * read as a JSON object, the path after /SNSC/api/ picks the case in answer, and that body is kept
 * in requests under the same key so a test can check what was sent. Calls to handle are
 * synchronized, so topics and aboutMe change one request at a time. With failing set, or for a
 * path answer does not know, the reply is status 500 with the body null. Likes, shares and
 * comments from anyone but the topic's author add AboutMe entries, counted as unseen until
 * AboutMeMessages returns them.
 */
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
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the SNS server, in memory, seeded from topics.json; the JVM's HTTP proxy settings point sns.example at it. */
public class SnsServer {
    public static class Topic {
        public int mid, cid, uid, istop, sharecount;
        public String uname, msisdn, mcontent, topicUrl;
        public List<String> imgurl = new ArrayList<>(), msgthump = new ArrayList<>();
        public List<JsonObject> mgscom = new ArrayList<>();
    }

    public static class AboutMe {
        public int touid;
        public String uname, what, mcontent;
        transient boolean seen;
    }

    public final List<Topic> topics = new ArrayList<>();
    public final List<AboutMe> aboutMe = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final Map<String, JsonObject> requests = new HashMap<>();
    public volatile boolean failing;
    private final Gson gson = new Gson();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public SnsServer() throws IOException {
        topics.addAll(List.of(gson.fromJson(Files.readString(Path.of("stubs/sns/topics.json")), Topic[].class)));
        server.createContext("/SNSC/api/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    public Topic addTopic(int cid, int uid, String content) {
        Topic topic = new Topic();
        topic.uname = user(uid).uname;
        topic.msisdn = user(uid).msisdn;
        topic.mid = topics.stream().mapToInt(t -> t.mid).max().orElse(0) + 1;
        topic.cid = cid;
        topic.uid = uid;
        topic.mcontent = content;
        topic.topicUrl = "http://sns.example/SNSC/topic/" + topic.mid;
        topics.add(topic);
        return topic;
    }

    private Topic user(int uid) {
        return topics.stream().filter(t -> t.uid == uid).findFirst().orElseThrow();
    }

    public Topic find(int mid) {
        return topics.stream().filter(t -> t.mid == mid).findFirst().orElse(null);
    }

    public void tell(Topic topic, int uid, String uname, String what) {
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

    private static int i(JsonObject in, String key) {
        return in.get(key).getAsInt();
    }

    private static Map<String, Object> ok(String notice, Object data) {
        return Map.of("success", true, "notice", notice, "data", data);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject in = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String api = exchange.getRequestURI().getPath().substring(10);
        requests.put(api, in);
        Object out = failing ? null : answer(api, in, in.has("mid") ? find(i(in, "mid")) : null);
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(out == null ? 500 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Object answer(String api, JsonObject in, Topic topic) {
        switch (api) {
            case "MessagesInfo":
                int cid = i(in, "cid"), after = i(in, "msgid"), size = i(in, "pagesize");
                List<Topic> list = topics.stream().filter(t -> t.cid == cid && (after == 0 || t.mid < after))
                        .sorted(Comparator.comparingInt((Topic t) -> -t.istop).thenComparingInt(t -> -t.mid)).toList();
                List<Topic> page = list.subList(0, Math.min(size, list.size()));
                int min = page.stream().mapToInt(t -> t.mid).min().orElse(after);
                return ok("", Map.of("snsList", page, "hasMore", list.size() > size, "minmsgid", "" + min));
            case "MessageInfoUpdate":
                List<JsonObject> info = new ArrayList<>();
                for (JsonElement asked : in.getAsJsonArray("info")) {
                    Topic now = find(i(asked.getAsJsonObject(), "mid"));
                    JsonObject state = now == null ? asked.getAsJsonObject() : gson.toJsonTree(now).getAsJsonObject();
                    state.addProperty("state", now == null ? 1 : 0);
                    info.add(state);
                }
                return Map.of("result", true, "data", Map.of("mInfo", info));
            case "MessageUpdateCountInfo":
                long newer = topics.stream().filter(t -> t.cid == i(in, "cid") && t.mid > i(in, "mid")).count();
                return Map.of("result", true, "data", Map.of("updateCount", newer, "aboutMeCount", unseen(i(in, "uid"))));
            case "MessageLike":
                String uname = in.get("uname").getAsString();
                if (!topic.msgthump.remove(uname)) {
                    topic.msgthump.add(uname);
                    tell(topic, i(in, "uid"), uname, "赞了");
                }
                return ok(topic.msgthump.contains(uname) ? "已赞" : "已取消赞", Map.of("msgthump", topic.msgthump, "aboutMeCount", unseen(i(in, "uid"))));
            case "MessageDelete":
                if (topic == null || topic.uid != i(in, "uid")) {
                    return Map.of("success", false, "notice", "只能删除自己的话题");
                }
                topics.remove(topic);
                return ok("删除成功", Map.of("aboutMeCount", unseen(topic.uid)));
            case "MessageStick":
                topic.istop = 1 - i(in, "istop");
                return ok(topic.istop == 1 ? "置顶成功" : "已取消置顶", Map.of());
            case "MessageReport":
                reports.add(in);
                return ok("举报成功", Map.of());
            case "UpLoadNineImg":
                Topic sent = addTopic(i(in, "cid"), i(in, "uid"), in.get("content").getAsString());
                for (int n = 0; in.has("image" + n); n++) {
                    Base64.getDecoder().decode(in.get("image" + n).getAsString());
                    sent.imgurl.add("http://sns.example/SNSC/img/" + sent.mid + "_" + n + ".jpg");
                }
                return ok("发送成功", Map.of("mid", "" + sent.mid));
            case "MessageShare":
                topic.sharecount++;
                tell(topic, i(in, "uid"), in.get("username").getAsString(), "分享了");
                return ok("", Map.of("allShareCount", "" + topic.sharecount));
            case "MessageComment":
                in.addProperty("uname", user(i(in, "uid")).uname);
                topic.mgscom.add(in);
                tell(topic, i(in, "uid"), in.get("uname").getAsString(), "评论了");
                return ok("评论成功", in);
            case "AboutMeMessages":
                List<AboutMe> mine = aboutMe.stream().filter(m -> m.touid == i(in, "uid")).toList();
                mine.forEach(m -> m.seen = true);
                return ok("", mine);
        }
        return null;
    }
}
