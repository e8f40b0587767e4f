// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// It stands for the back end's routes for units entering a dealer's stock and getting ready for sale: receiving
// tractors and machines (GRN) from the maker, another dealer or a branch, sales returns from customers, the
// pre-delivery readiness check, PDI (with its PDF and e-mail) and the PDI job card for units that failed PDI.
// Records: "pdiUnits" (one per unit: GRNId 0 = not received; PDIStatus "" pending, 1 OK, 0 not OK), "soldUnits",
// "salesReturns", "readiness", "fmPdiChecklists" (seeded from stubs/data/pdi.json), plus "pdiJobCards" and
// "pdiMails" as the app saves them.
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

final class PdiRoutes {
    private static final String UNITS = "pdiUnits", SOLD = "soldUnits", RETURNS = "salesReturns", READY = "readiness";
    private static final String DAY = "dd-MM-yyyy";

    private PdiRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        for (boolean fm : new boolean[]{false, true}) {
            server.route(fm ? "Service/TractorReceivedMachinery" : "Service/TractorReceived", req -> received(store, req, fm));
            server.route(fm ? "Service/GetMachineryReceivingDetails" : "Service/GetTractorReceivingDetails", req -> details(store, req, fm));
            server.route(fm ? "Service/GetStockTransfersFM" : "Service/GetStockTransfers", req -> transfers(store, req, fm));
            server.route(fm ? "Service/SaveMachineryReceiving" : "Service/SaveTractorReceiving", req -> receive(store, req, fm));
            server.route(fm ? "SalesReturn/GetFMForReturn" : "SalesReturn/GetChasisForReturn", req -> searchSold(store, req, fm));
            server.route(fm ? "SalesReturn/SaveFMForReturn" : "SalesReturn/SaveChasisForReturn", req -> submitReturn(store, req, fm));
            server.route(fm ? "SalesReturn/FMForReturnList" : "SalesReturn/ChasisForReturnList", req -> returns(store, req, fm));
            server.route(fm ? "sales/GetReturnInvoicePDFFM" : "sales/GetReturnInvoicePDF",
                    req -> pdf(server, returnByInvoice(store, req), "Return invoice", "invoice_id"));
            server.route(fm ? "sales/SendReturnInvoiceEmailFM" : "sales/SendReturnInvoiceEmail",
                    req -> mail(store, req, "Return invoice", returnByInvoice(store, req), "invoice_id"));
            server.route(fm ? "Service/GetFMReadinessList" : "Service/GetReadinessList", req -> readinessList(store, req, fm));
            server.route(fm ? "Service/SaveFMServiceReadiness" : "Service/SaveServiceReadiness", req -> saveReadiness(store, req));
            server.route(fm ? "Service/GetMachineryPDIList" : "Service/GetPDIList", req -> pdiList(store, req, fm));
            server.route(fm ? "Service/SaveMachineryServicePDI" : "Service/SaveServicePDI", req -> savePdi(store, req));
            server.route(fm ? "Service/GetMachineryPDIPDF" : "Service/GetPDIPDF", req -> pdf(server, pdiById(store, req), "PDI", "PDINo"));
            server.route(fm ? "Service/SendMachineryPDIEmail" : "Service/SendPDIEmail", req -> mail(store, req, "PDI", pdiById(store, req), "PDINo"));
            server.route(fm ? "Service/GetMachineryNonPDIList" : "Service/GetNonPDIList", req -> notOkList(store, req, fm));
            server.route(fm ? "Service/SaveMachineryPDIJobcard" : "Service/SavePDIJobcard", req -> saveJobCard(store, req));
            server.route(fm ? "Service/SaveMachineryJobcardPdiAttachments" : "service/SaveJobcardPdiAttachments", req -> attach(store, req));
        }
        server.route("Service/GetMachineryPDIChecklistList", req -> fmChecklist(store, req));
    }

    private static int dealer(Req req) {
        return req.i("DealerId");
    }

    private static List<JsonObject> units(Store store, Req req, boolean fm) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject unit : store.where(UNITS, "DealerId", dealer(req))) {
            if (unit.get("IsMachinery").getAsBoolean() == fm) {
                found.add(unit);
            }
        }
        return found;
    }

    private static JsonObject unit(Store store, Req req, boolean fm, String chassis) {
        for (JsonObject unit : units(store, req, fm)) {
            if (Store.text(unit, "ChasisNo").equalsIgnoreCase(chassis.trim())) {
                return unit;
            }
        }
        throw new Reply.Refused(fm ? "Invalid Serial Number" : "Invalid Chassis Number");
    }

    /** A date the app sent (yyyy-MM-dd[ HH:mm:ss], dd-MM-yyyy, dd/MM/yyyy, dd MMM, yyyy), or null. */
    private static Date day(String text) {
        String t = text.trim();
        for (String pattern : new String[]{"yyyy-MM-dd", "yyyy/MM/dd", "dd-MM-yyyy", "dd/MM/yyyy", "dd MMM, yyyy", "dd MMM yyyy", "dd-MMM-yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                Date date = format.parse(t.length() > 10 && pattern.startsWith("yyyy") ? t.substring(0, 10) : t);
                if (date != null) {
                    return date;
                }
            } catch (ParseException | IndexOutOfBoundsException ignored) {
                // next form
            }
        }
        return null;
    }

    private static String dayText(String text) {
        return dayText(text, DAY);
    }

    private static String dayText(String text, String pattern) {
        Date date = day(text);
        return date == null ? text : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Whether a stored date lies within the request's from/to dates (bounds that can't be read don't limit). */
    private static boolean inRange(String stored, String from, String to) {
        Date date = day(stored), start = day(from), end = day(to);
        return date == null || (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    // ---- receiving ----

    private static Reply received(Store store, Req req, boolean fm) {
        boolean pending = req.b("IsPending");
        JsonArray rows = new JsonArray();
        for (JsonObject u : units(store, req, fm)) {
            if (!Store.text(u, "Category").equalsIgnoreCase(req.s("GRNCategory")) || (Store.number(u, "GRNId") == 0) != pending
                    || !pending && !inRange(Store.text(u, "GRNDate"), req.s("FromDate"), req.s("ToDate"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("GRNId", Store.number(u, "GRNId"));
            for (String[] k : new String[][]{{"GRNNo", "GRNNo"}, {"GRNDate", "GRNDate"}, {"GRNType", "Category"}, {"InvoiceNo", "InvoiceNo"},
                    {"InvoiceDate", "InvoiceDate"}, {"Model", "Model"}, {"ModelImage", "ModelImage"}, {"Material", "Material"},
                    {"ChasisNo", "ChasisNo"}, {"EngineNo", "EngineNo"}, {"Color", "Color"}, {"SupplierName", "SupplierName"},
                    {"SupplierCity", "SupplierCity"}, {"TransportName", "TransportName"}, {"TransportGRNNo", "TransportGRNNo"},
                    {"VehicleRegNo", "VehicleRegNo"}, {"TaxPercent", "TaxPercent"}}) {
                row.addProperty(k[0], Store.text(u, k[1]));
            }
            // The screens read the received date as dd/MM/yyyy; a pending row carries its invoice date as SupplierName.
            row.addProperty("GRNDate", dayText(Store.text(u, "GRNDate"), "dd/MM/yyyy"));
            if (pending) {
                row.addProperty("SupplierName", dayText(Store.text(u, "InvoiceDate"), "MMM dd yyyy hh:mmaa"));
            }
            for (String k : new String[]{"TransportId", "TaxId"}) {
                row.addProperty(k, Store.number(u, k));
            }
            for (String k : new String[]{"PurchaseAmount", "TaxAmount", "TotalAmount"}) {
                row.addProperty(k, Store.number(u, k));
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No records found");
        }
        return Reply.ok(rows);
    }

    private static Reply details(Store store, Req req, boolean fm) {
        JsonObject u = unit(store, req, fm, req.s("ChasisNo"));
        if (!Store.text(u, "Category").equalsIgnoreCase(req.s("GRNCategoryCode"))) {
            throw new Reply.Refused((fm ? "Serial Number " : "Chassis Number ") + req.s("ChasisNo") + " is not dispatched to you from here");
        }
        if (Store.number(u, "GRNId") != 0) {
            throw new Reply.Refused((fm ? "Machine" : "Tractor") + " already received (" + Store.text(u, "GRNNo") + ")");
        }
        JsonObject row = new JsonObject();
        for (String[] k : new String[][]{{"InvoiceDate", "InvoiceDate"}, {"InvoiceNumber", "InvoiceNo"}, {"TractorModel", "Model"},
                {"TractorColor", "Color"}, {"ChasisNo", "ChasisNo"}, {"EngineNo", "EngineNo"}, {"ModelImage", "ModelImage"},
                {"OwnerName", "SupplierName"}, {"VillageName", "Village"}, {"ContactNo", "ContactNo"}, {"TINNumber", "GSTNo"},
                {"DistrictName", "District"}, {"MaterialCode", "Material"}, {"HSNCode", "HSNCode"}}) {
            row.addProperty(k[0], Store.text(u, k[1]));
        }
        return Reply.ok(row);
    }

    private static Reply transfers(Store store, Req req, boolean fm) {
        JsonArray rows = new JsonArray();
        for (JsonObject u : units(store, req, fm)) {
            if (!Store.text(u, "Category").equalsIgnoreCase(req.s("GRNCategoryCode")) || Store.number(u, "GRNId") != 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("TransferId", Store.number(u, "Id"));
            for (String[] k : new String[][]{{"TransferNo", "TransferNo"}, {"TransferDate", "TransferDate"}, {"ModelCode", "ModelCode"},
                    {"ModelImage", "ModelImage"}, {"HSNCode", "HSNCode"}, {"ChasisNo", "ChasisNo"}, {"EngineNo", "EngineNo"},
                    {"Color", "Color"}, {"SenderName", "SupplierName"}, {"SenderCode", "SupplierCode"}, {"City", "SupplierCity"},
                    {"District", "District"}, {"Village", "Village"}, {"ContactNo", "ContactNo"}, {"GSTNo", "GSTNo"}}) {
                row.addProperty(k[0], Store.text(u, k[1]));
            }
            if (u.has("PDIHours")) {
                row.addProperty("PDIHours", Store.number(u, "PDIHours"));
                row.addProperty("PDIDate", Store.text(u, "PDIDate"));
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No pending transfers");
        }
        return Reply.ok(rows);
    }

    /** GRN: the unit is received into stock (and waits for PDI). */
    private static Reply receive(Store store, Req req, boolean fm) {
        JsonObject u = unit(store, req, fm, req.s("ChasisNo"));
        if (Store.number(u, "GRNId") != 0) {
            throw new Reply.Refused((fm ? "Machine" : "Tractor") + " already received (" + Store.text(u, "GRNNo") + ")");
        }
        long id = Store.number(u, "Id");
        u.addProperty("GRNId", id);
        u.addProperty("GRNNo", "GRN-" + dealer(req) + "-" + id);
        u.addProperty("GRNDate", dayText(req.s("GRNDate")));
        u.addProperty("TransportId", req.i("TransportId"));
        JsonObject transport = store.first("Transports", "Id", req.i("TransportId"));
        u.addProperty("TransportName", transport == null ? "" : Store.text(transport, "Name"));
        u.addProperty("TransportGRNNo", req.s("TransportGRNNo"));
        u.addProperty("VehicleRegNo", req.s("TransportRegNo"));
        u.addProperty("TaxId", req.i("TaxId"));
        JsonObject tax = store.first("Taxes", "Id", req.i("TaxId"));
        u.addProperty("TaxPercent", tax == null ? "" : Store.text(tax, "pa_value"));
        for (String k : new String[]{"PurchaseAmount", "TaxAmount", "TotalAmount"}) {
            u.addProperty(k, req.s(k).isEmpty() ? 0 : Double.parseDouble(req.s(k)));
        }
        u.addProperty("PDIStatus", "");
        return Reply.ok((fm ? "Machine " : "Tractor ") + Store.text(u, "ChasisNo") + " received, GRN " + Store.text(u, "GRNNo"));
    }

    // ---- sales returns ----

    private static boolean fm(JsonObject record) {
        return record.get("IsMachinery").getAsBoolean();
    }

    private static Reply searchSold(Store store, Req req, boolean fm) {
        String[] keys = {"Chassis_no", "customer_name", "phone", "village"};
        int type = req.i("type");
        String key = keys[type >= 1 && type <= 4 ? type - 1 : 0], text = req.s("search_string").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            throw new Reply.Refused("Enter a value to search");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject sold : store.where(SOLD, "DealerId", dealer(req))) {
            if (fm(sold) == fm && Store.text(sold, key).toLowerCase(Locale.ROOT).contains(text) && openReturn(store, sold) == null) {
                JsonObject row = sold.deepCopy();
                row.addProperty("return_Type", req.s("ReturnType"));
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No sold " + (fm ? "machine" : "tractor") + " found for " + req.s("search_string"));
        }
        return Reply.ok(rows);
    }

    /** The return of a sold unit still in progress (not sent back, status 3), or null. */
    private static JsonObject openReturn(Store store, JsonObject sold) {
        for (JsonObject r : store.where(RETURNS, "Chassis_no", Store.text(sold, "Chassis_no"))) {
            if (Store.number(r, "status_code") != 3) {
                return r;
            }
        }
        return null;
    }

    private static Reply submitReturn(Store store, Req req, boolean fm) {
        JsonObject sold = null;
        for (JsonObject s : store.where(SOLD, "Chassis_no", req.s("chassis_no"))) {
            if (fm(s) == fm && Store.number(s, "DealerId") == dealer(req)) {
                sold = s;
            }
        }
        if (sold == null) {
            throw new Reply.Refused(fm ? "Invalid Serial Number" : "Invalid Chassis Number");
        }
        if (openReturn(store, sold) != null) {
            throw new Reply.Refused("A return for " + req.s("chassis_no") + " is already submitted");
        }
        for (JsonObject sentBack : store.where(RETURNS, "Chassis_no", req.s("chassis_no"))) {
            store.remove(RETURNS, sentBack);
        }
        JsonObject r = sold.deepCopy();
        r.addProperty("current_status", "Pending for approval");
        r.addProperty("status_code", 1);
        r.addProperty("TM_Status_Code", 0);
        r.addProperty("sales_return_date", returnDate(req.s("sales_return_date")));
        r.addProperty("role", "SVMGR");
        r.addProperty("srv_remarks", req.s("srvMgr_remarks"));
        r.addProperty("return_Type", req.s("return_type"));
        store.insert(RETURNS, "ReturnId", r);
        return Reply.ok("Return request for " + req.s("chassis_no") + " submitted");
    }

    /** The return screens send MM-dd-yyyy and read yyyy/MM/dd. */
    private static String returnDate(String text) {
        try {
            SimpleDateFormat sent = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            sent.setLenient(false);
            return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(sent.parse(text.trim()));
        } catch (ParseException e) {
            return dayText(text, "yyyy/MM/dd");
        }
    }

    private static Reply returns(Store store, Req req, boolean fm) {
        JsonArray rows = new JsonArray();
        for (JsonObject r : store.where(RETURNS, "DealerId", dealer(req))) {
            if (fm(r) == fm && inRange(Store.text(r, "sales_return_date"), returnDate(req.s("startDate")), returnDate(req.s("endDate")))) {
                rows.add(r);
            }
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No returns found");
        }
        return Reply.ok(rows);
    }

    private static JsonObject returnByInvoice(Store store, Req req) {
        JsonObject r = store.first(RETURNS, "invoice_id", req.s("SaleInvoiceId"));
        if (r == null) {
            throw new Reply.Refused("No return invoice " + req.s("SaleInvoiceId"));
        }
        return r;
    }

    // ---- readiness ----

    private static Reply readinessList(Store store, Req req, boolean fm) {
        boolean done = req.b("IsDone");
        JsonArray rows = new JsonArray();
        for (JsonObject a : store.where(READY, "DealerId", dealer(req))) {
            if (fm(a) == fm && Store.text(a, "ReadinessDate").isEmpty() != done) {
                rows.add(a);
            }
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No records found");
        }
        return Reply.ok(rows);
    }

    private static Reply saveReadiness(Store store, Req req) {
        JsonObject a = store.first(READY, "Id", req.i("Id"));
        if (a == null) {
            throw new Reply.Refused("Invalid allotment");
        }
        a.addProperty("ReadinessDate", dayText(req.s("ReadinessDate")));
        a.addProperty("IsAccessoriesFit", req.s("IsAccessoriesFit"));
        JsonArray checks = new JsonArray();
        for (String id : req.s("CheckList").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject check = new JsonObject();
                check.addProperty("ChecklistId", Integer.parseInt(id.trim()));
                checks.add(check);
            }
        }
        a.add("ReadinessChecklist", checks);
        return Reply.ok("Readiness saved for " + Store.text(a, "ChasisNo"));
    }

    // ---- PDI ----

    private static Reply pdiList(Store store, Req req, boolean fm) {
        String wanted = req.s("IsDone");
        JsonArray rows = new JsonArray();
        for (JsonObject u : units(store, req, fm)) {
            String status = Store.text(u, "PDIStatus");
            boolean pending = wanted.equalsIgnoreCase("N");
            if (Store.number(u, "GRNId") == 0 || (pending ? !status.isEmpty() : !status.equals(wanted))
                    || !pending && !inRange(Store.text(u, "PDIDate"), req.s("FromDate"), req.s("ToDate"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("PDIId", Store.text(u, "PDIId"));
            row.addProperty("TractorReceivedId", Store.number(u, "Id"));
            for (String[] k : new String[][]{{"TractorReceivedDate", "GRNDate"}, {"TractorModel", "Model"}, {"ModelImage", "ModelImage"},
                    {"MaterialCode", "Material"}, {"ChasisNo", "ChasisNo"}, {"TractorColor", "Color"}, {"GRNdate", "GRNDate"},
                    {"TransportGRNNo", "TransportGRNNo"}, {"LastPDIDate", "PDIDate"}, {"PDIDate", "PDIDate"}, {"ServiceHours", "PDIHours"},
                    {"Remarks", "Remarks"}, {"InvoiceNo", "InvoiceNo"}, {"InvoiceDate", "InvoiceDate"}, {"EngineNo", "EngineNo"},
                    {"ModelId", "ModelId"}}) {
                row.addProperty(k[0], Store.text(u, k[1]));
            }
            row.addProperty("isRePDI", u.has("PDIJobCardId") ? 1 : 0);
            row.addProperty("MechanicId", Store.number(u, "MechanicId"));
            row.addProperty("BayId", Store.number(u, "BayId"));
            row.add("OEItems", oeItems(u));
            row.add("CheckListItems", u.has("CheckListIds") ? u.get("CheckListIds") : new JsonArray());
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No records found");
        }
        return Reply.ok(rows);
    }

    private static JsonArray oeItems(JsonObject u) {
        JsonArray out = new JsonArray();
        if (u.has("OEItems")) {
            for (JsonElement e : u.getAsJsonArray("OEItems")) {
                JsonObject oe = e.getAsJsonObject(), row = new JsonObject();
                row.addProperty("OETypeId", Store.number(oe, "GroupId"));
                row.addProperty("OEMakeId", Store.number(oe, "MakeId"));
                row.addProperty("TyreTypeId", Store.text(oe, "TyreTypeId"));
                row.addProperty("OESpecification", Store.text(oe, "Specification"));
                row.addProperty("OESerialNo", Store.text(oe, "SerialNo"));
                row.addProperty("OEMake", Store.text(oe, "OEMake"));
                row.addProperty("OEType", Store.text(oe, "OEType"));
                out.add(row);
            }
        }
        return out;
    }

    /** The PDI result of a received unit: OK puts it in saleable stock, not OK sends it to the PDI job card. */
    private static Reply savePdi(Store store, Req req) {
        JsonObject u = store.first(UNITS, "Id", req.i("ReceiveId"));
        if (u == null || Store.number(u, "GRNId") == 0 || !Store.text(u, "ChasisNo").equalsIgnoreCase(req.s("ChasisNo"))) {
            throw new Reply.Refused("Unit " + req.s("ChasisNo") + " is not in stock");
        }
        long id = Store.number(u, "Id");
        int status = req.i("PDIStatus");
        u.addProperty("PDIStatus", status);
        u.addProperty("PDIId", id);
        u.addProperty("PDINo", "PDI-" + dealer(req) + "-" + id);
        u.addProperty("PDIDate", dayText(req.s("PDIDate")));
        u.addProperty("PDIHours", req.s("HoursUsed"));
        u.addProperty("Remarks", req.s("Remarks"));
        u.addProperty("MechanicId", req.i("MechanicId"));
        u.addProperty("BayId", req.i("BayId"));
        u.addProperty("DriverName", req.s("DriverName"));
        JsonArray oe = req.get("OEItems") != null && req.get("OEItems").isJsonArray() ? req.get("OEItems").getAsJsonArray() : new JsonArray();
        for (JsonElement e : oe) {
            JsonObject item = e.getAsJsonObject();
            JsonObject make = store.first("OEMakes", "Id", Store.number(item, "MakeId"));
            JsonObject group = store.first("OEGroups", "Id", Store.number(item, "GroupId"));
            item.addProperty("OEMake", make == null ? "" : Store.text(make, "Name"));
            item.addProperty("OEType", group == null ? "" : Store.text(group, "Name"));
        }
        u.add("OEItems", oe);
        JsonElement checks = req.get("CheckListIds");
        u.add("CheckListIds", checks != null && checks.isJsonArray() ? checks : new JsonArray());
        JsonObject result = new JsonObject();
        result.addProperty("Result", String.valueOf(id));
        return Reply.ok(result);
    }

    private static JsonObject pdiById(Store store, Req req) {
        JsonObject u = store.first(UNITS, "PDIId", req.s("PDIId"));
        if (u == null) {
            throw new Reply.Refused("No PDI " + req.s("PDIId"));
        }
        return u;
    }

    private static Reply fmChecklist(Store store, Req req) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : store.where("fmPdiChecklists", "ModelId", req.s("ModelId"))) {
            JsonObject row = c.deepCopy();
            row.remove("ModelId");
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No checklist for this model");
        }
        return Reply.ok(rows);
    }

    // ---- PDI job card ----

    private static Reply notOkList(Store store, Req req, boolean fm) {
        JsonArray rows = new JsonArray();
        for (JsonObject u : units(store, req, fm)) {
            if (!"0".equals(Store.text(u, "PDIStatus")) || !inRange(Store.text(u, "PDIDate"), req.s("FromDate"), req.s("ToDate"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String[] k : new String[][]{{"PDIId", "PDIId"}, {"Model", "Model"}, {"ChasisNo", "ChasisNo"}, {"EngineNo", "EngineNo"},
                    {"Color", "Color"}, {"PDINo", "PDINo"}, {"PDIDate", "PDIDate"}, {"PDIHours", "PDIHours"},
                    {"PDIJobcardDate", "PDIJobcardDate"}, {"GRNNo", "GRNNo"}, {"GRNDate", "GRNDate"}, {"Remarks", "Remarks"}}) {
                row.addProperty(k[0], Store.text(u, k[1]));
            }
            row.add("OEItems", oeItems(u));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new Reply.Refused("No records found");
        }
        return Reply.ok(rows);
    }

    /** The repair of a unit that failed PDI: stored as a job card, and the unit goes back to PDI (a re-PDI). */
    private static Reply saveJobCard(Store store, Req req) {
        JsonArray sent = req.get("PDIList") != null && req.get("PDIList").isJsonArray() ? req.get("PDIList").getAsJsonArray() : new JsonArray();
        if (sent.isEmpty()) {
            throw new Reply.Refused("No PDI job card sent");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            JsonObject u = store.first(UNITS, "PDIId", Store.text(card, "PDIId"));
            if (u == null || !"0".equals(Store.text(u, "PDIStatus"))) {
                throw new Reply.Refused("No PDI not OK record " + Store.text(card, "PDIId"));
            }
            card.addProperty("JobCardId", 0);
            store.insert("pdiJobCards", "JobCardId", card);
            u.addProperty("PDIJobCardId", Store.number(card, "JobCardId"));
            u.addProperty("PDIJobcardDate", dayText(Store.text(card, "ServiceStartDate")));
            u.addProperty("PDIStatus", "");
            JsonObject row = new JsonObject();
            row.addProperty("PDIId", Store.number(card, "JobCardId"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Reply attach(Store store, Req req) {
        JsonObject card = store.first("pdiJobCards", "JobCardId", req.s("JobCardId"));
        if (card == null) {
            throw new Reply.Refused("No job card " + req.s("JobCardId"));
        }
        JsonArray files = card.has("Files") ? card.getAsJsonArray("Files") : new JsonArray();
        for (Req.Upload upload : req.uploads) {
            files.add(upload.url);
        }
        card.add("Files", files);
        return Reply.ok(files.size() + " photos saved");
    }

    // ---- documents ----

    private static Reply pdf(StubServer server, JsonObject record, String title, String numberKey) {
        return Reply.ok(server.files().publishRecord(record, title, numberKey));
    }

    private static Reply mail(Store store, Req req, String title, JsonObject record, String numberKey) {
        JsonObject dealer = store.first("dealers", "DealerId", dealer(req));
        JsonObject mail = new JsonObject();
        mail.addProperty("To", dealer == null ? String.valueOf(dealer(req)) : Store.text(dealer, "Name"));
        mail.addProperty("Subject", title + " " + Store.text(record, numberKey));
        store.insert("pdiMails", "MailId", mail);
        return Reply.ok(title + " " + Store.text(record, numberKey) + " sent by e-mail");
    }
}
