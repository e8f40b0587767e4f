// Stand-in server for the app's back end (stubs/server), written for this project; it is not the real server.
// A reply in the back end's envelope: {"Type":"$200-Success","Text":"<payload as a JSON string>"}, or
// {"Type":"$100-<message>","Text":"<message>"} for a refusal. "{files}" anywhere in a reply becomes the
// server's file address (see StubFiles).
package com.velmera.swaraj.cdms.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {
    private final JsonObject body;

    private Reply(JsonObject body) {
        this.body = body;
    }

    /** Success; a JSON payload travels as its text, a string payload as it is. */
    public static Reply ok(Object payload) {
        return envelope("$200-Success", payload instanceof JsonElement ? payload.toString() : String.valueOf(payload));
    }

    /** A refusal the app shows as the message after "$100-". */
    public static Reply fail(String message) {
        return envelope("$100-" + message, message);
    }

    /** A body the app reads without the usual envelope. */
    public static Reply raw(JsonObject body) {
        return new Reply(body);
    }

    private static Reply envelope(String type, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("Type", type);
        body.addProperty("Text", text);
        return new Reply(body);
    }

    String render(String filesBase) {
        return body.toString().replace("{files}", filesBase);
    }

    /** Thrown by a route (or a helper it calls) to refuse the request with a message. */
    public static final class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }
}
