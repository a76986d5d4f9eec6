// Stand-in server: Google's web APIs (place autocomplete and details, directions, distance matrix, static map)
// over the place gazetteer in data/places.json, and the generated images. The replies carry what the app reads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Data.*;

/**
 * Serves Google's Maps web API paths from the local place list instead of Google's data, and draws
 * its PNG images locally. Unlike Google, the autocomplete, details and directions replies carry no
 * status field. An unknown place id gives an empty object where Google returns an error status. A
 * route is eleven evenly spaced points on the straight line between origin and destination, not a
 * road route, and its one leg has a distance text but no duration.
 */
final class Maps {
    private final Data db;

    Maps(Data db) {
        this.db = db;
    }

    private static String fold(String s) {
        return s.toLowerCase(Locale.ROOT).replace("ø", "o").replace("æ", "ae").replace("å", "a").replace("é", "e");
    }

    private List<JsonObject> search(String text) {
        List<JsonObject> out = new ArrayList<>();
        String q = fold(text.trim());
        if (q.isEmpty()) return out;
        for (JsonElement e : db.places) {
            JsonObject p = e.getAsJsonObject();
            if (fold(s(p, "name")).contains(q) || fold(s(p, "address")).contains(q) || fold(s(p, "name") + ", " + s(p, "address")).startsWith(q))
                out.add(p);
        }
        return out;
    }

    private JsonObject place(String id) {
        for (JsonElement e : db.places) if (s(e.getAsJsonObject(), "place_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** "lat,lng" (what the app sends) as lat/lng, or null. */
    private static double[] resolve(String v) {
        // Only a "lat,lng" pair resolves; an address or place id, which Google would geocode,
        // gives null here. Directions then return no routes, and the distance matrix marks that
        // element NOT_FOUND.
        String[] ll = v.split(",");
        if (ll.length == 2 && !Double.isNaN(parse(ll[0])) && !Double.isNaN(parse(ll[1]))) return new double[]{parse(ll[0]), parse(ll[1])};
        return null;
    }

    private static String description(JsonObject p) {
        return s(p, "address").startsWith(s(p, "name")) ? s(p, "address") : s(p, "name") + ", " + s(p, "address");
    }

    /** One Google web API by its path under /maps/api/. */
    JsonObject api(String path, Map<String, String> q) {
        if (path.startsWith("place/autocomplete")) {
            JsonArray preds = new JsonArray();
            for (JsonObject p : search(get(q, "input"))) preds.add(o("description", description(p), "place_id", s(p, "place_id")));
            return o("predictions", preds);
        }
        if (path.startsWith("place/details")) {
            JsonObject p = place(get(q, "placeid"));
            return p == null ? new JsonObject() : o("result", o("geometry", o("location", o("lat", num(p, "lat"), "lng", num(p, "lng")))));
        }
        boolean imperial = "imperial".equals(get(q, "units"));
        if (path.startsWith("directions")) {
            double[] a = resolve(get(q, "origin")), b = resolve(get(q, "destination"));
            JsonArray routes = new JsonArray();
            if (a == null || b == null) return o("routes", routes);
            List<double[]> pts = new ArrayList<>();
            for (int i = 0; i <= 10; i++) pts.add(new double[]{a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10});
            JsonArray legs = new JsonArray();
            legs.add(o("distance", o("text", distance(km(a[0], a[1], b[0], b[1]), imperial))));
            routes.add(o("legs", legs, "overview_polyline", o("points", encode(pts))));
            return o("routes", routes);
        }
        if (path.startsWith("distancematrix")) {
            JsonArray rows = new JsonArray();
            for (String f : get(q, "origins").split("\\|")) {
                double[] a = resolve(f);
                JsonArray els = new JsonArray();
                for (String t : get(q, "destinations").split("\\|")) {
                    double[] b = resolve(t);
                    if (a == null || b == null) els.add(o("status", "NOT_FOUND"));
                    else {
                        double k = km(a[0], a[1], b[0], b[1]);
                        els.add(o("distance", o("text", distance(k, imperial), "value", Math.round(k * 1000)), "duration", duration(k),
                                "status", "OK"));
                    }
                }
                rows.add(o("elements", els));
            }
            return o("rows", rows, "status", "OK");
        }
        return o("status", "INVALID_REQUEST", "error_message", "Unknown API " + path);
    }

    private static String distance(double km, boolean imperial) {
        return imperial ? String.format(Locale.US, "%.1f mi", km / 1.609344) : String.format(Locale.US, "%.1f km", km);
    }

    private static JsonObject duration(double km) {
        int min = minutes(km);
        return o("text", min + (min == 1 ? " min" : " mins"), "value", min * 60);
    }

    /** Google's encoded polyline algorithm. */
    static String encode(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - pLat, lng - pLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    /** The static map: the markers' points (color:..|label:X|lat,lng) on a plain background, joined by a line. */
    byte[] staticMap(String size, String[] markers) throws IOException {
        // Google draws a real map, but this draws only a plain background and joins the markers in
        // order with one line. Size defaults to 400x250 and is capped at 1280, and marker parts
        // other than label are ignored.
        int w = 400, h = 250;
        String[] wh = size == null ? new String[0] : size.split("x");
        if (wh.length == 2 && parse(wh[0]) > 0 && parse(wh[1]) > 0) {
            w = (int) Math.min(1280, parse(wh[0]));
            h = (int) Math.min(1280, parse(wh[1]));
        }
        List<double[]> pts = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String m : markers == null ? new String[0] : markers) {
            String label = "";
            for (String part : m.split("\\|")) {
                if (part.startsWith("label:")) label = part.substring(6);
                double[] ll = part.contains(":") ? null : resolve(part);
                if (ll != null) {
                    pts.add(ll);
                    labels.add(label);
                }
            }
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE8ECEF));
        g.fillRect(0, 0, w, h);
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (double[] p : pts) {
            minLat = Math.min(minLat, p[0]); maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]); maxLng = Math.max(maxLng, p[1]);
        }
        double spanLat = Math.max(maxLat - minLat, 0.01), spanLng = Math.max(maxLng - minLng, 0.01);
        int[] xs = new int[pts.size()], ys = new int[pts.size()];
        for (int i = 0; i < pts.size(); i++) {
            xs[i] = (int) (w * 0.15 + (pts.get(i)[1] - minLng) / spanLng * w * 0.7);
            ys[i] = (int) (h * 0.85 - (pts.get(i)[0] - minLat) / spanLat * h * 0.7);
        }
        g.setColor(new Color(0x3367D6));
        g.setStroke(new BasicStroke(3));
        g.drawPolyline(xs, ys, pts.size());
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
        for (int i = 0; i < pts.size(); i++) {
            g.setColor(i == 0 ? new Color(0x2E9E44) : new Color(0xD93025));
            g.fillOval(xs[i] - 9, ys[i] - 9, 18, 18);
            g.setColor(Color.WHITE);
            g.drawString(labels.get(i), xs[i] - 4, ys[i] + 5);
        }
        g.dispose();
        return png(img);
    }

    /** A small picture for an image path (car category, driver, advert): a coloured disc with the name's first letter. */
    static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillOval(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        String base = name.replaceAll(".*/", "").replaceAll("^(cat|driver|ad)_", "");
        g.drawString(base.isEmpty() ? "?" : base.substring(0, 1).toUpperCase(Locale.ROOT), 34, 62);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
