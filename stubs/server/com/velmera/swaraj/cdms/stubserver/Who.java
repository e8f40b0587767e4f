// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Who is asking: the user (users.json), the dealership the login acts for (its UserId, EmployeeId, ContextId,
// BranchId there) and the dealer (dealers.json), found from a request's UserId and DealerId or from a
// mobile number. A user attached to several dealerships has one UserId per dealership.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Who {
    public final JsonObject user, dealership, dealer;
    private final Store store;

    private Who(Store store, JsonObject user, JsonObject dealership, int dealerId) {
        this.store = store;
        this.user = user;
        this.dealership = dealership;
        this.dealer = store.first("dealers", "DealerId", dealerId);
    }

    /** The caller named by the request's UserId; the request's DealerId, when given, picks the dealer. */
    public static Who of(Store store, Req req) {
        Who who = byUserId(store, req.i("UserId"), req.i("DealerId"));
        if (who == null) {
            throw new Reply.Refused("Unknown user " + req.s("UserId"));
        }
        return who;
    }

    public static Who byUserId(Store store, int userId, int dealerId) {
        for (JsonObject user : store.list("users")) {
            for (JsonObject dealership : dealerships(user)) {
                if (Store.number(dealership, "UserId") == userId) {
                    return new Who(store, user, dealership, dealerId > 0 ? dealerId : (int) Store.number(dealership, "DealerId"));
                }
            }
        }
        return null;
    }

    /** The user with this mobile number (last ten digits compared), acting for the main dealership. */
    public static Who byMobile(Store store, String mobile) {
        String digits = lastTen(mobile);
        for (JsonObject user : store.list("users")) {
            if (!digits.isEmpty() && lastTen(Store.text(user, "Mobile")).equals(digits)) {
                JsonObject main = dealerships(user).get(0);
                return new Who(store, user, main, (int) Store.number(main, "DealerId"));
            }
        }
        return null;
    }

    private static String lastTen(String number) {
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    public static List<JsonObject> dealerships(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement dealership : user.getAsJsonArray("Dealerships")) {
            list.add(dealership.getAsJsonObject());
        }
        return list;
    }

    public int userId() {
        return (int) Store.number(dealership, "UserId");
    }

    public int employeeId() {
        return (int) Store.number(dealership, "EmployeeId");
    }

    public int dealerId() {
        return (int) Store.number(dealer, "DealerId");
    }

    public List<String> roles() {
        List<String> roles = new ArrayList<>();
        user.getAsJsonArray("Roles").forEach(role -> roles.add(role.getAsString()));
        return roles;
    }

    public boolean has(String role) {
        return roles().contains(role);
    }

    /** A salesman who is not also a manager sees only his own leads and targets. */
    public boolean onlyOwnLeads() {
        return has("SMN") && !has("SMGR") && !has("RCNM");
    }

    /** The masters record (Roles) of one of the user's role codes. */
    public JsonObject role(String code) {
        return store.first("Roles", "Code", code);
    }
}
