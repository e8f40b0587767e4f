// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Account/*: log-in by mobile number and OTP (an OTP is issued per request and checked once), the user's
// profile, the RCNM's dealer choice, the device key and the version check.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;
import java.util.UUID;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Account/GetOTP", req -> {
            JsonObject otp = issueOtp(store, req);
            return Reply.ok(Store.text(otp, "Id") + "-" + Store.text(otp, "OTP"));
        });
        server.route("Account/GetOTPNew", req -> {
            JsonObject otp = issueOtp(store, req);
            JsonObject text = new JsonObject();
            text.addProperty("OTP", Store.text(otp, "Id") + "-" + Store.text(otp, "OTP"));
            text.add("subsidyDealers", subsidyDealers(store, Who.byMobile(store, req.s("PhNum")).user));
            return Reply.ok(text);
        });
        server.route("Account/ValidateOTP", req -> validate(store, req));
        server.route("Account/UpdateRCNMDealer", req -> {
            Who who = Who.of(store, req);
            int dealerId = req.i("DealerId");
            JsonArray allowed = who.user.has("RcnmDealers") ? who.user.getAsJsonArray("RcnmDealers") : new JsonArray();
            if (!allowed.contains(new JsonPrimitive(dealerId)) || who.dealer == null) {
                throw new Reply.Refused("This dealer is not assigned to you");
            }
            who.dealership.addProperty("DealerId", dealerId);
            return Reply.ok("Dealer changed to " + Store.text(who.dealer, "Name"));
        });
        server.route("Account/UpdateDeviceKey", req -> {
            Who who = Who.byUserId(store, req.i("Id"), 0);
            if (who == null) {
                throw new Reply.Refused("Unknown user " + req.s("Id"));
            }
            who.user.addProperty("DeviceKey", req.s("DeviceKey"));
            return Reply.ok("Device key updated");
        });
        server.route("Account/VersionCheck", req -> versionCheck(store, req));
    }

    private static JsonObject issueOtp(Store store, Req req) {
        Who who = Who.byMobile(store, req.s("PhNum"));
        if (who == null) {
            throw new Reply.Refused("Mobile number " + req.s("PhNum") + " is not registered");
        }
        JsonObject otp = new JsonObject();
        otp.addProperty("Mobile", Store.text(who.user, "Mobile"));
        otp.addProperty("OTP", String.valueOf(1000 + RANDOM.nextInt(9000)));
        otp.addProperty("Used", false);
        return store.insert("otps", "Id", otp);
    }

    /** The dealerships a login is attached to, as GetOTPNew and the masters send them (ids as text). */
    static JsonArray subsidyDealers(Store store, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject dealership : Who.dealerships(user)) {
            JsonObject dealer = store.first("dealers", "DealerId", Store.number(dealership, "DealerId"));
            JsonObject entry = new JsonObject();
            entry.addProperty("DealerId", Store.text(dealership, "DealerId"));
            entry.addProperty("DealerCode", Store.text(dealer, "Code"));
            entry.addProperty("DealerName", Store.text(dealer, "Name"));
            entry.addProperty("Location", Store.text(dealer, "Location"));
            entry.addProperty("EmployeeId", Store.text(dealership, "UserId"));
            entry.addProperty("ContextID", Store.text(dealership, "ContextId"));
            entry.addProperty("BranchId", Store.text(dealership, "BranchId"));
            entry.addProperty("isSubsidy", Store.text(dealership, "isSubsidy").equals("true"));
            entry.addProperty("isGramPanchayat", Store.text(dealership, "isGramPanchayat").equals("true"));
            list.add(entry);
        }
        return list;
    }

    private static Reply validate(Store store, Req req) {
        String id = req.s("Id").split("-")[0];
        JsonObject otp = store.first("otps", "Id", id);
        if (otp == null || Store.text(otp, "Used").equals("true") || !Store.text(otp, "OTP").equals(req.s("OTP").trim())) {
            throw new Reply.Refused("Invalid OTP, please try again");
        }
        otp.addProperty("Used", true);
        Who who = Who.byMobile(store, Store.text(otp, "Mobile"));
        String token = UUID.randomUUID().toString();
        who.user.addProperty("Token", token);
        who.user.addProperty("DeviceKey", req.s("DeviceKey"));
        JsonObject role = who.role(who.roles().get(0));
        JsonObject settings = store.doc("settings");

        JsonObject text = new JsonObject();
        text.addProperty("Token", token);
        text.addProperty("Image", Store.text(who.user, "Image"));
        text.addProperty("UserId", who.userId());
        text.addProperty("ContextId", Store.number(who.dealership, "ContextId"));
        text.addProperty("UserName", Store.text(who.user, "Name"));
        text.addProperty("Email", Store.text(who.user, "Email"));
        text.addProperty("RoleId", Store.number(role, "Id"));
        text.addProperty("RoleCode", Store.text(role, "Code"));
        text.addProperty("RoleName", Store.text(role, "Name"));
        text.addProperty("BranchId", Store.number(who.dealership, "BranchId"));
        text.addProperty("BranchName", Store.text(branch(who), "Name"));
        text.addProperty("isFMEnable", Store.text(who.dealer, "isFMEnable").equals("true"));
        JsonObject dealer = new JsonObject();
        dealer.addProperty("DealerId", who.dealerId());
        dealer.addProperty("DealerName", Store.text(who.dealer, "Name"));
        dealer.addProperty("DealerLocation", Store.text(who.dealer, "Location"));
        dealer.addProperty("StateId", Store.number(who.dealer, "StateId"));
        dealer.addProperty("StateName", Store.text(who.dealer, "StateName"));
        dealer.addProperty("Code", Store.text(who.dealer, "Code"));
        JsonObject company = new JsonObject();
        company.addProperty("CompanyId", Store.number(settings, "CompanyId"));
        company.addProperty("CompanyName", Store.text(settings, "CompanyName"));
        dealer.add("Company", company);
        text.add("Dealer", dealer);
        JsonArray roles = new JsonArray();
        for (String code : who.roles()) {
            JsonObject r = who.role(code), entry = new JsonObject();
            entry.addProperty("Id", Store.number(r, "Id"));
            entry.addProperty("Code", code);
            entry.addProperty("Name", Store.text(r, "Name"));
            roles.add(entry);
        }
        text.add("Roles", roles);
        if (who.user.has("StateId")) {
            text.addProperty("EmployeeStateId", Store.number(who.user, "StateId"));
            text.addProperty("EmployeeStateName", Store.text(who.user, "StateName"));
        }
        if (who.user.has("RcnmDealers")) {
            text.add("Dealers", rcnmDealers(store, who.user.getAsJsonArray("RcnmDealers")));
        }
        return Reply.ok(text);
    }

    private static JsonObject branch(Who who) {
        JsonArray branches = who.dealer == null ? null : who.dealer.getAsJsonArray("Branches");
        if (branches != null) {
            for (int i = 0; i < branches.size(); i++) {
                if (Store.number(branches.get(i).getAsJsonObject(), "Id") == Store.number(who.dealership, "BranchId")) {
                    return branches.get(i).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The dealers an RCNM may choose from, each with its salesmen. */
    private static JsonArray rcnmDealers(Store store, JsonArray dealerIds) {
        JsonArray list = new JsonArray();
        dealerIds.forEach(dealerId -> {
            JsonObject dealer = store.first("dealers", "DealerId", dealerId.getAsString()), entry = new JsonObject();
            entry.addProperty("DealerId", dealerId.getAsInt());
            entry.addProperty("Code", Store.text(dealer, "Code"));
            entry.addProperty("Name", Store.text(dealer, "Name"));
            entry.addProperty("Location", Store.text(dealer, "Location"));
            JsonArray employees = new JsonArray();
            for (Who staff : SyncRoutes.staff(store, dealerId.getAsInt())) {
                if (staff.has("SMN")) {
                    JsonObject employee = new JsonObject();
                    employee.addProperty("EmployeeId", staff.employeeId());
                    employee.addProperty("UserId", staff.userId());
                    employee.addProperty("Name", Store.text(staff.user, "Name"));
                    employees.add(employee);
                }
            }
            entry.add("Employees", employees);
            list.add(entry);
        });
        return list;
    }

    private static Reply versionCheck(Store store, Req req) {
        Who who = Who.byUserId(store, req.i("UserId"), 0);
        JsonObject dealer = store.first("dealers", "DealerId", req.i("DealerId"));
        if (dealer == null && who == null) {
            who = Who.byMobile(store, req.s("MobileNumber"));
        }
        if (dealer == null && who != null) {
            dealer = who.dealer;
        }
        JsonObject settings = store.doc("settings"), text = new JsonObject();
        text.addProperty("VersionId", Store.text(settings, "VersionId"));
        text.addProperty("VersionNo", Store.text(settings, "VersionNo"));
        text.addProperty("IsMandatory", Store.number(settings, "IsMandatory"));
        text.addProperty("IsOneTime", Store.number(settings, "IsOneTime"));
        text.addProperty("Title", Store.text(settings, "VersionTitle"));
        text.addProperty("Text", Store.text(settings, "VersionText"));
        if (dealer != null) {
            text.addProperty("IsPlaceOrder", Store.text(dealer, "IsPlaceOrder"));
            text.addProperty("PlaceOrderMsg", Store.text(dealer, "PlaceOrderMsg"));
            text.addProperty("ClosureDate", Store.text(dealer, "ClosureDate"));
            text.addProperty("isFMEnable", Store.text(dealer, "isFMEnable").equals("true"));
        }
        return Reply.ok(text);
    }
}
