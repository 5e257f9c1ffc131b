/*
 * Stand-in for the vendor's cloud server, which cannot be had here: it replaces the host behind
 * APIConstant.serverUrl (the /mob/... endpoints), the geo-IP host behind APIConstant.countryCodeFromIPUrl,
 * and the signed download links both hand out. A small HTTP server on 127.0.0.1 (JDK and Gson) that answers from
 * the catalog in stubs/cloud-data/ (JSON files and the PNG, zip, TTF, JSON, HTML and firmware files they
 * name), filtered and looked up by each request's parameters. It starts on an ephemeral port; point the app at
 * it with the system property APIConstant.CLOUD_URL_SETTING ("miniprint.cloud.url") = baseUrl().
 *
 * Catalog conventions: keys starting with "_" are the server's own (e.g. "_regions", the region codes an item
 * is offered in; absent = every region) and are not sent. A string value "file:<name>" is sent as a signed
 * link to stubs/cloud-data/files/<name> on this server, valid for linkSeconds: "?Expires=<unix s>&Signature=..&Link=<n>".
 * A link whose Expires has passed or whose signature does not match gets 403, so the app must refresh it
 * through /mob/effects/{id}, /mob/font/{id} or /mob/layout-label/{id}. Inside a downloaded JSON file, a string
 * "page:<name>" is sent as this server's plain address of files/<name> under /pages/ (web pages the app opens, such as
 * those of the URL table), which needs no signature.
 *
 * It also stands in for the account (sign-in) host behind Constant.UserClientService, under /accounts.example/accountid/,
 * with the accounts in accounts.json: a session for a known mail and password, a password change, a one-time code for
 * the session, tokens for the code or a refresh token, and the user info of a token it issued.
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CloudStub {

    /** Path of the geo-IP host under this server, as APIConstant.hostUrl maps it. */
    private static final String GEO_IP_PATH = "/geo-ip.photoprinter.example/";
    /** Path of the account host under this server. */
    private static final String ACCOUNT_PATH = "/accounts.example/accountid/";
    /** The catalog's JSON: objects keep their order, whole numbers read as Long, nulls are written, nothing HTML-escaped. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final File dataDir;
    private final long linkSeconds;
    private final byte[] key = new byte[32];
    private final AtomicLong links = new AtomicLong();
    private final List<Object> printerInfo = Collections.synchronizedList(new ArrayList<>());
    /** The account each issued session, code, access and refresh token belongs to. */
    private final Map<String, Map<?, ?>> sessions = new ConcurrentHashMap<>(), codes = new ConcurrentHashMap<>(),
            accessTokens = new ConcurrentHashMap<>(), refreshTokens = new ConcurrentHashMap<>();
    /** Passwords changed through forceChangePassword, by mail; they replace those of accounts.json. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    private CloudStub(File dataDir, long linkSeconds) throws IOException {
        this.dataDir = dataDir;
        this.linkSeconds = linkSeconds;
        new SecureRandom().nextBytes(key);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Serves the catalog in dataDir; download links it issues stay valid for linkSeconds. */
    public static CloudStub start(File dataDir, long linkSeconds) throws IOException {
        return new CloudStub(dataDir, linkSeconds);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The printer records POSTed to /mob/printer_info, in order: the form fields plus the JSON body's. */
    public List<Object> printerInfo() {
        return new ArrayList<>(printerInfo);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                download(ex, URLDecoder.decode(path.substring(7), "UTF-8"), q);
                return;
            }
            if (path.startsWith("/pages/")) {
                File page = file(URLDecoder.decode(path.substring(7), "UTF-8"));
                send(ex, page.isFile() ? 200 : 404, contentType(page.getName()), page.isFile() ? Files.readAllBytes(page.toPath()) : new byte[0]);
                return;
            }
            if (path.startsWith(ACCOUNT_PATH)) {
                account(ex, path.substring(ACCOUNT_PATH.length()));
                return;
            }
            Object body = route(ex, path, q);
            if (body == null) {
                send(ex, 404, "application/json", "{\"error_code\":404}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", GSON.toJson(publish(body)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException | JsonParseException e) {
            send(ex, 400, "application/json", ("{\"error_code\":400,\"message\":" + GSON.toJson(e.getMessage()) + "}")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String region = q.get("region_code");
        switch (path) {
            case "/mob/effects": {
                int type = Integer.parseInt(required(q, "effect_type_id"));
                List<Object> out = new ArrayList<>();
                for (Object e : list("effects.json")) {
                    if (num(e, "effect_type_id") == type && inRegion(e, region)) out.add(e);
                }
                return out;
            }
            case "/mob/frame-category": return categories("frame-categories.json", "regular", region);
            case "/mob/kitty-category/frame": return categories("frame-categories.json", "kitty", region);
            case "/mob/v2/kitty-category/frame": return categories("frame-categories.json", "kitty-v2", region);
            case "/mob/special-category/frame": return categories("frame-categories.json", "special", region);
            case "/mob/sticker-category": return categories("sticker-categories.json", "regular", region);
            case "/mob/kitty-category/sticker": return categories("sticker-categories.json", "kitty", region);
            case "/mob/v2/kitty-category/sticker": return categories("sticker-categories.json", "kitty-v2", region);
            case "/mob/special-category/sticker": return categories("sticker-categories.json", "special", region);
            case "/mob/special-category/sticker-colors": return categories("sticker-categories.json", "colors", region);
            case "/mob/v3/region_meta_data": return load("regions.json");
            case "/mob/localizable":
                return resource("localizable", required(q, "regionCode"), required(q, "languageCode"), required(q, "version"));
            case "/mob/url": return resource("url", required(q, "regionCode"), null, required(q, "version"));
            case "/mob/eula": return resource("eula", required(q, "regionCode"), required(q, "languageCode"), null);
            case "/mob/banner": return inRegion(list("banners.json"), required(q, "region_code"));
            case "/mob/font": return inRegion(list("fonts.json"), required(q, "region_code"));
            case "/mob/layout-label/layout": return inRegion(list("layout-categories.json"), required(q, "region_code"));
            case "/mob/layout-label/label": return inRegion(list("label-categories.json"), required(q, "region_code"));
            case "/mob/label": {
                List<Object> out = new ArrayList<>();
                for (Object c : inRegion(list("label-categories.json"), required(q, "region_code"))) {
                    out.addAll(children(c, "labels"));
                }
                return out;
            }
            case "/mob/v2/check_firmware": return firmware(required(q, "product_code"),
                    required(q, "firmware_version"), required(q, "tmd_version"));
            case "/mob/printer_info": return postPrinterInfo(ex);
            case "/mob/v3/notification/device": return notificationDevice(postBody(ex));
            case "/mob/v3/notification/printer": return notificationPrinter(postBody(ex));
            case "/mob/v3/notification/messages": return notificationMessages(required(q, "region_code"),
                    required(q, "language_code"), Integer.parseInt(required(q, "page")), Integer.parseInt(required(q, "per_page")));
            case GEO_IP_PATH: return geoIp(ex);
            default:
        }
        if (path.startsWith("/mob/effects/")) {
            int id = Integer.parseInt(path.substring(13));
            List<Object> all = new ArrayList<>(list("effects.json"));
            for (Object c : list("frame-categories.json")) all.addAll(children(c, "frames"));
            for (Object c : list("sticker-categories.json")) all.addAll(children(c, "stickers"));
            return byId(all, id);
        }
        if (path.startsWith("/mob/font/")) {
            return byId(list("fonts.json"), Integer.parseInt(path.substring(10)));
        }
        if (path.startsWith("/mob/layout-label/")) {
            List<Object> all = new ArrayList<>();
            for (Object c : list("layout-categories.json")) all.addAll(children(c, "layouts"));
            for (Object c : list("label-categories.json")) all.addAll(children(c, "labels"));
            return byId(all, Integer.parseInt(path.substring(18)));
        }
        return null;
    }

    /** Categories of one kind ("_kind", default "regular") offered in the region (any region when null). */
    private List<Object> categories(String file, String kind, String region) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object c : list(file)) {
            Object k = ((Map<?, ?>) c).get("_kind");
            if (kind.equals(k == null ? "regular" : k) && inRegion(c, region)) out.add(c);
        }
        return out;
    }

    /**
     * A localisation, URL table or EULA file: status 1 when the catalog holds a newer version than the one the
     * app has (always for the EULA, which the app compares by revision), else 0; none for the region or
     * language gives status 0 and no URL.
     */
    private Object resource(String type, String region, String language, String version) throws IOException {
        for (Object r : list("resources.json")) {
            Map<?, ?> m = (Map<?, ?>) r;
            if (!type.equals(m.get("_type")) || !inRegion(r, region)) continue;
            if (language != null && !language.equals(m.get("_language"))) continue;
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), e.getValue());
            boolean newer = version == null
                    || Integer.parseInt((String) m.get("version")) > Integer.parseInt(version);
            out.put("status", newer ? 1 : 0);
            return out;
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("status", 0);
        none.put("url", "");
        return none;
    }

    /** The latest firmware and TMD for the product, each with status 1 when newer than the printer's. */
    private Object firmware(String product, String firmwareVersion, String tmdVersion) throws IOException {
        for (Object f : list("firmware.json")) {
            Map<?, ?> m = (Map<?, ?>) f;
            if (!product.equalsIgnoreCase((String) m.get("product_code"))) continue;
            byte[] bin = Files.readAllBytes(file((String) m.get("_firmware_file")).toPath());
            Map<String, Object> fw = new LinkedHashMap<>();
            fw.put("status", newer((String) m.get("firmware_version"), firmwareVersion) ? 1 : 0);
            fw.put("firmware_version", m.get("firmware_version"));
            fw.put("download_url", "file:" + m.get("_firmware_file"));
            fw.put("product_code", m.get("product_code"));
            fw.put("product_name", m.get("product_name"));
            fw.put("tmd_version", m.get("tmd_version"));
            fw.put("description", md5(bin) + ":" + bin.length);
            Map<String, Object> tmd = new LinkedHashMap<>();
            tmd.put("status", newer((String) m.get("tmd_version"), tmdVersion) ? 1 : 0);
            tmd.put("tmd_version", m.get("tmd_version"));
            tmd.put("download_url", "file:" + m.get("_tmd_file"));
            tmd.put("product_code", m.get("product_code"));
            tmd.put("product_name", m.get("product_name"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("firmware", fw);
            out.put("tmd", tmd);
            return out;
        }
        return null;
    }

    /** Keeps the record: body "region_code=..&.." form fields, then a JSON object. */
    private Object postPrinterInfo(HttpExchange ex) throws IOException {
        printerInfo.add(postBody(ex));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", printerInfo.size());
        return out;
    }

    /** A POST body "region_code=..&.." form fields, then a JSON object, as one map. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> postBody(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST only");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int brace = body.indexOf('{');
        Map<String, Object> out = new LinkedHashMap<>(form(brace < 0 ? body : body.substring(0, brace)));
        if (brace >= 0) out.putAll((Map<String, Object>) GSON.fromJson(body.substring(brace), Object.class));
        return out;
    }

    /** A device's topics, from notifications.json "topics": the region's, its language's and the OS's. */
    private Object notificationDevice(Map<String, Object> in) throws IOException {
        String region = (String) in.get("region_code"), language = (String) in.get("languageCode");
        if (region == null || in.get("device_token") == null) throw new IllegalArgumentException("region_code, device_token");
        Map<?, ?> t = (Map<?, ?>) ((Map<?, ?>) load("notifications.json")).get("topics");
        String prefix = t.get("prefix") + "_" + region;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("region", region);
        out.put("device_token", in.get("device_token"));
        out.put("region-topic", prefix);
        out.put("language-topic", prefix + "_" + language);
        out.put("country-topic", prefix + "_country");
        out.put("os-topic", t.get("prefix") + "_" + in.get("os"));
        out.put("languageCode", language);
        out.put("topic", List.of(prefix, prefix + "_" + language, t.get("prefix") + "_" + in.get("os")));
        out.put("marketing-topic", List.of(prefix + "_marketing"));
        out.put("non-marketing-topic", List.of(prefix + "_non_marketing"));
        out.put("show_close_btn_onboarding", t.get("show_close_btn_onboarding"));
        out.put("show_login_page", t.get("show_login_page"));
        out.put("read_noti_online", true);
        return out;
    }

    /** A printer's topics, named after its product code (the printer record's fields, as PrinterInfo writes them). */
    private Object notificationPrinter(Map<String, Object> in) throws IOException {
        Object code = in.get("PRODUCT_CODE_PARAMETER");
        if (code == null) throw new IllegalArgumentException("PRODUCT_CODE_PARAMETER");
        String prefix = ((Map<?, ?>) ((Map<?, ?>) load("notifications.json")).get("topics")).get("prefix") + "_printer_" + code;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("topic", prefix);
        out.put("marketing-topic", prefix + "_marketing");
        out.put("non-marketing-topic", prefix + "_non_marketing");
        return out;
    }

    /** One page of the region's messages, newest first, each with its texts in the language asked. */
    private Object notificationMessages(String region, String language, int page, int perPage) throws IOException {
        List<Object> all = new ArrayList<>();
        for (Object o : (List<?>) ((Map<?, ?>) load("notifications.json")).get("messages")) {
            if (!inRegion(o, region)) continue;
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            List<Object> texts = new ArrayList<>();
            for (Object x : (List<?>) m.get("notifi_messages")) {
                if (language.equals(((Map<?, ?>) x).get("language_code"))) texts.add(x);
            }
            m.put("notifi_messages", texts);
            all.add(m);
        }
        all.sort((a, b) -> String.valueOf(((Map<?, ?>) b).get("sent_at")).compareTo(String.valueOf(((Map<?, ?>) a).get("sent_at"))));
        int from = (int) Math.min((long) Math.max(page - 1, 0) * perPage, all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", all.size());
        out.put("data", all.subList(from, (int) Math.min((long) from + perPage, all.size())));
        return out;
    }

    /**
     * The account host. authenticate (JSON "c" = base64 "mail:password", with the agent's Authorization key) opens a
     * session "cz=st"; forceChangePassword (JSON "c" = base64 "mail:old:new") replaces a right old password with the
     * new one and opens a session, 406 REJECT for a wrong one; authorize trades the session cookie for a one-time code,
     * on a redirect to the callback;
     * {region}/token trades a code or a refresh token (form, client credentials) for new tokens, and a GET with an
     * access token for fresh ones; {region}/login and /signup are the web sign-in page: a form, whose right mail and
     * password go back to redirect_uri with a code or, for the "id_token token" response type, tokens in the fragment;
     * {region}/userinfo answers the account of an access token, 401 for any other.
     */
    @SuppressWarnings("unchecked")
    private void account(HttpExchange ex, String op) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> out = new LinkedHashMap<>();
        int code = 200;
        if (op.equals("authenticate")) {
            Map<String, Object> in = (Map<String, Object>) GSON.fromJson(body, Object.class);
            if (auth == null || !"authenticate".equals(in.get("a"))) throw new IllegalArgumentException("Authorization, a");
            String[] c = new String(java.util.Base64.getDecoder().decode((String) in.get("c")), StandardCharsets.UTF_8).split(":", 2);
            Map<?, ?> user = accountOf(c[0]);
            if (user == null) {
                code = 404;
                out.put("status", "USER_NOT_FOUND");
                out.put("accountStatus", "UNKNOWN");
            } else if (c.length < 2 || !c[1].equals(password(user))) {
                code = 401;
                out.put("status", "INVALID_CREDENTIALS");
                out.put("accountStatus", user.get("accountStatus"));
            } else {
                String session = token();
                sessions.put(session, user);
                out.put("status", "SUCCESS");
                out.put("accountStatus", user.get("accountStatus"));
                out.put("cz", "session");
                out.put("st", session);
                for (Object field : String.valueOf(in.get("ra")).split(",")) {
                    if (user.containsKey(field) && !"password".equals(field)) out.put((String) field, user.get(field));
                }
            }
        } else if (op.equals("forceChangePassword")) {
            Map<String, Object> in = (Map<String, Object>) GSON.fromJson(body, Object.class);
            if (auth == null || !"forceChangePassword".equals(in.get("a"))) throw new IllegalArgumentException("Authorization, a");
            String[] c = new String(java.util.Base64.getDecoder().decode((String) in.get("c")), StandardCharsets.UTF_8).split(":", 3);
            Map<?, ?> user = accountOf(c[0]);
            out.put("accountStatus", user == null ? "UNKNOWN" : user.get("accountStatus"));
            if (user == null || c.length < 3 || !c[1].equals(password(user))) {
                code = 406;
                out.put("status", "REJECT");
                out.put("reason", "The current password is not correct.");
            } else {
                passwords.put(((String) user.get("mail")).toLowerCase(), c[2]);
                String session = token();
                sessions.put(session, user);
                out.put("status", "SUCCESS");
                out.put("cz", "session");
                out.put("st", session);
            }
        } else if (op.equals("authorize")) {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            Map<?, ?> user = cookie != null && cookie.startsWith("session=") ? sessions.get(cookie.substring(8)) : null;
            if (user == null) {
                code = 401;
            } else {
                String grant = token();
                codes.put(grant, user);
                ex.getResponseHeaders().add("Location", baseUrl() + ACCOUNT_PATH + "major/callback?code=" + grant);
                code = 302;
            }
        } else if (op.endsWith("/token")) {
            Map<?, ?> user;
            if ("GET".equals(ex.getRequestMethod())) {
                user = auth == null ? null : accessTokens.get(auth);
            } else {
                Map<String, String> f = form(body);
                if (auth == null && f.get("client_id") == null) throw new IllegalArgumentException("client");
                String grant = f.get("grant_type");
                user = "authorization_code".equals(grant) ? codes.remove(required(f, "code"))
                        : "refresh_token".equals(grant) ? refreshTokens.remove(required(f, "refresh_token")) : null;
            }
            if (user == null) {
                code = 400;
                out.put("error", "invalid_grant");
            } else {
                String access = token(), refresh = token();
                accessTokens.values().remove(user);
                accessTokens.put(access, user);
                refreshTokens.put(refresh, user);
                out.put("access_token", access);
                out.put("refresh_token", refresh);
                out.put("id_token", token());
                out.put("token_type", "Bearer");
                out.put("expires_in", 3600);
            }
        } else if (op.endsWith("/login") || op.endsWith("/signup")) {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery()), f = form(body);
            Map<?, ?> user = null;
            for (Object a : list("accounts.json")) {
                Map<?, ?> m = (Map<?, ?>) a;
                if (String.valueOf(f.get("mail")).equalsIgnoreCase((String) m.get("mail")) && password(m).equals(f.get("password"))) user = m;
            }
            if (user == null) {
                String page = "<html><body><form method=\"post\"><input name=\"mail\" type=\"email\">"
                        + "<input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
                send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String redirect = required(q, "redirect_uri");
            if ("code".equals(q.get("response_type"))) {
                String grant = token();
                codes.put(grant, user);
                redirect += "?code=" + grant;
            } else {
                String access = token();
                accessTokens.values().remove(user);
                accessTokens.put(access, user);
                redirect += "#access_token=" + access + "&id_token=" + token() + "&token_type=Bearer&expires_in=3600";
            }
            ex.getResponseHeaders().add("Location", redirect);
            code = 302;
        } else if (op.endsWith("/userinfo")) {
            Map<?, ?> user = auth == null ? null : accessTokens.get(auth.replaceFirst("^Bearer ", ""));
            if (user == null) {
                code = 401;
            } else {
                out.put("sub", user.get("uuid"));
                out.put("given_name", user.get("givenName"));
                out.put("family_name", user.get("sn"));
                out.put("email", user.get("mail"));
            }
        } else {
            code = 404;
        }
        send(ex, code, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** The last account of accounts.json with this mail, in any case; null when there is none. */
    private Map<?, ?> accountOf(String mail) throws IOException {
        Map<?, ?> user = null;
        for (Object a : list("accounts.json")) if (mail.equalsIgnoreCase((String) ((Map<?, ?>) a).get("mail"))) user = (Map<?, ?>) a;
        return user;
    }

    /** The account's password: the one changed last, else that of accounts.json. */
    private String password(Map<?, ?> user) {
        return passwords.getOrDefault(((String) user.get("mail")).toLowerCase(), (String) user.get("password"));
    }

    private String token() {
        byte[] b = new byte[16];
        new SecureRandom().nextBytes(b);
        return hex(b);
    }

    /** The country of the caller's address, from geoip.json ({"<address>": "<country>", "default": ..}). */
    private Object geoIp(HttpExchange ex) throws IOException {
        Map<?, ?> table = (Map<?, ?>) load("geoip.json");
        Object code = table.get(ex.getRemoteAddress().getAddress().getHostAddress());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("country_code", code != null ? code : table.get("default"));
        return out;
    }

    private void download(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        String expires = q.get("Expires");
        File f = file(name);
        if (expires == null || !sign(name, expires).equals(q.get("Signature"))
                || System.currentTimeMillis() > Long.parseLong(expires) * 1000) {
            send(ex, 403, "text/plain", "Signature is expired".getBytes(StandardCharsets.UTF_8));
        } else if (!f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (name.endsWith(".json")) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            send(ex, 200, contentType(name), text.replace("\"page:", "\"" + baseUrl() + "/pages/").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(name), Files.readAllBytes(f.toPath()));
        }
    }

    /** Replaces each "file:<name>" by a signed link and drops the "_" keys, on a copy. */
    private Object publish(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                String k = (String) e.getKey();
                if (!k.startsWith("_")) out.put(k, publish(e.getValue()));
            }
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) out.add(publish(o));
            return out;
        }
        if (v instanceof String && ((String) v).startsWith("file:")) {
            String name = ((String) v).substring(5);
            String expires = Long.toString(System.currentTimeMillis() / 1000 + linkSeconds);
            // Each link handed out is its own (Link=<serial>, not signed), as each catalog item is its own object on
            // the real server: the catalog reuses a few files, and the app refuses a link that is still downloading.
            return baseUrl() + "/files/" + name + "?Expires=" + expires + "&Signature=" + sign(name, expires)
                    + "&Link=" + links.incrementAndGet();
        }
        return v;
    }

    private String sign(String name, String expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return hex(mac.doFinal((name + "\n" + expires).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private File file(String name) {
        File dir = new File(dataDir, "files");
        File f = new File(dir, name);
        if (!f.toPath().normalize().startsWith(dir.toPath().normalize())) throw new IllegalArgumentException(name);
        return f;
    }

    private Object load(String name) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8), Object.class);
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String name) throws IOException {
        return (List<Object>) load(name);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> children(Object parent, String key) {
        Object c = ((Map<?, ?>) parent).get(key);
        return c == null ? new ArrayList<>() : (List<Object>) c;
    }

    private static Object byId(List<Object> items, int id) {
        for (Object o : items) {
            if (num(o, "id") == id) return o;
        }
        return null;
    }

    private static List<Object> inRegion(List<Object> items, String region) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            if (inRegion(o, region)) out.add(o);
        }
        return out;
    }

    private static boolean inRegion(Object item, String region) {
        Object regions = ((Map<?, ?>) item).get("_regions");
        return region == null || regions == null || ((List<?>) regions).contains(region);
    }

    private static long num(Object item, String key) {
        Object v = ((Map<?, ?>) item).get(key);
        return v instanceof Number ? ((Number) v).longValue() : Long.MIN_VALUE;
    }

    /** "1.10.0" is newer than "1.9.2". */
    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static String required(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "zip": return "application/zip";
            case "ttf": return "font/ttf";
            case "json": return "application/json";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Sends the body with its Content-Length. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
