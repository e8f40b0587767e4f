// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// It stands for the back end's service follow-up routes (tractors due for service, no-shows and missed services,
// with the follow-ups and no-show remarks the dealer logs), the call centre's customer complaints the dealer
// answers, the OEM complaints the dealer files against a bought-out part (with their PDF), and the tractor
// quick-stock lookup. Records: "serviceDue", "customerComplaints", "oemComplaints" (stubs/data/followups.json),
// "serviceFollowups" as saved; quick stock reads sales.json "tractorStock", "tractorTransfers" and the
// prospects holding the sale orders.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class FollowupRoutes {
    private static final String DUE = "serviceDue", COMPLAINTS = "customerComplaints", OEM = "oemComplaints";
    private static final String[] DUE_KEYS = {"TractorId", "CustomerName", "VillageName", "DistrictName", "ServiceDueDate", "MobileNo",
            "ModelName", "Img", "PurchaseDate", "LastJobCardDate", "LastJobCardHours", "ServiceDueHours", "PrevoiusJobHours",
            "LastServiceDate", "ServiceDueType", "ServiceDueTypeId", "LastFollowupDate", "Comments", "ChasisNo"};

    private FollowupRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Service/GetFollowupsList", req -> dueList(store, req));
        server.route("Service/SaveFollowup", req -> saveFollowup(store, req));
        server.route("Service/SaveNoshowFollowup", req -> saveNoShow(store, req));
        server.route("CCLeads/GetComplaints", req -> complaints(store, req, false));
        server.route("CCLeads/GetFMComplaints", req -> complaints(store, req, true));
        server.route("CCLeads/SaveComplaints", req -> answer(store, req, false));
        server.route("CCLeads/SaveFMComplaints", req -> answer(store, req, true));
        server.route("Service/TractorQuickStock", req -> quickStock(store, req));
        server.route("OEM/GetOEMComplaint", req -> oemList(store, req));
        server.route("OEM/SaveOEMComplaint", req -> oemSave(store, req));
        server.route("OEM/GetOEMPDF", req -> oemPdf(server, store, req));
        // The OEM form's chassis lookup answers like the job-card lookup (owner and tractor of the dealer's chassis).
        StubServer.Route lookup = server.route("Service/GetTractorCustomerDetailsNew");
        server.route("Service/GetTractorCustomerDetail", req -> {
            req.json.addProperty("ActiveJob", "N");
            return lookup.handle(req);
        });
    }

    /** A date as the app sends or the seed holds it (dd-MM-yyyy[ ...], yyyy-MM-dd[ ...], dd/MM/yyyy), or null. */
    private static Date day(String text) {
        String t = text.trim();
        for (String pattern : new String[]{"dd-MM-yyyy HH:mm", "dd-MM-yyyy", "yyyy-MM-dd", "dd/MM/yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(t.length() > pattern.length() ? t.substring(0, pattern.length()) : t);
            } catch (ParseException e) {
                // next form
            }
        }
        return null;
    }

    private static boolean inRange(String stored, String from, String to) {
        Date date = day(stored.length() > 10 ? stored.substring(0, 10) : stored), start = day(from), end = day(to);
        return date != null && (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // ---- service follow-ups ----

    /** Tractors of the dealer of one kind (S due, N no-show, M missed) whose due date is in the range, matching the search. */
    private static Reply dueList(Store store, Req req) {
        String search = req.s("SearchString").trim().toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonObject t : store.where(DUE, "DealerId", req.i("DealerId"))) {
            if (!Store.text(t, "FollowupType").equalsIgnoreCase(req.s("FollowupType"))
                    || !inRange(Store.text(t, "ServiceDueDate"), req.s("FromDate"), req.s("ToDate"))
                    || !search.isEmpty() && !(Store.text(t, "CustomerName") + " " + Store.text(t, "ChasisNo")).toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : DUE_KEYS) {
                row.addProperty(key, Store.text(t, key));
            }
            // No-show rows carry their remarks where the other lists carry the service history.
            row.add("History", t.get("N".equals(Store.text(t, "FollowupType")) ? "Remarks" : "History"));
            rows.add(row);
        }
        if (rows.size() == 0) {
            throw new Reply.Refused("No records found");
        }
        return Reply.ok(rows);
    }

    private static JsonObject tractor(Store store, Req req, String idKey) {
        for (JsonObject t : store.where(DUE, "DealerId", req.i("DealerId"))) {
            if (Store.text(t, "TractorId").equals(req.s(idKey))) {
                return t;
            }
        }
        throw new Reply.Refused("Invalid Tractor");
    }

    /** A follow-up call: stored, and the tractor shows it as its last follow-up with the new due date and type. */
    private static Reply saveFollowup(Store store, Req req) {
        JsonObject t = tractor(store, req, "TractorId");
        if (req.s("Comments").trim().isEmpty()) {
            throw new Reply.Refused("Please enter comments");
        }
        JsonObject type = store.first("ServiceTypes", "Id", req.i("ServiceType"));
        JsonObject followup = new JsonObject();
        for (String key : new String[]{"TractorId", "ChasisNo", "ServiceDueDate", "ServiceType", "NextDueHours", "Comments", "UserId"}) {
            followup.addProperty(key, req.s(key));
        }
        followup.addProperty("FollowupDate", today("dd-MM-yyyy"));
        store.insert("serviceFollowups", "FollowupId", followup);
        t.addProperty("LastFollowupDate", today("dd-MM-yyyy"));
        t.addProperty("Comments", req.s("Comments"));
        if (day(req.s("ServiceDueDate")) != null) {
            t.addProperty("ServiceDueDate", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day(req.s("ServiceDueDate"))));
        }
        if (type != null) {
            t.addProperty("ServiceDueType", Store.text(type, "Name"));
            t.addProperty("ServiceDueTypeId", Store.text(type, "Id"));
        }
        if (!req.s("NextDueHours").isEmpty()) {
            t.addProperty("ServiceDueHours", req.s("NextDueHours"));
        }
        return Reply.ok("Follow-up saved");
    }

    /** A remark on a no-show tractor: added to its remarks (shown newest first). */
    private static Reply saveNoShow(Store store, Req req) {
        JsonObject t = tractor(store, req, "tractorId");
        if (req.s("comments").trim().isEmpty()) {
            throw new Reply.Refused("Please enter comments");
        }
        JsonObject remark = new JsonObject();
        remark.addProperty("JobType", "");
        remark.addProperty("ServiceType", "");
        remark.addProperty("ServiceSubType", req.s("comments"));
        remark.addProperty("ServiceDate", today("dd-MM-yyyy HH:mm:ss"));
        remark.addProperty("ServiceHours", "");
        JsonArray remarks = new JsonArray();
        remarks.add(remark);
        remarks.addAll(t.getAsJsonArray("Remarks"));
        t.add("Remarks", remarks);
        t.addProperty("LastFollowupDate", today("dd-MM-yyyy"));
        t.addProperty("Comments", req.s("comments"));
        return Reply.ok("Remarks saved");
    }

    // ---- customer complaints ----

    /** Hours a complaint has been open (to its resolution once closed). */
    private static long hours(JsonObject c) {
        Date opened = day(Store.text(c, "ComplaintDate"));
        Date until = "Closed".equalsIgnoreCase(Store.text(c, "ComplaintStatus")) && stamp(Store.text(c, "resolutionDateTime")) != null
                ? stamp(Store.text(c, "resolutionDateTime")) : new Date();
        return opened == null ? 0 : Math.max(0, (until.getTime() - opened.getTime()) / 3_600_000L);
    }

    /** A response/resolution time as the app sends it (dd-MM-yyyy hh:mm aa), or null. */
    private static Date stamp(String text) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Ageing colour: green under a day, yellow under three days, red after. */
    private static String colour(long hours) {
        return hours < 24 ? "Green" : hours < 72 ? "Yellow" : "Red";
    }

    /** The dealer's complaints received in the range, with the open / WIP / closed counts per colour. */
    private static Reply complaints(Store store, Req req, boolean machinery) {
        JsonArray rows = new JsonArray();
        JsonObject counts = new JsonObject();
        for (String status : new String[]{"open", "WIP", "CLose"}) {
            for (String colour : new String[]{"Red", "Yellow", "Green"}) {
                counts.addProperty(status + colour, 0);
            }
        }
        for (JsonObject c : store.where(COMPLAINTS, "DealerId", req.i("DealerId"))) {
            if (c.get("IsMachinery").getAsBoolean() != machinery
                    || !inRange(Store.text(c, "ComplaintDate"), req.s("startDate"), req.s("endDate"))) {
                continue;
            }
            JsonObject row = c.deepCopy();
            long hours = hours(c);
            row.addProperty("Complainthours", hours);
            row.addProperty("Color", colour(hours));
            rows.add(row);
            String status = Store.text(c, "ComplaintStatus");
            String key = ("Open".equalsIgnoreCase(status) ? "open" : "Closed".equalsIgnoreCase(status) ? "CLose" : "WIP") + colour(hours);
            counts.addProperty(key, counts.get(key).getAsInt() + 1);
        }
        JsonObject text = new JsonObject();
        text.add("CustComplaint", rows);
        text.add("Leads", counts);
        return Reply.ok(text);
    }

    /** The dealer's answer: response (the complaint goes to work in progress) and, with a resolution, closed. */
    private static Reply answer(Store store, Req req, boolean machinery) {
        JsonObject c = null;
        for (JsonObject one : store.where(COMPLAINTS, "ID", req.i("ComplaintId"))) {
            if (one.get("IsMachinery").getAsBoolean() == machinery && Store.number(one, "DealerId") == req.i("DealerId")) {
                c = one;
            }
        }
        if (c == null) {
            throw new Reply.Refused("Invalid complaint");
        }
        if ("Closed".equalsIgnoreCase(Store.text(c, "ComplaintStatus"))) {
            throw new Reply.Refused("Complaint is already closed");
        }
        if (req.s("Response").trim().isEmpty() || stamp(req.s("responseDateTime")) == null) {
            throw new Reply.Refused("Please enter the response and its time");
        }
        JsonObject type = store.first(machinery ? "ComplaintTypesFM" : "ComplaintTypes", "Id", req.i("complaintType"));
        c.addProperty("complaint_type_id", req.i("complaintType"));
        c.addProperty("complaint_type", type == null ? "" : Store.text(type, "Name"));
        c.addProperty("ComplaintResponse", req.s("Response"));
        c.addProperty("responseDateTime", req.s("responseDateTime"));
        c.addProperty("Remarks", req.s("Remarks"));
        boolean resolved = !req.s("complaintResolution").trim().isEmpty() && stamp(req.s("resolutionDateTime")) != null;
        c.addProperty("Resolution", req.s("complaintResolution"));
        c.addProperty("resolutionDateTime", resolved ? req.s("resolutionDateTime") : "");
        c.addProperty("ComplaintStatus", resolved ? "Closed" : "Work In Progress");
        if (!req.uploads.isEmpty()) {
            c.addProperty("ImageName", req.uploads.get(0).url);
        }
        return Reply.ok("Complaint " + Store.text(c, "ComplaintNo") + (resolved ? " closed" : " updated"));
    }

    // ---- tractor quick stock ----

    /** Where a stock tractor is: in the showroom (free or allotted), at a branch (transferred) or delivered (sold and delivered). */
    private static Reply quickStock(Store store, Req req) {
        String chassis = req.s("ChasisNo").trim();
        JsonArray rows = new JsonArray();
        for (JsonObject t : store.where("tractorStock", "DealerId", req.i("DealerId"))) {
            if (!"0".equals(req.s("ModelId")) && !req.s("ModelId").isEmpty() && !req.s("ModelId").equals(Store.text(t, "ModelId"))
                    || !chassis.isEmpty() && !Store.text(t, "ChasisNo").toUpperCase(Locale.ROOT).contains(chassis.toUpperCase(Locale.ROOT))) {
                continue;
            }
            String status = Store.text(t, "Status"), where = "In Showroom", branch = "Main showroom", dcNo = "", dcDate = "";
            JsonObject buyer = null;
            if (status.startsWith("T")) {
                JsonObject move = store.first("tractorTransfers", "TractorChasisNo", Store.text(t, "ChasisNo"));
                where = "In Branch";
                branch = move == null ? "" : Store.text(move, "ToDealerName") + ", " + Store.text(move, "ToDealerLocation");
                dcNo = move == null ? "" : Store.text(move, "DeliveryNo");
                dcDate = move == null ? "" : Store.text(move, "ToDeliveryDate");
            } else if (!status.isEmpty()) {
                buyer = store.first("prospects", "SalesOrderId", status);
                where = "Delivered";
                dcNo = "DC-" + status;
                dcDate = Store.text(t, "PDIDate");
            }
            JsonObject model = store.first("Models", "Id", Store.text(t, "ModelId"));
            JsonObject row = new JsonObject();
            row.addProperty("GRNNo", "GRN-" + Store.text(t, "ChasisNo"));
            row.addProperty("GRNDate", Store.text(t, "ReceivingDate"));
            row.addProperty("ModelName", Store.text(t, "ModelNo"));
            row.addProperty("ModelImage", model == null ? "" : Store.text(model, "Image"));
            row.addProperty("MaterialCode", Store.text(t, "MaterialCode"));
            row.addProperty("MaterialDesc", Store.text(t, "ModelNo") + " " + Store.text(t, "TractorColor"));
            row.addProperty("ChasisNo", Store.text(t, "ChasisNo"));
            row.addProperty("EngineNo", Store.text(t, "EngineNo"));
            row.addProperty("Color", Store.text(t, "TractorColor"));
            row.addProperty("Branch", branch);
            row.addProperty("DCNo", dcNo);
            row.addProperty("DCDate", dcDate);
            row.addProperty("Status", where);
            row.addProperty("CustomerName", buyer == null ? "" : Store.text(buyer, "CustomerName"));
            row.addProperty("FatherName", buyer == null ? "" : Store.text(buyer, "FatherName"));
            row.addProperty("MobileNo", buyer == null ? "" : Store.text(buyer, "Mobile"));
            row.addProperty("Village", buyer == null ? "" : Store.text(buyer, "Village"));
            row.addProperty("District", buyer == null ? "" : Store.text(buyer, "District"));
            rows.add(row);
        }
        if (rows.size() == 0) {
            throw new Reply.Refused("No stock found");
        }
        return Reply.ok(rows);
    }

    // ---- OEM complaints ----

    private static String name(Store store, String master, String idKey, Object id, String nameKey) {
        JsonObject row = store.first(master, idKey, id);
        return row == null ? "" : Store.text(row, nameKey);
    }

    /** A stored OEM complaint as the list shows it: the part, supplier, complaint and observation named from the masters. */
    private static JsonObject oemRow(Store store, JsonObject c) {
        JsonObject row = c.deepCopy();
        row.addProperty("OEMPartName", name(store, "OemComplaintPart", "ComplaintPartId", Store.text(c, "OEMPartId"), "ComplaintPartName"));
        row.addProperty("OEMSupplierName", name(store, "OemSupplier", "SupplierId", Store.text(c, "OEMMakeId"), "SupplierName"));
        row.addProperty("CustomerComplaint", name(store, "OemCustomerComplaint", "CustomerComplaintId", Store.text(c, "CustomerComplaintId"), "CustomerComplaintName"));
        row.addProperty("DealerObservation", name(store, "OemDealerObservation", "DealerObservationId", Store.text(c, "DealerObservationId"), "DealerObservationName"));
        row.addProperty("Tyre_Specs", name(store, "OEMTyreTubeSpecs", "Id", Store.text(c, "Tyre_Specs_Id"), "Specification"));
        return row;
    }

    /** The dealer's OEM complaints, newest first. */
    private static Reply oemList(Store store, Req req) {
        List<JsonObject> mine = store.where(OEM, "DealerId", req.i("DealerId"));
        JsonArray rows = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) {
            rows.add(oemRow(store, mine.get(i)));
        }
        return Reply.ok(rows);
    }

    /** Files a complaint (form parts, optional photo kept as an UploadDefectPhoto URL): the part must be one the supplier is mapped to; it gets the next number. */
    private static Reply oemSave(Store store, Req req) {
        boolean mapped = false;
        for (JsonObject m : store.where("OemSupplierPartsMapping", "ComplaintPartId", req.i("OEMPartId"))) {
            mapped |= Store.number(m, "SupplierId") == req.i("OEMMakeId");
        }
        if (!mapped) {
            throw new Reply.Refused("Supplier does not supply this part");
        }
        if (req.s("ChassisNumber").isEmpty() || req.s("OEMPartSerialNumber").isEmpty()) {
            throw new Reply.Refused("Chassis number and part serial number are required");
        }
        JsonObject c = new JsonObject();
        List<String> keys = new ArrayList<>(List.of("ChassisNumber", "CustomerName", "Mobile", "TractorModel", "DateOfSale", "VillageName",
                "TehsilName", "DistrictName", "StateName", "OEMPartId", "OEMMakeId", "OEMPartSerialNumber", "CustomerComplaintId",
                "DealerObservationId", "AnyOtherReason", "Tyre_Specs_Id", "HourMeterReading", "OEMServiceCenterDetails"));
        for (String key : keys) {
            JsonElement value = req.get(key);
            if (value != null) {
                c.add(key, value);
            }
        }
        JsonArray photos = new JsonArray();
        req.uploads.forEach(u -> photos.add(u.url));
        c.add("UploadDefectPhoto", photos);
        c.addProperty("DealerId", req.i("DealerId"));
        c.addProperty("ComplaintDate", today("dd-MM-yyyy"));
        store.insert(OEM, "Id", c);
        c.addProperty("ComplaintNo", "OEM-" + req.i("DealerId") + "-" + Store.text(c, "Id"));
        return Reply.ok("OEM complaint " + Store.text(c, "ComplaintNo") + " saved");
    }

    /** The complaint as a PDF made from the stored record; Text is its address. */
    private static Reply oemPdf(StubServer server, Store store, Req req) {
        JsonObject c = null;
        for (JsonObject one : store.where(OEM, "Id", req.i("Id"))) {
            if (Store.number(one, "DealerId") == req.i("DealerId")) {
                c = one;
            }
        }
        if (c == null) {
            throw new Reply.Refused("Invalid complaint");
        }
        JsonObject row = oemRow(store, c);
        List<String> lines = new ArrayList<>();
        lines.add("OEM complaint " + Store.text(row, "ComplaintNo") + " of " + Store.text(row, "ComplaintDate"));
        for (String key : new String[]{"ChassisNumber", "CustomerName", "Mobile", "TractorModel", "OEMPartName", "OEMSupplierName",
                "OEMPartSerialNumber", "CustomerComplaint", "DealerObservation", "Tyre_Specs", "HourMeterReading", "AnyOtherReason"}) {
            lines.add(key + ": " + Store.text(row, key));
        }
        return Reply.ok(server.files().publish("oem/" + Store.text(row, "ComplaintNo") + ".pdf", StubFiles.pdf(lines)));
    }
}
