// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// Installer/*: the installer's checklist, completing an installation (tractor and farm machinery), changing
// its dates and attaching its photos, over the "installations" of stubs/data/installations.json. The list
// itself (Installer/GetInstallListNew) is in SyncRoutes; what is saved here comes back in it.
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class InstallRoutes {
    private InstallRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        server.route("Installer/GetCheckListByMaterial", req -> {
            JsonArray items = new JsonArray();
            store.list("installChecklist").forEach(items::add);
            return Reply.ok(items);
        });
        server.route("Installer/SaveInstallation", req -> save(store, req, 0));
        server.route("Installer/SaveInstallationNew", req -> save(store, req, 1));
        server.route("Installer/UpdateInstallDate", req -> updateDates(store, req, 0));
        server.route("Installer/UpdateInstallDateNew", req -> updateDates(store, req, 1));
        server.route("Installer/SaveInstallationFile", req -> attach(store, req, 0));
        server.route("Installer/SaveInstallationFileNew", req -> attach(store, req, 1));
    }

    /** The caller's installation of the given kind (0 tractor, 1 farm machinery), or a refusal. */
    private static JsonObject installation(Store store, Req req, int installId, int machinery) {
        JsonObject install = store.first("installations", "InstallId", installId);
        if (install == null || Store.number(install, "DealerId") != Who.of(store, req).dealerId()
                || Store.number(install, "IsMachinery") != machinery) {
            throw new Reply.Refused("Installation " + installId + " not found");
        }
        return install;
    }

    private static Reply save(Store store, Req req, int machinery) {
        JsonElement list = req.get("InstallList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Reply.Refused("No installation to save");
        }
        StringBuilder saved = new StringBuilder();
        for (JsonElement element : list.getAsJsonArray()) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject install = installation(store, req, (int) Store.number(sent, "InstallId"), machinery);
            if (Store.number(sent, "HoursReading") < Store.number(install, "PDIHours")) {
                throw new Reply.Refused("Hours reading is below the PDI hours " + Store.text(install, "PDIHours"));
            }
            for (String key : new String[]{"InstallDate", "NextServiceDate", "HoursReading", "EInstall", "FarmerKit"}) {
                install.addProperty(key, Store.text(sent, key));
            }
            install.add("CheckList", sent.get("CheckList"));
            install.addProperty("Status", "Installed");
            saved.append(saved.length() == 0 ? "" : ", ").append(Store.text(install, "Customer"));
        }
        return Reply.ok("Installation saved for " + saved);
    }

    private static Reply updateDates(Store store, Req req, int machinery) {
        JsonObject install = installation(store, req, req.i("InstallId"), machinery);
        install.addProperty("InstallDate", req.s("InstallDate"));
        install.addProperty("NextServiceDate", req.s("ServiceDueDate"));
        return Reply.ok("Installation dates updated for " + Store.text(install, "Customer"));
    }

    private static Reply attach(Store store, Req req, int machinery) {
        JsonObject install = installation(store, req, req.i("InstallId"), machinery);
        if (req.uploads.isEmpty()) {
            throw new Reply.Refused("No photo received");
        }
        if (!install.has("Photos")) {
            install.add("Photos", new JsonArray());
        }
        for (Req.Upload upload : req.uploads) {
            install.getAsJsonArray("Photos").add(upload.url);
        }
        return Reply.ok("Saved " + req.uploads.size() + " photo(s) for installation " + Store.text(install, "InstallId"));
    }
}
