// Stand-in for the file server the app uploads its logs to (upload info, multipart upload, upload commit).
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileServer extends StubHttp {
    public static final String INFO = "/api/file/v2/generatorUploadInfo", COMMIT = "/api/file/v2/uploadResultCommitForWeb",
            UPLOAD = "/oss/upload";

    /** an announced upload; bytes are set when the file arrives, committed by uploadResultCommitForWeb */
    public static class Upload {
        public final String fileId, pathId, fileName, pathPre, policy;
        public volatile String key;
        public volatile byte[] bytes;
        public volatile boolean committed;

        Upload(String fileId, String pathId, String fileName, String pathPre, String policy) {
            this.fileId = fileId;
            this.pathId = pathId;
            this.fileName = fileName;
            this.pathPre = pathPre;
            this.policy = policy;
        }
    }

    private final Map<String, Upload> uploads = new LinkedHashMap<>();

    @Override
    protected void routes(HttpServer s) {
        s.createContext(INFO, on("POST", this::info));
        s.createContext(UPLOAD, on("POST", this::upload));
        s.createContext(COMMIT, on("POST", this::commit));
    }

    private void info(HttpExchange ex) throws IOException {
        JsonElement q = json(new String(body(ex), StandardCharsets.UTF_8));
        String pathId = PlatformServer.str(q, "pathId"), fileName = PlatformServer.str(q, "fileName");
        if (pathId.isEmpty() || fileName.isEmpty()) {
            sendJson(ex, map("success", false, "errMessage", "pathId、fileName 不能为空"));
            return;
        }
        Upload u = new Upload(UUID.randomUUID().toString().replace("-", ""), pathId, fileName,
                "log/" + pathId + "/", UUID.randomUUID().toString());
        synchronized (this) {
            uploads.put(u.fileId, u);
        }
        sendJson(ex, map("success", true, "errCode", null, "errMessage", null, "data", map("pathId", pathId, "fileId", u.fileId,
                "url", url() + UPLOAD, "pathPre", u.pathPre,
                "formDTOList", List.of(map("key", "policy", "value", u.policy), map("key", "fileId", "value", u.fileId)))));
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        multipart(ex.getRequestHeaders().getFirst("Content-Type"), body(ex), fields, files);
        Upload u;
        synchronized (this) {
            u = uploads.get(fields.get("fileId"));
        }
        String key = fields.getOrDefault("key", "");
        String err = u == null ? "未知 fileId" : !u.policy.equals(fields.get("policy")) ? "policy 无效"
                : !key.startsWith(u.pathPre) ? "key 须以 pathPre 开头" : !files.containsKey("file") ? "缺少 file" : null;
        if (err != null) {
            send(ex, 403, "application/json; charset=utf-8", GSON.toJson(map("success", false, "errMessage", err)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The file's bytes are held only in memory on the Upload, and reset() drops them. Nothing
        // is written to storage, unlike a real file server.
        u.key = key;
        u.bytes = files.get("file");
        System.out.println("[FileServer] stored " + key + " (" + u.bytes.length + " bytes)");
        sendJson(ex, map("success", true));
    }

    private void commit(HttpExchange ex) throws IOException {
        JsonElement q = json(new String(body(ex), StandardCharsets.UTF_8));
        JsonElement ids = q != null && q.isJsonObject() ? q.getAsJsonObject().get("fileItemIds") : null;
        if (ids == null || !ids.isJsonArray()) {
            sendJson(ex, map("success", false, "errMessage", "fileItemIds 不能为空"));
            return;
        }
        List<Upload> ok = new ArrayList<>();
        synchronized (this) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Upload u = uploads.get(id.getAsString());
                if (u == null || u.bytes == null) {
                    sendJson(ex, map("success", false, "errMessage", "文件未上传: " + id.getAsString()));
                    return;
                }
                ok.add(u);
            }
            for (Upload u : ok) u.committed = true;
        }
        sendJson(ex, map("success", true));
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into text fields and file parts (by part name). */
    static void multipart(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split(Pattern.quote(boundary))) {
            if (part.startsWith("--") || part.isBlank()) continue;
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String headers = part.substring(0, h);
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher n = NAME.matcher(headers);
            if (!n.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (FILENAME.matcher(headers).find()) files.put(n.group(1), bytes);
            else fields.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }

    public synchronized void reset() {
        uploads.clear();
    }
}
