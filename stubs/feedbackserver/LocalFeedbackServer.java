// Stand-in for the feedback and refund server (an outside server): a small HTTP server on this machine
// that serves the paths the app's feedback client calls, keeps what is posted in memory and answers
// from what it holds. start() points the client at it (system property "feedback.server"). What a
// support agent does (questions with their replies, answers, refund decisions) goes through its Java
// methods.
package feedbackserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request goes through handle, which reads the whole body and, under this object's lock,
 * either stores a multipart upload, returns a stored file's bytes, or parses the body as a JSON
 * map for route to answer by path. An unknown path gets 404, and a required token or field that is
 * missing or empty gets 400. Question ids, message ids and file paths all come from the one nextId
 * counter, so none repeat across them. Sending a message to a question that has a stored reply
 * adds that reply right after it. Refund decisions go in newest first and count as unread for
 * their token until its progress list is fetched.
 */
public class LocalFeedbackServer {
    private static final long SUPPORT_ID = 1;
    private static LocalFeedbackServer running;

    private final ObjectMapper json = new ObjectMapper();
    private HttpServer server;
    private String address;
    private long nextId = 1;
    private final Map<String, Long> uids = new HashMap<>();
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private final Map<Long, Map<String, Object>> replies = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Boolean> resolved = new HashMap<>();
    private final List<String> reasons = new ArrayList<>();
    private final List<Map<String, Object>> refunds = new ArrayList<>();
    private final Map<String, Integer> refundUnread = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts one server on a free port of this machine and points the client at it. */
    public static synchronized LocalFeedbackServer start() throws IOException {
        if (running == null) {
            LocalFeedbackServer s = new LocalFeedbackServer();
            s.server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            s.address = "http://localhost:" + s.server.getAddress().getPort();
            running = s;
        }
        System.setProperty("feedback.server", running.address);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        System.clearProperty("feedback.server");
    }

    // ---- what support does ----

    public synchronized long addQuestion(String content, String reply, boolean withRefund) {
        long qid = nextId++;
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("qid", qid);
        q.put("content", content);
        questions.add(q);
        Map<String, Object> r = new HashMap<>();
        r.put("reply", reply);
        r.put("withRefund", withRefund);
        replies.put(qid, r);
        return qid;
    }

    /** An agent's answer in the user's conversation; it stays unread until the user reads it. */
    public synchronized void reply(String token, String text) {
        Map<String, Object> m = message(token, SUPPORT_ID, text, -1);
        m.put("read", false);
        messages.add(m);
    }

    public synchronized void setReasons(List<String> list) {
        reasons.clear();
        reasons.addAll(list);
    }

    /** Adds a decision to a refund (1 refunded, 2 refused) as its newest step. */
    public synchronized void decideRefund(String wxorderNum, int status, String shortText) {
        for (Map<String, Object> r : refunds) {
            Map<String, Object> order = cast(r.get("refund"));
            if (wxorderNum.equals(order.get("wxorderNum"))) {
                List<Map<String, Object>> steps = cast(r.get("refundProgressList"));
                steps.add(0, step(status, shortText));
                refundUnread.merge((String) r.get("token"), 1, Integer::sum);
            }
        }
    }

    public synchronized List<Map<String, Object>> messagesOf(String token) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) if (token.equals(m.get("token"))) list.add(m);
        return list;
    }

    public synchronized List<Map<String, Object>> refunds() {
        return new ArrayList<>(refunds);
    }

    public synchronized Boolean resolvedOf(long msgId) {
        return resolved.get(String.valueOf(msgId));
    }

    // ---- the paths the client calls ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Object answer;
        int code = 200;
        try {
            synchronized (this) {
                if (path.equals("/file/upload/v2")) {
                    answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else if (path.startsWith("/file/") && files.containsKey(path)) {
                    send(ex, 200, files.get(path));
                    return;
                } else {
                    answer = route(path, body.length == 0 ? new HashMap<>() : json.readValue(body, new TypeReference<Map<String, Object>>() {}));
                }
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            answer = Collections.singletonMap("error", e.getMessage());
        }
        if (answer == null) {
            code = 404;
            answer = Collections.singletonMap("error", path);
        }
        send(ex, code, json.writeValueAsBytes(answer));
    }

    private Object route(String path, Map<String, Object> p) {
        String token = (String) p.get("token");
        switch (path) {
            case "/guest/feedback/question/list":
                return questions;
            case "/guest/feedback/message/list":
                return page(need(token, "token"), number(p.get("msgId")));
            case "/guest/feedback/message/send":
                return send(need(token, "token"), need((String) p.get("msgContent"), "msgContent"), number(p.get("qid")));
            case "/guest/feedback/message/read":
                for (Map<String, Object> m : messagesOf(need(token, "token"))) m.put("read", true);
                return Collections.emptyMap();
            case "/guest/feedback/message/unreadcount":
                int unread = 0;
                for (Map<String, Object> m : messagesOf(need(token, "token"))) if (Boolean.FALSE.equals(m.get("read"))) unread++;
                return Collections.singletonMap("unreadCount", unread);
            case "/guest/feedback/ticket/resolve":
                resolved.put(String.valueOf(number(p.get("msgId"))), Boolean.TRUE.equals(p.get("resolved")));
                return Collections.emptyMap();
            case "/guest/list/refund/reason":
                return Collections.singletonMap("reasons", reasons);
            case "/guest/list/refund/progress":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> r : refunds) {
                    if (need(token, "token").equals(r.get("token"))) list.add(0, r);
                }
                refundUnread.remove(token);
                return Collections.singletonMap("refundProgress", list);
            case "/guest/refund/progress/unreadcount":
                return Collections.singletonMap("unreadCount", refundUnread.getOrDefault(need(token, "token"), 0));
            case "/guest/c/refund/order":
                return order(p);
            default:
                return null;
        }
    }

    private List<Map<String, Object>> page(String token, long before) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : messagesOf(token)) {
            if (before == 0 || number(m.get("msgId")) < before) all.add(m);
        }
        return all.subList(Math.max(0, all.size() - 20), all.size());
    }

    private List<Map<String, Object>> send(String token, String content, long qid) {
        List<Map<String, Object>> answer = new ArrayList<>();
        Map<String, Object> m = message(token, uid(token), content, qid);
        messages.add(m);
        answer.add(m);
        Map<String, Object> r = replies.get(qid);
        if (r != null) {
            Map<String, Object> reply = message(token, 0, (String) r.get("reply"), qid);
            reply.put("withRefund", r.get("withRefund"));
            reply.put("extendMap", Collections.singletonMap("REPLY_QUES", 1));
            messages.add(reply);
            answer.add(reply);
        }
        return answer;
    }

    private Map<String, Object> order(Map<String, Object> p) {
        String token = need((String) p.get("token"), "token");
        Map<String, Object> order = new LinkedHashMap<>();
        for (String k : new String[]{"wxorderNum", "wxid", "refundReason", "refundReasonDetail"}) {
            order.put(k, p.get(k));
        }
        need((String) order.get("wxorderNum"), "wxorderNum");
        order.put("wxorderMoney", p.get("wxorderMoney"));
        order.put("dealPics", p.get("dealPics"));
        order.put("otherPics", p.get("otherPics"));
        List<Map<String, Object>> steps = new ArrayList<>();
        steps.add(step(0, null));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token", token);
        r.put("refund", order);
        r.put("refundProgressList", steps);
        refunds.add(r);
        return Collections.singletonMap("code", 0);
    }

    private Map<String, Object> upload(String contentType, byte[] body) {
        String boundary = contentType == null ? null : contentType.replaceAll(".*boundary=", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        int end = boundary == null ? -1 : text.lastIndexOf("\r\n--" + boundary);
        if (start < 0 || end < start) throw new IllegalArgumentException("no file");
        String name = text.substring(0, start).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
        String path = "/file/" + (nextId++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        byte[] data = new byte[end - start - 4];
        System.arraycopy(body, start + 4, data, 0, data.length);
        files.put(path, data);
        return Collections.singletonMap("url", address + path);
    }

    private Map<String, Object> message(String token, long senderId, String content, long qid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("msgId", nextId++);
        m.put("msgContent", content);
        m.put("senderId", senderId);
        m.put("uid", uid(token));
        m.put("qid", qid);
        m.put("sendTime", System.currentTimeMillis());
        m.put("typeValue", 0);
        return m;
    }

    private static Map<String, Object> step(int status, String shortText) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("progressStatus", status);
        s.put("shortText", shortText);
        s.put("gmtCreate", System.currentTimeMillis());
        return s;
    }

    private long uid(String token) {
        return uids.computeIfAbsent(token, t -> 1000L + uids.size());
    }

    private static String need(String value, String name) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException("missing " + name);
        return value;
    }

    private static long number(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
