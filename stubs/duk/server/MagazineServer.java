// Small working stand-in for the magazine server (JSON over form POST /duk, files under /files/).
package duk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineServer {
    public String engineVersion = "01.01.02";
    public int forceUpdate = 0;
    public int updateType = 2;
    public int adTimestamp = 1;
    public final Map<String, String[]> users = Collections.synchronizedMap(new HashMap<String, String[]>());
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final String[][] MAGS = {{"101", "时尚生活"}, {"102", "科技前沿"}, {"103", "旅行天下"}};
    private HttpServer http;
    private String base;

    public static MagazineServer start(int port) throws IOException {
        MagazineServer s = new MagazineServer();
        s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.base = "http://localhost:" + s.http.getAddress().getPort();
        s.http.createContext("/duk", s::api);
        s.http.createContext("/files/", s::file);
        s.http.start();
        return s;
    }

    public String url() { return base + "/duk"; }

    public void stop() { http.stop(0); }

    public static void main(String[] a) throws IOException {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8765).url());
    }

    private static void send(HttpExchange x, int code, byte[] b, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream o = x.getResponseBody();
        o.write(b);
        o.close();
    }

    private void file(HttpExchange x) throws IOException {
        String name = x.getRequestURI().getPath().substring("/files/".length());
        File f = new File(new File(System.getProperty("duk.data", "stubs/data")), name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            send(x, 404, new byte[0], "text/plain");
        } else {
            send(x, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
        }
    }

    private void api(HttpExchange x) throws IOException {
        String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject out = new JSONObject();
        try {
            String duk = null;
            for (String p : form.split("&")) {
                if (p.startsWith("duk=")) duk = URLDecoder.decode(p.substring(4), "UTF-8");
            }
            JSONObject req = new JSONObject(duk == null ? "" : duk);
            requests.add(req);
            String type = req.optString("type");
            JSONObject in = req.optJSONObject("body");
            if (in == null) in = new JSONObject();
            JSONObject body = new JSONObject();
            out.put("type", type).put("body", body);
            out.put("result", handle(type, in, body));
        } catch (JSONException | IllegalArgumentException e) {
            out = new JSONObject();
            try { out.put("result", "1002").put("body", new JSONObject()); } catch (JSONException ignored) { }
        }
        send(x, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private String handle(String type, JSONObject in, JSONObject body) throws JSONException {
        String f = base + "/files/";
        switch (type) {
            case "update":
                if (compare(engineVersion, in.optString("engine_version", "0")) > 0) {
                    body.put("update_type", updateType);
                    if (updateType == 2) {
                        body.put("new_engine", new JSONObject().put("force_update", forceUpdate).put("url", f + "Duk_update.apk"));
                    } else if (updateType == 1) {
                        body.put("res_url", f + "update.dat");
                    }
                } else {
                    body.put("update_type", 0);
                }
                return "0000";
            case "online": {
                String id = in.optString("user_id"), pw = in.optString("sec_info");
                if ("0".equals(in.optString("user_type"))) {
                    body.put("user_info", new JSONObject().put("user_id", id).put("user_name", ""));
                    return "0000";
                }
                String[] u = users.get(id);
                if (id.isEmpty() || pw.isEmpty() || u == null) return "1002";
                if (!u[0].equals(pw)) return "1004";
                body.put("user_info", new JSONObject().put("user_id", id).put("user_name", u[1]));
                return "0000";
            }
            case "register": {
                String id = in.optString("user_id"), pw = in.optString("sec_info"), name = in.optString("user_name");
                if (id.isEmpty() || pw.isEmpty()) return "1002";
                synchronized (users) {
                    if (users.containsKey(id)) return "1006";
                    users.put(id, new String[] {pw, name});
                }
                body.put("user_info", new JSONObject().put("user_id", id).put("user_name", name));
                return "0000";
            }
            case "live":
                body.put("periodical_timestamp", 1).put("advertisement_timestamp", adTimestamp);
                return "0000";
            case "periodicallist":
            case "recommendlist": {
                JSONArray a = new JSONArray();
                for (String[] m : MAGS) {
                    JSONObject p = new JSONObject().put("periodical_id", m[0]).put("name", m[1]);
                    if (type.equals("recommendlist")) p.put("cover", f + "cover" + m[0] + ".png");
                    a.put(p.put("res_url", f + "mag" + m[0] + ".zip"));
                }
                if (type.equals("periodicallist")) body.put("timestamp", 1);
                body.put("periodicals", a);
                return "0000";
            }
            case "adlist":
                body.put("timestamp", adTimestamp).put("play_time", 3).put("advertisements", new JSONArray()
                        .put(new JSONObject().put("ad_id", "1").put("type", "1").put("pos", "a").put("icon", f + "ad1.png")
                                .put("desc", "新刊上架，免费阅读！").put("res_url", f + "mag101.zip"))
                        .put(new JSONObject().put("ad_id", "2").put("type", "2").put("pos", "b").put("img_url", f + "ad2.png")
                                .put("res_url", f + "mag102.zip"))
                        .put(new JSONObject().put("ad_id", "3").put("type", "2").put("pos", "b").put("img_url", f + "ad3.png")
                                .put("res_url", f + "Android_Legend.apk")));
                return "0000";
            case "feedback": {
                String c = in.optString("content");
                if (c.isEmpty()) return "1002";
                feedback.add(c);
                return "0000";
            }
            default:
                return "1002";
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(x, i) - num(y, i);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
