// Stand-in server: the in-memory store (accounts, rides, drivers) and the seed data from stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    static final class Customer {
        String id, name = "", email = "", phone = "", password = "", image = "", socialType = "", socialId = "", deviceId = "";
        String status = "1";
        boolean verified;
        int wallet, cancelFee;
        final List<JsonObject> favourites = new ArrayList<>(), contacts = new ArrayList<>();
    }

    static final class Driver {
        String id, name, mobile, image, vehicleNo, carName, categoryId, cityId, rating, crn;
        double lat, lng, bearing;
    }

    static final class Ride {
        String crn, bookingId, table, customerId, rideType, categoryId, cityId, startAdd, endAdd, pickupDate = "";
        String couponCode = "", estimatedPrice = "", estimatedDistance = "", status, driverId = "", createdOn;
        String startedOn = "", endedOn = "", rating = "0";
        double latStart, lngStart, latEnd, lngEnd, movedKm, km;
        int payType, couponPct, basic, tax, cancelFee, discount, fin, walletPaid, cashPaid, minutes;
        boolean paid, ratingPending;
        final List<JsonObject> complaints = new ArrayList<>();
        final java.util.Set<String> rejectedBy = new java.util.HashSet<>();
    }

    final JsonArray cities, places;
    final JsonObject content;
    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Ride> rides = new LinkedHashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;

    Data(File dir) throws Exception {
        cities = read(dir, "cities.json").getAsJsonArray();
        places = read(dir, "places.json").getAsJsonArray();
        content = read(dir, "content.json").getAsJsonObject();
        for (JsonElement e : read(dir, "drivers.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Driver d = new Driver();
            d.id = s(o, "id"); d.name = s(o, "name"); d.mobile = s(o, "mobile"); d.image = s(o, "image");
            d.vehicleNo = s(o, "vehicle_no"); d.carName = s(o, "car_name"); d.categoryId = s(o, "category_id");
            d.cityId = s(o, "city_id"); d.rating = s(o, "rating"); d.lat = num(o, "lat"); d.lng = num(o, "lng");
            drivers.put(d.id, d);
        }
        for (JsonElement e : read(dir, "customers.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Customer c = new Customer();
            c.id = s(o, "id"); c.name = s(o, "name"); c.email = s(o, "email"); c.phone = s(o, "phone");
            c.password = s(o, "password"); c.verified = o.get("verified").getAsBoolean(); c.wallet = o.get("wallet").getAsInt();
            if (o.has("status")) c.status = s(o, "status");
            customers.put(c.id, c);
        }
    }

    private static JsonElement read(File dir, String name) throws Exception {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** A fresh OTP for the phone, printed as the SMS stand-in. */
    String newOtp(String phone) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(phone, otp);
        System.out.println("OTP for " + phone + ": " + otp);
        return otp;
    }

    Customer byPhone(String phone) {
        for (Customer c : customers.values()) if (!phone.isEmpty() && phone.equals(c.phone)) return c;
        return null;
    }

    Customer byEmail(String email) {
        for (Customer c : customers.values()) if (!email.isEmpty() && email.equalsIgnoreCase(c.email)) return c;
        return null;
    }

    Customer bySocial(String type, String id) {
        for (Customer c : customers.values()) if (!id.isEmpty() && id.equals(c.socialId) && type.equals(c.socialType)) return c;
        return null;
    }

    JsonObject city(String id) {
        for (JsonElement e : cities) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject category(String cityId, String catId) {
        JsonObject city = city(cityId);
        if (city == null) return null;
        for (JsonElement e : city.getAsJsonArray("categories")) if (s(e.getAsJsonObject(), "id").equals(catId)) return e.getAsJsonObject();
        return null;
    }

    /** The coupon with this code for the city and ride type ("1" ride now/later, "2" delivery), else a refusal {status false, message}. */
    JsonObject coupon(String code, String cityId, String rideType) {
        for (JsonElement e : content.getAsJsonArray("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            if (!s(cp, "couponcode").equalsIgnoreCase(code)) continue;
            if (!s(cp, "city_id").equals(cityId)) return o("status", false, "message", "This coupon is not valid in this city");
            if (!s(cp, "ride_type").equals(rideType)) return o("status", false, "message", "This coupon is not valid for this kind of ride");
            return cp;
        }
        return o("status", false, "message", "Invalid coupon code");
    }

    /** The city whose circle holds the point, or null. */
    JsonObject cityAt(double lat, double lng) {
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject();
            if (km(lat, lng, num(c, "lat"), num(c, "lng")) <= num(c, "radius_km")) return c;
        }
        return null;
    }

    // ---- helpers shared by the other classes ----

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Driving minutes at an average 30 km/h in town, at least 1. */
    static int minutes(double km) {
        return Math.max(1, (int) Math.round(km / 30.0 * 60));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else j.addProperty(k, v == null ? "" : v.toString());
        }
        return j;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject j : list) a.add(j);
        return a;
    }

    /** A request parameter, trimmed; "" when absent. */
    static String get(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j == null ? null : j.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A number or numeric string; NaN when absent or not a number. */
    static double num(JsonObject j, String k) {
        return parse(s(j, k));
    }

    static double parse(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
