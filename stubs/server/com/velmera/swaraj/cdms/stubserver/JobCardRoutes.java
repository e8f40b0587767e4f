// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// It stands for the back end's service job-card routes (Service/...): the lookup of a tractor or machine and
// its owner by chassis / serial number, service history, job-card listings and details, saving a job card
// when it opens and when it closes, new service customers, customer edits, and the location chain
// (Sync/GetLocations). Records: "serviceVehicles" (tractors and machines with their owners) and "jobCards"
// (stage "02" open, "03" closed), seeded from stubs/data/jobcards.json; what the app saves is stored there.
// Past visits also take the closed cards of stubs/data/service_invoice.json ("invoiceJobCards").
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class JobCardRoutes {
    private static final String VEHICLES = "serviceVehicles", CARDS = "jobCards";

    private JobCardRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Service/GetTractorCustomerDetails", req -> history(store, req, false));
        server.route("Service/GetFMCustomerDetails", req -> history(store, req, true));
        server.route("Service/GetTractorCustomerDetailsNew", req -> lookup(store, req, false));
        server.route("Service/GetMachineryCustomerDetailsNew", req -> lookup(store, req, true));
        server.route("Service/GetServiceJobCardsList", req -> listing(store, req, false));
        server.route("Service/GetServiceJobCardsListMachinery", req -> listing(store, req, true));
        server.route("Service/GetServiceJobCardsById", req -> byId(store, req));
        server.route("Service/GetServiceJobCardsByIdMachinery", req -> byId(store, req));
        server.route("Service/SaveServiceJobCardStage1New", req -> open(store, req, false));
        server.route("Service/SaveServiceJobCardStage1NewMachinery", req -> open(store, req, true));
        server.route("Service/SaveJobcardCloseNew", req -> close(store, req, false));
        server.route("Service/SaveJobcardCloseNewMachinery", req -> close(store, req, true));
        server.route("Service/NewTractorCustomer", req -> newCustomer(store, req, false));
        server.route("Service/NewFMCustomer", req -> newCustomer(store, req, true));
        server.route("Service/UpdateCustomerJobCard", req -> updateCustomer(store, req));
        server.route("Sync/GetLocations", req -> locations(store, req));
    }

    /** The request object: the body, or the first element of a one-element array body. */
    private static JsonObject body(Req req) {
        if (req.body.isJsonArray() && req.body.getAsJsonArray().size() > 0) {
            return req.body.getAsJsonArray().get(0).getAsJsonObject();
        }
        return req.json;
    }

    private static JsonObject vehicle(Store store, Req req, boolean machinery) {
        String chassis = req.s("ChasisNo").trim();
        for (JsonObject v : store.where(VEHICLES, "DealerId", req.i("DealerId"))) {
            if (Store.text(v, "ChasisNo").equalsIgnoreCase(chassis) && v.get("IsMachinery").getAsBoolean() == machinery) {
                return v;
            }
        }
        throw new Reply.Refused("Invalid Chassis Number");
    }

    private static List<JsonObject> closedCards(Store store, JsonObject vehicle) {
        List<JsonObject> cards = store.where(CARDS, "ChasisNo", Store.text(vehicle, "ChasisNo"));
        cards.addAll(store.where("invoiceJobCards", "ChasisNo", Store.text(vehicle, "ChasisNo")));
        cards.removeIf(c -> "02".equals(Store.text(c, "Stage")));
        cards.sort(Comparator.comparing(c -> Store.text(c, "JobCardCloseDate").replaceAll("(\\d+)-(\\d+)-(\\d+)", "$3$2$1")));
        return cards;
    }

    /** Service history: owner and tractor, past visits with their spares, complaints and observations. */
    private static Reply history(Store store, Req req, boolean machinery) {
        JsonObject v = withVisits(store, vehicle(store, req, machinery), machinery);
        JsonArray parts = new JsonArray(), complaints = new JsonArray(), observations = new JsonArray();
        for (JsonObject card : closedCards(store, v)) {
            String id = Store.text(card, "JobCardId");
            for (JsonElement p : card.getAsJsonArray("Parts")) {
                JsonObject part = new JsonObject();
                part.addProperty("PartNo", Store.text(p.getAsJsonObject(), "PartNo"));
                part.addProperty("PartDesc", Store.text(p.getAsJsonObject(), "PartDescription"));
                part.addProperty("Qty", Store.number(p.getAsJsonObject(), "QTY"));
                part.addProperty("BillType", Store.text(p.getAsJsonObject(), "BillType"));
                part.addProperty("BillTo", Store.text(p.getAsJsonObject(), "BillTo"));
                part.addProperty("JobcardId", id);
                parts.add(part);
            }
            for (JsonElement c : card.getAsJsonArray("Complaints")) {
                JsonObject complaint = c.getAsJsonObject(), row = new JsonObject();
                row.addProperty("ComplaintGroup", Store.text(complaint, "ComplaintGroupName"));
                row.addProperty("ComplaintName", Store.text(complaint, "ComplaintName"));
                row.addProperty("JobcardId", id);
                complaints.add(row);
                for (JsonElement o : complaint.getAsJsonArray("Observations")) {
                    JsonObject seen = new JsonObject();
                    seen.addProperty("ActualComplaint", Store.text(o.getAsJsonObject(), "ActComplaint"));
                    seen.addProperty("Observation", Store.text(o.getAsJsonObject(), "Observation"));
                    seen.addProperty("JobcardId", id);
                    observations.add(seen);
                }
            }
        }
        v.add("Parts", parts);
        v.add("CustomerComplaints", complaints);
        v.add("ActualObservations", observations);
        return Reply.ok(one(v));
    }

    /** One past visit in the History shape both history parsers read. */
    private static JsonObject visit(Store store, JsonObject card, boolean machinery) {
        JsonObject row = new JsonObject();
        row.addProperty("JobType", name(store, machinery ? "MachineryJobTypes" : "JobTypes", card, "JobType", "Name"));
        row.addProperty("ServiceType", name(store, machinery ? "MachineryServiceTypes" : "ServiceTypes", card, "ServiceType", "Name"));
        row.addProperty("ServiceSubType", name(store, machinery ? "MachineryServiceSubTypes" : "ServiceSubTypes",
                card, "ServiceSubType", "Description"));
        row.addProperty("JobcardNo", Store.text(card, "JobCardNo"));
        row.addProperty("ServiceDate", Store.text(card, "JobCardCloseDate"));
        row.addProperty("ServiceHours", Store.text(card, "HoursDriven"));
        row.addProperty("InvoiceNo", Store.text(card, "InvoiceNo"));
        row.addProperty("InvoiceDate", Store.text(card, "InvoiceDate"));
        row.addProperty("InvoiceAmount", Store.text(card, "InvoiceAmount"));
        row.addProperty("JobcardId", Store.text(card, "JobCardId"));
        return row;
    }

    private static String name(Store store, String master, JsonObject card, String key, String nameKey) {
        JsonObject row = store.first(master, "Id", Store.number(card, key));
        return row == null ? "" : Store.text(row, nameKey);
    }

    /** Chassis lookup for a new job card: owner, tractor, hours of the last visit and the past visits. */
    private static Reply lookup(Store store, Req req, boolean machinery) {
        JsonObject v = withVisits(store, vehicle(store, req, machinery), machinery);
        if ("Y".equalsIgnoreCase(req.s("ActiveJob"))) {
            for (JsonObject card : store.where(CARDS, "ChasisNo", Store.text(v, "ChasisNo"))) {
                if ("02".equals(Store.text(card, "Stage"))) {
                    throw new Reply.Refused("Job card " + Store.text(card, "JobCardNo") + " is already open for this number");
                }
            }
        }
        return Reply.ok(one(v));
    }

    /** A copy of the vehicle with its past visits (History) and the hours and date of the last one. */
    private static JsonObject withVisits(Store store, JsonObject vehicle, boolean machinery) {
        JsonObject v = vehicle.deepCopy();
        JsonArray history = new JsonArray();
        long lastHours = 0;
        String lastDate = "";
        for (JsonObject card : closedCards(store, v)) {
            history.add(visit(store, card, machinery));
            lastHours = Math.max(lastHours, Store.number(card, "HoursDriven"));
            lastDate = Store.text(card, "JobCardCloseDate");
        }
        v.addProperty("LastServiceHours", String.valueOf(lastHours));
        v.addProperty("PrevServiceHours", String.valueOf(lastHours));
        v.addProperty("LastServiceDate", lastDate);
        v.add("History", history);
        return v;
    }

    /** A date the app sent as yyyy-MM-dd[ HH:mm:ss], in the pattern the app reads back. */
    private static String local(String sent, String pattern) {
        for (String from : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat parser = new SimpleDateFormat(from, Locale.US);
            parser.setLenient(false);
            try {
                return new SimpleDateFormat(pattern, Locale.US).format(parser.parse(sent));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return sent;
    }

    private static JsonArray one(JsonObject record) {
        JsonArray array = new JsonArray();
        array.add(record);
        return array;
    }

    /** A job card as the listing and detail parsers read it: the card with its vehicle's owner and model. */
    private static JsonObject full(Store store, JsonObject card, boolean machinery) {
        JsonObject out = card.deepCopy();
        JsonObject v = store.first(VEHICLES, "ChasisNo", Store.text(card, "ChasisNo"));
        if (v != null) {
            for (String key : new String[]{"CustomerId", "CustomerName", "FatherName", "District", "DistrictId", "Tehsil", "TehsilId",
                    "Village", "VillageId", "State", "StateId", "EngineNo", "ModelNo", "ModelName", "WarrantyDate"}) {
                out.add(key, v.get(key));
            }
            out.addProperty("Address", Store.text(v, "CustomerAddress"));
            out.addProperty("RegistrationNo", Store.text(v, "TractorRegistrationNo"));
            out.addProperty("CustomerPhoneNo", Store.text(v, "CustomerMobileNo"));
            out.addProperty("PurchaseDate", Store.text(v, "TractorPurchaseDate"));
            JsonArray history = new JsonArray();
            for (JsonObject past : closedCards(store, v)) {
                if (past != card) {
                    history.add(visit(store, past, machinery));
                }
            }
            out.add("History", history);
        }
        return out;
    }

    private static Reply listing(Store store, Req req, boolean machinery) {
        JsonArray cards = new JsonArray();
        String search = req.s("Search").trim().toLowerCase();
        for (JsonObject card : store.where(CARDS, "DealerId", req.i("DealerId"))) {
            JsonObject out = full(store, card, machinery);
            if (card.get("IsMachinery").getAsBoolean() == machinery && (search.isEmpty() || List.of("JobCardNo", "ChasisNo",
                    "CustomerName", "CustomerPhoneNo", "RegistrationNo").stream().anyMatch(k -> Store.text(out, k).toLowerCase().contains(search)))) {
                cards.add(out);
            }
        }
        if (cards.size() == 0) {
            throw new Reply.Refused("No job cards found");
        }
        return Reply.ok(cards);
    }

    private static JsonObject card(Store store, Object id) {
        JsonObject card = store.first(CARDS, "JobCardId", id);
        if (card == null) {
            throw new Reply.Refused("Job card " + id + " not found");
        }
        return card;
    }

    private static Reply byId(Store store, Req req) {
        JsonObject card = card(store, req.i("JobcardId"));
        return Reply.ok(one(full(store, card, card.get("IsMachinery").getAsBoolean())));
    }

    /** Saves a job card as it opens (JobcardId 0: a new card with the next number; else the open card is updated). */
    private static Reply open(Store store, Req req, boolean machinery) {
        JsonObject in = body(req);
        long id = Store.number(in, "JobcardId");
        JsonObject v = store.first(VEHICLES, "ChasisNo", Store.text(in, "ChasisNo"));
        if (v == null) {
            throw new Reply.Refused("Invalid Chassis Number");
        }
        JsonObject card = id == 0 ? new JsonObject() : card(store, id);
        if (id != 0 && !"02".equals(Store.text(card, "Stage"))) {
            throw new Reply.Refused("Job card " + Store.text(card, "JobCardNo") + " is already closed");
        }
        card.addProperty("DealerId", Store.number(in, "DealerId"));
        card.addProperty("BranchId", Store.number(in, "BranchId"));
        card.addProperty("IsMachinery", machinery);
        card.addProperty("Stage", "02");
        card.addProperty("ChasisNo", Store.text(v, "ChasisNo"));
        card.addProperty("JobType", Store.number(in, "JobTypeId"));
        card.addProperty("ServiceType", Store.number(in, "ServiceTypeId"));
        JsonElement subTypes = in.get("ServiceSubTypes");
        card.addProperty("ServiceSubType", subTypes != null && subTypes.isJsonArray() && subTypes.getAsJsonArray().size() > 0
                ? subTypes.getAsJsonArray().get(0).getAsLong() : Store.number(in, "ServiceSubTypeId"));
        card.addProperty("ServiceClassId", Store.number(in, "ServiceClassId"));
        card.addProperty("IsInside", Store.text(in, "IsInsideWorkshop"));
        card.addProperty("isRepairAlongService", "true".equals(Store.text(in, "isRepairAlongService")));
        card.addProperty("JobCardDate", local(Store.text(in, "JobCardDate"), "dd-MM-yyyy HH:mm"));
        card.addProperty("JobCardExDelDate", local(Store.text(in, "ExpDelDate"), "dd-MM-yyyy HH:mm"));
        card.addProperty("HoursDriven", Store.text(in, "HoursDriven"));
        card.addProperty("FailureDate", Store.text(in, "FailureDate"));
        card.addProperty("FailureHours", Store.text(in, "FailureHours"));
        card.addProperty("FailureOperationId", Store.number(in, "OprationAtFailure"));
        card.addProperty("FuelLevel", Store.text(in, "FuelLevel"));
        card.addProperty("EstCost", Store.number(in, "EstCost"));
        card.addProperty("StandBy", Store.text(in, "IsStandByTractor"));
        JsonArray complaints = new JsonArray();
        JsonArray sent = in.has("Complaints") && in.get("Complaints").isJsonArray() ? in.getAsJsonArray("Complaints") : new JsonArray();
        for (JsonElement c : sent) {
            JsonObject from = c.getAsJsonObject(), complaint = new JsonObject();
            complaint.addProperty("JobCardComplaintId", complaints.size() + 1);
            complaint.addProperty("IsCustomerComplaint", "Y");
            complaint.addProperty("ComplaintGroupId", Store.text(from, "CustComplaintGroupId"));
            JsonObject group = store.first(machinery ? "ComplaintGroupsMachinery" : "ComplaintGroups", "Id",
                    Store.number(from, "CustComplaintGroupId"));
            complaint.addProperty("ComplaintGroupName", group == null ? "" : Store.text(group, "Name"));
            complaint.addProperty("IsRepeatComplaint", Store.text(from, "IsRepeatComplaint"));
            complaint.addProperty("ComplaintId", Store.text(from, "CustComplaints"));
            complaint.addProperty("ComplaintName", Store.text(from, "CustComplaintName"));
            complaint.add("Observations", new JsonArray());
            complaints.add(complaint);
        }
        card.add("Complaints", complaints);
        for (String list : new String[]{"Jobs", "Parts", "CheckList", "Mechanic"}) {
            if (!card.has(list)) {
                card.add(list, new JsonArray());
            }
        }
        String number = "";
        if (id == 0) {
            card.addProperty("JobCardId", 0);
            store.insert(CARDS, "JobCardId", card);
            number = (machinery ? "FJC-" : "JC-") + Store.number(card, "DealerId") + "-" + Store.text(card, "JobCardId");
            card.addProperty("JobCardNo", number);
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("JobCardId", Store.number(card, "JobCardId"));
        saved.addProperty("JobCardNumber", number);
        return Reply.ok(one(saved));
    }

    /** Closes an open job card with its observations, jobs, spares, mechanics and checklist. */
    private static Reply close(Store store, Req req, boolean machinery) {
        JsonObject in = body(req);
        JsonObject card = card(store, Store.number(in, "JobcardId"));
        if (!"02".equals(Store.text(card, "Stage"))) {
            throw new Reply.Refused("Job card " + Store.text(card, "JobCardNo") + " is already closed");
        }
        Map<String, JsonObject> byComplaint = new LinkedHashMap<>();
        JsonElement actual = in.get("ActualComplaints");
        for (JsonElement a : actual != null && actual.isJsonArray() ? actual.getAsJsonArray() : new JsonArray()) {
            byComplaint.put(Store.text(a.getAsJsonObject(), "CustComplaintId"), a.getAsJsonObject());
        }
        for (JsonElement c : card.getAsJsonArray("Complaints")) {
            JsonObject complaint = c.getAsJsonObject(), closing = byComplaint.get(Store.text(complaint, "ComplaintId"));
            if (closing != null) {
                JsonObject seen = new JsonObject();
                seen.addProperty("JobCardComplaintObservationId", Store.number(complaint, "JobCardComplaintId"));
                seen.addProperty("ObservationId", Store.number(closing, "ObservationId"));
                seen.addProperty("Observation", Store.text(closing, "Observation"));
                seen.addProperty("ActComplaintId", Store.number(closing, "ActComplaintId"));
                seen.addProperty("ActComplaint", Store.text(closing, "ActComplaintDecp"));
                seen.addProperty("Remarks", Store.text(closing, "Remarks"));
                JsonArray observations = new JsonArray();
                observations.add(seen);
                complaint.add("Observations", observations);
            }
        }
        JsonArray parts = new JsonArray();
        JsonElement sentParts = in.get("Parts");
        for (JsonElement p : sentParts != null && sentParts.isJsonArray() ? sentParts.getAsJsonArray() : new JsonArray()) {
            JsonObject from = p.getAsJsonObject(), part = new JsonObject();
            JsonObject material = store.first("Materials", "Id", Store.number(from, "PartId"));
            part.addProperty("JobcardPartDtlId", parts.size() + 1);
            part.addProperty("PartId", Store.number(from, "PartId"));
            part.addProperty("PartNo", Store.text(from, "PartNo"));
            part.addProperty("PartCode", Store.text(from, "PartNo"));
            part.addProperty("PartDescription", material == null ? "" : Store.text(material, "Description"));
            part.addProperty("IsLocal", Store.text(from, "IsLocal"));
            part.addProperty("QTY", Store.number(from, "QTY"));
            part.addProperty("BillType", "PAID");
            part.addProperty("BillTo", "Customer");
            parts.add(part);
        }
        card.add("Parts", parts);
        JsonArray jobs = new JsonArray();
        JsonElement sentJobs = in.get("Jobs");
        for (JsonElement j : sentJobs != null && sentJobs.isJsonArray() ? sentJobs.getAsJsonArray() : new JsonArray()) {
            JsonObject job = j.getAsJsonObject().deepCopy();
            job.addProperty("JobId", jobs.size() + 1);
            jobs.add(job);
        }
        card.add("Jobs", jobs);
        card.add("CheckList", in.has("GeneralChecklists") ? in.get("GeneralChecklists") : new JsonArray());
        JsonArray mechanics = new JsonArray();
        for (String m : Store.text(in, "mechanic_ids").split(",")) {
            if (!m.trim().isEmpty()) {
                mechanics.add(Long.parseLong(m.trim()));
            }
        }
        card.add("Mechanic", mechanics);
        card.addProperty("Stage", "03");
        card.addProperty("JobCardCloseDate", local(Store.text(in, "CloseDate"), "dd-MM-yyyy"));
        card.addProperty("ServiceDueDate", local(Store.text(in, "ServiceDueDate"), "dd-MM-yyyy"));
        card.addProperty("ServiceDueHours", Store.text(in, "ServiceDueHours"));
        JsonObject saved = new JsonObject();
        saved.addProperty("JobCardId", Store.number(card, "JobCardId"));
        return Reply.ok(one(saved));
    }

    /** A new customer with a tractor or machine; the reply is the customer id. */
    private static Reply newCustomer(Store store, Req req, boolean machinery) {
        String chassis = req.s("ChasisNo").trim();
        if (store.first(VEHICLES, "ChasisNo", chassis) != null) {
            throw new Reply.Refused((machinery ? "Serial number " : "Chassis number ") + chassis + " is already registered");
        }
        if (!req.b("Proceed")) {
            for (JsonObject other : store.where(VEHICLES, "CustomerMobileNo", req.s("PhoneNumber"))) {
                throw new Reply.Refused("Customer " + Store.text(other, "CustomerName") + " already exists with same mobile number");
            }
        }
        long customerId = 0;
        for (JsonObject other : store.list(VEHICLES)) {
            customerId = Math.max(customerId, Store.number(other, "CustomerId"));
        }
        JsonObject material = store.first("Materials", "Id", req.i("MaterialId"));
        JsonObject model = material == null ? null : store.first(machinery ? "MachineryModels" : "Models", "Id", Store.text(material, "ModelId"));
        JsonObject v = new JsonObject();
        v.addProperty("DealerId", req.i("DealerId"));
        v.addProperty("IsMachinery", machinery);
        v.addProperty("ChasisNo", chassis);
        v.addProperty("EngineNo", req.s("EngineNo"));
        v.addProperty("CustomerId", customerId + 1);
        v.addProperty("CustomerName", req.s("CustomerName"));
        v.addProperty("FatherName", req.s("FatherName"));
        v.addProperty("CustomerAddress", req.s("Address"));
        v.addProperty("CustomerMobileNo", req.s("PhoneNumber"));
        v.addProperty("TractorPurchaseDate", req.s("PurchaseDate"));
        v.addProperty("TractorRegistrationNo", req.s("RegNo"));
        v.addProperty("MaterialId", req.s("MaterialId"));
        v.addProperty("MaterialCode", material == null ? "" : Store.text(material, "Code"));
        v.addProperty("ModelNo", model == null ? "" : Store.text(model, "Code"));
        v.addProperty("ModelName", model == null ? "" : Store.text(model, "Name"));
        v.addProperty("TractorModelId", model == null ? "" : Store.text(model, "Id"));
        place(store, v, req.i("StateId"), req.i("DistrictId"), req.i("TehsilId"), req.i("VillageId"));
        for (String blank : new String[]{"AppointmentNo", "AppointmentDate", "TractorColor", "Block", "Post", "Pincode",
                "LastServiceType", "BillingDate", "DealerCode", "WarrantyDate"}) {
            v.addProperty(blank, "");
        }
        v.addProperty("InstallHours", "0");
        store.insert(VEHICLES, "Id", v);
        return Reply.ok(String.valueOf(customerId + 1));
    }

    /** Fills the location names and ids of an owner from the masters. */
    private static void place(Store store, JsonObject v, int stateId, int districtId, int tehsilId, int villageId) {
        JsonObject dealer = store.first("dealers", "StateId", stateId);
        v.addProperty("StateId", stateId);
        v.addProperty("State", dealer == null ? "" : Store.text(dealer, "StateName"));
        v.addProperty("DistrictId", districtId);
        v.addProperty("District", name(store, "Districts", districtId));
        v.addProperty("TehsilId", tehsilId);
        v.addProperty("Tehsil", name(store, "Tehsils", tehsilId));
        v.addProperty("VillageId", villageId);
        v.addProperty("Village", name(store, "Villages", villageId));
    }

    private static String name(Store store, String master, long id) {
        JsonObject row = store.first(master, "Id", id);
        return row == null ? "" : Store.text(row, "Name");
    }

    /** Edits the owner of every tractor and machine of a customer. */
    private static Reply updateCustomer(Store store, Req req) {
        List<JsonObject> owned = store.where(VEHICLES, "CustomerId", req.i("CustomerId"));
        if (owned.isEmpty()) {
            throw new Reply.Refused("Customer " + req.s("CustomerId") + " not found");
        }
        for (JsonObject v : owned) {
            v.addProperty("CustomerName", req.s("CustomerName"));
            v.addProperty("FatherName", req.s("FatherName"));
            v.addProperty("CustomerMobileNo", req.s("PhoneNumber"));
            place(store, v, req.i("StateId"), req.i("DistrictId"), req.i("TehsilId"), req.i("VillageId"));
        }
        return Reply.ok(req.s("CustomerId"));
    }

    /** Type S: states (from the dealers), D: districts of a state, T: tehsils of a district, V: villages of a tehsil. */
    private static Reply locations(Store store, Req req) {
        String type = req.s("Type").toUpperCase();
        JsonArray rows = new JsonArray();
        if (type.equals("S")) {
            Map<String, String> states = new LinkedHashMap<>();
            for (JsonObject dealer : store.list("dealers")) {
                states.put(Store.text(dealer, "StateId"), Store.text(dealer, "StateName"));
            }
            states.forEach((id, name) -> rows.add(row(id, name)));
        } else {
            String[] source = type.equals("D") ? new String[]{"Districts", "StateId"}
                    : type.equals("T") ? new String[]{"Tehsils", "DistrictId"} : new String[]{"Villages", "TehsilId"};
            for (JsonObject place : store.where(source[0], source[1], req.s("ParentId"))) {
                rows.add(row(Store.text(place, "Id"), Store.text(place, "Name")));
            }
        }
        if (rows.size() == 0) {
            throw new Reply.Refused("No data found");
        }
        return Reply.ok(rows);
    }

    private static JsonObject row(String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", Long.parseLong(id));
        row.addProperty("Name", name);
        return row;
    }
}
