// Stand-in for the town's web service (index.php?a=<function>) and for the reverse geocoding
// service, for tests and the start command. It keeps real state in memory (users, incidents with
// their uploaded photos, votes, feedback, push registrations), seeded from stubserver/seed.json,
// and answers with the JSON keys and error codes that the app's parsers read. 127.0.0.1 only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class WebServiceStub {

    /** A registered citizen. */
    static class User {
        String password, code, token;
        boolean validated;
        int resends;
    }

    /** An incident as the town keeps it. */
    public static class Incident {
        public int id, category, time, estado;
        public double lat, lon;
        public String token, description, address, lang, key, resolucion = "";
        public final List<byte[]> photos = new ArrayList<>();
    }

    /** A feedback message. */
    public static class Comment {
        public String name, email, text;
    }

    private static WebServiceStub shared;

    private final HttpServer http;
    private final Random random = new Random();
    private JSONObject seed;
    private long seededAt;
    private final Map<String, User> users = new HashMap<>();
    public final Map<Integer, Incident> incidents = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    /** Push registration id to the language it was sent with. */
    public final Map<String, String> pushTokens = new HashMap<>();
    /** Survey id to (answer id to votes). */
    private final Map<Integer, Map<Integer, Integer>> votes = new HashMap<>();
    /** Survey id to (user token to answer id). */
    private final Map<Integer, Map<String, Integer>> answered = new HashMap<>();
    private int nextIncident = 1;
    /** While true the web service answers every call with an empty body, as if unreachable. */
    public volatile boolean offline;

    private WebServiceStub(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/ws/index.php", this::handleWs);
        http.createContext("/geocode/json", this::handleGeocode);
        http.createContext("/img/", this::handleImage);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-web-service");
            t.setDaemon(true);
            return t;
        }));
        reset();
        http.start();
    }

    /**
     * The one server of this JVM, started on a free port at the first call, with the app's
     * settings (civitas.ws.url, civitas.geocoder.url) pointed at it.
     */
    public static synchronized WebServiceStub shared() throws IOException, JSONException {
        if (shared == null) {
            shared = new WebServiceStub(0);
            System.setProperty("civitas.ws.url", shared.baseUrl() + "/ws/index.php");
            System.setProperty("civitas.geocoder.url", shared.baseUrl() + "/geocode/json?sensor=true");
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Forgets everything and loads the seed data again. */
    public synchronized void reset() throws JSONException {
        try (InputStream in = WebServiceStub.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stubserver/seed.json", e);
        }
        seededAt = System.currentTimeMillis() / 1000;
        users.clear();
        incidents.clear();
        comments.clear();
        pushTokens.clear();
        votes.clear();
        answered.clear();
        nextIncident = 1;
        offline = false;
        JSONArray surveys = seed.getJSONArray("surveys");
        for (int i = 0; i < surveys.length(); i++) {
            JSONArray answers = surveys.getJSONObject(i).getJSONArray("answers");
            Map<Integer, Integer> count = new LinkedHashMap<>();
            for (int j = 0; j < answers.length(); j++)
                count.put(answers.getJSONObject(j).getInt("id"), answers.getJSONObject(j).getInt("votes"));
            votes.put(surveys.getJSONObject(i).getInt("id"), count);
            answered.put(surveys.getJSONObject(i).getInt("id"), new HashMap<>());
        }
    }

    /** Removes every item of a seeded list ("notifications", "surveys", "events"...) until the next reset. */
    public synchronized void clear(String list) throws JSONException {
        seed.put(list, new JSONArray());
    }

    /** The validation code last mailed to this address, or null. */
    public synchronized String mailedCode(String email) {
        User u = users.get(email);
        return u == null ? null : u.code;
    }

    /** What the town's back office does: gives an incident a new state and resolution. */
    public synchronized void setEstado(int id, int estado, String resolucion) {
        incidents.get(id).estado = estado;
        incidents.get(id).resolucion = resolucion;
    }

    /* ---------------------------------------------------------------------------------------- */

    private void handleWs(HttpExchange ex) throws IOException {
        if (offline) {
            send(ex, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int now = (int) (System.currentTimeMillis() / 1000);
        String out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                out = answer(q, ex.getRequestHeaders().getFirst("Content-Type"), body).put("b", now).toString();
            }
        } catch (RuntimeException | JSONException e) {
            out = "{\"a\":999,\"b\":" + now + "}";
        }
        send(ex, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(Map<String, String> q, String contentType, byte[] body) throws JSONException {
        JSONObject r = new JSONObject().put("a", 0);
        String lang = "ca".equals(q.get("l")) ? "ca" : "es";
        switch (Integer.parseInt(q.get("a"))) {
            case 1: { // register
                String email = q.get("e");
                if (email == null || email.isEmpty() || q.get("p") == null) return r.put("a", 113);
                if (users.containsKey(email)) return r.put("a", 111);
                User u = new User();
                u.password = q.get("p");
                u.code = newCode();
                users.put(email, u);
                return r;
            }
            case 2: { // login
                User u = users.get(q.get("e"));
                if (u == null) return r.put("a", 121);
                if (!u.password.equals(q.get("p"))) return r.put("a", 122);
                if (!u.validated) return r.put("a", 123);
                return r.put("c", u.token);
            }
            case 3: { // validate
                User u = users.get(q.get("e"));
                if (u == null) return r.put("a", 131);
                if (u.validated) return r.put("a", 133);
                if (!u.code.equals(q.get("c"))) return r.put("a", 132);
                u.validated = true;
                u.token = UUID.randomUUID().toString().replace("-", "");
                return r.put("c", u.token);
            }
            case 8: { // resend the validation code
                User u = users.get(q.get("e"));
                if (u == null) return r.put("a", 141);
                if (u.validated) return r.put("a", 142);
                if (++u.resends > 3) return r.put("a", 143);
                u.code = newCode();
                return r;
            }
            case 4: return newIncident(q, lang, contentType, body, r);
            case 5: { // the incidents of a token, newest first
                String token = q.getOrDefault("tp", "");
                JSONArray list = new JSONArray();
                List<Incident> all = new ArrayList<>(incidents.values());
                for (int i = all.size() - 1; i >= 0; i--)
                    if (all.get(i).token.equals(token)) list.put(incidentJson(all.get(i)));
                return r.put("c", token).put("d", list);
            }
            case 6: { // delete
                Incident i = incidents.get(Integer.parseInt(q.get("i")));
                if (i == null || !i.token.equals(q.getOrDefault("tp", ""))) return r.put("a", 231);
                incidents.remove(i.id);
                return r;
            }
            case 51: { // state
                Incident i = incidents.get(Integer.parseInt(q.get("i")));
                if (i == null) return r.put("a", 5131);
                return r.put("g", i.estado).put("r", i.resolucion);
            }
            case 7: { // categories
                JSONArray list = new JSONArray();
                JSONArray cats = seed.getJSONArray("categories");
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject c = cats.getJSONObject(i);
                    list.put(new JSONObject().put("a", c.getInt("id")).put("b", c.getString("ca")).put("c", c.getString("es")));
                }
                return r.put("f", list);
            }
            case 9: { // feedback
                Comment c = new Comment();
                c.name = q.getOrDefault("n", "");
                c.email = q.getOrDefault("e", "");
                c.text = q.getOrDefault("m", "");
                if (c.text.trim().isEmpty()) return r.put("a", 211);
                comments.add(c);
                return r;
            }
            case 10: return r.put("h", notifications(lang));
            case 11: { // push registration id and its language
                String token = q.get("tp");
                if (token == null || token.isEmpty()) return r.put("a", 1102);
                if (!"es".equals(q.get("l")) && !"ca".equals(q.get("l"))) return r.put("a", 1104);
                pushTokens.put(token, q.get("l"));
                return r;
            }
            case 12: { // vote
                int survey = Integer.parseInt(q.get("idEncuesta"));
                int answer = Integer.parseInt(q.get("idRespuesta"));
                Map<Integer, Integer> count = votes.get(survey);
                if (count == null || !count.containsKey(answer) || answered.get(survey).containsKey(q.get("b")))
                    return r.put("a", 1201);
                count.put(answer, count.get(answer) + 1);
                answered.get(survey).put(q.get("b"), answer);
                return r;
            }
            case 13: return r.put("polls", surveys(lang, q.get("b")));
            case 14: return r.put("events", events(lang, Integer.parseInt(q.get("m")), Integer.parseInt(q.get("y"))));
            default: return r.put("a", 998);
        }
    }

    private JSONObject newIncident(Map<String, String> q, String lang, String contentType, byte[] body, JSONObject r) throws JSONException {
        if (q.get("t") == null || q.get("t").isEmpty()) return r.put("a", 211);
        Incident i = new Incident();
        i.id = nextIncident++;
        i.token = q.getOrDefault("tp", "");
        i.description = q.get("t");
        i.category = q.containsKey("c") ? Integer.parseInt(q.get("c")) : 0;
        i.lat = Double.parseDouble(q.getOrDefault("lt", "0"));
        i.lon = Double.parseDouble(q.getOrDefault("lg", "0"));
        i.address = q.getOrDefault("ad", "");
        i.lang = lang;
        i.time = (int) (System.currentTimeMillis() / 1000);
        i.key = Integer.toHexString(random.nextInt());
        try {
            i.photos.addAll(multipartFiles(contentType, body));
        } catch (RuntimeException e) {
            return r.put("a", 212);
        }
        incidents.put(i.id, i);
        return r.put("e", incidentJson(i));
    }

    private static JSONObject incidentJson(Incident i) throws JSONException {
        return new JSONObject().put("a", i.id).put("b", i.category).put("c", i.description).put("d", i.lat)
                .put("e", i.lon).put("f", i.time).put("g", i.estado).put("h", i.key);
    }

    private JSONArray notifications(String lang) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = seed.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            JSONObject text = n.getJSONObject(lang);
            String image = n.getString("image");
            list.put(new JSONObject().put("a", n.getInt("id")).put("b", text.getString("title"))
                    .put("c", text.getString("body")).put("d", seededAt - n.getInt("hoursAgo") * 3600L)
                    .put("e", image.isEmpty() ? "" : baseUrl() + image));
        }
        return list;
    }

    private JSONArray surveys(String lang, String user) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = seed.getJSONArray("surveys");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            int id = s.getInt("id");
            long end = seededAt + s.getInt("daysLeft") * 86400L;
            Integer mine = user == null ? null : answered.get(id).get(user);
            Map<Integer, Integer> count = votes.get(id);
            int total = 0;
            for (int v : count.values()) total += v;
            JSONArray answers = new JSONArray();
            JSONArray seedAnswers = s.getJSONArray("answers");
            for (int j = 0; j < seedAnswers.length(); j++) {
                JSONObject a = seedAnswers.getJSONObject(j);
                int aid = a.getInt("id");
                answers.put(new JSONObject().put("idRespuesta", aid)
                        .put("porcentaje", total == 0 ? 0 : Math.round(100f * count.get(aid) / total))
                        .put("respondida", Integer.valueOf(aid).equals(mine) ? 1 : 0)
                        .put("respuesta", a.getString(lang)).put("orden", j + 1));
            }
            list.put(new JSONObject().put("idEncuesta", id).put("vencimiento", end).put("pregunta", s.getString(lang))
                    .put("caducada", end < now ? 1 : 0).put("respuestaEnviada", mine != null ? 1 : 0)
                    .put("respuestas", answers));
        }
        return list;
    }

    /** The events of one month (1 to 12), grouped by day of the month. */
    private JSONObject events(String lang, int month, int year) throws JSONException {
        JSONObject days = new JSONObject();
        JSONArray all = seed.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(seededAt * 1000);
            c.add(Calendar.DAY_OF_MONTH, e.getInt("inDays"));
            c.set(Calendar.HOUR_OF_DAY, e.getInt("hour"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if (c.get(Calendar.MONTH) + 1 != month || c.get(Calendar.YEAR) != year) continue;
            long start = c.getTimeInMillis() / 1000;
            JSONObject text = e.getJSONObject(lang);
            String image = e.getString("image");
            String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            if (!days.has(day)) days.put(day, new JSONArray());
            days.getJSONArray(day).put(new JSONObject().put("idEvento", e.getInt("id"))
                    .put("timestampInicio", String.valueOf(start))
                    .put("timestampFinal", String.valueOf(start + e.getInt("hours") * 3600L))
                    .put("titulo", text.getString("title")).put("descr", text.getString("descr"))
                    .put("lugar", text.getString("place")).put("color", e.getString("color"))
                    .put("urlImage", image.isEmpty() ? "" : baseUrl() + image)
                    .put("lat", String.valueOf(e.getDouble("lat"))).put("lon", String.valueOf(e.getDouble("lon"))));
        }
        return days;
    }

    /* ---------------------------------------------------------------------------------------- */

    /** Reverse geocoding: the address of the table nearest to latlng=lat,lon. */
    private void handleGeocode(HttpExchange ex) throws IOException {
        String out;
        try {
            String[] latlng = query(ex.getRequestURI().getRawQuery()).get("latlng").split(",");
            double lat = Double.parseDouble(latlng[0]), lon = Double.parseDouble(latlng[1]);
            JSONArray table = seed.getJSONArray("addresses");
            JSONObject best = null;
            double bestDistance = Double.MAX_VALUE;
            for (int i = 0; i < table.length(); i++) {
                JSONObject a = table.getJSONObject(i);
                // Nearest seeded address by squared degree difference; the public geocoding
                // service resolves the actual location instead.
                double d = Math.pow(a.getDouble("lat") - lat, 2) + Math.pow(a.getDouble("lon") - lon, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = a;
                }
            }
            JSONArray components = new JSONArray();
            for (String type : new String[]{"street_number", "route", "locality", "postal_code", "country"})
                components.put(new JSONObject().put("long_name", best.getString(type)).put("types", new JSONArray().put(type)));
            // One result with only address components, where the public service's results also
            // carry fields such as formatted_address and geometry.
            out = new JSONObject().put("status", "OK")
                    .put("results", new JSONArray().put(new JSONObject().put("address_components", components))).toString();
        } catch (RuntimeException | JSONException e) {
            out = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        send(ex, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        try (InputStream in = WebServiceStub.class.getResourceAsStream(name)) {
            if (in == null || name.contains("/")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            send(ex, "image/png", in.readAllBytes());
        }
    }

    /* ---------------------------------------------------------------------------------------- */

    private String newCode() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    /** Query parameters; where a name repeats (the app sends p twice), the last value counts. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The files of a multipart/form-data body. */
    private static List<byte[]> multipartFiles(String contentType, byte[] body) {
        List<byte[]> files = new ArrayList<>();
        if (contentType == null || !contentType.startsWith("multipart/")) return files;
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                file.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                files.add(file.toByteArray());
            }
            pos = next;
        }
        return files;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
