// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// It stands for the dealer-management web API the app calls under .../API/CDMS/ (and the files it serves).
// An HTTP server on 127.0.0.1 in the same JVM as the tests: one catch-all handler matches the route after
// /API/CDMS/ case-insensitively with repeated slashes collapsed, for any verb, and answers from a route
// table (route -> handler) over an in-memory store loaded from the seed data in stubs/data. GET /files/...
// serves documents, uploads and help files (StubFiles).
// Use: StubServer server = StubServer.start(); ServiceURLs.HOST_URL_LIVE = server.baseUrl(); ... server.stop();
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The seed files (stubs/data/<name>.json) loaded into the store, in this order. */
    private static final String[] SEEDS = {"settings", "dealers", "users", "masters", "transactions", "installations", "warranty", "spare_orders", "extras", "jobcards", "spare_sales", "sales", "pdi", "service_invoice", "followups", "fm_sales"};

    /** A route: computes the reply to one request from the store. */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final Store store = new Store(SEEDS);
    private final StubFiles files;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Req> received = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        files = new StubFiles(root() + "files/");
        AccountRoutes.register(this);
        SyncRoutes.register(this);
        SpareOrderRoutes.register(this);
        WarrantyRoutes.register(this);
        LeadsRoutes.register(this);
        ExtrasRoutes.register(this);
        JobCardRoutes.register(this);
        SalesRoutes.register(this);
        SpareSalesRoutes.register(this);
        PdiRoutes.register(this);
        FollowupRoutes.register(this);
        InstallRoutes.register(this);
        FmSalesRoutes.register(this);
        ServiceInvoiceRoutes.register(this); // after the sales parts: it wraps their receipt routes for service ("E") receipts
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /** Starts on a free port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base the app's ServiceURLs.HOST_URL_* should hold, e.g. http://127.0.0.1:41234/MobileAPI/API/CDMS/. */
    public String baseUrl() {
        return root() + "MobileAPI/API/CDMS/";
    }

    /** Where files are served, e.g. http://127.0.0.1:41234/files/ (any name under it can be fetched). */
    public String filesUrl() {
        return root() + "files/";
    }

    private String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public StubFiles files() {
        return files;
    }

    /** Back to the seed data: what the app stored, the issued OTPs and the received requests are dropped. */
    public void reset() {
        synchronized (store) {
            store.reset();
            files.clear();
            received.clear();
        }
    }

    /** Adds or replaces the handler of a route, e.g. "Account/GetOTP". */
    public void route(String path, Route route) {
        routes.put(key(path), route);
    }

    /** The handler of a route so far, or null (a later part may answer some requests itself and pass the rest on). */
    public Route route(String path) {
        return routes.get(key(path));
    }

    /** The requests served so far, oldest first. */
    public List<Req> received() {
        synchronized (store) {
            return new ArrayList<>(received);
        }
    }

    /** The last OTP issued for a mobile number (what the SMS would carry), or null. */
    public String lastOtp(String mobile) {
        synchronized (store) {
            Who who = Who.byMobile(store, mobile);
            List<JsonObject> issued = who == null ? List.of()
                    : store.where("otps", "Mobile", Store.text(who.user, "Mobile"));
            return issued.isEmpty() ? null : Store.text(issued.get(issued.size() - 1), "OTP");
        }
    }

    private static String key(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "").toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            String lower = path.toLowerCase(Locale.ROOT);
            if (lower.startsWith("/files/")) {
                files.serve(exchange, path.substring("/files/".length()));
                return;
            }
            int at = lower.indexOf("/api/cdms/");
            if (at < 0) {
                send(exchange, 404, "text/plain", "No service at " + path);
                return;
            }
            String route = key(path.substring(at + "/api/cdms/".length()));
            Req req = Req.parse(exchange, route, files);
            Reply reply;
            synchronized (store) {
                received.add(req);
                Route handler = routes.get(route);
                if (handler == null) {
                    System.err.println("stub-server: no route for " + exchange.getRequestMethod() + " " + path);
                    reply = Reply.fail("No such service: " + route);
                } else {
                    try {
                        reply = handler.handle(req);
                    } catch (Reply.Refused refused) {
                        reply = Reply.fail(refused.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = Reply.fail("Server error: " + e);
                    }
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.render(root() + "files"));
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Starts the server for manual tries: java ... StubServer [port]; prints the base address. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Files:           " + server.filesUrl());
        Thread.currentThread().join();
    }
}
