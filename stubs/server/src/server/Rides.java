// Stand-in server: the socket cases of the customer app and the driver stand-in (rides, fares, pushes).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static server.Data.*;

final class Rides {
    static final String[] PAY = {"", "Cash", "Wallet", "Card"};
    private final Server srv;
    private final Data db;
    private int crnSeq = 100000000;

    Rides(Server srv, Data db) {
        this.srv = srv;
        this.db = db;
    }

    private static JsonObject msg(String key, JsonObject response) {
        return o("key", key, "response", response);
    }

    private static JsonObject fail(String key, String message) {
        return msg(key, o("status", false, "message", message));
    }

    /** One socket message from customer sockCid; returns the reply (or null). */
    JsonObject onMessage(String sockCid, JsonObject m) {
        String cid = s(m, "customer_id").isEmpty() ? sockCid : s(m, "customer_id");
        synchronized (db) {
            switch (s(m, "case_value")) {
                case "14": return categoryList(m);
                case "4": return nearBy(m);
                case "29": return estimate(cid, m);
                case "5": return book(cid, m);
                case "16": return searchCancel(m);
                case "24": return track(m);
                case "6": return driverTracking(m);
                case "10": return customerCancel(m);
                case "12": return msg("acknowledged", o("status", true, "message", "Cancellation acknowledged", "crn", s(m, "crn")));
                case "23": return rate(m);
                case "26": return ongoing(m);
                case "42": return sos(cid, m);
                default:
                    System.out.println("socket: no case for " + m);
                    return null;
            }
        }
    }

    /** A ride completed while the customer was away asks for its rating (after the first near_by_vehicle reply on a new socket). */
    void askPendingRatings(String cid) {
        synchronized (db) {
            for (Ride r : db.rides.values())
                if (r.customerId.equals(cid) && r.ratingPending && srv.push(cid, msg("rating_request", completed(r))))
                    r.ratingPending = false;
        }
    }

    private JsonObject categoryList(JsonObject m) {
        double lat = num(m, "lat"), lng = num(m, "lng");
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail("category_list", "Location not available");
        JsonObject city = db.cityAt(lat, lng);
        if (city == null) return fail("category_list", "Sorry, Meltatia does not serve this area yet");
        List<JsonObject> result = new ArrayList<>();
        for (com.google.gson.JsonElement e : city.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            result.add(o("id", s(c, "id"), "category", s(c, "category"), "car_image", srv.url() + s(c, "car_image"),
                    "city_id", s(city, "id"), "city_radius", s(city, "radius_km"), "city_latitude", s(city, "lat"),
                    "city_longitude", s(city, "lng"), "no_of_persons", s(c, "no_of_persons"), "car_type", s(c, "car_type")));
        }
        return msg("category_list", o("status", true, "message", s(city, "name"), "result", arr(result)));
    }

    /** Free cars within 5 km, and per category the minutes of the nearest one (read top-level; no location: none). */
    private JsonObject nearBy(JsonObject m) {
        double lat = num(m, "lat"), lng = num(m, "lng");
        List<JsonObject> cars = new ArrayList<>(), times = new ArrayList<>();
        Map<String, Double> best = new java.util.TreeMap<>();
        for (Driver d : db.drivers.values()) {
            double k = km(lat, lng, d.lat, d.lng);
            if (d.crn != null || !(k <= 5)) continue;
            cars.add(o("lat", d.lat, "lng", d.lng, "vehicle_type_id", d.categoryId, "driver_id", d.id));
            if (!best.containsKey(d.categoryId) || k < best.get(d.categoryId)) best.put(d.categoryId, k);
        }
        for (Map.Entry<String, Double> e : best.entrySet())
            times.add(o("vehicle_type_id", e.getKey(), "min_time_arrive", minutes(e.getValue()) + " min"));
        return o("key", "near_by_vehicle", "status", true, "message", cars.size() + " cars nearby",
                "vehicles_near_by", arr(cars), "vehicle_time_category_id", arr(times));
    }

    /** basic and tax (whole kroner) for a distance and a time in a category. */
    static int[] fare(JsonObject cat, double km, int minutes) {
        int basic = (int) Math.round(Math.max(num(cat, "min_fare"),
                num(cat, "base_fare") + km * num(cat, "per_km") + minutes * num(cat, "per_min")));
        return new int[]{basic, (int) Math.round(basic * num(cat, "tax_percent") / 100)};
    }

    private JsonObject estimate(String cid, JsonObject m) {
        JsonObject cat = db.category(s(m, "city_id"), s(m, "category_id"));
        if (cat == null) return fail("estimated_ride_price", "This category is not available here");
        double k = km(num(m, "lat_start"), num(m, "lng_start"), num(m, "lat_end"), num(m, "lng_end"));
        if (Double.isNaN(k)) k = 0;
        int min = minutes(k);
        int[] f = fare(cat, k, min);
        Customer c = db.customers.get(cid);
        int cancel = c == null ? 0 : c.cancelFee, total = f[0] + f[1] + cancel;
        return msg("estimated_ride_price", o("status", true, "message", "Estimated fare",
                "display_km", String.format(java.util.Locale.US, "%.1f km", k), "estimated_time", min + " min",
                "final_amount", total + "-" + Math.round(total * 1.15), "basic_amount", String.valueOf(f[0]),
                "total_tax", String.valueOf(f[1]), "wallet_amount", c == null ? "0" : String.valueOf(c.wallet),
                "cancelation_amount", String.valueOf(cancel)));
    }

    private JsonObject book(String cid, JsonObject m) {
        String type = s(m, "ride_type");
        String key = "NOW".equals(type) ? "request_details" : "LATER".equals(type) ? "ride_later" : "delivery_ride";
        Customer c = db.customers.get(cid);
        if (c == null) return fail(key, "Unknown customer");
        for (Ride r : db.rides.values())
            if (r.customerId.equals(cid) && "NOW".equals(type) && active(r) && !"scheduled".equals(r.status))
                return fail(key, "You already have a ride in progress (CRN " + r.crn + ")");
        JsonObject cat = db.category(s(m, "pickup_city_id"), s(m, "vehicle_type"));
        if (cat == null) return fail(key, "This category is not available here");
        double[] p = {num(m, "lat_start"), num(m, "lng_start"), num(m, "lat_end"), num(m, "lng_end")};
        for (double v : p) if (Double.isNaN(v)) return fail(key, "Please choose pick-up and drop locations");
        if (!"NOW".equals(type) && s(m, "pickup_date").trim().isEmpty()) return fail(key, "Please choose a pick-up date and time");
        Ride r = new Ride();
        r.customerId = cid; r.rideType = type; r.categoryId = s(m, "vehicle_type"); r.cityId = s(m, "pickup_city_id");
        r.latStart = p[0]; r.lngStart = p[1]; r.latEnd = p[2]; r.lngEnd = p[3];
        if ("NOW".equals(type) && offered(r) == null)
            return msg("request_rejected", o("status", true, "message", "Sorry, no driver is free near you right now. Please try again later."));
        r.crn = "CRN" + (++crnSeq);
        r.bookingId = db.nextId();
        r.table = "NOW".equals(type) ? "booking" : "ride_later";
        r.startAdd = s(m, "start_add"); r.endAdd = s(m, "end_add"); r.pickupDate = s(m, "pickup_date").trim();
        r.payType = (int) Math.max(1, Math.min(3, Double.isNaN(num(m, "payment_type")) ? 1 : num(m, "payment_type")));
        r.estimatedPrice = s(m, "estimated_price"); r.estimatedDistance = s(m, "estimated_distance");
        JsonObject cp = db.coupon(s(m, "coupon_code"), r.cityId, "NOW".equals(type) || "LATER".equals(type) ? "1" : "2");
        if (!cp.has("status")) {
            r.couponCode = s(cp, "couponcode");
            r.couponPct = (int) num(cp, "percentage");
        }
        r.createdOn = now();
        r.status = "NOW".equals(type) ? "searching" : "scheduled";
        db.rides.put(r.crn, r);
        System.out.println("Ride " + r.crn + " booked (" + type + ", category " + r.categoryId + "): " + r.startAdd + " -> " + r.endAdd);
        if (!"NOW".equals(type)) {
            String what = "LATER".equals(type) ? "ride" : "delivery";
            return msg(key, o("status", true, "crn", r.crn, "order_id", r.crn,
                    "message", "Your " + what + " " + r.crn + " is booked for " + r.pickupDate));
        }
        return msg(key, o("status", true, "message", "Searching for a driver", "order_id", r.crn));
    }

    private static boolean active(Ride r) {
        return r.status.equals("searching") || r.status.equals("scheduled") || r.status.equals("accepted")
                || r.status.equals("arrived") || r.status.equals("started");
    }

    private JsonObject searchCancel(JsonObject m) {
        Ride r = db.rides.get(s(m, "crn"));
        boolean auto = "automation".equals(s(m, "cancelation_type"));
        if (r == null || !"searching".equals(r.status))
            return fail("search_cancelled", r == null ? "Ride not found" : "A driver has already accepted this ride");
        r.status = "cancelled";
        // a manual cancel gets no reply (the app has no handler for one)
        return auto ? msg("job_canceled", o("status", true, "crn", r.crn, "message", "No driver accepted your request. Please try again.")) : null;
    }

    /** Driver, car and route of a ride, as booking_confirm, ongoing_ride and ride_started carry them. */
    private JsonObject driverFields(Ride r) {
        Driver d = db.drivers.get(r.driverId);
        return o("status", true, "crn", r.crn, "ride_type", "NOW".equals(r.rideType) ? "NOW" : "LATER",
                "driver_id", d.id, "driver_name", d.name, "driver_image", srv.url() + d.image, "driver_mobile", d.mobile,
                "vehicle_no", d.vehicleNo, "car_name", d.carName, "rating", d.rating,
                "pickup_cordinate", r.latStart + "," + r.lngStart, "drop_cordinate", r.latEnd + "," + r.lngEnd);
    }

    private JsonObject track(JsonObject m) {
        Ride r = db.rides.get(s(m, "crn"));
        if (r == null || r.driverId.isEmpty() || !active(r)) return fail("track_details", "No ride under way for this CRN");
        JsonObject j = driverFields(r);
        j.addProperty("ride_status", "started".equals(r.status) ? "picked" : r.status);
        return msg("track_details", j);
    }

    private JsonObject driverTracking(JsonObject m) {
        Driver d = db.drivers.get(s(m, "driver_id"));
        if (d == null) return o("key", "driver_tracking", "message", "Driver not found", "response", o("status", false, "message", "Driver not found"));
        return msg("driver_tracking", o("status", true, "driver_id", d.id, "lat", d.lat, "lng", d.lng, "bearing", String.valueOf(d.bearing)));
    }

    private JsonObject customerCancel(JsonObject m) {
        Ride r = db.rides.get(s(m, "crn"));
        if (r == null || !active(r)) return fail("ride_canceled", "Ride not found or already finished");
        if ("started".equals(r.status)) return fail("ride_canceled", "The ride has started and cannot be cancelled");
        String text = "Your ride " + r.crn + " has been cancelled";
        if (r.status.equals("accepted") || r.status.equals("arrived")) {
            int fee = (int) num(db.category(r.cityId, r.categoryId), "cancel_fee");
            db.customers.get(r.customerId).cancelFee += fee;
            r.cancelFee = fee;
            text += ". A cancellation fee of Kr " + fee + " will be added to your next ride";
        }
        free(r);
        r.status = "customer_cancelled";
        return msg("ride_canceled", o("status", true, "crn", r.crn, "message", text));
    }

    private JsonObject rate(JsonObject m) {
        Ride r = db.rides.get(s(m, "crn"));
        double stars = num(m, "star_rating");
        if (r == null || !"completed".equals(r.status)) return msg("rating_success", o("status", false, "message", "Ride not found", "invoice", new JsonObject()));
        if (Double.isNaN(stars) || stars < 1 || stars > 5) return msg("rating_success", o("status", false, "message", "Please give 1 to 5 stars", "invoice", new JsonObject()));
        r.rating = String.valueOf(stars);
        r.ratingPending = false;
        return msg("rating_success", o("status", true, "message", "Thank you for rating your ride",
                "invoice", r.payType == 3 ? invoice(r) : new JsonObject()));
    }

    private JsonObject ongoing(JsonObject m) {
        Ride r = db.rides.get(s(m, "crn"));
        if (r == null || r.driverId.isEmpty() || !active(r)) return fail("ongoing_ride", "This ride is not under way");
        JsonObject j = driverFields(r);
        j.addProperty("started_ride", "started".equals(r.status) ? "1" : "0");
        return msg("ongoing_ride", j);
    }

    private JsonObject sos(String cid, JsonObject m) {
        Customer c = db.customers.get(cid);
        if (c == null) return fail("emergency_message", "Unknown customer");
        if (c.contacts.isEmpty()) return fail("emergency_message", "You have no emergency contacts");
        for (JsonObject k : c.contacts)
            System.out.println("SOS to " + s(k, "contact_person_name") + " (" + s(k, "contact_no") + "): " + c.name + " (" + c.phone
                    + ") needs help in vehicle " + s(m, "vechile_no") + " with driver " + s(m, "driver_name") + " ("
                    + s(m, "driver_mobile") + "), location " + s(m, "url"));
        return msg("emergency_message", o("status", true, "message", "SOS sent to " + c.contacts.size() + " emergency contact(s)"));
    }

    JsonObject invoice(Ride r) {
        Driver d = db.drivers.get(r.driverId);
        return o("crn", r.crn, "payment_type", PAY[r.payType], "payment_status", r.paid || r.payType != 3 ? "paid" : "unpaid",
                "start_address", r.startAdd, "end_address", r.endAdd, "start_time", r.startedOn, "end_time", r.endedOn,
                "total_distance", String.format(java.util.Locale.US, "%.1f", r.km), "total_time", String.valueOf(r.minutes),
                "basic_amount", String.valueOf(r.basic), "total_tax", String.valueOf(r.tax), "cancelation_amount", String.valueOf(r.cancelFee),
                "coupon_code", r.couponCode, "coupon_discount", String.valueOf(r.discount), "final_amount", String.valueOf(r.fin),
                "driver_name", d == null ? "" : d.name, "vehicle_no", d == null ? "" : d.vehicleNo);
    }

    private JsonObject completed(Ride r) {
        return o("status", true, "crn", r.crn, "message", "Your ride is complete", "start_address", r.startAdd,
                "end_address", r.endAdd, "end_ride_time", r.endedOn, "final_amount", String.valueOf(r.fin),
                "payment_type", PAY[r.payType], "wallet_amount_paid", String.valueOf(r.walletPaid),
                "cash_amount_paid", String.valueOf(r.cashPaid));
    }

    /** The nearest free car of the ride's category within 5 km of the pick-up that has not rejected it: the one the ride is offered to. */
    private Driver offered(Ride r) {
        Driver best = null;
        for (Driver d : db.drivers.values())
            if (d.crn == null && d.cityId.equals(r.cityId) && d.categoryId.equals(r.categoryId) && !r.rejectedBy.contains(d.id)
                    && km(r.latStart, r.lngStart, d.lat, d.lng) <= 5
                    && (best == null || km(r.latStart, r.lngStart, d.lat, d.lng) < km(r.latStart, r.lngStart, best.lat, best.lng))) best = d;
        return best;
    }

    private void free(Ride r) {
        Driver d = db.drivers.get(r.driverId);
        if (d != null && r.crn.equals(d.crn)) d.crn = null;
    }

    // ---- the driver stand-in: returns {status, message, crn, ride_status} ----

    JsonObject driver(String action, Map<String, String> p) {
        synchronized (db) {
            Ride r = db.rides.get(get(p, "crn"));
            Driver named = db.drivers.get(get(p, "driver_id"));
            if (r == null && action.equals("move") && named != null && named.crn == null) {
                String err = move(named, null, p);
                return o("status", err == null, "message", err == null ? "move done" : err, "driver_id", named.id);
            }
            if (r == null) return o("status", false, "message", "No ride with CRN " + get(p, "crn"));
            String err = driverAction(action, r, p, named);
            return o("status", err == null, "message", err == null ? action + " done" : err, "crn", r.crn, "ride_status", r.status,
                    "driver_id", r.driverId);
        }
    }

    /** Moves a car (bearing from the last position); a started ride counts the distance. */
    private static String move(Driver d, Ride r, Map<String, String> p) {
        double lat = parse(get(p, "lat")), lng = parse(get(p, "lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) return "Need lat and lng";
        if (r != null && r.status.equals("started")) r.movedKm += km(d.lat, d.lng, lat, lng);
        double y = Math.sin(Math.toRadians(lng - d.lng)) * Math.cos(Math.toRadians(lat));
        double x = Math.cos(Math.toRadians(d.lat)) * Math.sin(Math.toRadians(lat))
                - Math.sin(Math.toRadians(d.lat)) * Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lng - d.lng));
        d.bearing = Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
        d.lat = lat;
        d.lng = lng;
        return null;
    }

    /** named: the car driver_id names (null when none or unknown), for accept and reject. */
    private String driverAction(String action, Ride r, Map<String, String> p, Driver named) {
        Driver d = db.drivers.get(r.driverId);
        switch (action) {
            case "accept": {
                if (!r.status.equals("searching") && !r.status.equals("scheduled")) return "Ride is " + r.status;
                Driver n = p.containsKey("driver_id") ? named : offered(r);
                if (n == null || n.crn != null) return "No free driver";
                n.crn = r.crn;
                r.driverId = n.id;
                r.status = "accepted";
                JsonObject j = driverFields(r);
                j.addProperty("message", n.name + " is on the way in a " + n.carName + " (" + n.vehicleNo + ")");
                srv.push(r.customerId, msg("booking_confirm", j));
                return null;
            }
            case "reject": {
                if (!r.status.equals("searching") && !r.status.equals("scheduled")) return "Ride is " + r.status;
                Driver n = p.containsKey("driver_id") ? named : offered(r);
                if (n != null) r.rejectedBy.add(n.id);
                if (r.status.equals("searching") && offered(r) != null) return null; // offered to the next car
                r.status = "cancelled";
                srv.push(r.customerId, msg("job_canceled", o("status", true, "crn", r.crn, "message", "No driver accepted your ride " + r.crn + ". Please book again.")));
                return null;
            }
            case "arrive":
                if (!r.status.equals("accepted")) return "Ride is " + r.status;
                r.status = "arrived";
                d.lat = r.latStart; d.lng = r.lngStart;
                srv.push(r.customerId, msg("driver_reached", o("status", true, "crn", r.crn, "message", d.name + " has arrived at your pick-up point")));
                return null;
            case "start": {
                if (!r.status.equals("accepted") && !r.status.equals("arrived")) return "Ride is " + r.status;
                r.status = "started";
                r.startedOn = now();
                d.lat = r.latStart; d.lng = r.lngStart;
                JsonObject j = driverFields(r);
                j.addProperty("started_ride", "1");
                j.addProperty("message", "Your ride has started");
                srv.push(r.customerId, msg("ride_started", j));
                return null;
            }
            case "move":
                return d == null ? "The ride has no driver" : move(d, r, p);
            case "finish": {
                if (!r.status.equals("started")) return "Ride is " + r.status;
                Customer c = db.customers.get(r.customerId);
                r.km = r.movedKm + km(d.lat, d.lng, r.latEnd, r.lngEnd);
                r.minutes = minutes(r.km);
                int[] f = fare(db.category(r.cityId, r.categoryId), r.km, r.minutes);
                r.basic = f[0]; r.tax = f[1]; r.cancelFee = c.cancelFee; c.cancelFee = 0;
                int total = r.basic + r.tax + r.cancelFee;
                r.discount = Math.round(total * r.couponPct / 100f);
                r.fin = total - r.discount;
                if (r.payType == 2) {
                    r.walletPaid = Math.min(c.wallet, r.fin);
                    c.wallet -= r.walletPaid;
                }
                r.cashPaid = r.payType == 3 ? 0 : r.fin - r.walletPaid;
                r.status = "completed";
                r.endedOn = now();
                d.lat = r.latEnd; d.lng = r.lngEnd;
                free(r);
                r.ratingPending = !srv.push(r.customerId, msg("ride_completed", completed(r)));
                return null;
            }
            case "cancel":
                if (d == null || !active(r) || r.status.equals("started")) return "Ride is " + r.status;
                free(r);
                r.status = "driver_cancelled";
                srv.push(r.customerId, msg("cancel_request", o("status", true, "crn", r.crn, "message", d.name + " cancelled the ride")));
                return null;
            case "invoice":
                if (!r.status.equals("completed")) return "Ride is " + r.status;
                srv.push(r.customerId, o("key", "invoice", "invoice", invoice(r)));
                return null;
            default:
                return "Unknown driver action " + action;
        }
    }
}
