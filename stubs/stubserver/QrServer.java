// Stand-in for the QR login/sign service a scanned QR code points at (getInitMessage / saveCaMessageResult).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class QrServer extends StubHttp {
    /** a registered QR session: type "4" (PC login) or "5" (sign a report) */
    public static class Session {
        public final String guid, type, message;
        /** filled by saveCaMessageResult */
        public volatile String value, status, extMessage;
        /** extMessage parsed (IDCardNo, User_Name, Role_Id), or null */
        public volatile JsonObject ext;

        Session(String guid, String type, String message) {
            this.guid = guid;
            this.type = type;
            this.message = message;
        }
    }

    private final Map<String, Session> sessions = new LinkedHashMap<>();

    @Override
    protected void routes(HttpServer s) {
        s.createContext("/getInitMessage", on("POST", this::initMessage));
        s.createContext("/saveCaMessageResult", on("POST", this::saveResult));
    }

    /** Registers a PC-login QR session (type 4). */
    public synchronized String newLoginGuid() {
        return add("4", "扫码登录");
    }

    /** Registers a sign QR session (type 5) for the report; message is the ScanSignBean JSON. */
    public synchronized String newSignGuid(String fileType, String userGuid, String signRecordGuid, String bidProjGuid, String signReportId) {
        return add("5", GSON.toJson(map("fileType", fileType, "User_Guid", userGuid, "Sign_Record_Guid", signRecordGuid,
                "BidProj_Guid", bidProjGuid, "Sign_Report_ID", signReportId)));
    }

    /** the QR code text the app scans: {"url","guid","role_id"} */
    public String qrText(String guid, String roleId) {
        return GSON.toJson(map("url", url(), "guid", guid, "role_id", roleId));
    }

    /** the session (with what saveCaMessageResult stored), or null */
    public synchronized Session session(String guid) {
        return sessions.get(guid);
    }

    public synchronized void reset() {
        sessions.clear();
    }

    private String add(String type, String message) {
        String guid = UUID.randomUUID().toString();
        sessions.put(guid, new Session(guid, type, message));
        return guid;
    }

    private void initMessage(HttpExchange ex) throws IOException {
        Session s = session(form(ex).get("guid"));
        sendJson(ex, s == null ? map("invokeCode", 0, "message", "二维码已失效")
                : map("invokeCode", 1, "type", s.type, "message", s.message));
    }

    private void saveResult(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        Session s = session(f.get("guid"));
        if (s == null || f.get("status") == null) {
            sendJson(ex, map("invokeCode", 0, "message", s == null ? "二维码已失效" : "status 为空"));
            return;
        }
        s.value = f.get("value");
        s.status = f.get("status");
        s.extMessage = f.get("extMessage");
        // ScanLoginModel puts U+00A0 after the colons: read it as plain whitespace
        JsonElement e = s.extMessage == null ? null : json(s.extMessage.replace('\u00a0', ' '));
        s.ext = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        System.out.println("[QrServer] " + s.guid + " status=" + s.status + " ext=" + s.ext);
        sendJson(ex, map("invokeCode", 1));
    }
}
