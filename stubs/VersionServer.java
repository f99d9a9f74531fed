/*
 * Stand-in for the maker's version server, which cannot be had here. It listens on
 * 127.0.0.1:8282 and answers GET /GetIdEmoticon.aspx with <name>VERSION</name>, the version being
 * its first argument. stubs/hosts points the code's host name, version.example, at this machine.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class VersionServer {
    public static void main(String[] args) throws IOException {
        final byte[] body = ("<name>" + args[0] + "</name>").getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8282), 0);
        server.createContext("/GetIdEmoticon.aspx", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        System.out.println("Version server on 127.0.0.1:8282 says " + args[0]);
    }
}
