// Stand-in server for the Meltatia customer app: its REST server, its socket server, the Google web APIs it
// calls and its payment pages, on one port (127.0.0.1 only), with an HTTP driver stand-in.
//
//   java -cp <test classpath> server.Server [port]      (default 8090; the app: -Dmeltatia.server=http://127.0.0.1:8090)
//   In-process: Server s = Server.start(0); s.url(); s.stop();
//
// - REST: routed on the last path segment (/app/api/login, /shop/api/registration, /meltatia/api/x), getPageContent/N
//   answers an HTML page. Form or multipart POSTs and GETs; JSON replies with "status", "message", "response".
// - WebSocket: /socket?customer_id=ID, JSON text frames with "case_value" in, frames with "key" out.
// - Google: /maps/api/place/autocomplete/json, place/details/json, directions/json, distancematrix/json,
//   /maps/api/staticmap (PNG), over the gazetteer in data/places.json.
// - Payment pages (.../wallet_payment/ID/AMT, add_wallet_payment, card_payment/CRN, booking_payment/CRN,
//   cancellation_payment/CRN/AMT, pay_cancellation_payment/CRN/AMT) answer unpaid: a 302 to .../payment_failure
//   (ePay pages) or .../error (Stripe pages) on the same host and path. A ride marked paid leads to the success page.
// - Driver stand-in: POST /driver/{accept,reject,arrive,start,move,finish,cancel,invoice}?crn=..[&driver_id=..][&lat=..&lng=..]
//   (/driver/move?driver_id=..&lat=..&lng=.. moves a free car). A Ride Now goes to the nearest free car of its category
//   within 5 km of the pick-up (none: the booking gets request_rejected, no ride). reject: that car (or driver_id) declines
//   and the ride goes to the next such car, nothing pushed; none left: job_canceled. accept without driver_id: that car.
// - Tests: POST /test/mark_paid?crn=.., GET /test/otp?phone=.., POST /test/answer_complaint?crn=..&answer=..,
//   GET /test/sockets?customer_id=..[&drop=1] (how many sockets the customer has open; drop closes them, as a lost connection)
// OTPs (the SMS stand-in), SOS messages and mailed invoices are printed on the console. Seed data: data/*.json.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeRequest;
import org.eclipse.jetty.websocket.servlet.ServletUpgradeResponse;
import org.eclipse.jetty.websocket.servlet.WebSocketCreator;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import static server.Data.get;
import static server.Data.o;
import static server.Data.s;

public final class Server {
    private static final List<String> EPAY = Arrays.asList("wallet_payment", "card_payment", "cancellation_payment");
    private static final List<String> STRIPE = Arrays.asList("add_wallet_payment", "booking_payment", "pay_cancellation_payment");
    private static final List<String> RESULTS = Arrays.asList("payment_failure", "error", "payment_success", "success",
            "cancellation_success", "wallet_success");

    final Data db;
    final Rides rides;
    final Rest rest;
    final Maps maps;
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "server-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Set<Session>> sockets = new ConcurrentHashMap<>();
    private final org.eclipse.jetty.server.Server jetty;
    private String url;

    private Server(File dataDir) throws Exception {
        db = new Data(dataDir);
        rides = new Rides(this, db);
        rest = new Rest(this, db);
        maps = new Maps(db);
        jetty = new org.eclipse.jetty.server.Server();
    }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Meltatia stand-in server on " + s.url() + " (app: -Dmeltatia.server=" + s.url() + ")");
        s.jetty.join();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with fresh seed data. */
    public static Server start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty("org.eclipse.jetty.util.log.class") == null) {
            System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
            System.setProperty("org.eclipse.jetty.LEVEL", "WARN");
        }
        Server s = new Server(dataDir());
        ServerConnector connector = new ServerConnector(s.jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        s.jetty.addConnector(connector);
        ServletContextHandler ctx = new ServletContextHandler();
        ctx.setContextPath("/");
        ctx.addServlet(new ServletHolder(s.new Sockets()), "/socket");
        ServletHolder http = new ServletHolder(s.new Http());
        http.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        ctx.addServlet(http, "/");
        s.jetty.setHandler(ctx);
        s.jetty.start();
        s.url = "http://127.0.0.1:" + connector.getLocalPort();
        return s;
    }

    public String url() {
        return url;
    }

    public void stop() throws Exception {
        timer.shutdownNow();
        jetty.stop();
    }

    private static File dataDir() {
        List<File> tries = new ArrayList<>();
        if (System.getProperty("meltatia.server.data") != null) tries.add(new File(System.getProperty("meltatia.server.data")));
        tries.add(new File("stubs/server/data"));
        tries.add(new File("data"));
        try {
            File f = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 5 && f != null; i++, f = f.getParentFile()) tries.add(new File(f, "stubs/server/data"));
        } catch (Exception ignored) {
        }
        for (File f : tries) if (new File(f, "cities.json").isFile()) return f;
        throw new IllegalStateException("No data directory (stubs/server/data); set -Dmeltatia.server.data");
    }

    /** Sends a message to every open socket of the customer; false when none is open. */
    boolean push(String cid, JsonObject message) {
        Set<Session> set = sockets.get(cid);
        boolean sent = false;
        for (Session s : set == null ? new ArrayList<Session>() : new ArrayList<>(set)) sent |= send(s, message);
        System.out.println("push to customer " + cid + (sent ? "" : " (not connected)") + ": " + message);
        return sent;
    }

    private static boolean send(Session s, JsonObject message) {
        try {
            synchronized (s) {
                s.getRemote().sendString(message.toString());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private final class Sockets extends WebSocketServlet {
        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.getPolicy().setIdleTimeout(24 * 3600 * 1000L);
            factory.setCreator(new WebSocketCreator() {
                public Object createWebSocket(ServletUpgradeRequest req, ServletUpgradeResponse resp) {
                    List<String> id = req.getParameterMap().get("customer_id");
                    return new CustomerSocket(id == null || id.isEmpty() ? "" : id.get(0));
                }
            });
        }
    }

    private final class CustomerSocket extends WebSocketAdapter {
        final String cid;
        boolean ratingsAsked;

        CustomerSocket(String cid) {
            this.cid = cid;
        }

        @Override
        public void onWebSocketConnect(Session session) {
            super.onWebSocketConnect(session);
            sockets.computeIfAbsent(cid, k -> ConcurrentHashMap.newKeySet()).add(session);
            System.out.println("socket: customer " + cid + " connected");
        }

        @Override
        public void onWebSocketText(String text) {
            try {
                final JsonObject request = new JsonParser().parse(text).getAsJsonObject();
                final JsonObject reply = rides.onMessage(cid, request);
                final Session session = getSession();
                // a reply leaves 20 ms later, as over a network (the app acts on its own sends before any answer);
                // what waited for the customer (a rating request) follows the reply to the first near_by_vehicle
                // request on a socket, the app's last on connecting, so no other reply reaches it at once
                if (reply == null) return;
                final boolean first = !ratingsAsked && s(request, "case_value").equals("4");
                ratingsAsked |= first;
                timer.schedule(() -> {
                    send(session, reply);
                    if (first) rides.askPendingRatings(cid);
                }, 20, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (RuntimeException e) {
                System.out.println("socket: bad message from " + cid + ": " + text + " (" + e + ")");
            }
        }

        @Override
        public void onWebSocketClose(int code, String reason) {
            Set<Session> set = sockets.get(cid);
            if (set != null) set.remove(getSession());
            super.onWebSocketClose(code, reason);
        }
    }

    private final class Http extends HttpServlet {
        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            String path = URLDecoder.decode(req.getRequestURI(), "UTF-8");
            List<String> seg = new ArrayList<>();
            for (String x : path.split("/")) if (!x.isEmpty()) seg.add(x);
            Map<String, String> p = new HashMap<>();
            for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) p.put(e.getKey(), e.getValue()[0]);
            byte[] image = null; // the multipart file part (Jetty puts the text parts in the parameters)
            try {
                if (String.valueOf(req.getContentType()).startsWith("multipart/form-data"))
                    for (Part part : req.getParts()) if (part.getSubmittedFileName() != null) image = readAll(part.getInputStream());
            } catch (Exception e) {
                json(resp, 400, o("status", false, "message", "Bad multipart request: " + e.getMessage()));
                return;
            }
            String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
            if (path.startsWith("/maps/api/staticmap")) {
                // Only the size and markers parameters reach the picture here, so center, zoom,
                // maptype and key are never read and a request without a key still gets a PNG,
                // unlike Google's Static Maps API, which draws by those parameters and refuses a
                // request without a valid key.
                bytes(resp, "image/png", maps.staticMap(req.getParameter("size"), req.getParameterValues("markers")));
            } else if (path.startsWith("/maps/api/")) {
                json(resp, 200, maps.api(path.substring(10), p));
            } else if (seg.size() == 2 && seg.get(0).equals("images")) {
                byte[] b;
                synchronized (db) {
                    b = db.images.get(path);
                }
                bytes(resp, b != null && (b[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", b != null ? b : Maps.picture(last));
            } else if (seg.size() == 2 && seg.get(0).equals("driver")) {
                JsonObject r = rides.driver(last, p);
                json(resp, r.get("status").getAsBoolean() ? 200 : 409, r);
            } else if (seg.size() == 2 && seg.get(0).equals("test")) {
                test(resp, last, p);
            } else if (payment(req, resp, seg)) {
                return;
            } else if (seg.size() >= 2 && seg.get(seg.size() - 2).equals("getPageContent")) {
                JsonObject page = db.content.getAsJsonObject("pages").getAsJsonObject(last);
                if (page == null) json(resp, 404, o("status", false, "message", "No page " + last));
                else html(resp, 200, s(page, "title"), s(page, "body"));
            } else {
                JsonObject r = rest.call(last, p, image);
                if (r == null) json(resp, 404, o("status", false, "message", "Unknown API " + last));
                else json(resp, 200, r);
            }
        }
    }

    /** Payment pages and their result pages; false when the path is neither. */
    private boolean payment(HttpServletRequest req, HttpServletResponse resp, List<String> seg) throws IOException {
        for (int i = 0; i < seg.size(); i++) {
            String page = seg.get(i);
            boolean epay = EPAY.contains(page);
            if (!epay && !STRIPE.contains(page)) continue;
            String crn = i + 1 < seg.size() ? seg.get(i + 1) : "", target;
            boolean paid;
            synchronized (db) {
                Data.Ride r = db.rides.get(crn);
                paid = !page.contains("wallet") && r != null && r.paid;
            }
            if (!paid) target = epay ? "payment_failure" : "error";
            else target = !epay ? "success" : page.startsWith("card") ? "payment_success" : "cancellation_success";
            StringBuilder to = new StringBuilder(req.getScheme() + "://" + req.getHeader("Host"));
            for (String x : seg.subList(0, i)) to.append('/').append(x);
            to.append('/').append(target);
            resp.setHeader("Location", to.toString());
            html(resp, 302, "Payment", "<p>Redirecting to <a href=\"" + to + "\">" + to + "</a></p>");
            return true;
        }
        if (seg.isEmpty() || !RESULTS.contains(seg.get(seg.size() - 1))) return false;
        boolean failed = seg.get(seg.size() - 1).contains("fail") || seg.get(seg.size() - 1).equals("error");
        html(resp, 200, failed ? "Payment failed" : "Payment received",
                failed ? "<p>The payment was not completed. Please try again.</p>" : "<p>Thank you, the payment was received.</p>");
        return true;
    }

    private void test(HttpServletResponse resp, String what, Map<String, String> p) throws IOException {
        JsonObject r;
        synchronized (db) {
            Data.Ride ride = db.rides.get(get(p, "crn"));
            if (what.equals("otp")) {
                String otp = db.otps.get(get(p, "phone"));
                r = otp == null ? o("status", false, "message", "No OTP for " + get(p, "phone")) : o("status", true, "otp", otp);
            } else if (what.equals("sockets")) {
                Set<Session> open = sockets.get(get(p, "customer_id"));
                r = o("status", true, "open", open == null ? 0 : open.size());
                if (open != null && p.containsKey("drop")) for (Session s : new ArrayList<>(open)) s.close();
            } else if (ride == null) {
                r = o("status", false, "message", "No ride with CRN " + get(p, "crn"));
            } else if (what.equals("mark_paid")) {
                ride.paid = true;
                r = o("status", true, "message", "Payment for " + ride.crn + " marked paid");
            } else if (what.equals("answer_complaint") && !ride.complaints.isEmpty()) {
                ride.complaints.get(ride.complaints.size() - 1).addProperty("reply", get(p, "answer"));
                r = o("status", true, "message", "Answered the last complaint on " + ride.crn);
            } else {
                r = o("status", false, "message", "Nothing to do for " + what);
            }
        }
        json(resp, r.get("status").getAsBoolean() ? 200 : 409, r);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void json(HttpServletResponse resp, int code, JsonObject body) throws IOException {
        bytes(resp, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), code);
    }

    private static void html(HttpServletResponse resp, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
        bytes(resp, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), code);
    }

    private static void bytes(HttpServletResponse resp, String type, byte[] b) throws IOException {
        bytes(resp, type, b, 200);
    }

    private static void bytes(HttpServletResponse resp, String type, byte[] b, int code) throws IOException {
        resp.setStatus(code);
        resp.setContentType(type);
        resp.setContentLength(b.length);
        resp.getOutputStream().write(b);
    }
}
