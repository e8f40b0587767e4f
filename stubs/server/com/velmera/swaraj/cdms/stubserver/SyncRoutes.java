// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Sync/*: the masters (masters.json plus the dealer's staff, branches and dealerships), the caller's
// transactions (leads, notifications, targets), presence and notification-read marks; and the installer's
// list of tractors to install (Installer/GetInstallListNew).
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SyncRoutes {
    private static final String SYNC_TIME = "yyyy-MM-dd HH:mm:ss";

    private SyncRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Sync/Masters_New", req -> masters(store, req));
        server.route("Sync/Transactions", req -> transactions(store, req));
        server.route("Sync/UserActiveUpdate", req -> {
            Who who = Who.of(store, req);
            who.user.addProperty("LastActive", Store.date(0, SYNC_TIME));
            return Reply.ok("Active status updated for " + Store.text(who.user, "Name"));
        });
        server.route("Sync/UpdateNotificationRead", req -> {
            JsonObject notification = store.first("notifications", "Id", req.i("LogId"));
            if (notification == null) {
                throw new Reply.Refused("Notification " + req.s("LogId") + " not found");
            }
            notification.addProperty("IsRead", "Y");
            notification.addProperty("ReadTime", Store.date(0, "dd-MM-yyyy HH:mm:ss"));
            return Reply.ok("Notification marked as read");
        });
        server.route("Installer/GetInstallListNew", req -> {
            Who who = Who.of(store, req);
            JsonArray installs = new JsonArray();
            for (JsonObject install : store.where("installations", "DealerId", who.dealerId())) {
                if (!who.has("INS") || Store.number(install, "InstallerId") == who.employeeId()) {
                    installs.add(install);
                }
            }
            JsonObject text = new JsonObject();
            text.add("InstallList", installs);
            text.add("CheckList", array(store.list("installChecklist")));
            return Reply.ok(text);
        });
    }

    /** Everyone working at a dealer (one Who per user attached to it). */
    static List<Who> staff(Store store, int dealerId) {
        List<Who> staff = new ArrayList<>();
        for (JsonObject user : store.list("users")) {
            for (JsonObject dealership : Who.dealerships(user)) {
                if (Store.number(dealership, "DealerId") == dealerId) {
                    staff.add(Who.byUserId(store, (int) Store.number(dealership, "UserId"), dealerId));
                }
            }
        }
        return staff;
    }

    /**
     * All masters on a first load; with GetUpdates only what changed since LastSyncTime, which for the
     * seeded masters is nothing (they do not change), so the lists come back empty. The attached
     * dealerships always come, as the app replaces its list with them.
     * Employees are the sales team (salesmen and sales managers): the app lists and assigns them as salesmen.
     */
    private static Reply masters(Store store, Req req) {
        Who who = Who.of(store, req);
        boolean updatesOnly = req.b("GetUpdates") && !req.s("LastSyncTime").isEmpty();
        JsonObject text = new JsonObject();
        text.addProperty("Date", Store.date(0, SYNC_TIME));
        for (Map.Entry<String, JsonElement> member : store.doc("masters").entrySet()) {
            boolean list = store.has(member.getKey());
            text.add(member.getKey(), !list ? member.getValue() : updatesOnly ? new JsonArray() : array(store.list(member.getKey())));
        }
        JsonArray employees = new JsonArray(), installers = new JsonArray(), dealers = new JsonArray();
        for (Who staff : updatesOnly ? new ArrayList<Who>() : staff(store, who.dealerId())) {
            JsonObject employee = new JsonObject();
            employee.addProperty("Id", staff.employeeId());
            employee.addProperty("UserId", staff.userId());
            employee.addProperty("Code", "E" + staff.employeeId());
            employee.addProperty("Name", Store.text(staff.user, "Name"));
            employee.addProperty("DesignationId", Store.number(staff.role(staff.roles().get(0)), "Id"));
            employee.addProperty("Phone", Store.text(staff.user, "Mobile"));
            employee.addProperty("Image", Store.text(staff.user, "Image"));
            employee.addProperty("IsActive", "Y");
            if (staff.has("SMN") || staff.has("SMGR")) {
                employees.add(employee);
            }
            if (staff.has("INS")) {
                JsonObject installer = new JsonObject();
                installer.addProperty("Id", staff.employeeId());
                installer.addProperty("DesignationId", Store.number(staff.role("INS"), "Id"));
                installer.addProperty("Code", "E" + staff.employeeId());
                installer.addProperty("Name", Store.text(staff.user, "Name"));
                installer.addProperty("IsActive", "Y");
                installers.add(installer);
            }
        }
        for (JsonObject dealer : updatesOnly ? new ArrayList<JsonObject>() : store.list("dealers")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Id", Store.number(dealer, "DealerId"));
            for (String key : new String[] {"Code", "Name", "VillageName", "DistrictName", "ContactNumber", "TINNumber", "IsActive", "GSTNumber"}) {
                entry.addProperty(key, Store.text(dealer, key));
            }
            dealers.add(entry);
        }
        text.add("Employees", employees);
        text.add("Installers", installers);
        text.add("Dealers", dealers);
        text.add("Branches", updatesOnly || who.dealer == null ? new JsonArray() : who.dealer.getAsJsonArray("Branches"));
        text.add("subsidyDealers", AccountRoutes.subsidyDealers(store, who.user));
        return Reply.ok(text);
    }

    /** The caller's leads (a salesman's own, everyone's at the dealer for managers), notifications and targets. */
    private static Reply transactions(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray prospects = new JsonArray(), targets = new JsonArray();
        for (JsonObject prospect : store.where("prospects", "DealerId", who.dealerId())) {
            if (!who.onlyOwnLeads() || Store.number(prospect, "SalesmanId") == who.employeeId()) {
                prospects.add(prospect);
            }
        }
        for (JsonObject target : store.where("targets", "DealerId", who.dealerId())) {
            if (!who.onlyOwnLeads() || Store.number(target, "EmployeeId") == who.employeeId()) {
                targets.add(target);
            }
        }
        JsonObject text = new JsonObject();
        text.addProperty("Date", Store.date(0, SYNC_TIME));
        text.add("Prospects", prospects);
        text.add("NotificationList", array(store.where("notifications", "UserId", who.userId())));
        text.add("TargetList", targets);
        return Reply.ok(text);
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        records.forEach(array::add);
        return array;
    }
}
