/*
 * Backend: routes and in-memory state of the stand-in of the app's HTTP backend, for local runs
 * and tests only (started by BackendServer). Catalogue from stubs/server/catalog.json; accounts,
 * codes, favourites, likes, watch records, VIP and orders live in memory. Routes follow the app's
 * own URLs: HTTP 200, JSON {code, msg, ...}, routed on the path alone (hosts do not matter).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * DAY formats VIP dates and the "today" string that activityImg compares against; STAMP
     * formats video and watch times.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Appended last to jgcode + uid + vkname + time before the MD5 that videoUrl checks, so the
     * client must hash the same string or every play request gets 1008.
     */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER"; // IJKPlayerActivity.generateSign
    private static final String EXPIRED = "已过期";                    // R.string.expired
    /**
     * videoList compares the keyword with these exactly: PAST keeps videos whose time is before
     * now, UPCOMING keeps the rest.
     */
    private static final String PAST = "上期回顾", UPCOMING = "下期预看"; // CourseLook keyword labels
    private static final String IMG = "http://img.example/images/";
    private static final String MEDIA = "http://media.example/";
    /**
     * The second path segment accepted by the api2/<provider>/index and
     * api2/<provider>/searchorder routes; any other segment falls through to the route switch.
     */
    private static final Set<String> PROVIDERS =
            Set.of("dangbeipay", "dangbeialipay", "wxpay", "alipay");
    /**
     * Must stay sorted for the binarySearch in payIndex; the found slot indexes Pkg.prices, e.g.
     * month=6 gives slot 2 and prices[2], while month=2 gives a negative slot and error 1001.
     */
    private static final int[] MONTHS = {1, 3, 6, 12}; // index into a package's prices

    // ---- catalogue (as read from catalog.json) ----
    private static final class Catalog {
        /**
         * Gson fills these fields by matching JSON keys; a key missing from the file leaves its
         * field null.
         */
        List<Tag> tags;
        List<Category> categories;
        List<Course> courses;
        List<String> typography;
        List<Pkg> packages;
        /**
         * Either may be absent: card() then answers code -1, and activityImg sends nulls.
         */
        Dated card, activity;
        Version version;
    }

    private static final class Tag {
        String id, name;
    }

    private static final class Category {
        String id, name;
        /**
         * The first entry is the module of every course in this category (see the constructor);
         * the whole array is matched by getCategory's filter and courseRelated's overlap test.
         */
        int[] tags;
    }

    private static final class Course {
        /**
         * py is searched as an uppercase substring; content, when present, is prefixed to the
         * courseInfo text.
         */
        String id, cat, name, py, content;
        int videos;
        /**
         * Boxed so that an absent key reads as null: free defaults to 1, up to 0 and sec to 600.
         */
        Integer free, up, sec;
        /**
         * Transient, so Gson neither reads nor writes them; the constructor fills both.
         */
        transient int module;
        transient List<Video> list;
    }

    private static final class Pkg {
        String id, name, content;
        int[] tags;
        /**
         * discount is passed through unchanged by vipList.
         */
        double discount;
        /**
         * One price per entry of MONTHS, in the same order; vipList reads indices 0 to 3.
         */
        double[] prices;
    }

    private static final class Dated {
        /**
         * start and end are compared as text by activityImg, which orders them like dates only in
         * the zero-padded yyyy-MM-dd form.
         */
        String image, start, end;
    }

    private static final class Version {
        int version;
        /**
         * file is both the fileurl sent by getversion and the path handle serves the APK on; it is
         * compared case-insensitively and must not start with a slash.
         */
        String content, file;
    }

    private static final class Video {
        /**
         * vk keys the play URLs and the byKey lookup of getvideourl.
         */
        String id, name, vk;
        /**
         * True for every video at an index of free or more.
         */
        boolean paidOnly;
        /**
         * The episode's weekly slot, set once at start-up; videoList compares it with the current
         * time on each request.
         */
        LocalDateTime time;
        int ms;
        Course course;
    }

    // ---- state ----
    private static final class User {
        final int uid;
        String phone = "", password, username = "", email = "";
        /**
         * vipEnd maps a package id to its last valid day, and active() counts that day too;
         * insertion order is first-purchase order, which ordered() lists. vipStart is set once, at
         * the first payment.
         */
        final Map<String, LocalDate> vipEnd = new LinkedHashMap<>(), vipStart = new HashMap<>();
        /**
         * Re-adding a course removes it first, so the last element is the most recent favourite;
         * collection reverses the order.
         */
        final LinkedHashSet<String> favourites = new LinkedHashSet<>();
        final Set<String> liked = new HashSet<>();
        /**
         * addRecord removes and re-puts an id, so key order is watch order, oldest first.
         */
        final LinkedHashMap<String, LocalDateTime> watched = new LinkedHashMap<>();

        User(int uid) {
            this.uid = uid;
        }
    }

    private static final class Order {
        String no, pkg;
        /**
         * months is always one of MONTHS, as payIndex checks it before creating the order.
         */
        int uid, months;
        boolean paid;
    }

    private final Catalog catalog;
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    /**
     * videos is keyed by id (course id plus a two-digit number) and byKey by vk.
     */
    private final Map<String, Video> videos = new LinkedHashMap<>(), byKey = new HashMap<>();
    private final Map<String, Pkg> packages = new LinkedHashMap<>();
    /**
     * Built once in the constructor, and sendApk slices it for ranges.
     */
    private final byte[] apk;

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // verifycode_id -> {phone, code}
    /**
     * A code stays here after it is used, so the code(String) accessor still returns it.
     */
    private final Map<String, String> inbox = new HashMap<>(); // phone -> last code sent to it (its SMS)
    private final Map<String, Order> orders = new HashMap<>();
    /**
     * Counts courseinfo requests per course id; hotKeyword orders courses by it.
     */
    private final Map<String, Integer> hits = new HashMap<>();
    private final Map<String, String> overrides = new HashMap<>(); // route -> body; null = HTTP 500
    private final Map<String, Integer> calls = new HashMap<>();    // route -> requests served
    /**
     * Draws the six-digit SMS codes.
     */
    private final Random random = new Random();
    /**
     * Uids start at 10001, verification code ids at 1; nextOrder is taken modulo 10000 in order
     * numbers.
     */
    private int nextUid = 10001, nextCode = 1, nextOrder = 1;

    /**
     * Throws IllegalArgumentException for a course whose category is missing; the category map is
     * filled before the loop so that lookup can succeed.
     */
    Backend(String catalogJson) throws IOException {
        catalog = GSON.fromJson(catalogJson, Catalog.class);
        catalog.categories.forEach(c -> categories.put(c.id, c));
        catalog.packages.forEach(p -> packages.put(p.id, p));
        // Today at 19:30 anchors every episode time.
        LocalDateTime slot = LocalDate.now().atTime(19, 30);
        for (Course c : catalog.courses) {
            Category home = categories.get(c.cat);
            if (home == null) {
                throw new IllegalArgumentException("course " + c.id + ": no category " + c.cat);
            }
            c.module = home.tags[0];
            int free = c.free == null ? 1 : c.free, up = c.up == null ? 0 : c.up;
            // past is how many episodes have already aired.
            int sec = c.sec == null ? 600 : c.sec, past = c.videos - up;
            c.list = new ArrayList<>();
            for (int i = 0; i < c.videos; i++) {
                Video v = new Video();
                // E.g. course "c1", third video: id "c103", vk "vc103".
                v.id = c.id + String.format("%02d", i + 1);
                v.name = c.name + " 第" + (i + 1) + "课";
                v.vk = "v" + v.id;
                v.paidOnly = i >= free;
                // weekly episodes: the last 'up' ones are still to come (from next week on)
                v.time = slot.plusWeeks(i < past ? i - past : i - past + 1);
                v.ms = sec * 1000;
                v.course = c;
                c.list.add(v);
                videos.put(v.id, v);
                byKey.put(v.vk, v);
            }
            courses.put(c.id, c);
        }
        // A ZIP with a single text entry is served as the update file.
        apk = zip("README.txt", "Placeholder update package served by the local backend stand-in, version "
                + catalog.version.version + ".\n");
    }

    // ============================================================== public-facing operations

    synchronized void markPaid(String orderNo) {
        // Not reachable over HTTP; an unknown number throws, and a second call on a paid order
        // changes nothing.
        Order o = orders.get(orderNo);
        if (o == null) {
            throw new IllegalArgumentException("no such order: " + orderNo);
        }
        if (o.paid) {
            return;
        }
        o.paid = true;
        User u = users.get(o.uid);
        LocalDate today = LocalDate.now(), end = u.vipEnd.get(o.pkg);
        // Time is added from the later of today and the current end: an end 10 days ahead plus 3
        // months gives that end plus 3 months, while an expired end gives today plus 3 months.
        LocalDate from = end == null || end.isBefore(today) ? today : end;
        u.vipEnd.put(o.pkg, from.plusMonths(o.months));
        // Only the first payment for a package sets its start date.
        u.vipStart.putIfAbsent(o.pkg, today);
    }

    /** The last code sent to a phone, as its SMS would tell its owner. */
    synchronized String code(String phone) {
        // Null when no code was ever sent to that phone.
        return inbox.get(phone);
    }

    /** Tests: answers route with body from now on (HTTP 500 when body is null). */
    synchronized void override(String route, String body) {
        // The key is normalised as handle normalises request paths, so "/index.php/api2/x/" and
        // "api2/x" name the same route. An entry with a null body is kept, and handle answers HTTP
        // 500 for it.
        overrides.put(route(route), body);
    }

    /** Tests: drops every override. */
    synchronized void reset() {
        overrides.clear();
    }

    /** Tests: how many requests route has had. */
    synchronized int calls(String route) {
        // handle counts a request before checking overrides, so overridden requests count too.
        return calls.getOrDefault(route(route), 0);
    }

    private static String route(String path) {
        // Collapses repeated slashes, lowercases, then drops a leading "/" with an optional
        // "index.php/" and a trailing "/": "//Index.php//api2/User/Login/" becomes
        // "api2/user/login".
        return path.replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT).replaceFirst("^/?(index\\.php/)?", "").replaceFirst("/$", "");
    }

    /**
     * Maps every play URL that getvideourl can hand out to its video's length in milliseconds,
     * three URLs per video, in video order.
     */
    Map<String, Integer> media() {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (Video v : videos.values()) {
            for (String url : playUrls(v)) {
                m.put(url, v.ms);
            }
        }
        return m;
    }

    private static String[] playUrls(Video v) {
        String base = MEDIA + "vod/" + v.vk;
        // The order matches the index, gqurl and cqurl keys set by videoUrl.
        return new String[] {base + ".m3u8", base + "_gq.m3u8", base + "_cq.m3u8"};
    }

    // ============================================================== HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        // Images are answered by extension alone, whatever the path, then the APK path is checked,
        // then the API routes. API errors, thrown exceptions included, still go out as HTTP 200
        // with a JSON code, and the exchange is closed in every case.
        try {
            // Lowercasing makes the extension and APK checks case-insensitive.
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                send(ex, 200, "image/png", png(path), null);
            } else if (path.endsWith(".gif")) {
                send(ex, 200, "image/gif", gif(path), null);
            } else if (path.equals("/" + catalog.version.file.toLowerCase(Locale.ROOT))) {
                sendApk(ex);
            } else {
                // Parameters are read before taking the lock, so reading a slow body never blocks
                // other requests.
                Map<String, String> p = params(ex);
                String route = path.replaceFirst("^/(index\\.php/)?", "").replaceFirst("/$", "");
                Object reply;
                String body;
                // The state maps are plain HashMaps, so counting, the override lookup and the
                // route itself all run under one lock on this Backend.
                synchronized (this) {
                    calls.merge(route, 1, Integer::sum);
                    body = overrides.get(route);
                    // With an override present the route is not run, so its side effects (new
                    // users, orders, hits) do not happen.
                    reply = overrides.containsKey(route) ? null : route(route, p);
                }
                // Only an override with a null body gets here, because every route returns a map.
                if (reply == null && body == null) {
                    send(ex, 500, "text/plain", new byte[0], null);
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8",
                        (body != null ? body : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            // The exception's toString is appended to the message, and the reply keeps HTTP 200
            // with code 1000.
            byte[] b = GSON.toJson(err(1000, "服务器错误：" + e)).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json; charset=utf-8", b, null);
        } finally {
            ex.close();
        }
    }

    /**
     * Query parameters go in first, so a form body with the same key overwrites them. Multipart
     * and JSON bodies are still read in full but ignored, and a missing Content-Type becomes the
     * string "null", which counts as a form.
     */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!type.startsWith("multipart/") && !type.contains("json")) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    /**
     * Pairs with no '=' or an empty name are skipped; values are decoded ('+' becomes a space) and
     * trimmed, names are not trimmed; for a repeated name the last value wins.
     */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> extra)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (extra != null) {
            extra.forEach(ex.getResponseHeaders()::set);
        }
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        // For HttpServer, -1 means no body and 0 means chunked, so an empty body or a HEAD request
        // sends -1 rather than starting a chunked reply.
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The update APK, with Content-Length and single byte ranges (for resumed downloads). */
    private void sendApk(HttpExchange ex) throws IOException {
        String type = "application/vnd.android.package-archive";
        Map<String, String> h = new HashMap<>(Map.of("Accept-Ranges", "bytes"));
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        // With no Range header, an unparsable one, several ranges or a bare "bytes=-", the whole
        // file goes out with 200.
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            send(ex, 200, type, apk, h);
            return;
        }
        long n = apk.length, from, to;
        // With n=1000: "bytes=-200" gives 800-999, "bytes=-5000" gives 0-999, "bytes=100-" gives
        // 100-999, and "bytes=900-5000" is clipped to 900-999.
        if (m.group(1).isEmpty()) { // suffix range: the last N bytes
            from = Math.max(0, n - Long.parseLong(m.group(2)));
            to = n - 1;
        } else {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? n - 1 : Math.min(n - 1, Long.parseLong(m.group(2)));
        }
        if (from >= n || from > to) {
            h.put("Content-Range", "bytes */" + n);
            send(ex, 416, type, new byte[0], h);
            return;
        }
        h.put("Content-Range", "bytes " + from + "-" + to + "/" + n);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(apk, (int) from, part, 0, part.length);
        send(ex, 206, type, part, h);
    }

    // ============================================================== routes

    private Object route(String r, Map<String, String> p) throws Exception {
        // Provider routes are tried first; a provider path whose last segment is neither index nor
        // searchorder falls through to the switch and gets 1404.
        String[] seg = r.split("/");
        if (seg.length == 3 && seg[0].equals("api2") && PROVIDERS.contains(seg[1])) {
            if (seg[2].equals("index")) {
                return payIndex(seg[1], p);
            }
            if (seg[2].equals("searchorder")) {
                return searchOrder(p);
            }
        }
        switch (r) {
            case "api/sub/getversion": return version();
            case "api/index/uploadlog": return ok("ok");
            case "api/baseapi/getvideourl": return videoUrl(p);
            case "api2/card/loading": return card();
            case "api2/index/adddownload": return ok("ok");
            case "api2/index/typography": return typography(p);
            case "api2/index/hotkeyword": return hotKeyword(p);
            case "api2/index/search": return search(p);
            case "api2/category/getcategory": return getCategory(p);
            case "api2/category/gettag": return getTag(p);
            case "api2/course/getcourse": return getCourse(p);
            case "api2/course/courseinfo": return courseInfo(p);
            case "api2/course/courserelated": return courseRelated(p);
            case "api2/course/addcoursecollection": return addCollection(p);
            case "api2/course/addcoursepraise": return addPraise(p);
            case "api2/course/collection": return collection(p);
            case "api2/video/videolist": return videoList(p);
            case "api2/video/record": return record(p);
            case "api2/video/addvideorecord": return addRecord(p);
            case "api2/user/sentcode": return sentCode(p);
            case "api2/user/register": return register(p);
            case "api2/user/login": return login(p);
            case "api2/user/updatepwd": return updatePwd(p);
            case "api2/user/updatephone": return updatePhone(p);
            case "api2/vip/viplist": return vipList(p);
            case "api2/vip/getactivityimg": return activityImg();
            case "api2/vip/ordered": return ordered(p);
            // Unknown routes also answer with HTTP 200; only the JSON code shows the error.
            default: return err(1404, "接口不存在：/" + r);
        }
    }

    // ---- start-up ----

    private Object version() {
        // The null fileurl_new is still sent, as null, because GSON serialises nulls.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", catalog.version.version);
        data.put("content", catalog.version.content);
        data.put("fileurl", catalog.version.file);
        data.put("fileurl_new", null); // the app then downloads https://updates.example/<fileurl>
        Map<String, Object> r = ok("ok");
        r.put("data", data);
        return r;
    }

    private Object card() {
        if (catalog.card == null) {
            // The msg is null here.
            return err(-1, null);
        }
        Map<String, Object> r = ok("ok");
        // This route answers code 0 on success, overwriting the 200 that ok() set.
        r.put("code", 0);
        r.put("image", catalog.card.image);
        r.put("start", catalog.card.start);
        r.put("end", catalog.card.end);
        return r;
    }

    private Object activityImg() {
        Dated a = catalog.activity;
        String today = LocalDate.now().format(DAY);
        Map<String, Object> r = ok(null);
        // Both ends are inclusive; outside the window the three keys are still sent, as null.
        boolean live = a != null && a.start.compareTo(today) <= 0 && a.end.compareTo(today) >= 0;
        r.put("starttime", live ? a.start : null);
        r.put("endtime", live ? a.end : null);
        r.put("fileurl", live ? a.image : null);
        return r;
    }

    // ---- catalogue ----

    private Object typography(Map<String, String> p) {
        // One entry per category id listed in typography, in file order; the default page size is
        // 10.
        List<Map<String, Object>> all = new ArrayList<>();
        for (String cid : catalog.typography) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("cid", cid);
            t.put("icon", IMG + "category/" + cid + ".png");
            t.put("bgurl", IMG + "category/" + cid + "_bg.png");
            t.put("fileurl", IMG + "category/" + cid + ".png");
            t.put("type", 1);
            all.add(t);
        }
        return paged(all, p, 10);
    }

    private Object getCategory(Map<String, String> p) {
        // with tagid: the categories of that tag (modules 4/5); else those of the module (0 = all)
        int tag = num(p.get("tagid"), num(p.get("moduleid"), 0));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Category c : catalog.categories) {
            if (tag == 0 || contains(c.tags, tag)) {
                all.add(category(c.id, c.name));
            }
        }
        return paged(all, p, 50);
    }

    private Object getTag(Map<String, String> p) {
        return paged(catalog.tags.stream().map(t -> category(t.id, t.name)).collect(Collectors.toList()), p, 50);
    }

    private static Map<String, Object> category(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("icon", IMG + "category/" + id + ".png");
        m.put("bgurl", IMG + "category/" + id + "_bg.png");
        return m;
    }

    private Object getCourse(Map<String, String> p) {
        String cid = p.get("categoryid");
        // A missing categoryid is null, which is not a key, so it also gets 1002.
        if (!categories.containsKey(cid)) {
            return err(1002, "分类不存在");
        }
        return paged(catalog.courses.stream().filter(c -> c.cat.equals(cid)).map(this::summary)
                .collect(Collectors.toList()), p, 50);
    }

    private Map<String, Object> summary(Course c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("name", c.name);
        m.put("icon", IMG + "course/" + c.id + ".png");
        m.put("icon2", IMG + "course/" + c.id + "_2.png");
        m.put("icon3", IMG + "course/" + c.id + "_3.png");
        m.put("bgurl", IMG + "course/" + c.id + "_bg.png");
        // moduleid goes out as a string, the first tag of the course's category.
        m.put("moduleid", String.valueOf(c.module));
        return m;
    }

    private Object courseInfo(Map<String, String> p) {
        Course c = courses.get(p.get("courseid"));
        if (c == null) {
            return err(1002, "课程不存在");
        }
        User u = user(p);
        // free counts the videos that need no package.
        int free = (int) c.list.stream().filter(v -> !v.paidOnly).count();
        Map<String, Object> r = ok("ok");
        r.putAll(summary(c));
        r.put("content", (c.content == null ? "" : c.content) + c.name + "，共" + c.videos + "课，前" + free + "课免费观看。");
        r.put("videos", c.videos);
        // Each courseinfo request raises the count, and the value returned already includes this
        // request, so the first request shows 1.
        r.put("hits", hits.merge(c.id, 1, Integer::sum));
        // Praises and favourites are counted across all users.
        r.put("praises", users.values().stream().filter(x -> x.liked.contains(c.id)).count());
        r.put("collects", users.values().stream().filter(x -> x.favourites.contains(c.id)).count());
        r.put("is_praise", u != null && u.liked.contains(c.id) ? 1 : 0);
        r.put("is_collection", u != null && u.favourites.contains(c.id) ? 1 : 0);
        r.put("is_pay", paid(u, c) ? 1 : 0);
        return r;
    }

    private Object courseRelated(Map<String, String> p) {
        Course c = courses.get(p.get("courseid"));
        if (c == null) {
            return err(1002, "课程不存在");
        }
        int[] tags = categories.get(c.cat).tags;
        List<Course> related = new ArrayList<>();
        // Courses of the same category come first, then those of other categories sharing a tag,
        // each in catalogue order.
        catalog.courses.stream().filter(o -> o != c && o.cat.equals(c.cat)).forEach(related::add);
        catalog.courses.stream().filter(o -> o != c && !o.cat.equals(c.cat)
                && overlaps(categories.get(o.cat).tags, tags)).forEach(related::add);
        Map<String, Object> r = ok("ok");
        // limit defaults to 10 when absent or not a number; a negative limit gives an empty list.
        r.put("lists", related.stream().limit(Math.max(0, num(p.get("limit"), 10))).map(this::summary)
                .collect(Collectors.toList()));
        return r;
    }

    private Object hotKeyword(Map<String, String> p) {
        List<Course> byHits = new ArrayList<>(catalog.courses);
        // List.sort is stable, so courses with equal hits keep catalogue order; the default page
        // size is 4.
        byHits.sort(Comparator.comparingInt((Course c) -> hits.getOrDefault(c.id, 0)).reversed());
        return paged(byHits.stream().map(this::summary).collect(Collectors.toList()), p, 4);
    }

    private Object search(Map<String, String> p) {
        // The keyword is uppercased and looked for inside py, so py must hold uppercase text to
        // match; an empty keyword matches nothing.
        String k = p.getOrDefault("keyword", "").toUpperCase(Locale.ROOT);
        return paged(catalog.courses.stream().filter(c -> !k.isEmpty() && c.py.contains(k)).map(this::summary)
                .collect(Collectors.toList()), p, 50);
    }

    // ---- per-user course state ----

    private Object addCollection(Map<String, String> p) {
        User u = user(p);
        Course c = courses.get(p.get("courseid"));
        // The login check comes before the course check, so a request with neither gets 1007.
        if (u == null) {
            return err(1007, "请先登录");
        }
        if (c == null) {
            return err(1002, "课程不存在");
        }
        // A missing type means add; removing a course that is not a favourite still answers
        // success.
        switch (p.getOrDefault("type", "1")) {
            case "1":
                u.favourites.remove(c.id); // newest first in the list
                u.favourites.add(c.id);
                return ok("收藏成功");
            case "2":
                u.favourites.remove(c.id);
                return ok("取消收藏");
            default:
                return err(1001, "参数错误：type");
        }
    }

    private Object addPraise(Map<String, String> p) {
        User u = user(p);
        Course c = courses.get(p.get("courseid"));
        if (u == null) {
            return err(1007, "请先登录");
        }
        if (c == null) {
            return err(1002, "课程不存在");
        }
        // A like is kept once per user and course; a repeat gets 1003, and there is no route that
        // removes it.
        return u.liked.add(c.id) ? ok("点赞成功") : err(1003, "您已经点过赞了");
    }

    private Object collection(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return err(1007, "请先登录");
        }
        List<String> ids = new ArrayList<>(u.favourites);
        // Reversed so the most recently added favourite comes first.
        java.util.Collections.reverse(ids);
        // Only known course ids are ever added, so the lookup finds each one.
        return paged(ids.stream().map(id -> summary(courses.get(id))).collect(Collectors.toList()), p, 50);
    }

    private Object videoList(Map<String, String> p) {
        Course c = courses.get(p.get("courseid"));
        if (c == null) {
            return err(1002, "课程不存在");
        }
        User u = user(p);
        String k = p.getOrDefault("keyword", "");
        LocalDateTime now = LocalDateTime.now();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Video v : c.list) {
            // The split moves with the clock: a video counts as past once its time is before now.
            boolean past = v.time.isBefore(now);
            if ((k.equals(PAST) && !past) || (k.equals(UPCOMING) && past)) {
                continue; // any other keyword ("全部", unknown) means no filter
            }
            all.add(video(v, u, v.time));
        }
        return paged(all, p, 10);
    }

    /**
     * time is the episode time in videoList and the watch time in record.
     */
    private Map<String, Object> video(Video v, User u, LocalDateTime time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("name", v.name);
        m.put("fileurl", MEDIA + "Uploads/video/" + v.vk + ".mp4");
        m.put("is_free", v.paidOnly ? 1 : 0);
        m.put("is_pay", paid(u, v.course) ? 1 : 0);
        m.put("time", time.format(STAMP));
        m.put("imageUrl", "http://thumbs.example/video_pic/" + v.vk + ".jpg");
        return m;
    }

    private Object record(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return err(1007, "请先登录");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        // Inserting at index 0 reverses watch order, so the latest watched video comes first.
        u.watched.forEach((id, at) -> all.add(0, video(videos.get(id), u, at)));
        return paged(all, p, 10);
    }

    private Object addRecord(Map<String, String> p) {
        User u = user(p);
        Video v = videos.get(p.get("videoid"));
        if (u == null) {
            return err(1007, "请先登录");
        }
        if (v == null) {
            return err(1002, "视频不存在");
        }
        u.watched.remove(v.id);
        // Stored to the second, matching what STAMP prints.
        u.watched.put(v.id, LocalDateTime.now().withNano(0));
        return ok("ok");
    }

    private Object videoUrl(Map<String, String> p) throws Exception {
        String vk = p.get("vkname"), jg = p.get("jgcode"), uid = p.get("uid"), time = p.get("time");
        String sign = p.get("sign");
        // All five parameters must be present; the signature is the lowercase hex MD5 of jgcode +
        // uid + vkname + time + SIGN_SALT, compared ignoring case.
        if (vk == null || jg == null || uid == null || time == null || sign == null) {
            return err(1001, "参数错误");
        }
        if (!md5(jg + uid + vk + time + SIGN_SALT).equalsIgnoreCase(sign)) {
            return err(1008, "签名错误");
        }
        Video v = byKey.get(vk);
        if (v == null) {
            return err(1002, "视频不存在");
        }
        // A uid that is missing or not a number maps to -1, and then to no user, so paid-only
        // videos are refused.
        if (v.paidOnly && !paid(users.get(num(uid, -1)), v.course)) {
            return err(1009, "该视频需要购买后观看");
        }
        String[] urls = playUrls(v);
        Map<String, Object> url = new LinkedHashMap<>();
        url.put("index", urls[0]);
        url.put("gqurl", urls[1]);
        url.put("cqurl", urls[2]);
        Map<String, Object> r = ok("ok");
        // Success here is code 1, not the 200 that ok() set.
        r.put("code", 1);
        r.put("result", Map.of("url", url));
        return r;
    }

    // ---- accounts ----

    private Object sentCode(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        // Eleven digits starting with 1.
        if (!phone.matches("1\\d{10}")) {
            return err(1001, "手机号格式不正确");
        }
        // Ids are sequential; the code is zero-padded to six digits, so 42 gives "000042". Earlier
        // ids stay valid until used, while the inbox keeps only the latest code per phone.
        String id = String.valueOf(nextCode++), code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(id, new String[] {phone, code});
        inbox.put(phone, code);
        System.out.println("(SMS to " + phone + ": 验证码 " + code + ")");
        Map<String, Object> r = ok("验证码已发送至" + phone + "，验证码：" + code);
        r.put("verifycode", code);
        r.put("verifycode_id", id);
        return r;
    }

    /** The code record for (verifycode_id, verifycode) if it was sent to one of the phones. */
    private String[] code(Map<String, String> p, String... phones) {
        // Both the id and the code must match, and the code must have gone to one of the given
        // phones. Codes are removed only by the callers that succeed, so a request failing a later
        // check leaves the code usable.
        String[] c = codes.get(p.getOrDefault("verifycode_id", ""));
        if (c == null || !c[1].equals(p.get("verifycode"))) {
            return null;
        }
        for (String phone : phones) {
            if (c[0].equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private Object register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), pwd = p.getOrDefault("password", "");
        if (!phone.matches("1\\d{10}") || pwd.isEmpty()) {
            return err(1001, phone.matches("1\\d{10}") ? "密码不能为空" : "手机号格式不正确");
        }
        // Checks run in this order: phone format and password, then the code, then whether the
        // phone is already registered; the code is used up only on success.
        if (code(p, phone) == null) {
            return err(1004, "验证码错误");
        }
        if (byPhone(phone) != null) {
            return err(1005, "该手机号已注册");
        }
        codes.remove(p.get("verifycode_id"));
        User u = newUser();
        u.phone = phone;
        u.password = pwd;
        return account(u, "注册成功");
    }

    private Object login(Map<String, String> p) {
        User u = byPhone(p.getOrDefault("phone", ""));
        // Guest users made by payIndex have an empty phone, which byPhone never matches, and no
        // password, so they cannot log in.
        if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
            return err(1006, "手机号或密码错误");
        }
        return account(u, "登录成功");
    }

    private Object updatePwd(Map<String, String> p) {
        String phone = p.getOrDefault("phone", ""), pwd = p.getOrDefault("new_password", "");
        // No login is needed: the code sent to the phone is the proof.
        User u = byPhone(phone);
        if (u == null) {
            return err(1002, "该手机号未注册");
        }
        if (pwd.isEmpty()) {
            return err(1001, "密码不能为空");
        }
        if (code(p, phone) == null) {
            return err(1004, "验证码错误");
        }
        codes.remove(p.get("verifycode_id"));
        u.password = pwd;
        return account(u, "修改成功");
    }

    private Object updatePhone(Map<String, String> p) {
        User u = user(p);
        String phone = p.getOrDefault("new_phone", "");
        if (u == null) {
            return err(1007, "请先登录");
        }
        if (!phone.matches("1\\d{10}")) {
            return err(1001, "手机号格式不正确");
        }
        // change: the code went to the current phone; bind: to the new one
        if (code(p, phone, u.phone) == null) {
            return err(1004, "验证码错误");
        }
        User other = byPhone(phone);
        // Rebinding a user's own current phone is allowed.
        if (other != null && other != u) {
            return err(1005, "该手机号已被绑定");
        }
        codes.remove(p.get("verifycode_id"));
        u.phone = phone;
        return ok("修改成功");
    }

    private Map<String, Object> account(User u, String msg) {
        Map<String, Object> r = ok(msg);
        r.put("uid", u.uid);
        r.put("username", u.username);
        r.put("email", u.email);
        r.put("phone", u.phone);
        // is_vip is 1 when any package's end date is today or later.
        r.put("is_vip", u.vipEnd.values().stream().anyMatch(this::active) ? 1 : 0);
        return r;
    }

    private User newUser() {
        User u = new User(nextUid++);
        users.put(u.uid, u);
        return u;
    }

    private User user(Map<String, String> p) {
        // A missing or non-numeric uid maps to -1, which no user has.
        return users.get(num(p.get("uid"), -1));
    }

    private User byPhone(String phone) {
        // An empty phone returns null, so users with no phone never match one another.
        return phone.isEmpty() ? null
                : users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    // ---- VIP and orders ----

    private boolean active(LocalDate end) {
        // The end day itself still counts as active.
        return end != null && !end.isBefore(LocalDate.now());
    }

    private boolean paid(User u, Course c) {
        if (u == null) {
            return false;
        }
        // A course is unlocked by any active package whose tags include the course's module.
        for (Pkg k : catalog.packages) {
            if (contains(k.tags, c.module) && active(u.vipEnd.get(k.id))) {
                return true;
            }
        }
        return false;
    }

    private Object vipList(Map<String, String> p) {
        User u = user(p);
        List<Map<String, Object>> lists = new ArrayList<>();
        for (Pkg k : catalog.packages) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", k.id);
            m.put("icon", IMG + "vip/" + k.id + ".png");
            m.put("name", k.name);
            m.put("discount", k.discount);
            m.put("content", k.content);
            m.put("moth_price", k.prices[0]);
            m.put("quarter_price", k.prices[1]);
            m.put("half_year_price", k.prices[2]);
            m.put("year_price", k.prices[3]);
            m.put("courses_count", catalog.courses.stream().filter(c -> contains(k.tags, c.module)).count());
            // vip_time is sent only for a known uid: the end date while active, otherwise EXPIRED.
            if (u != null) {
                LocalDate end = u.vipEnd.get(k.id);
                m.put("vip_time", active(end) ? end.format(DAY) : EXPIRED);
            }
            lists.add(m);
        }
        Map<String, Object> r = ok("ok");
        r.put("time", LocalDate.now().format(DAY));
        r.put("lists", lists);
        return r;
    }

    private Object ordered(Map<String, String> p) {
        User u = user(p);
        if (u == null) {
            return err(1007, "请先登录");
        }
        List<Map<String, Object>> lists = new ArrayList<>();
        // Lists every package ever paid, expired ones included; markPaid sets vipStart whenever it
        // sets vipEnd, so the start date is always there.
        u.vipEnd.forEach((id, end) -> {
            Pkg k = packages.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", k.id);
            m.put("icon", IMG + "vip/" + k.id + ".png");
            m.put("name", k.name);
            m.put("content", k.content);
            m.put("starttime", u.vipStart.get(id).format(DAY));
            m.put("nowtime", LocalDate.now().format(DAY));
            m.put("endtime", end.format(DAY));
            lists.add(m);
        });
        Map<String, Object> r = ok("ok");
        r.put("lists", lists);
        return r;
    }

    private Object payIndex(String provider, Map<String, String> p) {
        // Here moduleid names a package id, not a module.
        Pkg k = packages.get(p.get("moduleid"));
        if (k == null) {
            return err(1002, "套餐不存在");
        }
        int months = num(p.get("month"), 0), slot = java.util.Arrays.binarySearch(MONTHS, months);
        if (slot < 0) {
            return err(1001, "购买时长错误");
        }
        User u;
        // A uid above 0 must exist; a uid that is missing, zero, negative or not a number creates
        // a new account instead.
        if (num(p.get("uid"), -1) > 0) {
            u = user(p);
            if (u == null) {
                return err(1007, "用户不存在");
            }
        } else {
            u = newUser(); // guest checkout: the account is created with the order
        }
        Order o = new Order();
        // "GL", then the 14-digit local time, then the counter modulo 10000 padded to four digits,
        // e.g. the 12th order ends in "0012".
        o.no = "GL" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", nextOrder++ % 10000);
        o.uid = u.uid;
        o.pkg = k.id;
        o.months = months;
        // The order starts unpaid; only markPaid marks it paid.
        orders.put(o.no, o);
        double price = k.prices[slot];
        String product = k.name + " " + months + "个月";
        Map<String, Object> r = ok("ok");
        r.put("uid", u.uid);
        r.put("months", months);
        // The wxpay and alipay replies carry a QR image URL, the order number and a title; the
        // other two providers get the order number, product name and price.
        switch (provider) {
            case "wxpay":
            case "alipay":
                r.put("codeurl", IMG + "qrcode/" + o.no + ".png");
                r.put("out_trade_no", o.no);
                r.put("title", product);
                break;
            default: // dangbeipay, dangbeialipay
                r.put("order", o.no);
                r.put("Pname", product);
                r.put("Pprice", price);
        }
        return r;
    }

    private Object searchOrder(Map<String, String> p) {
        Order o = orders.get(p.getOrDefault("out_trade_no", ""));
        // The uid must match the one the order was made for, otherwise it answers as if the order
        // did not exist.
        if (o == null || o.uid != num(p.get("uid"), -1)) {
            return err(1002, "订单不存在");
        }
        // Unpaid orders answer 10005, so a client can keep polling until markPaid runs.
        return o.paid ? ok("支付成功") : err(10005, "订单未支付");
    }

    // ============================================================== helpers

    private static Map<String, Object> ok(String msg) {
        // Every success uses code 200, and every reply carries code and msg first.
        return err(200, msg);
    }

    private static Map<String, Object> err(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** {code:200, count, pages, lists}; page 0 means everything, in the same order. */
    private static Map<String, Object> paged(List<?> all, Map<String, String> p, int defaultNums) {
        // E.g. 23 items with nums=10 give pages=3, and page 3 lists items 20 to 22, while page 5
        // starts at min(23, 40)=23 and lists nothing. A nums of 0 or less falls back to the
        // default.
        int page = num(p.get("page"), 1), nums = num(p.get("nums"), defaultNums);
        if (nums <= 0) {
            nums = defaultNums;
        }
        Map<String, Object> r = ok("ok");
        r.put("count", all.size());
        r.put("pages", page <= 0 ? 1 : Math.max(1, (all.size() + nums - 1) / nums));
        if (page <= 0) {
            r.put("lists", all);
        } else {
            // The long multiply keeps a very large page number from overflowing before it is
            // clipped to the list size.
            long from = Math.min(all.size(), (long) (page - 1) * nums);
            r.put("lists", all.subList((int) from, (int) Math.min(all.size(), from + nums)));
        }
        return r;
    }

    private static int num(String s, int fallback) {
        try {
            // Surrounding spaces are ignored; null or any text that is not an int gives the
            // fallback.
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean contains(int[] a, int x) {
        for (int v : a) {
            if (v == x) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlaps(int[] a, int[] b) {
        for (int v : a) {
            if (contains(b, v)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Two lowercase hex digits per byte of the UTF-8 input's digest.
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- generated placeholder files ----

    /** A 16x16 single-colour PNG; the colour comes from the path. */
    private static byte[] png(String path) throws IOException {
        // The low 24 bits of the path's hashCode give the colour, so the same path always gets the
        // same colour.
        int rgb = path.hashCode() & 0xFFFFFF, w = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Each of the 16 rows is one filter byte plus 16 three-byte pixels, 784 raw bytes in all;
        // write(int) keeps only the low 8 bits of each shifted value.
        for (int y = 0; y < w; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[4096];
        // A single deflate call suffices because the compressed rows fit the 4096-byte buffer; len
        // is the number of bytes produced.
        int len = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Writes a PNG chunk: a 4-byte big-endian length, the type, the data, then a CRC-32 over the
     * type and data.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A 1x1 GIF89a; the colour comes from the path. */
    private static byte[] gif(String path) {
        // As in png, the colour comes from the low 24 bits of the path's hashCode.
        int rgb = path.hashCode() & 0xFFFFFF;
        return new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'};
    }

    /**
     * Builds a ZIP in memory holding one entry with the text as UTF-8; closing the stream writes
     * the central directory before the bytes are taken.
     */
    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
