/*
 * Stand-in for every server the app calls (service.example, sms.example, api.example,
 * dict.example, dicts.example, ocr.example), which can't be reached here: one JDK-only HTTPS
 * server on 127.0.0.1:443, routing on Host and path. The JVM reaches it through the hosts file
 * stubs/server/hosts and trusts its certificate (made by build/android.py) through the trust store
 * settings in pom.xml. Each endpoint computes its answer from the request and the small data files
 * beside this folder; the SMS sign-in prints each code it issues and writes it to
 * target/server/sms.log.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    private static final Path DATA = Paths.get("stubs/server");
    private static final Path OUT = Paths.get("target/server");
    private static StubServer sInstance;

    /** "host path" of every check-in, heartbeat and SMS code request received, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (sInstance == null) {
            sInstance = new StubServer();
        }
        return sInstance;
    }

    private StubServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(OUT.resolve("server.p12").toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The last SMS code issued for this number, as a tester reads it from the log. */
    public synchronized String smsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            route(ex, host, path, body);
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void route(HttpExchange ex, String host, String path, byte[] body) throws Exception {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        switch (host + path) {
            case "service.example/ime/checkIn":
            case "service.example/ime/heartbeat":
                calls.add(host + path);
                reply(ex, 200, new JSONObject().put("code", 200));
                return;
            case "sms.example/bzdsv/sendSmsCode":
            case "service.example/sv/sendSmsCode":
                calls.add(host + path);
                reply(ex, 200, sendSmsCode(query.get("phoneNumber")));
                return;
            case "service.example/sv/smsLogin":
                reply(ex, 200, smsLogin(new JSONObject(new String(body, StandardCharsets.UTF_8))));
                return;
            case "service.example/llm/translate":
            case "service.example/llm/correct":
                if (!authorized(ex)) {
                    reply(ex, 401, new JSONObject().put("code", 401).put("msg", "unauthorized"));
                    return;
                }
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String text = request.getString("text");
                String answer = path.endsWith("translate")
                        ? translate(text, request.getString("from"), request.getString("to"))
                        : correct(text);
                reply(ex, 200, new JSONObject().put("results", new JSONArray().put(new JSONObject()
                        .put("input", text).put("hypotheses", new JSONArray().put(new JSONArray().put(answer).put(1.0))))));
                return;
            case "api.example/recognition/speech/recognize":
                if (!authorized(ex)) {
                    reply(ex, 200, new JSONObject().put("code", 401).put("msg", "unauthorized"));
                    return;
                }
                reply(ex, 200, new JSONObject().put("code", 200).put("data",
                        new JSONObject().put("text", recognize(filePart(ex, body)))));
                return;
            case "dicts.example/ime/category_dict/list":
                reply(ex, 200, new JSONObject(read("category_dicts.json")));
                return;
            case "ocr.example/api-v1":
                reply(ex, 200, ocr(filePart(ex, body)));
                return;
            default:
        }
        if (host.equals("dict.example") && path.startsWith("/knowledge_dict/search/")) {
            String q = URLDecoder.decode(path.substring("/knowledge_dict/search/".length()), "UTF-8");
            reply(ex, 200, knowledge(q));
        } else if (host.equals("dicts.example") && path.startsWith("/ime/category_dict/files/")) {
            Path file = DATA.resolve("category_dict").resolve(Paths.get(path).getFileName());
            if (Files.isRegularFile(file)) {
                send(ex, 200, Files.readAllBytes(file), "application/octet-stream");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } else {
            reply(ex, 404, new JSONObject().put("code", 404).put("msg", "no such endpoint"));
        }
    }

    // ---------- sign-in ----------

    private synchronized JSONObject sendSmsCode(String phone) throws Exception {
        if (phone == null || !phone.matches("\\d{11}")) {
            return new JSONObject().put("code", 400).put("msg", "手机号格式错误");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mSmsCodes.put(phone, code);
        String line = "SMS code for " + phone + ": " + code;
        System.out.println("[stub server] " + line);
        Files.createDirectories(OUT);
        Files.write(OUT.resolve("sms.log"), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return new JSONObject().put("code", 200).put("msg", "ok");
    }

    private synchronized JSONObject smsLogin(JSONObject request) throws Exception {
        String phone = request.optString("phoneNumber");
        String code = request.optString("smsCode");
        if (code.isEmpty() || !code.equals(mSmsCodes.get(phone))) {
            return new JSONObject().put("code", 401).put("msg", "验证码错误");
        }
        mSmsCodes.remove(phone);
        String token = Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
        mTokens.put(token, phone);
        return new JSONObject().put("code", 200).put("msg", "ok").put("token", token);
    }

    private synchronized boolean authorized(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") && mTokens.containsKey(auth.substring(7));
    }

    /** Lets a test log a user in as the sign-in would, returning the token. */
    public synchronized String issueToken(String phone) {
        String token = Long.toHexString(mRandom.nextLong());
        mTokens.put(token, phone);
        return token;
    }

    // ---------- language model ----------

    /** Word by word through glossary.tsv (bo, zh), longest match first; unknown text stays. */
    private String translate(String text, String from, String to) throws Exception {
        boolean toZh = "bo".equalsIgnoreCase(from) && "zh".equalsIgnoreCase(to);
        Map<String, String> glossary = new LinkedHashMap<>();
        for (String[] row : table("glossary.tsv")) {
            String bo = row[0].replaceAll("\u0f0b$", "");
            if (toZh) glossary.put(bo, row[1]);
            else glossary.put(row[1], bo.endsWith("\u0f0d") ? bo : bo + "\u0f0b");
        }
        return replaceLongest(text.trim(), glossary).replaceAll("\u0f0b+", "\u0f0b");
    }

    /** Each wrong spelling of corrections.tsv replaced by its right one. */
    private String correct(String text) throws Exception {
        Map<String, String> table = new LinkedHashMap<>();
        for (String[] row : table("corrections.tsv")) table.put(row[0], row[1]);
        return replaceLongest(text.trim(), table);
    }

    private static String replaceLongest(String text, Map<String, String> map) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String best = null;
            for (String key : map.keySet()) {
                if (text.startsWith(key, i) && (best == null || key.length() > best.length())) best = key;
            }
            if (best == null) {
                out.append(text.charAt(i++));
            } else {
                out.append(map.get(best));
                i += best.length();
            }
        }
        return out.toString();
    }

    // ---------- speech ----------

    /**
     * 16-bit PCM WAV: the voiced time (20 ms frames whose mean level passes a threshold) decides
     * how many syllables of speech.txt are answered, one per 300 ms; silence gives "".
     */
    private String recognize(byte[] wav) throws Exception {
        int voicedFrames = 0, frame = 320 * 2;
        for (int start = 44; start + frame <= wav.length; start += frame) {
            long sum = 0;
            for (int i = start; i < start + frame; i += 2) {
                sum += Math.abs((short) ((wav[i] & 0xff) | (wav[i + 1] << 8)));
            }
            if (sum / 320 > 500) voicedFrames++;
        }
        int syllables = voicedFrames * 20 / 300;
        if (voicedFrames > 0 && syllables == 0) syllables = 1;
        String[] words = read("speech.txt").trim().split("\u0f0b");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < syllables; i++) text.append(words[i % words.length]).append('\u0f0b');
        return text.toString();
    }

    // ---------- knowledge ----------

    private JSONObject knowledge(String q) throws Exception {
        JSONArray entries = new JSONArray(read("knowledge.json"));
        String query = q.trim().replaceAll("\u0f0b$", "");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray keys = entry.getJSONArray("keys");
            for (int k = 0; k < keys.length(); k++) {
                if (!query.isEmpty() && (keys.getString(k).contains(query) || query.contains(keys.getString(k)))) {
                    return new JSONObject().put("success", true).put("tabs", entry.getJSONArray("tabs"));
                }
            }
        }
        return new JSONObject().put("success", false).put("tabs", new JSONArray());
    }

    // ---------- OCR ----------

    private JSONObject ocr(byte[] image) throws Exception {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), image);
            Process p = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+bod+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                return new JSONObject().put("detections", new JSONArray()).put("error", "unreadable image");
            }
            JSONArray detections = new JSONArray();
            for (String line : out.split("\n")) {
                if (!line.trim().isEmpty()) detections.put(new JSONObject().put("text", line.trim()));
            }
            return new JSONObject().put("detections", detections);
        } finally {
            file.delete();
        }
    }

    // ---------- helpers ----------

    /** The content of the multipart part named "file". */
    private static byte[] filePart(HttpExchange ex, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!m.find()) return new byte[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"file\"")) {
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static List<String[]> table(String name) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : read(name).split("\n")) {
            String[] row = line.split("\t");
            if (row.length == 2) rows.add(row);
        }
        return rows;
    }

    private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
