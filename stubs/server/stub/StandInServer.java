/*
 * Stand-in for the SDK's server (every HttpConstant path, the error upload included) and the
 * game's login-check server (/loginchecknative): one in-memory server on this machine, on okhttp3
 * mockwebserver. It answers from each request's own values: it registers accounts, checks
 * passwords, makes random quick-register accounts, toggles auto-login, binds ids, creates orders
 * with fresh order numbers and verifies purchases. checkInit and checkUpdate answer with the
 * public fields a test or a run sets.
 */
package stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer extends Dispatcher {
    /** What checkInit answers; null refuses it. */
    public volatile Map<String, Object> initInfo;
    /** What checkUpdate answers; null refuses it. */
    public volatile Map<String, Object> updateInfo = new HashMap<>(Map.of("update_open", 0));
    /** Every request: its path and its parameters, the query's and the form's. */
    public final List<Map<String, String>> calls = new ArrayList<>();

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();

    /** Starts the server and points the app at it through the system properties it reads. */
    public StandInServer start() throws IOException {
        server.setDispatcher(this);
        server.start(0);
        System.setProperty("sdk.host", url("/v1"));
        System.setProperty("sdk.payhost", url("/pay/v1"));
        System.setProperty("sdk.errorupload", url("/logstores/track") + "?APIVersion=0.6.0");
        System.setProperty("login.check.server", url(""));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    public synchronized List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Map<String, String> call : calls) {
            paths.add(call.get("path"));
        }
        return paths;
    }

    /** The parameters of the last call whose path ends with path, or null. */
    public synchronized Map<String, String> last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).get("path").endsWith(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public synchronized Map<String, Object> user(String account) {
        return find("account", account);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        Map<String, String> p = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        String body = request.getBody().readUtf8();
        if (!body.isEmpty()) {
            HttpUrl form = HttpUrl.get("http://form/?" + body);
            for (String name : form.queryParameterNames()) {
                p.put(name, form.queryParameter(name));
            }
        }
        String path = url.encodedPath();
        p.put("path", path);
        calls.add(p);
        if (path.equals("/loginchecknative")) {
            return loginCheck(p);
        }
        String endpoint = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1));
        switch (endpoint) {
            case "/Init/checkInit":
                return initInfo == null ? fail("init refused") : ok(initInfo);
            case "/Activation/aActivation":
            case "/Role/roleInfo":
            case "/Adjust/gameAdjustEvent":
                return ok(null);
            case "/version/checkUpdate":
                return updateInfo == null ? fail("no update info") : ok(updateInfo);
            case "/User/register":
                return register(p.get("account"), p.get("password"));
            case "/User/getRandAccount":
                return quickRegister();
            case "/User/login":
                return login(p);
            case "/Member/profilePwd":
                return profilePwd(p);
            case "/Member/setAccount":
                return setAccount(p);
            case "/Member/setAutoLogin":
                return setAutoLogin(p.get("uid"));
            case "/Member/bindOtherAccount":
                return bind(p);
            case "/Order/doP":
                return order(p);
            case "/Google/verifyPurchase":
                return verify(p);
            case "/logstores/track":
                return new MockResponse();
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 200);
        answer.put("msg", "success");
        answer.put("data", data);
        return new MockResponse().setBody(gson.toJson(answer));
    }

    private MockResponse fail(String msg) {
        return new MockResponse().setBody(gson.toJson(Map.of("code", 400, "msg", msg)));
    }

    private Map<String, Object> find(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> user : users.values()) {
            if (value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> newUser(String account, String password) {
        Map<String, Object> user = new HashMap<>();
        String uid = String.valueOf(100000 + users.size());
        user.put("uid", uid);
        user.put("account", account);
        user.put("password", password);
        user.put("google_id", "");
        user.put("facebook_id", "");
        user.put("auto_login", 0);
        users.put(uid, user);
        return user;
    }

    /** The user as the app sees it, with a fresh token; the password stays here. */
    private MockResponse loggedIn(Map<String, Object> user) {
        user.put("token", UUID.randomUUID().toString());
        Map<String, Object> data = new HashMap<>(user);
        data.remove("password");
        return ok(data);
    }

    private MockResponse register(String account, String password) {
        if (find("account", account) != null) {
            return fail("The account already exists");
        }
        return loggedIn(newUser(account, password));
    }

    private MockResponse quickRegister() {
        String account = "g" + (10000000 + random.nextInt(90000000));
        String password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        newUser(account, password);
        return ok(Map.of("account", account, "password", password));
    }

    private MockResponse login(Map<String, String> p) {
        Map<String, Object> user;
        switch (p.get("login_type")) {
            case "1":
                user = find("account", p.get("account"));
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    return fail("Wrong account or password");
                }
                return loggedIn(user);
            case "4":
                user = find("token", p.get("token"));
                return user == null ? fail("Login expired, please log in again") : loggedIn(user);
            default:
                String idKey = "3".equals(p.get("login_type")) ? "google_id" : "facebook_id";
                user = find(idKey, p.get("third_id"));
                if (user == null) {
                    if (p.get("third_id").isEmpty()) {
                        return fail("No third-party id");
                    }
                    user = newUser("", "");
                    user.put(idKey, p.get("third_id"));
                }
                return loggedIn(user);
        }
    }

    private MockResponse profilePwd(Map<String, String> p) {
        Map<String, Object> user = find("account", p.get("account"));
        if (user == null || !user.get("password").equals(p.get("old_password"))) {
            return fail("The old password is wrong");
        }
        if (!p.get("new_password").equals(p.get("confirm_password"))) {
            return fail("The new passwords differ");
        }
        user.put("password", p.get("new_password"));
        return ok(null);
    }

    private MockResponse setAccount(Map<String, String> p) {
        Map<String, Object> user = users.get(p.get("uid"));
        if (user == null) {
            return fail("User not found");
        }
        if (find("account", p.get("account")) != null) {
            return fail("The account already exists");
        }
        user.put("account", p.get("account"));
        user.put("password", p.get("password"));
        return ok(Map.of("account", p.get("account")));
    }

    private MockResponse setAutoLogin(String uid) {
        Map<String, Object> user = users.get(uid);
        if (user == null) {
            return fail("User not found");
        }
        user.put("auto_login", 1 - (int) user.get("auto_login"));
        return ok(Map.of("auto_login", user.get("auto_login")));
    }

    private MockResponse bind(Map<String, String> p) {
        Map<String, Object> user = users.get(p.get("uid"));
        String idKey = "google".equals(p.get("bind_type")) ? "google_id" : "facebook_id";
        Map<String, Object> owner = find(idKey, p.get("third_id"));
        if (user == null) {
            return fail("User not found");
        }
        if (owner != null && owner != user) {
            return fail("This account is bound to another user");
        }
        user.put(idKey, p.get("third_id"));
        return ok(Map.of("bind_type", p.get("bind_type"), "google_id", user.get("google_id"), "facebook_id", user.get("facebook_id")));
    }

    private MockResponse order(Map<String, String> p) {
        if (!users.containsKey(p.get("uid"))) {
            return fail("User not found");
        }
        if (Float.parseFloat(p.get("pay_amount")) <= 0) {
            return fail("Invalid amount");
        }
        String orderNumber = "ON" + System.nanoTime() + random.nextInt(1000);
        orders.put(orderNumber, new HashMap<>(p));
        return ok(Map.of("product_id", p.get("product_name"), "order_number", orderNumber));
    }

    private MockResponse verify(Map<String, String> p) {
        Map<String, String> order = orders.get(p.get("order_number"));
        if (order == null || !order.get("product_name").equals(p.get("product_id"))) {
            return fail("Order not found");
        }
        if (order.containsKey("purchase_token")) {
            return fail("Order already delivered");
        }
        order.put("purchase_token", p.get("purchase_token"));
        return ok(Map.of("order_number", p.get("order_number"), "purchase_token", p.get("purchase_token")));
    }

    private MockResponse loginCheck(Map<String, String> p) {
        Map<String, Object> user = users.get(p.get("uid"));
        if (user == null || !p.get("token").equals(user.get("token"))) {
            return new MockResponse().setBody(gson.toJson(Map.of("code", 1, "msg", "Login check failed")));
        }
        return new MockResponse().setBody(gson.toJson(Map.of("code", 0, "uid", p.get("uid"), "account", user.get("account"))));
    }
}
