// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Farm-machinery sales: the dealer's FM leads and sales ("fmSales" in fm_sales.json), each moved along its stages
// NPCC -> SL74 (sale order) -> SL76 (allotment) -> SL81 (delivery challan) -> SL124 (invoice), the machinery in
// stock ("fmStock"), FM stock transfers and their invoices ("fmTransfers"), FM sale receipts (kept in the tractor
// part's "saleReceipts" with Module FM, so its receipt PDF and e-mail routes serve them too), the PDFs made from
// the stored records and the e-mails the app asks the server to send ("fmMails").
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class FmSalesRoutes {
    private static final String DAY = "dd-MM-yyyy";
    private static final String[] ALLOTMENT = {"AllotmentId", "AllotmentCode", "AllotmentTime", "AllotmentTractorChasisNo",
            "AllotmentTractorEngineNo", "AllotmentTractorColour", "AllotmentTractorModel"};

    private FmSalesRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("sales/getMachineryLeads", req -> {
            JsonObject text = new JsonObject();
            text.addProperty("Date", Store.date(0, DAY));
            text.add("Prospects", stage(store, req, "NPCC"));
            return Reply.ok(text);
        });
        server.route("sales/GetFMTransactions", req -> {
            JsonObject text = new JsonObject();
            text.add("SaleOrders", stage(store, req, "SL74"));
            text.add("Allotments", stage(store, req, "SL76"));
            text.add("Deliveries", stage(store, req, "SL81"));
            return Reply.ok(text);
        });
        for (String route : new String[] {"sales/GetFMInvoices", "Sales/GetInvoicesCollection"}) {
            server.route(route, req -> {
                JsonObject text = new JsonObject();
                text.add("PendingInvoices", stage(store, req, "SL81"));
                text.add("GeneratedInvoices", stage(store, req, "SL124"));
                return Reply.ok(text);
            });
        }
        server.route("sales/SaveSalesOrderFM", req -> saveSalesOrders(store, req));
        server.route("sales/GetFMDetailsNew", req -> machinery(store, req));
        server.route("sales/SaveAllotmentFM", req -> saveAllotment(store, req));
        server.route("sales/CancelSavedAllotmentFM", req -> cancelAllotment(store, req));
        server.route("sales/SaveDeliveryChallanFM", req -> saveDeliveryChallans(store, req));
        server.route("sales/SaveInvoice2FM", req -> saveInvoice(store, req));
        server.route("Sales/SaveStockTransferWithOEFM", req -> saveStockTransfer(store, req));
        server.route("Sales/GetStockTransfersFM", req -> {
            Who who = Who.of(store, req);
            JsonArray rows = new JsonArray();
            store.where("fmTransfers", "DealerId", who.dealerId()).forEach(rows::add);
            return Reply.ok(rows);
        });
        server.route("Sales/GenerateInvoiceStockTransferFM", req -> saveStockTransferInvoice(store, req));
        server.route("Receipt/SaveReceiptFM", req -> saveReceipt(store, req));
        server.route("Receipt/GetReceiptsFM", req -> {
            Who who = Who.of(store, req);
            JsonArray rows = new JsonArray();
            for (JsonObject receipt : store.where("saleReceipts", "ReferenceId", req.s("ReferenceId"))) {
                if (Store.number(receipt, "DealerId") == who.dealerId() && "FM".equals(Store.text(receipt, "Module"))) {
                    rows.add(receipt);
                }
            }
            return Reply.ok(rows);
        });
        String[][] documents = {{"sales/GetSaleOrderFMPDF", "sales/SendSaleOrderEmailFM", "FM sale order", "SalesOrderCode"},
                {"Sales/GetDeliveryChallanPDFFM", "Sales/SendDeliveryChallanEmailFM", "FM delivery challan", "DeliveryChallanCode"},
                {"Sales/GetInvoicePDFFM", "Sales/SendInvoiceEmailFM", "FM sale invoice", "InvoiceCode"},
                {"Sales/GetStockTransferPDFFM", "Sales/SendStockTransferEmailFM", "FM stock transfer challan", "DeliveryNo"},
                {"Sales/GetStockTransferInvoicePDFFM", "Sales/SendStockTransferInvoiceEmailFM", "FM stock transfer invoice", "InvoiceNo"}};
        for (String[] doc : documents) {
            boolean transfer = doc[3].equals("DeliveryNo") || doc[3].equals("InvoiceNo");
            server.route(doc[0], req -> pdf(server, transfer ? transfer(store, req) : document(store, req, doc[3]), doc[2], doc[3]));
            server.route(doc[1], req -> mail(store, req, doc[2], transfer ? transfer(store, req) : document(store, req, doc[3]), doc[3]));
        }
    }

    /** The dealer's FM records at one stage, with the file and checklist arrays the parsers read. */
    private static JsonArray stage(Store store, Req req, String stage) {
        Who who = Who.of(store, req);
        JsonArray rows = new JsonArray();
        for (JsonObject sale : store.where("fmSales", "DealerId", who.dealerId())) {
            if (stage.equals(Store.text(sale, "CurrentStage"))) {
                for (String list : new String[] {"SaleOrderFiles", "DeliveryChallanFiles", "DeliveryChallanCheckList", "Accessories"}) {
                    if (!sale.has(list)) {
                        sale.add(list, new JsonArray());
                    }
                }
                rows.add(sale);
            }
        }
        return rows;
    }

    private static JsonObject sale(Store store, Who who, String key, String value) {
        for (JsonObject sale : store.where("fmSales", key, value)) {
            if (Store.number(sale, "DealerId") == who.dealerId() && !value.isEmpty() && !value.equals("0")) {
                return sale;
            }
        }
        throw new Reply.Refused("No FM sale for " + key + " " + value);
    }

    /** The sale a document request names: by the id the app sends for it (sale order, challan or invoice). */
    private static JsonObject document(Store store, Req req, String numberKey) {
        Who who = Who.of(store, req);
        String[][] keys = {{"SaleOrderId", "SalesOrderId"}, {"DeliveryChallanId", "DeliveryChallanId"}, {"SaleInvoiceId", "InvoiceId"},
                {"AllotmentId", "AllotmentId"}, {"InvoiceId", "InvoiceId"}};
        for (String[] key : keys) {
            String value = req.s(key[0]);
            if (!value.isEmpty() && !value.equals("0")) {
                for (JsonObject sale : store.where("fmSales", key[1], value)) {
                    if (Store.number(sale, "DealerId") == who.dealerId() && sale.has(numberKey)) {
                        return sale;
                    }
                }
            }
        }
        throw new Reply.Refused("No FM document for this request");
    }

    private static long next(Store store, String collection, String key, long first) {
        long max = first - 1;
        for (JsonObject record : store.list(collection)) {
            max = Math.max(max, Store.number(record, key));
        }
        return max + 1;
    }

    private static String code(String prefix, Who who, long id) {
        return prefix + "-" + who.dealerId() + "-" + id;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply saveSalesOrders(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray results = new JsonArray();
        for (JsonElement element : req.get("SalesOrders").getAsJsonArray()) {
            JsonObject order = element.getAsJsonObject();
            JsonObject sale = sale(store, who, "ProspectId", Store.text(order, "EnquiryId"));
            JsonObject model = store.first("MachineryModels", "Id", Store.text(order, "ModelId"));
            if (model == null) {
                throw new Reply.Refused("Please select a machinery model");
            }
            long id = Store.number(sale, "SalesOrderId") > 0 ? Store.number(sale, "SalesOrderId") : next(store, "fmSales", "SalesOrderId", 7501);
            if (!Store.text(sale, "ModelId").equals(Store.text(model, "Id"))) {
                clearAllotment(sale);
            }
            if (!Store.text(sale, "CurrentStage").matches("SL76|SL81")) {
                sale.addProperty("CurrentStage", "SL74");
            }
            double total = amount(Store.text(order, "Amount"));
            JsonArray lines = new JsonArray();
            for (JsonElement item : order.getAsJsonArray("SalesOrderAccessories")) {
                JsonObject line = item.getAsJsonObject().deepCopy();
                line.addProperty("MaterialName", Store.text(store.first("Materials", "Id", Store.text(line, "MaterialId")), "Name"));
                total += amount(Store.text(line, "NetAmount")) + amount(Store.text(line, "TaxAmount"));
                lines.add(line);
            }
            sale.add("Accessories", lines);
            sale.addProperty("SalesOrderId", id);
            sale.addProperty("SalesOrderCode", code("FSO", who, id));
            sale.addProperty("SalesOrderTime", Store.date(0, DAY + " HH:mm:ss"));
            sale.addProperty("SaleOrderSyncId", Store.text(order, "SyncId"));
            sale.addProperty("ModelId", Store.text(model, "Id"));
            sale.addProperty("ModelName", Store.text(model, "Name"));
            sale.addProperty("ModelImage", Store.text(model, "Image"));
            sale.addProperty("Amount", String.format(Locale.US, "%.2f", total));
            sale.addProperty("MarginAmount", Store.text(order, "MarginAmount"));
            sale.addProperty("PaymentModeId", Store.number(order, "PaymentModeId"));
            sale.addProperty("SaleOrderPaymentDate", SalesRoutes.day(Store.text(order, "ExpectedPaymentDate")));
            sale.addProperty("ExpDeliveryDate", SalesRoutes.day(Store.text(order, "DelveryDate")));
            sale.addProperty("SaleOrderFinanaceSchemeId", Store.number(order, "FinanceSchemeId"));
            sale.addProperty("SaleOrderFinanaceLocation", Store.text(order, "FinanceInstitutionVillageId"));
            sale.addProperty("ExchangeModelId", Store.text(order, "ExchangeModelId"));
            sale.addProperty("ExchangeAmount", Store.text(order, "ExchangeAmount"));
            sale.addProperty("PurchaseYear", Store.text(order, "ExchangeModelYear"));
            JsonElement customer = order.get("CustomerAddress");
            if (customer != null && customer.isJsonObject()) {
                for (String[] pair : new String[][] {{"Name", "CustomerName"}, {"FatherName", "FatherName"}, {"Address", "Address"},
                        {"AadharNumber", "AadharNumber"}, {"Pincode", "Pincode"}}) {
                    String value = Store.text(customer.getAsJsonObject(), pair[0]);
                    if (!value.isEmpty()) {
                        sale.addProperty(pair[1], value);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("Result", String.valueOf(id));
            result.addProperty("SaleOrderId", String.valueOf(id));
            result.addProperty("EnquiryId", Store.text(sale, "ProspectId"));
            result.addProperty("Status", 1);
            result.addProperty("Message", "FM sale order " + code("FSO", who, id) + " saved");
            result.addProperty("SyncId", Store.text(order, "SyncId"));
            result.addProperty("SaleOrderCode", code("FSO", who, id));
            results.add(result);
        }
        return Reply.ok(results);
    }

    private static void clearAllotment(JsonObject sale) {
        for (String key : ALLOTMENT) {
            sale.remove(key);
        }
    }

    /** A machine in the dealer's stock by serial (chassis) number. */
    private static JsonObject stock(Store store, Who who, String chassis) {
        if (chassis.trim().isEmpty()) {
            throw new Reply.Refused("Please enter the machinery serial number");
        }
        for (JsonObject machine : store.where("fmStock", "DealerId", who.dealerId())) {
            if (Store.text(machine, "ChasisNo").equalsIgnoreCase(chassis.trim())) {
                return machine;
            }
        }
        throw new Reply.Refused("Serial number " + chassis.trim() + " is not in your machinery stock");
    }

    /** A machine that is free, or held by the given sale order. */
    private static JsonObject free(Store store, Who who, String chassis, String salesOrderId) {
        JsonObject machine = stock(store, who, chassis);
        String owner = Store.text(machine, "Status");
        if (!owner.isEmpty() && !owner.equals(salesOrderId)) {
            throw new Reply.Refused("Serial number " + chassis.trim() + " is already allotted or transferred");
        }
        return machine;
    }

    private static Reply machinery(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject text = free(store, who, req.s("ChasisNo"), req.s("SalesOrderId")).deepCopy();
        text.remove("DealerId");
        text.remove("Status");
        return Reply.ok(text);
    }

    private static Reply saveAllotment(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject sale = sale(store, who, "SalesOrderId", req.s("SalesOrderId"));
        JsonObject machine = free(store, who, req.s("ChasisNo"), req.s("SalesOrderId"));
        for (JsonObject other : store.where("fmStock", "Status", req.s("SalesOrderId"))) {
            other.addProperty("Status", "");
        }
        machine.addProperty("Status", req.s("SalesOrderId"));
        long id = Store.number(sale, "AllotmentId") > 0 ? Store.number(sale, "AllotmentId") : next(store, "fmSales", "AllotmentId", 8501);
        sale.addProperty("CurrentStage", "SL76");
        sale.addProperty("AllotmentId", id);
        sale.addProperty("AllotmentCode", code("FAL", who, id));
        sale.addProperty("AllotmentTime", req.s("AllotmentDate").isEmpty() ? Store.date(0, DAY) : req.s("AllotmentDate"));
        sale.addProperty("AllotmentTractorChasisNo", Store.text(machine, "ChasisNo"));
        sale.addProperty("AllotmentTractorEngineNo", Store.text(machine, "EngineNo"));
        sale.addProperty("AllotmentTractorColour", Store.text(machine, "TractorColor"));
        sale.addProperty("AllotmentTractorModel", Store.text(machine, "ModelNo"));
        return Reply.ok(String.valueOf(id));
    }

    private static Reply cancelAllotment(Store store, Req req) {
        JsonObject sale = sale(store, Who.of(store, req), "SalesOrderId", req.s("SalesOrderID"));
        if (!"SL76".equals(Store.text(sale, "CurrentStage"))) {
            throw new Reply.Refused("Only allotted machinery can be de-allocated");
        }
        for (JsonObject machine : store.where("fmStock", "Status", req.s("SalesOrderID"))) {
            machine.addProperty("Status", "");
        }
        clearAllotment(sale);
        sale.addProperty("CurrentStage", "SL74");
        return Reply.ok("Allotment cancelled");
    }

    private static Reply saveDeliveryChallans(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray results = new JsonArray();
        for (JsonElement element : req.get("DeliveryChallans").getAsJsonArray()) {
            JsonObject challan = element.getAsJsonObject();
            JsonObject sale = sale(store, who, "AllotmentId", Store.text(challan, "AllotmentId"));
            long id = Store.number(sale, "DeliveryChallanId") > 0 ? Store.number(sale, "DeliveryChallanId") : next(store, "fmSales", "DeliveryChallanId", 9201);
            String date = SalesRoutes.day(Store.text(challan, "DeliveryDate"));
            if (!"SL124".equals(Store.text(sale, "CurrentStage"))) {
                sale.addProperty("CurrentStage", "SL81");
            }
            sale.addProperty("DeliveryChallanId", id);
            sale.addProperty("DeliveryChallanCode", code("FDC", who, id));
            sale.addProperty("DeliveryChallanTime", date);
            sale.addProperty("DeliveryChallanSyncId", Store.text(challan, "SyncId"));
            for (String key : new String[] {"InstallerId", "InstallDate", "CommReasonId", "NonCommReasonId1", "NonCommReasonId2", "IsTradePlate"}) {
                if (!Store.text(challan, key).isEmpty()) {
                    sale.addProperty(key, key.equals("InstallDate") ? SalesRoutes.day(Store.text(challan, key)) : Store.text(challan, key));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("Result", id);
            result.addProperty("SyncId", Store.text(challan, "SyncId"));
            result.addProperty("Status", 1);
            result.addProperty("Message", "FM delivery challan " + code("FDC", who, id) + " saved");
            result.addProperty("DeliveryNo", code("FDC", who, id));
            result.addProperty("DeliveryDate", date);
            result.addProperty("CustomerName", Store.text(sale, "CustomerName"));
            result.addProperty("CustomerContactNo", Store.text(sale, "Mobile"));
            result.addProperty("CustomerAddress", Store.text(sale, "Address"));
            result.addProperty("ModelNumber", Store.text(sale, "AllotmentTractorModel"));
            result.addProperty("TractorColor", Store.text(sale, "AllotmentTractorColour"));
            result.addProperty("TractorChasisNo", Store.text(sale, "AllotmentTractorChasisNo"));
            result.addProperty("TractorEngineNo", Store.text(sale, "AllotmentTractorEngineNo"));
            result.addProperty("AadharNumber", Store.text(sale, "AadharNumber"));
            result.addProperty("PDFUrl", "");
            JsonArray accessories = new JsonArray();
            for (JsonElement line : sale.has("Accessories") ? sale.getAsJsonArray("Accessories") : new JsonArray()) {
                JsonObject item = new JsonObject();
                item.addProperty("MaterialId", Store.number(line.getAsJsonObject(), "MaterialId"));
                item.addProperty("MaterialName", Store.text(line.getAsJsonObject(), "MaterialName"));
                item.addProperty("Qty", Store.text(line.getAsJsonObject(), "Qty"));
                item.addProperty("Amount", Store.text(line.getAsJsonObject(), "NetAmount"));
                accessories.add(item);
            }
            result.add("Accesories", accessories);
            results.add(result);
        }
        return Reply.ok(results);
    }

    private static Reply saveInvoice(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject sale = sale(store, who, "DeliveryChallanId", req.s("DeliveryChallanId"));
        if (amount(req.s("GrandTotal")) <= 0) {
            throw new Reply.Refused("The invoice total must be more than zero");
        }
        long id = req.i("InvoiceId") > 0 ? req.i("InvoiceId") : next(store, "fmSales", "InvoiceId", 9601);
        sale.addProperty("CurrentStage", "SL124");
        sale.addProperty("InvoiceId", id);
        sale.addProperty("InvoiceCode", code("FINV", who, id));
        sale.addProperty("InvoiceTime", req.s("InvoiceDate").isEmpty() ? Store.date(0, DAY) : req.s("InvoiceDate"));
        sale.addProperty("InvoiceAmount", req.s("GrandTotal"));
        sale.addProperty("Amount", req.s("GrandTotal"));
        sale.addProperty("InvoiceModeofPayId", req.i("ModeofPaymentId"));
        sale.addProperty("PaymentModeId", req.i("ModeofPaymentId"));
        sale.addProperty("FatherName", req.s("FatherName"));
        sale.addProperty("InvoiceTaxId", req.i("TaxId"));
        sale.addProperty("InvoiceTaxAmount", req.s("TaxAmount"));
        sale.addProperty("IsPerforma", req.s("IsPerforma"));
        JsonObject text = new JsonObject();
        text.addProperty("Id", id);
        text.addProperty("Code", code("FINV", who, id));
        return Reply.ok(text);
    }

    private static Reply saveStockTransfer(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject machine = free(store, who, req.s("ChasisNo"), "");
        JsonObject to = store.first("dealers", "DealerId", req.s("ToDealerId")), branch = SpareSalesRoutes.branch(store, req.i("ToBranchId"));
        if (to == null && req.i("ToBranchId") == 0) {
            throw new Reply.Refused("Please select the dealer or branch to transfer to");
        }
        JsonObject transfer = new JsonObject();
        transfer.addProperty("DealerId", who.dealerId());
        store.insert("fmTransfers", "StockTransferId", transfer);
        long id = Store.number(transfer, "StockTransferId");
        machine.addProperty("Status", "T" + id);
        transfer.addProperty("DeliveryNo", code("FST", who, id));
        transfer.addProperty("ToDealerName", branch != null ? Store.text(branch, "Name") : Store.text(to == null ? who.dealer : to, "Name"));
        transfer.addProperty("ToDealerLocation", branch != null ? Store.text(branch, "City") : Store.text(to == null ? who.dealer : to, "Location"));
        transfer.addProperty("ToDealerCode", Store.text(branch != null ? branch : to == null ? who.dealer : to, "Code"));
        transfer.addProperty("ToDealerContactNo", Store.text(branch != null ? branch : to == null ? who.dealer : to, "ContactNumber"));
        transfer.addProperty("TINNo", Store.text(branch != null ? branch : to == null ? who.dealer : to, "TINNumber"));
        transfer.addProperty("ToDeliveryDate", (req.s("DeliveryDate").isEmpty() ? Store.date(0, DAY) : req.s("DeliveryDate")) + " 00:00:00");
        transfer.addProperty("DeliveryStatus", "Dispatched");
        transfer.addProperty("TractorModel", Store.text(machine, "ModelNo"));
        transfer.addProperty("TractorColor", Store.text(machine, "TractorColor"));
        transfer.addProperty("TractorChasisNo", Store.text(machine, "ChasisNo"));
        transfer.addProperty("TractorEngineNo", Store.text(machine, "EngineNo"));
        transfer.addProperty("ModelImage", Store.text(store.first("MachineryModels", "Id", Store.text(machine, "ModelId")), "Image"));
        transfer.addProperty("ToBranchId", req.i("ToBranchId"));
        for (String key : new String[] {"InvoiceNo", "InvoiceDate", "InvoiceIsPerforma", "InvoiceTaxAmount", "InvoiceDiscountValue",
                "InvoiceDiscount", "InvoiceIsFixed", "InvoiceNetAmount", "InvoiceAadharNumber"}) {
            transfer.addProperty(key, "");
        }
        transfer.addProperty("InvoiceId", 0);
        transfer.addProperty("InvoiceTaxId", 0);
        return Reply.ok(String.valueOf(id));
    }

    private static JsonObject transfer(Store store, Req req) {
        Who who = Who.of(store, req);
        String id = req.s("TransferId").isEmpty() ? req.s("StockTransferId") : req.s("TransferId");
        JsonObject transfer = store.first("fmTransfers", "StockTransferId", id);
        if (transfer == null || Store.number(transfer, "DealerId") != who.dealerId()) {
            throw new Reply.Refused("FM stock transfer " + id + " not found");
        }
        return transfer;
    }

    private static Reply saveStockTransferInvoice(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject transfer = transfer(store, req);
        long id = Store.number(transfer, "InvoiceId") > 0 ? Store.number(transfer, "InvoiceId") : next(store, "fmTransfers", "InvoiceId", 9901);
        transfer.addProperty("InvoiceId", id);
        transfer.addProperty("InvoiceNo", code("FSTI", who, id));
        transfer.addProperty("InvoiceDate", req.s("InvoiceDate").isEmpty() ? Store.date(0, DAY) : req.s("InvoiceDate"));
        transfer.addProperty("InvoiceIsPerforma", req.s("IsPerforma"));
        transfer.addProperty("InvoiceTaxId", req.i("TaxId"));
        transfer.addProperty("InvoiceTaxAmount", req.s("TaxAmount"));
        transfer.addProperty("InvoiceDiscountValue", req.s("DiscountValue"));
        transfer.addProperty("InvoiceDiscount", req.s("Discount"));
        transfer.addProperty("InvoiceIsFixed", req.s("IsFixed"));
        transfer.addProperty("InvoiceNetAmount", req.s("NetAmount"));
        transfer.addProperty("InvoiceAadharNumber", req.s("aadhar_number"));
        return Reply.ok(String.valueOf(id));
    }

    private static Reply saveReceipt(Store store, Req req) {
        Who who = Who.of(store, req);
        String reference = req.s("ReferenceId");
        JsonObject sale = null;
        for (JsonObject candidate : store.where("fmSales", "DealerId", who.dealerId())) {
            if (!reference.isEmpty() && (reference.equals(Store.text(candidate, "SalesOrderId")) || reference.equals(Store.text(candidate, "InvoiceId")))) {
                sale = candidate;
            }
        }
        if (sale == null) {
            throw new Reply.Refused("FM sale " + reference + " not found");
        }
        double amount = amount(req.s("ReceiptAmount"));
        double paid = amount(Store.text(sale, "PaidAmount"));
        double balance = amount(Store.text(sale, "Amount")) - paid;
        if (amount <= 0) {
            throw new Reply.Refused("Please enter the receipt amount");
        }
        if (amount > balance + 0.001) {
            throw new Reply.Refused("Receipt amount is more than the balance " + String.format(Locale.US, "%.2f", balance));
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("DealerId", who.dealerId());
        receipt.addProperty("Module", "FM");
        store.insert("saleReceipts", "ReceiptId", receipt);
        long id = Store.number(receipt, "ReceiptId");
        sale.addProperty("PaidAmount", String.format(Locale.US, "%.2f", paid + amount));
        receipt.addProperty("ReferenceId", reference);
        receipt.addProperty("ReferenceTypeId", req.s("ReferenceTypeId"));
        receipt.addProperty("ReceiptTypeId", req.i("ReceiptTypeId"));
        receipt.addProperty("ReceiptNo", code("FRC", who, id));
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

    private static Reply pdf(StubServer server, JsonObject record, String title, String numberKey) {
        return Reply.ok(server.files().publishRecord(record, title, numberKey));
    }

    private static Reply mail(Store store, Req req, String title, JsonObject record, String numberKey) {
        Who who = Who.of(store, req);
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Store.text(who.dealer, "Name"));
        mail.addProperty("Subject", title + " " + Store.text(record, numberKey));
        store.insert("fmMails", "MailId", mail);
        return Reply.ok(title + " " + Store.text(record, numberKey) + " sent by e-mail");
    }
}
