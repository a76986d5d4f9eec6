// Stand-in server: the app's REST calls (accounts, OTPs, favourites, contacts, history, coupons, wallet, content).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Data.*;

final class Rest {
    private static final List<String> CUSTOMER_CALLS = java.util.Arrays.asList("get_wallet_amount", "favourite_locations",
            "add_favourite_location", "delete_favourite_location", "get_emergency_contacts", "add_emergency_contact",
            "delete_emergency_contact", "customer_History");
    private final Server srv;
    private final Data db;

    Rest(Server srv, Data db) {
        this.srv = srv;
        this.db = db;
    }

    private static JsonObject ok(String message, Object response) {
        JsonObject j = o("status", true, "message", message);
        if (response instanceof String) j.addProperty("response", (String) response);
        else if (response != null) j.add("response", (JsonElement) response);
        return j;
    }

    private static JsonObject no(String message) {
        return o("status", false, "message", message);
    }

    /** REST call by its last path segment; null when there is no such call. */
    JsonObject call(String name, Map<String, String> p, byte[] image) {
        synchronized (db) {
            Customer c = db.customers.get(get(p, "customer_id").isEmpty() ? get(p, "id") : get(p, "customer_id"));
            switch (name) {
                case "login": return login(p);
                case "social_login": return socialLogin(p);
                case "registration": return registration(p);
                case "typeotp": return typeOtp(p);
                case "resend_otp": return resendOtp(p);
                case "forgot_password": return forgotPassword(p);
                case "update_password": return updatePassword(p);
                case "update_info": return c == null ? no("Unknown customer") : updateInfo(c, p);
                case "update_phoneno": return c == null ? no("Unknown customer") : updatePhone(c, p);
                case "update_profile": return c == null ? no("Unknown customer") : updateProfile(c, p, image);
                case "getSupportUrl": return o("status", true, "message", "", "data", o("number", s(db.content, "support_number")));
                case "getAdvertisementList": return ok("", absolute(db.content.getAsJsonArray("ads"), "image"));
                case "cancel_reasons": return ok("", db.content.getAsJsonArray("cancel_reasons"));
                case "get_offers": return offers(c);
                case "validate_coupon": return validateCoupon(p);
                case "get_coupons": return coupons(p);
                case "mail_invoice": return mailInvoice(p);
                case "get_booking_complaints": return complaints(c, p, null);
                case "raise_complaint": return complaints(c, p, get(p, "complaint"));
                default: break;
            }
            if (c == null) return CUSTOMER_CALLS.contains(name) ? no("Unknown customer") : null;
            switch (name) {
                case "get_wallet_amount": return ok("", o("customer_wallet", String.valueOf(c.wallet)));
                case "favourite_locations":
                    return c.favourites.isEmpty() ? o("status", false, "message", "No saved places", "response", new JsonArray())
                            : ok("", arr(c.favourites));
                case "add_favourite_location": return addFavourite(c, p);
                case "delete_favourite_location": return remove(c.favourites, "favourite_id", get(p, "favourite_id"), "Place");
                case "get_emergency_contacts": return o("status", true, "response", arr(c.contacts));
                case "add_emergency_contact": return addContact(c, p);
                case "delete_emergency_contact": return remove(c.contacts, "id", get(p, "id"), "Emergency contact");
                case "customer_History": return history(c);
                default: return null;
            }
        }
    }

    /** The offers of the customer's groups: user_ids lists the customers ("" = every customer). */
    private JsonObject offers(Customer c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : db.content.getAsJsonArray("offers")) {
            String ids = s(e.getAsJsonObject(), "user_ids");
            if (ids.isEmpty() || c != null && java.util.Arrays.asList(ids.split(",")).contains(c.id)) a.add(e);
        }
        return o("status", true, "message", "", "response", o("offers", a));
    }

    private JsonArray absolute(JsonArray a, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            JsonObject j = e.getAsJsonObject().deepCopy();
            j.addProperty(field, srv.url() + s(j, field));
            out.add(j);
        }
        return out;
    }

    /** The account fields LoginActivity and SignUpActivity read, all strings. */
    private JsonObject account(Customer c, String otp) {
        return o("customer_id", c.id, "customer_name", c.name, "customer_mobile", c.phone, "customer_email", c.email,
                "customer_image", c.image, "customer_wallet", String.valueOf(c.wallet), "customer_status", c.status,
                "customer_address", "", "customer_verification", otp, "customer_verification_status", c.verified ? "1" : "0");
    }

    private JsonObject signedIn(Customer c, Map<String, String> p, String message) {
        if (c.status.equals("0")) return ok("Your account is blocked. Please contact support", account(c, ""));
        String device = get(p, "device_id");
        if (!device.isEmpty() && !c.deviceId.isEmpty() && !device.equals(c.deviceId))
            srv.push(c.id, o("key", "disconnect", "response", no("You have logged in on another device")));
        if (!device.isEmpty()) c.deviceId = device;
        if (!c.verified && !c.phone.isEmpty()) db.newOtp(c.phone); // by SMS only: typeotp checks the code typed
        return ok(message, account(c, ""));
    }

    private JsonObject login(Map<String, String> p) {
        Customer c = db.byPhone(get(p, "phone"));
        if (c == null) return no("Mobile number " + get(p, "phone") + " is not registered");
        if (c.password.isEmpty() || !c.password.equals(get(p, "password"))) return no("Incorrect mobile number or password");
        return signedIn(c, p, c.verified ? "Login successful" : "Please verify your mobile number");
    }

    private JsonObject socialLogin(Map<String, String> p) {
        String type = get(p, "social_type"), id = get(p, "social_id");
        if (id.isEmpty() || !(type.equals("2") || type.equals("3"))) return no("Please provide the social login type and id");
        Customer c = db.bySocial(type, id);
        if (c == null) {
            c = db.byEmail(get(p, "email"));
            if (c == null) {
                c = new Customer();
                c.id = db.nextId();
                c.name = get(p, "name");
                c.email = get(p, "email");
                c.image = get(p, "image");
                db.customers.put(c.id, c);
            }
            c.socialType = type;
            c.socialId = id;
        }
        return signedIn(c, p, "Login successful");
    }

    private JsonObject registration(Map<String, String> p) {
        String phone = get(p, "phone"), email = get(p, "email");
        if (get(p, "name").isEmpty() || phone.isEmpty() || get(p, "password").isEmpty()) return no("All the fields are required");
        Customer c = db.byPhone(phone);
        if (c != null && c.verified) return no("Mobile number " + phone + " is already registered");
        Customer other = db.byEmail(email);
        if (other != null && other != c) return no("Email " + email + " is already registered");
        if (c == null) {
            c = new Customer();
            c.id = db.nextId();
            db.customers.put(c.id, c);
        }
        c.name = get(p, "name"); c.email = email; c.phone = phone; c.password = get(p, "password"); c.deviceId = get(p, "device_id");
        db.newOtp(phone); // by SMS only: typeotp checks the code typed
        return ok("Registered. Please verify your mobile number", account(c, ""));
    }

    private boolean otpMatches(String phone, String otp) {
        return !otp.isEmpty() && otp.equals(db.otps.get(phone));
    }

    private JsonObject typeOtp(Map<String, String> p) {
        Customer c = db.byPhone(get(p, "phone"));
        if (c == null) return no("Mobile number is not registered");
        if (!otpMatches(c.phone, get(p, "otp"))) return no("Invalid OTP");
        c.verified = true;
        db.otps.remove(c.phone);
        return o("status", true, "message", "Mobile number verified");
    }

    private JsonObject resendOtp(Map<String, String> p) {
        String phone = get(p, "phone");
        if (db.byPhone(phone) == null && !db.otps.containsKey(phone)) return no("Mobile number is not registered");
        db.newOtp(phone); // by SMS only: the app sends the code typed, and typeotp or update_password checks it
        return ok("OTP sent to " + phone, null);
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        Customer c = db.byPhone(get(p, "phone"));
        if (c == null) return no("Mobile number is not registered");
        if (!c.verified) return no("Mobile no is not verified");
        db.newOtp(c.phone); // by SMS only: update_password checks the code typed
        return ok("OTP sent to " + c.phone, null);
    }

    private JsonObject updatePassword(Map<String, String> p) {
        Customer c = db.byPhone(get(p, "phone"));
        String pw = get(p, "password");
        if (c == null) return no("Mobile number is not registered");
        if (!otpMatches(c.phone, get(p, "otp"))) return no("Invalid OTP");
        if (pw.length() < 6) return no("The password must have at least 6 characters");
        c.password = pw;
        c.verified = true;
        db.otps.remove(c.phone);
        return o("status", true, "message", "Password updated successfully");
    }

    /** Social sign-up completion: name, email and the phone number still to verify (update_phoneno). */
    private JsonObject updateInfo(Customer c, Map<String, String> p) {
        String phone = get(p, "phone");
        Customer other = db.byPhone(phone);
        if (other != null && other != c) return no("Mobile number " + phone + " is already registered");
        if (!get(p, "name").isEmpty()) c.name = get(p, "name");
        if (!get(p, "email").isEmpty()) c.email = get(p, "email");
        c.phone = phone;
        c.verified = false;
        return ok("Please verify your mobile number", account(c, db.newOtp(phone)));
    }

    private JsonObject updatePhone(Customer c, Map<String, String> p) {
        String phone = normalise(c, get(p, "phone"));
        if (!otpMatches(phone, get(p, "otp"))) return no("Invalid OTP");
        Customer other = db.byPhone(phone);
        if (other != null && other != c) return no("Mobile number " + phone + " is already registered");
        c.phone = phone;
        c.verified = true;
        db.otps.remove(phone);
        return ok("Mobile number updated", profile(c));
    }

    /** A number typed without its country code keeps the one of the current number. */
    private static String normalise(Customer c, String phone) {
        phone = phone.replace(" ", "");
        if (phone.startsWith("+") || !c.phone.startsWith("+") || c.phone.length() <= phone.length()) return phone;
        return c.phone.substring(0, c.phone.length() - phone.length()) + phone;
    }

    private JsonObject profile(Customer c) {
        return o("customer_name", c.name, "customer_email", c.email, "customer_mobile", c.phone, "customer_image", c.image);
    }

    /** Without a new phone number the reply has no "message" (ProfileFrag takes a message as "verify the OTP"). */
    private JsonObject updateProfile(Customer c, Map<String, String> p, byte[] image) {
        if (get(p, "name").isEmpty()) return no("Please enter your name");
        String phone = normalise(c, get(p, "phone"));
        Customer other = db.byPhone(phone);
        if (other != null && other != c) return no("Mobile number " + phone + " is already registered");
        c.name = get(p, "name");
        c.email = get(p, "email");
        if (image != null && image.length > 0) {
            String path = "/images/customer_" + c.id + "_" + db.nextId() + ".jpg";
            db.images.put(path, image);
            c.image = srv.url() + path;
        }
        if (!phone.isEmpty() && !phone.equals(c.phone))
            return o("status", true, "message", "OTP sent to " + phone, "response", db.newOtp(phone));
        return o("status", true, "response", profile(c));
    }

    private JsonObject addFavourite(Customer c, Map<String, String> p) {
        String type = get(p, "type");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return no("Please choose Home, Work or Other");
        if (Double.isNaN(parse(get(p, "lattitude"))) || Double.isNaN(parse(get(p, "longitude")))) return no("Please provide the location");
        if (!type.equals("3"))
            for (JsonObject f : new ArrayList<>(c.favourites)) if (s(f, "type").equals(type)) c.favourites.remove(f);
        JsonObject f = o("favourite_id", db.nextId(), "customer_id", c.id, "address", get(p, "address"),
                "lattitude", get(p, "lattitude"), "longitude", get(p, "longitude"), "type", Integer.parseInt(type),
                "created_on", now(), "location_title", get(p, "location_title"));
        c.favourites.add(f);
        JsonArray a = new JsonArray();
        a.add(f);
        return ok("Location saved", a);
    }

    private static JsonObject remove(List<JsonObject> list, String key, String id, String what) {
        for (JsonObject j : list)
            if (s(j, key).equals(id)) {
                list.remove(j);
                return o("status", true, "message", what + " deleted");
            }
        return no(what + " not found");
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private JsonObject addContact(Customer c, Map<String, String> p) {
        String no = get(p, "contact_no"), name = get(p, "contact_person_name"), d = digits(no);
        if (d.length() < 6 || name.isEmpty()) return o("status", false, "message", "Please provide a name and a phone number", "response", arr(c.contacts));
        for (JsonObject k : c.contacts) {
            String e = digits(s(k, "contact_no"));
            if (e.equals(d) || (Math.min(e.length(), d.length()) >= 8 && (e.endsWith(d) || d.endsWith(e))))
                return o("status", false, "message", no + " is already one of your emergency contacts", "response", arr(c.contacts));
        }
        if (c.contacts.size() >= 5) return o("status", false, "message", "You can add at most 5 emergency contacts", "response", arr(c.contacts));
        c.contacts.add(o("id", db.nextId(), "customer_id", c.id, "contact_no", no, "contact_person_name", name));
        return o("status", true, "message", name + " added to your emergency contacts", "response", arr(c.contacts));
    }

    private static String label(Ride r) {
        switch (r.status) {
            case "searching": return "Processing";
            case "scheduled": return "Upcoming Ride";
            case "accepted": return "NOW".equals(r.rideType) ? "TRACK" : "Accepted";
            case "arrived": case "started": return "TRACK";
            case "completed": return "Completed";
            case "customer_cancelled": return "Customer Cancelled";
            case "driver_cancelled": return "Driver Cancelled";
            default: return "Cancelled";
        }
    }

    private JsonObject history(Customer c) {
        List<JsonObject> list = new ArrayList<>();
        for (Ride r : db.rides.values()) {
            if (!r.customerId.equals(c.id)) continue;
            Driver d = db.drivers.get(r.driverId);
            JsonObject cat = db.category(r.cityId, r.categoryId);
            boolean done = r.status.equals("completed");
            String zero = "0000-00-00 00:00:00";
            JsonObject j = o("order_id", r.crn, "final_fare", done ? String.valueOf(r.fin) : r.estimatedPrice,
                    "drop_area_name", r.endAdd, "pickup_area_name", r.startAdd, "category_image", srv.url() + s(cat, "car_image"),
                    "order_status", label(r), "driver_name", d == null ? "" : d.name, "driver_mobile", d == null ? "" : d.mobile,
                    "created_on", r.createdOn, "driver_profile_image", d == null ? "" : srv.url() + d.image,
                    "driver_vechile_number", d == null ? "" : d.vehicleNo, "category", s(cat, "category"), "customer_rating", r.rating,
                    "drop_lat", String.valueOf(r.latEnd), "drop_lng", String.valueOf(r.lngEnd),
                    "pickup_lat", String.valueOf(r.latStart), "pickup_lng", String.valueOf(r.lngStart),
                    "total_fare", String.valueOf(r.basic), "drop_date_time", done ? r.endedOn : zero,
                    "pickup_date_time", !r.startedOn.isEmpty() ? r.startedOn : r.pickupDate.isEmpty() ? zero : r.pickupDate,
                    "total_distance_traveled", String.format(java.util.Locale.US, "%.1f", r.km), "total_time_traveled", String.valueOf(r.minutes),
                    "payment_type", Rides.PAY[r.payType], "total_tax", String.valueOf(r.tax),
                    "outstation_booking", false, "wallet_amount_paid", String.valueOf(r.walletPaid), "cash_amount_paid", String.valueOf(r.cashPaid),
                    "ride_start_time", r.startedOn.isEmpty() ? zero : r.startedOn, "table", r.table,
                    "estimated_price", r.estimatedPrice, "estimated_distance", r.estimatedDistance);
            j.addProperty(r.table.equals("booking") ? "booking_id" : "ridelater_id", r.bookingId);
            if (!r.couponCode.isEmpty()) {
                j.addProperty("coupon_code", r.couponCode);
                j.addProperty("coupon_code_discount_amount", String.valueOf(r.discount));
            }
            list.add(0, j);
        }
        return o("status", true, "message", list.isEmpty() ? "No rides yet" : "", "ride_history", arr(list));
    }

    private JsonObject mailInvoice(Map<String, String> p) {
        Ride r = db.rides.get(get(p, "crn"));
        if (r == null) return no("Ride not found");
        if (!r.status.equals("completed")) return no("The invoice is ready when the ride is complete");
        Customer owner = db.customers.get(r.customerId);
        if (owner.email.isEmpty()) return no("Please add an email address to your profile");
        // No mail is sent: the invoice text only goes to standard output, though the reply says it
        // was sent.
        System.out.println("Invoice mail to " + owner.email + ": " + srv.rides.invoice(r));
        return o("status", true, "message", "Invoice sent to " + owner.email);
    }

    /** Complaints of one ride (booking_id + booking_type "1" booking / "2" ride later, or crn); text adds one. */
    private JsonObject complaints(Customer c, Map<String, String> p, String text) {
        Ride ride = db.rides.get(get(p, "crn"));
        String table = get(p, "booking_type").equals("2") ? "ride_later" : "booking";
        for (Ride r : db.rides.values()) if (r.bookingId.equals(get(p, "booking_id")) && r.table.equals(table)) ride = r;
        if (ride == null || c != null && !ride.customerId.equals(c.id)) return no("Ride not found");
        if (text != null) {
            if (text.isEmpty()) return no("Please write your complaint");
            ride.complaints.add(o("complaint", text, "reply", "", "created_on", now()));
            System.out.println("Complaint on " + ride.crn + ": " + text);
        }
        return ok(text != null ? "Your complaint has been registered" : ride.complaints.isEmpty() ? "No complaints yet" : "", arr(ride.complaints));
    }

    private JsonObject coupons(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.content.getAsJsonArray("coupons")) {
            JsonObject cp = e.getAsJsonObject();
            if (s(cp, "city_id").equals(get(p, "city_id")) && s(cp, "ride_type").equals(get(p, "ride_type")))
                list.add(o("id", s(cp, "id"), "couponcode", s(cp, "couponcode"), "percentage", s(cp, "percentage"), "coupon_desc", s(cp, "coupon_desc")));
        }
        return list.isEmpty() ? no("No coupons available for this ride") : ok("", arr(list));
    }

    /** Lowers each end of the "low-high" estimate by the coupon's percentage. */
    private JsonObject validateCoupon(Map<String, String> p) {
        JsonObject cp = db.coupon(get(p, "coupon_code"), get(p, "city_id"), get(p, "ride_type"));
        if (cp.has("status")) return cp;
        double pct = num(cp, "percentage");
        StringBuilder price = new StringBuilder();
        for (String part : get(p, "estimated_price").split("-")) {
            double v = parse(part);
            if (Double.isNaN(v)) return no("Please provide the estimated price");
            price.append(price.length() > 0 ? "-" : "").append(Math.round(v * (100 - pct) / 100));
        }
        return o("status", true, "message", s(cp, "couponcode") + " applied: " + s(cp, "percentage") + "% off", "estimated_price", price.toString());
    }
}
