// Stand-in for the app's backend at api.app-backend.example, which can't be had here; written for this project.
// A small HTTP server on 127.0.0.1: the app reaches it through the JVM's http.proxyHost / http.proxyPort, so
// DataRequest's URLs stay as written. It answers each endpoint the screens call from catalogue.json and what it
// was sent. The SMS is a device, so a verification code is printed on the console. Billing answers unpaid: no
// endpoint marks an order paid or a course owned.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendStandIn {

    private static final String HOST = "http://api.app-backend.example";

    private final JSONObject catalogue;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** The code last sent to each phone, as its SMS carries it. */
    public final Map<String, String> codes = new HashMap<>();
    /** Users by phone: phone, nickname, avatarUrl, gender, grade, age, and the ids of the courses they own. */
    public final Map<String, JSONObject> accounts = new HashMap<>();
    /** Orders by number: user, productId, total, couponCode, prepayId and the delivery address; none is paid. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, JSONObject> tickets = new HashMap<>();
    private final Map<String, JSONObject> boundCoupons = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts it on the given port: `mvn -q compile exec:java -Dexec.mainClass=backend.BackendStandIn -Dexec.args=8080`. */
    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0])).port();
        System.out.println("backend stand-in on 127.0.0.1:" + port
                + "; the app's JVM reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }

    /** Starts it on the given port, or on a free one for 0. */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    private BackendStandIn(int port) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("catalogue.json")) {
            catalogue = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                serve(exchange, path);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String ticket = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject user = ticket == null ? null : tickets.get(ticket);
            JSONObject answer = "/upload/head".equals(path) ? uploadHead(signedIn(user), body) : answer(path, form(body), user);
            reply(exchange, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JSONObject err = new JSONObject().fluentPut("err", 1).fluentPut("msg", e instanceof Refused ? e.getMessage() : "服务器错误");
            reply(exchange, e instanceof Refused ? 400 : 500, "application/json; charset=utf-8", err.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> p, JSONObject user) {
        switch (path) {
            case "/login/send-verification-code": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    throw new Refused("请输入正确的手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": 验证码 " + code);
                return ok(null);
            }
            case "/login/phone": {
                String phone = checkCode(p);
                JSONObject account = accounts.get(phone);
                if (account == null) {
                    account = new JSONObject().fluentPut("phone", phone).fluentPut("nickname", "用户" + phone.substring(7))
                            .fluentPut("avatarUrl", "").fluentPut("grade", 0).fluentPut("courses", new JSONArray());
                    accounts.put(phone, account);
                }
                String newTicket = UUID.randomUUID().toString();
                tickets.put(newTicket, account);
                return ok(newTicket);
            }
            case "/user/bind/phone": {
                JSONObject account = signedIn(user);
                String phone = checkCode(p);
                if (accounts.containsKey(phone)) {
                    throw new Refused("该手机号已被绑定");
                }
                accounts.remove(account.getString("phone"));
                accounts.put(phone, account.fluentPut("phone", phone));
                return ok(null).fluentPut("toast", "绑定成功");
            }
            case "/user/whoami": {
                JSONObject profile = (JSONObject) signedIn(user).clone();
                profile.remove("courses");
                return ok(profile);
            }
            case "/user/updateUser": {
                JSONObject account = signedIn(user);
                for (String key : new String[]{"gender", "grade", "nickname", "age"}) {
                    if (p.containsKey(key)) { // an age never picked comes empty: none
                        account.put(key, p.get(key).isEmpty() ? null : p.get(key));
                    }
                }
                return ok(null);
            }
            case "/banner/queryHomeBanners": {
                JSONArray headr = new JSONArray();
                for (Object id : catalogue.getJSONArray("banners")) {
                    headr.add(summary(course((String) id)));
                }
                return ok(new JSONObject().fluentPut("headr", headr).fluentPut("body", owned(user)));
            }
            case "/dict/queryTelephone":
                return ok(new JSONObject().fluentPut("dictValue", catalogue.getString("telephone")));
            case "/dict/queryAboutUs":
                return ok(new JSONObject().fluentPut("dictValue", catalogue.getString("aboutUs")));
            case "/banner/queryIndexBanner":
                return ok(catalogue.getJSONObject("ad"));
            case "/course/queryCourseMapByKeyWord": {
                JSONArray groups = new JSONArray();
                for (Object group : catalogue.getJSONArray("publishers")) {
                    JSONArray list = new JSONArray();
                    for (Object course : ((JSONObject) group).getJSONArray("courses")) {
                        list.add(summary((JSONObject) course));
                    }
                    groups.add(new JSONObject().fluentPut("publisher", ((JSONObject) group).getString("publisher")).fluentPut("list", list));
                }
                return ok(groups);
            }
            case "/course/queryCourseById": {
                JSONObject course = course(p.get("courseId"));
                JSONArray lessons = new JSONArray();
                for (Object lesson : course.getJSONArray("lessons")) {
                    lessons.add(lesson(course, (JSONObject) lesson, user));
                }
                return ok(new JSONObject().fluentPut("lessons", lessons));
            }
            case "/lesson/queryLessonListByKeyWord": {
                String keyWord = p.containsKey("keyWord") ? p.get("keyWord") : "";
                JSONArray found = new JSONArray();
                for (JSONObject course : courses()) {
                    for (Object o : course.getJSONArray("lessons")) {
                        JSONObject lesson = (JSONObject) o;
                        if (lesson.getString("name").contains(keyWord) || lesson.getString("word").contains(keyWord)) {
                            found.add(lesson(course, lesson, user));
                        }
                    }
                }
                return ok(found);
            }
            case "/product/queryProduct": {
                JSONObject course = course(p.get("courseId"));
                JSONObject product = product("courseId", course.getString("courseId"));
                if (product == null) {
                    throw new Refused("该课程没有在售商品");
                }
                return ok(((JSONObject) product.clone()).fluentPut("payFlag", payFlag(course, user)));
            }
            case "/course/queryCourseListByUserId":
                return ok(owned(signedIn(user)));
            case "/product/buyProduct":
                return buy(signedIn(user), p);
            case "/order/updateOrderAddr": {
                JSONObject account = signedIn(user);
                JSONObject order = orders.get(p.get("orderNo"));
                if (order == null || order.get("user") != account) {
                    throw new Refused("订单不存在");
                }
                for (String key : new String[]{"phone", "nickname", "detailAddr", "grade"}) {
                    order.put(key, p.get(key));
                }
                return ok(null);
            }
            case "/coupon/bindingCouponCode": {
                JSONObject account = signedIn(user);
                String code = p.get("couponCode");
                if (!catalogue.getJSONObject("coupons").containsKey(code) || boundCoupons.containsKey(code)) {
                    return new JSONObject().fluentPut("ret", 400).fluentPut("msg", "优惠码无效或已被使用");
                }
                boundCoupons.put(code, account);
                return ok(null);
            }
            default:
                throw new Refused("没有这个接口");
        }
    }

    /** An unpaid order for the product, less the caller's coupon, and the WeChat prepay fields signed for it. */
    private JSONObject buy(JSONObject account, Map<String, String> p) {
        JSONObject product = product("productId", p.get("productId"));
        if (product == null) {
            return new JSONObject().fluentPut("ret", 400).fluentPut("msg", "商品不存在");
        }
        BigDecimal total = new BigDecimal(product.getString("price"));
        String coupon = p.get("couponCode");
        if (coupon != null) {
            if (boundCoupons.get(coupon) != account) {
                return new JSONObject().fluentPut("ret", 400).fluentPut("msg", "优惠码无效");
            }
            total = total.subtract(new BigDecimal(catalogue.getJSONObject("coupons").getString(coupon))).max(BigDecimal.ZERO);
        }
        JSONObject wechat = catalogue.getJSONObject("wechat");
        Map<String, String> request = new TreeMap<>();
        request.put("appid", wechat.getString("appId"));
        request.put("partnerid", wechat.getString("partnerId"));
        request.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        request.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : request.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        String orderNo = System.currentTimeMillis() + String.format("%04d", random.nextInt(10000));
        orders.put(orderNo, new JSONObject().fluentPut("user", account).fluentPut("productId", product.getString("productId"))
                .fluentPut("total", total.toPlainString()).fluentPut("couponCode", coupon).fluentPut("prepayId", request.get("prepayid")));
        return ok(new JSONObject().fluentPut("appId", request.get("appid")).fluentPut("partnerId", request.get("partnerid"))
                .fluentPut("prepayId", request.get("prepayid")).fluentPut("nonceStr", request.get("noncestr"))
                .fluentPut("timestamp", request.get("timestamp")).fluentPut("packageStr", request.get("package"))
                .fluentPut("sign", md5(signed.append("key=").append(wechat.getString("key")).toString()).toUpperCase())
                .fluentPut("orderNo", orderNo));
    }

    /** Stores the multipart "file" as the caller's avatar, served back under the same host. */
    private JSONObject uploadHead(JSONObject account, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) {
            throw new Refused("请选择图片");
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        String name = UUID.randomUUID().toString();
        files.put(name, Arrays.copyOfRange(body, start, end));
        String url = HOST + "/files/" + name;
        account.put("avatarUrl", url);
        return ok(new JSONObject().fluentPut("url", url)).fluentPut("avatarUrl", url);
    }

    /** Placeholder images (/img/RRGGBB.png, one solid colour each), uploaded files and the catalogue's pages. */
    private void serve(HttpExchange exchange, String path) throws IOException {
        if (path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    image.setRGB(x, y, Integer.parseInt(path.substring(5, 11), 16));
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            reply(exchange, 200, "application/octet-stream", files.get(path.substring(7)));
        } else if (catalogue.getJSONObject("pages").containsKey(path)) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + catalogue.getJSONObject("pages").getString(path) + "</body></html>";
            reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, "text/plain; charset=utf-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String checkCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
            throw new Refused("验证码错误");
        }
        codes.remove(phone);
        return phone;
    }

    private static JSONObject signedIn(JSONObject user) {
        if (user == null) {
            throw new Refused("请先登录");
        }
        return user;
    }

    private List<JSONObject> courses() {
        List<JSONObject> courses = new ArrayList<>();
        for (Object group : catalogue.getJSONArray("publishers")) {
            for (Object course : ((JSONObject) group).getJSONArray("courses")) {
                courses.add((JSONObject) course);
            }
        }
        return courses;
    }

    private JSONObject course(String courseId) {
        for (JSONObject course : courses()) {
            if (course.getString("courseId").equals(courseId)) {
                return course;
            }
        }
        throw new Refused("课程不存在");
    }

    private JSONObject product(String key, String value) {
        for (Object product : catalogue.getJSONArray("products")) {
            if (((JSONObject) product).getString(key).equals(value)) {
                return (JSONObject) product;
            }
        }
        return null;
    }

    /** 1 where the course is free or the caller owns it, else 0. */
    private static int payFlag(JSONObject course, JSONObject user) {
        return course.getBooleanValue("free") || user != null && user.getJSONArray("courses").contains(course.getString("courseId")) ? 1 : 0;
    }

    private static JSONObject lesson(JSONObject course, JSONObject lesson, JSONObject user) {
        return ((JSONObject) lesson.clone()).fluentPut("courseId", course.getString("courseId")).fluentPut("payFlag", payFlag(course, user));
    }

    private static JSONObject summary(JSONObject course) {
        return new JSONObject().fluentPut("courseId", course.getString("courseId")).fluentPut("name", course.getString("name"))
                .fluentPut("bottomColor", course.getString("bottomColor")).fluentPut("coverUrl", course.getString("coverUrl"));
    }

    /** The caller's own courses; none when nobody is signed in. */
    private JSONArray owned(JSONObject user) {
        JSONArray owned = new JSONArray();
        if (user != null) {
            for (Object id : user.getJSONArray("courses")) {
                owned.add(summary(course((String) id)));
            }
        }
        return owned;
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("ret", 200).fluentPut("data", data);
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }
}
