/*
 * Stand-in for the inspection web service (WSPSAPI) that the app calls; the real service is not
 * part of this project. It answers the six methods that the screens use, over plain HTTP: GRNs and
 * their items come from a JSON data file, rods are kept in memory. Every reply is
 * {"Status", "ErrorMessage", "Data"}.
 *
 * On its own: mvn test-compile exec:java -Dexec.args="8080 stubs/grns.json"
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSPSAPIServer {

    private final JSONArray mItems;
    /** Rods by GRNNo|LotNo|ItemId, each by RodNo. */
    private final Map<String, TreeMap<Integer, JSONObject>> mRods = new HashMap<>();
    private final HttpServer mServer;

    public WSPSAPIServer(int port, String dataFile) throws IOException, JSONException {
        mItems = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WSPSAPIServer server = new WSPSAPIServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("WSPSAPI stand-in at http://localhost:" + server.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> p = parameters(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestURI().getPath().substring(1);
            JSONArray data = new JSONArray();
            String error = "";
            switch (method) {
                case "GetGRNItems":
                    for (int i = 0; i < mItems.length(); i++) {
                        JSONObject item = mItems.getJSONObject(i);
                        if (given(item, "GRNNo", p.get("pStrGRNNo")) && given(item, "LotNo", p.get("pStrLotNo"))) {
                            data.put(item);
                        }
                    }
                    break;
                case "GetLotNoFromGRN":
                    for (int i = 0; i < mItems.length(); i++) {
                        JSONObject item = mItems.getJSONObject(i);
                        if (item.getString("GRNNo").equals(p.get("pStrGRNNo"))) {
                            data.put(new JSONObject().put("LotNo", item.getString("LotNo")));
                        }
                    }
                    break;
                case "GetRodDimensions": {
                    TreeMap<Integer, JSONObject> rods = rods(p.get("pStrGRNNo"), p.get("pStrLotNo"), p.get("pItemId"));
                    JSONObject rod = rods.get(Integer.parseInt(p.get("pRodNo")));
                    if (rod != null) {
                        double total = 0;
                        for (JSONObject each : rods.values()) {
                            total += each.getDouble("Weight");
                        }
                        data.put(row(rod).put("NumOfRodsCalc", rods.size()).put("TotalWeightCalc", total));
                    }
                    break;
                }
                case "RodDimensionsInsert":
                case "RodDimensionUpdate": {
                    JSONArray sent = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    boolean insert = method.equals("RodDimensionsInsert");
                    for (int i = 0; i < sent.length() && error.isEmpty(); i++) {
                        JSONObject rod = sent.getJSONObject(i);
                        TreeMap<Integer, JSONObject> rods = rods(rod.getString("GRNNo"), rod.getString("LotNo"), rod.getString("ItemId"));
                        int rodNo = rod.getInt("RodNo");
                        if (insert == rods.containsKey(rodNo)) {
                            error = "Rod No " + rodNo + (insert ? " is already recorded" : " is not recorded");
                        } else {
                            rods.put(rodNo, rod);
                        }
                    }
                    break;
                }
                case "RodDimensionsView": {
                    TreeMap<Integer, JSONObject> rods = rods(p.get("pStrGRNNo"), p.get("pStrLotNo"), p.get("pIntItemId"));
                    for (JSONObject rod : rods.subMap(Integer.parseInt(p.get("pIntFromRodNo")), true,
                            Integer.parseInt(p.get("pIntToRodNo")), true).values()) {
                        data.put(row(rod));
                    }
                    break;
                }
                default:
                    error = "Unknown method " + method;
            }
            reply.put("Status", error.isEmpty() ? "Success" : "Failure").put("ErrorMessage", error).put("Data", data);
        } catch (Exception e) {
            try {
                reply.put("Status", "Error").put("ErrorMessage", e.toString()).put("Data", new JSONArray());
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An empty or missing filter matches every item. */
    private static boolean given(JSONObject item, String field, String wanted) throws JSONException {
        return wanted == null || wanted.isEmpty() || item.getString(field).equals(wanted);
    }

    private TreeMap<Integer, JSONObject> rods(String grnNo, String lotNo, String itemId) {
        return mRods.computeIfAbsent(grnNo + "|" + lotNo + "|" + itemId, key -> new TreeMap<>());
    }

    private static JSONObject row(JSONObject rod) throws JSONException {
        return new JSONObject().put("RodNo", rod.getInt("RodNo")).put("Diameter", rod.getDouble("Diameter"))
                .put("Length", rod.getDouble("Length")).put("Weight", rod.getDouble("Weight"));
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                parameters.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }
}
