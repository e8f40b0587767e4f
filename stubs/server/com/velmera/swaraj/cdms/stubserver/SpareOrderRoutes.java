// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Spares/* for spare-part purchase orders (seed: stubs/data/spare_orders.json): part look-up, saving,
// listing, cancelling, mailing and printing orders, order tracking (confirmed / not confirmed / invoiced /
// dispatched, from the order's lines and company invoices), lapsed and back-ordered lines, and quick stock.
// Part details come from the masters' Materials of type 5, so what the app saves comes back in the lists.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SpareOrderRoutes {
    private SpareOrderRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Spares/GetSparePart", req -> spareParts(store, req));
        server.route("Spares/SaveSpareOrder", req -> save(store, req));
        server.route("Spares/GetSpareOrders", req -> {
            Who who = Who.of(store, req);
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(store, who, req)) {
                String date = Store.text(order, "OrderDate");
                if (within(date, req.s("FromDate"), req.s("ToDate")) && matches(req.s("OrderNo"), Store.text(order, "OrderNo"))
                        && (req.s("OrderType").isEmpty() || req.s("OrderType").equals(Store.text(order, "OrderType")))) {
                    list.add(render(store, order, false));
                }
            }
            return Reply.ok(list);
        });
        server.route("Spares/DeleteSpareOrder", req -> {
            JsonObject order = order(store, req, req.s("SpareOrderId"));
            if (!"RU".equals(Store.text(order, "OrderStatus"))) {
                throw new Reply.Refused("Order " + Store.text(order, "OrderNo") + " is confirmed and cannot be cancelled");
            }
            order.addProperty("OrderStatus", "CA");
            return Reply.ok("Order " + Store.text(order, "OrderNo") + " cancelled");
        });
        server.route("Spares/SendSpareOrderEmail", req -> {
            Who who = Who.of(store, req);
            JsonObject order = order(store, req, req.s("OrderId"));
            JsonObject mail = new JsonObject();
            mail.addProperty("To", Store.text(who.user, "Email"));
            mail.addProperty("Subject", "Spare order " + Store.text(order, "OrderNo"));
            mail.addProperty("OrderId", Store.text(order, "OrderId"));
            store.insert("mails", "MailId", mail);
            return Reply.ok("Order details are sent to " + Store.text(who.user, "Email"));
        });
        server.route("Spares/GetSpareOrderPDF", req -> {
            JsonObject order = render(store, order(store, req, req.s("OrderId")), false);
            List<String> lines = new ArrayList<>();
            lines.add("Spare order " + Store.text(order, "OrderNo") + " of " + Store.text(order, "OrderDate"));
            lines.add("Type: " + Store.text(order, "OrderTypeName") + "   Transport: " + Store.text(order, "TransportTypeName"));
            for (JsonElement line : order.getAsJsonArray("LineItems")) {
                JsonObject l = line.getAsJsonObject();
                lines.add(Store.text(l, "Code") + "  " + Store.text(l, "Description") + "  x" + Store.text(l, "Qty") + "  " + Store.text(l, "NetAmount"));
            }
            lines.add("Total: " + Store.text(order, "GrandTotal"));
            return Reply.ok(server.files().publish("spareorders/" + Store.text(order, "OrderId") + ".pdf", StubFiles.pdf(lines)));
        });
        server.route("Spares/OrderTrack", req -> track(store, order(store, req, req.s("OrderId"))));
        server.route("Spares/GetLapseOrders", req -> lapsed(store, req, true));
        server.route("Spares/GetBackOrders", req -> lapsed(store, req, false));
        server.route("Spares/GetQuickStockSpares", req -> quickStock(store, req));
    }

    /** Spare parts (Materials of type 5) whose code or description holds the search text. */
    private static List<JsonObject> parts(Store store, String search) {
        List<JsonObject> found = new ArrayList<>();
        String text = search.trim().toLowerCase(Locale.ROOT);
        for (JsonObject material : store.where("Materials", "Materialtype_Id", 5)) {
            if (!text.isEmpty() && (Store.text(material, "Code").toLowerCase(Locale.ROOT).contains(text)
                    || Store.text(material, "Description").toLowerCase(Locale.ROOT).contains(text))) {
                found.add(material);
            }
        }
        return found;
    }

    private static JsonObject extra(Store store, long materialId) {
        JsonObject extra = store.first("spareParts", "MaterialId", materialId);
        return extra == null ? new JsonObject() : extra;
    }

    private static int moq(Store store, long materialId) {
        return (int) Math.max(1, Store.number(extra(store, materialId), "MinOrderQty"));
    }

    private static long stock(Store store, int dealerId, long materialId, long branchId) {
        long total = 0;
        for (JsonObject row : store.where("spareStock", "MaterialId", materialId)) {
            if (Store.number(row, "DealerId") == dealerId && (branchId == 0 || Store.number(row, "BranchId") == branchId)) {
                total += Store.number(row, "Stock");
            }
        }
        return total;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String withTax(JsonObject material) {
        return money(Store.number(material, "NDP") * (100 + Store.number(material, "TaxPercent")) / 100.0);
    }

    private static Reply spareParts(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray list = new JsonArray();
        for (JsonObject material : parts(store, req.s("SparePartCode"))) {
            long id = Store.number(material, "Id");
            long stock = stock(store, who.dealerId(), id, req.i("BranchId"));
            if (req.b("InStock") && stock <= 0) {
                continue;
            }
            JsonObject extra = extra(store, id), part = new JsonObject();
            part.addProperty("SparePartId", id);
            part.addProperty("PartNo", Store.text(material, "Code"));
            part.addProperty("SupplierName", Store.text(material, "SupplierName"));
            part.addProperty("PartDescription", Store.text(material, "Description"));
            part.addProperty("MRP", Store.text(material, "MRP"));
            part.addProperty("NDP", Store.text(material, "NDP"));
            part.addProperty("SellingPrice", Store.text(material, "SellPrice"));
            part.addProperty("StockUnits", stock);
            part.addProperty("HSNCode", Store.text(material, "HSNCode"));
            part.addProperty("TaxPercent", Store.text(material, "TaxPercent"));
            part.addProperty("MinOrderQty", moq(store, id));
            part.addProperty("BinNo", Store.text(extra, "BinNo"));
            part.addProperty("BinLocation", Store.text(extra, "BinLocation"));
            part.addProperty("NdpAndTax", withTax(material));
            list.add(part);
        }
        if (list.isEmpty()) {
            throw new Reply.Refused("No spare part found for " + req.s("SparePartCode"));
        }
        return Reply.ok(list);
    }

    /** The caller's dealer's orders for the requested line (tractor or FM spares), oldest first. */
    private static List<JsonObject> orders(Store store, Who who, Req req) {
        String machinery = req.s("is_machinery").equalsIgnoreCase("Y") ? "Y" : "N";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.where("spareOrders", "DealerId", who.dealerId())) {
            if (machinery.equals(Store.text(order, "is_machinery"))) {
                found.add(order);
            }
        }
        return found;
    }

    private static JsonObject order(Store store, Req req, String orderId) {
        Who who = Who.of(store, req);
        JsonObject order = store.first("spareOrders", "OrderId", orderId);
        if (order == null || Store.number(order, "DealerId") != who.dealerId()) {
            throw new Reply.Refused("Order " + orderId + " not found");
        }
        return order;
    }

    private static boolean matches(String wanted, String value) {
        return wanted.trim().isEmpty() || value.equalsIgnoreCase(wanted.trim());
    }

    private static boolean within(String date, String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            long day = format.parse(date).getTime();
            return (from.isEmpty() || day >= format.parse(from).getTime()) && (to.isEmpty() || day <= format.parse(to).getTime());
        } catch (ParseException e) {
            throw new Reply.Refused("Invalid date " + e.getMessage());
        }
    }

    private static String nameOf(Store store, String collection, String key, String value) {
        JsonObject row = store.first(collection, key, value);
        return row == null ? "" : Store.text(row, "Name");
    }

    /** Quantity of one line the company invoiced so far. */
    private static long invoiced(JsonObject order, long materialId) {
        long qty = 0;
        for (JsonObject invoice : objects(order, "Invoices")) {
            for (JsonObject item : objects(invoice, "Items")) {
                if (Store.number(item, "MaterialId") == materialId) {
                    qty += Store.number(item, "Qty");
                }
            }
        }
        return qty;
    }

    private static List<JsonObject> objects(JsonObject record, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (record.has(key)) {
            record.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    /** An order as GetSpareOrders (and, with lapse, GetLapseOrders / GetBackOrders) returns it. */
    private static JsonObject render(Store store, JsonObject order, boolean lapse) {
        boolean fm = "Y".equals(Store.text(order, "is_machinery"));
        JsonObject out = new JsonObject();
        for (String key : new String[]{"OrderId", "SyncId", "OrderNo", "OrderStatus", "OrderType", "OrderDate", "TransportType",
                "VendorId", "ChasisNumber", "SAPOrderNo", "is_machinery"}) {
            out.addProperty(key, Store.text(order, key));
        }
        out.addProperty("OrderTypeName", nameOf(store, fm ? "SpareOrderTypesFM" : "SpareOrderTypes", "Code", Store.text(order, "OrderType")));
        out.addProperty("TransportTypeName", nameOf(store, fm ? "SpareTransportOptionsFM" : "SpareTransportOptions", "Id", Store.text(order, "TransportType")));
        out.addProperty("VendorName", nameOf(store, fm ? "SpareSuppliersFM" : "SpareSuppliers", "Id", Store.text(order, "VendorId")));
        JsonArray lines = new JsonArray();
        long qty = 0;
        for (JsonObject line : objects(order, "LineItems")) {
            long id = Store.number(line, "MaterialId");
            JsonObject material = store.first("Materials", "Id", id), out1 = new JsonObject();
            double ndp = Double.parseDouble(Store.text(line, "NDP").isEmpty() ? "0" : Store.text(line, "NDP"));
            out1.addProperty("MaterialId", id);
            out1.addProperty("Qty", Store.number(line, "Qty"));
            out1.addProperty("Code", Store.text(material, "Code"));
            out1.addProperty("Name", Store.text(material, "Code"));
            out1.addProperty("Description", Store.text(material, "Description"));
            out1.addProperty("NDP", Store.text(line, "NDP"));
            out1.addProperty("MRP", Store.text(line, "MRP"));
            out1.addProperty("SellPrice", Store.text(material, "SellPrice"));
            out1.addProperty("NetAmount", money(ndp * Store.number(line, "Qty")));
            out1.addProperty("NdpAndTax", withTax(material));
            out1.addProperty("VendorName", Store.text(material, "SupplierName"));
            out1.addProperty("Stock", stock(store, (int) Store.number(order, "DealerId"), id, 0));
            out1.addProperty("MOQ", moq(store, id));
            if (lapse) {
                out1.addProperty("LapseId", Store.number(line, "LapseId"));
                out1.addProperty("LapseQty", Store.number(line, "LapseQty"));
                out1.addProperty("LapseAmount", money(ndp * Store.number(line, "LapseQty")));
            }
            qty += Store.number(line, "Qty");
            lines.add(out1);
        }
        out.addProperty("GrandTotal", money(Double.parseDouble(Store.text(order, "GrandTotal"))));
        out.addProperty("TotalLines", lines.size());
        out.addProperty("TotalQty", qty);
        out.add("LineItems", lines);
        return out;
    }

    private static Reply save(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonElement orderList = req.get("OrderList");
        if (orderList == null || !orderList.isJsonArray() || orderList.getAsJsonArray().isEmpty()) {
            throw new Reply.Refused("No order to save");
        }
        JsonObject sent = orderList.getAsJsonArray().get(0).getAsJsonObject();
        JsonArray sentLines = sent.has("OrderLineList") ? sent.getAsJsonArray("OrderLineList") : new JsonArray();
        if (sentLines.isEmpty()) {
            throw new Reply.Refused("Please add at least one spare part to the order");
        }
        String status = Store.text(sent, "OrderStatus");
        JsonObject order;
        if (Store.number(sent, "PurchaseOrderId") > 0) {
            order = order(store, req, Store.text(sent, "PurchaseOrderId"));
            if (!"RU".equals(Store.text(order, "OrderStatus"))) {
                throw new Reply.Refused("Order " + Store.text(order, "OrderNo") + " is already confirmed");
            }
        } else {
            order = new JsonObject();
            order.addProperty("OrderId", 0);
            order.addProperty("DealerId", who.dealerId());
            order.addProperty("BranchId", Store.number(who.dealership, "BranchId"));
            order.addProperty("UserId", who.userId());
            order.addProperty("OrderDate", Store.date(0, "dd-MM-yyyy"));
            order.addProperty("is_machinery", req.s("is_machinery").equalsIgnoreCase("Y") ? "Y" : "N");
            store.insert("spareOrders", "OrderId", order);
            order.addProperty("OrderNo", String.format(Locale.US, "SPO/%d/%04d", who.dealerId(), Store.number(order, "OrderId")));
            order.addProperty("SAPOrderNo", "");
        }
        order.addProperty("SyncId", Store.text(sent, "SyncId"));
        order.addProperty("OrderType", Store.text(sent, "OrderType"));
        order.addProperty("TransportType", Store.text(sent, "TransportType"));
        order.addProperty("VendorId", Store.text(sent, "VendorId"));
        order.addProperty("ChasisNumber", Store.text(sent, "ChassisNo"));
        order.addProperty("GrandTotal", Store.text(sent, "GrandTotal"));
        order.addProperty("OrderStatus", status);
        JsonArray lines = new JsonArray();
        for (JsonElement element : sentLines) {
            JsonObject sentLine = element.getAsJsonObject(), line = new JsonObject();
            line.addProperty("MaterialId", Store.number(sentLine, "MaterialId"));
            line.addProperty("Qty", Store.number(sentLine, "Qty"));
            line.addProperty("NDP", Store.text(sentLine, "NDP"));
            line.addProperty("MRP", Store.text(sentLine, "MRP"));
            if ("SU".equals(status)) {
                line.addProperty("Confirmed", Store.number(sentLine, "Qty"));
            }
            lines.add(line);
            clearLapse(store, who, Store.number(sentLine, "LapseId"));
        }
        order.add("LineItems", lines);
        if ("SU".equals(status) && Store.text(order, "SAPOrderNo").isEmpty()) {
            order.addProperty("SAPOrderNo", String.valueOf(4500000000L + Store.number(order, "OrderId")));
        }
        JsonObject result = new JsonObject();
        result.addProperty("Result", Store.text(order, "OrderId"));
        result.addProperty("PurchaseOrderId", Store.text(order, "OrderId"));
        result.addProperty("Status", "1");
        result.addProperty("Message", "Order " + Store.text(order, "OrderNo") + ("SU".equals(status) ? " placed" : " saved"));
        result.addProperty("SyncId", Store.text(order, "SyncId"));
        result.addProperty("PurchaseOrderNo", Store.text(order, "OrderNo"));
        result.addProperty("OrderType", Store.text(order, "OrderType"));
        result.addProperty("OrderTypeCode", Store.text(order, "OrderType"));
        result.addProperty("OrderStatus", status);
        result.addProperty("DealerCode", Store.text(who.dealer, "Code"));
        double outstanding = 0;
        for (JsonObject placed : store.where("spareOrders", "DealerId", who.dealerId())) {
            if ("SU".equals(Store.text(placed, "OrderStatus"))) {
                outstanding += Double.parseDouble(Store.text(render(store, placed, false), "GrandTotal"));
            }
        }
        result.addProperty("DealerOutstandingAmount", money(outstanding));
        JsonArray reply = new JsonArray();
        reply.add(result);
        return Reply.ok(reply);
    }

    /** A lapsed line that is ordered again stops being lapsed. */
    private static void clearLapse(Store store, Who who, long lapseId) {
        if (lapseId == 0) {
            return;
        }
        for (JsonObject order : store.where("spareOrders", "DealerId", who.dealerId())) {
            for (JsonObject line : objects(order, "LineItems")) {
                if (Store.number(line, "LapseId") == lapseId) {
                    line.addProperty("LapseQty", 0);
                }
            }
        }
    }

    private static JsonObject trackLine(Store store, long materialId, long qty) {
        JsonObject material = store.first("Materials", "Id", materialId), line = new JsonObject();
        line.addProperty("PartNo", Store.text(material, "Code"));
        line.addProperty("PartDescription", Store.text(material, "Description"));
        line.addProperty("Qty", qty);
        return line;
    }

    private static Reply track(Store store, JsonObject order) {
        JsonArray confirmed = new JsonArray(), notConfirmed = new JsonArray(), invoices = new JsonArray(), dispatches = new JsonArray();
        long total = 0, confirmQty = 0, notConfirmQty = 0, invoiceItems = 0, invoiceQty = 0, dispatchItems = 0, dispatchQty = 0;
        List<JsonObject> lines = objects(order, "LineItems");
        for (JsonObject line : lines) {
            long id = Store.number(line, "MaterialId"), qty = Store.number(line, "Qty"), ok = Store.number(line, "Confirmed");
            total += qty;
            if (ok > 0) {
                confirmed.add(trackLine(store, id, ok));
                confirmQty += ok;
            }
            if (qty > ok) {
                JsonObject open = trackLine(store, id, qty - ok);
                open.addProperty("Reason", "SU".equals(Store.text(order, "OrderStatus"))
                        ? Store.text(line, "Reason") : "Order not yet confirmed");
                notConfirmed.add(open);
                notConfirmQty += qty - ok;
            }
        }
        for (JsonObject invoice : objects(order, "Invoices")) {
            JsonArray items = new JsonArray();
            long qty = 0;
            for (JsonObject item : objects(invoice, "Items")) {
                items.add(trackLine(store, Store.number(item, "MaterialId"), Store.number(item, "Qty")));
                qty += Store.number(item, "Qty");
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"InvoiceNo", "InvoiceDate", "DispatchDate", "Transporter", "DeliveryNo", "DeliveryDate", "LRNo", "LRDate"}) {
                out.addProperty(key, Store.text(invoice, key));
            }
            out.addProperty("Items", items.size());
            out.addProperty("Qty", qty);
            out.add("ItemList", items);
            invoices.add(out);
            invoiceItems += items.size();
            invoiceQty += qty;
            if (!Store.text(invoice, "DispatchDate").isEmpty()) {
                dispatches.add(out);
                dispatchItems += items.size();
                dispatchQty += qty;
            }
        }
        JsonObject text = new JsonObject();
        for (String key : new String[]{"OrderId", "OrderNo", "SAPOrderNo", "OrderDate", "OrderStatus"}) {
            text.addProperty(key, Store.text(order, key));
        }
        text.addProperty("TotalItems", lines.size());
        text.addProperty("TotalQty", total);
        text.addProperty("ConfirmItems", confirmed.size());
        text.addProperty("ConfirmQty", confirmQty);
        text.addProperty("NotConfirmItems", notConfirmed.size());
        text.addProperty("NotConfirmQty", notConfirmQty);
        text.addProperty("InvoiceItems", invoiceItems);
        text.addProperty("InvoiceQty", invoiceQty);
        text.addProperty("DispatchItems", dispatchItems);
        text.addProperty("DispatchQty", dispatchQty);
        text.add("ConfirmList", confirmed);
        text.add("NotConfirmList", notConfirmed);
        text.add("InvoiceList", invoices);
        text.add("DispatchList", dispatches);
        return Reply.ok(text);
    }

    /**
     * Lapse orders: confirmed orders with lines the company will no longer supply (LapseQty), found by
     * order number or date. Back orders: confirmed lines not yet invoiced (LapseQty = the open
     * quantity), found by part code (sent as OrderNo) or order date.
     */
    private static Reply lapsed(Store store, Req req, boolean lapse) {
        Who who = Who.of(store, req);
        JsonArray list = new JsonArray();
        for (JsonObject order : orders(store, who, req)) {
            if (!"SU".equals(Store.text(order, "OrderStatus")) || !matches(req.s("OrderDate"), Store.text(order, "OrderDate"))
                    || (lapse && !matches(req.s("OrderNo"), Store.text(order, "OrderNo")))) {
                continue;
            }
            JsonObject out = render(store, order, true);
            JsonArray kept = new JsonArray();
            long received = 0, open = 0;
            for (JsonElement element : out.getAsJsonArray("LineItems")) {
                JsonObject line = element.getAsJsonObject();
                long id = Store.number(line, "MaterialId"), got = invoiced(order, id);
                long waiting = lapse ? Store.number(line, "LapseQty") : Math.max(0, Store.number(line, "Qty") - got);
                boolean partMatches = lapse || matches(req.s("OrderNo"), Store.text(line, "Code"));
                received += got;
                if (waiting > 0 && partMatches) {
                    line.addProperty("LapseQty", waiting);
                    line.addProperty("LapseAmount", money(waiting * Double.parseDouble(Store.text(line, "NDP"))));
                    kept.add(line);
                    open += waiting;
                }
            }
            if (!kept.isEmpty()) {
                out.add("LineItems", kept);
                out.addProperty("ReceivedQty", received);
                out.addProperty("LapseQty", open);
                list.add(out);
            }
        }
        if (list.isEmpty()) {
            throw new Reply.Refused(lapse ? "No lapse orders found" : "No back orders found");
        }
        return Reply.ok(list);
    }

    private static Reply quickStock(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray list = new JsonArray();
        long ownBranch = Store.number(who.dealership, "BranchId");
        for (JsonObject material : parts(store, req.s("Search"))) {
            long id = Store.number(material, "Id");
            JsonObject extra = extra(store, id), part = new JsonObject();
            part.addProperty("SparePartId", id);
            part.addProperty("PartNo", Store.text(material, "Code"));
            part.addProperty("PartDescription", Store.text(material, "Description"));
            part.addProperty("MRP", Store.text(material, "MRP"));
            part.addProperty("NDP", Store.text(material, "NDP"));
            part.addProperty("SellingPrice", Store.text(material, "SellPrice"));
            part.addProperty("ShowroomStock", stock(store, who.dealerId(), id, ownBranch));
            part.addProperty("TotalStock", stock(store, who.dealerId(), id, 0));
            part.addProperty("BranchStock", stock(store, who.dealerId(), id, 0) - stock(store, who.dealerId(), id, ownBranch));
            for (String key : new String[]{"LastEffectDate", "AltPartNo", "BinNo", "BinLocation"}) {
                part.addProperty(key, Store.text(extra, key));
            }
            part.addProperty("NdpAndTax", withTax(material));
            part.addProperty("TaxPercent", Store.text(material, "TaxPercent"));
            part.addProperty("HsnCode", Store.text(material, "HSNCode"));
            long inTransit = 0;
            for (JsonObject order : store.where("spareOrders", "DealerId", who.dealerId())) {
                for (JsonObject line : objects(order, "LineItems")) {
                    if (Store.number(line, "MaterialId") == id && "SU".equals(Store.text(order, "OrderStatus"))) {
                        inTransit += Math.max(0, Store.number(line, "Confirmed") - invoiced(order, id) - Store.number(line, "LapseQty"));
                    }
                }
            }
            part.addProperty("Partintransit", String.valueOf(inTransit));
            JsonArray split = new JsonArray(), grns = new JsonArray(), issues = new JsonArray();
            for (JsonElement element : who.dealer.getAsJsonArray("Branches")) {
                JsonObject branch = element.getAsJsonObject(), row = new JsonObject();
                row.addProperty("BranchName", Store.text(branch, "Name"));
                row.addProperty("District", Store.text(branch, "District"));
                row.addProperty("City", Store.text(branch, "City"));
                row.addProperty("Stock", String.valueOf(stock(store, who.dealerId(), id, Store.number(branch, "Id"))));
                row.addProperty("IsShowroom", Store.number(branch, "Id") == ownBranch ? "Y" : "N");
                split.add(row);
            }
            for (JsonObject grn : store.where("spareGrns", "MaterialId", id)) {
                if (Store.number(grn, "DealerId") == who.dealerId()) {
                    grns.add(grn);
                }
            }
            for (JsonObject issue : store.where("spareIssues", "MaterialId", id)) {
                if (Store.number(issue, "DealerId") == who.dealerId()) {
                    issues.add(issue);
                }
            }
            part.add("SpareSplit", split);
            part.add("GRNList", grns);
            part.add("IssueList", issues);
            list.add(part);
        }
        if (list.isEmpty()) {
            throw new Reply.Refused("No spare part found for " + req.s("Search"));
        }
        return Reply.ok(list);
    }
}
