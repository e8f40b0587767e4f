// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// The store manager's spare sales, stock transfers, receiving, credit-bill collections and returns (Spares/*,
// Receipt/*CreditBill*, Service/SaveSpareReceiving). Counter, dealer and workshop sales, proformas and
// branch/dealer transfers are one kind of record ("spareSales"); seed data in spare_sales.json (customers,
// sales, an incoming branch transfer, company invoices received). Stock is SpareOrderRoutes' per-branch
// "spareStock": invoices lower it, receiving and sale returns raise it, purchase returns lower it. Part look-up
// (Spares/GetSparePart) is SpareOrderRoutes'; job card search (Spares/SearchJobcard) is WarrantyRoutes'.
// PDF routes publish a file made from the stored record; e-mail routes record the mail in "mails".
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

final class SpareSalesRoutes {
    private static final String DAY = "dd-MM-yyyy";

    private SpareSalesRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Spares/SearchCustomer", req -> customers(store, req));
        server.route("Spares/SaveCustomer", req -> saveCustomer(store, req));
        server.route("Spares/SaveSparesSales", req -> Reply.ok(saveSale(store, req)));
        server.route("Spares/SaveSparesSalesNew", req -> Reply.ok(saveSale(store, req)));
        server.route("Spares/GetSparesSales", req -> Reply.ok(sales(store, req, false)));
        server.route("Spares/GetCreditBillSparesSales", req -> Reply.ok(sales(store, req, true)));
        server.route("Spares/GetStockTransfers", req -> Reply.ok(transfers(store, req, false)));
        server.route("Spares/GetStockTransfersNew", req -> Reply.ok(transfers(store, req, true)));
        server.route("Service/SaveSpareReceiving", req -> receive(store, req));
        server.route("Receipt/GetCreditBillReceipts", req -> Reply.ok(receipts(store, req)));
        server.route("Receipt/SaveCreditBillReceipt", req -> saveReceipt(store, req));
        server.route("Spares/SearchSparesReceived", req -> Reply.ok(received(store, req)));
        server.route("Spares/SavePurchaseReturn", req -> savePurchaseReturn(store, req));
        server.route("Spares/SearchInvoices", req -> Reply.ok(invoicesForReturn(store, req)));
        server.route("Spares/SaveSaleReturn", req -> saveSaleReturn(store, req));
        server.route("Spares/PurchaseReturns", req -> found(returns(store, req, 0)));
        server.route("Spares/SaleReturns", req -> found(returns(store, req, req.i("ReturnType"))));
        for (String pdf : new String[]{"Spares/GetSpareInvoicePDF", "Spares/GetStockTransferPDF", "Spares/GetStockTransferPDFNew"}) {
            server.route(pdf, req -> Reply.ok(salePdf(server, saleOf(store, req))));
        }
        for (String mail : new String[]{"Spares/SendSpareInvoiceEmail", "Spares/SendStockTransferEmail", "Spares/SendStockTransferEmailNew"}) {
            server.route(mail, req -> mail(store, req, "Invoice " + Store.text(saleOf(store, req), "InvoiceNo")));
        }
        // Tractor sale receipts share these routes: a receipt that is not a spare one goes to the handler before.
        StubServer.Route salePdf = server.route("Receipt/GetSaleReceiptPDF");
        server.route("Receipt/GetSaleReceiptPDF", req -> salePdf != null && !spareReceipt(store, req)
                ? salePdf.handle(req) : Reply.ok(receiptPdf(server, store, req)));
        StubServer.Route saleMail = server.route("Receipt/SendSaleReceiptEmail");
        server.route("Receipt/SendSaleReceiptEmail", req -> saleMail != null && !spareReceipt(store, req)
                ? saleMail.handle(req) : mail(store, req,
                "Receipt " + Store.text(find(store, "spareReceipts", "ReceiptId", req.i("ReceiptId")), "ReceiptNo")));
        server.route("Spares/GetSpareReturnInvoicePDF", req -> Reply.ok(returnPdf(server, store, req)));
        server.route("Spares/SendSpareReturnInvoiceEmail", req -> mail(store, req,
                "Return " + Store.text(find(store, "spareReturns", "ReturnId", req.i("ReturnId")), "ReturnNo")));
    }

    private static boolean spareReceipt(Store store, Req req) {
        return store.first("spareReceipts", "ReceiptId", req.s("ReceiptId")) != null;
    }

    // ---- parts and customers

    private static Reply customers(Store store, Req req) {
        Who who = Who.of(store, req);
        String search = req.s("Search").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject c : store.where("spareCustomers", "DealerId", who.dealerId())) {
            if (Store.text(c, "CustomerName").toLowerCase(Locale.ROOT).contains(search) || Store.text(c, "Phone").contains(search)) {
                found.add(customerView(store, c));
            }
        }
        if (found.size() == 0) {
            throw new Reply.Refused("No customer found for " + req.s("Search"));
        }
        return Reply.ok(found);
    }

    private static JsonObject customerView(Store store, JsonObject c) {
        JsonObject v = c.deepCopy();
        v.addProperty("District", name(store, "Districts", Store.number(c, "DistrictId")));
        v.addProperty("Tehsil", name(store, "Tehsils", Store.number(c, "TehsilId")));
        v.addProperty("Village", name(store, "Villages", Store.number(c, "VillageId")));
        v.addProperty("CustomerType", name(store, "CustomerTypes", Store.number(c, "CustomerTypeId")));
        v.addProperty("CustomerLoyalty", name(store, "LoyaltyList", Store.number(c, "CustomerLoyaltyId")));
        double spent = 0;
        for (JsonObject sale : store.where("spareSales", "CustomerId", Store.number(c, "CustomerId"))) {
            spent += "N".equals(Store.text(sale, "IsPerforma")) ? amount(sale, "GrandTotal") : 0;
        }
        v.addProperty("SaleAmount", money(spent));
        v.addProperty("SaleText", "Purchases so far:");
        return v;
    }

    private static Reply saveCustomer(Store store, Req req) {
        Who who = Who.of(store, req);
        if (req.s("CustomerName").trim().isEmpty() || req.s("PhoneNumber").trim().isEmpty()) {
            throw new Reply.Refused("Customer name and phone number are required");
        }
        JsonObject c = req.i("CustomerId") > 0 ? find(store, "spareCustomers", "CustomerId", req.i("CustomerId")) : new JsonObject();
        for (String key : new String[]{"CustomerName", "FatherName", "GSTINNumber"}) {
            c.addProperty(key, req.s(key));
        }
        for (String key : new String[]{"CustomerTypeId", "StateId", "DistrictId", "TehsilId", "VillageId"}) {
            c.addProperty(key, req.i(key));
        }
        c.addProperty("CustomerLoyaltyId", req.i("LoyaltyId"));
        c.addProperty("Phone", req.s("PhoneNumber"));
        c.addProperty("DealerId", who.dealerId());
        if (req.i("CustomerId") == 0) {
            store.insert("spareCustomers", "CustomerId", c);
        }
        return Reply.ok(String.valueOf(Store.number(c, "CustomerId")));
    }

    // ---- sales, proformas and transfers (one record kind)

    private static JsonArray saveSale(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonElement sales = req.get("SparesSales");
        if (sales == null || !sales.isJsonArray() || sales.getAsJsonArray().size() == 0) {
            throw new Reply.Refused("No sale sent");
        }
        JsonObject in = sales.getAsJsonArray().get(0).getAsJsonObject();
        JsonArray lines = in.has("Spares") ? in.getAsJsonArray("Spares") : new JsonArray();
        if (lines.size() == 0) {
            throw new Reply.Refused("Add at least one spare part");
        }
        boolean proforma = "Y".equals(Store.text(in, "IsInvoicePerforma"));
        JsonObject category = find(store, "SparesInvoiceCategories", "Id", Store.number(in, "InvoiceCategoryId"));
        String code = Store.text(category, "Code");
        JsonObject sale = Store.number(in, "SpareInvoiceId") > 0
                ? find(store, "spareSales", "SaleId", Store.number(in, "SpareInvoiceId")) : new JsonObject();
        if (sale.has("SaleId") && !"Y".equals(Store.text(sale, "IsPerforma"))) {
            throw new Reply.Refused("Invoice " + Store.text(sale, "InvoiceNo") + " is already generated");
        }
        JsonArray items = new JsonArray();
        JsonArray stock = new JsonArray();
        int qty = 0;
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            // A part the masters do not list (e.g. a job card's own part) is taken as the line describes it, unchecked.
            JsonObject part = store.first("Materials", "Id", Store.number(line, "SparePartId"));
            JsonObject row = part == null ? null : stockRow(store, who.dealerId(), req.i("BranchId"), Store.number(part, "Id"));
            part = part == null ? line : part;
            long have = Store.number(row, "Stock"), want = Store.number(line, "QTY");
            if (want <= 0) {
                throw new Reply.Refused("Quantity of " + Store.text(line, "PartNo") + " must be more than 0");
            }
            if (!proforma && row != null && want > have) {
                throw new Reply.Refused("Only " + have + " of " + Store.text(line, "PartNo") + " in stock");
            }
            qty += want;
            JsonObject item = new JsonObject();
            item.addProperty("PartId", Store.number(line, "SparePartId"));
            item.addProperty("PartNo", Store.text(line, "PartNo"));
            item.addProperty("PartDesc", Store.text(part, "Description"));
            item.addProperty("PartDescription", Store.text(part, "Description"));
            item.addProperty("HSNCode", Store.text(part, "HSNCode"));
            item.addProperty("HSN", Store.text(part, "HSNCode"));
            item.addProperty("TaxPercent", Store.text(part, "TaxPercent"));
            item.addProperty("MRP", Store.text(line, "MRP"));
            item.addProperty("MRP_NDP", Store.text(line, "MRP"));
            item.addProperty("SellingPrice", Store.text(line, "SellingPrice"));
            item.addProperty("SellPrice", Store.text(line, "SellingPrice"));
            item.addProperty("IsPercent", Store.text(line, "IsPercent"));
            item.addProperty("IsLocal", Store.text(line, "IsLocal"));
            item.addProperty("Qty", want);
            item.addProperty("DiscEntered", amount(line, "DiscEntered"));
            item.addProperty("DiscCalculated", amount(line, "DiscCalculated"));
            item.addProperty("Discount", money(amount(line, "DiscCalculated")));
            double net = amount(line, "ExMRP") > 0 ? amount(line, "ExMRP") : amount(line, "SellingPrice") * want;
            item.addProperty("NetAmount", money(net));
            item.addProperty("TaxAmount", money(net * amount(part, "TaxPercent") / (100 + amount(part, "TaxPercent"))));
            if (!proforma && row != null) {
                row.addProperty("Stock", have - want);
            }
            item.addProperty("Stock", Store.number(row, "Stock"));
            items.add(item);
            JsonObject left = new JsonObject();
            left.addProperty("PartId", Store.number(line, "SparePartId"));
            left.addProperty("Stock", Store.number(row, "Stock"));
            stock.add(left);
        }
        JsonObject customer = store.first("spareCustomers", "CustomerId", Store.number(in, "CustomerId"));
        JsonObject toDealer = store.first("dealers", "DealerId", Store.number(in, "ToDealerId"));
        JsonObject toBranch = branch(store, Store.number(in, "ToBranchId"));
        double total = amount(in, "GrandTotal");
        boolean credit = "CRB".equals(Store.text(store.first("SparesInvoiceTypes", "Id", Store.number(in, "InvoicePayTypeId")), "Code"));
        sale.addProperty("DealerId", who.dealerId());
        sale.addProperty("BranchId", req.i("BranchId"));
        sale.addProperty("InvoiceCategoryId", Store.number(in, "InvoiceCategoryId"));
        sale.addProperty("InvoiceCategoryCode", code);
        sale.addProperty("InvoiceTypeId", Store.number(in, "InvoicePayTypeId"));
        sale.addProperty("InvoiceType", Store.text(store.first("SparesInvoiceTypes", "Id", Store.number(in, "InvoicePayTypeId")), "Name"));
        sale.addProperty("CustomerId", Store.number(in, "CustomerId"));
        String name = customer != null ? Store.text(customer, "CustomerName")
                : toDealer != null ? Store.text(toDealer, "Name") : toBranch != null ? Store.text(toBranch, "Name") : "";
        sale.addProperty("CustomerName", name);
        sale.addProperty("MobileNo", customer != null ? Store.text(customer, "Phone") : Store.text(toDealer, "ContactNumber"));
        for (String key : new String[]{"StateId", "DistrictId", "TehsilId", "VillageId", "CustomerTypeId"}) {
            sale.addProperty(key, Store.number(customer, key));
        }
        sale.addProperty("District", customer != null ? name(store, "Districts", Store.number(customer, "DistrictId")) : Store.text(toDealer, "DistrictName"));
        sale.addProperty("Village", customer != null ? name(store, "Villages", Store.number(customer, "VillageId")) : Store.text(toDealer, "VillageName"));
        sale.addProperty("CustomerTypeName", customer != null ? name(store, "CustomerTypes", Store.number(customer, "CustomerTypeId")) : "");
        sale.addProperty("BlockId", 0);
        sale.addProperty("PostId", 0);
        sale.addProperty("Address", "");
        sale.addProperty("Pincode", "");
        sale.addProperty("ToDealerId", Store.number(in, "ToDealerId"));
        sale.addProperty("ToDealerName", Store.text(toDealer, "Name"));
        sale.addProperty("ToDealerLocation", Store.text(toDealer, "Location"));
        sale.addProperty("ToDealerCode", Store.text(toDealer, "Code"));
        sale.addProperty("ToBranchId", Store.number(in, "ToBranchId"));
        sale.addProperty("ToBranchName", Store.text(toBranch, "Name"));
        sale.addProperty("ToBranchLocation", Store.text(toBranch, "City"));
        sale.addProperty("IsPerforma", proforma ? "Y" : "N");
        sale.addProperty("InvoiceDate", Store.date(0, DAY));
        sale.addProperty("InvoiceAmount", money(total));
        sale.addProperty("GrandTotal", money(total));
        sale.addProperty("BalanceAmount", money(credit && !proforma ? total : 0));
        sale.addProperty("ChasisNo", Store.text(in, "ChasisNo"));
        sale.addProperty("Remarks", Store.text(in, "Remarks"));
        sale.addProperty("JobcardId", Store.number(in, "JobcardId"));
        JsonObject card = store.first("warrantyJobcards", "JobcardId", Store.number(in, "JobcardId"));
        sale.addProperty("JobcardNo", Store.text(card, "JobcardNo"));
        sale.addProperty("JobcardDate", Store.text(card, "JobcardDate"));
        for (String key : new String[]{"MiscIsDiscount", "MiscDesc", "MiscIsPercent", "MiscEntered", "MiscCalculated", "IsFOC"}) {
            sale.addProperty(key, Store.text(in, key));
        }
        sale.addProperty("MarginAmount", money(amount(in, "MarginAmount")));
        sale.addProperty("TotalItems", items.size());
        sale.addProperty("TotalQty", qty);
        sale.addProperty("InTransit", code.startsWith("ST") ? "Y" : "N");
        sale.add("Items", items);
        if (!sale.has("SaleId")) {
            store.insert("spareSales", "SaleId", sale);
        }
        long id = Store.number(sale, "SaleId");
        sale.addProperty("TransferId", code.startsWith("ST") ? id : 0);
        sale.addProperty("InvoiceNo", (proforma ? "PF/" : code.startsWith("ST") ? "ST/" : "SI/") + who.dealerId() + "/" + (1000 + id));
        sale.addProperty("Message", (proforma ? "Proforma " : "Invoice ") + Store.text(sale, "InvoiceNo") + " saved");
        JsonObject out = new JsonObject();
        for (String key : new String[]{"SaleId", "TransferId", "InvoiceCategoryId", "InvoiceTypeId", "CustomerId", "CustomerName",
                "InvoiceNo", "InvoiceDate", "InvoiceAmount", "Message", "IsPerforma"}) {
            out.add(key, sale.get(key));
        }
        out.add("PartsStock", stock);
        JsonArray reply = new JsonArray();
        reply.add(out);
        return reply;
    }

    /** Sales of the dealer (or, for credit bills, its generated credit invoices) in the date range or search. */
    private static JsonArray sales(Store store, Req req, boolean creditBills) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject sale : store.where("spareSales", "DealerId", who.dealerId())) {
            String code = Store.text(sale, "InvoiceCategoryCode");
            if (code.startsWith("ST") || (creditBills && !(sale.has("BalanceAmount") && "N".equals(Store.text(sale, "IsPerforma"))
                    && "CRB".equals(Store.text(store.first("SparesInvoiceTypes", "Id", Store.number(sale, "InvoiceTypeId")), "Code"))))) {
                continue;
            }
            if (matches(sale, req.s("SearchBy"), req.s("Search")) && inRange(Store.text(sale, "InvoiceDate"), req.s("FromDate"), req.s("ToDate"))) {
                found.add(sale);
            }
        }
        return found;
    }

    private static boolean matches(JsonObject rec, String by, String search) {
        String s = search.trim().toLowerCase(Locale.ROOT);
        if (by.isEmpty() || s.isEmpty()) {
            return true;
        }
        switch (by) {
            case "CN": return Store.text(rec, "CustomerName").toLowerCase(Locale.ROOT).contains(s);
            case "CC": return Store.text(rec, "MobileNo").contains(s);
            case "IN": return Store.text(rec, "InvoiceNo").toLowerCase(Locale.ROOT).contains(s);
            case "ID": return Store.text(rec, "InvoiceDate").equals(search.trim());
            case "BN": return Store.text(rec, "ToBranchName").toLowerCase(Locale.ROOT).contains(s);
            case "BL": return Store.text(rec, "ToBranchLocation").toLowerCase(Locale.ROOT).contains(s);
            case "DN": return Store.text(rec, "ToDealerName").toLowerCase(Locale.ROOT).contains(s);
            case "DL": case "L": return Store.text(rec, "ToDealerLocation").toLowerCase(Locale.ROOT).contains(s);
            case "DC": return Store.text(rec, "ToDealerCode").toLowerCase(Locale.ROOT).contains(s);
            case "V": return Store.text(rec, "Village").toLowerCase(Locale.ROOT).contains(s);
            case "JN": return Store.text(rec, "JobcardNo").toLowerCase(Locale.ROOT).contains(s);
            case "CHN": return Store.text(rec, "ChasisNo").toLowerCase(Locale.ROOT).contains(s);
            case "JD": return Store.text(rec, "JobcardDate").equals(search.trim());
            default: return true;
        }
    }

    /** Stock transfers the dealer made (history, by category id) or, for receiving, branch transfers sent to the caller's branch. */
    private static JsonArray transfers(Store store, Req req, boolean incoming) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject sale : store.where("spareSales", "InvoiceCategoryId", req.i("TransferTypeId"))) {
            boolean mine = incoming ? Store.number(sale, "ToBranchId") == req.i("BranchId")
                    && ("Y".equals(req.s("intransit")) == "Y".equals(Store.text(sale, "InTransit")))
                    : Store.number(sale, "DealerId") == who.dealerId();
            if (mine && matches(sale, req.s("SearchBy"), req.s("Search"))
                    && (incoming && "Y".equals(req.s("intransit")) || inRange(Store.text(sale, "InvoiceDate"), req.s("FromDate"), req.s("ToDate")))) {
                found.add(transferView(store, sale, incoming));
            }
        }
        return found;
    }

    private static JsonObject transferView(Store store, JsonObject sale, boolean incoming) {
        JsonObject t = new JsonObject();
        boolean toDealer = Store.number(sale, "ToDealerId") > 0;
        JsonObject from = branch(store, Store.number(sale, "BranchId"));
        t.addProperty("TransferId", Store.number(sale, "SaleId"));
        t.addProperty("InvoiceId", Store.number(sale, "SaleId"));
        t.addProperty("ToName", incoming ? Store.text(from, "Name") : toDealer ? Store.text(sale, "ToDealerName") : Store.text(sale, "ToBranchName"));
        t.addProperty("ToCode", incoming ? Store.text(from, "Code") : toDealer ? Store.text(sale, "ToDealerCode") : Store.text(branch(store, Store.number(sale, "ToBranchId")), "Code"));
        t.addProperty("ToLocation", incoming ? Store.text(from, "City") : toDealer ? Store.text(sale, "ToDealerLocation") : Store.text(sale, "ToBranchLocation"));
        t.addProperty("ToMobile", Store.text(sale, "MobileNo"));
        t.addProperty("ToGSTNo", Store.text(store.first("dealers", "DealerId", Store.number(sale, "ToDealerId")), "GSTNumber"));
        for (String key : new String[]{"InvoiceNo", "InvoiceDate", "InvoiceType", "MarginAmount"}) {
            t.addProperty(key, Store.text(sale, key));
        }
        t.addProperty("InvoiceQty", Store.text(sale, "TotalQty"));
        t.addProperty("InvoiceAmount", Store.text(sale, "GrandTotal"));
        t.add("Parts", sale.get("Items"));
        return t;
    }

    private static Reply receive(Store store, Req req) {
        JsonObject sale = find(store, "spareSales", "SaleId", req.i("transferID"));
        if (!"Y".equals(Store.text(sale, "InTransit"))) {
            throw new Reply.Refused("Transfer " + Store.text(sale, "InvoiceNo") + " is already received");
        }
        sale.addProperty("InTransit", "N");
        sale.addProperty("TransportGRNNo", req.s("TransportGRNNo"));
        sale.addProperty("TransportRegNo", req.s("TransportRegNo"));
        sale.addProperty("ReceivedOn", Store.date(0, DAY));
        for (JsonElement e : sale.getAsJsonArray("Items")) {
            JsonObject row = stockRow(store, Store.number(sale, "DealerId"), req.i("ToBranchId"), Store.number(e.getAsJsonObject(), "PartId"));
            row.addProperty("Stock", Store.number(row, "Stock") + Store.number(e.getAsJsonObject(), "Qty"));
        }
        return Reply.ok("Transfer " + Store.text(sale, "InvoiceNo") + " received");
    }

    // ---- collections against credit bills

    private static JsonArray receipts(Store store, Req req) {
        JsonArray found = new JsonArray();
        for (JsonObject r : store.where("spareReceipts", "ReferenceId", req.s("ReferenceId"))) {
            found.add(r);
        }
        return found;
    }

    private static Reply saveReceipt(Store store, Req req) {
        JsonObject sale = find(store, "spareSales", "SaleId", req.i("ReferenceId"));
        double paid = amount(req.json, "ReceiptAmount"), balance = amount(sale, "BalanceAmount");
        if (paid <= 0) {
            throw new Reply.Refused("Receipt amount must be more than 0");
        }
        if (paid > balance + 0.005) {
            throw new Reply.Refused("Receipt amount " + money(paid) + " is more than the balance " + money(balance));
        }
        sale.addProperty("BalanceAmount", money(balance - paid));
        JsonObject r = new JsonObject();
        r.addProperty("ReferenceId", req.s("ReferenceId"));
        r.addProperty("ReceiptTypeId", req.i("ReceiptTypeId"));
        r.addProperty("ReceiptDate", req.s("ReceiptDate"));
        r.addProperty("ReceiptAmount", money(paid));
        r.addProperty("BalanceAmount", money(balance - paid));
        r.addProperty("Remarks", req.s("Remarks"));
        JsonArray payments = req.get("Payments") != null && req.get("Payments").isJsonArray() ? req.get("Payments").getAsJsonArray() : new JsonArray();
        int n = 0;
        for (JsonElement e : payments) {
            e.getAsJsonObject().addProperty("PaymentId", ++n);
        }
        r.add("Payments", payments);
        store.insert("spareReceipts", "ReceiptId", r);
        r.addProperty("ReceiptNo", "RC/" + Store.number(sale, "DealerId") + "/" + (500 + Store.number(r, "ReceiptId")));
        return Reply.ok(Store.text(r, "ReceiptId"));
    }

    // ---- returns

    private static JsonArray received(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject grn : store.where("sparePurchaseInvoices", "DealerId", who.dealerId())) {
            if (Store.text(grn, "InvoiceNo").toLowerCase(Locale.ROOT).contains(req.s("InvoiceNo").trim().toLowerCase(Locale.ROOT))
                    && Store.text(grn, "Supplier").toLowerCase(Locale.ROOT).contains(req.s("Supplier").trim().toLowerCase(Locale.ROOT))) {
                JsonObject view = grn.deepCopy();
                for (JsonElement e : view.getAsJsonArray("Items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject part = find(store, "Materials", "Id", Store.number(item, "MaterialId"));
                    item.addProperty("Code", Store.text(part, "Code"));
                    item.addProperty("Name", Store.text(part, "Description"));
                    item.addProperty("NDP", Store.text(part, "NDP"));
                    item.addProperty("Stock", Store.number(stockRow(store, who.dealerId(), req.i("BranchId"), Store.number(item, "MaterialId")), "Stock"));
                    item.addProperty("BalanceQty", Store.number(item, "InvoiceQty") - Store.number(item, "PreviousReturnQty"));
                }
                found.add(view);
            }
        }
        if (found.size() == 0) {
            throw new Reply.Refused("No received invoice found");
        }
        return found;
    }

    private static Reply savePurchaseReturn(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject grn = find(store, "sparePurchaseInvoices", "GRNId", req.i("GRNId"));
        JsonArray lines = itemsOf(req);
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = find(grnItems(grn), "GRNItemId", Store.number(line, "GRNItemId"));
            long left = Store.number(item, "InvoiceQty") - Store.number(item, "PreviousReturnQty");
            if (Store.number(line, "Qty") > left) {
                throw new Reply.Refused("Only " + left + " can be returned");
            }
        }
        JsonObject ret = newReturn(req, who, 0, "PR");
        for (String key : new String[]{"Supplier", "GRNNo", "GRNDate", "InvoiceNo", "InvoiceDate"}) {
            ret.addProperty(key, Store.text(grn, key));
        }
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = find(grnItems(grn), "GRNItemId", Store.number(line, "GRNItemId"));
            item.addProperty("PreviousReturnQty", Store.number(item, "PreviousReturnQty") + Store.number(line, "Qty"));
            line.addProperty("GRNQty", Store.number(item, "InvoiceQty"));
            addStock(store, who, req, line, -Store.number(line, "Qty"));
        }
        store.insert("spareReturns", "ReturnId", ret);
        ret.addProperty("ReturnNo", "PR/" + who.dealerId() + "/" + (700 + Store.number(ret, "ReturnId")));
        JsonObject out = new JsonObject();
        out.addProperty("ReturnNo", Store.text(ret, "ReturnNo"));
        return Reply.ok(out);
    }

    /** Generated invoices of one category (walk-in, workshop, dealer) for a sales return. */
    private static JsonArray invoicesForReturn(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject sale : store.where("spareSales", "InvoiceCategoryId", req.i("InvoiceType"))) {
            if (Store.number(sale, "DealerId") != who.dealerId() || !"N".equals(Store.text(sale, "IsPerforma"))
                    || !matches(sale, req.s("SearchBy"), req.s("searchStr"))) {
                continue;
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("InvoiceId", Store.text(sale, "SaleId"));
            for (String key : new String[]{"InvoiceNo", "InvoiceDate", "CustomerName", "ChasisNo", "GrandTotal"}) {
                inv.addProperty(key, Store.text(sale, key));
            }
            inv.addProperty("CustomerCity", Store.text(sale, "District"));
            inv.addProperty("CustomerVillage", Store.text(sale, "Village"));
            inv.addProperty("JobcardNo", Store.text(sale, "JobcardNo"));
            inv.addProperty("JobcardDate", Store.text(sale, "JobcardDate"));
            inv.addProperty("TotalItems", Store.number(sale, "TotalItems"));
            inv.addProperty("TotalQty", Store.number(sale, "TotalQty"));
            JsonArray items = new JsonArray();
            for (JsonElement e : sale.getAsJsonArray("Items")) {
                JsonObject line = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("InvoiceItemId", Store.text(line, "PartId"));
                item.addProperty("MaterialId", Store.text(line, "PartId"));
                item.addProperty("Code", Store.text(line, "PartNo"));
                item.addProperty("Name", Store.text(line, "PartDescription"));
                item.addProperty("MRP", Store.text(line, "MRP"));
                item.addProperty("SellPrice", Store.text(line, "SellingPrice"));
                item.addProperty("IsDiscountFixed", "N".equals(Store.text(line, "IsPercent")) ? "Y" : "N");
                item.addProperty("DiscountValue", Store.text(line, "DiscEntered"));
                item.addProperty("DiscountAmount", Store.text(line, "DiscCalculated"));
                item.addProperty("TaxId", "12".equals(Store.text(line, "TaxPercent")) ? 1 : 2);
                item.addProperty("TaxAmount", Store.text(line, "TaxAmount"));
                item.addProperty("TaxPercent", Store.text(line, "TaxPercent"));
                item.addProperty("NetAmount", Store.text(line, "NetAmount"));
                item.addProperty("InvoiceQty", Store.number(line, "Qty"));
                item.addProperty("PreviousReturnQty", Store.number(line, "ReturnedQty"));
                item.addProperty("BalanceQty", Store.number(line, "Qty") - Store.number(line, "ReturnedQty"));
                item.addProperty("Stock", Store.number(stockRow(store, who.dealerId(), Store.number(sale, "BranchId"), Store.number(line, "PartId")), "Stock"));
                items.add(item);
            }
            inv.add("Items", items);
            found.add(inv);
        }
        if (found.size() == 0) {
            throw new Reply.Refused("No invoice found");
        }
        return found;
    }

    private static Reply saveSaleReturn(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject sale = find(store, "spareSales", "SaleId", req.i("InvoiceId"));
        JsonArray lines = itemsOf(req);
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject sold = find(sale.getAsJsonArray("Items"), "PartId", Store.number(line, "InvoiceItemId"));
            long left = Store.number(sold, "Qty") - Store.number(sold, "ReturnedQty");
            if (Store.number(line, "Qty") > left) {
                throw new Reply.Refused("Only " + left + " of " + Store.text(sold, "PartNo") + " can be returned");
            }
        }
        JsonObject ret = newReturn(req, who, req.i("ReturnType"), "SR");
        for (String key : new String[]{"InvoiceNo", "InvoiceDate", "CustomerName", "ChasisNo", "JobcardNo", "JobcardDate"}) {
            ret.addProperty(key, Store.text(sale, key));
        }
        ret.addProperty("CustomerCity", Store.text(sale, "District"));
        ret.addProperty("CustomerVillage", Store.text(sale, "Village"));
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject sold = find(sale.getAsJsonArray("Items"), "PartId", Store.number(line, "InvoiceItemId"));
            sold.addProperty("ReturnedQty", Store.number(sold, "ReturnedQty") + Store.number(line, "Qty"));
            line.addProperty("InvoiceQty", Store.number(sold, "Qty"));
            line.addProperty("TaxPercent", Store.text(sold, "TaxPercent"));
            addStock(store, who, req, line, Store.number(line, "Qty"));
        }
        store.insert("spareReturns", "ReturnId", ret);
        ret.addProperty("ReturnNo", "SR/" + who.dealerId() + "/" + (800 + Store.number(ret, "ReturnId")));
        JsonObject out = new JsonObject();
        out.addProperty("ReturnId", Store.text(ret, "ReturnId"));
        out.addProperty("ReturnNo", Store.text(ret, "ReturnNo"));
        return Reply.ok(out);
    }

    private static JsonObject newReturn(Req req, Who who, int type, String kind) {
        JsonArray lines = itemsOf(req);
        if (lines.size() == 0) {
            throw new Reply.Refused("Enter the quantity to return");
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("DealerId", who.dealerId());
        ret.addProperty("Kind", kind);
        ret.addProperty("ReturnType", type);
        ret.addProperty("ReturnTypeCode", req.s("ReturnType"));
        ret.addProperty("ReturnDate", Store.date(0, DAY));
        ret.addProperty("TotalItems", req.s("TotalItems"));
        ret.addProperty("TotalQty", req.s("TotalQty"));
        ret.addProperty("GrandTotal", req.s("GrandTotal"));
        int n = 0;
        for (JsonElement e : lines) {
            e.getAsJsonObject().addProperty("ReturnItemId", ++n);
        }
        ret.add("Items", lines);
        return ret;
    }

    /** Return histories: the app shows the message of a refusal where nothing was found. */
    private static Reply found(JsonArray rows) {
        return rows.size() == 0 ? Reply.fail("No returns found") : Reply.ok(rows);
    }

    private static JsonArray returns(Store store, Req req, int type) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject ret : store.where("spareReturns", "DealerId", who.dealerId())) {
            boolean kind = type == 0 ? "PR".equals(Store.text(ret, "Kind")) : "SR".equals(Store.text(ret, "Kind")) && Store.number(ret, "ReturnType") == type;
            if (kind && inRange(Store.text(ret, "ReturnDate"), req.s("FromDate"), req.s("ToDate"))) {
                JsonObject view = ret.deepCopy();
                for (JsonElement e : view.getAsJsonArray("Items")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject part = store.first("Materials", "Id", Store.number(item, "MaterialId"));
                    item.addProperty("Code", Store.text(part, "Code"));
                    item.addProperty("Name", Store.text(part, "Description"));
                }
                found.add(view);
            }
        }
        return found;
    }

    private static JsonArray itemsOf(Req req) {
        JsonElement items = req.get("Items");
        return items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray grnItems(JsonObject grn) {
        return grn.getAsJsonArray("Items");
    }

    private static void addStock(Store store, Who who, Req req, JsonObject line, long qty) {
        JsonObject row = stockRow(store, who.dealerId(), req.i("BranchId"), Store.number(line, "MaterialId"));
        row.addProperty("Stock", Store.number(row, "Stock") + qty);
    }

    /** The stock row of a part at a dealer's branch (spareStock, shared with SpareOrderRoutes); added at 0 when missing. */
    private static JsonObject stockRow(Store store, long dealerId, long branchId, long materialId) {
        for (JsonObject row : store.where("spareStock", "MaterialId", materialId)) {
            if (Store.number(row, "DealerId") == dealerId && Store.number(row, "BranchId") == branchId) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("MaterialId", materialId);
        row.addProperty("DealerId", dealerId);
        row.addProperty("BranchId", branchId);
        row.addProperty("Stock", 0);
        store.insert("spareStock", "StockRowId", row);
        return row;
    }

    // ---- documents and mails

    private static JsonObject saleOf(Store store, Req req) {
        int id = req.i("InvoiceId") > 0 ? req.i("InvoiceId") : req.i("TransferId");
        return find(store, "spareSales", "SaleId", id);
    }

    private static String salePdf(StubServer server, JsonObject sale) {
        List<String> lines = new ArrayList<>();
        lines.add(("Y".equals(Store.text(sale, "IsPerforma")) ? "Proforma " : "Invoice ") + Store.text(sale, "InvoiceNo") + "  " + Store.text(sale, "InvoiceDate"));
        lines.add("To: " + Store.text(sale, "CustomerName"));
        for (JsonElement e : sale.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            lines.add(Store.text(item, "PartNo") + "  " + Store.text(item, "PartDescription") + "  x" + Store.text(item, "Qty") + "  " + Store.text(item, "NetAmount"));
        }
        lines.add("Total: " + Store.text(sale, "GrandTotal"));
        return server.files().publish("spares/invoice-" + Store.text(sale, "SaleId") + ".pdf", StubFiles.pdf(lines));
    }

    private static String receiptPdf(StubServer server, Store store, Req req) {
        JsonObject r = find(store, "spareReceipts", "ReceiptId", req.i("ReceiptId"));
        List<String> lines = new ArrayList<>();
        lines.add("Receipt " + Store.text(r, "ReceiptNo") + "  " + Store.text(r, "ReceiptDate"));
        lines.add("Invoice: " + Store.text(store.first("spareSales", "SaleId", Store.number(r, "ReferenceId")), "InvoiceNo"));
        lines.add("Amount: " + Store.text(r, "ReceiptAmount") + "  Balance: " + Store.text(r, "BalanceAmount"));
        return server.files().publish("spares/receipt-" + Store.text(r, "ReceiptId") + ".pdf", StubFiles.pdf(lines));
    }

    private static String returnPdf(StubServer server, Store store, Req req) {
        JsonObject ret = find(store, "spareReturns", "ReturnId", req.i("ReturnId"));
        List<String> lines = new ArrayList<>();
        lines.add("Return " + Store.text(ret, "ReturnNo") + "  " + Store.text(ret, "ReturnDate"));
        lines.add("Invoice: " + Store.text(ret, "InvoiceNo"));
        lines.add("Items: " + Store.text(ret, "TotalItems") + "  Qty: " + Store.text(ret, "TotalQty") + "  Total: " + Store.text(ret, "GrandTotal"));
        return server.files().publish("spares/return-" + Store.text(ret, "ReturnId") + ".pdf", StubFiles.pdf(lines));
    }

    private static Reply mail(Store store, Req req, String subject) {
        Who who = Who.of(store, req);
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Store.text(who.user, "Email"));
        mail.addProperty("Subject", subject);
        mail.addProperty("Route", req.route);
        store.insert("mails", "MailId", mail);
        return Reply.ok(subject + " has been sent to " + Store.text(who.user, "Email"));
    }

    // ---- helpers

    private static JsonObject find(Store store, String collection, String key, long id) {
        return find(store.where(collection, key, id), collection + " " + id);
    }

    private static JsonObject find(JsonArray records, String key, long id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : records) {
            if (Store.number(e.getAsJsonObject(), key) == id) {
                list.add(e.getAsJsonObject());
            }
        }
        return find(list, key + " " + id);
    }

    private static JsonObject find(List<JsonObject> found, String what) {
        if (found.isEmpty()) {
            throw new Reply.Refused("Not found: " + what);
        }
        return found.get(0);
    }

    static JsonObject branch(Store store, long id) {
        for (JsonObject dealer : store.list("dealers")) {
            for (JsonElement b : dealer.getAsJsonArray("Branches")) {
                if (Store.number(b.getAsJsonObject(), "Id") == id) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String name(Store store, String collection, long id) {
        return Store.text(store.first(collection, "Id", id), "Name");
    }

    private static double amount(JsonObject rec, String key) {
        try {
            return Double.parseDouble(Store.text(rec, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** dd-MM-yyyy date within from..to (either may be empty). */
    private static boolean inRange(String date, String from, String to) {
        Date d = day(date), f = day(from), t = day(to);
        return d == null || (f == null || !d.before(f)) && (t == null || !d.after(t));
    }

    private static Date day(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new SimpleDateFormat(DAY, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
