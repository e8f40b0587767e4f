// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Presales/* and the lead lists of Sync/*: it stands for the back end's lead (prospect) book. New and edited
// tractor leads (Presales/NewProspect) and farm-machinery leads (presales/NewProspectFM) are stored with an
// id and code, their level (H+/H/W/C) taken from the masters FollowUps by days to the expected delivery;
// voice notes (Presales/SaveProspectAttachment), follow-up discussions and closings (level CL) are kept on
// them. Lists (Sync/MyLeads, its Excel export, Sync/GetSalesManEnquiries) and target statistics are computed
// from the stored leads and targets; a salesman sees only his own.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LeadsRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);
    private static final String[] COUNTS = {"HotPlus", "Hot", "Warm", "Cold", "Delivery"};
    private static final String[] LEVELS = {"H+", "H", "W", "C", "D"};

    private LeadsRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Presales/NewProspect", req -> saveLeads(store, req, "prospects"));
        server.route("presales/NewProspectFM", req -> saveLeads(store, req, "fmProspects"));
        server.route("Presales/SaveProspectAttachment", req -> {
            JsonObject lead = store.first("prospects", "ProspectId", req.i("ProspectId"));
            if (req.uploads.isEmpty()) {
                throw new Reply.Refused("No file received");
            }
            if (lead == null) {
                Who who = Who.of(store, req);
                lead = newLead(store, who, "prospects");
                lead.addProperty("CustomerName", "Voice lead");
            }
            lead.addProperty("AudioFile", req.uploads.get(0).url);
            return Reply.ok("Voice note saved for " + Store.text(lead, "ProspectCode"));
        });
        server.route("Presales/SaveEndResult", req -> {
            JsonArray results = new JsonArray();
            for (JsonObject end : objects(req)) {
                JsonObject lead = store.first("prospects", "ProspectId", Store.number(end, "EnquiryId"));
                if (lead == null) {
                    throw new Reply.Refused("Lead " + Store.text(end, "EnquiryId") + " not found");
                }
                lead.addProperty("Status", "CL");
                lead.add("EndResult", end);
                JsonObject result = new JsonObject();
                result.addProperty("EnquiryId", Store.number(lead, "ProspectId"));
                result.addProperty("Message", "Lead " + Store.text(lead, "ProspectCode") + " closed");
                results.add(result);
            }
            return Reply.ok(results);
        });
        server.route("Presales/SaveFollowupDiscussion", req -> {
            int saved = 0;
            JsonArray discussions = req.get("Discussions") instanceof JsonArray ? req.get("Discussions").getAsJsonArray() : new JsonArray();
            for (JsonElement element : discussions) {
                JsonObject discussion = element.getAsJsonObject();
                JsonObject lead = lead(store, Store.number(discussion, "EnquiryId"));
                JsonObject record = new JsonObject();
                record.addProperty("EnquiryId", Store.number(lead, "ProspectId"));
                record.addProperty("Code", Store.text(lead, "ProspectCode"));
                record.addProperty("FollowupDate", day(Store.text(discussion, "VisitDate")));
                record.addProperty("Discussion", Store.text(discussion, "Discussion"));
                store.insert("followupDiscussions", "Id", record);
                lead.addProperty("FollowupDate", day(Store.text(discussion, "NextFollowupDate")));
                lead.addProperty("NextFollowUpDate", day(Store.text(discussion, "NextFollowupDate")));
                if (!Store.text(discussion, "ExpDeliveryDate").isEmpty()) {
                    lead.addProperty("ExpDeliveryDate", day(Store.text(discussion, "ExpDeliveryDate")));
                    lead.addProperty("Status", level(store, Store.text(lead, "ExpDeliveryDate")));
                }
                saved++;
            }
            if (req.i("PropId") > 0) {
                lead(store, req.i("PropId")).addProperty("FollowupDate", day(req.s("FollowUpDate")));
                saved++;
            }
            if (saved == 0) {
                throw new Reply.Refused("No follow-up received");
            }
            return Reply.ok(saved + " follow-up(s) saved");
        });
        server.route("Presales/GetFollowupDiscussions", req -> {
            List<JsonObject> history = store.where("followupDiscussions", "EnquiryId", req.i("EnquiryId"));
            if (history.isEmpty()) {
                throw new Reply.Refused("No discussions found");
            }
            return Reply.ok(SyncRoutes.array(history));
        });
        server.route("Sync/MyLeads", req -> {
            JsonObject prospects = new JsonObject();
            prospects.add("Prospects", SyncRoutes.array(myLeads(store, req)));
            JsonObject text = new JsonObject();
            text.add("Data", prospects);
            return Reply.ok(text);
        });
        server.route("Sync/MyLeadsExcelDownload", req -> {
            List<List<String>> rows = new ArrayList<>();
            rows.add(List.of("Code", "Customer", "Mobile", "Village", "Model", "Level", "Lead date", "Salesman"));
            for (JsonObject lead : myLeads(store, req)) {
                List<String> row = new ArrayList<>();
                for (String key : new String[] {"ProspectCode", "CustomerName", "Mobile", "Village", "ModelName", "Status", "ProspectDate", "SalesmanName"}) {
                    row.add(Store.text(lead, key));
                }
                rows.add(row);
            }
            JsonObject text = new JsonObject();
            text.addProperty("Data", server.files().publish("leads/MyLeads-" + server.files().nextNumber() + ".xls", StubFiles.excel(rows)));
            return Reply.ok(text);
        });
        server.route("Sync/GetSalesManEnquiries", req -> {
            Who who = Who.of(store, req);
            LocalDate from = date(req.s("Fromdate")), to = date(req.s("ToDate"));
            JsonArray due = new JsonArray();
            for (JsonObject lead : visible(store, who, "prospects")) {
                LocalDate followUp = date(Store.text(lead, "FollowupDate"));
                if (!closed(lead) && followUp != null && (from == null || !followUp.isBefore(from)) && (to == null || !followUp.isAfter(to))) {
                    lead.addProperty("FollowupFlag", Integer.signum(followUp.compareTo(LocalDate.now())) + 1);
                    due.add(lead);
                }
            }
            return Reply.ok(due);
        });
        server.route("Presales/GetEmployeeTargetStatistics", req -> {
            YearMonth month = req.i("Year") > 0 ? YearMonth.of(req.i("Year"), Math.max(1, req.i("Month"))) : YearMonth.now();
            return Reply.ok(targets(store, Who.of(store, req), month.atDay(1), month.atEndOfMonth()));
        });
        server.route("Presales/GetEmployeeTargetStatisticsDateRangeWise", req -> {
            LocalDate from = date(req.s("FromDate")), to = date(req.s("ToDate"));
            if (from == null || to == null || to.isBefore(from)) {
                throw new Reply.Refused("Invalid date range");
            }
            JsonObject body = new JsonObject();
            body.addProperty("Type", "$200-Success");
            body.add("Data", targets(store, Who.of(store, req), from, to));
            return Reply.raw(body);
        });
        server.route("Presales/SaveEmployeeTarget", req -> {
            Who who = Who.of(store, req);
            if (!who.has("SMGR")) {
                throw new Reply.Refused("Only a sales manager can assign targets");
            }
            Who salesman = staff(store, who.dealerId(), req.i("EmployeeId"));
            if (salesman == null) {
                throw new Reply.Refused("Salesman " + req.s("EmployeeId") + " not found");
            }
            JsonObject target = target(store, who.dealerId(), salesman, YearMonth.now());
            target.addProperty("EnquiryTarget", req.i("EnquiryCount"));
            target.addProperty("DeliveryTarget", req.i("DeliveryCount"));
            return Reply.ok("Target saved for " + Store.text(salesman.user, "Name"));
        });
    }

    /** Saves each lead of the request (a JSON array, or one object); new ones get an id and code. */
    private static Reply saveLeads(Store store, Req req, String collection) {
        JsonArray replies = new JsonArray();
        for (JsonObject sent : objects(req)) {
            Who who = Who.byUserId(store, (int) Store.number(sent, "UserId"), (int) Store.number(sent, "DealerId"));
            if (who == null) {
                throw new Reply.Refused("Unknown user " + Store.text(sent, "UserId"));
            }
            String mobile = Store.text(sent, "MobileNumber");
            JsonObject reply = new JsonObject();
            reply.addProperty("PhNum", mobile);
            reply.addProperty("SyncId", Store.text(sent, "SyncId"));
            JsonObject lead = Store.number(sent, "ProspectId") > 0 ? store.first(collection, "ProspectId", Store.number(sent, "ProspectId")) : null;
            JsonObject same = null;
            for (JsonObject other : store.where(collection, "DealerId", who.dealerId())) {
                if (!mobile.isEmpty() && mobile.equals(Store.text(other, "Mobile")) && other != lead && !closed(other)) {
                    same = other;
                }
            }
            if (same != null) {
                reply.addProperty("PropId", 0);
                reply.addProperty("PropCode", "");
                reply.addProperty("Message", "An open lead " + Store.text(same, "ProspectCode") + " already exists for mobile " + mobile);
                replies.add(reply);
                continue;
            }
            if (lead == null) {
                lead = newLead(store, who, collection);
            }
            fill(store, who, lead, sent);
            reply.addProperty("PropId", Store.number(lead, "ProspectId"));
            reply.addProperty("PropCode", Store.text(lead, "ProspectCode"));
            reply.addProperty("Message", "Lead " + Store.text(lead, "ProspectCode") + " saved");
            reply.addProperty("Image", Store.text(lead, "ModelImage"));
            replies.add(reply);
        }
        return Reply.ok(replies);
    }

    private static JsonObject newLead(Store store, Who who, String collection) {
        long next = 5001;
        for (String name : new String[] {"prospects", "fmProspects"}) {
            for (JsonObject other : store.list(name)) {
                next = Math.max(next, Store.number(other, "ProspectId") + 1);
            }
        }
        JsonObject lead = new JsonObject();
        lead.addProperty("DealerId", who.dealerId());
        lead.addProperty("ProspectId", next);
        lead.addProperty("ProspectCode", (collection.equals("fmProspects") ? "FM-" : "NPCC-") + who.dealerId() + "-" + next);
        lead.addProperty("ProspectDate", LocalDate.now().format(DAY));
        lead.addProperty("SalesmanId", who.employeeId());
        lead.addProperty("SalesmanName", Store.text(who.user, "Name"));
        lead.addProperty("CurrentStage", "");
        lead.addProperty("IsPerforma", "N");
        lead.addProperty("FollowupFlag", 0);
        lead.addProperty("AudioFile", "");
        return store.insert(collection, "ProspectId", lead);
    }

    /** Copies the sent lead onto the stored one; ids are looked up in the masters, names kept as sent. */
    private static void fill(Store store, Who who, JsonObject lead, JsonObject sent) {
        lead.addProperty("CustomerName", Store.text(sent, "FirstName"));
        lead.addProperty("FatherName", Store.text(sent, "LastName").equals("null") ? "" : Store.text(sent, "LastName"));
        lead.addProperty("Mobile", Store.text(sent, "MobileNumber"));
        lead.addProperty("WhatsappNumber", Store.text(sent, "WhatsAppNumber"));
        lead.addProperty("AadharNumber", Store.text(sent, "AadharNo"));
        lead.addProperty("LanguageId", Store.text(sent, "LanguageId"));
        lead.addProperty("Address", Store.text(sent, "Address"));
        lead.addProperty("Pincode", Store.text(sent, "Pincode"));
        lead.addProperty("City", Store.text(sent, "City"));
        lead.addProperty("Lat", Store.text(sent, "Lat"));
        lead.addProperty("Lng", Store.text(sent, "Lng"));
        lead.addProperty("SyncId", Store.text(sent, "SyncId"));
        lead.addProperty("FinanceModeId", Store.text(sent, "FinanceModeId"));
        lead.addProperty("FinanceModeName", Store.text(store.first("FinanceModes", "Id", Store.text(sent, "FinanceModeId")), "Name"));
        JsonObject model = store.first("Models", "Id", Store.text(sent, "ModelId"));
        if (model == null) {
            model = store.first("MachineryModels", "Id", Store.text(sent, "ModelId"));
        }
        lead.addProperty("ModelId", Store.text(sent, "ModelId"));
        lead.addProperty("ModelName", Store.text(model, "Name"));
        lead.addProperty("ModelImage", Store.text(model, "Image"));
        JsonObject village = store.first("Villages", "Id", Store.number(sent, "VillageId"));
        lead.addProperty("VillageId", Store.number(sent, "VillageId"));
        lead.addProperty("Village", village != null ? Store.text(village, "Name") : Store.text(sent, "Village"));
        place(store, lead, sent, "District", "Districts");
        place(store, lead, sent, "Tehsil", "Tehsils");
        place(store, lead, sent, "Post", "Posts");
        place(store, lead, sent, "Block", "Blocks");
        String delivery = day(Store.text(sent, "ExpDeliveryDate"));
        lead.addProperty("ExpDeliveryDate", delivery);
        lead.addProperty("Status", level(store, delivery));
        lead.addProperty("FollowupDate", day(Store.text(sent, "FollowUpDate")));
        Who salesman = staff(store, who.dealerId(), (int) Store.number(sent, "EmployeeId"));
        if (salesman == null) {
            salesman = who;
        }
        boolean assigned = salesman.employeeId() != who.employeeId();
        lead.addProperty("SalesmanId", salesman.employeeId());
        lead.addProperty("SalesmanName", Store.text(salesman.user, "Name"));
        lead.addProperty("IsAssigned", assigned ? "Y" : "N");
        lead.addProperty("AssignedBy", assigned ? Store.text(who.user, "Name") : "");
        lead.addProperty("AssignedByUser", assigned ? Store.text(who.user, "Name") : "");
    }

    /** District/Tehsil/Post/Block: an id (postNewProspect) names the masters record (no record, no name), a name is kept. */
    private static void place(Store store, JsonObject lead, JsonObject sent, String key, String masters) {
        String value = Store.text(sent, key);
        JsonObject record = value.matches("\\d+") ? store.first(masters, "Id", value) : null;
        lead.addProperty(key + "Id", record == null ? 0 : Store.number(record, "Id"));
        lead.addProperty(key, record != null ? Store.text(record, "Name") : value.matches("\\d+") ? "" : value);
    }

    /** H+/H/W/C by the days from today to the expected delivery, after the masters FollowUps. */
    private static String level(Store store, String delivery) {
        LocalDate date = date(delivery);
        long days = date == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), date);
        for (JsonObject followUp : store.list("FollowUps")) {
            if (days >= Store.number(followUp, "FromDay") && days <= Store.number(followUp, "ToDay")) {
                return Store.text(followUp, "Code");
            }
        }
        return days < 0 ? "H+" : "C";
    }

    /** Open leads generated in the request's FromDate..ToDate, each with every key the lead screens read. */
    private static List<JsonObject> myLeads(Store store, Req req) {
        Who who = Who.of(store, req);
        LocalDate from = date(req.s("FromDate")), to = date(req.s("ToDate"));
        List<JsonObject> leads = new ArrayList<>();
        for (JsonObject lead : visible(store, who, "prospects")) {
            LocalDate made = date(Store.text(lead, "ProspectDate"));
            if (!closed(lead) && made != null && (from == null || !made.isBefore(from)) && (to == null || !made.isAfter(to))) {
                JsonObject row = lead.deepCopy();
                for (String key : new String[] {"AssignedByUser", "AadharNumber", "FatherName", "NextFollowUpDate", "FinanceModeId",
                        "FinanceModeName", "IsPerforma", "IsTradePlate", "SyncId", "CCStatus", "CCDate", "CCIsAddInfoReq", "CCAddInfo",
                        "CCRejectReason", "IsAssigned", "AssignedBy", "CurrentStage"}) {
                    if (!row.has(key)) {
                        row.addProperty(key, "");
                    }
                }
                for (String key : new String[] {"SalesOrderId", "AllotmentId", "DistrictId", "TehsilId", "PostId", "BlockId"}) {
                    if (!row.has(key)) {
                        row.addProperty(key, 0);
                    }
                }
                leads.add(row);
            }
        }
        return leads;
    }

    /** The leads of the caller's dealer; only his own for a salesman. */
    private static List<JsonObject> visible(Store store, Who who, String collection) {
        List<JsonObject> leads = new ArrayList<>();
        for (JsonObject lead : store.where(collection, "DealerId", who.dealerId())) {
            if (!who.onlyOwnLeads() || Store.number(lead, "SalesmanId") == who.employeeId()) {
                leads.add(lead);
            }
        }
        return leads;
    }

    /** Target rows of the caller's salesmen: the stored targets, the lead counts made from the leads of the period. */
    private static JsonArray targets(Store store, Who who, LocalDate from, LocalDate to) {
        JsonArray rows = new JsonArray();
        for (Who salesman : SyncRoutes.staff(store, who.dealerId())) {
            if (!salesman.has("SMN") || who.onlyOwnLeads() && salesman.employeeId() != who.employeeId()) {
                continue;
            }
            JsonObject row = target(store, who.dealerId(), salesman, YearMonth.from(from)).deepCopy();
            row.remove("DealerId");
            int[] counts = new int[COUNTS.length];
            int[][] weeks = new int[4][COUNTS.length];
            int openHot = 0;
            for (JsonObject lead : store.where("prospects", "SalesmanId", salesman.employeeId())) {
                LocalDate made = date(Store.text(lead, "ProspectDate"));
                if (made == null || made.isBefore(from) || made.isAfter(to)) {
                    continue;
                }
                String level = Store.text(lead, "CurrentStage").toUpperCase(Locale.ROOT).startsWith("D") ? "D" : Store.text(lead, "Status");
                for (int i = 0; i < LEVELS.length; i++) {
                    if (LEVELS[i].equalsIgnoreCase(level)) {
                        counts[i]++;
                        weeks[Math.min(3, (made.getDayOfMonth() - 1) / 7)][i]++;
                    }
                }
                openHot += level.startsWith("H") ? 1 : 0;
            }
            for (int i = 0; i < COUNTS.length; i++) {
                row.addProperty(COUNTS[i], counts[i]);
                for (int w = 0; w < 4; w++) {
                    row.addProperty("W" + (w + 1) + COUNTS[i], weeks[w][i]);
                }
            }
            row.addProperty("OpenHot", openHot);
            row.addProperty("Short", Math.max(0, Store.number(row, "DeliveryTarget") - counts[4]));
            rows.add(row);
        }
        return rows;
    }

    /** The salesman's target record of a month, made (with no targets) when there is none. */
    private static JsonObject target(Store store, int dealerId, Who salesman, YearMonth month) {
        String key = month.format(DateTimeFormatter.ofPattern("MM-yyyy", Locale.US));
        for (JsonObject target : store.where("targets", "EmployeeId", salesman.employeeId())) {
            if (key.equals(Store.text(target, "TargetMonth"))) {
                return target;
            }
        }
        JsonObject target = new JsonObject();
        target.addProperty("DealerId", dealerId);
        target.addProperty("TargetMonth", key);
        target.addProperty("EmployeeId", salesman.employeeId());
        target.addProperty("Name", Store.text(salesman.user, "Name"));
        target.addProperty("Phone", Store.text(salesman.user, "Mobile"));
        for (String place : new String[] {"City", "Tehsil", "Village"}) {
            target.addProperty(place, "");
        }
        target.addProperty("EnquiryTarget", 0);
        target.addProperty("DeliveryTarget", 0);
        return store.insert("targets", "EmployeeId", target);
    }

    private static Who staff(Store store, int dealerId, int employeeId) {
        for (Who member : SyncRoutes.staff(store, dealerId)) {
            if (member.employeeId() == employeeId) {
                return member;
            }
        }
        return null;
    }

    private static JsonObject lead(Store store, long id) {
        JsonObject lead = store.first("prospects", "ProspectId", id);
        if (lead == null) {
            throw new Reply.Refused("Lead " + id + " not found");
        }
        return lead;
    }

    private static boolean closed(JsonObject lead) {
        return "CL".equalsIgnoreCase(Store.text(lead, "Status"));
    }

    /** The objects of a JSON array body, or the body itself. */
    private static List<JsonObject> objects(Req req) {
        List<JsonObject> list = new ArrayList<>();
        if (req.body.isJsonArray()) {
            req.body.getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
        } else {
            list.add(req.json);
        }
        return list;
    }

    /** A date the app sent in any of its forms, as dd-MM-yyyy (the form the seeds and the app's lists use). */
    private static String day(String sent) {
        LocalDate date = date(sent);
        return date == null ? sent : date.format(DAY);
    }

    /** yyyy-MM-dd[ HH:mm:ss], yyyy-MM-ddTHH:mm:ss, dd-MM-yyyy or dd/MM/yyyy; null when empty or other. */
    static LocalDate date(String text) {
        String t = text == null ? "" : text.trim().split("[ T]")[0].replace('/', '-');
        try {
            return t.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d"))
                    : t.matches("\\d{1,2}-\\d{1,2}-\\d{4}") ? LocalDate.parse(t, DateTimeFormatter.ofPattern("d-M-yyyy")) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
