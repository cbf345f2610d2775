// Stand-in for the app's HTTPS backend (the *.example hosts, which can't be had): one small server on 127.0.0.1:443
// with real state. The hosts file stubs/hosts and the trust store stubs/backend.p12, given as JVM settings, point
// the code's fixed URLs at it. It handles only the paths the code calls:
//   POST /app/uploadNimLog.jhtml, /app/uploadMarkLog.jhtml  multipart log upload; stores the file with its form
//        fields and answers {"result":"{\"url\":\"<where it is served>\"}"}, the shape UploadUtil parses;
//        a folder's upload carries several file parts: each is stored and listed as its own Upload
//   GET  /files/<n>/<name>                                  a stored file
//   POST /answer/getAsDocumentList.jhtml                    the answerers' cloud-drive documents (putDocument)
//   POST /answer/getCoursesFileImageList.jhtml              {"data":{"coursesId","documentIds":"1,2"}}: adds those
//        documents to the course's document library and answers with the library's files and page images
//   POST /answer/reportFaults.jhtml  form roomNo, faultCode "c1,c2": stores the report, answers {"success":"true"}
//   GET  /answer/pushCameraAccount.jhtml?code=, /answer/quitCameraAccount.jhtml?code=  turns the vice-camera
//        account of that invitation code on or off (kept per code), answers {"success":"true"}
//   POST /monitor/sendClassEvent.jhtml  form roomNo, userId, userType, eventType: stores the event
// Start it in @Before (not @BeforeClass: TLS must come from the provider Robolectric installs per test), close it
// in @After.
package example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubBackend implements AutoCloseable {

    /** One received upload: the host and path it was posted to, its form fields and the stored file. */
    public static final class Upload {
        public final String host;
        public final String path;
        public final Map<String, String> fields;
        public final String fileName;
        public final File stored;

        Upload(String host, String path, Map<String, String> fields, String fileName, File stored) {
            this.host = host;
            this.path = path;
            this.fields = fields;
            this.fileName = fileName;
            this.stored = stored;
        }
    }

    private final HttpsServer server;
    private final ExecutorService pool;
    private final File storage;
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    private volatile String refusal;
    private final java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();

    private StubBackend() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/backend.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        storage = Files.createTempDirectory("stub-backend").toFile();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubBackend start() throws Exception {
        return new StubBackend();
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** From now on uploads are refused with HTTP 500 and this message, as a failing backend would answer. */
    public void refuseUploads(String message) {
        refusal = message;
    }

    /** How many uploads have been refused and answered so far. */
    public int refusedCount() {
        return refused.get();
    }

    /** Stores a file as if it had been uploaded and returns the url the backend serves it at. */
    public String putFile(String name, byte[] content) throws IOException {
        return "https://www.logs.example" + store(name, content);
    }

    private synchronized String store(String name, byte[] content) throws IOException {
        File dir = new File(storage, String.valueOf(storage.list().length + 1));
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), content);
        return "/files/" + dir.getName() + "/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            // ---- IM: STS tokens for the OSS stand-in (GET /im/user/getStsToken.jhtml?memberId=): each call issues a
            // fresh token, valid for an hour ----
            if (path.equals("/im/user/getStsToken.jhtml")) {
                java.text.SimpleDateFormat gmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
                gmt.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                String token = "{\"accessKeyId\":\"STS." + java.util.UUID.randomUUID().toString().replace("-", "")
                        + "\",\"accessKeySecret\":\"" + java.util.UUID.randomUUID() + "\",\"securityToken\":\""
                        + java.util.UUID.randomUUID() + "\",\"expiration\":\""
                        + gmt.format(new java.util.Date(System.currentTimeMillis() + 3600_000L)) + "\"}";
                reply(exchange, 200, "application/json;charset=UTF-8", token.getBytes(StandardCharsets.UTF_8));
                return;
            }
            // uploads first: their multipart bodies hold file bytes that must not be decoded as a form
            if ("POST".equals(exchange.getRequestMethod())
                    && (path.equals("/app/uploadNimLog.jhtml") || path.equals("/app/uploadMarkLog.jhtml"))) {
                upload(exchange, host, path, body);
            } else if (classPath(exchange, path, body) || roomPath(exchange, path, body)) {
                return;
            } else if ("POST".equals(exchange.getRequestMethod()) && documents(exchange, path, body)) {
                // answered by the document library
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")
                    && !path.contains("..") && new File(storage, path.substring(7)).isFile()) {
                reply(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(storage, path.substring(7)).toPath()));
            } else {
                reply(exchange, 404, "application/json", "{\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange, String host, String path, byte[] body) throws IOException {
        if (refusal != null) {
            reply(exchange, 500, "application/json", ("{\"msg\":\"" + refusal + "\"}").getBytes(StandardCharsets.UTF_8));
            exchange.close();
            refused.incrementAndGet();
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            for (byte[] part : split(body, delimiter)) {
                int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (headerEnd < 0) continue;
                String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(part, headerEnd + 4, part.length - 2); // drop the CRLF before the next delimiter
                String name = attribute(headers, "name");
                String partFile = attribute(headers, "filename");
                if (partFile != null) {
                    files.put(partFile, content);
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }
        if (files.isEmpty()) {
            reply(exchange, 400, "application/json", "{\"msg\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String served = null;
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            served = store(file.getKey(), file.getValue());
            uploads.add(new Upload(host, path, fields, file.getKey(), new File(storage, served.substring(7))));
        }
        String url = "https://" + host + served;
        String result = "{\"url\":\"" + url + "\"}";
        reply(exchange, 200, "application/json;charset=UTF-8",
                ("{\"code\":0,\"result\":\"" + result.replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    // ---- Documents: the answerers' cloud drive and each course's document library (1v1 room) ----

    /** A document on the cloud drive: the uploaded file and the page images it was transcoded into. */
    public static final class Document {
        public final int id;
        public final int answererId;
        public final String name;
        public final String url;
        public final double size;
        public final long uploadTm = System.currentTimeMillis();
        public final List<String> pages;

        Document(int id, int answererId, String name, String url, double size, List<String> pages) {
            this.id = id;
            this.answererId = answererId;
            this.name = name;
            this.url = url;
            this.size = size;
            this.pages = pages;
        }

        String type() {
            return name.substring(name.lastIndexOf('.') + 1);
        }
    }

    private final List<Document> documents = new ArrayList<>();
    private final Map<String, List<Document>> courseDocuments = new LinkedHashMap<>();

    /** Stores a document as uploaded to the cloud drive; with no pages it is still being transcoded. */
    public synchronized Document putDocument(int answererId, String name, byte[] content, String... pages) throws IOException {
        Document document = new Document(documents.size() + 1, answererId, name, putFile(name, content),
                content.length / 1024.0, new ArrayList<>(java.util.Arrays.asList(pages)));
        documents.add(document);
        return document;
    }

    /** The documents that were added to the course's library. */
    public synchronized List<Document> courseDocuments(String coursesId) {
        return new ArrayList<>(courseDocuments.getOrDefault(coursesId, Collections.emptyList()));
    }

    private synchronized boolean documents(HttpExchange exchange, String path, byte[] body) throws IOException {
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        com.google.gson.JsonArray result = new com.google.gson.JsonArray();
        if (path.equals("/answer/getAsDocumentList.jhtml")) {
            for (Document d : documents) {
                com.google.gson.JsonObject item = new com.google.gson.JsonObject();
                item.addProperty("id", d.id);
                item.addProperty("answererId", d.answererId);
                item.addProperty("documentName", d.name);
                item.addProperty("uploadTm", d.uploadTm);
                item.addProperty("createTm", d.uploadTm);
                item.addProperty("documentSize", d.size);
                item.addProperty("documentType", d.type());
                item.addProperty("documentUrl", d.url);
                item.addProperty("deleteFlag", 0);
                item.addProperty("transcodingState", d.pages.isEmpty() ? 1 : 2);
                result.add(item);
            }
            com.google.gson.JsonObject ext = new com.google.gson.JsonObject();
            ext.add("result", result);
            answer.addProperty("resultCode", 200);
            answer.add("extResult", ext);
        } else if (path.equals("/answer/getCoursesFileImageList.jhtml")) {
            com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
            String coursesId = data.get("coursesId").getAsString();
            List<Document> library = courseDocuments.computeIfAbsent(coursesId, k -> new ArrayList<>());
            for (String id : data.get("documentIds").getAsString().split(",")) {
                int n = Integer.parseInt(id.trim());
                if (n < 1 || n > documents.size() || documents.get(n - 1).pages.isEmpty()) {
                    answer.addProperty("resultCode", 500);
                    answer.addProperty("resultMessage", "文档" + id + "不存在或尚未转码");
                    reply(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return true;
                }
                if (!library.contains(documents.get(n - 1))) library.add(documents.get(n - 1));
            }
            for (Document d : library) {
                com.google.gson.JsonObject file = new com.google.gson.JsonObject();
                file.addProperty("fileId", d.id);
                file.addProperty("fileName", d.name);
                file.addProperty("fileType", d.type());
                com.google.gson.JsonArray images = new com.google.gson.JsonArray();
                d.pages.forEach(images::add);
                file.add("imageList", images);
                result.add(file);
            }
            answer.addProperty("resultCode", 200);
            answer.addProperty("resultMessage", "success");
            answer.add("result", result);
        } else {
            return false;
        }
        reply(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }
    // ---- end of documents ----
    // ---- 1v1 room: fault reports, the vice-camera account, class-monitor events ----

    /** One stored fault report: the room and the fault codes it names. */
    public static final class FaultReport {
        public final String roomNo;
        public final List<String> codes;

        FaultReport(String roomNo, List<String> codes) {
            this.roomNo = roomNo;
            this.codes = codes;
        }
    }

    private final List<FaultReport> faultReports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Boolean> viceCameras = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Map<String, String>> monitorEvents = Collections.synchronizedList(new ArrayList<>());

    public List<FaultReport> faultReports() {
        synchronized (faultReports) {
            return new ArrayList<>(faultReports);
        }
    }

    /** Whether the vice-camera account of this invitation code is on (pushed and not quit since). */
    public boolean viceCameraOn(String code) {
        return Boolean.TRUE.equals(viceCameras.get(code));
    }

    public List<Map<String, String>> monitorEvents() {
        synchronized (monitorEvents) {
            return new ArrayList<>(monitorEvents);
        }
    }

    /** Handles this block's paths; false for any other. */
    private boolean roomPath(HttpExchange exchange, String path, byte[] body) throws IOException {
        String ok = "{\"success\":\"true\"}";
        if (path.equals("/answer/reportFaults.jhtml")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            String codes = form.get("faultCode");
            if (form.get("roomNo") == null || codes == null || codes.isEmpty()) {
                ok = "{\"success\":\"false\",\"msg\":\"roomNo and faultCode are required\"}";
            } else {
                faultReports.add(new FaultReport(form.get("roomNo"), java.util.Arrays.asList(codes.split(","))));
            }
        } else if (path.equals("/answer/pushCameraAccount.jhtml") || path.equals("/answer/quitCameraAccount.jhtml")) {
            String code = form(exchange.getRequestURI().getRawQuery()).get("code");
            if (code == null || code.isEmpty() || "null".equals(code)) {
                ok = "{\"success\":\"false\",\"msg\":\"code is required\"}";
            } else {
                viceCameras.put(code, path.startsWith("/answer/push"));
            }
        } else if (path.equals("/monitor/sendClassEvent.jhtml")) {
            monitorEvents.add(form(new String(body, StandardCharsets.UTF_8)));
        } else {
            return false;
        }
        reply(exchange, 200, "application/json;charset=UTF-8", ok.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Decodes a form body or query string. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    // ---- end of the 1v1 room block ----
    // ---- small class: props of a lesson, chat mutes, the channel's users ----
    //   POST /answer/enableGiveNum1vn.jhtml  form coursesId, leason: {"result":[{id,propName,propImageUrl,
    //        propImageGifUrl,maxNum}]}, the props the teacher may still give in that lesson
    //   POST /answer/give1vnProp.jhtml       form coursesId, propId, leason, rtcUid: takes one of that prop and
    //        keeps the gift, {"result":"true"}; {"result":"false"} when none is left
    //   POST /answer/muteMember.jhtml        form roomNo, mute "true"/"false", questionerAccid: keeps the room's
    //        muted members, {"result":"true"}
    //   POST /answer/getChannelUser.jhtml    form roomNo: {"result":{"audience":[uid],"broadcasters":[uid]}}, the
    //        RTC channel's broadcasters, and as audience its audience and the RTM channel's other members

    private static final String[] PROP_NAMES = {"点赞", "鲜花", "奖状"};
    private final Map<String, int[]> propsLeft = new LinkedHashMap<>();
    private final List<String> gifts = new ArrayList<>();
    private final Map<String, java.util.Set<String>> mutes = new LinkedHashMap<>();

    /** Stocks a lesson with props the teacher may give: likes (id 1), flowers (2), diplomas (3). */
    public synchronized void putProps(String coursesId, String lesson, int likes, int flowers, int diplomas) {
        propsLeft.put(coursesId + "/" + lesson, new int[]{likes, flowers, diplomas});
    }

    /** How many of prop id (1..3) are left to give in the lesson. */
    public synchronized int propsLeft(String coursesId, String lesson, int propId) {
        return propsLeft.getOrDefault(coursesId + "/" + lesson, new int[3])[propId - 1];
    }

    /** The gifts made, as "coursesId/lesson prop propId to rtcUid". */
    public synchronized List<String> gifts() {
        return new ArrayList<>(gifts);
    }

    /** The room's members whose chat is muted now. */
    public synchronized java.util.Set<String> muted(String roomNo) {
        return new java.util.TreeSet<>(mutes.getOrDefault(roomNo, Collections.emptySet()));
    }

    /** Handles this block's paths; false for any other. */
    private synchronized boolean classPath(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        if (path.equals("/answer/enableGiveNum1vn.jhtml")) {
            int[] left = propsLeft.getOrDefault(form.get("coursesId") + "/" + form.get("leason"), new int[3]);
            com.google.gson.JsonArray props = new com.google.gson.JsonArray();
            for (int i = 0; i < left.length; i++) {
                com.google.gson.JsonObject prop = new com.google.gson.JsonObject();
                prop.addProperty("id", i + 1);
                prop.addProperty("propName", PROP_NAMES[i]);
                prop.addProperty("propImageUrl", "");
                prop.addProperty("propImageGifUrl", "");
                prop.addProperty("maxNum", left[i]);
                props.add(prop);
            }
            answer.add("result", props);
        } else if (path.equals("/answer/give1vnProp.jhtml")) {
            String lesson = form.get("coursesId") + "/" + form.get("leason");
            int[] left = propsLeft.get(lesson);
            int id = form.get("propId") == null ? 0 : Integer.parseInt(form.get("propId"));
            boolean given = left != null && id >= 1 && id <= left.length && left[id - 1] > 0 && form.get("rtcUid") != null;
            if (given) {
                left[id - 1]--;
                gifts.add(lesson + " prop " + id + " to " + form.get("rtcUid"));
            }
            answer.addProperty("result", String.valueOf(given));
        } else if (path.equals("/answer/muteMember.jhtml")) {
            String who = form.get("questionerAccid");
            boolean ok = form.get("roomNo") != null && who != null && !who.isEmpty();
            if (ok && "true".equals(form.get("mute"))) {
                mutes.computeIfAbsent(form.get("roomNo"), k -> new java.util.LinkedHashSet<>()).add(who);
            } else if (ok) {
                mutes.getOrDefault(form.get("roomNo"), new java.util.HashSet<>()).remove(who);
            }
            answer.addProperty("result", String.valueOf(ok));
        } else if (path.equals("/answer/getChannelUser.jhtml")) {
            String roomNo = form.get("roomNo");
            com.google.gson.JsonArray broadcasters = new com.google.gson.JsonArray();
            com.google.gson.JsonArray audience = new com.google.gson.JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (int uid : io.agora.rtc.RtcEngine.channelUids(roomNo, 1)) {
                if (seen.add("" + uid)) broadcasters.add("" + uid);
            }
            for (int uid : io.agora.rtc.RtcEngine.channelUids(roomNo, 2)) {
                if (seen.add("" + uid)) audience.add("" + uid);
            }
            for (String uid : io.agora.rtm.RtmChannel.memberIds(roomNo)) {
                if (seen.add(uid)) audience.add(uid);
            }
            com.google.gson.JsonObject result = new com.google.gson.JsonObject();
            result.add("audience", audience);
            result.add("broadcasters", broadcasters);
            answer.add("result", result);
        } else {
            return false;
        }
        reply(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }
    // ---- end of the small class block ----

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the delimiter's CRLF (or the final "--")
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            parts.add(java.util.Arrays.copyOfRange(body, start, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
    }

    @Override
    public void close() {
        server.stop(0);
        pool.shutdownNow();
    }
}
