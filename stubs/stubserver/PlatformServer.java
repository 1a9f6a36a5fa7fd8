// Stand-in for the platform server's "Instruct" API (POST JSON + Sign header) and its report PDF downloads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer extends StubHttp {
    /** the one Instruct path (the shape of the platform's real path) */
    public static final String PATH = "/InternetKDB/API_DB/db/processdata";
    /** secret appended to the body for the Sign header (ComParamContact.MD5_SECRET) */
    public static final String MD5_SECRET = "YOUR_MD5_SECRET";
    /** partner and md5 key of the ComposeSealParam (Constant.partner / Constant.secret) */
    public static final String PARTNER = "YOUR_PARTNER", SEAL_SECRET = "YOUR_SECRET";
    private static final String[] PUSH_KEYS = {"full_file_name", "opr_user_guid", "partner", "project_guid",
            "request_time", "sign_data", "sign_record_guid", "sign_region_info", "system_code"};

    private final SecureRandom random = new SecureRandom();
    private JsonObject version;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();   // by Mobile
    private final Map<String, JsonObject> reports = new LinkedHashMap<>(); // by Report_Guid
    private final Map<String, byte[]> pdfs = new HashMap<>();              // by Report_Guid
    private final Map<String, String> codes = new HashMap<>();             // Mobile -> SMS code
    private final List<JsonObject> certRecords = new ArrayList<>(), certApplyRecords = new ArrayList<>(),
            signRecords = new ArrayList<>();
    private final List<String> instructs = new ArrayList<>();

    public PlatformServer() {
        reset();
    }

    /** Drops all state and reloads the seed data (platform-data.json). */
    public synchronized void reset() {
        JsonObject d = load().getAsJsonObject();
        users.clear(); reports.clear(); pdfs.clear(); codes.clear();
        certRecords.clear(); certApplyRecords.clear(); signRecords.clear(); instructs.clear();
        version = d.getAsJsonObject("version");
        for (JsonElement u : d.getAsJsonArray("users")) users.put(str(u, "Mobile"), u.getAsJsonObject());
        for (JsonElement e : d.getAsJsonArray("reports")) {
            JsonObject r = e.getAsJsonObject();
            relativeTime(r, "Sign_Begin_Timestamp"); relativeTime(r, "Sign_End_Timestamp");
            reports.put(str(r, "Report_Guid"), r);
            int pages = 1;
            if (r.has("Sign_Location"))
                for (JsonElement l : r.getAsJsonArray("Sign_Location")) pages = Math.max(pages, Integer.parseInt(str(l, "Page_End")));
            // Each report's PDF is a generated placeholder, not a real report document. Every page
            // holds one line of text naming the project code and guid. The page count is the
            // highest Page_End in Sign_Location, and at least one.
            pdfs.put(str(r, "Report_Guid"), pdf(str(r, "Proj_Code") + " " + str(r, "Report_Guid"), pages));
        }
        for (JsonElement c : d.getAsJsonArray("certRecords")) {
            relativeTime(c.getAsJsonObject(), "Cert_Download_Time");
            certRecords.add(c.getAsJsonObject());
        }
    }

    private static JsonElement load() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("platform-data.json")) {
            if (in != null) return json(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return json(Files.readString(Paths.get(System.getProperty("szc.stub.data", "stubs/stubserver/platform-data.json"))));
        } catch (IOException e) {
            throw new IllegalStateException("platform-data.json not found (set -Dszc.stub.data=<path>)", e);
        }
    }

    /** "+3600000" / "-86400000" in the data file mean now plus/minus that many ms */
    private static void relativeTime(JsonObject o, String key) {
        String v = str(o, key);
        if (v.startsWith("+") || v.startsWith("-")) o.addProperty(key, String.valueOf(System.currentTimeMillis() + Long.parseLong(v)));
    }

    @Override
    protected void routes(HttpServer s) {
        s.createContext(PATH, on("POST", this::instruct));
        s.createContext("/report/", on("GET", this::download));
    }

    /** the Instruct API address (ComParamContact.getBaseUrl()) */
    public String instructUrl() {
        return url() + PATH;
    }

    private void instruct(HttpExchange ex) throws IOException {
        String body = new String(body(ex), StandardCharsets.UTF_8);
        String sign = ex.getRequestHeaders().getFirst("Sign");
        JsonElement e = json(body);
        JsonObject req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String pt = str(req, "PT_Id");
        Map<String, Object> reply;
        if (sign == null || !sign.equals(md5(body + MD5_SECRET))) reply = fail("签名校验失败(Sign)");
        else if (e == null || !e.isJsonObject() || !req.has("Instruct")) reply = fail("请求格式错误");
        else {
            JsonElement o = req.get("Request_Obj");
            JsonObject q = o != null && o.isJsonObject() ? o.getAsJsonObject() : new JsonObject();
            q.addProperty("PT_Id", pt); // the report requests answer for the request's platform
            reply = dispatch(str(req, "Instruct"), q);
            if (contractForm(str(req, "Instruct"), q)) reply = map("code", "true".equals(reply.get("Is_Success")) ? "200" : "500",
                    "msg", reply.get("Message"), "data", reply.get("Response_Obj"));
        }
        reply.put("Return_Timestamp", String.valueOf(System.currentTimeMillis()));
        reply.put("PT_Id", pt);
        sendJson(ex, reply);
    }

    /** The contract platform (the app's SIGN_MODE 1) sends these forms and reads code/msg/data replies. */
    private static boolean contractForm(String instruct, JsonObject q) {
        switch (instruct) {
            case "CheckLogin": return !q.has("Device_Type_Id");
            case "GetSignReportDetail": return q.has("reportId");
            case "GetSignReportList": return str(q, "Sign_Result_Id").isEmpty();
            default: return false;
        }
    }

    private synchronized Map<String, Object> dispatch(String instruct, JsonObject q) {
        instructs.add(instruct);
        String mobile = str(q, "Mobile");
        JsonObject user = users.get(mobile);
        switch (instruct) {
            case "GetVerificationCode": {
                if (user == null) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, code);
                // The code is only printed to standard output here, and no SMS is sent. Tests read
                // it back through lastCode().
                System.out.println("[PlatformServer] SMS code for " + mobile + ": " + code);
                return ok("验证码已发送", map("Code_Send_Timestamp", String.valueOf(System.currentTimeMillis())));
            }
            case "CheckLogin": {
                if (user == null) return fail("用户不存在");
                String code = codes.get(mobile);
                if (code == null || !code.equals(str(q, "Verification_Code"))) return fail("验证码错误");
                String last = str(user, "Last_Login_Timestamp");
                user.addProperty("Last_Login_Timestamp", String.valueOf(System.currentTimeMillis()));
                if (q.has("Push_ID")) user.addProperty("Push_ID", str(q, "Push_ID"));
                return ok("登录成功", map("User_Name", str(user, "User_Name"), "Role_Id", str(user, "Role_Id"),
                        "IDCardNo", str(user, "IDCardNo"), "Head_Portrait", str(user, "Head_Portrait"), "Last_Login_Timestamp", last));
            }
            case "GetAppVersion": {
                JsonObject v = version.deepCopy();
                if (str(v, "App_Url").startsWith("/")) v.addProperty("App_Url", url() + str(v, "App_Url"));
                return ok("成功", v);
            }
            case "GetSignReportList": {
                if (user == null) return fail("用户不存在");
                String want = str(q, "Sign_Result_Id");
                JsonArray list = new JsonArray();
                for (JsonObject r : reports.values()) {
                    String has = str(r, "Sign_Result_Id");
                    if (mobile.equals(str(r, "Mobile")) && str(q, "PT_Id").equals(str(r, "PT_Id")) && (want.isEmpty() || ("-1".equals(want) ? "0".equals(has) : want.equals(has))))
                        list.add(view(r));
                }
                return ok("成功", list);
            }
            case "GetSignReportDetail": {
                JsonObject r = reports.get(q.has("reportId") ? str(q, "reportId") : str(q, "Sign_Report_ID"));
                if (r == null || !str(q, "PT_Id").equals(str(r, "PT_Id"))) return fail("报表不存在");
                JsonObject v = view(r);
                v.addProperty("Report_Url", url() + "/report/" + str(r, "Report_Guid") + ".pdf");
                return ok("成功", v);
            }
            case "GetSignReportLocationDetail": {
                JsonObject r = reports.get(str(q, "Sign_Report_ID"));
                if (r == null || !str(q, "PT_Id").equals(str(r, "PT_Id"))) return fail("报表不存在");
                return ok("成功", map("Sign_Location", r.get("Sign_Location")));
            }
            case "ComposeSeal":
                return composeSeal(q);
            case "GetCertDownloadRecord": {
                if (mobile.isEmpty()) return fail("手机号为空");
                JsonArray list = new JsonArray();
                for (JsonObject c : certRecords) if (mobile.equals(str(c, "User_Mobile"))) list.add(c.deepCopy());
                return ok("成功", list);
            }
            case "CancellationAccount":
            case "Logout": {
                if (user == null) return fail("用户不存在");
                codes.remove(mobile);
                if (instruct.equals("CancellationAccount")) users.remove(mobile);
                return ok("CancellationAccount".equals(instruct) ? "账号已注销" : "已退出登录", null);
            }
            case "SaveCertDownloadRecord": {
                JsonElement info = q.get("Cert_Info");
                if (info != null && info.isJsonPrimitive()) info = json(info.getAsString());
                if (mobile.isEmpty() || info == null || !info.isJsonObject() || str(info, "Cert_Serial_Number").isEmpty())
                    return fail("证书信息不完整");
                JsonObject c = info.getAsJsonObject().deepCopy();
                if (str(c, "User_Mobile").isEmpty()) c.addProperty("User_Mobile", mobile);
                certRecords.add(c);
                return ok("保存成功", null);
            }
            case "SaveCertApplyRecord": {
                JsonElement info = q.get("Cert_Info");
                if (mobile.isEmpty() || info == null || !info.isJsonObject()) return fail("证书申请信息不完整");
                JsonObject c = info.getAsJsonObject().deepCopy();
                c.addProperty("Mobile", mobile);
                c.addProperty("IDCardNo", str(q, "IDCardNo"));
                certApplyRecords.add(c);
                return ok("保存成功", null);
            }
            case "GetTencentFaceId": {
                // a face session of the webank face SDK for the name and ID number: order number, face id and the
                // open-API sign over the request's user id and nonce with them (no webank server stand-in checks it)
                if (str(q, "Name").isEmpty() || str(q, "IdNo").isEmpty() || str(q, "NonceStr").isEmpty()) return fail("姓名、身份证号或随机数为空");
                String order = "FO" + System.currentTimeMillis() + random.nextInt(1000);
                String faceId = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                return ok("成功", map("OrderNo", order, "FaceId", faceId, "BizSeqNo", Long.toHexString(random.nextLong()),
                        "Sign", md5(str(q, "UserId") + str(q, "NonceStr") + order + faceId).toUpperCase()));
            }
            default:
                return fail("未知指令: " + instruct);
        }
    }

    private Map<String, Object> composeSeal(JsonObject q) {
        JsonObject r = reports.get(str(q, "Sign_Report_ID"));
        String param = str(q, "ComposeSealParam");
        if (r == null) return fail("报表不存在");
        if (param.isEmpty()) return fail("签章参数为空");
        for (String k : new String[]{"BidProj_Guid", "User_Guid", "Sign_Record_Guid"})
            if (!str(q, k).isEmpty() && !str(q, k).equals(str(r, k))) return fail(k + " 与报表不符");
        if ("1".equals(str(r, "Sign_Result_Id"))) return fail("报表已签章");
        String seal = param, region = "";
        JsonObject push = pushParam(param);
        if (push != null) { // Base64 of the signed PushSignRequest JSON; SIGN_MODE 1 sends the raw seal instead
            StringBuilder sb = new StringBuilder();
            for (String k : PUSH_KEYS) sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(str(push, k));
            if (!md5(sb + "&md5value=" + SEAL_SECRET).equals(str(push, "sign"))) return fail("签章参数签名错误");
            if (!PARTNER.equals(str(push, "partner"))) return fail("partner 无效");
            seal = str(push, "sign_data");
            region = str(push, "sign_region_info");
            if (seal.isEmpty() || "null".equals(seal)) return fail("签章数据为空");
        }
        r.addProperty("Sign_Result_Id", "1");
        r.addProperty("Sign_End_Timestamp", String.valueOf(System.currentTimeMillis()));
        JsonObject rec = new JsonObject();
        rec.addProperty("Report_Guid", str(r, "Report_Guid"));
        rec.addProperty("Mobile", str(r, "Mobile"));
        rec.addProperty("File_Type", str(q, "fileType"));
        rec.addProperty("Seal", seal);
        rec.addProperty("Sign_Region_Info", region);
        rec.addProperty("Time", str(r, "Sign_End_Timestamp"));
        signRecords.add(rec);
        return ok("签章成功", null);
    }

    private static JsonObject pushParam(String param) {
        try {
            JsonElement e = json(new String(Base64.getDecoder().decode(param.trim()), StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() && e.getAsJsonObject().has("sign") ? e.getAsJsonObject() : null;
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    /** a report as the app sees it (without the owner's phone) */
    private static JsonObject view(JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("Mobile");
        return v;
    }

    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/report/".length()).replace(".pdf", "");
        byte[] pdf;
        synchronized (this) {
            pdf = pdfs.get(name);
        }
        if (pdf == null) send(ex, 404, "text/plain", "no such report".getBytes());
        else send(ex, 200, "application/pdf", pdf);
    }

    private static Map<String, Object> ok(String message, Object obj) {
        return map("Is_Success", "true", "Message", message, "Response_Obj", obj);
    }

    /** the failure shape; msg is sent too since some callers read getMsg() */
    private static Map<String, Object> fail(String message) {
        return map("Is_Success", "false", "Message", message, "msg", message);
    }

    static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) return "";
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A small valid PDF: one line of (ASCII) text per page, with a correct xref table. */
    static byte[] pdf(String title, int pages) {
        String t = title.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1");
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            String text = "BT /F1 16 Tf 72 770 Td (" + t + " - page " + (i + 1) + "/" + pages + ") Tj ET";
            objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- for tests ----

    /** Publishes a new app version for GetAppVersion; force "1" marks it a forced upgrade. */
    public synchronized void publishVersion(String newVersion, String force) {
        version.addProperty("New_Version", newVersion);
        version.addProperty("New_Version_Need_Force_Upgrade", force);
    }

    /** the last SMS code sent to the phone, or null */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized boolean hasUser(String mobile) {
        return users.containsKey(mobile);
    }

    /** a copy of the report (with its owner's Mobile), or null */
    public synchronized JsonObject report(String reportGuid) {
        JsonObject r = reports.get(reportGuid);
        return r == null ? null : r.deepCopy();
    }

    /** the PDF bytes served for the report, or null */
    public synchronized byte[] reportPdf(String reportGuid) {
        return pdfs.get(reportGuid);
    }

    /** ComposeSeal records: Report_Guid, Mobile, File_Type, Seal, Sign_Region_Info, Time */
    public synchronized List<JsonObject> signRecords() {
        return copy(signRecords);
    }

    public synchronized List<JsonObject> certRecords() {
        return copy(certRecords);
    }

    public synchronized List<JsonObject> certApplyRecords() {
        return copy(certApplyRecords);
    }

    /** the Instruct names received with a valid Sign, in order */
    public synchronized List<String> instructs() {
        return new ArrayList<>(instructs);
    }

    private static List<JsonObject> copy(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>();
        for (JsonObject o : l) c.add(o.deepCopy());
        return c;
    }
}
