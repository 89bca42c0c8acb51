// Stand-in for the forum's server that the app talks to (JDK only). It answers the app's forum client
// from the data in forum.properties and the sessions it has open. Run from the project root:
//   java stubs/forum/ForumServer.java
// It listens on the port of forum_url in src/main/res/values/settings.xml.
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ForumServer {
    /** Settings, members and threads, as read from the data file. */
    public final Properties data = new Properties();
    /** Open sessions: the session id to the member's name, "" for a guest. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ForumServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port of the app's forum_url, with the data file beside this one. */
    public static ForumServer start() throws IOException {
        String settings = Files.readString(Path.of("src/main/res/values/settings.xml"));
        Matcher port = Pattern.compile("\"forum_url\"[^>]*>[^<]*:(\\d+)").matcher(settings);
        if (!port.find()) {
            throw new IOException("no port in forum_url");
        }
        return new ForumServer(Integer.parseInt(port.group(1)), Path.of("stubs/forum/forum.properties"));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ForumServer forum = start();
        System.out.println("Forum stand-in listening on port " + forum.server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookie.replaceFirst("^.*session=([^;]*).*$", "$1");
        String member = session == null ? null : sessions.get(session);
        boolean signedIn = member != null && !member.isEmpty();
        String path = exchange.getRequestURI().getPath();
        switch (path) {
            case "/config":
                StringBuilder flags = new StringBuilder();
                for (String name : data.stringPropertyNames()) {
                    if (name.startsWith("setting.")) {
                        flags.append(flags.length() == 0 ? "" : ",")
                                .append(quote(name.substring(8))).append(':').append(quote(data.getProperty(name)));
                    }
                }
                answer(exchange, 200, "{" + flags + "}", null);
                break;
            case "/session":
                answer(exchange, 200, "{\"token\":" + quote(open(exchange, "")) + "}", null);
                break;
            case "/login":
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] field = pair.split("=", 2);
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                            field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
                }
                String[] entry = data.getProperty("member." + form.get("username"), "").split(",");
                if (entry.length < 2 || !entry[0].equals(form.get("password"))) {
                    answer(exchange, 403, null, "Wrong user name or password.");
                } else {
                    if (session != null) {
                        sessions.remove(session);
                    }
                    answer(exchange, 200, "{\"token\":" + quote(open(exchange, form.get("username"))) + "}", null);
                }
                break;
            case "/user":
                if (!signedIn) {
                    answer(exchange, 401, null, "Not signed in.");
                } else {
                    String id = data.getProperty("member." + member).split(",")[1];
                    String avatarUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + id + ".png";
                    answer(exchange, 200, "{\"userId\":" + id + ",\"userName\":" + quote(member)
                            + ",\"avatarUrl\":" + quote(avatarUrl) + "}", null);
                }
                break;
            case "/statistics":
                if (!signedIn && "1".equals(data.getProperty("setting.statisticsMembersOnly"))) {
                    answer(exchange, 403, null, "Only members may see the statistics.");
                } else {
                    answer(exchange, 200, statistics(), null);
                }
                break;
            case "/logout":
                if (session != null && sessions.remove(session) != null) {
                    answer(exchange, 200, "{}", null);
                } else {
                    answer(exchange, 401, null, "No session to end.");
                }
                break;
            default:
                Matcher avatar = Pattern.compile("/avatar/(\\d+)\\.png").matcher(path);
                if (avatar.matches()) {
                    avatar(exchange, Integer.parseInt(avatar.group(1)));
                } else {
                    answer(exchange, 404, null, "No such page.");
                }
        }
    }

    /** Opens a session for a member ("" for a guest) and sets its cookie. */
    private String open(HttpExchange exchange, String member) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, member);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/; HttpOnly");
        return session;
    }

    private String statistics() {
        int threads = 0, posts = 0, members = 0;
        Set<String> authors = new HashSet<>();
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith("member.")) {
                members++;
            } else if (name.startsWith("thread.")) {
                String[] thread = data.getProperty(name).split(",");
                threads++;
                posts += Integer.parseInt(thread[1].trim());
                if (data.containsKey("member." + thread[0])) {
                    authors.add(thread[0]);
                }
            }
        }
        int guests = 0;
        for (String member : sessions.values()) {
            guests += member.isEmpty() ? 1 : 0;
        }
        return "{\"totalThreads\":" + threads + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members
                + ",\"activeMembers\":" + authors.size() + ",\"totalOnline\":" + sessions.size()
                + ",\"guestOnline\":" + guests + "}";
    }

    /** A member's avatar: a small PNG in a colour of its own. */
    private void avatar(HttpExchange exchange, int id) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.29f, 0.6f, 0.8f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The forum's answer: {"success":..., "data":..., "message":...}. */
    private static void answer(HttpExchange exchange, int status, String data, String message) throws IOException {
        String body = "{\"success\":" + (status == 200) + (data == null ? "" : ",\"data\":" + data)
                + (message == null ? "" : ",\"message\":" + quote(message)) + "}";
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
