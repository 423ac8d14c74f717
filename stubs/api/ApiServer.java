// Stand-in for the app's own API server, which can't be had here: a small working replacement.
// JDK only; it does its own DES and Base64, so it checks the app's DesCrypto from the other side.
// Run: java stubs/api/ApiServer.java [port, default 8080] [channels file, default stubs/channels.tsv]
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    /** The app's DES key, also its IV. */
    static final byte[] KEY = "ChangeMe".getBytes(StandardCharsets.US_ASCII);
    static final Pattern SERVER_ID = Pattern.compile("\"server_id\":\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path channels = Paths.get(args.length > 1 ? args[1] : "stubs/channels.tsv");
        start(port, channels, System.out);
        System.out.println("API stand-in on http://127.0.0.1:" + port + " serving " + channels);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one); what data and account receive goes to log. */
    public static HttpServer start(int port, Path channelsFile, PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : new String[]{"/channels", "/refresh", "/server", "/data", "/account"}) {
            server.createContext(path, exchange -> {
                try {
                    String request = des(Cipher.DECRYPT_MODE, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
                    reply(exchange, 200, answer(path, request, channelsFile, log));
                } catch (Exception e) {
                    reply(exchange, 400, e.toString());
                }
            });
        }
        server.start();
        return server;
    }

    static String answer(String path, String request, Path channelsFile, PrintStream log) throws Exception {
        if (path.equals("/data") || path.equals("/account")) {
            log.println(path + " " + request);
            return "{\"status\":1}";
        }
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(channelsFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        if (path.equals("/server")) {
            Matcher m = SERVER_ID.matcher(request);
            String id = m.find() ? m.group(1) : null;
            for (String[] row : rows) {
                if (row[0].equals(id)) {
                    return des(Cipher.ENCRYPT_MODE, "{\"status\":1,\"data\":{\"host\":" + quote(row[2]) + ",\"method\":" + quote(row[5])
                            + ",\"port\":" + quote(row[6]) + ",\"password\":" + quote(row[7]) + ",\"account_id\":" + quote(row[8]) + "}}");
                }
            }
            return des(Cipher.ENCRYPT_MODE, "{\"status\":0}");
        }
        StringBuilder data = new StringBuilder();
        for (String[] row : rows) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(Integer.parseInt(row[0]))
                    .append(",\"name\":").append(quote(row[1])).append(",\"host\":").append(quote(row[2]))
                    .append(",\"country\":").append(quote(row[3])).append(",\"is_vip\":").append(Integer.parseInt(row[4])).append("}");
        }
        return des(Cipher.ENCRYPT_MODE, "{\"status\":1,\"data\":[" + data + "]}");
    }

    /** DES/CBC/PKCS5Padding under the app's key: Base64 text in and out. */
    static String des(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"), new IvParameterSpec(KEY));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
