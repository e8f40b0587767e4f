// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Warranty: the dealer's IRN eligibility, job cards open for a warranty claim (tractor and machinery), saving
// claims and their photos, claim history, claim and tax-invoice PDFs and their e-mails; packing slips of the
// claimed parts, processing an LR (lorry receipt) for packed claims with its photos, both histories, the slip /
// LR PDF and e-mail. Seed data: stubs/data/warranty.json (irnDealers, warrantyJobcards, claims, packingSlips,
// processLRs). Stands for the warranty module of the real back end.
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

final class WarrantyRoutes {
    private static final String DAY = "dd-MM-yyyy";

    private WarrantyRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Service/DealerEligibilityCheck", req -> {
            JsonObject found = store.first("irnDealers", "DealerId", req.i("DealerId"));
            JsonObject text = new JsonObject();
            text.addProperty("IsEligible", found != null && Store.text(found, "IsEligible").equals("true"));
            text.addProperty("Message", found == null ? "Dealer " + req.s("DealerId") + " is not registered for e-invoicing (IRN)."
                    : Store.text(found, "Message"));
            return Reply.ok(text);
        });
        server.route("Spares/SearchJobcard", req -> searchJobcards(store, req, false));
        server.route("Spares/SearchJobcardMachinery", req -> searchJobcards(store, req, true));
        server.route("Service/SaveWarrantyClaim", req -> saveClaim(store, req, false));
        server.route("Service/SaveWarrantyClaimMachinery", req -> saveClaim(store, req, true));
        server.route("Service/SaveWarrantyClaimFile", req -> claimPhotos(store, req));
        server.route("Service/FM_SaveWarrantyClaimFile", req -> claimPhotos(store, req));
        server.route("Service/WarrantyClaimHistory", req -> history(store, req, false));
        server.route("Service/WarrantyClaimHistoryMachinery", req -> history(store, req, true));
        server.route("Service/GetWarrantyClaimPDF", req -> claimPdf(server, store, req, "Warranty claim"));
        server.route("Service/GetWarrantyTaxInvoicePDF", req -> claimPdf(server, store, req, "Warranty tax invoice"));
        server.route("Service/SendWarrantyClaimEmail", req -> mail(store, req, "Warranty claim " + claim(store, req).get("ClaimNo").getAsString()));
        server.route("Service/SendWarrantyTaxInvoiceEmail", req -> mail(store, req, "Tax invoice of claim " + claim(store, req).get("ClaimNo").getAsString()));
        server.route("Service/PackingSlipClaimSearch", req -> packingClaims(store, req));
        server.route("Service/SavePackingSlip", req -> savePackingSlip(store, req));
        server.route("Service/PackingSlipHistory", req -> Reply.ok(mine(store, "packingSlips", req)));
        server.route("Service/ProcessLRClaimSearch", req -> lrClaims(store, req));
        server.route("Service/SaveProcessLR", req -> saveProcessLr(store, req));
        server.route("Service/SaveProcessLRFile", req -> {
            JsonObject lr = store.first("processLRs", "ProcessLRId", req.i("ProcessLR_Id"));
            if (lr == null) {
                throw new Reply.Refused("Process LR " + req.s("ProcessLR_Id") + " not found");
            }
            for (Req.Upload upload : req.uploads) {
                JsonObject image = new JsonObject();
                image.addProperty("ImageURL", upload.url);
                lr.getAsJsonArray("ProcessLRImages").add(image);
                lr.addProperty("ProcessLRImage", upload.url);
            }
            return Reply.ok("Saved " + req.uploads.size() + " file(s) for " + Store.text(lr, "ProcessLRNo"));
        });
        server.route("Service/ProcessLRHistory", req -> Reply.ok(mine(store, "processLRs", req)));
        server.route("Service/ProcessLRPDF", req -> {
            JsonObject slip = slipOrLr(store, req);
            List<String> lines = new ArrayList<>();
            lines.add((slip.has("PackingSlipNo") ? "Packing slip " + Store.text(slip, "PackingSlipNo")
                    : "Process LR " + Store.text(slip, "ProcessLRNo")));
            for (JsonElement row : slip.getAsJsonArray(slip.has("PartList") ? "PartList" : "ClaimList")) {
                JsonObject r = row.getAsJsonObject();
                lines.add("Claim " + Store.text(r, "ClaimNo") + "  " + Store.text(r, "PartNo") + " " + Store.text(r, "PartDesc")
                        + " " + Store.text(r, "Qty") + " " + Store.text(r, "LRNo") + " " + Store.text(r, "Transporter"));
            }
            String name = (slip.has("PackingSlipNo") ? Store.text(slip, "PackingSlipNo") : Store.text(slip, "ProcessLRNo"));
            return Reply.ok(server.files().publish("docs/" + name.replaceAll("[^A-Za-z0-9]", "_") + ".pdf", StubFiles.pdf(lines)));
        });
        server.route("service/SendProcessLREmail", req -> {
            JsonObject slip = slipOrLr(store, req);
            return mail(store, req, slip.has("PackingSlipNo") ? "Packing slip " + Store.text(slip, "PackingSlipNo")
                    : "Process LR " + Store.text(slip, "ProcessLRNo"));
        });
    }

    private static Reply searchJobcards(Store store, Req req, boolean machinery) {
        Who who = Who.of(store, req);
        String by = req.s("SearchBy"), search = req.s("Search").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject card : store.where("warrantyJobcards", "DealerId", who.dealerId())) {
            boolean match;
            switch (by) {
                case "JN":
                    match = Store.text(card, "JobcardNo").toLowerCase(Locale.ROOT).contains(search);
                    break;
                case "CN":
                    match = Store.text(card, "ChasisNo").toLowerCase(Locale.ROOT).contains(search);
                    break;
                default:
                    match = within(Store.text(card, "JobcardDate"), req.s("from_date"), req.s("to_date"));
            }
            if (match && card.get("Machinery").getAsBoolean() == machinery) {
                JsonObject row = card.deepCopy();
                row.addProperty("isClaimAllowed", store.where("claims", "JobcardId", Store.text(card, "JobcardId")).isEmpty());
                found.add(row);
            }
        }
        if (found.isEmpty()) {
            throw new Reply.Refused("No job cards found");
        }
        return Reply.ok(found);
    }

    private static Reply saveClaim(Store store, Req req, boolean machinery) {
        Who who = Who.of(store, req);
        JsonObject sent = req.get("ClaimList").getAsJsonArray().get(0).getAsJsonObject();
        JsonObject card = store.first("warrantyJobcards", "JobcardId", Store.text(sent, "JobcardId"));
        if (card == null) {
            throw new Reply.Refused("Job card " + Store.text(sent, "JobcardId") + " not found");
        }
        if (!store.where("claims", "JobcardId", Store.text(card, "JobcardId")).isEmpty()) {
            throw new Reply.Refused("A claim is already filed for job card " + Store.text(card, "JobcardNo"));
        }
        JsonObject type = store.first("WarrantyTypes", "Id", Store.text(sent, "WarrantyTypeId"));
        JsonObject claim = new JsonObject();
        for (String key : new String[]{"JobcardNo", "JobcardDate", "ChasisNo", "Model", "AWDDDate", "CustomerName",
                "CustomerDistrict", "CustomerVillage", "JobcardId"}) {
            claim.add(key, card.get(key));
        }
        for (String key : new String[]{"ClaimDate", "ComplaintDate", "RepairtDate", "Hours", "GWReasonId", "GWShareId",
                "Complaint", "Observation", "Comments"}) {
            claim.addProperty(key, Store.text(sent, key));
        }
        for (String key : new String[]{"WarrantyTypeId", "FailureOperationId", "ServiceSubTypeId"}) {
            claim.addProperty(key, Store.number(sent, key));
        }
        if (Store.text(claim, "ClaimDate").isEmpty()) {
            claim.addProperty("ClaimDate", Store.date(0, DAY));
        }
        claim.addProperty("DealerId", who.dealerId());
        claim.addProperty("Machinery", machinery);
        claim.addProperty("WarrantyType", type == null ? "" : Store.text(type, "Name"));
        JsonObject failure = store.first(machinery ? "OperationAtTimeFailureMachinery" : "OperationAtTimeFailure", "Id",
                Store.text(sent, "FailureOperationId"));
        claim.addProperty("FailureOperation", Store.text(failure, "Name"));
        claim.addProperty("ServiceSubType", "");
        claim.addProperty("GWReason", Store.text(store.first("GoodwillReasons", "Id", Store.text(sent, "GWReasonId")), "Name"));
        claim.addProperty("GWShare", Store.text(store.first("GoodwillMappings", "Id", Store.text(sent, "GWShareId")), "GoodwillPercent"));
        claim.addProperty("Status", "Submitted");
        claim.addProperty("StatusCode", "01");
        claim.addProperty("IsShowDebitNote", "N");
        claim.addProperty("IsShowCreditNote", "N");
        claim.addProperty("IsShowMM", "N");
        claim.addProperty("ModelImage", "");
        claim.add("ClaimImages", new JsonArray());
        JsonArray labour = new JsonArray();
        for (JsonElement job : array(sent, "LabourList")) {
            JsonObject j = job.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("LabourId", Store.number(j, "LabourId"));
            row.addProperty("LabourDesc", Store.text(store.first(machinery ? "LabourMachinery" : "Labour", "Id", Store.text(j, "LabourId")), "Name"));
            row.addProperty("LabourAmt", Store.text(j, "LabourAmt"));
            row.addProperty("DefectId", Store.number(j, "DefectId"));
            row.addProperty("IdentificationId", Store.number(j, "IdentificationId"));
            row.addProperty("Charges", Store.text(j, "Charges"));
            labour.add(row);
        }
        JsonArray parts = new JsonArray();
        for (JsonElement part : array(sent, "PartList")) {
            JsonObject p = part.getAsJsonObject();
            JsonObject spare = null;
            for (JsonElement s : array(card, "Spares")) {
                if (Store.text(s.getAsJsonObject(), "JobcardPartId").equals(Store.text(p, "JobcardPartId"))) {
                    spare = s.getAsJsonObject();
                }
            }
            if (spare == null) {
                throw new Reply.Refused("Part " + Store.text(p, "PartId") + " is not on job card " + Store.text(card, "JobcardNo"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("PartId", Store.number(p, "PartId"));
            row.addProperty("PartNo", Store.text(spare, "PartNo"));
            row.addProperty("PartDesc", Store.text(spare, "PartDescription"));
            row.addProperty("HSN", Store.text(spare, "HSNCode"));
            row.addProperty("TaxPercent", Store.text(spare, "TaxPercent"));
            row.addProperty("Qty", Store.number(p, "Qty"));
            row.addProperty("UnitPrice", Store.text(spare, "MRP"));
            row.addProperty("DefectId", Store.number(p, "DefectId"));
            row.addProperty("IdentificationId", Store.number(p, "IdentificationId"));
            row.addProperty("IsFOC", Store.text(p, "IsFOC"));
            parts.add(row);
        }
        if (labour.size() == 0 && parts.size() == 0) {
            throw new Reply.Refused("A claim needs at least one labour or part");
        }
        claim.add("LabourList", labour);
        claim.add("PartList", parts);
        store.insert("claims", "ClaimId", claim);
        int n = 0;
        for (JsonElement part : parts) {
            part.getAsJsonObject().addProperty("ClaimPartId", Store.number(claim, "ClaimId") * 100 + ++n);
        }
        String typed = Store.text(sent, "ClaimNo").trim();
        claim.addProperty("ClaimNo", typed.isEmpty() ? String.format("WC%d%05d", who.dealerId(), Store.number(claim, "ClaimId")) : typed);
        JsonObject row = new JsonObject();
        row.addProperty("ClaimId", Store.number(claim, "ClaimId"));
        row.addProperty("ClaimNo", Store.text(claim, "ClaimNo"));
        row.addProperty("JobcardId", Store.text(claim, "JobcardId"));
        row.addProperty("Status", "Submitted");
        JsonArray reply = new JsonArray();
        reply.add(row);
        return Reply.ok(reply);
    }

    private static Reply claimPhotos(Store store, Req req) {
        JsonObject claim = store.first("claims", "ClaimId", req.i("Claim_Id"));
        if (claim == null) {
            throw new Reply.Refused("Claim " + req.s("Claim_Id") + " not found");
        }
        for (Req.Upload upload : req.uploads) {
            JsonObject image = new JsonObject();
            image.addProperty("ImageURL", upload.url);
            claim.getAsJsonArray("ClaimImages").add(image);
        }
        return Reply.ok("Photo " + req.s("FileNo") + " saved for claim " + Store.text(claim, "ClaimNo"));
    }

    private static Reply history(Store store, Req req, boolean machinery) {
        Who who = Who.of(store, req);
        String by = req.s("SearchBy"), search = req.s("Search").trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject claim : store.where("claims", "DealerId", who.dealerId())) {
            if (claim.get("Machinery").getAsBoolean() != machinery
                    || req.i("WarrantyTypeId") != 0 && req.i("WarrantyTypeId") != Store.number(claim, "WarrantyTypeId")) {
                continue;
            }
            boolean match;
            switch (by) {
                case "WCN":
                    match = Store.text(claim, "ClaimNo").toLowerCase(Locale.ROOT).contains(search);
                    break;
                case "JN":
                    match = Store.text(claim, "JobcardNo").toLowerCase(Locale.ROOT).contains(search);
                    break;
                case "CN":
                    match = Store.text(claim, "ChasisNo").toLowerCase(Locale.ROOT).contains(search);
                    break;
                case "STATUS":
                    match = Store.text(claim, "StatusCode").equals(req.s("Search"));
                    break;
                default:
                    match = within(Store.text(claim, "ClaimDate"), req.s("StartDate"), req.s("EndDate"));
            }
            if (match) {
                found.add(claim);
            }
        }
        if (found.isEmpty()) {
            throw new Reply.Refused("No claims found");
        }
        return Reply.ok(found);
    }

    private static JsonObject claim(Store store, Req req) {
        JsonObject claim = store.first("claims", "ClaimId", req.i("ClaimId"));
        if (claim == null) {
            throw new Reply.Refused("Claim " + req.s("ClaimId") + " not found");
        }
        return claim;
    }

    private static Reply claimPdf(StubServer server, Store store, Req req, String title) {
        JsonObject claim = claim(store, req);
        List<String> lines = new ArrayList<>();
        lines.add(title + " " + Store.text(claim, "ClaimNo") + " dated " + Store.text(claim, "ClaimDate"));
        lines.add("Job card " + Store.text(claim, "JobcardNo") + ", chassis " + Store.text(claim, "ChasisNo") + ", " + Store.text(claim, "Model"));
        lines.add("Customer " + Store.text(claim, "CustomerName") + ", " + Store.text(claim, "CustomerVillage"));
        for (JsonElement l : claim.getAsJsonArray("LabourList")) {
            lines.add("Labour " + Store.text(l.getAsJsonObject(), "LabourDesc") + " " + Store.text(l.getAsJsonObject(), "LabourAmt"));
        }
        for (JsonElement p : claim.getAsJsonArray("PartList")) {
            lines.add("Part " + Store.text(p.getAsJsonObject(), "PartNo") + " x" + Store.text(p.getAsJsonObject(), "Qty"));
        }
        String name = "docs/" + title.replace(' ', '-') + "-" + Store.text(claim, "ClaimNo").replaceAll("[^A-Za-z0-9]", "_") + ".pdf";
        return Reply.ok(server.files().publish(name, StubFiles.pdf(lines)));
    }

    private static Reply mail(Store store, Req req, String subject) {
        Who who = Who.of(store, req);
        JsonObject mail = new JsonObject();
        mail.addProperty("To", Store.text(who.user, "Email"));
        mail.addProperty("Subject", subject);
        mail.addProperty("Route", req.route);
        store.insert("mails", "Id", mail);
        return Reply.ok(subject + " has been mailed to " + Store.text(who.user, "Email"));
    }

    /** Claimed parts of the dealer's claims dated up to AsOnDate that are not packed yet. */
    private static Reply packingClaims(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject claim : store.where("claims", "DealerId", who.dealerId())) {
            if (!within(Store.text(claim, "ClaimDate"), "", req.s("AsOnDate"))
                    || !Store.text(claim, "ClaimNo").toLowerCase(Locale.ROOT).contains(req.s("ClaimNo").trim().toLowerCase(Locale.ROOT))) {
                continue;
            }
            for (JsonElement p : claim.getAsJsonArray("PartList")) {
                JsonObject part = p.getAsJsonObject();
                if (packedPart(store, Store.text(part, "ClaimPartId")) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("ClaimId", Store.number(claim, "ClaimId"));
                    row.addProperty("ClaimNo", Store.text(claim, "ClaimNo"));
                    row.addProperty("ClaimDate", Store.text(claim, "ClaimDate"));
                    for (String key : new String[]{"ClaimPartId", "PartId", "PartNo", "PartDesc", "Qty", "UnitPrice"}) {
                        row.addProperty(key, Store.text(part, key));
                    }
                    row.addProperty("Total", String.valueOf(Store.number(part, "Qty") * Double.parseDouble("0" + Store.text(part, "UnitPrice"))));
                    found.add(row);
                }
            }
        }
        if (found.isEmpty()) {
            throw new Reply.Refused("No claimed parts are waiting for packing");
        }
        return Reply.ok(found);
    }

    private static JsonObject packedPart(Store store, String claimPartId) {
        for (JsonObject slip : store.list("packingSlips")) {
            for (JsonElement part : slip.getAsJsonArray("PartList")) {
                if (Store.text(part.getAsJsonObject(), "ClaimPartId").equals(claimPartId)) {
                    return slip;
                }
            }
        }
        return null;
    }

    private static JsonObject claimOfPart(Store store, String claimPartId) {
        for (JsonObject claim : store.list("claims")) {
            for (JsonElement part : claim.getAsJsonArray("PartList")) {
                if (Store.text(part.getAsJsonObject(), "ClaimPartId").equals(claimPartId)) {
                    return claim;
                }
            }
        }
        return null;
    }

    private static Reply savePackingSlip(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject sent = req.get("PackingSlipList").getAsJsonArray().get(0).getAsJsonObject();
        JsonArray parts = new JsonArray();
        for (JsonElement p : array(sent, "PartList")) {
            JsonObject part = p.getAsJsonObject();
            String claimPartId = Store.text(part, "ClaimPartId");
            JsonObject claim = claimOfPart(store, claimPartId);
            if (claim == null) {
                throw new Reply.Refused("Claimed part " + claimPartId + " not found");
            }
            if (packedPart(store, claimPartId) != null) {
                throw new Reply.Refused("Part of claim " + Store.text(claim, "ClaimNo") + " is already packed");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ClaimNo", Store.text(claim, "ClaimNo"));
            row.addProperty("ClaimId", Store.number(claim, "ClaimId"));
            for (JsonElement c : claim.getAsJsonArray("PartList")) {
                if (Store.text(c.getAsJsonObject(), "ClaimPartId").equals(claimPartId)) {
                    row.addProperty("PartNo", Store.text(c.getAsJsonObject(), "PartNo"));
                    row.addProperty("PartDesc", Store.text(c.getAsJsonObject(), "PartDesc"));
                }
            }
            for (String key : new String[]{"ClaimPartId", "PartId", "Qty", "UnitPrice", "Total", "PackingType", "PackingNo"}) {
                row.addProperty(key, Store.text(part, key));
            }
            parts.add(row);
        }
        if (parts.size() == 0) {
            throw new Reply.Refused("Select the parts to pack");
        }
        JsonObject slip = new JsonObject();
        slip.addProperty("DealerId", who.dealerId());
        slip.addProperty("PackingSlipDate", Store.text(sent, "PackingSlipDate"));
        slip.addProperty("PackingType", Store.text(store.first("PackingTypes", "Id", Store.text(sent, "PackingType")), "Name"));
        slip.addProperty("PackingNo", (int) Store.number(sent, "PackingNo"));
        slip.add("PartList", parts);
        store.insert("packingSlips", "PackingSlipId", slip);
        slip.addProperty("PackingSlipNo", String.format("PS%d%04d", who.dealerId(), Store.number(slip, "PackingSlipId")));
        JsonObject row = new JsonObject();
        row.addProperty("SyncId", Store.text(sent, "SyncId"));
        row.addProperty("PackingSlipId", Store.number(slip, "PackingSlipId"));
        row.addProperty("PackingSlipNo", Store.text(slip, "PackingSlipNo"));
        row.addProperty("Status", 1);
        row.addProperty("Message", "Packing slip " + Store.text(slip, "PackingSlipNo") + " saved");
        JsonArray reply = new JsonArray();
        reply.add(row);
        return Reply.ok(reply);
    }

    /** Claims dated up to AsOnDate whose parts are all packed and that are on no LR yet. */
    private static Reply lrClaims(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonArray found = new JsonArray();
        for (JsonObject claim : store.where("claims", "DealerId", who.dealerId())) {
            boolean packed = claim.getAsJsonArray("PartList").size() > 0;
            for (JsonElement part : claim.getAsJsonArray("PartList")) {
                packed &= packedPart(store, Store.text(part.getAsJsonObject(), "ClaimPartId")) != null;
            }
            if (packed && lrOf(store, Store.text(claim, "ClaimId")) == null
                    && within(Store.text(claim, "ClaimDate"), "", req.s("AsOnDate"))) {
                JsonObject row = new JsonObject();
                row.addProperty("ClaimId", Store.number(claim, "ClaimId"));
                row.addProperty("ClaimNo", Store.text(claim, "ClaimNo"));
                row.addProperty("ClaimDate", Store.text(claim, "ClaimDate"));
                row.addProperty("ClaimType", Store.text(claim, "WarrantyType"));
                found.add(row);
            }
        }
        if (found.isEmpty()) {
            throw new Reply.Refused("No packed claims are waiting for an LR");
        }
        return Reply.ok(found);
    }

    private static JsonObject lrOf(Store store, String claimId) {
        for (JsonObject lr : store.list("processLRs")) {
            for (JsonElement c : lr.getAsJsonArray("ClaimList")) {
                if (Store.text(c.getAsJsonObject(), "ClaimId").equals(claimId)) {
                    return lr;
                }
            }
        }
        return null;
    }

    private static Reply saveProcessLr(Store store, Req req) {
        Who who = Who.of(store, req);
        JsonObject sent = req.get("ProcessLRList").getAsJsonArray().get(0).getAsJsonObject();
        JsonArray claims = new JsonArray();
        for (JsonElement c : array(sent, "ClaimList")) {
            JsonObject claim = store.first("claims", "ClaimId", Store.text(c.getAsJsonObject(), "ClaimId"));
            if (claim == null) {
                throw new Reply.Refused("Claim " + Store.text(c.getAsJsonObject(), "ClaimId") + " not found");
            }
            if (lrOf(store, Store.text(claim, "ClaimId")) != null) {
                throw new Reply.Refused("Claim " + Store.text(claim, "ClaimNo") + " is already dispatched");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ClaimId", Store.number(claim, "ClaimId"));
            row.addProperty("ClaimNo", Store.text(claim, "ClaimNo"));
            row.addProperty("ClaimDate", Store.text(claim, "ClaimDate"));
            row.addProperty("ClaimType", Store.text(claim, "WarrantyType"));
            row.addProperty("LRNo", Store.text(sent, "LRNo"));
            row.addProperty("LRDate", Store.text(sent, "LRDate"));
            row.addProperty("Transporter", Store.text(sent, "Transporter"));
            claims.add(row);
        }
        if (claims.size() == 0) {
            throw new Reply.Refused("Select the claims to dispatch");
        }
        JsonObject lr = new JsonObject();
        lr.addProperty("DealerId", who.dealerId());
        lr.addProperty("DispatchDate", Store.text(sent, "DispatchDate"));
        lr.addProperty("NoOfCases", (int) Store.number(sent, "NoOfCases"));
        lr.addProperty("ProcessLRImage", "");
        lr.add("ClaimList", claims);
        lr.add("ProcessLRImages", new JsonArray());
        store.insert("processLRs", "ProcessLRId", lr);
        lr.addProperty("ProcessLRNo", String.format("LR%d%04d", who.dealerId(), Store.number(lr, "ProcessLRId")));
        JsonObject row = new JsonObject();
        row.addProperty("SyncId", Store.text(sent, "SyncId"));
        row.addProperty("ProcessLRId", Store.number(lr, "ProcessLRId"));
        row.addProperty("ProcessLRNo", Store.text(lr, "ProcessLRNo"));
        row.addProperty("Status", 1);
        row.addProperty("Message", "Process LR " + Store.text(lr, "ProcessLRNo") + " saved");
        JsonArray reply = new JsonArray();
        reply.add(row);
        return Reply.ok(reply);
    }

    /** The packing slip (ids from 5001) or process LR (ids from 7001) named by ProcessLR_Id. */
    private static JsonObject slipOrLr(Store store, Req req) {
        JsonObject found = store.first("packingSlips", "PackingSlipId", req.i("ProcessLR_Id"));
        if (found == null) {
            found = store.first("processLRs", "ProcessLRId", req.i("ProcessLR_Id"));
        }
        if (found == null) {
            throw new Reply.Refused("Packing slip / LR " + req.s("ProcessLR_Id") + " not found");
        }
        return found;
    }

    private static JsonArray mine(Store store, String collection, Req req) {
        JsonArray found = new JsonArray();
        store.where(collection, "DealerId", Who.of(store, req).dealerId()).forEach(found::add);
        if (found.isEmpty()) {
            throw new Reply.Refused("No records found");
        }
        return found;
    }

    private static JsonArray array(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** Whether a date lies from..to (either end may be empty); dates in dd-MM-yyyy, yyyy-MM-dd or with slashes. */
    static boolean within(String date, String from, String to) {
        Date day = parse(date);
        if (day == null) {
            return false;
        }
        Date start = parse(from), end = parse(to);
        return (start == null || !day.before(start)) && (end == null || !day.after(end));
    }

    private static Date parse(String text) {
        String t = text.trim().replace('/', '-');
        if (t.length() < 8) {
            return null;
        }
        if (t.length() > 10) {
            t = t.substring(0, 10);
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(t.indexOf('-') == 4 ? "yyyy-MM-dd" : DAY, Locale.US);
            format.setLenient(false);
            return format.parse(t);
        } catch (ParseException e) {
            return null;
        }
    }
}
