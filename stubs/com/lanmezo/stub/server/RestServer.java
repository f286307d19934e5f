// Stands in for the platform's REST server (v1.7/v2/v3 API, upload/download URLs): an in-memory JDK HttpServer on loopback.
package com.lanmezo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RestServer {

    private static final long ACCESS_TTL_MS = 3600_000L, REFRESH_TTL_MS = 30L * 24 * 3600_000L;

    private static HttpServer server;
    private static String root;

    /** JSON:API resources by type, then id. */
    private static final Map<String, Map<String, JsonObject>> store = new TreeMap<>();
    /** Issued tokens: value -> {kind, subject, expiresAt}. */
    private static final Map<String, String[]> tokens = new LinkedHashMap<>();
    /** Uploaded files by id: {contentType, bytes}. */
    private static final Map<String, Object[]> files = new LinkedHashMap<>();
    /** Codes sent by SMS/e-mail, by recipient. */
    private static final Map<String, String> outbox = new LinkedHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    private RestServer() {
    }

    /** Starts the server once on a free loopback port; returns the API base URL (ends with "api/"). */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            server.createContext("/", RestServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "rest-server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that its dispatcher thread is a daemon too and never holds the JVM open.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return baseUrl();
    }

    public static synchronized String baseUrl() {
        return root == null ? null : root + "api/";
    }

    /** The last code (temporary token or pincode) the platform sent to this phone number or e-mail address. */
    public static synchronized String lastCodeSentTo(String recipient) {
        return outbox.get(recipient);
    }

    /** Makes every access token expire now, so the next authorized call gets 401 and the refresh path runs. */
    public static synchronized void expireAccessTokens() {
        for (String[] t : tokens.values()) {
            if (t[0].equals("access")) t[2] = "0";
        }
    }

    //------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Reply reply;
        try {
            synchronized (RestServer.class) {
                reply = route(ex, body);
            }
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e));
        }
        byte[] out = reply.body == null ? new byte[0] : reply.body;
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Reply route(HttpExchange ex, byte[] body) {
        String m = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String path = uri.getPath().replaceFirst("^/(api/)?", "");
        String[] p = path.split("/");
        String q = uri.getQuery() == null ? "" : uri.getQuery();
        String auth = firstHeader(ex, "Authorization", "X-Authorization-Token", "X-Authorization-Hash", "X-Authorization");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");

        // Addresses that the server itself hands out.
        if (p[0].equals("uploads") && m.equals("POST")) return upload(p[1], auth, ct, body);
        if (p[0].equals("files") && m.equals("GET")) return download(p[1]);
        if (p[0].equals("annotations") && m.equals("GET")) return annotationSettings(p[1]);
        if (p[0].equals("meetings") && p.length == 3 && p[2].equals("deny") && m.equals("POST")) return denyMeeting(p[1], auth);
        // Recordings are not stored in this stub: the request body is dropped, and the reply is
        // only 204 when the recording session exists or 404 when it does not.
        if (p[0].equals("recordings")) return new Reply(resource("recordingSessions", p[1]) == null ? 404 : 204, null, null);
        // The partner ACD may be reached at its own URL: match on the path's end.
        Matcher acd = Pattern.compile("(?:.*/)?external/agentRequests(?:/([^/]+))?$").matcher(path);
        if (acd.matches()) return agentRequest(m, acd.group(1), auth, json(body));

        String v = p[0], r = p.length > 1 ? p[1] : "", id = p.length > 2 ? p[2] : null;
        if (v.equals("v2")) {
            switch (r) {
                case "prospects": return created(save("prospects", data(body)));
                case "temporary-tokens": return temporaryToken(id, data(body));
                case "authorization-tokens": return m.equals("DELETE") ? revoke(id) : oldRegistration(data(body));
                case "identity": return identity(m, auth, q, body);
                case "usecases": return usecases(auth, id);
                case "pincodes": return pincodes(m, auth, id, q, body);
                case "test": return agentOf(auth) == null ? unauthorized() : new Reply(204, null, null);
                case "upload-pictures": return arPicture(auth, data(body));
                case "ocr": return ocr(auth, ct, body);
                case "calls": return calls(auth, data(body));
                default: break;
            }
        } else if (v.equals("v3")) {
            switch (r) {
                case "references": return reference(auth, data(body));
                case "refreshTokens": return m.equals("DELETE") ? revoke(id) : newRegistration(data(body));
                case "accessTokens": return accessToken(data(body));
                case "agents": return agentsMe(auth, data(body));
                case "recordingSessions": return uploadSession("recordingSessions", auth, data(body));
                case "savePictureSessions": return uploadSession("savePictureSessions", auth, data(body));
                case "offlineMediaSessions": return uploadSession("offlineMediaSessions", auth, data(body));
                case "analyticsSessions": return uploadSession("analyticsSessions", auth, data(body));
                case "caseReportEventsArrays": return caseReportEvents(auth, data(body));
                case "spokenLanguages": return spokenLanguages();
                default: break;
            }
        } else if (v.equals("v1.7") && path.matches("v1\\.7/external/propositions/[^/]+(/signature)?")) {
            return proposition(auth, p[3], p.length > 4, ct, body);
        } else if (v.equals("v1.7") && path.matches("v1\\.7/(user|external)/case-reports/[^/]+") && m.equals("PATCH")) {
            return caseReportPatch(auth, p[3], json(body));
        }
        return error(404, "No route for " + m + " " + uri);
    }

    //------------------------------------------------------------------ agents and tokens

    private static Reply temporaryToken(String id, JsonObject data) {
        JsonObject attrs = attrs(data);
        JsonObject t;
        if (id == null) {
            t = save("temporary-tokens", data);
        } else if ((t = resource("temporary-tokens", id)) == null) {
            return error(404, "Unknown temporary token");
        }
        // Every send (and resend) mails a fresh one-time code to the recipient.
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        attrs(t).addProperty("code", code);
        outbox.put(str(attrs(t), "recipient"), code);
        JsonObject shown = t.deepCopy();
        attrs(shown).remove("code");
        if (attrs.has("action")) attrs(shown).add("action", attrs.get("action"));
        return ok(wrap(shown));
    }

    private static Reply oldRegistration(JsonObject data) {
        JsonObject attrs = attrs(data);
        String code = str(attrs, "temporary-token");
        JsonObject temp = null;
        for (JsonObject t : all("temporary-tokens")) {
            if (code != null && code.equals(str(attrs(t), "code"))) temp = t;
        }
        if (temp == null) return error(401, "Unknown temporary token");
        attrs(temp).remove("code");
        String recipient = str(attrs(temp), "recipient");
        JsonObject agent = agentFor(recipient, recipient != null && recipient.contains("@") ? recipient.substring(recipient.indexOf('@') + 1) : "sms");
        if (attrs.has("fcm-token")) attrs(agent).add("fcm-token", attrs.get("fcm-token"));
        String token = issue("access", agent.get("id").getAsString(), REFRESH_TTL_MS);
        JsonObject out = object("authorization-tokens", token);
        attrs(out).add("reference", attrs.get("reference"));
        attrs(out).add("os-version", attrs.get("os-version"));
        return created(out);
    }

    private static Reply newRegistration(JsonObject data) {
        JsonObject attrs = attrs(data);
        String sso = str(attrs, "ssoToken");
        if (sso == null || sso.isEmpty()) return error(401, "Missing ssoToken");
        JsonObject agent = agentFor(sso, "sso");
        if (attrs.has("pushNotificationToken")) attrs(agent).add("fcm-token", attrs.get("pushNotificationToken"));
        String agentId = agent.get("id").getAsString();
        String refresh = issue("refresh", agentId, REFRESH_TTL_MS);
        String access = issue("access", agentId, ACCESS_TTL_MS);
        JsonObject out = object("refreshTokens", refresh);
        JsonObject a = attrs(out);
        a.addProperty("userId", agentId);
        a.addProperty("providerId", rel(agent, "provider"));
        a.addProperty("sessionType", "agent");
        a.addProperty("expiresAt", Instant.ofEpochMilli(Long.parseLong(tokens.get(refresh)[2])).toString());
        a.addProperty("accessToken", access);
        a.addProperty("accessTokenExpiresAt", Instant.ofEpochMilli(Long.parseLong(tokens.get(access)[2])).toString());
        return created(out);
    }

    private static Reply accessToken(JsonObject data) {
        String refresh = str(attrs(data), "refreshToken");
        String[] t = refresh == null ? null : tokens.get(refresh);
        // A bad refresh token is a bad grant (400), not 401, so the client's authenticator does not loop.
        if (t == null || !t[0].equals("refresh") || Long.parseLong(t[2]) < System.currentTimeMillis()) return error(400, "invalid_grant");
        String access = issue("access", t[1], ACCESS_TTL_MS);
        JsonObject out = object("accessTokens", access);
        attrs(out).addProperty("expiresAt", Instant.ofEpochMilli(Long.parseLong(tokens.get(access)[2])).toString());
        attrs(out).addProperty("refreshToken", refresh);
        attrs(out).addProperty("refreshTokenExpiresAt", Instant.ofEpochMilli(Long.parseLong(t[2])).toString());
        return created(out);
    }

    private static Reply revoke(String token) {
        if (token == null || tokens.remove(token) == null) return error(404, "Unknown token");
        return new Reply(204, null, null);
    }

    private static Reply agentsMe(String auth, JsonObject data) {
        JsonObject agent = agentOf(auth);
        if (agent == null) return unauthorized();
        if (attrs(data).has("pushNotificationToken")) attrs(agent).add("fcm-token", attrs(data).get("pushNotificationToken"));
        return new Reply(204, null, null);
    }

    /** The agent for a login; a new login makes a new agent in the provider named by {@code providerName}. */
    private static JsonObject agentFor(String login, String providerName) {
        for (JsonObject a : all("identities")) {
            if (login != null && login.equals(str(attrs(a), "login"))) return a;
        }
        JsonObject provider = null;
        for (JsonObject pr : all("providers")) {
            if (providerName.equals(str(attrs(pr), "name"))) provider = pr;
        }
        if (provider == null) {
            provider = save("providers", object("providers", null));
            String pid = provider.get("id").getAsString();
            attrs(provider).addProperty("name", providerName);
            attrs(provider).addProperty("annotations-url", root + "annotations/" + pid);
            attrs(provider).addProperty("webapp-id", "lanmezo" + pid);
            JsonObject consent = save("agent-consents", object("agent-consents", null));
            attrs(consent).addProperty("title", providerName);
            attrs(consent).addProperty("description", "Terms of " + providerName);
            attrs(consent).addProperty("acceptLabel", "Accept");
            attrs(consent).addProperty("declineLabel", "Decline");
            JsonObject usecase = save("usecases", object("usecases", null));
            attrs(usecase).addProperty("name", providerName);
            attrs(usecase).addProperty("is-default", true);
            JsonArray bar = new JsonArray();
            for (String role : new String[]{"startMicro", "startCamera", "switchCamera", "startTorch", "shareMedia", "openChat", "hangupCall"}) {
                JsonObject b = new JsonObject();
                b.addProperty("role", role);
                bar.add(b);
            }
            attrs(usecase).add("bar-buttons", bar);
            // The agent's bars: its own controls, and its remote control of the guest's device.
            JsonArray bars = new JsonArray();
            String[][] roles = {{"local", "startMicro", "startCamera", "switchCamera", "hangupCall"},
                    {"remote", "startCamera", "pauseCamera", "startMicro", "switchCamera", "startTorch", "geolocation", "saveMedia"}};
            for (String[] r : roles) {
                JsonObject b = new JsonObject();
                b.addProperty("role", r[0]);
                b.addProperty("always-visible", false);
                JsonArray buttons = new JsonArray();
                for (int i = 1; i < r.length; i++) {
                    JsonObject button = new JsonObject();
                    button.addProperty("role", r[i]);
                    button.addProperty("position", i);
                    buttons.add(button);
                }
                b.add("buttons", buttons);
                bars.add(b);
            }
            attrs(usecase).add("bars", bars);
            JsonObject host = new JsonObject();
            host.addProperty("video-profile", "md");
            host.addProperty("camera", false);
            attrs(usecase).add("agent", host);
            JsonObject guest = new JsonObject();
            guest.addProperty("video-profile", "md");
            guest.addProperty("camera", true);
            attrs(usecase).add("guest", guest);
            attrs(usecase).addProperty("call-distribution", "code");
            // The agent saves the current image to the case, uploaded to the platform as a jpg.
            JsonObject save = new JsonObject();
            save.addProperty("media", "cloud");
            save.addProperty("type", "jpg");
            save.addProperty("mode", "auto");
            attrs(usecase).add("save-picture", save);
            link(usecase, "provider", provider, false);
            link(provider, "consent", consent, false);
            link(provider, "usecases", usecase, true);
        }
        JsonObject agent = save("identities", object("identities", null));
        attrs(agent).addProperty("login", login);
        attrs(agent).addProperty("displayname", login);
        attrs(agent).addProperty("type", "agent");
        attrs(agent).addProperty("require-consent", true);
        attrs(agent).addProperty("registered-at", Instant.now().toString());
        link(agent, "provider", provider, false);
        for (String relName : new String[]{"consent", "usecases"}) {
            if (provider.getAsJsonObject("relationships").has(relName)) {
                agent.getAsJsonObject("relationships").add(relName, provider.getAsJsonObject("relationships").get(relName).deepCopy());
            }
        }
        return agent;
    }

    private static String jwt(String uid, String displayName) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        if (displayName != null) claims.addProperty("displayName", displayName);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + REFRESH_TTL_MS / 1000);
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        // This stub signs nothing: the header names alg "none" and the third segment is the
        // literal text "unsigned", so a reader of this token cannot verify a signature.
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(bytes(claims)) + ".unsigned";
    }

    private static String issue(String kind, String subject, long ttl) {
        String value = UUID.randomUUID().toString().replace("-", "");
        tokens.put(value, new String[]{kind, subject, String.valueOf(System.currentTimeMillis() + ttl)});
        return value;
    }

    /** Strips the scheme ("Bearer x", "Token x", "External x", "Token reference=\"x\"") and returns x. */
    private static String tokenValue(String header) {
        if (header == null) return null;
        Matcher ref = Pattern.compile("reference=\"([^\"]*)\"").matcher(header);
        if (ref.find()) return ref.group(1);
        String h = header.trim();
        int sp = h.indexOf(' ');
        return sp < 0 ? h : h.substring(sp + 1).trim();
    }

    /** The subject of a live token of one of the given kinds, or null (unknown or expired). */
    private static String subject(String header, String... kinds) {
        String v = tokenValue(header);
        String[] t = v == null ? null : tokens.get(v);
        if (t == null || Long.parseLong(t[2]) < System.currentTimeMillis()) return null;
        for (String k : kinds) {
            if (k.equals(t[0])) return t[1];
        }
        return null;
    }

    private static JsonObject agentOf(String auth) {
        String s = subject(auth, "access");
        return s == null ? null : resource("identities", s);
    }

    /** The reference a guest (hash, external token) or a host (access token) acts on; null if unauthorized. */
    private static JsonObject referenceOf(String auth) {
        String v = tokenValue(auth);
        for (JsonObject r : all("references")) {
            if (v != null && v.equals(str(attrs(r), "authorizationHash"))) return r;
        }
        String s = subject(auth, "external");
        return s == null ? null : resource("references", s);
    }

    //------------------------------------------------------------------ identity, usecases, pincodes

    private static Reply identity(String m, String auth, String q, byte[] body) {
        JsonObject agent = agentOf(auth);
        if (agent == null) return unauthorized();
        if (m.equals("PATCH")) {
            for (Map.Entry<String, JsonElement> e : attrs(data(body)).entrySet()) {
                if (!e.getValue().isJsonNull()) attrs(agent).add(e.getKey(), e.getValue());
            }
            if (attrs(data(body)).has("accept-consent")) attrs(agent).addProperty("require-consent", false);
        }
        return ok(withIncluded(agent, q));
    }

    private static Reply usecases(String auth, String id) {
        JsonObject agent = agentOf(auth);
        if (agent == null) return unauthorized();
        JsonArray list = new JsonArray();
        for (JsonObject u : all("usecases")) {
            if (rel(agent, "provider").equals(rel(u, "provider"))) {
                if (id == null) list.add(u);
                else if (id.equals(u.get("id").getAsString())) return ok(wrap(u));
            }
        }
        if (id != null) return error(404, "Unknown usecase");
        JsonObject w = new JsonObject();
        w.add("data", list);
        return ok(w);
    }

    private static Reply pincodes(String m, String auth, String id, String q, byte[] body) {
        JsonObject agent = agentOf(auth);
        if (agent == null) return unauthorized();
        JsonObject pin = id == null ? null : resource("pincodes", id);
        if (id != null && (pin == null || !agent.get("id").getAsString().equals(rel(pin, "agent")))) return error(404, "Unknown pincode");
        switch (m) {
            case "POST": {
                JsonObject data = data(body);
                pin = save("pincodes", data);
                JsonObject a = attrs(pin);
                String hash = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                a.addProperty("code", hash);
                a.addProperty("guest-url", root + "call/" + hash);
                a.addProperty("mpi", "mpi-" + pin.get("id").getAsString());
                a.remove("action");
                JsonObject report = save("case-reports", object("case-reports", null));
                attrs(report).addProperty("reference", str(a, "reference"));
                attrs(report).add("events", new JsonArray());
                link(pin, "case-report", report, false);
                link(pin, "agent", agent, false);
                link(agent, "pincode", pin, false);
                // The guest URL is not sent to the recipient either; it goes into outbox under the
                // recipient, as a PATCH of the pincode also does, for lastCodeSentTo to return.
                if (str(a, "recipient") != null) outbox.put(str(a, "recipient"), str(a, "guest-url"));
                return created(wrap(pin));
            }
            case "PATCH":
                if (str(attrs(pin), "recipient") != null) outbox.put(str(attrs(pin), "recipient"), str(attrs(pin), "guest-url"));
                return ok(wrap(pin));
            case "DELETE":
                store.get("pincodes").remove(id);
                agent.getAsJsonObject("relationships").remove("pincode");
                return new Reply(204, null, null);
            default:
                return ok(withIncluded(pin, q));
        }
    }

    //------------------------------------------------------------------ guest side

    private static Reply reference(String auth, JsonObject data) {
        JsonObject in = attrs(data);
        if (auth != null) {
            // Role switch on an existing reference.
            JsonObject ref = referenceOf(auth);
            if (ref == null) return unauthorized();
            attrs(ref).add("userRole", in.get("userRole"));
            JsonObject out = object("references", ref.get("id").getAsString());
            attrs(out).add("userRole", in.get("userRole"));
            attrs(out).addProperty("reason", "switch");
            return created(out);
        }
        String url = str(in, "url");
        String hash = url == null ? null : url.replaceAll("[?#].*$", "").replaceAll("/+$", "").replaceAll("^.*/", "");
        JsonObject pin = null;
        for (JsonObject pc : all("pincodes")) {
            if (hash != null && hash.equals(str(attrs(pc), "code"))) pin = pc;
        }
        if (pin == null) return error(404, "Unknown reference " + hash);
        JsonObject usecase = resource("usecases", rel(pin, "usecase"));
        if (usecase == null) usecase = resource("usecases", rel(resource("identities", rel(pin, "agent")), "usecases"));
        JsonObject provider = usecase == null ? null : resource("providers", rel(usecase, "provider"));
        JsonObject ref = save("references", object("references", null));
        JsonObject a = attrs(ref);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) a.add(e.getKey(), e.getValue());
        String external = issue("external", ref.get("id").getAsString(), REFRESH_TTL_MS);
        a.addProperty("authorizationHash", hash);
        a.addProperty("authorizationToken", external);
        a.addProperty("caseReportId", rel(pin, "case-report"));
        a.addProperty("reference", str(attrs(pin), "reference"));
        a.addProperty("userRole", url.contains("role=attendee") ? "attendee" : "guest");
        a.addProperty("rtccMpi", str(attrs(pin), "mpi"));
        // The RTCC registration token: an unsigned JWT naming the guest (the engine reads its claims).
        a.addProperty("rtccJwtauth", jwt("guest-" + ref.get("id").getAsString(), str(attrs(pin), "recipient")));
        a.addProperty("rtccAppId", "lanmezo" + (provider == null ? "" : provider.get("id").getAsString()));
        a.addProperty("rtccDisplayName", str(attrs(pin), "recipient"));
        // The pincode may ask the guest for a display name ("none", "optional" or "mandatory").
        if (attrs(pin).has("display-name-mode")) a.addProperty("displayNameMode", str(attrs(pin), "display-name-mode"));
        // ... and may queue the guest for an agent: "call-distribution" "acd", with the hex skills "acd-mask", "acd-value".
        if (attrs(pin).has("call-distribution")) a.addProperty("callDistribution", str(attrs(pin), "call-distribution"));
        if (attrs(pin).has("acd-mask")) a.addProperty("acdMask", str(attrs(pin), "acd-mask"));
        if (attrs(pin).has("acd-value")) a.addProperty("acdValue", str(attrs(pin), "acd-value"));
        // ... and may carry the post-call survey: "survey-mode" ("manual" or "auto"), "survey-title", "survey-link-label", "survey-url".
        for (String[] k : new String[][]{{"survey-mode", "surveyMode"}, {"survey-title", "surveyTitle"}, {"survey-link-label", "surveyLinkLabel"}, {"survey-url", "surveyUrl"}}) {
            if (attrs(pin).has(k[0])) a.addProperty(k[1], str(attrs(pin), k[0]));
        }
        // ... and may frame the OCR picture in place of the usecase: "ocr-collimator-ratio", "ocr-safe-area" (numbers).
        if (attrs(pin).has("ocr-collimator-ratio")) a.add("ocrCollimatorRatio", attrs(pin).get("ocr-collimator-ratio"));
        if (attrs(pin).has("ocr-safe-area")) a.add("ocrSafeArea", attrs(pin).get("ocr-safe-area"));
        // ... and may turn on live translation: its "liveTranslation..." settings go to the reference as they are.
        for (Map.Entry<String, JsonElement> e : attrs(pin).entrySet()) if (e.getKey().startsWith("liveTranslation")) a.add(e.getKey(), e.getValue());
        // ... or at a partner's queue: "acd-external", the partner (a name, or its own agent-request URL), a customization of the reference.
        if (attrs(pin).has("acd-external")) {
            JsonObject custom = new JsonObject();
            custom.addProperty("name", "acdExternal");
            custom.addProperty("value", str(attrs(pin), "acd-external"));
            JsonArray customizations = new JsonArray();
            customizations.add(custom);
            a.add("customizations", customizations);
        }
        if (usecase != null) {
            a.addProperty("usecaseId", Integer.parseInt(usecase.get("id").getAsString()));
            a.addProperty("usecaseName", str(attrs(usecase), "name"));
            if (attrs(usecase).has("bar-buttons")) a.add("barButtons", attrs(usecase).get("bar-buttons"));
        }
        if (provider != null) {
            a.addProperty("annotationsUrl", str(attrs(provider), "annotations-url"));
            JsonObject consent = resource("agent-consents", rel(provider, "consent"));
            if (consent != null) {
                a.addProperty("consentId", Integer.parseInt(consent.get("id").getAsString()));
                a.addProperty("consentTitle", str(attrs(consent), "title"));
                a.addProperty("consentDescription", str(attrs(consent), "description"));
                a.addProperty("consentAcceptLabel", str(attrs(consent), "acceptLabel"));
                a.addProperty("consentDeclineLabel", str(attrs(consent), "declineLabel"));
            }
        }
        JsonObject analytics = save("analyticsSessions", object("analyticsSessions", null));
        String uploadToken = issue("upload", analytics.get("id").getAsString(), REFRESH_TTL_MS);
        a.addProperty("analyticsUploadUrl", root + "uploads/" + analytics.get("id").getAsString());
        a.addProperty("analyticsUploadToken", uploadToken);
        JsonObject out = ref.deepCopy();
        out.remove("relationships");
        return created(wrap(out));
    }

    private static Reply calls(String auth, JsonObject data) {
        JsonObject ref = referenceOf(auth);
        if (ref == null) return unauthorized();
        JsonObject call = save("calls", data);
        // A guest who is ready is told to call when an agent of the provider holds a live session, else to wait.
        boolean agentOnline = false;
        for (String[] t : tokens.values()) {
            agentOnline |= t[0].equals("access") && Long.parseLong(t[2]) > System.currentTimeMillis();
        }
        attrs(call).addProperty("next-action", agentOnline ? "call" : "wait");
        return created(wrap(call));
    }

    private static Reply agentRequest(String m, String id, String auth, JsonObject body) {
        if (referenceOf(auth) == null) return unauthorized();
        JsonObject in = body == null ? null : body.getAsJsonObject("agent_request");
        if (in == null) return error(400, "Missing agent_request");
        if (id != null || m.equals("PUT")) {
            String rid = id != null ? id : str(in, "id");
            JsonObject req = resource("agentRequests", rid);
            if (req == null) return error(404, "Unknown agent request");
            req.addProperty("status", str(in, "status"));
            return new Reply(204, null, null);
        }
        JsonObject req = in.deepCopy();
        int waiting = 0;
        for (JsonObject o : all("agentRequests")) {
            if ("attendee_request".equals(str(o, "status"))) waiting++;
        }
        req.addProperty("id", String.valueOf(ids.incrementAndGet()));
        // The wait is not measured in this stub: it is 60 seconds for each stored request whose
        // status is still attendee_request, so two such requests give 120.
        req.addProperty("waiting_time", waiting * 60);
        store.computeIfAbsent("agentRequests", k -> new LinkedHashMap<>()).put(req.get("id").getAsString(), req);
        JsonObject out = new JsonObject();
        out.add("agent_request", req);
        return new Reply(201, bytes(out), "application/json");
    }

    private static Reply arPicture(String auth, JsonObject data) {
        if (referenceOf(auth) == null) return unauthorized();
        return created(wrap(save("upload-pictures", data)));
    }

    private static Reply ocr(String auth, String ct, byte[] body) {
        JsonObject ref = referenceOf(auth);
        if (ref == null) return unauthorized();
        List<String> kept = keepParts(ct, body);
        for (String f : kept) link(ref, "ocr", resourceOfFile(f), true);
        return new Reply(201, null, null);
    }

    private static Reply proposition(String auth, String id, boolean signature, String ct, byte[] body) {
        if (referenceOf(auth) == null) return unauthorized();
        JsonObject prop = store.computeIfAbsent("propositions", k -> new LinkedHashMap<>()).computeIfAbsent(id, k -> object("propositions", id));
        if (signature) {
            for (String f : keepParts(ct, body)) attrs(prop).addProperty("signature", root + "files/" + f);
        } else {
            JsonObject in = json(body);
            if (in != null && in.has("proposition")) {
                for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("proposition").entrySet()) attrs(prop).add(e.getKey(), e.getValue());
            }
        }
        return new Reply(204, null, null);
    }

    private static Reply caseReportPatch(String auth, String id, JsonObject body) {
        if (agentOf(auth) == null && referenceOf(auth) == null) return unauthorized();
        JsonObject report = resource("case-reports", id);
        if (report == null) return error(404, "Unknown case report");
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) attrs(report).add(e.getKey(), e.getValue());
        }
        return new Reply(204, null, null);
    }

    private static Reply caseReportEvents(String auth, JsonObject data) {
        if (agentOf(auth) == null && referenceOf(auth) == null) return unauthorized();
        String reportId = rel(data, "caseReport");
        // A guest's batch names no case report: it is the one of the reference its token stands for.
        if (reportId.isEmpty() && referenceOf(auth) != null) reportId = str(attrs(referenceOf(auth)), "caseReportId");
        JsonObject report = resource("case-reports", reportId);
        if (report == null) return error(404, "Unknown case report " + reportId);
        JsonObject a = attrs(report);
        if (!a.has("events")) a.add("events", new JsonArray());
        JsonElement items = attrs(data).get("items");
        if (items != null && items.isJsonArray()) a.getAsJsonArray("events").addAll(items.getAsJsonArray());
        return created(wrap(save("caseReportEventsArrays", data)));
    }

    //------------------------------------------------------------------ upload sessions and files

    private static Reply uploadSession(String type, String auth, JsonObject data) {
        if (agentOf(auth) == null && referenceOf(auth) == null) return unauthorized();
        JsonObject s = save(type, data);
        String sid = s.get("id").getAsString();
        JsonObject a = attrs(s);
        if (type.equals("recordingSessions")) {
            a.addProperty("url", root + "recordings/" + sid);
            a.addProperty("mode", "true".equals(str(a, "realtime")) ? 1 : 0);
        } else {
            a.addProperty("uploadUrl", root + "uploads/" + sid);
            a.addProperty("uploadToken", issue("upload", sid, REFRESH_TTL_MS));
        }
        JsonObject out = s.deepCopy();
        if (type.equals("analyticsSessions") || type.equals("offlineMediaSessions")) {
            // These clients use the session id as the bearer of their uploads.
            String token = issue("upload", sid, REFRESH_TTL_MS);
            out.addProperty("id", token);
            attrs(s).addProperty("uploadToken", token);
        }
        return created(wrap(out));
    }

    private static Reply upload(String sessionId, String auth, String ct, byte[] body) {
        if (!sessionId.equals(subject(auth, "upload", "access")) && agentOf(auth) == null) return unauthorized();
        JsonObject session = null;
        for (Map<String, JsonObject> byId : store.values()) {
            if (byId.containsKey(sessionId) && byId.get(sessionId).has("attributes")) session = byId.get(sessionId);
        }
        if (session == null) return error(404, "Unknown upload session");
        List<String> kept = keepParts(ct, body);
        JsonArray ids = new JsonArray();
        for (String f : kept) {
            ids.add(root + "files/" + f);
            link(session, "files", resourceOfFile(f), true);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", kept.size() + " file(s) stored");
        out.add("files", ids);
        return new Reply(201, bytes(out), "application/json");
    }

    private static Reply download(String id) {
        Object[] f = files.get(id);
        return f == null ? error(404, "Unknown file") : new Reply(200, (byte[]) f[1], (String) f[0]);
    }

    private static Reply annotationSettings(String providerId) {
        JsonObject provider = resource("providers", providerId);
        if (provider == null) return error(404, "Unknown provider");
        JsonObject out = new JsonObject();
        JsonElement icons = attrs(provider).get("annotation-settings");
        out.add("res", icons == null ? new JsonArray() : icons);
        return new Reply(200, bytes(out), "application/json");
    }

    private static Reply denyMeeting(String meetingId, String auth) {
        String push = tokenValue(auth);
        for (JsonObject a : all("identities")) {
            if (push != null && push.equals(str(attrs(a), "fcm-token"))) {
                JsonObject meeting = store.computeIfAbsent("meetings", k -> new LinkedHashMap<>()).computeIfAbsent(meetingId, k -> object("meetings", meetingId));
                attrs(meeting).addProperty("state", "denied");
                link(meeting, "denied-by", a, true);
                return new Reply(204, null, null);
            }
        }
        return unauthorized();
    }

    private static Reply spokenLanguages() {
        TreeMap<String, String> langs = new TreeMap<>();
        // The list comes from the locales of the running JVM, keeping those with a language and a
        // country but no variant or script, named in English; no stored list is read.
        for (Locale l : Locale.getAvailableLocales()) {
            if (!l.getLanguage().isEmpty() && !l.getCountry().isEmpty() && l.getVariant().isEmpty() && l.getScript().isEmpty()) {
                langs.put(l.toLanguageTag(), l.getDisplayName(Locale.ENGLISH));
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> e : langs.entrySet()) {
            JsonObject lang = object("spokenLanguages", e.getKey());
            attrs(lang).addProperty("name", e.getValue());
            attrs(lang).addProperty("code", e.getKey());
            data.add(lang);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    /** Keeps each file part of a multipart body (or the whole body otherwise); returns the file ids. */
    private static List<String> keepParts(String ct, byte[] body) {
        List<String> out = new ArrayList<>();
        Matcher b = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (b == null || !b.find()) {
            out.add(keep(ct, body, null));
            return out;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + b.group(1);
        for (String part : text.split(Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher pct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (fn.find()) {
                out.add(keep(pct.find() ? pct.group(1) : "application/octet-stream", content.getBytes(StandardCharsets.ISO_8859_1), fn.group(1)));
            }
        }
        return out;
    }

    private static String keep(String contentType, byte[] content, String name) {
        String id = String.valueOf(ids.incrementAndGet());
        // Files live only in this in-memory map while the JVM runs; nothing is written to disk,
        // and download reads the bytes back from here.
        files.put(id, new Object[]{contentType == null ? "application/octet-stream" : contentType, content, name});
        return id;
    }

    private static JsonObject resourceOfFile(String fileId) {
        JsonObject f = object("files", fileId);
        attrs(f).addProperty("url", root + "files/" + fileId);
        attrs(f).addProperty("name", (String) files.get(fileId)[2]);
        attrs(f).addProperty("size", ((byte[]) files.get(fileId)[1]).length);
        store.computeIfAbsent("files", k -> new LinkedHashMap<>()).put(fileId, f);
        return f;
    }

    //------------------------------------------------------------------ JSON:API store helpers

    private static JsonObject object(String type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        if (id != null) o.addProperty("id", id);
        o.add("attributes", new JsonObject());
        o.add("relationships", new JsonObject());
        return o;
    }

    /** Stores a resource of the request with a new id (its type from the request or the given one). */
    private static JsonObject save(String type, JsonObject data) {
        JsonObject o = data == null ? object(type, null) : data.deepCopy();
        String id = String.valueOf(ids.incrementAndGet());
        o.addProperty("type", o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsString() : type);
        o.addProperty("id", id);
        if (!o.has("attributes") || !o.get("attributes").isJsonObject()) o.add("attributes", new JsonObject());
        if (!o.has("relationships") || !o.get("relationships").isJsonObject()) o.add("relationships", new JsonObject());
        store.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(id, o);
        return o;
    }

    private static JsonObject resource(String type, String id) {
        Map<String, JsonObject> byId = store.get(type);
        return byId == null || id == null ? null : byId.get(id);
    }

    private static List<JsonObject> all(String type) {
        Map<String, JsonObject> byId = store.get(type);
        return byId == null ? new ArrayList<>() : new ArrayList<>(byId.values());
    }

    private static void link(JsonObject from, String name, JsonObject to, boolean many) {
        JsonObject rels = from.getAsJsonObject("relationships");
        JsonObject linkage = new JsonObject();
        linkage.add("type", to.get("type"));
        linkage.add("id", to.get("id"));
        if (many) {
            JsonObject w = rels.has(name) ? rels.getAsJsonObject(name) : new JsonObject();
            JsonArray arr = w.has("data") && w.get("data").isJsonArray() ? w.getAsJsonArray("data") : new JsonArray();
            arr.add(linkage);
            w.add("data", arr);
            rels.add(name, w);
        } else {
            JsonObject w = new JsonObject();
            w.add("data", linkage);
            rels.add(name, w);
        }
    }

    /** The id of the (first) resource a relationship links to, or "" if none. */
    private static String rel(JsonObject o, String name) {
        if (o == null || !o.has("relationships") || !o.get("relationships").isJsonObject()) return "";
        JsonElement w = o.getAsJsonObject("relationships").get(name);
        if (w == null || !w.isJsonObject()) return "";
        JsonElement d = w.getAsJsonObject().get("data");
        if (d != null && d.isJsonArray()) d = d.getAsJsonArray().size() == 0 ? null : d.getAsJsonArray().get(0);
        return d == null || !d.isJsonObject() || !d.getAsJsonObject().has("id") ? "" : d.getAsJsonObject().get("id").getAsString();
    }

    /** Wraps a resource and adds to "included" every resource named by the include=... paths of the query. */
    private static JsonObject withIncluded(JsonObject res, String query) {
        JsonObject w = wrap(res);
        Matcher inc = Pattern.compile("(?:^|&)include=([^&]*)").matcher(query);
        if (!inc.find()) return w;
        Map<String, JsonObject> included = new LinkedHashMap<>();
        for (String path : java.net.URLDecoder.decode(inc.group(1), StandardCharsets.UTF_8).split(",")) {
            List<JsonObject> level = new ArrayList<>();
            level.add(res);
            for (String step : path.split("\\.")) {
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject o : level) {
                    JsonElement r = o.getAsJsonObject("relationships").get(step);
                    JsonElement d = r != null && r.isJsonObject() ? r.getAsJsonObject().get("data") : null;
                    JsonArray links = d == null || d.isJsonNull() ? new JsonArray() : d.isJsonArray() ? d.getAsJsonArray() : single(d);
                    for (JsonElement l : links) {
                        JsonObject target = resource(l.getAsJsonObject().get("type").getAsString(), l.getAsJsonObject().get("id").getAsString());
                        if (target != null) {
                            next.add(target);
                            included.put(target.get("type").getAsString() + "/" + target.get("id").getAsString(), target);
                        }
                    }
                }
                level = next;
            }
        }
        JsonArray arr = new JsonArray();
        included.values().forEach(arr::add);
        w.add("included", arr);
        return w;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject w = new JsonObject();
        w.add("data", data);
        return w;
    }

    private static JsonObject attrs(JsonObject o) {
        JsonElement a = o == null ? null : o.get("attributes");
        return a != null && a.isJsonObject() ? a.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject json(byte[] body) {
        if (body.length == 0) return null;
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The "data" object of a JSON:API request body. */
    private static JsonObject data(byte[] body) {
        JsonObject o = json(body);
        JsonElement d = o == null ? null : o.get("data");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : null;
    }

    private static String firstHeader(HttpExchange ex, String... names) {
        for (String n : names) {
            String v = ex.getRequestHeaders().getFirst(n);
            if (v != null) return v;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static byte[] bytes(JsonElement e) {
        return e.toString().getBytes(StandardCharsets.UTF_8);
    }

    //------------------------------------------------------------------ replies

    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static Reply ok(JsonObject body) {
        return new Reply(200, bytes(body), "application/vnd.api+json");
    }

    private static Reply created(JsonObject body) {
        return new Reply(201, bytes(body.has("data") ? body : wrap(body)), "application/vnd.api+json");
    }

    private static Reply unauthorized() {
        return error(401, "Unknown or expired token");
    }

    private static Reply error(int status, String detail) {
        JsonObject e = new JsonObject();
        e.addProperty("status", String.valueOf(status));
        e.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return new Reply(status, bytes(out), "application/vnd.api+json");
    }
}
