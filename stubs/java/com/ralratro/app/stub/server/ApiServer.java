// Stand-in for the app's API server (the remote server behind HttpRequest's base URL), which cannot be had.
package com.ralratro.app.stub.server;

import cn.jpush.android.api.PushServer;
import cn.jpush.im.android.api.ImServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server (the remote server behind HttpRequest's base URL): a small
 * HTTP server on 127.0.0.1 that serves every endpoint of the Retrofit interfaces (medical/http/I*,
 * common/http/DownloadUploadService) from in-memory state seeded by stub-server-seed.json.
 * Results are {code, msg, data}: 200 on success, 20001 for a missing or unknown token, another
 * code with a msg on a refused request. IM accounts are created in the IM stand-in (ImServer); an
 * order whose service time runs out is pushed to its doctor through the push stand-in (PushServer).
 */
public final class ApiServer {

    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,12}");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static int lastPort;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> uploads = new HashMap<>();
    private final Map<String, JsonObject> students = new HashMap<>();
    private final List<JsonObject> doctors = new ArrayList<>();
    private final List<JsonObject> parents = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> incomes = new ArrayList<>();
    private final List<JsonObject> ratings = new ArrayList<>();
    private final List<JsonObject> schedules = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private Map<String, String> areaNames;
    private JsonObject seed;
    private int nextId = 1000;
    private HttpServer http;
    private ExecutorService executor;
    private String base;
    private File filesDir;
    private volatile boolean streamFiles;

    private interface Handler {
        JsonElement handle(Req r) throws Refused;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Session {
        final JsonObject doctor;
        final JsonObject account;

        Session(JsonObject doctor, JsonObject account) {
            this.doctor = doctor;
            this.account = account;
        }
    }

    private static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token;
        Session session;
        String msg = "成功";

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int i(String key) throws Refused {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                throw new Refused("参数错误：" + key);
            }
        }

        JsonObject doctor() {
            return session.doctor;
        }
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(String msg) {
            this(400, msg);
        }

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Tasks on one page of the home list (small, so that the seed fills more than one page). */
    private static final int HOME_PAGE_SIZE = 2;

    private ApiServer() {
    }

    /** Starts a fresh server (state from the seed) on a loopback port and sets medical.api.url. */
    public static ApiServer start() {
        ApiServer server = new ApiServer();
        try {
            server.open();
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in failed to start", e);
        }
        return server;
    }

    /** The code that the last sendSms/send made for this phone, or null. */
    public static String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live state of a doctor account (fields as in the seed), for tests to read or change. */
    public synchronized JsonObject doctor(String phone) {
        return findDoctor(phone);
    }

    /** The live state of an order (fields as in the seed), for tests to read or change. */
    public synchronized JsonObject order(int id) {
        return findOrder(id);
    }

    /** The stored record (file, type, doctorId) of an upload/image result by its file URL, or null. */
    public synchronized JsonObject upload(String file) {
        for (JsonObject u : uploads.values()) {
            if (s(u, "file").equals(file)) {
                return u;
            }
        }
        return null;
    }

    /** The feedback stored so far (doctorId, typeSign, content, images), oldest first, for tests to read. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Ends the review of a certification: passed (isAuth 2) or failed (isAuth 3, with cause). */
    public synchronized void review(String phone, boolean passed, String cause) {
        JsonObject d = findDoctor(phone);
        JsonObject auth = d.has("auth") ? d.getAsJsonObject("auth") : new JsonObject();
        d.addProperty("isAuth", passed ? 2 : 3);
        d.addProperty("failureCause", passed ? "" : cause);
        if (passed && auth.has("license")) {
            d.addProperty("isLicense", 1);
            d.add("licenseUrl", auth.get("license"));
            d.addProperty("isCertificate", 1);
            d.add("certificateUrl", auth.get("certificate"));
        }
    }

    /** Publishes a new app version (its download is this server's /files/app.apk). */
    public synchronized void setVersion(String versionNumber, int isMust) {
        JsonObject v = seed.getAsJsonObject("version");
        v.addProperty("versionNumber", versionNumber);
        v.addProperty("isMust", isMust);
    }

    /** Sends files from now on in chunks, without a Content-Length, as a streaming server does. */
    public void streamFiles() {
        streamFiles = true;
    }

    /** Invalidates every token, so the next request gets 20001 (forced logout). */
    public synchronized void dropTokens() {
        tokens.clear();
    }

    /** Registers the IM accounts of all doctors, assistants and parents (again, e.g. after ImServer.reset()). */
    public synchronized void registerImAccounts() {
        for (JsonObject d : doctors) {
            registerIm(d);
            if (d.has("helper")) {
                registerIm(d.getAsJsonObject("helper"));
            }
        }
        for (JsonObject p : parents) {
            registerIm(p);
        }
    }

    // ---------------------------------------------------------------- server

    private void open() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            // HttpRequest keeps its first Retrofit instance, so a restart reuses the last port.
            http = HttpServer.create(new InetSocketAddress(loopback, lastPort), 0);
        } catch (IOException e) {
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        lastPort = http.getAddress().getPort();
        base = "http://127.0.0.1:" + lastPort + "/";
        filesDir = Files.createTempDirectory("api-stub-files").toFile();
        SMS_CODES.clear();
        loadSeed();
        routes();
        registerImAccounts();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "api-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        System.setProperty("medical.api.url", base);
        System.out.println("[ApiServer] API stand-in listening at " + base);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring(6));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            JsonObject body = new JsonObject();
            synchronized (this) {
                try {
                    r.session = r.token == null ? null : tokens.get(r.token);
                    if (route.auth && r.session == null) {
                        throw new Refused(20001, "登录已过期，请重新登录");
                    }
                    advanceOrders();
                    JsonElement data = route.handler.handle(r);
                    body.addProperty("code", 200);
                    body.addProperty("msg", r.msg);
                    body.add("data", data == null ? JsonNull.INSTANCE : data);
                } catch (Refused e) {
                    body.addProperty("code", e.code);
                    body.addProperty("msg", e.getMessage());
                    body.add("data", JsonNull.INSTANCE);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        // HeadersInterceptor sends "Authorization: <token_type> <access_token>"
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && !authorization.trim().isEmpty()) {
            String[] words = authorization.trim().split("\\s+");
            r.token = words[words.length - 1];
        }
        parseForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                parseMultipart(r, body, m.group(1));
            }
        } else if (body.length > 0) {
            parseForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void parseForm(Req r, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), fileName.group(1));
                } else {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A stored file, or for any other path under /files/ some bytes (a PNG for image names). */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(filesDir, rel).getCanonicalFile();
        String lower = rel.toLowerCase(Locale.ROOT);
        boolean image = lower.matches(".*\\.(png|jpg|jpeg|gif|webp)$");
        byte[] bytes;
        if (f.getPath().startsWith(filesDir.getCanonicalPath()) && f.isFile()) {
            bytes = Files.readAllBytes(f.toPath());
        } else if (image) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((rel.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        } else {
            bytes = new byte[64 * 1024];
            byte[] name = ("stand-in file " + rel + "\n").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = name[i % name.length];
            }
        }
        String type = lower.endsWith(".apk") ? "application/vnd.android.package-archive"
                : !image ? "application/octet-stream"
                : f.isFile() ? "image/" + lower.substring(lower.lastIndexOf('.') + 1).replace("jpg", "jpeg") : "image/png";
        if (streamFiles) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
            return;
        }
        send(ex, 200, type, bytes);
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stub-server-seed.json");
        if (in == null) {
            throw new IOException("stub-server-seed.json is not on the class path");
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
        seed = JsonParser.parseString(text).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("doctors")) {
            doctors.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("parents")) {
            JsonObject parent = e.getAsJsonObject();
            parents.add(parent);
            for (JsonElement c : parent.getAsJsonArray("children")) {
                JsonObject child = c.getAsJsonObject();
                LocalDate birth = LocalDate.now().minusMonths(child.get("ageMonths").getAsInt()).minusDays(5);
                child.addProperty("birthday", birth.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                child.addProperty("parentId", parent.get("id").getAsInt());
                for (JsonElement rec : child.getAsJsonArray("records")) {
                    JsonObject record = rec.getAsJsonObject();
                    record.addProperty("date", LocalDate.now().minusDays(record.get("daysAgo").getAsInt()).toString());
                }
                students.put(child.get("id").getAsString(), child);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            long created = now - o.get("minutesAgo").getAsLong() * 60000L;
            o.addProperty("createTime", created);
            o.addProperty("endTime", created / 1000 + o.get("serviceMinutes").getAsLong() * 60);
            o.addProperty("groupId", 0L);
            orders.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("incomes")) {
            JsonObject o = e.getAsJsonObject();
            String[] hm = o.get("time").getAsString().split(":");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -o.get("daysAgo").getAsInt());
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            o.addProperty("createTime", Math.min(c.getTimeInMillis(), now));
            incomes.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("ratings")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("createTime", now - o.get("daysAgo").getAsLong() * 86400000L);
            ratings.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("schedules")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("date", LocalDate.now().plusDays(o.get("dayOffset").getAsInt()).toString());
            schedules.add(o);
        }
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    private void routes() {
        on("api/sendSms/send", false, this::sendSms);
        on("api/auth/register", false, this::register);
        on("api/auth/login", false, this::login);
        on("api/member/forgetPassword", false, this::forgetPassword);
        on("api/auth/logout", true, r -> {
            tokens.remove(r.token);
            r.msg = "退出成功";
            return null;
        });
        on("api/member/updatePassword", true, this::updatePassword);
        on("api/member/setPhone", true, this::setPhone);
        on("api/member/detail", true, r -> memberDetail(r.doctor()));
        on("api/member/setSex", true, r -> {
            int sex = r.i("sex");
            check(sex == 1 || sex == 2, "性别错误");
            return edit(r, "sex", sex);
        });
        on("api/member/setCity", true, r -> {
            check(!r.p("province").isEmpty() && !r.p("city").isEmpty() && !r.p("county").isEmpty(), "请选择地址");
            r.doctor().addProperty("province", r.p("province"));
            r.doctor().addProperty("city", r.p("city"));
            return edit(r, "county", r.p("county"));
        });
        on("api/member/setAvator", true, r -> edit(r, "avatorUrl", required(r, "avatorUrl", "请上传头像")));
        on("api/member/setName", true, r -> edit(r, "name", required(r, "name", "请输入姓名")));
        on("api/member/setJob", true, r -> edit(r, "jobName", required(r, "job", "请输入职称")));
        on("api/member/setPlace", true, r -> edit(r, "place", required(r, "place", "请输入医院")));
        on("api/member/setRoom", true, r -> {
            JsonObject room = byId(seed.getAsJsonArray("departments"), "id", r.i("room"));
            check(room != null, "科室不存在");
            return edit(r, "roomId", r.i("room"));
        });
        on("api/member/setIntroduce", true, r -> {
            String introduce = required(r, "introduce", "请输入简介");
            check(introduce.length() <= 300, "简介不能超过300字");
            return edit(r, "introduce", introduce);
        });
        on("api/member/symptom", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("symptoms")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("isChange", r.doctor().getAsJsonArray("symptomIds").contains(s.get("sId")) ? 1 : 0);
                list.add(s);
            }
            return list;
        });
        on("api/member/setSymptom", true, this::setSymptom);
        on("api/member/income", true, this::income);
        on("api/member/feedback", true, this::feedback);
        on("api/statistics/index", true, this::statistics);
        on("api/medicalDiscount/info", true, r -> {
            JsonObject card = r.doctor().getAsJsonObject("yearCard");
            return card != null ? card.deepCopy()
                    : obj("status", "0", "price", "", "useCount", "", "remark", "", "recordId", "");
        });
        on("api/medicalDiscount/save", true, this::saveYearCard);
        on("api/medicalHelper/index", true, r -> {
            JsonObject h = r.doctor().getAsJsonObject("helper");
            return h == null ? obj("helperId", -1)
                    : obj("helperId", h.get("helperId"), "name", h.get("name"), "phone", h.get("phone"), "sex", h.get("sex"), "avator", h.get("avator"));
        });
        on("api/medicalHelper/add", true, r -> saveHelper(r, false));
        on("api/medicalHelper/edit", true, r -> saveHelper(r, true));
        on("api/schedule/scheduleList", true, r -> scheduleList(r, false));
        on("api/schedule/scheduleDay", true, r -> scheduleList(r, true));
        on("api/schedule/setSchedule", true, this::setSchedule);
        on("api/schedule/scheduleAdd", true, r -> scheduleAdd(r, false));
        on("api/schedule/scheduleEdit", true, r -> scheduleAdd(r, true));
        on("api/index/index", true, this::home);
        on("api/order/orderList", true, this::orderList);
        on("api/order/studentOrderDetail", true, this::orderDetail);
        on("api/order/orderStatus", true, this::orderStatus);
        on("api/im/groupId", true, r -> obj("groupId", orderOf(r).get("groupId")));
        on("api/im/createOrderGroupId", true, this::saveGroupId);
        on("api/caseFile/setCase", true, this::setCase);
        on("api/expertAuth/getRoom", true, r -> seed.getAsJsonArray("departments").deepCopy());
        on("api/expertAuth/getJob", true, r -> seed.getAsJsonArray("jobs").deepCopy());
        on("api/expertAuth/index", true, this::certify);
        on("api/version/appVersionController", false, r -> seed.getAsJsonObject("version").deepCopy());
        on("api/upload/image", true, this::upload);
    }

    // ---------------------------------------------------------------- accounts

    private JsonElement sendSms(Req r) throws Refused {
        String phone = r.p("phone");
        int type = r.i("smsType");
        check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
        check(type >= 1 && type <= 3, "短信类型错误");
        boolean known = findAccount(phone) != null;
        check(type != 3 || !known, "该手机号已注册");
        check(type != 1 || known, "该手机号未注册");
        check(type != 2 || !known, "该手机号已被使用");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        SMS_CODES.put(phone, code);
        System.out.println("[ApiServer] SMS code for " + phone + " (smsType " + type + "): " + code);
        r.msg = "验证码已发送";
        return null;
    }

    private void useCode(String phone, int type, String code) throws Refused {
        check(!code.isEmpty() && code.equals(smsCodes.get(phone + "/" + type)), "验证码错误");
        smsCodes.remove(phone + "/" + type);
    }

    private JsonElement register(Req r) throws Refused {
        String phone = r.p("phone");
        check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
        check(findAccount(phone) == null, "该手机号已注册");
        check(PASSWORD.matcher(r.p("password")).matches(), "密码必须为6-12位数字或字母");
        useCode(phone, 3, r.p("code"));
        int id = 1;
        for (JsonObject d : doctors) {
            id = Math.max(id, d.get("id").getAsInt() + 1);
        }
        JsonObject d = obj("id", id, "phone", phone, "password", r.p("password"), "name", "医生" + phone.substring(7), "sex", 1,
                "avatorUrl", base + "files/avatar/doctor" + id + ".png", "place", "", "roomId", 0, "jobId", 0, "jobName", "",
                "province", "", "city", "", "county", "", "introduce", "", "charge", "0", "isAuth", 0, "failureCause", "",
                "isCertificate", 0, "certificateUrl", "", "isLicense", 0, "licenseUrl", "",
                "imUser", "doctor" + phone, "imPassword", "im" + phone.substring(5));
        d.add("symptomIds", new JsonArray());
        doctors.add(d);
        registerIm(d);
        r.msg = "注册成功";
        return loginData(d, d);
    }

    private JsonElement login(Req r) throws Refused {
        JsonObject account = findAccount(r.p("phone"));
        check(account != null && account.get("password").getAsString().equals(r.p("password")), "手机号或密码错误");
        r.msg = "登录成功";
        return loginData(doctorOf(account), account);
    }

    private JsonObject loginData(JsonObject doctor, JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Session(doctor, account));
        boolean helper = account != doctor;
        JsonObject user = obj("id", doctor.get("id"), "name", account.get("name"),
                "avator", account.get(helper ? "avator" : "avatorUrl"), "phone", account.get("phone"),
                "isAuth", doctor.get("isAuth"), "failureCause", doctor.get("failureCause"));
        return obj("access_token", token, "token_type", "Bearer", "userInfo", user,
                "jiguang", obj("username", account.get("imUser"), "password", account.get("imPassword")));
    }

    private JsonElement forgetPassword(Req r) throws Refused {
        JsonObject account = findAccount(r.p("phone"));
        check(account != null, "该手机号未注册");
        check(PASSWORD.matcher(r.p("newPassword")).matches(), "密码必须为6-12位数字或字母");
        useCode(r.p("phone"), 1, r.p("code"));
        account.addProperty("password", r.p("newPassword"));
        r.msg = "密码重置成功";
        return null;
    }

    private JsonElement updatePassword(Req r) throws Refused {
        JsonObject account = r.session.account;
        check(account.get("password").getAsString().equals(r.p("oldpwd")), "原密码错误");
        check(r.p("newpwd").equals(r.p("newpwd_t")), "两次输入的密码不一致");
        check(PASSWORD.matcher(r.p("newpwd")).matches(), "密码必须为6-12位数字或字母");
        account.addProperty("password", r.p("newpwd"));
        r.msg = "密码修改成功";
        return null;
    }

    private JsonElement setPhone(Req r) throws Refused {
        String phone = r.p("phone");
        check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
        check(findAccount(phone) == null, "该手机号已被使用");
        useCode(phone, 2, r.p("code"));
        r.session.account.addProperty("phone", phone);
        r.msg = "手机号修改成功";
        return null;
    }

    private JsonObject findAccount(String phone) {
        JsonObject d = findDoctor(phone);
        if (d != null) {
            return d;
        }
        for (JsonObject doctor : doctors) {
            JsonObject h = doctor.getAsJsonObject("helper");
            if (h != null && phone.equals(s(h, "phone"))) {
                return h;
            }
        }
        return null;
    }

    private JsonObject findDoctor(String phone) {
        for (JsonObject d : doctors) {
            if (d.get("phone").getAsString().equals(phone)) {
                return d;
            }
        }
        return null;
    }

    private JsonObject doctorOf(JsonObject account) {
        for (JsonObject d : doctors) {
            if (d == account || d.get("helper") == account) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- member

    private JsonObject memberDetail(JsonObject d) {
        JsonObject room = byId(seed.getAsJsonArray("departments"), "id", d.get("roomId").getAsInt());
        return obj("name", d.get("name"), "avatorUrl", d.get("avatorUrl"), "place", d.get("place"), "charge", d.get("charge"),
                "jobName", d.get("jobName"), "roomName", room == null ? "" : s(room, "departmentName"), "roomId", d.get("roomId"),
                "isCertificate", d.get("isCertificate"), "certificateUrl", d.get("certificateUrl"),
                "isLicense", d.get("isLicense"), "licenseUrl", d.get("licenseUrl"),
                "sex", d.get("sex").getAsInt() == 2 ? "女" : "男", "adeptCount", d.getAsJsonArray("symptomIds").size(),
                "province", area(s(d, "province")), "city", area(s(d, "city")), "county", area(s(d, "county")),
                "introduce", d.get("introduce"));
    }

    private JsonElement edit(Req r, String field, Object value) {
        r.doctor().add(field, gson.toJsonTree(value));
        r.msg = "修改成功";
        return null;
    }

    private static String required(Req r, String key, String msg) throws Refused {
        check(!r.p(key).isEmpty(), msg);
        return r.p(key);
    }

    /** The name of a city.xml id (src/main/res/xml/city.xml, relative to the working dir), else the id. */
    private String area(String id) {
        if (areaNames == null) {
            areaNames = new HashMap<>();
            File f = new File("src/main/res/xml/city.xml");
            if (f.isFile()) {
                try {
                    String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    Matcher tag = Pattern.compile("<(?:province|city|country)\\s([^>]*)>").matcher(xml);
                    while (tag.find()) {
                        Matcher aid = Pattern.compile("\\bid=\"([^\"]*)\"").matcher(tag.group(1));
                        Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(tag.group(1));
                        if (aid.find() && name.find()) {
                            areaNames.put(aid.group(1), name.group(1));
                        }
                    }
                } catch (IOException e) {
                    System.out.println("[ApiServer] city.xml not readable: " + e);
                }
            }
        }
        String name = areaNames.get(id);
        return name == null ? id : name;
    }

    private JsonElement setSymptom(Req r) throws Refused {
        JsonArray ids = new JsonArray();
        for (String id : r.p("symptomId").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject s;
            try {
                s = byId(seed.getAsJsonArray("symptoms"), "sId", Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                s = null;
            }
            check(s != null, "标签不存在");
            if (!ids.contains(s.get("sId"))) {
                ids.add(s.get("sId"));
            }
        }
        check(ids.size() > 0, "请至少选择一个擅长标签");
        r.doctor().add("symptomIds", ids);
        r.msg = "设置成功";
        return null;
    }

    /** Income of today (type 1), the last 30 days (type 2) or the last 365 days (type 3), 10 a page. */
    private JsonElement income(Req r) throws Refused {
        int type = r.i("type");
        int page = Math.max(1, r.i("page"));
        check(type >= 1 && type <= 3, "类型错误");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long from = type == 1 ? today.getTimeInMillis() : System.currentTimeMillis() - (type == 2 ? 30L : 365L) * 86400000L;
        List<JsonObject> matched = new ArrayList<>();
        double total = 0;
        for (JsonObject o : incomes) {
            if (o.get("doctorId").getAsInt() == r.doctor().get("id").getAsInt() && o.get("createTime").getAsLong() >= from) {
                matched.add(o);
                total += o.get("totalPrice").getAsDouble();
            }
        }
        matched.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray list = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        for (JsonObject o : page(matched, page, 10)) {
            list.add(obj("orderSn", o.get("orderSn"), "totalPrice", o.get("totalPrice"), "payName", o.get("payName"),
                    "createTime", format.format(new Date(o.get("createTime").getAsLong()))));
        }
        return obj("totalCount", String.valueOf(matched.size()), "totalPrice", String.format(Locale.ROOT, "%.2f", total), "list", list);
    }

    private JsonElement feedback(Req r) throws Refused {
        int type = r.i("typeSign");
        check(type >= 1 && type <= 4, "请选择反馈类型");
        check(!r.p("content").isEmpty(), "请描述您的问题");
        check(r.p("content").length() <= 200, "反馈内容不能超过200字");
        JsonArray images = new JsonArray();
        for (String id : r.p("imageIds").split(",")) {
            if (!id.trim().isEmpty()) {
                check(uploads.containsKey(id.trim()), "图片不存在：" + id.trim());
                images.add(uploads.get(id.trim()).get("file"));
            }
        }
        feedbacks.add(obj("doctorId", r.doctor().get("id"), "typeSign", type, "content", r.p("content"), "images", images,
                "createTime", System.currentTimeMillis()));
        r.msg = "提交成功，感谢您的反馈";
        return null;
    }

    /** Ratings and orders of the last 7 days (type "1") or 30 days (else); level 1 is the best. */
    private JsonElement statistics(Req r) {
        long from = System.currentTimeMillis() - ("1".equals(r.p("type")) ? 7L : 30L) * 86400000L;
        int id = r.doctor().get("id").getAsInt();
        int visits = 0;
        for (JsonObject o : orders) {
            if (o.get("doctorId").getAsInt() == id && o.get("createTime").getAsLong() >= from) {
                visits++;
            }
        }
        String[] groups = {"responseSpeed", "orderReceivingRate", "comprehensiveEvaluation", "serviceQualityEvaluation",
                "serviceAttitudeEvaluation", "evaluationRecoverySpeed"};
        int[][] counts = new int[groups.length][6];
        int rated = 0;
        int points = 0;
        for (JsonObject o : ratings) {
            if (o.get("doctorId").getAsInt() == id && o.get("createTime").getAsLong() >= from) {
                for (int g = 0; g < groups.length; g++) {
                    counts[g][o.get(groups[g]).getAsInt()]++;
                }
                rated++;
                points += 6 - o.get("comprehensiveEvaluation").getAsInt();
            }
        }
        JsonObject data = obj("visitsCount", String.valueOf(visits),
                "score", String.format(Locale.ROOT, "%.1f", rated == 0 ? 0.0 : (double) points / rated));
        for (int g = 0; g < groups.length; g++) {
            JsonObject level = new JsonObject();
            for (int l = 1; l <= 5; l++) {
                level.addProperty("level" + l, String.valueOf(counts[g][l]));
            }
            data.add(groups[g], level);
        }
        return data;
    }

    private JsonElement saveYearCard(Req r) throws Refused {
        try {
            check(Double.parseDouble(r.p("price")) > 0, "请输入价格");
            check(Integer.parseInt(r.p("useCount")) > 0, "请输入使用次数");
        } catch (NumberFormatException e) {
            throw new Refused("请输入正确的价格和使用次数");
        }
        check(!r.p("remark").isEmpty(), "请输入年卡服务内容");
        check(r.p("remark").length() <= 200, "年卡服务内容不能超过200字");
        check("0".equals(r.p("status")) || "1".equals(r.p("status")), "状态错误");
        JsonObject card = r.doctor().getAsJsonObject("yearCard");
        check(r.p("recordId").isEmpty() || card != null && r.p("recordId").equals(s(card, "recordId")), "年卡记录不存在");
        String recordId = card == null ? String.valueOf(nextId++) : s(card, "recordId");
        r.doctor().add("yearCard", obj("status", r.p("status"), "price", r.p("price"), "useCount", r.p("useCount"),
                "remark", r.p("remark"), "recordId", recordId));
        r.msg = "保存成功";
        return null;
    }

    /** Adds or edits the doctor's assistant; its login password is the last 6 digits of its phone. */
    private JsonElement saveHelper(Req r, boolean edit) throws Refused {
        JsonObject helper = r.doctor().getAsJsonObject("helper");
        String phone = r.p("phone");
        if (edit) {
            check(helper != null && helper.get("helperId").getAsInt() == r.i("helperId"), "助手不存在");
        } else {
            check(helper == null, "您已添加过助手");
        }
        check(!r.p("name").isEmpty(), "请输入助手姓名");
        check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
        check(r.i("sex") == 1 || r.i("sex") == 2, "请选择性别");
        JsonObject other = findAccount(phone);
        check(other == null || other == helper, "该手机号已被使用");
        if (helper == null) {
            helper = obj("helperId", nextId++, "password", phone.substring(5), "imPassword", "im" + phone.substring(5));
            r.doctor().add("helper", helper);
        }
        helper.addProperty("name", r.p("name"));
        helper.addProperty("phone", phone);
        helper.addProperty("sex", r.i("sex"));
        helper.addProperty("avator", r.params.containsKey("avator") ? r.p("avator") : helper.has("avator") ? s(helper, "avator") : "");
        helper.addProperty("imUser", "helper" + phone);
        registerIm(helper);
        System.out.println("[ApiServer] assistant " + phone + " saved (IM user helper" + phone + ")");
        r.msg = "保存成功";
        return null;
    }

    /** The account's IM user; a doctor's avatar is avatorUrl, an assistant's or a parent's avator. */
    private static void registerIm(JsonObject account) {
        ImServer.register(s(account, "imUser"), s(account, "imPassword"), s(account, "name"), s(account, account.has("avatorUrl") ? "avatorUrl" : "avator"));
    }

    // ---------------------------------------------------------------- schedule

    /** A date as DateUtils.covertToYYYYMMDD writes it (yyyy-MM-dd, as the slots keep theirs). */
    private LocalDate date(String text) throws Refused {
        try {
            return LocalDate.parse(text.trim());
        } catch (RuntimeException e) {
            throw new Refused("日期格式错误：" + text);
        }
    }

    private JsonElement scheduleList(Req r, boolean oneDay) throws Refused {
        LocalDate day = date(r.p("date"));
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject o : schedules) {
            LocalDate d = LocalDate.parse(s(o, "date"));
            if (o.get("doctorId").getAsInt() == r.doctor().get("id").getAsInt()
                    && (oneDay ? d.equals(day) : d.getYear() == day.getYear() && d.getMonth() == day.getMonth())) {
                matched.add(o);
            }
        }
        matched.sort((a, b) -> s(a, "date").compareTo(s(b, "date")));
        JsonArray list = new JsonArray();
        for (JsonObject o : matched) {
            list.add(obj("appointId", o.get("appointId"), "workDate", o.get("date"),
                    "charge", o.get("charge").getAsDouble(), "serviceTimeType", o.get("serviceTimeType"),
                    "startTimePart", o.get("startTimePart"), "endTimePart", o.get("endTimePart"), "replyTime", o.get("replyTime"),
                    "remark", o.get("remark"), "serviceImage", base + "files/icon/service" + o.get("type").getAsInt() + ".png",
                    "type", o.get("type"), "isOpen", o.get("isOpen")));
        }
        return list;
    }

    /** The doctor's slot with this appointId (edit), or a new one (add); one slot a day. */
    private JsonObject slot(Req r, int appointId, boolean edit, LocalDate day) throws Refused {
        JsonObject slot = null;
        for (JsonObject o : schedules) {
            boolean mine = o.get("doctorId").getAsInt() == r.doctor().get("id").getAsInt();
            if (mine && o.get("appointId").getAsInt() == appointId) {
                slot = o;
            } else if (mine && s(o, "date").equals(day.toString())) {
                throw new Refused("该日期已有排班");
            }
        }
        if (edit) {
            check(slot != null, "排班不存在");
            return slot;
        }
        slot = obj("appointId", nextId++, "doctorId", r.doctor().get("id"), "serviceTimeType", "1", "startTimePart", "",
                "endTimePart", "", "replyTime", "5", "remark", "", "type", 1, "isOpen", 1);
        schedules.add(slot);
        return slot;
    }

    private JsonElement setSchedule(Req r) throws Refused {
        check(r.p("mId").equals(r.doctor().get("id").getAsString()), "无权修改该排班");
        LocalDate day = date(r.p("workDate"));
        double charge;
        try {
            charge = Double.parseDouble(r.p("charge"));
        } catch (NumberFormatException e) {
            throw new Refused("请选择或者输入价格");
        }
        check(charge >= 0, "请选择或者输入价格");
        String type = r.p("serviceTimeType");
        check("1".equals(type) || "2".equals(type), "请选择接诊方式");
        if ("2".equals(type)) {
            check(!r.p("startTimePart").isEmpty() && !r.p("endTimePart").isEmpty(), "请选择接诊时间");
            Matcher start = Pattern.compile("^\\d+").matcher(r.p("startTimePart"));
            Matcher end = Pattern.compile("^\\d+").matcher(r.p("endTimePart"));
            check(!start.find() || !end.find() || Integer.parseInt(start.group()) < Integer.parseInt(end.group()), "结束时间须晚于开始时间");
        }
        int appointId = r.p("appointId").isEmpty() ? 0 : r.i("appointId");
        JsonObject slot = slot(r, appointId, appointId != 0, day);
        slot.addProperty("date", day.toString());
        slot.addProperty("charge", charge);
        slot.addProperty("serviceTimeType", type);
        slot.addProperty("startTimePart", "2".equals(type) ? r.p("startTimePart") : "");
        slot.addProperty("endTimePart", "2".equals(type) ? r.p("endTimePart") : "");
        slot.addProperty("replyTime", r.p("replyTime"));
        slot.addProperty("remark", r.p("remark"));
        r.msg = "设置成功";
        return obj("status", 1, "appointId", slot.get("appointId"));
    }

    private JsonElement scheduleAdd(Req r, boolean edit) throws Refused {
        LocalDate day = date(r.p("workTime"));
        check(r.i("total") > 0, "请设置接诊人数");
        int appointId = edit ? r.i("appointId") : 0;
        JsonObject slot = slot(r, appointId, edit, day);
        slot.addProperty("date", day.toString());
        slot.addProperty("type", r.i("type"));
        slot.addProperty("total", r.i("total"));
        slot.addProperty("everyTime", r.i("everyTime"));
        try {
            slot.addProperty("charge", Double.parseDouble(r.p("charge")));
        } catch (NumberFormatException e) {
            throw new Refused("请输入价格");
        }
        slot.addProperty("isOpen", r.i("isOpen"));
        r.msg = "设置成功";
        return obj("status", 1, "appointId", slot.get("appointId"));
    }

    // ---------------------------------------------------------------- orders

    /** Moves each order whose service time is over from 3 to 4 and pushes that to its doctor's alias (the IM user name). */
    private void advanceOrders() {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject d : doctors) {
            for (JsonObject o : ordersOf(d, 3)) {
                if (o.get("endTime").getAsLong() < now) {
                    o.addProperty("orderStatus", 4);
                    PushServer.sendNotification(s(d, "imUser"), "服务结束", "请填写指导意见",
                            gson.toJson(obj("push_type", 4, "groupId", o.get("groupId"))));
                }
            }
        }
    }

    private List<JsonObject> ordersOf(JsonObject doctor, int... statuses) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("doctorId").getAsInt() != doctor.get("id").getAsInt()) {
                continue;
            }
            for (int st : statuses) {
                if (st == 0 || o.get("orderStatus").getAsInt() == st) {
                    list.add(o);
                    break;
                }
            }
        }
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return list;
    }

    private JsonElement home(Req r) throws Refused {
        JsonObject d = r.doctor();
        JsonArray list = new JsonArray();
        for (JsonObject o : page(ordersOf(d, 1, 3, 4), Math.max(1, r.i("page")), HOME_PAGE_SIZE)) {
            JsonObject child = students.get(s(o, "studentId"));
            list.add(obj("id", o.get("id"), "studentId", o.get("studentId"), "orderFrom", o.get("orderFrom"),
                    "currTime", System.currentTimeMillis() / 1000, "endTime", o.get("endTime"), "avatorUrl", child.get("avatorUrl"),
                    "orderServiceType", o.get("orderServiceType"), "name", child.get("name"), "age", age(child), "sex", child.get("sex")));
        }
        return obj("expertInfo", obj("isAuth", d.get("isAuth"), "failureCause", d.get("failureCause")),
                "bannerList", seed.getAsJsonArray("banners").deepCopy(), "orderList", list);
    }

    private JsonElement orderList(Req r) throws Refused {
        int type = r.i("orderType");
        check(type == 0 || type == 1 || type == 3 || type == 4, "订单类型错误");
        int limit = Math.max(1, r.i("limit"));
        List<JsonObject> all = ordersOf(r.doctor(), type);
        JsonArray list = new JsonArray();
        for (JsonObject o : page(all, Math.max(1, r.i("page")), limit)) {
            JsonObject child = students.get(s(o, "studentId"));
            JsonObject parent = parentOf(child);
            list.add(obj("id", o.get("id"), "studentId", o.get("studentId"), "orderFrom", o.get("orderFrom"),
                    "orderStatus", o.get("orderStatus"), "groupId", o.get("groupId"), "messageFromType", o.get("messageFromType"),
                    "name", child.get("name"), "age", age(child), "sex", child.get("sex"), "avatorUrl", child.get("avatorUrl"),
                    "orderServiceType", o.get("orderServiceType"), "orderSn", o.get("orderSn"),
                    "jiguangParent", obj("username", parent.get("imUser"), "name", parent.get("name"), "avator", parent.get("avator")),
                    "jiguang", obj("avator", r.doctor().get("avatorUrl"), "username", r.doctor().get("imUser")),
                    "jiguangHelper", obj("username", helperIm(r.doctor()))));
        }
        return obj("totalPage", (all.size() + limit - 1) / limit, "list", list);
    }

    private JsonElement orderDetail(Req r) throws Refused {
        JsonObject o = orderOf(r);
        check(o.get("studentId").getAsInt() == r.i("studentId"), "订单不存在");
        JsonObject child = students.get(s(o, "studentId"));
        JsonObject parent = parentOf(child);
        JsonObject d = r.doctor();
        JsonObject room = byId(seed.getAsJsonArray("departments"), "id", d.get("roomId").getAsInt());
        JsonObject user = obj("name", child.get("name"), "avatorUrl", child.get("avatorUrl"), "sex", child.get("sex"),
                "birthday", child.get("birthday"), "age", age(child));
        for (String key : new String[]{"isToilet", "isDiaper", "isEat", "isUndress", "isPickyEaters",
                "happyEating", "apocleisis", "foodAllergy", "drugAllergy"}) {
            user.add(key, child.get(key));
        }
        JsonArray reports = new JsonArray();
        for (JsonElement e : child.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject();
            reports.add(obj("reportDate", LocalDate.parse(s(rec, "date")).format(DateTimeFormatter.ofPattern("MM-dd")),
                    "sleep", rec.get("sleep"), "water", rec.get("water"), "toiletDry", rec.get("toiletDry"),
                    "toiletWet", rec.get("toiletWet"), "temperature", rec.get("temperature")));
        }
        return obj("groupId", o.get("groupId"), "departmentName", room == null ? "" : s(room, "departmentName"),
                "jiguangParent", obj("username", parent.get("imUser"), "avator", parent.get("avator")),
                "jiguang", obj("username", d.get("imUser"), "avator", d.get("avatorUrl"), "name", d.get("name")),
                "jiguangHelper", obj("username", helperIm(d)), "userInfo", user,
                "orderConsult", obj("question", o.get("question"), "describe", o.get("describe")),
                "summaryInfo", obj("id", o.get("summaryId"), "month", months(child)),
                "orderInfo", obj("orderStatus", o.get("orderStatus")), "reportList", reports);
    }

    /** useStatus of each order the request names (objects {orderId,...} or plain ids) that is the doctor's. */
    private JsonElement orderStatus(Req r) throws Refused {
        JsonArray ids;
        try {
            ids = JsonParser.parseString(r.p("orderIds")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("参数错误：orderIds");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : ids) {
            JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("orderId") : e;
            JsonObject o = id == null ? null : findOrder(id.getAsInt());
            if (o != null && o.get("doctorId").getAsInt() == r.doctor().get("id").getAsInt()) {
                list.add(obj("orderId", o.get("id"), "useStatus", o.get("orderStatus")));
            }
        }
        return list;
    }

    private JsonElement saveGroupId(Req r) throws Refused {
        JsonObject o = orderOf(r);
        long groupId;
        try {
            groupId = Long.parseLong(r.p("groupId"));
        } catch (NumberFormatException e) {
            throw new Refused("参数错误：groupId");
        }
        check(groupId > 0, "群组不存在");
        o.addProperty("groupId", groupId);
        o.addProperty("messageFromType", "group".equals(r.p("targetType")) ? "2" : "1");
        if (o.get("orderStatus").getAsInt() == 1) {
            o.addProperty("orderStatus", 3);
        }
        r.msg = "保存成功";
        return null;
    }

    private JsonElement setCase(Req r) throws Refused {
        JsonObject o = orderOf(r);
        check(o.get("studentId").getAsInt() == r.i("studentId"), "订单不存在");
        int status = o.get("orderStatus").getAsInt();
        check(status == 3 || status == 4, status == 5 ? "该订单已提交指导意见" : "该订单尚未开始服务");
        for (String key : new String[]{"mainQuestion", "diagnosis", "disposeOpinion"}) {
            check(!r.p(key).isEmpty(), "请填写完整的指导意见");
            check(r.p(key).length() <= 200, "指导意见每项不能超过200字");
        }
        o.add("caseFile", obj("mainQuestion", r.p("mainQuestion"), "diagnosis", r.p("diagnosis"),
                "disposeOpinion", r.p("disposeOpinion"), "date", date(r.p("date")).toString()));
        o.addProperty("orderStatus", 5);
        r.msg = "提交成功";
        return null;
    }

    /** The doctor's order named by orderId and orderFrom. */
    private JsonObject orderOf(Req r) throws Refused {
        JsonObject o = findOrder(r.i("orderId"));
        check(o != null && o.get("doctorId").getAsInt() == r.doctor().get("id").getAsInt()
                && o.get("orderFrom").getAsInt() == r.i("orderFrom"), "订单不存在");
        return o;
    }

    private JsonObject findOrder(int id) {
        for (JsonObject o : orders) {
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private JsonObject parentOf(JsonObject child) {
        for (JsonObject p : parents) {
            if (p.get("id").getAsInt() == child.get("parentId").getAsInt()) {
                return p;
            }
        }
        return new JsonObject();
    }

    private static String helperIm(JsonObject doctor) {
        JsonObject h = doctor.getAsJsonObject("helper");
        return h == null ? "" : s(h, "imUser");
    }

    private static int months(JsonObject child) {
        LocalDate birth = new Date(child.get("birthday").getAsLong() * 1000).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) Period.between(birth, LocalDate.now()).toTotalMonths();
    }

    private static String age(JsonObject child) {
        int m = months(child);
        return m < 12 ? m + "个月" : m / 12 + "岁" + (m % 12 == 0 ? "" : m % 12 + "个月");
    }

    // ---------------------------------------------------------------- certification, upload

    private JsonElement certify(Req r) throws Refused {
        JsonObject d = r.doctor();
        check(d.get("isAuth").getAsInt() != 1, "认证资料审核中，请耐心等待");
        check(d.get("isAuth").getAsInt() != 2, "您已通过认证");
        for (String key : new String[]{"name", "province", "city", "county", "identityCard", "handIdentityCard", "hospital",
                "telephone", "license", "certificate"}) {
            check(!r.p(key).isEmpty(), "请填写完整的认证资料：" + key);
        }
        JsonObject room = byId(seed.getAsJsonArray("departments"), "id", r.i("roomId"));
        JsonObject job = byId(seed.getAsJsonArray("jobs"), "id", r.i("jobId"));
        check(room != null, "请选择所属科室");
        check(job != null, "请选择您当前真实职业信息");
        JsonObject auth = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            auth.addProperty(e.getKey(), e.getValue());
        }
        d.add("auth", auth);
        d.addProperty("name", r.p("name"));
        d.addProperty("province", r.p("province"));
        d.addProperty("city", r.p("city"));
        d.addProperty("county", r.p("county"));
        d.addProperty("place", r.p("hospital"));
        d.addProperty("roomId", r.i("roomId"));
        d.addProperty("jobId", r.i("jobId"));
        d.add("jobName", job.get("name"));
        d.addProperty("isAuth", 1);
        d.addProperty("failureCause", "");
        r.msg = "提交成功，请等待审核";
        return obj("status", 1);
    }

    private JsonElement upload(Req r) throws Refused {
        byte[] bytes = r.files.get("file");
        check(bytes != null && bytes.length > 0, "请选择图片");
        String name = r.fileNames.get("file");
        String ext = name != null && name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String id = String.valueOf(nextId++);
        File dir = new File(filesDir, "upload");
        try {
            dir.mkdirs();
            Files.write(new File(dir, id + ext).toPath(), bytes);
        } catch (IOException e) {
            throw new Refused(500, "上传失败");
        }
        JsonObject data = obj("file", base + "files/upload/" + id + ext, "imageId", id);
        uploads.put(id, obj("file", data.get("file"), "type", r.p("type"), "doctorId", r.doctor().get("id")));
        r.msg = "上传成功";
        return data;
    }

    // ---------------------------------------------------------------- helpers

    private static void check(boolean ok, String msg) throws Refused {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject byId(JsonArray array, String key, int id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? ((JsonElement) v).deepCopy() : gson.toJsonTree(v));
        }
        return o;
    }
}
