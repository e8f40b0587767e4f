// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// It stands for the back end's service-invoice and service-collection routes (Service/...Invoice..., the
// service receipts under Receipt/... with Module "E"): closed job cards of the dealer (JobCardRoutes'
// "jobCards" plus this part's "invoiceJobCards", stubs/data/service_invoice.json) listed as pending (stage
// 04) or with their invoice ("serviceInvoices": proforma 06, invoice 07), jobs added or removed at
// invoicing, invoices saved, their PDF and e-mail ("serviceInvoiceMails"), the invoices with balances for
// collections and their receipts ("serviceReceipts"). Receipt routes of other modules go to the handler
// registered before this one.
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

final class ServiceInvoiceRoutes {
    private static final String DAY = "dd-MM-yyyy", INVOICES = "serviceInvoices", RECEIPTS = "serviceReceipts";

    private ServiceInvoiceRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Service/GetServiceInvoices", req -> Reply.ok(invoiceList(store, req, false)));
        server.route("Service/GetServiceInvoicesMachinery", req -> Reply.ok(invoiceList(store, req, true)));
        server.route("Service/SaveServiceInvoice", req -> save(store, req, false));
        server.route("Service/SaveServiceInvoiceMachinery", req -> save(store, req, true));
        server.route("service/SaveJobcardJobsAtInvoiceNew", req -> addJobs(store, req));
        server.route("Service/SaveJobcardJobsAtInvoiceNewMachinery", req -> addJobs(store, req));
        server.route("service/DeleteJobsAtInvoice", req -> deleteJob(store, req));
        server.route("Service/DeleteJobsAtInvoiceMachinery", req -> deleteJob(store, req));
        server.route("Service/GetJobcardInvoicePDF", req -> pdf(server, store, req));
        server.route("Service/GetJobcardInvoicePDFMachinery", req -> pdf(server, store, req));
        server.route("Service/SendJobcardInvoiceEmail", req -> mail(store, req));
        server.route("Service/SendJobcardInvoiceEmailMachinery", req -> mail(store, req));
        server.route("Service/GetServiceInvoiceReceipts", req -> Reply.ok(collections(store, req, false)));
        server.route("Service/GetFMServiceInvoiceReceipts", req -> Reply.ok(collections(store, req, true)));
        for (String path : new String[]{"Receipt/GetReceipts", "Receipt/GetReceiptsFM"}) {
            StubServer.Route other = server.route(path);
            server.route(path, req -> "E".equals(req.s("Module")) ? receipts(store, req) : other(other, req));
        }
        for (String path : new String[]{"Receipt/SaveReceipt", "Receipt/SaveReceiptFM"}) {
            StubServer.Route other = server.route(path);
            server.route(path, req -> "E".equals(req.s("Module")) ? saveReceipt(store, req) : other(other, req));
        }
        StubServer.Route otherPdf = server.route("Receipt/GetSaleReceiptPDF");
        server.route("Receipt/GetSaleReceiptPDF", req -> store.first(RECEIPTS, "ReceiptId", req.s("ReceiptId")) == null
                ? other(otherPdf, req) : receiptPdf(server, store, req));
        StubServer.Route otherMail = server.route("Receipt/SendSaleReceiptEmail");
        server.route("Receipt/SendSaleReceiptEmail", req -> store.first(RECEIPTS, "ReceiptId", req.s("ReceiptId")) == null
                ? other(otherMail, req) : receiptMail(store, req));
    }

    private static Reply other(StubServer.Route route, Req req) throws Exception {
        if (route == null) {
            throw new Reply.Refused("No such service: " + req.route);
        }
        return route.handle(req);
    }

    /** The dealer's closed job cards (tractors or machines), from the job-card routes' records and this part's seed. */
    private static List<JsonObject> closedCards(Store store, Who who, boolean machinery) {
        List<JsonObject> cards = new ArrayList<>();
        for (String collection : new String[]{"jobCards", "invoiceJobCards"}) {
            for (JsonObject card : store.where(collection, "DealerId", who.dealerId())) {
                if (!"02".equals(Store.text(card, "Stage")) && card.get("IsMachinery").getAsBoolean() == machinery) {
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    private static JsonObject card(Store store, Object id) {
        JsonObject card = store.first("jobCards", "JobCardId", id);
        if (card == null) {
            card = store.first("invoiceJobCards", "JobCardId", id);
        }
        if (card == null) {
            throw new Reply.Refused("Job card " + id + " not found");
        }
        return card;
    }

    /** The invoice of a job card: the one saved, or one the job-card seed already names (InvoiceNo), or null. */
    private static JsonObject invoice(Store store, JsonObject card) {
        JsonObject invoice = store.first(INVOICES, "JobCardId", Store.text(card, "JobCardId"));
        if (invoice == null && !Store.text(card, "InvoiceNo").isEmpty()) {
            invoice = new JsonObject();
            invoice.addProperty("InvoiceId", 0);
            invoice.addProperty("JobCardId", Store.number(card, "JobCardId"));
            invoice.addProperty("IsMachinery", card.get("IsMachinery").getAsBoolean());
            invoice.addProperty("InvoiceNo", Store.text(card, "InvoiceNo"));
            invoice.addProperty("InvoiceDate", Store.text(card, "InvoiceDate"));
            invoice.addProperty("IsPerforma", "N");
            invoice.addProperty("ModeOfPaymentId", 1);
            invoice.addProperty("FinalInvoice", Store.text(card, "InvoiceAmount"));
            store.insert(INVOICES, "InvoiceId", invoice);
        }
        return invoice;
    }

    /** A date the app sent (yyyy-MM-dd, dd-MM-yyyy, with / or a time) or null. */
    private static Date date(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "yyyy/MM/dd", "dd/MM/yyyy", "dd MMM, yyyy"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(text.trim().split(" ")[0].split("T")[0]);
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return null;
    }

    private static boolean within(Req req, String day) {
        Date from = date(req.s("FromDate")), to = date(req.s("ToDate")), at = date(day);
        return at == null || (from == null || !at.before(from)) && (to == null || !at.after(to));
    }

    /** Closed job cards of the date range (by close date; invoiced ones by invoice date) in the app's invoice shape. */
    private static JsonArray invoiceList(Store store, Req req, boolean machinery) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject card : closedCards(store, who, machinery)) {
            JsonObject invoice = invoice(store, card);
            if (within(req, invoice == null ? Store.text(card, "JobCardCloseDate") : Store.text(invoice, "InvoiceDate"))) {
                rows.add(row(store, card, invoice, machinery));
            }
        }
        if (rows.size() == 0) {
            throw new Reply.Refused("No invoices found");
        }
        return rows;
    }

    private static JsonObject row(Store store, JsonObject card, JsonObject invoice, boolean machinery) {
        JsonObject v = store.first("serviceVehicles", "ChasisNo", Store.text(card, "ChasisNo"));
        JsonObject row = new JsonObject();
        row.addProperty("InvoiceId", invoice == null ? 0 : Store.number(invoice, "InvoiceId"));
        row.addProperty("InvoiceStage", invoice == null ? "04" : "Y".equals(Store.text(invoice, "IsPerforma")) ? "06" : "07");
        row.addProperty("JobCardId", Store.number(card, "JobCardId"));
        for (String key : new String[]{"JobCardNo", "JobCardDate", "JobCardCloseDate", "JobCardExDelDate", "HoursDriven", "ChasisNo"}) {
            row.addProperty(key, Store.text(card, key));
        }
        row.addProperty("CustomerId", Store.number(v, "CustomerId"));
        row.addProperty("CustomerName", Store.text(v, "CustomerName"));
        row.addProperty("CustomerPhoneNo", Store.text(v, "CustomerMobileNo"));
        row.addProperty("FatherName", Store.text(v, "FatherName"));
        row.addProperty("EngineNo", Store.text(v, "EngineNo"));
        row.addProperty("CustomerDistrict", Store.text(v, "District"));
        row.addProperty("CustomerTehsil", Store.text(v, "Tehsil"));
        row.addProperty("CustomerVillage", Store.text(v, "Village"));
        row.addProperty("Location", Store.text(v, "Village"));
        row.addProperty("StateId", Store.text(v, "StateId"));
        row.addProperty("StateName", Store.text(v, "State"));
        row.addProperty("RegistrationNo", Store.text(v, "TractorRegistrationNo"));
        row.addProperty("ModelName", Store.text(v, "ModelName"));
        row.addProperty("ModelImage", "");
        row.addProperty("DeliveryNo", "");
        row.addProperty("DeliveryDate", Store.text(v, "BillingDate"));
        row.addProperty("TractorPurchaseDate", Store.text(v, "TractorPurchaseDate"));
        row.addProperty("ServiceTypeId", Store.number(card, "ServiceType"));
        row.addProperty("JobTypeId", Store.number(card, "JobType"));
        row.addProperty("NextDueDate", Store.text(card, "ServiceDueDate"));
        row.addProperty("NextDueHours", Store.text(card, "ServiceDueHours"));
        row.addProperty("InvoiceNo", Store.text(invoice, "InvoiceNo"));
        row.addProperty("InvoiceDate", invoice == null ? Store.date(0, DAY) : Store.text(invoice, "InvoiceDate"));
        row.addProperty("IsPerforma", invoice == null ? "N" : Store.text(invoice, "IsPerforma"));
        row.addProperty("ModeOfPaymentId", invoice == null ? 0 : Store.number(invoice, "ModeOfPaymentId"));
        for (String key : new String[]{"MiscIsDiscount", "MiscDescription", "MiscIsFixed", "MiscValue", "MiscAmount",
                "BillRegLab", "BillRegParts", "BillSubLab", "BillSubParts", "BillTaxLab", "BillTaxParts", "BillDiscLab",
                "BillDiscParts", "NonBillWrtyLab", "NonBillWrtyParts", "NonBillFreeLab", "NonBillFreeParts", "NonBillRedoLab",
                "NonBillRedoParts", "NonBillTaxLab", "NonBillTaxParts", "NonBillDiscLab", "NonBillDiscParts", "TotalValue", "FinalInvoice"}) {
            row.addProperty(key, invoice == null || Store.text(invoice, key).isEmpty() ? "0" : Store.text(invoice, key));
        }
        JsonArray jobs = new JsonArray(), sublets = new JsonArray(), parts = new JsonArray();
        for (JsonElement j : list(card, "Jobs")) {
            JsonObject job = job(store, j.getAsJsonObject(), machinery, saved(invoice, "Jobs", "JobId", Store.text(j.getAsJsonObject(), "JobId")));
            jobs.add(job);
            if ("Y".equalsIgnoreCase(Store.text(job, "Sublet"))) {
                JsonObject sublet = saved(invoice, "Sublets", "JobId", Store.text(job, "JobId"));
                JsonObject line = new JsonObject();
                line.addProperty("JobcardSubletDtlId", Store.number(job, "JobId"));
                line.addProperty("JobId", Store.number(job, "JobId"));
                for (String key : new String[]{"BillNo", "BillDate", "BillAmount", "Charge", "TotalValue"}) {
                    line.addProperty(key, Store.text(sublet, key));
                }
                line.addProperty("BillToId", sublet == null ? 1 : Store.number(sublet, "BillToId"));
                sublets.add(line);
            }
        }
        for (JsonElement p : list(card, "Parts")) {
            parts.add(part(store, p.getAsJsonObject(), saved(invoice, "Parts", "PartId", Store.text(p.getAsJsonObject(), "PartId"))));
        }
        row.add("Jobs", jobs);
        row.add("Sublets", sublets);
        row.add("Parts", parts);
        row.add("Complaints", card.has("Complaints") ? card.get("Complaints") : new JsonArray());
        JsonArray checks = new JsonArray();
        for (JsonElement c : list(card, "CheckList")) {
            JsonObject check = new JsonObject();
            check.addProperty("gen_chklst_id", c.isJsonObject() ? Store.number(c.getAsJsonObject(), "gen_chklst_id") : c.getAsLong());
            checks.add(check);
        }
        row.add("CheckList", checks);
        row.add("Mechanic", card.has("Mechanic") ? card.get("Mechanic") : new JsonArray());
        return row;
    }

    private static JsonArray list(JsonObject record, String key) {
        return record != null && record.has(key) && record.get(key).isJsonArray() ? record.getAsJsonArray(key) : new JsonArray();
    }

    /** The line of a saved invoice whose key matches, or null. */
    private static JsonObject saved(JsonObject invoice, String lines, String key, String value) {
        for (JsonElement line : list(invoice, lines)) {
            if (Store.text(line.getAsJsonObject(), key).equals(value)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject tax(Store store, String percent) {
        for (JsonObject tax : store.list("Taxes")) {
            if (Store.number(tax, "pa_value") == (long) Double.parseDouble("0" + percent)) {
                return tax;
            }
        }
        return store.list("Taxes").get(0);
    }

    /** A job of the card in the invoice shape: its rate from the job description's scheduled amount (or the saved rate), 18% tax. */
    private static JsonObject job(Store store, JsonObject from, boolean machinery, JsonObject saved) {
        JsonObject description = store.first(machinery ? "MachineryJobDescriptions" : "JobDescriptions", "Id", Store.number(from, "JobDescriptionId"));
        double defaultRate = Double.parseDouble("0" + Store.text(description, "ScheduleAmount"));
        double rate = saved == null ? defaultRate : Double.parseDouble("0" + Store.text(saved, "Rate"));
        JsonObject tax = tax(store, "18");
        double taxAmount = rate * Store.number(tax, "pa_value") / 100;
        JsonObject job = new JsonObject();
        job.addProperty("JobId", Store.number(from, "JobId"));
        job.addProperty("OperationCodeId", Store.number(from, "OperationCodeId"));
        job.addProperty("JobDescriptionId", Store.number(from, "JobDescriptionId"));
        job.addProperty("Sublet", Store.text(from, "Sublet").isEmpty() ? "N" : Store.text(from, "Sublet"));
        job.addProperty("SubletId", Store.number(from, "SubletId"));
        job.addProperty("OERelated", Store.text(from, "OERelated").isEmpty() ? "N" : Store.text(from, "OERelated"));
        job.addProperty("OEItemTypeId", Store.number(from, "OEItemTypeId"));
        job.addProperty("OEMakeId", Store.number(from, "OEMakeId"));
        job.addProperty("OEDescription", Store.text(from, "OEDescription"));
        job.addProperty("OESerialNo", Store.text(from, "OESerialNo"));
        job.addProperty("BillToId", saved == null ? 1 : Store.number(saved, "BillToId"));
        job.addProperty("DefaultBillTo", 1);
        job.addProperty("JobRate", String.valueOf(rate));
        job.addProperty("Units", "1");
        job.addProperty("IsFixed", saved == null ? "" : Store.text(saved, "IsFixed"));
        job.addProperty("DiscValue", 0.0);
        job.addProperty("DiscAmount", "0");
        job.addProperty("TaxId", Store.number(tax, "Id"));
        job.addProperty("TaxPercent", Store.text(tax, "pa_value"));
        job.addProperty("TaxAmount", taxAmount);
        job.addProperty("TotalAmount", rate + taxAmount);
        job.addProperty("IsFixedRate", "N");
        job.addProperty("DefaultRate", defaultRate);
        job.addProperty("SACCode", "998729");
        job.addProperty("Hours", Store.number(description, "Minutes") / 60);
        return job;
    }

    /** A spare of the card in the invoice shape: price, HSN and tax from the materials master, the discount as saved. */
    private static JsonObject part(Store store, JsonObject from, JsonObject saved) {
        JsonObject material = store.first("Materials", "Id", Store.number(from, "PartId"));
        double price = Double.parseDouble("0" + Store.text(material, "SellPrice"));
        long qty = Store.number(from, "QTY");
        JsonObject tax = tax(store, Store.text(material, "TaxPercent"));
        double taxAmount = price * qty * Store.number(tax, "pa_value") / 100;
        long billTo = saved != null ? Store.number(saved, "BillToId") : "Free".equalsIgnoreCase(Store.text(from, "BillType")) ? 2 : 1;
        JsonObject part = new JsonObject();
        part.addProperty("JobcardPartDtlId", Store.number(from, "JobcardPartDtlId"));
        part.addProperty("PartId", Store.number(from, "PartId"));
        part.addProperty("IsLocal", Store.text(from, "IsLocal"));
        part.addProperty("QTY", qty);
        part.addProperty("SellingPrice", String.valueOf(price));
        part.addProperty("MRP", Store.text(material, "MRP"));
        part.addProperty("TaxId", Store.number(tax, "Id"));
        part.addProperty("TaxPercent", Store.text(tax, "pa_value"));
        part.addProperty("TaxAmount", String.valueOf(taxAmount));
        part.addProperty("PartDescription", Store.text(material, "Description"));
        part.addProperty("PartCode", Store.text(material, "Code"));
        part.addProperty("PartNo", Store.text(material, "Code"));
        part.addProperty("Discount", saved == null ? "0" : Store.text(saved, "Discount"));
        part.addProperty("DiscValue", saved == null ? "0" : Store.text(saved, "DiscountValue"));
        part.addProperty("IsFixed", saved == null ? "" : Store.text(saved, "IsFixed"));
        part.addProperty("TotalAmount", String.valueOf(price * qty + taxAmount));
        part.addProperty("BillToId", billTo);
        part.addProperty("DefaultBillTo", billTo);
        part.addProperty("HSNCode", Store.text(material, "HSNCode"));
        part.addProperty("StockUnits", Store.number(material, "Stock"));
        part.addProperty("MinOrderQty", 1);
        part.addProperty("IsSwaraj", "Y");
        return part;
    }

    /** Saves the invoice (or proforma) of a closed job card; a final invoice can't be saved again. */
    private static Reply save(Store store, Req req, boolean machinery) {
        JsonArray reply = new JsonArray();
        for (JsonElement element : req.body.isJsonArray() ? req.body.getAsJsonArray() : new JsonArray()) {
            JsonObject in = element.getAsJsonObject();
            Who who = Who.byUserId(store, (int) Store.number(in, "UserId"), (int) Store.number(in, "DealerId"));
            JsonObject card = card(store, Store.number(in, "JobcardId"));
            if (who == null || Store.number(card, "DealerId") != who.dealerId()) {
                throw new Reply.Refused("Job card " + Store.text(card, "JobCardNo") + " is not of this dealer");
            }
            if (Store.text(in, "FinalInvoice").trim().startsWith("-")) {
                throw new Reply.Refused("Invoice amount can not be negative");
            }
            JsonObject invoice = invoice(store, card);
            if (invoice != null && !"Y".equals(Store.text(invoice, "IsPerforma"))) {
                throw new Reply.Refused("Invoice " + Store.text(invoice, "InvoiceNo") + " is already generated for job card " + Store.text(card, "JobCardNo"));
            }
            if (invoice == null) {
                invoice = new JsonObject();
                invoice.addProperty("InvoiceId", 0);
                store.insert(INVOICES, "InvoiceId", invoice);
            }
            for (String key : in.keySet()) {
                if (!key.equals("InvoiceId")) {
                    invoice.add(key, in.get(key));
                }
            }
            invoice.addProperty("JobCardId", Store.number(card, "JobCardId"));
            invoice.addProperty("IsMachinery", machinery);
            invoice.addProperty("DealerId", who.dealerId());
            Date day = date(Store.text(in, "InvoiceDate"));
            invoice.addProperty("InvoiceDate", new SimpleDateFormat(DAY, Locale.US).format(day == null ? new Date() : day));
            boolean proforma = "Y".equals(Store.text(in, "IsPerforma"));
            invoice.addProperty("InvoiceNo", (proforma ? "PI-" : machinery ? "FSI-" : "SI-") + who.dealerId() + "-" + Store.text(invoice, "InvoiceId"));
            card.addProperty("InvoiceNo", Store.text(invoice, "InvoiceNo"));
            card.addProperty("InvoiceDate", Store.text(invoice, "InvoiceDate"));
            card.addProperty("InvoiceAmount", Store.text(invoice, "FinalInvoice"));
            JsonObject saved = new JsonObject();
            saved.addProperty("JobCardId", Store.text(card, "JobCardId"));
            saved.addProperty("InvoiceId", Store.text(invoice, "InvoiceId"));
            saved.addProperty("Status", 1);
            saved.addProperty("Message", (proforma ? "Proforma invoice " : "Invoice ") + Store.text(invoice, "InvoiceNo") + " saved");
            reply.add(saved);
        }
        if (reply.size() == 0) {
            throw new Reply.Refused("No invoice received");
        }
        return Reply.ok(reply);
    }

    /** Jobs added to a closed job card while invoicing; the reply carries the added jobs with their rates. */
    private static Reply addJobs(Store store, Req req) {
        JsonArray sent = req.body.isJsonArray() ? req.body.getAsJsonArray() : new JsonArray();
        if (req.body.isJsonObject()) {
            sent.add(req.body);
        }
        JsonArray jobs = new JsonArray(), sublets = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject in = element.getAsJsonObject();
            JsonObject card = card(store, Store.number(in, "JobcardId"));
            if (Store.number(in, "JobDescriptionId") == 0) {
                throw new Reply.Refused("Please select the job description");
            }
            JsonArray cardJobs = list(card, "Jobs");
            long id = 0;
            for (JsonElement other : cardJobs) {
                id = Math.max(id, Store.number(other.getAsJsonObject(), "JobId"));
            }
            JsonObject job = in.deepCopy();
            job.addProperty("JobId", id + 1);
            cardJobs.add(job);
            card.add("Jobs", cardJobs);
            JsonObject line = job(store, job, card.get("IsMachinery").getAsBoolean(), null);
            jobs.add(line);
            if ("Y".equalsIgnoreCase(Store.text(line, "Sublet"))) {
                JsonObject sublet = new JsonObject();
                sublet.addProperty("JobcardSubletDtlId", id + 1);
                sublet.addProperty("JobId", id + 1);
                for (String key : new String[]{"BillNo", "BillDate", "BillAmount", "Charge", "TotalValue"}) {
                    sublet.addProperty(key, "");
                }
                sublet.addProperty("BillToId", 1);
                sublets.add(sublet);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Jobs", jobs);
        reply.add("Sublets", sublets);
        JsonArray rows = new JsonArray();
        rows.add(reply);
        return Reply.ok(rows);
    }

    private static Reply deleteJob(Store store, Req req) {
        JsonObject card = card(store, req.i("jobCardId"));
        JsonArray jobs = list(card, "Jobs");
        for (int i = 0; i < jobs.size(); i++) {
            if (Store.number(jobs.get(i).getAsJsonObject(), "JobId") == req.i("jobId")) {
                jobs.remove(i);
                return Reply.ok("Job deleted");
            }
        }
        throw new Reply.Refused("Job " + req.s("jobId") + " not found");
    }

    private static JsonObject invoiceOf(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject invoice = store.first(INVOICES, "InvoiceId", req.s("InvoiceId"));
        if (invoice == null) {
            invoice = invoice(store, card(store, req.s("JobcardId")));
        }
        if (invoice == null || Store.number(card(store, Store.text(invoice, "JobCardId")), "DealerId") != who.dealerId()) {
            throw new Reply.Refused("No invoice for job card " + req.s("JobcardId"));
        }
        return invoice;
    }

    private static Reply pdf(StubServer server, Store store, Req req) {
        JsonObject invoice = invoiceOf(store, req);
        JsonObject card = card(store, Store.text(invoice, "JobCardId"));
        List<String> lines = new ArrayList<>();
        lines.add(("Y".equals(Store.text(invoice, "IsPerforma")) ? "Proforma invoice " : "Service invoice ") + Store.text(invoice, "InvoiceNo"));
        lines.add("Date: " + Store.text(invoice, "InvoiceDate"));
        lines.add("Job card: " + Store.text(card, "JobCardNo") + "  Chassis: " + Store.text(card, "ChasisNo"));
        lines.add("Amount: " + Store.text(invoice, "FinalInvoice"));
        return Reply.ok(server.files().publish("docs/Service-invoice-" + Store.text(invoice, "InvoiceNo") + ".pdf", StubFiles.pdf(lines)));
    }

    private static Reply mail(Store store, Req req) {
        JsonObject invoice = invoiceOf(store, req);
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Store.text(Who.of(store, req).dealer, "Name"));
        mail.addProperty("Subject", "Service invoice " + Store.text(invoice, "InvoiceNo"));
        store.insert("serviceInvoiceMails", "MailId", mail);
        return Reply.ok("Mail sent");
    }

    private static double paid(Store store, String invoiceId) {
        double paid = 0;
        for (JsonObject receipt : store.where(RECEIPTS, "ReferenceId", invoiceId)) {
            paid += Double.parseDouble("0" + Store.text(receipt, "ReceiptAmount"));
        }
        return paid;
    }

    /** Final invoices of the date range with what was paid against them. */
    private static JsonArray collections(Store store, Req req, boolean machinery) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject card : closedCards(store, who, machinery)) {
            JsonObject invoice = invoice(store, card);
            if (invoice == null || "Y".equals(Store.text(invoice, "IsPerforma")) || !within(req, Store.text(invoice, "InvoiceDate"))) {
                continue;
            }
            JsonObject v = store.first("serviceVehicles", "ChasisNo", Store.text(card, "ChasisNo"));
            JsonObject type = store.first(machinery ? "MachineryServiceTypes" : "ServiceTypes", "Id", Store.number(card, "ServiceType"));
            JsonObject row = new JsonObject();
            row.addProperty("InvoiceId", Store.number(invoice, "InvoiceId"));
            row.addProperty("InvoiceNo", Store.text(invoice, "InvoiceNo"));
            row.addProperty("InvoiceDate", Store.text(invoice, "InvoiceDate"));
            row.addProperty("JobCardId", Store.number(card, "JobCardId"));
            row.addProperty("JobCardNo", Store.text(card, "JobCardNo"));
            row.addProperty("JobCardDate", Store.text(card, "JobCardDate"));
            row.addProperty("CustomerName", Store.text(v, "CustomerName"));
            row.addProperty("CustomerPhoneNo", Store.text(v, "CustomerMobileNo"));
            row.addProperty("Village", Store.text(v, "Village"));
            row.addProperty("District", Store.text(v, "District"));
            row.addProperty("ChasisNo", Store.text(card, "ChasisNo"));
            row.addProperty("ModelId", Store.text(v, "TractorModelId"));
            row.addProperty("ModelName", Store.text(v, "ModelName"));
            row.addProperty("ModelImage", "");
            row.addProperty("ServiceType", Store.text(type, "Name"));
            row.addProperty("ServiceSubType", "");
            row.addProperty("Mechanic", "");
            row.addProperty("InvoiceAmount", Store.text(invoice, "FinalInvoice"));
            row.addProperty("PaidAmount", String.format(Locale.US, "%.2f", paid(store, Store.text(invoice, "InvoiceId"))));
            row.addProperty("PayType", Store.text(invoice, "ModeOfPaymentId"));
            rows.add(row);
        }
        if (rows.size() == 0) {
            throw new Reply.Refused("No invoices found");
        }
        return rows;
    }

    private static Reply receipts(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject receipt : store.where(RECEIPTS, "ReferenceId", req.s("ReferenceId"))) {
            if (Store.number(receipt, "DealerId") == who.dealerId()) {
                rows.add(receipt);
            }
        }
        if (rows.size() == 0) {
            throw new Reply.Refused("No receipts found");
        }
        return Reply.ok(rows);
    }

    /** A receipt against a service invoice: the amount must be above 0 and within the balance. */
    private static Reply saveReceipt(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject invoice = store.first(INVOICES, "InvoiceId", req.s("ReferenceId"));
        if (invoice == null || "Y".equals(Store.text(invoice, "IsPerforma"))) {
            throw new Reply.Refused("Invoice " + req.s("ReferenceId") + " not found");
        }
        double amount = Double.parseDouble("0" + req.s("ReceiptAmount").trim());
        double balance = Double.parseDouble("0" + Store.text(invoice, "FinalInvoice")) - paid(store, Store.text(invoice, "InvoiceId"));
        if (amount <= 0) {
            throw new Reply.Refused("Please enter the receipt amount");
        }
        if (amount > balance + 0.001) {
            throw new Reply.Refused("Receipt amount is more than the balance " + String.format(Locale.US, "%.2f", balance));
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("ReceiptId", 5000 + store.list(RECEIPTS).size() + 1);
        store.insert(RECEIPTS, "ReceiptId", receipt);
        long id = Store.number(receipt, "ReceiptId");
        receipt.addProperty("DealerId", who.dealerId());
        receipt.addProperty("ReferenceId", Store.text(invoice, "InvoiceId"));
        receipt.addProperty("JobcardId", req.s("JobcardId"));
        receipt.addProperty("ReceiptTypeId", req.i("ReceiptTypeId"));
        receipt.addProperty("ReceiptNo", "SR-" + who.dealerId() + "-" + id);
        Date day = date(req.s("ReceiptDate"));
        receipt.addProperty("ReceiptDate", new SimpleDateFormat(DAY, Locale.US).format(day == null ? new Date() : day));
        receipt.addProperty("ReceiptAmount", String.format(Locale.US, "%.2f", amount));
        receipt.addProperty("BalanceAmount", String.format(Locale.US, "%.2f", balance - amount));
        receipt.addProperty("Remarks", req.s("Remarks"));
        JsonArray payments = new JsonArray();
        JsonElement sent = req.get("Payments");
        for (JsonElement element : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject payment = element.getAsJsonObject().deepCopy();
            payment.addProperty("PaymentId", id * 10 + payments.size() + 1);
            for (String key : new String[]{"PaymentNo", "PaymentDate", "BankName", "BankLocation", "Amount", "Remarks"}) {
                if (!payment.has(key)) {
                    payment.addProperty(key, "");
                }
            }
            payments.add(payment);
        }
        receipt.add("Payments", payments);
        return Reply.ok(String.valueOf(id));
    }

    private static Reply receiptPdf(StubServer server, Store store, Req req) {
        JsonObject receipt = store.first(RECEIPTS, "ReceiptId", req.s("ReceiptId"));
        List<String> lines = new ArrayList<>();
        lines.add("Service receipt " + Store.text(receipt, "ReceiptNo"));
        for (String key : new String[]{"ReceiptDate", "ReceiptAmount", "BalanceAmount", "Remarks"}) {
            lines.add(key + ": " + Store.text(receipt, key));
        }
        return Reply.ok(server.files().publish("docs/Service-receipt-" + Store.text(receipt, "ReceiptNo") + ".pdf", StubFiles.pdf(lines)));
    }

    private static Reply receiptMail(Store store, Req req) {
        JsonObject receipt = store.first(RECEIPTS, "ReceiptId", req.s("ReceiptId"));
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Store.text(Who.of(store, req).dealer, "Name"));
        mail.addProperty("Subject", "Service receipt " + Store.text(receipt, "ReceiptNo"));
        store.insert("serviceInvoiceMails", "MailId", mail);
        return Reply.ok("Mail sent");
    }
}
