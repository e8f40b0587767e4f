// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// The header and extras (seed data in stubs/data/extras.json): product brochures and videos per model
// (Sync/ProductFab), agriculture news per language (AgriApi/News/..., answered {Status, Data, Message}
// as that news service does), the dealer's tractor purchase cart and orders to the maker
// (TractorPurchase/*), customer connect and competitor census records (//CustomerConnect*), referrals
// (//CCLeads/...), the dealer's monthly service report with its e-mail and Excel export
// (Service/ServiceMonthlyReport) and help files per role (Service/GETRegionalLang).
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ExtrasRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.US);

    private ExtrasRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Sync/ProductFab", req -> productFab(store, req));
        server.route("AgriApi/News/GetAgricultureNews", req -> news(store, req));
        server.route("TractorPurchase/GetProducts", req -> Reply.ok(SyncRoutes.array(store.list("tpProducts"))));
        server.route("TractorPurchase/GetProductModels", req -> Reply.ok(SyncRoutes.array(store.where("tpModels", "ParentId", req.i("parentId")))));
        server.route("TractorPurchase/GetModelVariants", req -> Reply.ok(SyncRoutes.array(store.where("tpVariants", "ModelId", req.i("modelid")))));
        server.route("TractorPurchase/AllVariants", req -> Reply.ok(SyncRoutes.array(store.list("tpVariants"))));
        server.route("TractorPurchase/AddToCart", req -> addToCart(store, req));
        server.route("TractorPurchase/GetTractorCart", req -> Reply.ok(SyncRoutes.array(store.where("tpCart", "DealerId", dealer(store, req)))));
        server.route("TractorPurchase/DeleteItem", req -> {
            JsonObject item = cartItem(store, dealer(store, req), req.s("product"));
            if (item == null) {
                throw new Reply.Refused("Item " + req.s("product") + " is not in the cart");
            }
            store.remove("tpCart", item);
            return Reply.ok("Item deleted");
        });
        server.route("TractorPurchase/SubmitOrder", req -> submitOrder(store, req));
        server.route("TractorPurchase/MyOrders", req -> myOrders(store, req));
        server.route("CustomerConnect/GetCustomerConnect", req -> lookup(store, req, "customerConnects", false));
        server.route("CustomerConnect/SaveCustomerConnect", req -> saveConnect(store, req, "customerConnects"));
        server.route("CustomerConnectCompetitor/GetCustomerConnectCompetitor", req -> lookup(store, req, "competitorConnects", true));
        server.route("CustomerConnectCompetitor/SaveCustomerConnectCompetitor", req -> saveConnect(store, req, "competitorConnects"));
        server.route("CustomerConnectCompetitor/GetCustomerConnectCompetitorList", req -> {
            // The user's records saved within FromDate..ToDate (dd-MM-yyyy, as the screen shows them); no date, no bound.
            LocalDate from = req.s("FromDate").isEmpty() ? LocalDate.MIN : LocalDate.parse(req.s("FromDate"), DAY);
            LocalDate to = req.s("ToDate").isEmpty() ? LocalDate.MAX : LocalDate.parse(req.s("ToDate"), DAY);
            JsonArray history = new JsonArray();
            for (JsonObject record : store.where("competitorConnects", "UserRoleid", req.i("UserRoleId"))) {
                LocalDate date = LocalDate.parse(Store.text(record, "CreatedOn"), DAY);
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    history.add(competitorView(store, record));
                }
            }
            JsonObject text = new JsonObject();
            text.add("HistoryList", history);
            return Reply.ok(text);
        });
        server.route("CCLeads/GetReferenceServices", req -> {
            JsonObject text = new JsonObject();
            text.add("state", SyncRoutes.array(store.list("referStates")));
            text.add("service", SyncRoutes.array(store.list("referServices")));
            return Reply.ok(text);
        });
        server.route("CCLeads/AddNewDigitalLead", req -> refer(store, req));
        server.route("Service/ServiceMonthlyReport", req -> monthlyReport(server, store, req));
        server.route("Service/GETRegionalLang", req -> {
            List<JsonObject> files = store.where("helpFiles", "RoleCode", req.s("RoleCode"));
            if (files.isEmpty()) {
                throw new Reply.Refused("No help available for role " + req.s("RoleCode"));
            }
            return Reply.ok(SyncRoutes.array(files));
        });
    }

    /** The dealer's own models (not competitors'), each with its brochures (FabType b) or videos (v). */
    private static Reply productFab(Store store, Req req) {
        Who.of(store, req);
        JsonArray models = new JsonArray();
        for (JsonObject model : store.where("Models", "IsCompetitor", "N")) {
            JsonObject entry = new JsonObject();
            for (String key : new String[] {"Id", "Name", "Image"}) {
                entry.addProperty(key, Store.text(model, key));
            }
            JsonArray fabs = new JsonArray();
            for (JsonObject fab : store.where("fabs", "ModelId", Store.text(model, "Id"))) {
                if (Store.text(fab, "FabType").equalsIgnoreCase(req.s("FabType"))) {
                    fabs.add(fab);
                }
            }
            entry.add("FabList", fabs);
            models.add(entry);
        }
        JsonObject text = new JsonObject();
        text.add("Models", models);
        return Reply.ok(text);
    }

    private static Reply news(Store store, Req req) {
        JsonArray data = SyncRoutes.array(store.where("news", "LanguageId", req.s("LanguageId")));
        JsonObject body = new JsonObject();
        body.addProperty("Status", data.size() > 0);
        body.add("Data", data);
        body.addProperty("Message", data.size() > 0 ? "" : "No news in this language yet");
        return Reply.raw(body);
    }

    /** The cart and order routes name the dealer by dealerId only. */
    private static int dealer(Store store, Req req) {
        int dealerId = req.i("dealerId");
        if (store.first("dealers", "DealerId", dealerId) == null) {
            throw new Reply.Refused("Unknown dealer " + req.s("dealerId"));
        }
        return dealerId;
    }

    private static JsonObject cartItem(Store store, int dealerId, String sapId) {
        for (JsonObject item : store.where("tpCart", "DealerId", dealerId)) {
            if (Store.text(item, "SapId").equals(sapId)) {
                return item;
            }
        }
        return null;
    }

    /** Adds a variant to the dealer's cart (more of one already there adds up); the app expects "1". */
    private static Reply addToCart(Store store, Req req) {
        int dealerId = dealer(store, req);
        JsonObject variant = store.first("tpVariants", "SapId", req.s("sapId"));
        if (variant == null || req.i("quantity") < 1) {
            throw new Reply.Refused("Unknown variant or quantity");
        }
        JsonObject item = cartItem(store, dealerId, Store.text(variant, "SapId"));
        if (item == null) {
            item = new JsonObject();
            item.addProperty("DealerId", dealerId);
            item.addProperty("SerialNo", Store.text(variant, "SerialNo"));
            item.addProperty("SapId", Store.text(variant, "SapId"));
            item.addProperty("ModelCode", Store.text(variant, "ModelCode"));
            item.addProperty("ModelName", Store.text(variant, "ModelName"));
            item.addProperty("ModelMstCode", Store.text(variant, "MasterModelName"));
            item.addProperty("Quantity", 0);
            store.insert("tpCart", "SerialNo", item);
        }
        item.addProperty("Quantity", Store.number(item, "Quantity") + req.i("quantity"));
        return Reply.ok("1");
    }

    /** order is "modelCode,quantity,sapId:" per line; the lines become one order and leave the cart. */
    private static Reply submitOrder(Store store, Req req) {
        int dealerId = dealer(store, req);
        JsonObject dealer = store.first("dealers", "DealerId", dealerId);
        JsonObject order = new JsonObject();
        order.addProperty("orderDate", Store.date(0, "dd-MM-yyyy"));
        order.addProperty("DealerCode", Store.text(dealer, "Code"));
        order.addProperty("Dealerid", String.valueOf(dealerId));
        JsonArray products = new JsonArray();
        for (String line : req.s("order").split(":")) {
            String[] parts = line.split(",");
            if (parts.length < 3) {
                continue;
            }
            JsonObject variant = store.first("tpVariants", "SapId", parts[2].trim());
            if (variant == null) {
                throw new Reply.Refused("Unknown variant " + parts[0]);
            }
            JsonObject product = new JsonObject();
            product.addProperty("VariantDetails", Store.text(variant, "ModelName"));
            product.addProperty("Status", "Pending");
            product.addProperty("Quantity", parts[1].trim());
            product.addProperty("UpdateDate", Store.date(0, "dd-MM-yyyy"));
            product.addProperty("DealerCode", Store.text(dealer, "Code"));
            product.addProperty("Dealerid", String.valueOf(dealerId));
            product.addProperty("ImageName", Store.text(store.first("tpModels", "TractorId", Store.text(variant, "ModelId")), "ImageName"));
            product.addProperty("Reason", "");
            products.add(product);
            JsonObject item = cartItem(store, dealerId, Store.text(variant, "SapId"));
            if (item != null) {
                store.remove("tpCart", item);
            }
        }
        if (products.size() == 0) {
            throw new Reply.Refused("The cart is empty");
        }
        store.insert("tpOrders", "orderId", order);
        order.addProperty("orderId", Store.text(order, "orderId"));
        order.addProperty("SapOrderNo", "SO-" + (77000 + Store.number(order, "orderId")));
        for (JsonElement product : products) {
            product.getAsJsonObject().addProperty("orderId", Store.text(order, "orderId"));
            product.getAsJsonObject().addProperty("orderDate", Store.text(order, "orderDate"));
        }
        order.add("Products", products);
        return Reply.ok("Order " + Store.text(order, "SapOrderNo") + " placed");
    }

    /** The dealer's orders dated within startdate..endDate (the app sends them MM-dd-yyyy), newest first. */
    private static Reply myOrders(Store store, Req req) {
        int dealerId = dealer(store, req);
        DateTimeFormatter asSent = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.US);
        LocalDate from = LocalDate.parse(req.s("startdate"), asSent), to = LocalDate.parse(req.s("endDate"), asSent);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : store.where("tpOrders", "Dealerid", dealerId)) {
            LocalDate date = LocalDate.parse(Store.text(order, "orderDate"), DAY);
            if (!date.isBefore(from) && !date.isAfter(to)) {
                found.add(0, order);
            }
        }
        return Reply.ok(SyncRoutes.array(found));
    }

    /** A customer's record by mobile number, or CustomerConnectId 0 for a new one; competitors come with the brands. */
    private static Reply lookup(Store store, Req req, String collection, boolean competitors) {
        String mobile = req.s("CustomerMobileNumber");
        if (!mobile.matches("[6-9]\\d{9}")) {
            throw new Reply.Refused("Invalid mobile number " + mobile);
        }
        JsonObject record = store.first(collection, "CustomerMobileNumber", mobile);
        JsonObject text;
        if (record == null) {
            text = new JsonObject();
            text.addProperty("CustomerConnectId", 0);
            text.addProperty("CustomerMobileNumber", mobile);
        } else {
            text = competitors ? competitorView(store, record) : record.deepCopy();
        }
        if (competitors) {
            JsonArray brands = new JsonArray();
            for (JsonObject maker : store.where("Manufacturers", "IsCompetitor", "Y")) {
                JsonObject brand = new JsonObject();
                brand.addProperty("Id", Store.number(maker, "Id"));
                for (String key : new String[] {"Name", "IsCompetitor", "IsActive"}) {
                    brand.addProperty(key, Store.text(maker, key));
                }
                brands.add(brand);
            }
            text.add("Brands", brands);
        }
        return Reply.ok(text);
    }

    /** A competitor record with BrandsOwn, the names of its selected brands. */
    private static JsonObject competitorView(Store store, JsonObject record) {
        JsonObject view = record.deepCopy();
        List<String> names = new ArrayList<>();
        for (JsonElement brand : record.has("SelectedBrands") ? record.getAsJsonArray("SelectedBrands") : new JsonArray()) {
            names.add(Store.text(store.first("Manufacturers", "Id", Store.text(brand.getAsJsonObject(), "BrandId")), "Name"));
        }
        view.addProperty("BrandsOwn", String.join(", ", names));
        return view;
    }

    /** Saves a customer connect or competitor record, replacing the one of the same mobile number. */
    private static Reply saveConnect(Store store, Req req, String collection) {
        if (!req.s("CustomerMobileNumber").matches("[6-9]\\d{9}") || req.s("CustomerName").trim().isEmpty()) {
            throw new Reply.Refused("Customer name and a valid mobile number are required");
        }
        JsonObject record = req.json.deepCopy();
        record.addProperty("CreatedOn", LocalDate.now().format(DAY));
        JsonObject old = store.first(collection, "CustomerMobileNumber", req.s("CustomerMobileNumber"));
        if (old != null) {
            store.remove(collection, old);
            record.addProperty("CustomerConnectId", Store.number(old, "CustomerConnectId"));
        } else {
            record.addProperty("CustomerConnectId", 0);
        }
        store.insert(collection, "CustomerConnectId", record);
        JsonArray tractors = record.has("ModelManufacture") ? record.getAsJsonArray("ModelManufacture") : new JsonArray();
        for (int i = 0; i < tractors.size(); i++) {
            JsonObject tractor = tractors.get(i).getAsJsonObject();
            if (Store.number(tractor, "Id") == 0) {
                tractor.addProperty("Id", String.valueOf(Store.number(record, "CustomerConnectId") * 100 + i + 1));
            }
        }
        return Reply.ok("Details of " + req.s("CustomerName").trim() + " saved");
    }

    private static Reply refer(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject service = store.first("referServices", "id", req.i("referenceTypeId"));
        if (!req.s("MobileNumber").matches("[6-9]\\d{9}") || req.s("CustomerName").trim().isEmpty() || service == null) {
            throw new Reply.Refused("Name, a valid mobile number and the service are required");
        }
        JsonObject referral = req.json.deepCopy();
        referral.addProperty("ReferredBy", who.userId());
        store.insert("referrals", "ReferralId", referral);
        return Reply.ok("Thank you. " + req.s("CustomerName").trim() + " is referred for " + Store.text(service, "name")
                + " (reference R-" + Store.text(referral, "ReferralId") + ")");
    }

    /**
     * The dealer's figures for the month of startDate (yyyy-MM-dd). IsEmailSend mails them to the
     * caller; IsExportExcel answers ExcelPath, a worksheet made from them.
     */
    private static Reply monthlyReport(StubServer server, Store store, Req req) {
        Who who = Who.of(store, req);
        String month = req.s("startDate").length() >= 7 ? req.s("startDate").substring(0, 7) : "";
        JsonObject figures = null;
        for (JsonObject report : store.where("monthlyReports", "DealerId", who.dealerId())) {
            if (Store.text(report, "Month").equals(month)) {
                figures = report;
            }
        }
        if (figures == null) {
            throw new Reply.Refused("No report for " + month);
        }
        JsonObject text = new JsonObject();
        JsonArray rows = new JsonArray();
        rows.add(figures);
        text.add("objLstResponse", rows);
        if (req.i("IsEmailSend") == 1) {
            JsonObject mail = new JsonObject();
            mail.addProperty("To", Store.text(who.user, "Email"));
            mail.addProperty("Subject", "Monthly report " + month + " " + Store.text(who.dealer, "Name"));
            mail.addProperty("Body", figures.toString());
            store.insert("mails", "MailId", mail);
        }
        if (req.b("IsExportExcel")) {
            List<List<String>> sheet = new ArrayList<>();
            for (String key : figures.keySet()) {
                sheet.add(List.of(key, Store.text(figures, key)));
            }
            text.addProperty("ExcelPath", server.files().publish("reports/monthly-" + who.dealerId() + "-" + month + ".xls", StubFiles.excel(sheet)));
        }
        return Reply.ok(text);
    }
}
