// Stands in for the studio's servers (OAuth token service, Connect REST, settings API and, through the handlers other
// areas register below, SOAP, engage, sales and video): one local HTTP server over the in-memory Studio.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Backend {

    /** Answers the requests under one path prefix; the path it sees starts after that prefix. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("/auth/", new TokenHandler());
        ROUTES.put("/connect/", new ConnectHandler());
        ROUTES.put("/api/", new ApiHandler());
        ROUTES.put("/soap/", new SoapHandler());
        ROUTES.put("/engage/", new EngageHandler());
        ROUTES.put("/sales/", new SalesHandler());
        ROUTES.put("/vw/", new VideoHandler());
    }

    private static HttpServer server;
    private static Studio studio;

    private Backend() {
    }

    /** Starts the server on the port (0 = any free port) with a freshly seeded studio. */
    public static synchronized Studio start(int port) throws IOException {
        stop();
        studio = new Studio();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", Backend::serve);
        server.start();
        return studio;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static Studio studio() {
        return studio;
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** The base address the app's BuildConfig.BACKEND_URL should hold for this server. */
    public static String url() {
        return "http://localhost:" + port() + "/";
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Response response = Response.error(404, "No such endpoint: " + path);
        try {
            for (Map.Entry<String, Handler> route : ROUTES.entrySet()) {
                if (path.startsWith(route.getKey())) {
                    Request request = new Request(exchange, path.substring(route.getKey().length()), read(exchange.getRequestBody()), studio);
                    synchronized (studio) {
                        Response answer = route.getValue().handle(request);
                        if (answer != null) response = answer;
                    }
                    break;
                }
            }
        } catch (Response.Refusal refusal) {
            response = Response.error(refusal.status, refusal.getMessage());
        } catch (Exception e) {
            response = Response.error(500, String.valueOf(e));
        }
        if (response.contentType != null) exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
