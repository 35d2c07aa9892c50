// Stand-in for the Belnerio server (not reachable here): a small working replacement of its
// Lambda functions Belnerio-Device, Belnerio-User and Belnerio-Value (both qualifiers alike,
// called in process by the Lambda invoker stand-in) and of POST /prod/user over HTTP. State is
// kept in memory. start() listens on 127.0.0.1:8787, the address the string api_url_prefix names;
// stop() ends it and forgets everything. Elevation is not modelled: every position counts as 0 m.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BelnerioServer {
    public static final int PORT = 8787;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer http;
    /** device_code to the Cognito identity id the device is linked to. */
    private static final Map<String, String> devices = new HashMap<>();
    /** email to the account. */
    private static final Map<String, User> users = new HashMap<>();

    private static final class User {
        String password;
        String userCode;
        String identityId;
        String createdAt;
    }

    /** A function's own error: the reply is {"errorMessage": message}. */
    public static final class FunctionError extends RuntimeException {
        public FunctionError(String message) {
            super(message);
        }
    }

    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/prod/user", BelnerioServer::handleUser);
        http.start();
    }

    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        http = null;
        devices.clear();
        users.clear();
    }

    /** One Lambda call: the request as JSON in, the reply as JSON out. */
    public static synchronized String invoke(String function, String qualifier, String request) throws IOException {
        if (http == null) {
            throw new IOException("The Belnerio server is not running");
        }
        JsonObject json = GSON.fromJson(request, JsonObject.class);
        switch (function) {
            case "Belnerio-Device":
                return device(json).toString();
            case "Belnerio-User":
                return user(json).toString();
            case "Belnerio-Value":
                return value(json).toString();
            default:
                throw new FunctionError("Function not found: " + function);
        }
    }

    private static void handleUser(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            synchronized (BelnerioServer.class) {
                reply = user(GSON.fromJson(request, JsonObject.class)).toString();
            }
        } catch (FunctionError e) {
            status = 400;
            reply = error(e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JsonObject device(JsonObject request) {
        if (!"register".equals(text(request, "mode"))) {
            throw new FunctionError("Unknown mode");
        }
        String deviceCode = newCode(16);
        devices.put(deviceCode, text(request, "cognito_identity_id"));
        JsonObject reply = success();
        reply.addProperty("device_code", deviceCode);
        return reply;
    }

    private static JsonObject user(JsonObject request) {
        String mode = text(request, "mode");
        String email = text(request, "email");
        String deviceCode = text(request, "device_code");
        if (!devices.containsKey(deviceCode)) {
            throw new FunctionError("Unknown device");
        }
        User user = users.get(email);
        if ("register".equals(mode)) {
            if (user != null) {
                throw new FunctionError("This email address is already registered");
            }
            user = new User();
            user.password = text(request, "password");
            user.userCode = newCode(16);
            String identityId = text(request, "cognito_identity_id");
            user.identityId = identityId != null ? identityId : "ap-northeast-1:" + UUID.randomUUID();
            user.createdAt = Instant.now().toString();
            users.put(email, user);
        } else if ("login".equals(mode)) {
            String password = text(request, "password");
            String userCode = text(request, "user_code");
            if (user == null || !((password != null && password.equals(user.password))
                    || (userCode != null && userCode.equals(user.userCode)))) {
                throw new FunctionError("Incorrect email address or password");
            }
        } else if ("logout".equals(mode)) {
            if (user == null) {
                throw new FunctionError("Unknown user");
            }
            // The device leaves the account and goes on under its new identity.
            devices.put(deviceCode, text(request, "new_cognito_identity_id"));
            return success();
        } else {
            throw new FunctionError("Unknown mode");
        }
        devices.put(deviceCode, user.identityId);
        JsonObject cognito = new JsonObject();
        cognito.addProperty("IdentityId", user.identityId);
        cognito.addProperty("Token", newCode(32));
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("user_code", user.userCode);
        account.addProperty("created_at", user.createdAt);
        account.add("cognito", cognito);
        JsonObject reply = success();
        reply.add("user", account);
        return reply;
    }

    /**
     * Decodes data_base64: a 2-byte version, the 16-byte device code, then 20-byte records (at
     * long, pa int, lat and lng int micro-degrees, negatives shifted by 180 and 360), big-endian.
     */
    private static JsonObject value(JsonObject request) {
        ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(text(request, "data_base64")));
        buffer.getShort();
        byte[] code = new byte[16];
        buffer.get(code);
        if (!devices.containsKey(hex(code))) {
            throw new FunctionError("Unknown device");
        }
        JsonArray datas = new JsonArray();
        while (buffer.remaining() >= 20) {
            long at = buffer.getLong();
            int pa = buffer.getInt();
            double lat = buffer.getInt() / 1000000.0;
            double lng = buffer.getInt() / 1000000.0;
            double elevation = 0;
            JsonObject data = new JsonObject();
            data.addProperty("at", at);
            data.addProperty("pa", pa);
            data.addProperty("lat", lat > 90 ? lat - 180 : lat);
            data.addProperty("lng", lng > 180 ? lng - 360 : lng);
            // Barometric formula: sea-level pressure from the pressure at the elevation.
            data.addProperty("sea_pa", Math.round(pa * Math.pow(1 - 0.0065 * elevation / 288.15, -5.255)));
            data.addProperty("alt", Math.round(elevation));
            datas.add(data);
        }
        JsonObject reply = success();
        reply.add("datas", datas);
        return reply;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        return reply;
    }

    private static String error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorMessage", message);
        return reply.toString();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : null;
    }

    private static String newCode(int length) {
        byte[] code = new byte[length];
        RANDOM.nextBytes(code);
        return hex(code);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
