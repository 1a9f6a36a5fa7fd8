// Stand-in for the liveness API's face detection service (POST /api/router/rest, method realid.idcard.detectionFace).
// It cannot compare the captured face with the ID card photo: it answers from the request's checks alone (app key,
// HMAC-SHA256 signature, image, name and a well-formed ID number), and a request that passes them is valid.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Replies in DetectionResponse's shape: code, message, requestId and data {valid, message, scoreMsg, incorrect, score}. */
public class DetectionServer extends StubHttp {
    /** the app key and secret OneFaceActivity signs with (placeholders, the same in the app) */
    public static final String APP_KEY = "YOUR_APP_KEY", APP_SECRET = "YOUR_APP_SECRET";

    private final List<Map<String, String>> requests = new ArrayList<>();

    @Override
    protected void routes(HttpServer s) {
        s.createContext("/api/router/rest", on("POST", this::rest));
    }

    private void rest(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        synchronized (this) {
            requests.add(p);
        }
        String requestId = UUID.randomUUID().toString();
        String error = !APP_KEY.equals(p.get("appKey")) ? "appKey无效"
                : !sign(p).equals(p.get("sign")) ? "签名错误"
                : !"realid.idcard.detectionFace".equals(p.get("method")) ? "method无效"
                : missing(p, "image", "realname", "idcard");
        if (error != null) {
            sendJson(ex, map("code", "400", "message", error, "requestId", requestId));
            return;
        }
        String incorrect = !isImage(p.get("image")) ? "image不是图片" : !idNumber(p.get("idcard")) ? "身份证号码格式错误" : null;
        sendJson(ex, map("code", "200", "message", "成功", "requestId", requestId, "data", incorrect != null
                ? map("valid", false, "message", incorrect, "incorrect", incorrect, "score", 0)
                : map("valid", true, "message", "检查通过(未比对人脸)", "scoreMsg", "未比对人脸", "score", 1)));
    }

    /** HMAC-SHA256 (base64) over the parameters but sign, sorted by name, k=v joined by '&', empty ones left out */
    static String sign(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().equals("sign") || e.getValue().isEmpty()) continue;
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String missing(Map<String, String> p, String... names) {
        for (String n : names) if (p.getOrDefault(n, "").isEmpty()) return "缺少参数: " + n;
        return null;
    }

    /** base64 of a JPEG or PNG */
    private static boolean isImage(String b64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64);
            return b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 || (b[0] & 0xff) == 0x89 && b[1] == 'P');
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** 18 characters: 17 digits with a real birth date, then the ISO 7064 MOD 11-2 check character */
    static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (java.time.DateTimeException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** the received requests' parameters, in order */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized void reset() {
        requests.clear();
    }
}
