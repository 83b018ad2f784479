// Stand-in for the coach service, the server at Url.getBaseUrl() that the app talks to and that
// can't be had here. It keeps everything in memory, for as long as it runs: accounts
// (phone and password kept as the DES text they arrive in), verification codes per number and
// purpose (printed where the SMS would go), login tokens, courses with their time slots, uploaded
// files (served back at the URL it returns), orders and their states, students' comments,
// messages to the coach, feedback, and the newest build (a setting) with its file.
// Run: mvn -B -q test-compile exec:java -Dexec.args=PORT  (it prints the base URL to give the app)
package coachservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoachService {

	public static final int CODE_TOKEN_EXPIRED = 100097;

	/** Each feedback as "phone: text". */
	public final List<String> feedback = new CopyOnWriteArrayList<>();

	private final HttpServer server;
	private final String baseUrl;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, JsonObject> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<Long, JsonObject> courses = new LinkedHashMap<>();
	private final Map<Long, String> courseCoach = new HashMap<>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<>();
	private final Map<String, String> orderCoach = new HashMap<>();
	private final Map<String, List<JsonObject>> messages = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long nextId = 1;
	private int newestVcode;
	private String newestDesc;

	/** Port 0 takes a free one. */
	public CoachService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service";
		server.createContext("/service/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		CoachService service = new CoachService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		String newest = System.getProperty("coach.newest.file");
		if (newest != null) {
			service.setNewestBuild(Integer.getInteger("coach.newest.vcode", 2),
					System.getProperty("coach.newest.desc", ""), Files.readAllBytes(Paths.get(newest)));
		}
		service.start();
		System.out.println("coach service stand-in at " + service.getBaseUrl()
				+ "  (give the app -Dcoach.base.url=" + service.getBaseUrl() + ")");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** The newest build that /c/android/version offers to an older vcode, and its file. */
	public synchronized void setNewestBuild(int vcode, String desc, byte[] apk) {
		newestVcode = vcode;
		newestDesc = desc;
		files.put("coach-" + vcode + ".apk", apk);
	}

	/** The code last "texted" to phone (as the app sends it) for type "1" or "3", or null. */
	public synchronized String lastCode(String phone, String type) {
		return codes.get(type + ":" + phone);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/service".length());
		byte[] body = ex.getRequestBody().readAllBytes();
		try {
			if (path.startsWith("/files/")) {
				byte[] file = files.get(path.substring("/files/".length()));
				reply(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
			} else if (path.equals("/h5/aboutus")) {
				reply(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>关于我们</title></head>"
						+ "<body><h1>关于我们</h1><p>教练预约服务：学员预约课程，教练管理课程与订单。</p></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/comm/upload")) {
				byte[] file = multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
				if (file == null) {
					throw new Failure("没有上传文件");
				}
				String name = (nextId++) + ".png";
				files.put(name, file);
				JsonObject result = new JsonObject();
				result.addProperty("url", baseUrl + "/files/" + name);
				ok(ex, result);
			} else {
				JsonObject in = body.length == 0 ? new JsonObject()
						: JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				ok(ex, answer(path, in));
			}
		} catch (Failure f) {
			fail(ex, f.code, f.getMessage());
		} catch (RuntimeException e) {
			fail(ex, 1, "参数错误：" + e.getMessage());
		}
	}

	private JsonObject answer(String path, JsonObject in) throws Failure {
		JsonObject result = new JsonObject();
		switch (path) {
		case "/activeCode/phone": {
			String phone = str(in, "phone"), type = str(in, "type");
			if ("1".equals(type) && accounts.containsKey(phone)) {
				throw new Failure("该手机号已注册");
			}
			if ("3".equals(type) && !accounts.containsKey(phone)) {
				throw new Failure("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(type + ":" + phone, code);
			System.out.println("SMS to " + phone + " (type " + type + "): verification code " + code);
			return result;
		}
		case "/c/account/reg": {
			String phone = str(in, "phone");
			if (accounts.containsKey(phone)) {
				throw new Failure("该手机号已注册");
			}
			useCode("1", phone, str(in, "code"));
			JsonObject account = new JsonObject();
			account.addProperty("phone", phone);
			account.addProperty("password", str(in, "password"));
			account.addProperty("nickname", str(in, "nickname"));
			account.addProperty("gender", in.has("gender") ? in.get("gender").getAsInt() : 1);
			account.addProperty("avatar", "");
			accounts.put(phone, account);
			return login(account);
		}
		case "/c/account/login": {
			JsonObject account = accounts.get(str(in, "phone"));
			if (account == null) {
				throw new Failure("该手机号未注册");
			}
			if (!str(account, "password").equals(str(in, "password"))) {
				throw new Failure("密码错误");
			}
			return login(account);
		}
		case "/comm/updatePasswd": {
			JsonObject account = accounts.get(str(in, "phone"));
			if (account == null) {
				throw new Failure("该手机号未注册");
			}
			useCode("3", str(in, "phone"), str(in, "code"));
			account.addProperty("password", str(in, "password"));
			return result;
		}
		case "/u/order/add":
			return studentOrder(in);
		case "/u/order/comment":
			return studentComment(in);
		case "/c/android/version": {
			int vcode = in.has("vcode") ? in.get("vcode").getAsInt() : 0;
			if (newestVcode > vcode) {
				JsonObject version = new JsonObject();
				version.addProperty("vcode", newestVcode);
				version.addProperty("url", baseUrl + "/files/coach-" + newestVcode + ".apk");
				version.addProperty("vdesc", newestDesc);
				version.addProperty("size", String.format("%.1fKB", files.get("coach-" + newestVcode + ".apk").length / 1024.0));
				result.add("version", version);
			}
			return result;
		}
		default:
			break;
		}
		String coach = tokens.get(str(in, "tokenId"));
		if (coach == null || !path.startsWith("/c/")) {
			if (!path.startsWith("/c/")) {
				throw new Failure("没有这个接口：" + path);
			}
			throw new Failure(CODE_TOKEN_EXPIRED, "登录已失效，请重新登录");
		}
		JsonObject account = accounts.get(coach);
		switch (path) {
		case "/c/account/logout":
			tokens.remove(str(in, "tokenId"));
			return result;
		case "/c/account/updatePasswd":
			if (!str(account, "password").equals(str(in, "oldPassword"))) {
				throw new Failure("原密码错误");
			}
			account.addProperty("password", str(in, "password"));
			return result;
		case "/c/orders": {
			int page = Math.max(1, intOf(in, "pageNumber", 1)), size = Math.max(1, intOf(in, "pageSize", 20));
			JsonArray confirmed = new JsonArray(), waiting = new JsonArray();
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject order : orders.values()) {
				if (coach.equals(orderCoach.get(str(order, "orderNo")))) {
					mine.add(order);
				}
			}
			mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
			for (JsonObject order : mine) {
				(state(order) == 1 ? waiting : confirmed).add(order);
			}
			result.add("confirmedOrders", page(confirmed, page, size));
			result.add("noConfirmOrders", page(waiting, page, size));
			return result;
		}
		case "/c/order/detail":
			result.add("order", order(coach, str(in, "orderNo")));
			return result;
		case "/c/order/confirm": {
			JsonObject order = order(coach, str(in, "orderNo"));
			if (state(order) != 1) {
				throw new Failure("订单不是待确认状态");
			}
			order.add("orderState", orderState(2, "已确认", "3CB371"));
			result.add("order", order);
			return result;
		}
		case "/c/course/list": {
			JsonArray list = new JsonArray();
			for (Map.Entry<Long, JsonObject> e : courses.entrySet()) {
				if (coach.equals(courseCoach.get(e.getKey()))) {
					list.add(e.getValue());
				}
			}
			result.add("list", list);
			return result;
		}
		case "/c/course/detail":
			result.add("course", course(coach, in));
			return result;
		case "/c/course/add": {
			long id = nextId++;
			JsonObject course = new JsonObject();
			course.addProperty("id", id);
			JsonArray times = new JsonArray();
			Calendar day = Calendar.getInstance();
			for (int d = 0; d < 7; d++, day.add(Calendar.DAY_OF_YEAR, 1)) {
				for (int hour = 10; hour <= 21; hour++) {
					Calendar slot = (Calendar) day.clone();
					slot.set(Calendar.HOUR_OF_DAY, hour);
					slot.set(Calendar.MINUTE, 0);
					slot.set(Calendar.SECOND, 0);
					slot.set(Calendar.MILLISECOND, 0);
					if (slot.getTimeInMillis() < System.currentTimeMillis()) {
						continue; // today's hours that have begun get no slot
					}
					JsonObject time = new JsonObject();
					time.addProperty("time", slot.getTimeInMillis());
					time.addProperty("state", 1);
					times.add(time);
				}
			}
			course.add("times", times);
			fillCourse(course, in);
			courses.put(id, course);
			courseCoach.put(id, coach);
			result.add("course", course);
			return result;
		}
		case "/c/course/update": {
			JsonObject course = course(coach, in);
			fillCourse(course, in);
			if (in.has("times")) {
				course.add("times", in.get("times"));
			}
			result.add("course", course);
			return result;
		}
		case "/c/course/delete":
			courses.remove(course(coach, in).get("id").getAsLong());
			return result;
		case "/c/comments": {
			JsonArray list = new JsonArray();
			int good = 0;
			for (JsonObject order : orders.values()) {
				if (coach.equals(orderCoach.get(str(order, "orderNo"))) && order.has("comment")) {
					JsonObject comment = order.getAsJsonObject("comment").deepCopy();
					comment.add("user", order.get("user"));
					list.add(comment);
					good += comment.get("type").getAsInt() == 2 ? 1 : 0;
				}
			}
			JsonObject info = new JsonObject();
			for (String key : new String[] { "avatar", "nickname", "gender" }) {
				info.add(key, account.get(key));
			}
			info.addProperty("labels", "");
			info.addProperty("favRate", (list.size() == 0 ? 0 : Math.round(100.0 * good / list.size())) + "%");
			result.add("coach", info);
			result.add("list", list);
			return result;
		}
		case "/c/messages": {
			JsonArray list = new JsonArray();
			List<JsonObject> mine = messages.getOrDefault(coach, new ArrayList<>());
			for (int i = mine.size() - 1; i >= 0; i--) {
				list.add(mine.get(i));
			}
			result.add("list", list);
			return result;
		}
		case "/c/feedback":
			if (str(in, "content").trim().isEmpty()) {
				throw new Failure("反馈内容为空");
			}
			feedback.add(coach + ": " + str(in, "content"));
			return result;
		default:
			throw new Failure("没有这个接口：" + path);
		}
	}

	private JsonObject login(JsonObject account) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, str(account, "phone"));
		JsonObject user = new JsonObject();
		for (String key : new String[] { "nickname", "phone", "avatar", "gender" }) {
			user.add(key, account.get(key));
		}
		JsonObject result = new JsonObject();
		result.addProperty("tokenId", token);
		result.add("user", user);
		return result;
	}

	private void useCode(String type, String phone, String code) throws Failure {
		String sent = codes.get(type + ":" + phone);
		if (sent == null || !sent.equals(code)) {
			throw new Failure("验证码错误或已失效");
		}
		codes.remove(type + ":" + phone);
	}

	private JsonObject course(String coach, JsonObject in) throws Failure {
		long id = in.has("courseId") ? in.get("courseId").getAsLong() : -1;
		JsonObject course = courses.get(id);
		if (course == null || !coach.equals(courseCoach.get(id))) {
			throw new Failure("课程不存在");
		}
		return course;
	}

	/** Name, prices, texts, venues joined by "," and photos in seq order, the first the poster. */
	private void fillCourse(JsonObject course, JsonObject in) {
		course.addProperty("name", str(in, "name"));
		course.addProperty("price", Double.parseDouble(str(in, "price")));
		course.addProperty("oldPrice", Double.parseDouble(str(in, "oldPrice")));
		course.addProperty("isSiteFee", intOf(in, "isSiteFee", 0));
		course.addProperty("type", intOf(in, "type", 1));
		course.addProperty("introduce", str(in, "introduce"));
		course.addProperty("results", str(in, "results"));
		List<String> venues = new ArrayList<>();
		if (in.has("venues")) {
			for (JsonElement venue : in.getAsJsonArray("venues")) {
				venues.add(venue.getAsString());
			}
		}
		course.addProperty("venues", String.join(",", venues));
		List<JsonObject> sent = new ArrayList<>();
		if (in.has("photos") && in.get("photos").isJsonArray()) {
			for (JsonElement photo : in.getAsJsonArray("photos")) {
				sent.add(photo.getAsJsonObject());
			}
		}
		sent.sort(Comparator.comparingInt((JsonObject p) -> p.get("seq").getAsInt()));
		JsonArray photos = new JsonArray();
		for (JsonObject photo : sent) {
			JsonObject p = new JsonObject();
			p.add("url", photo.get("url"));
			photos.add(p);
		}
		course.add("photos", photos);
		course.addProperty("posterImg", sent.isEmpty() ? "" : str(sent.get(0), "url"));
	}

	private JsonObject order(String coach, String orderNo) throws Failure {
		JsonObject order = orders.get(orderNo);
		if (order == null || !coach.equals(orderCoach.get(orderNo))) {
			throw new Failure("订单不存在");
		}
		return order;
	}

	/** A student books a course (the student app's side). */
	private JsonObject studentOrder(JsonObject in) throws Failure {
		long courseId = in.has("courseId") ? in.get("courseId").getAsLong() : -1;
		JsonObject course = courses.get(courseId);
		if (course == null) {
			throw new Failure("课程不存在");
		}
		JsonObject order = new JsonObject();
		String orderNo = String.valueOf(System.currentTimeMillis()) + (nextId++);
		order.addProperty("orderNo", orderNo);
		order.addProperty("createTime", System.currentTimeMillis());
		order.addProperty("courseTime", str(in, "courseTime"));
		order.add("totalFee", course.get("price"));
		order.addProperty("remark", str(in, "remark"));
		order.add("orderState", orderState(1, "待确认", "FF7F24"));
		JsonObject snapshot = course.deepCopy();
		snapshot.remove("times");
		order.add("course", snapshot);
		JsonObject user = new JsonObject();
		user.addProperty("nickname", str(in, "nickname"));
		user.addProperty("phone", str(in, "phone"));
		user.addProperty("avatar", str(in, "avatar"));
		order.add("user", user);
		order.add("imps", new JsonArray());
		orders.put(orderNo, order);
		orderCoach.put(orderNo, courseCoach.get(courseId));
		message(courseCoach.get(courseId), "学员" + str(in, "nickname") + "预约了课程" + str(course, "name"), str(course, "posterImg"));
		JsonObject result = new JsonObject();
		result.add("order", order);
		return result;
	}

	/** A student comments on an order (the student app's side). */
	private JsonObject studentComment(JsonObject in) throws Failure {
		JsonObject order = orders.get(str(in, "orderNo"));
		if (order == null) {
			throw new Failure("订单不存在");
		}
		JsonObject comment = new JsonObject();
		comment.addProperty("type", intOf(in, "type", 2));
		comment.addProperty("comment", str(in, "comment"));
		comment.addProperty("createTime", System.currentTimeMillis());
		JsonArray photos = new JsonArray();
		if (in.has("photos")) {
			for (JsonElement url : in.getAsJsonArray("photos")) {
				JsonObject photo = new JsonObject();
				photo.addProperty("id", nextId++);
				photo.add("url", url);
				photos.add(photo);
			}
		}
		comment.add("photos", photos);
		order.add("comment", comment);
		if (in.has("imps")) {
			order.add("imps", in.get("imps"));
		}
		order.add("orderState", orderState(6, "已评价", "999999"));
		message(orderCoach.get(str(in, "orderNo")), "学员" + str(order.getAsJsonObject("user"), "nickname") + "评价了课程"
				+ str(order.getAsJsonObject("course"), "name"), "");
		JsonObject result = new JsonObject();
		result.add("order", order);
		return result;
	}

	private void message(String coach, String content, String img) {
		JsonObject message = new JsonObject();
		message.addProperty("createTime", System.currentTimeMillis());
		message.addProperty("content", content);
		message.addProperty("img", img);
		messages.computeIfAbsent(coach, k -> new ArrayList<>()).add(message);
	}

	private static JsonObject orderState(int id, String name, String color) {
		JsonObject state = new JsonObject();
		state.addProperty("id", id);
		state.addProperty("name", name);
		state.addProperty("color", color);
		return state;
	}

	private static int state(JsonObject order) {
		return order.getAsJsonObject("orderState").get("id").getAsInt();
	}

	private static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static String str(JsonObject in, String key) {
		return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
	}

	private static int intOf(JsonObject in, String key, int otherwise) {
		return in.has(key) && !str(in, key).isEmpty() ? Integer.parseInt(str(in, key)) : otherwise;
	}

	/** The bytes of the multipart part named "file", or null. */
	private static byte[] multipartFile(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file\"")) {
				String content = part.substring(headerEnd + 4, part.lastIndexOf("\r\n"));
				return content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private static void ok(HttpExchange ex, JsonObject result) throws IOException {
		JsonObject out = new JsonObject();
		out.addProperty("code", 0);
		out.addProperty("msg", "成功");
		out.add("result", result);
		reply(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void fail(HttpExchange ex, int code, String msg) throws IOException {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("msg", msg);
		reply(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static class Failure extends Exception {
		final int code;

		Failure(String msg) {
			this(1, msg);
		}

		Failure(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
