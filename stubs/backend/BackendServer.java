// Stand-in for the app's backend, the forcitizen.asmx web service, which can't be had here.
// It answers /forcitizen.asmx/<method> on http (port 80) and https (port 443, key store
// target/stub.p12) of 127.0.0.1 from the seed data in stubs/backend/seed.json and from what it
// was sent, serves the content files under /files/ and the photos under /photos/.
// Run alone: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=compile
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {

    private static final String FILES_URL = "http://citizen-portal.example/files/";
    private static final String PHOTOS_URL = "http://backend.example/photos/";
    private static boolean started;

    private final JSONObject seed;
    private final JSONArray users = new JSONArray();
    private final JSONArray feedback = new JSONArray();
    private final JSONArray requests = new JSONArray();
    private final JSONArray ownedProperties = new JSONArray();
    private final Map<String, byte[]> photos = new HashMap<>();

    private BackendServer(JSONObject seed) {
        this.seed = seed;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    /** Starts the stand-in once; when the ports are already taken, the one running serves. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        BackendServer handler = new BackendServer(new JSONObject(
                new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)));
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", handler);
            http.start();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            keyStore.load(new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12")), password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.start();
        } catch (BindException e) {
            System.out.println("Backend stand-in: ports in use, using the one running");
        }
        started = true;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("/files/")) {
                body = contentFor(name).getString("text").getBytes(StandardCharsets.UTF_8);
                type = "application/pdf";
            } else if (path.startsWith("/photos/")) {
                body = photos.containsKey(name) ? photos.get(name) : placeholderPhoto();
                type = "image/png";
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = answer(name, params).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | IllegalArgumentException e) {
            code = 404;
            body = ("{\"status\":\"error\",\"message\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String method, Map<String, String> params) throws JSONException {
        switch (method) {
            case "distdetails":
            case "talukadetails":
            case "villagedetailswithtaluka":
            case "notificationdetails":
            case "citizenparticipationTypedetails":
            case "citizenparticipationdetails":
            case "propertydetails":
                JSONArray list = matching(seed.getJSONArray(method), params);
                return ok("Success").put(method, list).put("counter", list.length());
            case "contentdetails":
                JSONArray contents = matching(seed.getJSONArray(method), params);
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject content = contents.getJSONObject(i);
                    content.put("contentfilePath", FILES_URL + content.remove("fileName"));
                    content.remove("text");
                }
                return ok("Success").put(method, contents);
            case "karmayogidetails":
                JSONArray staff = matching(seed.getJSONArray(method), params);
                for (int i = 0; i < staff.length(); i++) {
                    staff.getJSONObject(i).put("photo", PHOTOS_URL + staff.getJSONObject(i).getString("photo"));
                }
                return ok("Success").put(method, staff);
            case "evikasregistration":
                JSONObject user = new JSONArray(params.get("details")).getJSONObject(0);
                if (find(users, "mobileNumber", user.getString("mobileNumber")) != null) {
                    return error("This mobile number is already registered");
                }
                users.put(user.put("userId", String.valueOf(users.length() + 1)));
                return ok("Registration successful");
            case "userlogin":
                JSONObject login = find(users, "mobileNumber", params.get("mobileNumber"));
                if (login == null || !login.getString("birthDate").equals(params.get("birthDate"))) {
                    return error("Wrong mobile number or birth date");
                }
                return ok("Login successful").put("userdetails", new JSONArray().put(login));
            case "feedbackmodify":
                if (find(users, "userId", params.get("userId")) == null || params.get("feedback") == null) {
                    return error("Feedback not saved");
                }
                feedback.put(new JSONObject(params));
                return ok("Thank you for your feedback");
            case "citizenrelationshipManagementmodify":
                return addRequest(new JSONArray(params.get("details")).getJSONObject(0));
            case "citizenrelationshipManagementdetails":
                return ok("Success").put(method, matching(requests, params));
            case "propertynamemodify":
                JSONObject property = find(seed.getJSONArray("propertydetails"), "propertyId", params.get("propertyId"));
                if (property == null || find(users, "userId", params.get("addedbyuserId")) == null) {
                    return error("Property not found");
                }
                if (matching(ownedProperties, params).length() == 0) {
                    ownedProperties.put(new JSONObject(property.toString())
                            .put("addedbyuserId", params.get("addedbyuserId"))
                            .put("propertynameId", String.valueOf(ownedProperties.length() + 1)));
                }
                return ok("Property added");
            case "propertydetailsadded":
                return ok("Success").put(method, matching(ownedProperties, params));
            case "taxdetails":
                BigDecimal pending = new BigDecimal("0.00");
                JSONArray mine = matching(ownedProperties, params);
                for (int i = 0; i < mine.length(); i++) {
                    pending = pending.add(new BigDecimal(mine.getJSONObject(i).getString("pendingTax")));
                }
                return ok("Success").put(method, new JSONArray().put(new JSONObject().put("pendingTax", pending.toString())));
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private JSONObject addRequest(JSONObject request) throws JSONException {
        if (find(users, "userId", request.optString("createdbyuserId")) == null) {
            return error("Please log in first");
        }
        String id = String.valueOf(requests.length() + 1);
        JSONObject type = find(seed.getJSONArray("citizenparticipationTypedetails"), "citizenparticipationtypeId", request.optString("crmtypeId"));
        JSONObject service = find(seed.getJSONArray("citizenparticipationdetails"), "citizenparticipationId", request.optString("citizenparticipationId"));
        String photo = "";
        if (!"null".equals(request.optString("beforephotoValue", "null"))) {
            photo = "crm-" + id + "-" + request.getString("beforePhoto");
            photos.put(photo, Base64.getMimeDecoder().decode(request.getString("beforephotoValue")));
            photo = PHOTOS_URL + photo;
        }
        request.remove("beforephotoValue");
        requests.put(request.put("crmId", id)
                .put("citizenparticipationType", type == null ? "" : type.getString("citizenparticipationType"))
                .put("citizenresponseType", service == null ? "" : service.getString("citizenresponsetype"))
                .put("createdDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
                .put("endStatus", "Open").put("stepstakenDate", "")
                .put("beforePhoto", photo).put("afterPhoto", ""));
        return ok("Your request is registered");
    }

    /** The items whose fields agree with every sent parameter that they have. */
    private static JSONArray matching(JSONArray items, Map<String, String> params) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean match = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (item.has(param.getKey()) && !item.getString(param.getKey()).equals(param.getValue())) {
                    match = false;
                }
            }
            if (match) {
                found.put(new JSONObject(item.toString()));
            }
        }
        return found;
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject contentFor(String fileName) throws JSONException {
        JSONObject content = find(seed.getJSONArray("contentdetails"), "fileName", fileName);
        if (content == null) {
            throw new IllegalArgumentException("No file " + fileName);
        }
        return content;
    }

    private static byte[] placeholderPhoto() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, Color.GRAY.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "ok").put("message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
