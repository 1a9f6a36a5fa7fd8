// Stand-in for the data-collection server that records sign/certificate/face events (form POST + signStr header).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectServer extends StubHttp {
    public static final String PATH = "/data_collection_server/data/";

    /** one received record: the path (saveSign / saveCert / saveFace), its form fields and the signStr header */
    public static class Record {
        public final String path, signStr;
        public final Map<String, String> params;

        Record(String path, String signStr, Map<String, String> params) {
            this.path = path;
            this.signStr = signStr;
            this.params = params;
        }
    }

    private final List<Record> records = new ArrayList<>();

    @Override
    protected void routes(HttpServer s) {
        s.createContext(PATH, on("POST", this::data));
    }

    private void data(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PATH.length());
        String signStr = ex.getRequestHeaders().getFirst("signStr");
        Map<String, String> params = form(ex);
        if (path.isEmpty() || signStr == null || signStr.isEmpty()) {
            sendJson(ex, map("code", "400", "msg", path.isEmpty() ? "路径为空" : "signStr 为空"));
            return;
        }
        // Records are kept only in this in-memory list, which tests read through records() and
        // reset() clears. Nothing is stored beyond the running process.
        synchronized (this) {
            records.add(new Record(path, signStr, params));
        }
        System.out.println("[CollectServer] " + path + " " + params);
        sendJson(ex, map("code", "200", "msg", "成功"));
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    public synchronized void reset() {
        records.clear();
    }
}
