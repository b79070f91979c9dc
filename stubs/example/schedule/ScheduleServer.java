// Stand-in for the schedule server behind http://api.schedule.example: not the real server, a
// small working replacement on the JDK's HTTP server. It answers
// GET /tvgid/rest/tv/getchannelcontent?channelid=ID with the file ID.json of a folder, as UTF-8
// JSON with no charset named; 404 when there is no such file, and 403 when the k2CmP header is
// not the MD5 of k1Ts followed by the salt.
//
// Run: java stubs/example/schedule/ScheduleServer.java <folder> <port> [salt]
package example.schedule;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ScheduleServer {

    /** The salt that the app signs its requests with. */
    public static final String APP_SALT = "YOUR_API_SALT";

    /**
     * Starts the server on the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(final File folder, int port, final String salt) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tvgid/rest/tv/getchannelcontent", exchange -> handle(exchange, folder, salt));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder, String salt) throws IOException {
        String channelId = queryParam(exchange.getRequestURI().getRawQuery(), "channelid");
        File file = channelId == null ? null : new File(folder, channelId + ".json");
        byte[] body = null;
        int status;
        if (!isSigned(exchange.getRequestHeaders(), salt)) {
            status = 403;
        } else if (file == null || !file.isFile()) {
            status = 404;
        } else {
            status = 200;
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String queryParam(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * Compares k2CmP with the MD5 of k1Ts and the salt as hex numbers, so leading zeros don't count.
     */
    private static boolean isSigned(Headers headers, String salt) {
        String timestamp = headers.getFirst("k1Ts");
        String signature = headers.getFirst("k2CmP");
        if (timestamp == null || signature == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((timestamp + salt).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(signature, 16).equals(new BigInteger(1, digest));
        } catch (NumberFormatException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: ScheduleServer <folder> <port> [salt]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[1]);
        start(new File(args[0]), port, args.length > 2 ? args[2] : APP_SALT);
        System.out.println("Schedule server stand-in on 127.0.0.1:" + port + ", serving " + args[0]);
    }
}
