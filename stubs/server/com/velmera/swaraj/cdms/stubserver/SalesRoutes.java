// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Tractor sales: sale orders, allotments, delivery challans, invoices (each moves the lead in "prospects"
// along its stages SL74 -> SL76 -> SL81 -> SL124, so Sync/Transactions hands it back), the dealer's tractors
// in stock (sales.json "tractorStock"), stock transfers ("tractorTransfers") and their invoices, sale receipts ("saleReceipts"), the PDFs of each
// document (made from the stored record) and the e-mails the app asks the server to send ("saleMails").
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

final class SalesRoutes {
    private static final String DAY = "dd-MM-yyyy";

    private SalesRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("sales/SaveSalesOrderNew", req -> saveSalesOrders(store, req));
        server.route("sales/GetTractorDetails", req -> tractor(store, req));
        server.route("sales/GetTractorDetailsNew", req -> tractor(store, req));
        server.route("Sales/SaveAllotmentWithOENew", req -> saveAllotment(store, req));
        server.route("sales/CancelSavedAllotmentNew", req -> cancelAllotment(store, req));
        server.route("Sales/SaveDeliveryChallanNew", req -> saveDeliveryChallans(store, req));
        server.route("sales/SaveInvoice2New", req -> saveInvoice(store, req));
        server.route("Sales/GetClosedSaleInvoices", req -> closedInvoices(store, req));
        server.route("Sales/SaveStockTransferWithOE", req -> saveStockTransfer(store, req));
        server.route("Sales/GetStockTransfers", req -> stockTransfers(store, req));
        server.route("Sales/GenerateInvoiceStockTransfer", req -> saveStockTransferInvoice(store, req));
        server.route("Receipt/SaveReceipt", req -> saveReceipt(store, req));
        server.route("Receipt/GetReceipts", req -> receipts(store, req));
        for (String kind : new String[] {"SalesOrder", "Allotment", "DeliveryChallan"}) {
            server.route("Sales/Save" + kind + "Attachment", req -> attachment(store, req, kind));
        }
        server.route("Sales/DeleteFile", req -> {
            Who.of(store, req);
            return Reply.ok("File deleted");
        });
        server.route("sales/GetSaleOrderPDF", req -> pdf(server, lead(store, req, "SalesOrderId", req.s("SaleOrderId")), "Sale order", "SalesOrderCode"));
        server.route("Sales/GetDeliveryChallanPDF", req -> pdf(server, lead(store, req, "DeliveryChallanId", req.s("DeliveryChallanId")), "Delivery challan", "DeliveryChallanCode"));
        server.route("sales/GetInvoicePDF", req -> pdf(server, lead(store, req, "InvoiceId", req.s("SaleInvoiceId")), "Sale invoice", "InvoiceCode"));
        server.route("Sales/GetStockTransferPDF", req -> pdf(server, transfer(store, req), "Stock transfer challan", "DeliveryNo"));
        server.route("Sales/GetStockTransferInvoicePDF", req -> pdf(server, transfer(store, req), "Stock transfer invoice", "InvoiceNo"));
        server.route("Receipt/GetSaleReceiptPDF", req -> pdf(server, receipt(store, req), "Sale receipt", "ReceiptNo"));
        server.route("sales/SendSaleOrderEmail", req -> mail(store, req, "Sale order", lead(store, req, "SalesOrderId", req.s("SaleOrderId")), "SalesOrderCode"));
        server.route("Sales/SendDeliveryChallanEmail", req -> mail(store, req, "Delivery challan", lead(store, req, "DeliveryChallanId", req.s("DeliveryChallanId")), "DeliveryChallanCode"));
        server.route("sales/SendInvoiceEmail", req -> mail(store, req, "Sale invoice", lead(store, req, "InvoiceId", req.s("SaleInvoiceId")), "InvoiceCode"));
        server.route("Sales/SendStockTransferEmail", req -> mail(store, req, "Stock transfer challan", transfer(store, req), "DeliveryNo"));
        server.route("Sales/SendStockTransferInvoiceEmail", req -> mail(store, req, "Stock transfer invoice", transfer(store, req), "InvoiceNo"));
        server.route("Receipt/SendSaleReceiptEmail", req -> mail(store, req, "Sale receipt", receipt(store, req), "ReceiptNo"));
    }

    /** The dealer's lead whose key holds the value (a stage id such as SalesOrderId). */
    private static JsonObject lead(Store store, Req req, String key, String value) {
        Who who = Who.of(store, req);
        for (JsonObject lead : store.where("prospects", key, value)) {
            if (Store.number(lead, "DealerId") == who.dealerId() && !value.isEmpty() && !value.equals("0")) {
                return lead;
            }
        }
        throw new Reply.Refused("No record for " + key + " " + value);
    }

    private static long next(Store store, String key, long first) {
        long max = first - 1;
        for (JsonObject lead : store.list("prospects")) {
            max = Math.max(max, Store.number(lead, key));
        }
        return max + 1;
    }

    private static String code(String prefix, Who who, long id) {
        return prefix + "-" + who.dealerId() + "-" + id;
    }

    private static JsonObject material(Store store, Object id) {
        JsonObject material = store.first("Materials", "Id", id);
        if (material == null) {
            throw new Reply.Refused("Unknown material " + id);
        }
        return material;
    }

    private static Reply saveSalesOrders(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray results = new JsonArray();
        for (JsonElement element : req.get("SalesOrders").getAsJsonArray()) {
            JsonObject order = element.getAsJsonObject();
            JsonObject lead = store.first("prospects", "ProspectId", Store.text(order, "EnquiryId"));
            if (lead == null || Store.number(lead, "DealerId") != who.dealerId()) {
                throw new Reply.Refused("Lead " + Store.text(order, "EnquiryId") + " not found");
            }
            JsonObject model = store.first("Models", "Id", Store.text(order, "ModelId"));
            if (model == null) {
                throw new Reply.Refused("Please select a tractor model");
            }
            long id = Store.number(order, "SaleOrderId");
            if (id == 0) {
                id = Store.number(lead, "SalesOrderId") > 0 ? Store.number(lead, "SalesOrderId") : next(store, "SalesOrderId", 7001);
                lead.addProperty("SalesOrderTime", Store.date(0, DAY + " HH:mm:ss"));
            }
            JsonArray lines = new JsonArray();
            double total = 0;
            for (JsonElement item : order.getAsJsonArray("SalesOrderAccessories")) {
                JsonObject line = item.getAsJsonObject().deepCopy();
                JsonObject material = material(store, Store.text(line, "MaterialId"));
                line.addProperty("MaterialName", Store.number(material, "Materialtype_Id") == 1 ? "Tractor" : Store.text(material, "Name"));
                total += Double.parseDouble("0" + Store.text(line, "NetAmount").trim()) + Double.parseDouble("0" + Store.text(line, "TaxAmount").trim());
                lines.add(line);
            }
            if (total == 0) {
                total = Double.parseDouble("0" + Store.text(order, "Amount"));
            }
            if (!Store.text(lead, "CurrentStage").matches("SL76|SL81") || !Store.text(lead, "ModelId").equals(Store.text(order, "ModelId"))) {
                for (String key : new String[] {"AllotmentId", "AllotmentCode", "AllotmentTime", "AllotmentTractorChasisNo",
                        "AllotmentTractorEngineNo", "AllotmentTractorColour", "AllotmentTractorModel"}) {
                    lead.remove(key);
                }
                lead.addProperty("CurrentStage", "SL74");
            }
            lead.addProperty("SalesOrderId", id);
            lead.addProperty("SalesOrderCode", code("SO", who, id));
            lead.addProperty("SaleOrderSyncId", Store.text(order, "SyncId"));
            lead.addProperty("ModelId", Store.text(model, "Id"));
            lead.addProperty("ModelName", Store.text(model, "Name"));
            lead.addProperty("ModelImage", Store.text(model, "Image"));
            lead.addProperty("Amount", String.format(Locale.US, "%.2f", total));
            lead.addProperty("MarginAmount", Store.text(order, "MarginAmount"));
            lead.addProperty("PaymentModeId", Store.number(order, "PaymentModeId"));
            lead.addProperty("SaleOrderPaymentDate", Store.text(order, "ExpectedPaymentDate"));
            lead.addProperty("SaleOrderFinanaceSchemeId", Store.number(order, "FinanceSchemeId"));
            lead.addProperty("SaleOrderFinanaceLocation", Store.text(order, "FinanceInstitutionVillageId"));
            lead.addProperty("ExchangeAmount", Store.text(order, "ExchangeAmount"));
            lead.add("Accessories", lines);
            JsonElement customer = order.get("CustomerAddress");
            if (customer != null && customer.isJsonObject()) {
                for (String[] pair : new String[][] {{"Name", "CustomerName"}, {"FatherName", "FatherName"}, {"Address", "Address"},
                        {"AadharNumber", "AadharNumber"}, {"Pincode", "Pincode"}}) {
                    String value = Store.text(customer.getAsJsonObject(), pair[0]);
                    if (!value.isEmpty()) {
                        lead.addProperty(pair[1], value);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("Result", String.valueOf(id));
            result.addProperty("SaleOrderId", String.valueOf(id));
            result.addProperty("EnquiryId", Store.text(lead, "ProspectId"));
            result.addProperty("Status", 1);
            result.addProperty("Message", "Sale order " + code("SO", who, id) + " saved");
            result.addProperty("SyncId", Store.text(order, "SyncId"));
            result.addProperty("SaleOrderCode", code("SO", who, id));
            results.add(result);
        }
        return Reply.ok(results);
    }

    /** A tractor in the dealer's stock by chassis number (allotted, transferred or sold ones are refused). */
    private static JsonObject stockTractor(Store store, Who who, String chassis) {
        if (chassis.trim().isEmpty()) {
            throw new Reply.Refused("Please enter chassis number");
        }
        for (JsonObject tractor : store.where("tractorStock", "DealerId", who.dealerId())) {
            if (Store.text(tractor, "ChasisNo").equalsIgnoreCase(chassis.trim())) {
                return tractor;
            }
        }
        throw new Reply.Refused("Chassis number " + chassis.trim() + " is not in your stock");
    }

    private static Reply tractor(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject tractor = stockTractor(store, who, req.s("ChasisNo"));
        String used = Store.text(tractor, "Status");
        if (!used.isEmpty() && !used.equals(req.s("SalesOrderId"))) {
            throw new Reply.Refused("Chassis number " + req.s("ChasisNo").trim() + " is already allotted or transferred");
        }
        JsonObject text = tractor.deepCopy();
        text.remove("DealerId");
        text.remove("Status");
        return Reply.ok(text);
    }

    private static Reply saveAllotment(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject lead = lead(store, req, "SalesOrderId", req.s("SalesOrderId"));
        JsonObject tractor = stockTractor(store, who, req.s("ChasisNo"));
        String owner = Store.text(tractor, "Status");
        if (!owner.isEmpty() && !owner.equals(req.s("SalesOrderId"))) {
            throw new Reply.Refused("Chassis number " + req.s("ChasisNo") + " is already allotted or transferred");
        }
        for (JsonObject other : store.where("tractorStock", "Status", req.s("SalesOrderId"))) {
            other.addProperty("Status", "");
        }
        tractor.addProperty("Status", req.s("SalesOrderId"));
        long id = Store.number(lead, "AllotmentId") > 0 ? Store.number(lead, "AllotmentId") : next(store, "AllotmentId", 8001);
        lead.addProperty("CurrentStage", "SL76");
        lead.addProperty("AllotmentId", id);
        lead.addProperty("AllotmentCode", code("AL", who, id));
        lead.addProperty("AllotmentTime", req.s("AllotmentDate").isEmpty() ? Store.date(0, DAY) : req.s("AllotmentDate"));
        lead.addProperty("AllotmentTractorChasisNo", Store.text(tractor, "ChasisNo"));
        lead.addProperty("AllotmentTractorEngineNo", Store.text(tractor, "EngineNo"));
        lead.addProperty("AllotmentTractorColour", Store.text(tractor, "TractorColor"));
        lead.addProperty("AllotmentTractorModel", Store.text(tractor, "ModelNo"));
        return Reply.ok(String.valueOf(id));
    }

    private static Reply cancelAllotment(Store store, Req req) {
        JsonObject lead = lead(store, req, "SalesOrderId", req.s("SalesOrderID"));
        if (!"SL76".equals(Store.text(lead, "CurrentStage"))) {
            throw new Reply.Refused("Only an allotted tractor can be de-allocated");
        }
        for (JsonObject tractor : store.where("tractorStock", "Status", req.s("SalesOrderID"))) {
            tractor.addProperty("Status", "");
        }
        for (String key : new String[] {"AllotmentId", "AllotmentCode", "AllotmentTime", "AllotmentTractorChasisNo",
                "AllotmentTractorEngineNo", "AllotmentTractorColour", "AllotmentTractorModel"}) {
            lead.remove(key);
        }
        lead.addProperty("CurrentStage", "SL74");
        return Reply.ok("Allotment cancelled");
    }

    private static Reply saveDeliveryChallans(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray results = new JsonArray();
        for (JsonElement element : req.get("DeliveryChallans").getAsJsonArray()) {
            JsonObject challan = element.getAsJsonObject();
            JsonObject lead = lead(store, req, "AllotmentId", Store.text(challan, "AllotmentId"));
            long id = Store.number(lead, "DeliveryChallanId") > 0 ? Store.number(lead, "DeliveryChallanId") : next(store, "DeliveryChallanId", 9001);
            String date = day(Store.text(challan, "DeliveryDate"));
            if (!"SL124".equals(Store.text(lead, "CurrentStage"))) {
                lead.addProperty("CurrentStage", "SL81");
            }
            lead.addProperty("DeliveryChallanId", id);
            lead.addProperty("DeliveryChallanCode", code("DC", who, id));
            lead.addProperty("DeliveryChallanTime", date);
            lead.addProperty("DeliveryChallanSyncId", Store.text(challan, "SyncId"));
            lead.addProperty("IsTradePlate", Store.text(challan, "IsTradePlate"));
            for (String key : new String[] {"InstallerId", "InstallDate", "CommReasonId", "NonCommReasonId1", "NonCommReasonId2"}) {
                if (!Store.text(challan, key).isEmpty()) {
                    lead.addProperty(key, key.equals("InstallDate") ? day(Store.text(challan, key)) : Store.text(challan, key));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("Result", id);
            result.addProperty("SyncId", Store.text(challan, "SyncId"));
            result.addProperty("Status", 1);
            result.addProperty("Message", "Delivery challan " + code("DC", who, id) + " saved");
            result.addProperty("DeliveryNo", code("DC", who, id));
            result.addProperty("DeliveryDate", date);
            result.addProperty("CustomerName", Store.text(lead, "CustomerName"));
            result.addProperty("CustomerContactNo", Store.text(lead, "Mobile"));
            result.addProperty("CustomerAddress", Store.text(lead, "Address"));
            result.addProperty("ModelNumber", Store.text(lead, "AllotmentTractorModel"));
            result.addProperty("TractorColor", Store.text(lead, "AllotmentTractorColour"));
            result.addProperty("TractorChasisNo", Store.text(lead, "AllotmentTractorChasisNo"));
            result.addProperty("TractorEngineNo", Store.text(lead, "AllotmentTractorEngineNo"));
            result.addProperty("AadharNumber", Store.text(lead, "AadharNumber"));
            JsonArray accessories = new JsonArray();
            JsonElement lines = lead.get("Accessories");
            if (lines != null && lines.isJsonArray()) {
                for (JsonElement line : lines.getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("MaterialId", Store.number(line.getAsJsonObject(), "MaterialId"));
                    item.addProperty("MaterialName", Store.text(line.getAsJsonObject(), "MaterialName"));
                    item.addProperty("Qty", Store.text(line.getAsJsonObject(), "Qty"));
                    item.addProperty("Amount", Store.text(line.getAsJsonObject(), "NetAmount"));
                    accessories.add(item);
                }
            }
            result.add("Accesories", accessories);
            results.add(result);
        }
        return Reply.ok(results);
    }

    private static Reply saveInvoice(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject lead = lead(store, req, "DeliveryChallanId", req.s("DeliveryChallanId"));
        JsonArray items = req.get("Items") == null ? new JsonArray() : req.get("Items").getAsJsonArray();
        if (items.isEmpty()) {
            throw new Reply.Refused("An invoice needs at least one item");
        }
        long id = req.i("InvoiceId") > 0 ? req.i("InvoiceId") : next(store, "InvoiceId", 9501);
        String total = req.s("GrandTotal");
        lead.addProperty("CurrentStage", "SL124");
        lead.addProperty("InvoiceId", id);
        lead.addProperty("InvoiceCode", code("INV", who, id));
        lead.addProperty("InvoiceTime", req.s("InvoiceDate").isEmpty() ? Store.date(0, DAY) : req.s("InvoiceDate"));
        lead.addProperty("InvoiceAmount", total);
        lead.addProperty("Amount", total);
        lead.addProperty("InvoiceModeofPayId", req.i("ModeofPaymentId"));
        lead.addProperty("InvoiceTaxId", req.i("TaxId"));
        lead.addProperty("InvoiceTaxAmount", req.s("TaxAmount"));
        lead.addProperty("IsPerforma", req.s("IsPerforma"));
        JsonObject text = new JsonObject();
        text.addProperty("Id", id);
        text.addProperty("Code", code("INV", who, id));
        return Reply.ok(text);
    }

    private static double paid(Store store, JsonObject lead) {
        return Double.parseDouble("0" + Store.text(lead, "PaidAmount").trim());
    }

    private static double amount(JsonObject lead) {
        return Double.parseDouble("0" + Store.text(lead, "Amount").trim());
    }

    private static boolean within(String date, Req req, String fromKey, String toKey) {
        try {
            Date day = parseDay(date);
            Date from = req.s(fromKey).isEmpty() ? null : parseDay(req.s(fromKey));
            Date to = req.s(toKey).isEmpty() ? null : parseDay(req.s(toKey));
            return day == null || (from == null || !day.before(from)) && (to == null || !day.after(to));
        } catch (ParseException e) {
            return true;
        }
    }

    private static Date parseDay(String text) throws ParseException {
        String day = text.trim().split(" ")[0];
        if (day.isEmpty()) {
            return null;
        }
        return new SimpleDateFormat(day.matches("\\d{4}-.*") ? "yyyy-MM-dd" : day.contains("/") ? "MM/dd/yyyy" : DAY, Locale.US).parse(day);
    }

    /** A date as the app sent it (yyyy-MM-dd HH:mm:ss, MM/dd/yyyy or dd-MM-yyyy) in the lists' form dd-MM-yyyy; today if none. */
    static String day(String sent) {
        try {
            Date day = parseDay(sent);
            return new SimpleDateFormat(DAY, Locale.US).format(day == null ? new Date() : day);
        } catch (ParseException e) {
            return sent;
        }
    }

    /** Invoiced sales with nothing left to collect. */
    private static Reply closedInvoices(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject lead : store.where("prospects", "DealerId", who.dealerId())) {
            if (Store.number(lead, "InvoiceId") == 0 || paid(store, lead) < amount(lead)
                    || !within(Store.text(lead, "InvoiceTime"), req, "FromDate", "ToDate")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("InvoiceId", Store.number(lead, "InvoiceId"));
            row.addProperty("InvoiceNo", Store.text(lead, "InvoiceCode"));
            row.addProperty("InvoiceDate", Store.text(lead, "InvoiceTime"));
            row.addProperty("DeliveryChallanId", Store.number(lead, "DeliveryChallanId"));
            row.addProperty("DeliveryChallanNo", Store.text(lead, "DeliveryChallanCode"));
            row.addProperty("DeliveryChallanDate", Store.text(lead, "DeliveryChallanTime"));
            row.addProperty("CustomerName", Store.text(lead, "CustomerName"));
            row.addProperty("CustomerLocation", Store.text(lead, "Address"));
            row.addProperty("ChassisNo", Store.text(lead, "AllotmentTractorChasisNo"));
            row.addProperty("NpccNo", Store.text(lead, "ProspectCode"));
            row.addProperty("SaleOrderId", Store.number(lead, "SalesOrderId"));
            row.addProperty("SaleOrderNo", Store.text(lead, "SalesOrderCode"));
            row.addProperty("ModelImage", Store.text(lead, "ModelImage"));
            row.addProperty("Village", Store.text(lead, "Village"));
            row.addProperty("City", Store.text(lead, "City"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    private static Reply saveStockTransfer(Store store, Req req) {
        Who who = Who.of(store, req);
        if (req.i("ToDealerId") == 0 && req.i("ToBranchId") == 0) {
            throw new Reply.Refused("Please select the dealer or branch to transfer to");
        }
        JsonObject tractor = stockTractor(store, who, req.s("ChasisNo"));
        if (!Store.text(tractor, "Status").isEmpty()) {
            throw new Reply.Refused("Chassis number " + req.s("ChasisNo") + " is already allotted or transferred");
        }
        JsonObject to = req.i("ToDealerId") > 0 ? store.first("dealers", "DealerId", req.i("ToDealerId")) : who.dealer;
        JsonObject branch = SpareSalesRoutes.branch(store, req.i("ToBranchId"));
        if (to == null) {
            throw new Reply.Refused("Unknown dealer " + req.s("ToDealerId"));
        }
        JsonObject transfer = new JsonObject();
        transfer.addProperty("DealerId", who.dealerId());
        store.insert("tractorTransfers", "StockTransferId", transfer);
        long id = Store.number(transfer, "StockTransferId");
        tractor.addProperty("Status", "T" + id);
        transfer.addProperty("DeliveryNo", code("ST", who, id));
        transfer.addProperty("ToDealerName", Store.text(branch != null ? branch : to, "Name"));
        transfer.addProperty("ToDealerLocation", branch != null ? Store.text(branch, "City") : Store.text(to, "Location"));
        transfer.addProperty("ToDealerCode", Store.text(branch != null ? branch : to, "Code"));
        transfer.addProperty("ToDealerContactNo", Store.text(branch != null ? branch : to, "ContactNumber"));
        transfer.addProperty("TINNo", Store.text(branch != null ? branch : to, "TINNumber"));
        transfer.addProperty("ToDeliveryDate", req.s("DeliveryDate").isEmpty() ? Store.date(0, DAY) : req.s("DeliveryDate"));
        transfer.addProperty("DeliveryStatus", "Dispatched");
        transfer.addProperty("TractorModel", Store.text(tractor, "ModelNo"));
        transfer.addProperty("TractorColor", Store.text(tractor, "TractorColor"));
        transfer.addProperty("TractorChasisNo", Store.text(tractor, "ChasisNo"));
        transfer.addProperty("TractorEngineNo", Store.text(tractor, "EngineNo"));
        transfer.addProperty("ModelImage", Store.text(store.first("Models", "Id", Store.text(tractor, "ModelId")), "Image"));
        transfer.addProperty("ToBranchId", req.i("ToBranchId"));
        return Reply.ok(String.valueOf(id));
    }

    private static Reply stockTransfers(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject transfer : store.where("tractorTransfers", "DealerId", who.dealerId())) {
            if (within(Store.text(transfer, "ToDeliveryDate"), req, "FromDate", "ToDate")) {
                rows.add(transfer);
            }
        }
        return Reply.ok(rows);
    }

    private static JsonObject transfer(Store store, Req req) {
        Who who = Who.of(store, req);
        String id = req.s("TransferId").isEmpty() ? req.s("StockTransferId") : req.s("TransferId");
        JsonObject transfer = store.first("tractorTransfers", "StockTransferId", id);
        if (transfer == null || Store.number(transfer, "DealerId") != who.dealerId()) {
            throw new Reply.Refused("Stock transfer " + id + " not found");
        }
        return transfer;
    }

    private static Reply saveStockTransferInvoice(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject transfer = transfer(store, req);
        long id = Store.number(transfer, "InvoiceId");
        if (id == 0) {
            for (JsonObject other : store.list("tractorTransfers")) {
                id = Math.max(id, Store.number(other, "InvoiceId"));
            }
            id = Math.max(id + 1, 9801);
        }
        transfer.addProperty("InvoiceId", id);
        transfer.addProperty("InvoiceNo", code("STI", who, id));
        transfer.addProperty("InvoiceDate", req.s("InvoiceDate").isEmpty() ? Store.date(0, DAY) : req.s("InvoiceDate"));
        transfer.addProperty("InvoiceIsPerforma", req.s("IsPerforma"));
        transfer.addProperty("InvoiceTaxId", req.i("TaxId"));
        transfer.addProperty("InvoiceTaxAmount", req.s("TaxAmount"));
        transfer.addProperty("InvoiceDiscountValue", req.s("DiscountValue"));
        transfer.addProperty("InvoiceDiscount", req.s("Discount"));
        transfer.addProperty("InvoiceIsFixed", req.s("IsFixed"));
        transfer.addProperty("InvoiceNetAmount", req.s("NetAmount"));
        transfer.addProperty("InvoiceAadharNumber", req.s("aadhar_number"));
        return Reply.ok("Invoice " + code("STI", who, id) + " generated");
    }

    private static Reply saveReceipt(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject lead = saleOf(store, who, req.s("ReferenceId"));
        double amount = Double.parseDouble("0" + req.s("ReceiptAmount").trim());
        double balance = amount(lead) - paid(store, lead);
        if (amount <= 0) {
            throw new Reply.Refused("Please enter the receipt amount");
        }
        if (amount > balance + 0.001) {
            throw new Reply.Refused("Receipt amount is more than the balance " + String.format(Locale.US, "%.2f", balance));
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("DealerId", who.dealerId());
        store.insert("saleReceipts", "ReceiptId", receipt);
        long id = Store.number(receipt, "ReceiptId");
        lead.addProperty("PaidAmount", String.format(Locale.US, "%.2f", paid(store, lead) + amount));
        receipt.addProperty("ReferenceId", req.s("ReferenceId"));
        receipt.addProperty("ReferenceTypeId", req.s("ReferenceTypeId"));
        receipt.addProperty("ReceiptTypeId", req.i("ReceiptTypeId"));
        receipt.addProperty("ReceiptNo", code("RC", who, id));
        receipt.addProperty("ReceiptDate", req.s("ReceiptDate").isEmpty() ? Store.date(0, DAY) : req.s("ReceiptDate"));
        receipt.addProperty("ReceiptAmount", String.format(Locale.US, "%.2f", amount));
        receipt.addProperty("BalanceAmount", String.format(Locale.US, "%.2f", balance - amount));
        receipt.addProperty("Remarks", req.s("Remarks"));
        JsonArray payments = new JsonArray();
        JsonElement sent = req.get("Payments");
        int n = 0;
        for (JsonElement element : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject payment = element.getAsJsonObject().deepCopy();
            payment.addProperty("PaymentId", id * 10 + ++n);
            for (String key : new String[] {"PaymentNo", "PaymentDate", "BankName", "BankLocation", "Amount", "Remarks"}) {
                if (!payment.has(key)) {
                    payment.addProperty(key, "");
                }
            }
            payments.add(payment);
        }
        receipt.add("Payments", payments);
        return Reply.ok(String.valueOf(id));
    }

    /** The sale a receipt is taken against: its sale order id or its invoice id is the reference. */
    private static JsonObject saleOf(Store store, Who who, String reference) {
        for (JsonObject lead : store.where("prospects", "DealerId", who.dealerId())) {
            if (!reference.isEmpty() && (reference.equals(Store.text(lead, "SalesOrderId")) || reference.equals(Store.text(lead, "InvoiceId")))) {
                return lead;
            }
        }
        throw new Reply.Refused("Sale " + reference + " not found");
    }

    private static Reply receipts(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject receipt : store.where("saleReceipts", "ReferenceId", req.s("ReferenceId"))) {
            if (Store.number(receipt, "DealerId") == who.dealerId() && Store.text(receipt, "ReferenceTypeId").equals(req.s("ReferenceTypeId"))) {
                rows.add(receipt);
            }
        }
        return Reply.ok(rows);
    }

    private static JsonObject receipt(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject receipt = store.first("saleReceipts", "ReceiptId", req.s("ReceiptId"));
        if (receipt == null || Store.number(receipt, "DealerId") != who.dealerId()) {
            throw new Reply.Refused("Receipt " + req.s("ReceiptId") + " not found");
        }
        return receipt;
    }

    /** A photo of a sale document: kept with the document it belongs to (the "saleAttachments" collection). */
    private static Reply attachment(Store store, Req req, String kind) {
        if (req.uploads.isEmpty()) {
            throw new Reply.Refused("No file received");
        }
        Who.of(store, req);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("Kind", kind);
        attachment.addProperty("Metadata", req.json.toString());
        attachment.addProperty("Url", req.uploads.get(0).url);
        store.insert("saleAttachments", "FileId", attachment);
        return Reply.ok(req.uploads.get(0).url);
    }

    /** A PDF of a stored record: its title, number and fields, published under /files/docs/. */
    private static Reply pdf(StubServer server, JsonObject record, String title, String numberKey) {
        return Reply.ok(server.files().publishRecord(record, title, numberKey));
    }

    private static Reply mail(Store store, Req req, String title, JsonObject record, String numberKey) {
        Who who = Who.of(store, req);
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Store.text(who.dealer, "Name"));
        mail.addProperty("Subject", title + " " + Store.text(record, numberKey));
        store.insert("saleMails", "MailId", mail);
        return Reply.ok(title + " " + Store.text(record, numberKey) + " sent by e-mail");
    }
}
