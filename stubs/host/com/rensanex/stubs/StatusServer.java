// Stand-in for the studio's status server, on loopback: POST /init issues a new random key (answer
// "ok", header X-key); POST /stall with an issued key keeps and prints the report and answers "to",
// and refuses an unknown key; a POST to any other path prints its X- headers and body.
// Start it with: java stubs/host/com/rensanex/stubs/StatusServer.java <port>
package com.rensanex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class StatusServer {

    public final Set<String> keys = Collections.synchronizedSet(new HashSet<>());
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    public final HttpServer server;

    public StatusServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("status server on port " + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer = "";
        int code = 200;
        if (path.equals("/init")) {
            String key = UUID.randomUUID().toString();
            keys.add(key);
            exchange.getResponseHeaders().set("X-key", key);
            answer = "ok";
        } else if (path.equals("/stall")) {
            if (keys.contains(exchange.getRequestHeaders().getFirst("X-key"))) {
                reports.add(body);
                System.out.println("stall report:\n" + body);
                answer = "to";
            } else {
                code = 403;
            }
        } else {
            String post = path;
            for (String header : new String[] {"X-app", "X-app-version", "X-id", "X-model", "X-sdk"}) {
                post += " " + header + "=" + exchange.getRequestHeaders().getFirst(header);
            }
            post += "\n" + body;
            posts.add(post);
            System.out.println("post " + post);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new StatusServer(Integer.parseInt(args[0]));
    }
}
