/*
 * Stand-in for the app's agreement server, for this machine only. Run from the project folder:
 *   java stubs/server/AgreementServer.java [port]      (port 8765 by default, as api_host says)
 * GET /agreement answers {"agreement": url, "protocolurl": url} built from its own address;
 * those two addresses serve agreement.html and protocol.html from this folder.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class AgreementServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Path.of(System.getProperty("agreement.dir", "stubs/server"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + port + "/";
        server.createContext("/agreement", exchange -> send(exchange, "application/json",
                "{\"agreement\":\"" + base + "agreement.html\",\"protocolurl\":\"" + base + "protocol.html\"}"));
        for (String page : new String[]{"agreement.html", "protocol.html"}) {
            server.createContext("/" + page, exchange -> send(exchange, "text/html",
                    Files.readString(dir.resolve(page))));
        }
        server.start();
        System.out.println("agreement server on " + base);
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
