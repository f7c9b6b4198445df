// Stand-in for the app's servers (not the real service): one HTTP server on 127.0.0.1:80 for every host in stubs/hosts.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the app's servers (not the real service). Answers every host name of stubs/hosts
 * on 127.0.0.1:80 from stubs/data.xml (path relative to the working directory, the project
 * directory under Maven) and keeps what the app sends (applications, comments, push
 * registrations, Weibo posts) until {@link #reset()}.
 */
public final class AppServer {

    private static final File DATA = new File("stubs/data.xml");
    private static final String LOCALITY_URL = "http://mapps.example/service/Html/locality.xml";
    private static final String CONFIG_URL = "http://mapps.example/service/Html/config.xml";
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private static HttpServer server;

    private static Map<String, String> update;
    private static Map<String, String> current;
    private static Map<String, String> latest;
    private static Map<String, String> config;
    private static Map<String, String> share;
    private static String images;
    private static String about;
    private static double radius;
    private static List<Map<String, String>> cities;
    private static List<Map<String, String>> cinemas;
    private static List<Map<String, String>> movies;
    private static List<Map<String, String>> events;
    private static List<Map<String, String>> apps;
    private static List<Map<String, String>> help;
    private static List<Map<String, String>> wifi;

    private static int updateType;
    private static final List<Map<String, String>> applications = new ArrayList<>();
    private static final List<Map<String, String>> comments = new ArrayList<>();
    private static final List<Map<String, String>> registrations = new ArrayList<>();
    private static final List<Map<String, String>> posts = new ArrayList<>();
    private static final Map<String, List<Map<String, String>>> pushQueue = new HashMap<>();
    private static final Map<String, Integer> pushCursor = new HashMap<>();
    private static final Set<String> tokens = new HashSet<>();
    private static int messageSeq;
    private static String locateRequest;
    private static volatile boolean down;

    private AppServer() {
    }

    /** Starts the server once per JVM (class loader), bound to 127.0.0.1:80. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        try {
            HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 80), 0);
            s.createContext("/", AppServer::handle);
            // started from a daemon thread, so its dispatcher thread is a daemon and the JVM can end
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:80", e);
        }
    }

    /** Back to the data file's state: recorded applications, comments, registrations, messages, posts, tokens. */
    public static synchronized void reset() {
        load();
        comments.clear();
        registrations.clear();
        posts.clear();
        pushQueue.clear();
        pushCursor.clear();
        tokens.clear();
        messageSeq = 0;
        updateType = Integer.parseInt(update.get("type"));
        down = false;
    }

    /** While down, every connection is closed unanswered: the app's network error. */
    public static synchronized void setDown(boolean on) {
        down = on;
    }

    /** Reply type of the update check: 0 go on, 1 reload the city file, 2 update prompt. */
    public static synchronized void setUpdateType(int type) {
        updateType = type;
    }

    /** Queues a push message on channel "new" (an event, aid) or "win" (a prize); returns its id. */
    public static synchronized int queuePush(String channel, String title, String message, long aid) {
        if (!"new".equals(channel) && !"win".equals(channel)) {
            throw new IllegalArgumentException("channel is new or win: " + channel);
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(++messageSeq));
        m.put("title", title);
        m.put("message", message);
        m.put("aid", String.valueOf(aid));
        pushQueue.computeIfAbsent(channel, k -> new ArrayList<>()).add(m);
        return messageSeq;
    }

    /** aid, username, mobile, cinema, notes, did (the data file's, then the app's). */
    public static synchronized List<Map<String, String>> applications() {
        return copy(applications);
    }

    /** email, notes, did. */
    public static synchronized List<Map<String, String>> comments() {
        return copy(comments);
    }

    /** deviceId, channel ("new" or "win"), pid. */
    public static synchronized List<Map<String, String>> registrations() {
        return copy(registrations);
    }

    /** The JSON body of the last location request. */
    public static synchronized String locateRequest() {
        return locateRequest;
    }

    /** text, pic (the picture's bytes in Base64, "" for a status without picture), token. */
    public static synchronized List<Map<String, String>> weiboPosts() {
        return copy(posts);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            out.add(new LinkedHashMap<>(m));
        }
        return out;
    }

    // ---- data file

    private static void load() {
        Element root;
        try {
            root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(DATA)
                    .getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DATA.getAbsolutePath(), e);
        }
        Element up = (Element) root.getElementsByTagName("update").item(0);
        update = attrs(up);
        current = attrs((Element) up.getElementsByTagName("current").item(0));
        latest = attrs((Element) up.getElementsByTagName("latest").item(0));
        config = all(root, "config").get(0);
        share = all(root, "share").get(0);
        images = root.getAttribute("images");
        about = all(root, "about").get(0).get("text");
        radius = Double.parseDouble(all(root, "nearby").get(0).get("radius"));
        cities = all(root, "city");
        cinemas = all(root, "cinema");
        movies = all(root, "movie");
        events = all(root, "event");
        apps = all(root, "app");
        help = all(root, "help");
        wifi = all(root, "wifi");
        applications.clear();
        applications.addAll(all(root, "application"));
    }

    private static List<Map<String, String>> all(Element root, String tag) {
        List<Map<String, String>> out = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            out.add(attrs((Element) nodes.item(i)));
        }
        return out;
    }

    private static Map<String, String> attrs(Element e) {
        Map<String, String> m = new LinkedHashMap<>();
        NamedNodeMap a = e.getAttributes();
        for (int i = 0; i < a.getLength(); i++) {
            m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
        }
        m.put("text", e.getTextContent().trim());
        return m;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list) {
            if (m.get(key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    // ---- requests

    private static void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                return;
            }
            synchronized (AppServer.class) {
                route(ex);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        long now = System.currentTimeMillis() / 1000;

        switch (host + path) {
            case "api.service.example/Gyt/index":
                xml(ex, updateReply());
                return;
            case "mapps.example/service/Html/locality.xml":
                xml(ex, locality());
                return;
            case "mapps.example/service/Html/config.xml":
                xml(ex, "<config><deliverytime><param during=\"" + esc(config.get("during")) + "\" delay=\""
                        + esc(config.get("delay")) + "\"/></deliverytime></config>");
                return;
            case "api.sample-cinema.example/service/index.php/Infotoclient/toInfoSina":
                // exactly three child nodes: no white space between them
                xml(ex, "<info>" + el("sinaKey", share.get("sinaKey")) + el("sinaSecret", share.get("sinaSecret"))
                        + el("appDownloadUrl", share.get("appDownloadUrl")) + "</info>");
                return;
            case "api.service.example/Setting/downloadaddr":
                xml(ex, "<url result=\"0\">" + esc(share.get("appUrl")) + "</url>");
                return;
            case "api.service.example/Api/lists":
                xml(ex, lists(q, ex.getRequestHeaders().getFirst("Did"), now));
                return;
            case "api.service.example/Api/detail":
                xml(ex, detail(q, now));
                return;
            case "api.example/Client/apply":
                xml(ex, apply(q, now));
                return;
            case "api.service.example/Client/useracts":
                xml(ex, userActs(q, now));
                return;
            case "api.service.example/Setting/comment":
                xml(ex, comment(q));
                return;
            case "api.service.example/Setting/about":
                xml(ex, "<items result=\"0\">" + el("detail", about) + "</items>");
                return;
            case "api.service.example/Setting/help":
                xml(ex, helpItems());
                return;
            case "api.service.example/Applyset/getApplication":
                xml(ex, appItems());
                return;
            case "api.service.example/Api/aroundapi":
                xml(ex, around(q, now));
                return;
            case "push-api.example/userPush":
                register(ex, q);
                return;
            case "push-api.example/Pad/receivePush":
                xml(ex, receivePush(ex, now));
                return;
            case "www.google.cn/loc/json":
                locate(ex, new String(body, StandardCharsets.UTF_8));
                return;
            case "report.example/":
                html(ex, report(q));
                return;
            case "maps.service.example/Api/around":
                html(ex, aroundPage(q, now));
                return;
            case "weibo.example/oauth2/authorize":
                authorize(ex, q);
                return;
            case "weibo.example/2/statuses/update.json":
                post(ex, q.get("access_token"), q.get("status"), new byte[0]);
                return;
            case "weibo.example/2/statuses/upload.json":
                upload(ex, type, body);
                return;
            default:
                if (host.equals("img.example") && (path.endsWith(".png") || path.endsWith(".jpg"))) {
                    send(ex, 200, "image/png", png(path.hashCode()));
                } else if (host.equals("downloads.example") && path.endsWith(".apk")) {
                    send(ex, 200, "application/vnd.android.package-archive", apk());
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + host + path)
                            .getBytes(StandardCharsets.UTF_8));
                }
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> List<T> page(List<T> list, Map<String, String> q) {
        int p = Math.max(1, intParam(q, "p", 1));
        int per = Math.max(1, intParam(q, "perpage", 20));
        int from = Math.min(list.size(), (p - 1) * per);
        return list.subList(from, Math.min(list.size(), from + per));
    }

    // ---- events

    private static long time(Map<String, String> e, String key, long now) {
        return now + Long.parseLong(e.get(key));
    }

    /** The app counts the end day to its last second. */
    private static boolean ended(Map<String, String> e, long now) {
        return time(e, "end", now) + 86400 - 1 <= now;
    }

    private static List<Map<String, String>> cinemasOf(Map<String, String> e) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : e.get("cinemas").split(",")) {
            out.add(find(cinemas, "id", id));
        }
        return out;
    }

    private static String cinemaText(Map<String, String> e) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> c : cinemasOf(e)) {
            b.append(b.length() == 0 ? "" : "|").append(c.get("name")).append(',').append(c.get("address"));
        }
        return b.toString();
    }

    private static int applicants(Map<String, String> e) {
        int n = 0;
        for (Map<String, String> a : applications) {
            n += a.get("aid").equals(e.get("id")) ? 1 : 0;
        }
        return n;
    }

    private static boolean applied(Map<String, String> e, String did, String mobile) {
        for (Map<String, String> a : applications) {
            if (a.get("aid").equals(e.get("id"))
                    && (a.get("did").equals(did) || a.get("mobile").equals(mobile))) {
                return true;
            }
        }
        return false;
    }

    /** The fields that lists, detail and my-events share. */
    private static String common(Map<String, String> e, long now) {
        Map<String, String> city = find(cities, "id", e.get("city"));
        return el("id", e.get("id")) + el("title", e.get("title")) + el("province", city.get("province"))
                + el("city", city.get("name")) + el("address", cinemasOf(e).get(0).get("address"))
                + el("deadline", time(e, "deadline", now)) + el("starttime", time(e, "start", now))
                + el("endtime", time(e, "end", now));
    }

    private static String thumb(Map<String, String> e) {
        return images + "/thumb/" + e.get("id") + ".png";
    }

    private static String lists(Map<String, String> q, String did, long now) {
        Map<String, String> city = find(cities, "name", q.get("city"));
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> e : events) {
            if (city != null && e.get("city").equals(city.get("id"))) {
                found.add(e);
            }
        }
        StringBuilder b = new StringBuilder("<activity result=\"0\">");
        for (Map<String, String> e : page(found, q)) {
            // 1 open, 2 this device has applied, 3 ended
            int status = ended(e, now) ? 3 : applied(e, did, null) ? 2 : 1;
            b.append("<act>").append(common(e, now)).append(el("updatetime", time(e, "updated", now)))
                    .append(el("num", Integer.parseInt(e.get("joined")) + applicants(e)))
                    .append(el("thumb", thumb(e))).append(el("cinema", cinemaText(e)))
                    .append(el("status", status)).append("</act>");
        }
        return b.append("</activity>").toString();
    }

    private static String detail(Map<String, String> q, long now) {
        Map<String, String> e = find(events, "id", q.get("id"));
        if (e == null) {
            return "<activity><act result=\"1\"></act></activity>";
        }
        Map<String, String> m = find(movies, "id", e.get("movie"));
        if (m == null) {
            m = new HashMap<>();
        }
        return "<activity><act result=\"0\">" + common(e, now) + el("nowtime", now)
                + el("num", Integer.parseInt(e.get("joined")) + applicants(e)) + el("thumb", thumb(e))
                + el("detail", e.get("text")) + el("introduce", m.getOrDefault("text", ""))
                + el("type", e.getOrDefault("type", "观影")) + el("prize", "电影票2张")
                + el("cp", m.getOrDefault("cp", "")) + el("cinema", cinemaText(e))
                + el("direct", m.getOrDefault("director", "")) + el("starring", m.getOrDefault("starring", ""))
                + el("mtype", m.getOrDefault("mtype", "")) + el("pubdate", m.getOrDefault("pubdate", ""))
                + el("playbill", m.getOrDefault("playbill", "")) + el("pvideo", m.getOrDefault("pvideo", ""))
                + el("dstatus", applied(e, q.get("Did"), null) ? 1 : 0)
                + el("filmname", m.getOrDefault("name", "")) + el("filmid", m.getOrDefault("filmid", "0"))
                + "</act></activity>";
    }

    /** Error codes as TicketObtainAct shows them: 1 applied before, 2 ended, 3 no tickets left, 0 other. */
    private static String apply(Map<String, String> q, long now) {
        Map<String, String> e = find(events, "id", q.get("aid"));
        String username = q.getOrDefault("username", "").trim();
        String mobile = q.getOrDefault("mobile", "").trim();
        String did = q.getOrDefault("Did", "");
        int error;
        if (e == null || username.isEmpty() || mobile.isEmpty() || time(e, "start", now) > now) {
            error = 0;
        } else if (ended(e, now)) {
            error = 2;
        } else if (applied(e, did, mobile)) {
            error = 1;
        } else if (applicants(e) >= Integer.parseInt(e.get("tickets"))) {
            error = 3;
        } else {
            Map<String, String> a = new LinkedHashMap<>();
            a.put("aid", e.get("id"));
            a.put("username", username);
            a.put("mobile", mobile);
            a.put("cinema", q.getOrDefault("cinema", ""));
            a.put("notes", q.getOrDefault("notes", ""));
            a.put("did", did);
            applications.add(a);
            return "<res result=\"0\">" + el("success", 1) + "</res>";
        }
        return "<res result=\"0\">" + el("error", error) + "</res>";
    }

    /** type 2 is the in-progress tab, type 1 the finished one (UserActivityService's mapping). */
    private static String userActs(Map<String, String> q, long now) {
        boolean finished = "1".equals(q.get("type"));
        String username = q.getOrDefault("username", "");
        String mobile = q.getOrDefault("mobile", "");
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> a : applications) {
            Map<String, String> e = find(events, "id", a.get("aid"));
            if (a.get("username").equals(username) && a.get("mobile").equals(mobile) && e != null
                    && ended(e, now) == finished) {
                found.add(e);
            }
        }
        Collections.reverse(found);
        StringBuilder b = new StringBuilder("<item result=\"0\">");
        for (Map<String, String> e : page(found, q)) {
            boolean drawn = finished && time(e, "deadline", now) <= now;
            String winners = drawn ? e.getOrDefault("winners", "") : "";
            boolean won = drawn && List.of(winners.split(",")).contains(mobile);
            // lottery: 0 in progress or not drawn yet, 1 won, 2 not won
            b.append("<activity>").append(el("id", e.get("id"))).append(el("title", e.get("title")))
                    .append(el("deadline", time(e, "deadline", now))).append(el("starttime", time(e, "start", now)))
                    .append(el("endtime", time(e, "end", now))).append(el("thumb", thumb(e)))
                    .append(el("lottery", drawn ? (won ? 1 : 2) : 0)).append(el("mobiles", winners))
                    .append(el("showPrompt", won ? 1 : 0)).append("</activity>");
        }
        return b.append("</item>").toString();
    }

    private static String comment(Map<String, String> q) {
        String notes = q.getOrDefault("notes", "").trim();
        String did = q.getOrDefault("Did", "");
        // refused: empty, or the same notes again from the same device
        if (notes.isEmpty() || comments.stream().anyMatch(c -> c.get("notes").equals(notes) && c.get("did").equals(did))) {
            return "<res result=\"0\">" + el("error", 0) + "</res>";
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("email", q.getOrDefault("email", ""));
        c.put("notes", notes);
        c.put("did", did);
        comments.add(c);
        return "<res result=\"0\">" + el("success", 1) + "</res>";
    }

    private static String helpItems() {
        StringBuilder b = new StringBuilder("<items result=\"0\">");
        for (Map<String, String> h : help) {
            b.append("<item>").append(el("title", h.get("title"))).append(el("content", h.get("text")))
                    .append("</item>");
        }
        return b.append("</items>").toString();
    }

    private static String appItems() {
        StringBuilder b = new StringBuilder("<items result=\"0\">");
        for (Map<String, String> a : apps) {
            b.append("<item>").append(el("name", a.get("name"))).append(el("introduce", a.get("text")))
                    .append(el("pic", a.get("pic"))).append(el("url", a.get("url")))
                    .append(el("type", a.get("type"))).append("</item>");
        }
        return b.append("</items>").toString();
    }

    private static String updateReply() {
        Map<String, String> v = updateType == 2 ? latest : current;
        StringBuilder b = new StringBuilder("<res result=\"0\"><update needUpdate=\"").append(updateType)
                .append("\" versionId=\"").append(esc(v.get("versionId")))
                .append("\" versionName=\"").append(esc(v.get("versionName")))
                .append("\" versionCode=\"").append(esc(v.get("versionCode")))
                .append("\" versionMini=\"").append(esc(update.get("versionMini"))).append("\">");
        if (updateType == 1) {
            b.append("<file src=\"locality.xml\" dst=\"").append(LOCALITY_URL).append("\"/>")
                    .append("<file src=\"config.xml\" dst=\"").append(CONFIG_URL).append("\"/>");
        } else if (updateType == 2) {
            // UpdateHandler takes the package's first attribute as the prompt text
            b.append("<package message=\"").append(esc(latest.get("text"))).append("\"/>")
                    .append(el("info", latest.get("apk")));
        }
        return b.append("</update>").append(el("message", update.get("message")))
                .append(el("city", update.get("city"))).append(el("mid", update.get("mid")))
                .append(el("ad", update.get("ad"))).append("</res>").toString();
    }

    /** LocalityHelper reads the attributes by index: id first, then name. */
    private static String locality() {
        StringBuilder b = new StringBuilder("<locality>");
        for (Map<String, String> c : cities) {
            b.append("<city id=\"").append(esc(c.get("id"))).append("\" name=\"").append(esc(c.get("name")))
                    .append("\"/>");
        }
        return b.append("</locality>").toString();
    }

    // ---- nearby

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double km(Map<String, String> c, double lat, double lon) {
        return km(lat, lon, Double.parseDouble(c.get("lat")), Double.parseDouble(c.get("lon")));
    }

    /** Pairs {event, cinema} of events not ended at a cinema within the radius, nearest first. */
    private static List<List<Map<String, String>>> nearby(double lat, double lon, long now) {
        List<List<Map<String, String>>> out = new ArrayList<>();
        for (Map<String, String> e : events) {
            if (ended(e, now)) {
                continue;
            }
            for (Map<String, String> c : cinemasOf(e)) {
                if (km(c, lat, lon) <= radius) {
                    out.add(List.of(e, c));
                }
            }
        }
        out.sort((a, b) -> Double.compare(km(a.get(1), lat, lon), km(b.get(1), lat, lon)));
        return out;
    }

    /** lx is the latitude, ly the longitude (MapSubAct, CurrentSubAct). */
    private static String around(Map<String, String> q, long now) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(q.get("lx"));
            lon = Double.parseDouble(q.get("ly"));
        } catch (NullPointerException | NumberFormatException e) {
            return "<item result=\"1\"></item>";
        }
        StringBuilder b = new StringBuilder("<item result=\"0\">");
        for (List<Map<String, String>> pair : nearby(lat, lon, now)) {
            Map<String, String> e = pair.get(0);
            Map<String, String> c = pair.get(1);
            b.append("<cinema>").append(el("aid", e.get("id"))).append(el("lx", c.get("lat")))
                    .append(el("ly", c.get("lon"))).append(el("name", c.get("name")))
                    .append(el("aname", e.get("title"))).append(el("distance", Math.round(km(c, lat, lon))))
                    .append(el("deadline", time(e, "deadline", now))).append("</cinema>");
        }
        Map<String, String> nearest = null;
        for (Map<String, String> c : cinemas) {
            if (nearest == null || km(c, lat, lon) < km(nearest, lat, lon)) {
                nearest = c;
            }
        }
        return b.append(el("myaddr", nearest == null ? "" : nearest.get("address"))).append("</item>").toString();
    }

    private static String aroundPage(Map<String, String> q, long now) {
        StringBuilder b = new StringBuilder("<div style=\"width:").append(intParam(q, "width", 320))
                .append("px;height:").append(intParam(q, "height", 413)).append("px;overflow:auto\">");
        try {
            double lat = Double.parseDouble(q.get("lx"));
            double lon = Double.parseDouble(q.get("ly"));
            b.append("<h3>附近的观影活动</h3><ul>");
            for (List<Map<String, String>> pair : nearby(lat, lon, now)) {
                b.append("<li>").append(esc(pair.get(0).get("title"))).append(" · ")
                        .append(esc(pair.get(1).get("name"))).append(' ')
                        .append(Math.round(km(pair.get(1), lat, lon))).append("km</li>");
            }
            b.append("</ul>");
        } catch (NullPointerException | NumberFormatException e) {
            b.append("<p>未能确定您的位置</p>");
        }
        return page("附近", b.append("</div>").toString());
    }

    // ---- push

    private static String channel(String type) {
        return "androidgyt".equals(type) ? "new" : "androidgytzj".equals(type) ? "win" : null;
    }

    private static boolean registered(String device, String channel) {
        for (Map<String, String> r : registrations) {
            if (r.get("deviceId").equals(device) && r.get("channel").equals(channel)) {
                return true;
            }
        }
        return false;
    }

    private static void register(HttpExchange ex, Map<String, String> q) throws IOException {
        String channel = channel(q.get("type"));
        String device = q.get("deviceId");
        if (device == null || device.isEmpty() || "null".equals(device)) {
            device = ex.getRequestHeaders().getFirst("did");
        }
        if (channel == null || device == null || device.isEmpty()) {
            send(ex, 400, "text/xml; charset=utf-8", xmlBytes("<res result=\"1\"></res>"));
            return;
        }
        if (!registered(device, channel)) {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("deviceId", device);
            r.put("channel", channel);
            r.put("pid", q.getOrDefault("pid", ""));
            registrations.add(r);
        }
        xml(ex, "<res result=\"0\"></res>");
    }

    /** result 0 with the next message, 1 nothing queued, 2 device not registered on the channel. */
    private static String receivePush(HttpExchange ex, long now) {
        String channel = channel(ex.getRequestHeaders().getFirst("type"));
        String device = ex.getRequestHeaders().getFirst("did");
        if (channel == null || device == null || !registered(device, channel)) {
            return "<res result=\"2\"></res>";
        }
        List<Map<String, String>> queue = pushQueue.getOrDefault(channel, List.of());
        String key = device + "|" + channel;
        int next = pushCursor.getOrDefault(key, 0);
        if (next >= queue.size()) {
            return "<res result=\"1\"></res>";
        }
        pushCursor.put(key, next + 1);
        Map<String, String> m = queue.get(next);
        return "<res result=\"0\">" + el("id", m.get("id")) + el("title", m.get("title"))
                + el("message", m.get("message")) + el("time", now) + el("type", "new".equals(channel) ? 1 : 2)
                + ("new".equals(channel) ? el("aid", m.get("aid")) : "") + "</res>";
    }

    // ---- location by WiFi

    private static void locate(HttpExchange ex, String json) throws IOException {
        // Only the strongest listed network whose mac_address matches a wifi entry of the data
        // file counts, and that entry's stored place is returned as is; cell tower objects carry
        // no mac_address and are skipped, whereas the public geolocation service also locates by
        // cell towers and reports an accuracy.
        locateRequest = json;
        Map<String, String> best = null;
        int bestSignal = Integer.MIN_VALUE;
        Matcher tower = Pattern.compile("\\{[^{}]*\\}").matcher(json);
        while (tower.find()) {
            Matcher mac = Pattern.compile("\"mac_address\"\\s*:\\s*\"([^\"]*)\"").matcher(tower.group());
            Matcher signal = Pattern.compile("\"signal_strength\"\\s*:\\s*(-?\\d+)").matcher(tower.group());
            if (!mac.find()) {
                continue;
            }
            int s = signal.find() ? Integer.parseInt(signal.group(1)) : -100;
            for (Map<String, String> w : wifi) {
                if (w.get("mac").equalsIgnoreCase(mac.group(1)) && s > bestSignal) {
                    best = w;
                    bestSignal = s;
                }
            }
        }
        if (best == null) {
            send(ex, 400, "application/json; charset=utf-8",
                    "{\"error\":\"no known wifi network\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String reply = "{\"location\":{\"latitude\":" + best.get("lat") + ",\"longitude\":" + best.get("lon")
                + ",\"address\":{\"city\":\"" + jsonEsc(best.get("city")) + "\",\"street\":\""
                + jsonEsc(best.get("street")) + "\"}}}";
        send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    // ---- report pages

    private static String report(Map<String, String> q) {
        if ("show".equals(q.get("act"))) {
            Map<String, String> e = find(events, "id", q.getOrDefault("id", ""));
            if (e == null) {
                return page("报道", "<p>没有这篇报道</p><a href=\"/?act=cat&amp;catid=920&amp;pid=androidgyt\">返回</a>");
            }
            return page(e.get("title"), "<h3>" + esc(e.get("title")) + "</h3><p>" + esc(e.get("text"))
                    + "</p><a href=\"/?act=cat&amp;catid=920&amp;pid=androidgyt\">返回</a>");
        }
        StringBuilder b = new StringBuilder("<h3>观影团报道</h3><ul>");
        for (Map<String, String> e : events) {
            b.append("<li><a href=\"/?act=show&amp;id=").append(esc(e.get("id"))).append("\">")
                    .append(esc(e.get("title"))).append("</a></li>");
        }
        return page("观影团报道", b.append("</ul>").toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    // ---- Weibo (sign-in service stand-in)

    private static void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
        String redirect = q.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            send(ex, 400, "application/json; charset=utf-8",
                    "{\"error\":\"redirect_uri_mismatch\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The redirect comes at once with a new token in the fragment, with no sign-in page or
        // user consent and no response_type check, and any non-empty redirect_uri is accepted; the
        // Weibo authorize endpoint asks the user first and rejects a redirect_uri that does not
        // match the registered one.
        String fragment;
        if (share.get("sinaKey").equals(q.get("client_id"))) {
            String token = "2.00" + UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            fragment = "#access_token=" + token + "&expires_in=" + TOKEN_SECONDS;
        } else {
            fragment = "#error=invalid_client";
        }
        ex.getResponseHeaders().set("Location", redirect + fragment);
        ex.sendResponseHeaders(302, -1);
    }

    private static void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        Map<String, String> fields = new HashMap<>();
        byte[] pic = new byte[0];
        if (bm.find()) {
            // ISO-8859-1 keeps one char per byte, so part lengths are byte counts
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                if (head.contains("filename=")) {
                    pic = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name.group(1),
                            new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        post(ex, fields.get("access_token"), fields.get("status"), pic);
    }

    private static void post(HttpExchange ex, String token, String status, byte[] pic) throws IOException {
        if (token == null || token.isEmpty()) {
            send(ex, 401, "application/json; charset=utf-8",
                    "{\"error\":\"auth faild!\",\"error_code\":21301}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A token stays valid until reset(), whatever expires_in announced, whereas Weibo rejects
        // an expired token.
        if (!tokens.contains(token)) {
            send(ex, 403, "application/json; charset=utf-8",
                    "{\"error\":\"invalid_access_token\",\"error_code\":21332}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("text", status == null ? "" : status);
        p.put("pic", Base64.getEncoder().encodeToString(pic));
        p.put("token", token);
        posts.add(p);
        // The id is the post's position in the recorded list (1 for the first after a reset), and
        // the reply holds only id and text, whereas Weibo answers with the whole status object,
        // such as creation time and user.
        send(ex, 200, "application/json; charset=utf-8", ("{\"id\":" + posts.size() + ",\"text\":\""
                + jsonEsc(p.get("text")) + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    // ---- bytes

    /** A small solid-colour RGB PNG; the colour follows the seed. */
    private static byte[] png(int seed) throws IOException {
        int w = 120;
        int h = 90;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(seed >> 16);
                    z.write(seed >> 8);
                    z.write(seed);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small zip, as an apk is. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: stand-in server\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- replies

    private static String esc(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String jsonEsc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static byte[] xmlBytes(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", xmlBytes(body));
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
