/*
 * Binds each backend path to a handler that reads the request through StubServer.Request and reads
 * or changes the JSON tables in StubServer's data. Each handler answers with JSON rows, a message,
 * an HTML page or PNG bytes. Refusals are thrown as HttpError carrying a status and a text.
 * Handlers that act for the caller get the account from r.user(). The map paths answer in the
 * shapes of Google's Geocoding API and GraphHopper's routing API, built from the places table. The
 * notified map lives only in register's closure and remembers, per key, which new orders were
 * already answered.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.StubServer.HttpError;

/**
 * The paths of the stand-in backend and what each does with the data in memory.
 */
final class Routes {

    private Routes() {
    }

    static void register(StubServer s) {
        String base = "http://localhost:" + StubServer.DEFAULT_PORT + "/";

        // ---- accounts
        s.route("profile/login.php", r -> {
            JsonArray answer = new JsonArray();
            JsonObject user = account(s, r.get("user"));
            if (user != null && user.get("password").getAsString().equals(r.get("password"))) {
                JsonObject login = StubServer.pick(user, "full_name", "img", "currency", "typestore", "decimal", "id_store");
                login.addProperty("key", s.newKey(user));
                answer.add(login);
            }
            return answer;
        });
        s.route("profile/signup.php", r -> {
            for (String field : new String[]{"full_name", "phone_number", "password"}) {
                if (r.get(field).isBlank()) throw new HttpError(400, field + " is required");
            }
            if (account(s, r.get("phone_number")) != null || (!r.get("username").isBlank() && account(s, r.get("username")) != null)) {
                throw new HttpError(400, "This account is already registered");
            }
            if (s.find("areas", "id_city", r.get("id_area")) == null) throw new HttpError(400, "Area not found");
            JsonObject user = new JsonObject();
            for (String field : new String[]{"type", "full_name", "username", "email", "phone_number", "password", "address",
                    "nik", "ahliwaris", "reff", "plate", "brand", "color", "year", "id_area"}) {
                user.addProperty(field, r.get(field));
            }
            JsonObject settings = s.data.getAsJsonObject("settings");
            user.addProperty("id_user", s.newId());
            user.addProperty("id_store", user.get("id_user").getAsString());
            user.addProperty("typestore", "driver");
            user.addProperty("currency", settings.get("currency").getAsString());
            user.addProperty("decimal", settings.get("decimal").getAsString());
            user.addProperty("name_store", r.get("full_name"));
            user.addProperty("saldo", "0");
            user.addProperty("omset", "0");
            user.addProperty("autobid", "Off");
            user.addProperty("active", "1");
            user.addProperty("chat", "0");
            s.table("users").add(user);
            return StubServer.message("Registration successful, please log in");
        });
        s.route("profile/ceknik.php", r -> {
            JsonObject citizen = s.find("citizens", "nik", r.get("nik"));
            if (citizen == null) throw new HttpError(404, "NIK not registered");
            JsonArray answer = new JsonArray();
            answer.add(citizen);
            return answer;
        });
        s.route("profile/forgetpassword.php", r -> {
            JsonObject user = account(s, r.get("user"));
            if (user == null || !user.get("email").getAsString().equalsIgnoreCase(r.get("email"))) {
                throw new HttpError(404, "No account has this email and phone number");
            }
            return StubServer.message("A new password has been sent to " + r.get("email"));
        });
        s.route("profile/dataaccount.php", r -> list(publicUser(r.user())));
        s.route("profile/settings.php", r -> list(publicUser(r.user())));
        s.route("profile/datastore.php", r -> list(publicUser(r.user())));
        s.route("profile/autobid.php", r -> {
            JsonObject user = r.user();
            user.addProperty("autobid", "On".equals(user.get("autobid").getAsString()) ? "Off" : "On");
            return list(publicUser(user));
        });
        s.route("profile/gettoken.php", r -> {
            JsonObject user = r.user();
            for (String field : new String[]{"token", "latitude", "longitude"}) {
                if (r.body.has(field)) user.add(field.equals("token") ? "device_token" : field, r.body.get(field));
            }
            return publicUser(user);
        });
        s.route("profile/type.php", r -> {
            r.user();
            return s.table("vehicle_types");
        });
        s.route("city/type.php", r -> s.table("vehicle_types"));
        s.route("city/area.php", r -> s.table("areas"));

        // ---- verification
        s.route("verify/list.php", r -> {
            JsonObject user = r.user();
            JsonArray answer = new JsonArray();
            for (JsonElement row : s.filter("verifications", "id_user", user.get("id_user").getAsString())) {
                JsonObject verify = row.getAsJsonObject().deepCopy();
                for (String field : new String[]{"img", "id_card", "driver_license"}) {
                    if (user.has(field)) verify.add(field, user.get(field));
                }
                answer.add(verify);
            }
            return answer;
        });
        s.route("verify/insert.php", r -> {
            JsonObject user = r.user();
            if (s.find("vehicle_types", "id_type", r.get("type")) == null) throw new HttpError(400, "Vehicle type not found");
            String photo = s.keep(r.files.get("img"), base);
            if (photo == null) throw new HttpError(400, "Photo is required");
            JsonObject verify = new JsonObject();
            verify.addProperty("id_verify", s.newId());
            verify.addProperty("id_user", user.get("id_user").getAsString());
            verify.addProperty("type", r.get("type"));
            verify.addProperty("vehicle_photo", photo);
            verify.addProperty("status", "waiting");
            s.table("verifications").add(verify);
            return StubServer.message("Verification sent");
        });

        // ---- check-in payment
        s.route("checkin/getorder.php", r -> {
            r.user();
            JsonObject checkIn = s.find("checkins", "no_invoice", r.get("code"));
            if (checkIn == null) throw new HttpError(404, "Order " + r.get("code") + " not found");
            return list(checkIn);
        });
        s.route("checkin/pay.php", r -> {
            r.user();
            JsonObject checkIn = s.find("checkins", "no_invoice", r.get("code"));
            if (checkIn == null) throw new HttpError(404, "Order " + r.get("code") + " not found");
            if ("paid".equals(checkIn.get("status").getAsString())) throw new HttpError(400, "This order is already paid");
            checkIn.addProperty("status", "paid");
            checkIn.addProperty("latitude", r.get("latitude"));
            checkIn.addProperty("longitude", r.get("longitude"));
            return StubServer.message("Payment successful");
        });

        // ---- store and home
        s.route("store/location.php", r -> {
            JsonObject user = r.user();
            if (r.get("location").isBlank() || r.get("latitude").isBlank() || r.get("longitude").isBlank()) {
                throw new HttpError(400, "Pick a location first");
            }
            user.addProperty("maps", r.get("location"));
            user.addProperty("latitude", r.get("latitude"));
            user.addProperty("longitude", r.get("longitude"));
            return StubServer.message("Location saved");
        });
        // "1" is off duty: for "1" the home screen offers btn_active, which goes on duty.
        s.route("store/on.php", r -> duty(r.user(), "0"));
        s.route("store/off.php", r -> duty(r.user(), "1"));
        s.route("order/list.php", r -> s.filter("orders", "id_user", r.user().get("id_user").getAsString()));
        s.route("order/driver.php", r -> s.filter("orders", "id_driver", r.user().get("id_user").getAsString()));
        // A notification: each new order is answered once per login, as a push would be.
        Map<String, Set<String>> notified = new HashMap<>();
        s.route("order/notif.php", r -> {
            JsonArray answer = new JsonArray();
            Set<String> seen = notified.computeIfAbsent(r.get("key"), k -> new HashSet<>());
            for (JsonElement row : s.filter("orders", "id_driver", r.user().get("id_user").getAsString())) {
                if ("new".equals(row.getAsJsonObject().get("status").getAsString())
                        && seen.add(row.getAsJsonObject().get("title").getAsString())) answer.add(row);
            }
            return answer;
        });
        s.route("order/promo.php", r -> {
            r.user();
            return s.table("promos");
        });
        s.route("news/banner.php", r -> {
            r.user();
            return s.table("banners");
        });
        s.route("news/list.php", r -> {
            r.user();
            return s.table("news");
        });

        // ---- order tracking
        s.route("book/tracking.php", r -> {
            r.user();
            JsonObject tracking = s.find("trackings", "no_invoice", r.get("id"));
            return tracking == null ? new JsonArray() : list(tracking);
        });
        s.route("book/confirm.php", r -> status(s, r, "on the way"));
        s.route("book/finish.php", r -> status(s, r, "finish"));
        s.route("book/detail.php", r -> list(price(s, r, false)));
        s.route("book/detailorder.php", r -> list(price(s, r, true)));

        // ---- orders and top-ups
        s.route("transaction/orderdirect.php", r -> {
            JsonObject user = r.user();
            if (r.get("payment_amount").isEmpty()) throw new HttpError(400, "The price is missing");
            if (r.body.has("order")) {
                // an order placed from its sheet: its values are kept with the tracked order
                JsonObject tracking = s.find("trackings", "no_invoice", r.get("id"));
                if (tracking == null) throw new HttpError(404, "Order " + r.get("id") + " not found");
                JsonObject placed = r.body.getAsJsonObject("order");
                double amount = number(r.get("payment_amount"));
                if (placed.has("payment") && placed.get("payment").getAsString().equals("saldo")) {
                    double balance = number(user.get("saldo").getAsString());
                    if (balance < amount) throw new HttpError(400, "Your balance is too low for this order");
                    user.addProperty("saldo", plain(balance - amount));
                }
                placed.addProperty("amount", plain(amount));
                tracking.add("order", placed);
                JsonObject answer = new JsonObject();
                answer.add("invoice", tracking.get("no_invoice"));
                return answer;
            }
            // a top-up of the amount: a pending transaction of the account, paid later by transfer
            String amount = plain(number(r.get("payment_amount")));
            long now = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            JsonObject line = new JsonObject();
            line.addProperty("name_product", "Top up balance");
            line.addProperty("qty", "1");
            line.addProperty("price", amount);
            JsonObject transaction = new JsonObject();
            transaction.addProperty("no_invoice", "TOP-" + s.newId());
            transaction.add("id_user", user.get("id_user"));
            transaction.add("name_customer", user.get("full_name"));
            transaction.addProperty("totallast", amount);
            transaction.addProperty("date", format.format(new Date(now)));
            transaction.addProperty("payment", "Transfer");
            transaction.addProperty("status", "pending");
            transaction.addProperty("due_date", format.format(new Date(now + 24 * 3600_000L)));
            transaction.add("data", list(line));
            s.table("transactions").add(transaction);
            JsonObject answer = new JsonObject();
            answer.add("invoice", transaction.get("no_invoice"));
            return answer;
        });
        s.route("transaction/list.php", r -> {
            JsonArray answer = new JsonArray();
            JsonArray mine = s.filter("transactions", "id_user", r.user().get("id_user").getAsString());
            for (int i = mine.size() - 1; i >= 0; i--) {
                answer.add(StubServer.pick(mine.get(i).getAsJsonObject(), "no_invoice", "date", "totallast", "status"));
            }
            return answer;
        });
        s.route("transaction/detail.php", r -> {
            r.user();
            JsonObject transaction = s.find("transactions", "no_invoice", r.get("code"));
            if (transaction == null) throw new HttpError(404, "Transaction " + r.get("code") + " not found");
            JsonObject answer = new JsonObject();
            answer.add("struk", StubServer.pick(transaction, "no_invoice", "name_customer", "totallast", "date", "payment", "status", "due_date"));
            answer.add("data", transaction.get("data"));
            return answer;
        });
        s.route("transaction/pay.php", r -> {
            r.user();
            JsonObject transaction = s.find("transactions", "no_invoice", r.get("no_invoice"));
            if (transaction == null) throw new HttpError(404, "Transaction " + r.get("no_invoice") + " not found");
            // the app sends the transfer details shown for the chosen bank
            if (r.get("bank").isBlank()) throw new HttpError(400, "Choose a bank");
            String receipt = s.keep(r.files.get("img"), base);
            if (receipt == null) throw new HttpError(400, "Upload the transfer receipt");
            transaction.addProperty("status", "process");
            transaction.addProperty("bank", r.get("bank"));
            transaction.addProperty("receipt", receipt);
            return StubServer.message("Payment sent, waiting for confirmation");
        });
        s.route("bank/list.php", r -> {
            r.user();
            return s.table("banks");
        });
        s.route("bank/stokis.php", r -> {
            r.user();
            return s.table("stokis");
        });
        s.route("topup/paygate.php", r -> page("Payment " + r.get("code"), "Pay top-up " + r.get("code")));
        s.route("withdraw/index.php", r -> {
            JsonObject user = r.user();
            return page("Withdrawal", "Balance of " + user.get("full_name").getAsString() + ": " + user.get("saldo").getAsString());
        });

        // ---- posting feed
        s.route("posting/list.php", r -> {
            r.user();
            JsonArray answer = new JsonArray();
            JsonArray posts = s.table("posts");
            for (int i = posts.size() - 1; i >= 0; i--) answer.add(posts.get(i));
            return answer;
        });
        s.route("posting/insert.php", r -> {
            JsonObject user = r.user();
            if (r.get("detail").isBlank()) throw new HttpError(400, "Write something first");
            JsonObject post = new JsonObject();
            post.addProperty("id", s.newId());
            post.addProperty("full_name", user.get("full_name").getAsString());
            post.add("img", user.get("img"));
            post.addProperty("detail", r.get("detail"));
            post.addProperty("detail_images", s.keep(r.files.get("img"), base));
            post.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            post.addProperty("likes", "0");
            s.table("posts").add(post);
            return StubServer.message("Posted");
        });
        s.route("posting/like.php", r -> {
            r.user();
            JsonObject post = s.find("posts", "id", r.get("id"));
            if (post == null) throw new HttpError(404, "Post not found");
            post.addProperty("likes", String.valueOf(post.get("likes").getAsInt() + 1));
            return StubServer.message("Liked");
        });
        s.route("posting/report.php", r -> {
            JsonObject user = r.user();
            if (s.find("posts", "id", r.get("id")) == null) throw new HttpError(404, "Post not found");
            JsonObject report = new JsonObject();
            report.addProperty("id", r.get("id"));
            report.addProperty("reason", r.get("reason"));
            report.addProperty("id_user", user.get("id_user").getAsString());
            s.table("reports").add(report);
            return StubServer.message("Report sent: " + r.get("reason"));
        });

        // ---- maps: reverse geocoding, routing and tiles
        s.route("geocode/json", r -> r.get("address").isEmpty() ? geocode(s, r.get("latlng")) : search(s, r.get("address")));
        s.route("route", Routes::route);
        s.route("tiles/", r -> tile());
    }

    /** The account a login name stands for: phone number, username or email. */
    private static JsonObject account(StubServer s, String name) {
        if (name.isEmpty()) return null;
        for (String field : new String[]{"phone_number", "username", "email"}) {
            JsonObject user = s.find("users", field, name);
            if (user != null) return user;
        }
        return null;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonArray list(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    private static JsonArray duty(JsonObject user, String status) {
        user.addProperty("active", status);
        JsonObject store = new JsonObject();
        store.add("id_store", user.get("id_store"));
        store.add("name_store", user.get("name_store"));
        store.addProperty("status", status);
        return list(store);
    }

    private static JsonArray status(StubServer s, StubServer.Request r, String status) throws HttpError {
        r.user();
        JsonObject tracking = s.find("trackings", "no_invoice", r.get("id"));
        if (tracking == null) throw new HttpError(404, "Invoice number not found");
        tracking.addProperty("status", status);
        return list(tracking);
    }

    /**
     * The price breakdown of an order: the price asked, the admin fee of the settings, any fee,
     * less the voucher sent as type_book, and the user's balance to pay from. An order already
     * tracked between the same places keeps its own price, invoice and status.
     */
    private static JsonObject price(StubServer s, StubServer.Request r, boolean courier) throws HttpError {
        JsonObject user = r.user();
        JsonObject placed = null;
        for (JsonElement row : s.table("trackings")) {
            JsonObject tracking = row.getAsJsonObject();
            if (tracking.get("name_pickup").getAsString().equals(r.get("name_pickup"))
                    && tracking.get("name_dest").getAsString().equals(r.get("name_dest"))) placed = tracking;
        }
        double discount = 0;
        if (!r.get("type_book").isEmpty()) {
            JsonObject voucher = s.find("vouchers", "code", r.get("type_book"));
            if (voucher == null) throw new HttpError(404, "Voucher " + r.get("type_book") + " not found");
            discount = number(voucher.get("discount").getAsString());
        }
        double price = placed != null ? number(placed.get("totaldriver").getAsString()) : number(r.get("price"));
        double admin = placed != null ? number(placed.get("price").getAsString()) - price
                : number(s.data.getAsJsonObject("settings").get("admin").getAsString());
        double fee = courier ? number(r.get("fee")) : 0;
        JsonObject book = new JsonObject();
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!field.getKey().equals("key") && !field.getKey().equals("routes")) book.addProperty(field.getKey(), field.getValue());
        }
        if (!courier && !r.get("routes").isEmpty()) book.add("routes", JsonParser.parseString(r.get("routes")));
        book.addProperty("subtotal", plain(price + fee));
        book.addProperty("admin", plain(admin));
        book.addProperty("price", plain(Math.max(0, price + fee + admin - discount)));
        book.addProperty("totaldriver", plain(price + fee));
        if (courier) book.addProperty("fee", plain(fee));
        book.addProperty("discount", plain(discount));
        book.addProperty("balance", user.get("saldo").getAsString());
        book.addProperty("id_store", user.get("id_store").getAsString());
        book.addProperty("no_invoice", placed == null ? "" : placed.get("no_invoice").getAsString());
        book.addProperty("status", placed == null ? "" : placed.get("status").getAsString());
        book.addProperty("detailstat", "");
        book.addProperty("payment", "");
        book.addProperty("sender", (placed != null ? placed.get("sender") : user.get("full_name")).getAsString());
        book.addProperty("phonesender", (placed != null ? placed.get("phonesender") : user.get("phone_number")).getAsString());
        return book;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String plain(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * Google's answer shape, the most precise address first: the nearest known place with its
     * city, the place, the city, then the point itself.
     */
    private static JsonObject geocode(StubServer s, String latlng) throws HttpError {
        String[] parts = latlng.split(",");
        if (parts.length != 2) throw new HttpError(400, "latlng must be latitude,longitude");
        double lat = number(parts[0]);
        double lon = number(parts[1]);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement row : s.table("places")) {
            JsonObject place = row.getAsJsonObject();
            // The distance is straight-line in degrees, with longitude not scaled by latitude, and
            // has no limit. So any point, however far, names the nearest place whenever the table
            // has one.
            double d = Math.hypot(place.get("latitude").getAsDouble() - lat, place.get("longitude").getAsDouble() - lon);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        JsonArray results = new JsonArray();
        if (nearest != null) {
            String name = nearest.get("name").getAsString();
            String city = nearest.get("city").getAsString();
            // Google's results also carry geometry, address components and a place id; these carry
            // only formatted_address.
            results.add(address(name + ", " + city));
            results.add(address(name));
            results.add(address(city));
        }
        results.add(address(parts[0] + "," + parts[1]));
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", "OK");
        return answer;
    }

    /** Google's answer shape for an address search: the known places whose name has the text. */
    private static JsonObject search(StubServer s, String text) {
        JsonArray results = new JsonArray();
        for (JsonElement row : s.table("places")) {
            JsonObject place = row.getAsJsonObject();
            String name = place.get("name").getAsString();
            // The match is a case-insensitive substring of the place name alone; unlike Google's
            // geocoder, the city and any full address text are not matched.
            if (!name.toLowerCase().contains(text.toLowerCase())) continue;
            JsonObject location = new JsonObject();
            location.add("lat", place.get("latitude"));
            location.add("lng", place.get("longitude"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = address(name + ", " + place.get("city").getAsString());
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private static JsonObject address(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("formatted_address", text);
        return object;
    }

    /**
     * GraphHopper's answer shape, points not encoded: a line through the given points in order
     * (point=latitude,longitude), with each leg cut into ten steps.
     */
    private static JsonObject route(StubServer.Request r) throws HttpError {
        JsonArray coordinates = new JsonArray();
        double[] previous = null;
        // Unlike GraphHopper, which encodes points unless points_encoded=false is asked and adds
        // distance, time and instructions, this always answers a plain LineString. The line runs
        // straight between the given points, not along roads, with each coordinate in GeoJSON's
        // longitude, latitude order.
        for (String point : r.points) {
            String[] parts = point.split(",");
            if (parts.length != 2) throw new HttpError(400, "point must be latitude,longitude");
            double[] next = {number(parts[0]), number(parts[1])};
            if (previous != null) {
                for (int step = 1; step <= 10; step++) {
                    JsonArray coordinate = new JsonArray();
                    coordinate.add(previous[1] + (next[1] - previous[1]) * step / 10);
                    coordinate.add(previous[0] + (next[0] - previous[0]) * step / 10);
                    coordinates.add(coordinate);
                }
            } else {
                JsonArray coordinate = new JsonArray();
                coordinate.add(next[1]);
                coordinate.add(next[0]);
                coordinates.add(coordinate);
            }
            previous = next;
        }
        if (coordinates.size() < 2) throw new HttpError(400, "Give at least two points");
        JsonObject points = new JsonObject();
        points.addProperty("type", "LineString");
        points.add("coordinates", coordinates);
        JsonObject way = new JsonObject();
        way.add("points", points);
        JsonArray paths = new JsonArray();
        paths.add(way);
        JsonObject answer = new JsonObject();
        answer.add("paths", paths);
        return answer;
    }

    private static byte[] tileCache;

    /** Every map tile: one plain light square. */
    private static byte[] tile() {
        if (tileCache == null) {
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 256; x++) {
                for (int y = 0; y < 256; y++) image.setRGB(x, y, x % 64 == 0 || y % 64 == 0 ? 0xCCCCCC : 0xEEEEE4);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            tileCache = out.toByteArray();
        }
        return tileCache;
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
