/*
 * The backend replacement: the app's real backend can't be had, so this small HTTP server stands
 * in for it, on this machine, at the port ServerHelper reads (system property
 * "bribevel.server.port", default 8089). JDK HttpServer plus Gson, everything in memory. It does
 * the real work: accounts and tokens, couples linked by account code, work/shop/vote/pay
 * reminders per assigned user, completion, comments, option picks, statuses, profile pictures
 * (stored and served back) and the two HTML pages kept beside this file. Every answer is the
 * envelope {"result": "success" | "failure", "message": ..., "data": ...}.
 * Started by the tests and the start example; on its own: Backend.main.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class Backend {
    static final String[] TYPES = {"work", "shop", "vote", "pay"};

    static class User {
        String id, name, email, password, birthdate, token, accCode, partnerId, profilePic;
        String notifyNewTasks = "1", notifyCompTasks = "1";
    }

    static class Item {
        String id, type, title, option1, option2, amount, dueDate, userId, assignedUserId, completed = "0";
        long createdAt;
        final Map<String, String> picks = new HashMap<>();
    }

    static class Comment {
        String id, type, itemId, userId, text;
        long createdAt;
    }

    static class Status {
        String id, userId, text;
        long createdAt;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Status> statuses = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;
    private long clock = 0;
    private final Gson gson = new Gson();
    private final String baseUrl;
    private HttpServer server;

    public Backend(int port) {
        baseUrl = "http://localhost:" + port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + port + " is taken", e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) {
        new Backend(Integer.parseInt(System.getProperty("bribevel.server.port", "8089")));
        System.out.println("Backend replacement listening on port " + System.getProperty("bribevel.server.port", "8089"));
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every account, item, comment, status and file. */
    public synchronized void reset() {
        users.clear();
        items.clear();
        comments.clear();
        statuses.clear();
        files.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            byte[] request = readAll(in);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                body = files.get(path.substring("/files/".length()));
                type = "image/jpeg";
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
            } else {
                Map<String, Object> answer;
                synchronized (this) {
                    answer = handle(path.replaceFirst("^/api/", ""), exchange.getRequestHeaders().getFirst("token"),
                            exchange.getRequestHeaders().getFirst("Content-Type"), request);
                }
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = gson.toJson(envelope("failure", "Server error: " + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    Map<String, Object> handle(String path, String token, String contentType, byte[] request) {
        Map<String, byte[]> upload = new HashMap<>();
        Map<String, String> p = contentType != null && contentType.startsWith("multipart/form-data")
                ? multipart(request, contentType.substring(contentType.indexOf("boundary=") + 9), upload)
                : form(new String(request, StandardCharsets.UTF_8));
        if (path.equals("register")) {
            return register(p);
        }
        if (path.equals("login")) {
            return login(p);
        }
        if (path.startsWith("page/")) {
            return page(path.substring(5));
        }
        User me = users.values().stream().filter(u -> u.token != null && u.token.equals(token)).findFirst().orElse(null);
        if (me == null) {
            return failure("Your session has ended. Please log in again.");
        }
        String[] parts = path.split("/");
        switch (parts[0]) {
            case "user_details":
                return success("User details", userJson(me));
            case "update_user_detail":
                return updateUser(me, p, upload);
            case "change_password":
                if (!me.password.equals(p.get("curr_password"))) {
                    return failure("Your current password is wrong.");
                }
                me.password = p.get("new_password");
                return success("Password changed successfully.", userJson(me));
            case "join_with_partner":
                return join(me, p.get("user_acc_code"));
            case "remove_partner":
                User partner = users.get(me.partnerId);
                if (partner == null || !partner.id.equals(p.get("partner_id"))) {
                    return failure("You have no such partner.");
                }
                partner.partnerId = null;
                me.partnerId = null;
                return success("Partner removed.", userJson(me));
            case "comment":
                return comment(me, parts[1], parts.length > 2 ? parts[2] : null, p);
            case "status":
                return status(me, parts[1], parts.length > 2 ? parts[2] : null, p);
            default:
                if (List.of(TYPES).contains(parts[0]) && parts.length > 1) {
                    return reminder(me, parts[0], parts[1], parts.length > 2 ? parts[2] : null, p);
                }
                return failure("Unknown request " + path);
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        for (String key : new String[]{"name", "email", "birthdate", "password"}) {
            if (blank(p.get(key))) {
                return failure("Please fill in your " + key + ".");
            }
        }
        if (userByEmail(p.get("email")) != null) {
            return failure("This email is already registered.");
        }
        User user = new User();
        user.id = newId();
        user.name = p.get("name");
        user.email = p.get("email");
        user.birthdate = p.get("birthdate");
        user.password = p.get("password");
        do {
            user.accCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase(Locale.ROOT);
        } while (userByCode(user.accCode) != null);
        users.put(user.id, user);
        return success("Your account is ready. Please log in.", userJson(user));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User user = userByEmail(p.get("email"));
        if (user == null || !user.password.equals(p.get("password"))) {
            return failure("Wrong email or password.");
        }
        if (user.token == null) {
            user.token = UUID.randomUUID().toString();
        }
        return success("Welcome back, " + user.name + ".", userJson(user));
    }

    private Map<String, Object> page(String code) {
        String file = code.equals("1") ? "terms_of_use.html" : code.equals("2") ? "privacy_policy.html" : null;
        if (file == null) {
            return failure("No such page.");
        }
        try {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("page_code", new String(Files.readAllBytes(Paths.get("stubs", "backend", file)), StandardCharsets.UTF_8));
            return success("Page", data);
        } catch (IOException e) {
            return failure("The page can't be read.");
        }
    }

    private Map<String, Object> updateUser(User me, Map<String, String> p, Map<String, byte[]> upload) {
        String email = p.get("email");
        if (email != null) {
            User other = userByEmail(email);
            if (blank(email) || (other != null && other != me)) {
                return failure("This email can't be used.");
            }
            me.email = email;
        }
        if (p.containsKey("name")) {
            if (blank(p.get("name"))) {
                return failure("Please fill in your name.");
            }
            me.name = p.get("name");
        }
        me.notifyNewTasks = p.getOrDefault("notify_new_tasks", me.notifyNewTasks);
        me.notifyCompTasks = p.getOrDefault("notify_comp_tasks", me.notifyCompTasks);
        if (upload.containsKey("profile_pic")) {
            String name = me.id + "_" + newId() + ".jpg";
            files.put(name, upload.get("profile_pic"));
            me.profilePic = baseUrl + "/files/" + name;
        }
        return success("Your profile is updated.", userJson(me));
    }

    private Map<String, Object> join(User me, String code) {
        User partner = userByCode(code);
        if (partner == null || partner == me) {
            return failure("No account has this code.");
        }
        if (me.partnerId != null || partner.partnerId != null) {
            return failure("One of you already has a partner.");
        }
        me.partnerId = partner.id;
        partner.partnerId = me.id;
        return success("You have joined " + partner.name + ".", userJson(me));
    }

    private Map<String, Object> reminder(User me, String type, String action, String id, Map<String, String> p) {
        if (action.equals("list")) {
            return list(me, type, p);
        }
        if (action.equals("add")) {
            String dueDate = p.get("due_date");
            String assigned = blank(p.get("assigned_user_id")) ? me.id : p.get("assigned_user_id");
            if (parseDue(dueDate) == null || !inCouple(me, assigned)) {
                return failure("Please give a due date and someone of your couple.");
            }
            List<String> titles = new ArrayList<>();
            if (type.equals("work") || type.equals("shop")) {
                for (String title : String.valueOf(p.get(type + "_title")).split(",")) {
                    if (!title.trim().isEmpty()) {
                        titles.add(title.trim());
                    }
                }
            } else if (!blank(p.get(type + "_title"))) {
                titles.add(p.get(type + "_title").trim());
            }
            if (titles.isEmpty() || (type.equals("pay") && !isNumber(p.get("pay_amount")))
                    || (type.equals("vote") && (blank(p.get("vote_option1")) || blank(p.get("vote_option2"))))) {
                return failure("Please fill in every field.");
            }
            List<Map<String, Object>> created = new ArrayList<>();
            for (String title : titles) {
                Item item = new Item();
                item.id = newId();
                item.type = type;
                item.title = title;
                item.option1 = p.get("vote_option1");
                item.option2 = p.get("vote_option2");
                item.amount = p.get("pay_amount");
                item.dueDate = dueDate;
                item.userId = me.id;
                item.assignedUserId = assigned;
                item.createdAt = ++clock;
                items.put(item.id, item);
                created.add(itemJson(item, me));
            }
            String message = created.size() == 1 ? "Reminder added." : created.size() + " reminders added.";
            return type.equals("work") || type.equals("shop") ? success(message, created) : success(message, created.get(0));
        }
        Item item = items.get(id);
        if (item == null || !item.type.equals(type) || !inCouple(me, item.userId)) {
            return failure("This reminder no longer exists.");
        }
        switch (action) {
            case "detail":
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("due_date", item.dueDate);
                detail.put(type + "_title", item.title);
                detail.put("vote_option1", item.option1);
                detail.put("vote_option2", item.option2);
                detail.put("pay_amount", item.amount);
                return success("Reminder", detail);
            case "update":
                return update(me, item, p);
            case "delete":
                items.remove(item.id);
                comments.values().removeIf(c -> c.itemId.equals(item.id));
                return success("Reminder deleted.", null);
            case "select_option":
                String option = p.get("selected_option");
                if (!"1".equals(option) && !"2".equals(option)) {
                    return failure("Please pick option 1 or 2.");
                }
                item.picks.put(me.id, option);
                return success("Your vote is saved.", itemJson(item, me));
            default:
                return failure("Unknown request " + action);
        }
    }

    private Map<String, Object> update(User me, Item item, Map<String, String> p) {
        String message = "Reminder updated.";
        if (p.containsKey("is_completed")) {
            item.completed = "1".equals(p.get("is_completed")) ? "1" : "0";
            message = item.completed.equals("1") ? "Reminder completed." : "Reminder reopened.";
        }
        if (p.containsKey("assigned_user_id")) {
            if (!inCouple(me, p.get("assigned_user_id"))) {
                return failure("You can only assign to your couple.");
            }
            item.assignedUserId = p.get("assigned_user_id");
            message = "Reminder reassigned.";
        }
        if (p.containsKey("due_date")) {
            if (parseDue(p.get("due_date")) == null) {
                return failure("Please give a due date.");
            }
            item.dueDate = p.get("due_date");
        }
        if (!blank(p.get(item.type + "_title"))) {
            item.title = p.get(item.type + "_title").trim();
        }
        item.option1 = p.getOrDefault("vote_option1", item.option1);
        item.option2 = p.getOrDefault("vote_option2", item.option2);
        if (p.containsKey("pay_amount")) {
            if (!isNumber(p.get("pay_amount"))) {
                return failure("The amount must be a number.");
            }
            item.amount = p.get("pay_amount");
        }
        return success(message, itemJson(item, me));
    }

    private Map<String, Object> list(User me, String type, Map<String, String> p) {
        String assigned = p.get("assigned_user_id");
        String filter = p.getOrDefault("filter_type", "1");
        Comparator<Item> order = "2".equals(p.get("filter_date_type"))
                ? Comparator.comparingLong(i -> i.createdAt)
                : Comparator.comparing((Item i) -> parseDue(i.dueDate)).thenComparingLong(i -> i.createdAt);
        List<Map<String, Object>> found = items.values().stream()
                .filter(i -> i.type.equals(type) && inCouple(me, i.userId) && i.assignedUserId.equals(assigned))
                .filter(i -> filter.equals("3") || i.completed.equals(filter.equals("2") ? "1" : "0"))
                .sorted(order)
                .map(i -> itemJson(i, me))
                .collect(Collectors.toList());
        return found.isEmpty() ? failure("No reminders found.") : success(found.size() + " reminders", found);
    }

    private Map<String, Object> comment(User me, String action, String id, Map<String, String> p) {
        switch (action) {
            case "add":
                Item item = items.get(p.get("reminder_type_id"));
                if (item == null || !inCouple(me, item.userId) || blank(p.get("comment"))) {
                    return failure("The comment can't be added.");
                }
                Comment comment = new Comment();
                comment.id = newId();
                comment.type = p.get("reminder_type");
                comment.itemId = item.id;
                comment.userId = me.id;
                comment.text = p.get("comment");
                comment.createdAt = System.currentTimeMillis();
                comments.put(comment.id, comment);
                return success("Comment added.", null);
            case "list":
                SimpleDateFormat format = format("dd MMM yyyy, hh:mm a", p.get("time_zone"));
                List<Map<String, Object>> found = comments.values().stream()
                        .filter(c -> c.itemId.equals(p.get("reminder_type_id")) && inCouple(me, c.userId))
                        .map(c -> {
                            Map<String, Object> json = new LinkedHashMap<>();
                            json.put("id", c.id);
                            json.put("comment", c.text);
                            json.put("display_date", format.format(new Date(c.createdAt)));
                            json.put("profile_pic", users.get(c.userId).profilePic);
                            return json;
                        })
                        .collect(Collectors.toList());
                return found.isEmpty() ? failure("No comments yet.") : success(found.size() + " comments", found);
            case "delete":
                Comment old = comments.get(id);
                if (old == null || !old.userId.equals(me.id)) {
                    return failure("You can only delete your own comment.");
                }
                comments.remove(id);
                return success("Comment deleted.", null);
            default:
                return failure("Unknown request " + action);
        }
    }

    private Map<String, Object> status(User me, String action, String id, Map<String, String> p) {
        switch (action) {
            case "add":
                if (blank(p.get("status_text"))) {
                    return failure("Please write your status.");
                }
                Status status = new Status();
                status.id = newId();
                status.userId = me.id;
                status.text = p.get("status_text").trim();
                status.createdAt = System.currentTimeMillis();
                statuses.put(status.id, status);
                return success("Status added.", null);
            case "list":
                List<Map<String, Object>> found = new ArrayList<>();
                SimpleDateFormat format = format("dd MMM yyyy", p.get("time_zone"));
                statuses.values().stream().filter(s -> inCouple(me, s.userId))
                        .sorted(Comparator.comparingInt((Status s) -> Integer.parseInt(s.id)).reversed())
                        .forEach(s -> {
                            Map<String, Object> json = new LinkedHashMap<>();
                            json.put("id", s.id);
                            json.put("user_id", s.userId);
                            json.put("status_text", s.text);
                            json.put("created_at", format.format(new Date(s.createdAt)));
                            json.put("profile_pic", users.get(s.userId).profilePic);
                            found.add(json);
                        });
                return found.isEmpty() ? failure("No status yet.") : success(found.size() + " statuses", found);
            case "delete":
                Status old = statuses.get(id);
                if (old == null || !old.userId.equals(me.id)) {
                    return failure("You can only delete your own status.");
                }
                statuses.remove(id);
                return success("Status deleted.", null);
            default:
                return failure("Unknown request " + action);
        }
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("name", user.name);
        json.put("email", user.email);
        json.put("birthdate", user.birthdate);
        json.put("token", user.token);
        json.put("user_acc_code", user.accCode);
        json.put("partner_id", user.partnerId);
        json.put("profile_pic", user.profilePic);
        json.put("notify_new_tasks", user.notifyNewTasks);
        json.put("notify_comp_tasks", user.notifyCompTasks);
        User partner = users.get(user.partnerId);
        if (partner != null) {
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("id", partner.id);
            details.put("name", partner.name);
            details.put("profile_pic", partner.profilePic);
            json.put("partner_details", details);
        }
        return json;
    }

    private Map<String, Object> itemJson(Item item, User me) {
        Date due = parseDue(item.dueDate);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", item.id);
        json.put(item.type + "_title", item.title);
        if (item.type.equals("vote")) {
            json.put("vote_option1", item.option1);
            json.put("vote_option2", item.option2);
            json.put("user_selected_option", item.picks.getOrDefault(me.id, "0"));
        }
        if (item.type.equals("pay")) {
            json.put("pay_amount", item.amount);
        }
        json.put("due_date", item.dueDate);
        json.put("display_date", new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH).format(due));
        json.put("display_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(due));
        json.put("user_id", item.userId);
        json.put("assigned_user_id", item.assignedUserId);
        json.put("is_completed", item.completed);
        json.put("total_comments", String.valueOf(comments.values().stream().filter(c -> c.itemId.equals(item.id)).count()));
        json.put("created_at", String.valueOf(item.createdAt));
        return json;
    }

    /** Whether id is me, my partner, or "0" (both of us). */
    private boolean inCouple(User me, String id) {
        return me.id.equals(id) || "0".equals(id) || (me.partnerId != null && me.partnerId.equals(id));
    }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(String.valueOf(email).trim())).findFirst().orElse(null);
    }

    private User userByCode(String code) {
        return users.values().stream().filter(u -> u.accCode.equalsIgnoreCase(String.valueOf(code).trim())).findFirst().orElse(null);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static Date parseDue(String dueDate) {
        try {
            return dueDate == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dueDate);
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat format(String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean isNumber(String value) {
        return value != null && value.trim().matches("\\d+(\\.\\d+)?");
    }

    private static Map<String, Object> envelope(String result, String message, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("result", result);
        json.put("message", message);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    private static Map<String, Object> success(String message, Object data) {
        return envelope("success", message, data);
    }

    private static Map<String, Object> failure(String message) {
        return envelope("failure", message, null);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Text parts go to the answer, file parts (those with a filename) to files. */
    static Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> params = new HashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(data, delimiter, partStart);
            if (next < 0) {
                break;
            }
            String part = new String(data, partStart, next - partStart, StandardCharsets.ISO_8859_1);
            int headerEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headerEnd);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = java.util.Arrays.copyOfRange(data, partStart + headerEnd + 4, next);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return params;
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
        in.transferTo(out);
        return out.toByteArray();
    }
}
