/*
 * Stand-in for the distributor's SOAP web service (SOAP 1.1, namespace http://tempuri.org/), which
 * cannot be had here. It serves on loopback the 15 operations WebServices calls, from the seed
 * data in stubs/service/seed.json, and keeps every change in memory while it runs.
 */
package soapservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInService {
    public static final String SEED = "stubs/service/seed.json";
    private static final String NS = "http://tempuri.org/";
    private static final int PAGE = 20;
    private static final String[] USER_FIELDS = {"EmpName", "IsSale", "IsDelivery", "OldID", "GroupUser",
            "Employees", "UID", "CreateDate", "PWD", "Note", "IDSort", "isAdmin"};
    private static final String[] STATES = {"Chưa giao", "Đã giao", "Giao một phần", "Rớt toa"};

    private final HttpServer server;
    private final JsonObject data;

    public StandInService(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /**
     * Any HTTP method, path or SOAPAction header is accepted and only the body's first element
     * picks the operation, whereas SOAP 1.1 over HTTP has requests POSTed with a SOAPAction
     * header.
     */
    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            Element op = firstElement(firstElement(envelope, "Body"), null);
            StringBuilder result = new StringBuilder();
            synchronized (this) {
                answer(op.getLocalName(), op, result);
            }
            reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><" + op.getLocalName() + "Response xmlns=\"" + NS + "\"><" + op.getLocalName() + "Result>"
                    + result + "</" + op.getLocalName() + "Result></" + op.getLocalName() + "Response></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failed request gets status 500 with the exception's text as a plain body, where
            // SOAP 1.1 has a service answer with a Fault element inside a SOAP envelope.
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private void answer(String op, Element request, StringBuilder out) {
        Map<String, String> p = new HashMap<>();
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        switch (op) {
            case "LogIn": {
                JsonObject user = find("users", "UID", p.get("userId"));
                boolean ok = user != null && user.get("PWD").getAsString().equals(p.get("pwd"));
                for (String field : USER_FIELDS) {
                    element(out, field, ok ? text(user, field) : "");
                }
                break;
            }
            case "getListRouter":
                rows(out, "ListRouter", table("routers"), 0, Integer.MAX_VALUE);
                break;
            case "getListClientByRouterId_EmpId":
                rows(out, "Client", clients(p.get("routerId"), num(p.get("iTypeClient")), ""), num(p.get("indexCurrent")), PAGE);
                break;
            case "findClient":
                rows(out, "Client", clients(p.get("RouterId"), num(p.get("iTypeClient")), p.get("keyword")), 0, Integer.MAX_VALUE);
                break;
            case "getListItemGroupByUserId":
                rows(out, "MLS_ProductGroups", table("groups"), 0, Integer.MAX_VALUE);
                break;
            case "getListItemByGroupId":
                rows(out, "Item", items(p.get("groupId"), ""), num(p.get("indexCurrent")), PAGE);
                break;
            case "findItemByUserId_GroupId":
                rows(out, "Item", items(p.get("groupId"), p.get("keyword")), 0, Integer.MAX_VALUE);
                break;
            case "getListOrderNotDelivery": {
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject o : orders(p.get("clientId"))) {
                    if (o.get("State").getAsInt() == 0 && !day(o.get("CreateDate").getAsString()).isAfter(day(p.get("dtDate")))) {
                        orders.add(order(o, "Total"));
                    }
                }
                rows(out, "Order", orders, num(p.get("indexCurrent")), PAGE);
                break;
            }
            case "getListOrderNotPay": {
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject o : orders(p.get("clientId"))) {
                    if (owes(o)) {
                        orders.add(order(o, "Owed"));
                    }
                }
                rows(out, "Order", orders, num(p.get("indexCurrent")), PAGE);
                break;
            }
            case "setStateOfOrder": {
                JsonObject o = find("orders", "ID", p.get("orderId"));
                int state = num(p.get("iState"));
                if (o == null || state < 1 || state > 3) {
                    out.append("false");
                    break;
                }
                o.addProperty("State", state);
                o.addProperty("StateDate", p.get("dtDate"));
                o.addProperty("EmpIdState", p.get("empId"));
                o.addProperty("Reason", p.get("reason"));
                o.addProperty("Img", p.get("img"));
                o.addProperty("Owed", state == 3 ? 0 : o.get("Total").getAsLong());
                out.append("true");
                break;
            }
            case "payDebt":
                out.append(payDebt(p, request));
                break;
            case "savePurchaseOrder":
                out.append(saveOrder(p, request));
                break;
            case "getReportSalesReal":
                rows(out, "Revenue", revenue("EmpId", p.get("empId"), "", p.get("dtFrom"), p.get("dtTo")), 0, Integer.MAX_VALUE);
                break;
            case "getPurchaseOrderByUserId":
                rows(out, "Revenue", revenue("UserId", p.get("userId"), p.get("clientId"), p.get("dtFrom"), p.get("dtTo")), 0, Integer.MAX_VALUE);
                break;
            case "getListInDebt": {
                List<JsonObject> receipts = new ArrayList<>();
                for (JsonElement e : table("receipts")) {
                    JsonObject r = e.getAsJsonObject();
                    boolean byUser = p.get("userId").equals(text(r, "UserId")) || p.get("userId").equals(text(r, "EmpId"));
                    if (byUser && matchesClient(r, p.get("clientId")) && day(text(r, "CreateDate")).equals(day(p.get("ngay")))) {
                        receipts.add(r);
                    }
                }
                rows(out, "InDebt", receipts, 0, Integer.MAX_VALUE);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown operation " + op);
        }
    }

    private String payDebt(Map<String, String> p, Element request) {
        List<JsonObject> orders = new ArrayList<>();
        List<Long> amounts = new ArrayList<>();
        for (Element line : children(firstElement(request, "lstOrder"))) {
            JsonObject o = find("orders", "ID", text(firstElement(line, "s_NumberID")));
            long amount = Math.round(Double.parseDouble(text(firstElement(line, "m_Total"))));
            if (o == null || !o.get("ClientId").getAsString().equals(p.get("clientId"))
                    || amount <= 0 || amount > o.get("Owed").getAsLong()) {
                return "false";
            }
            orders.add(o);
            amounts.add(amount);
        }
        if (orders.isEmpty()) {
            return "false";
        }
        long total = 0;
        for (int i = 0; i < orders.size(); i++) {
            orders.get(i).addProperty("Owed", orders.get(i).get("Owed").getAsLong() - amounts.get(i));
            total += amounts.get(i);
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("Code", String.format("PT%04d", table("receipts").size() + 1));
        receipt.addProperty("CreateDate", now());
        receipt.addProperty("ClientId", p.get("clientId"));
        receipt.addProperty("ClientName", text(find("clients", "ID", p.get("clientId")), "FullName"));
        receipt.addProperty("Total", total);
        receipt.addProperty("UserId", p.get("userId"));
        receipt.addProperty("EmpId", p.get("empId"));
        table("receipts").add(receipt);
        return "true";
    }

    private String saveOrder(Map<String, String> p, Element request) {
        List<Element> lines = children(firstElement(request, "lstItem"));
        if (find("clients", "ID", p.get("ClientId")) == null || lines.isEmpty()) {
            return "false";
        }
        JsonArray items = new JsonArray();
        for (Element line : lines) {
            JsonObject item = new JsonObject();
            for (Element field : children(line)) {
                item.addProperty(field.getLocalName(), text(field));
            }
            items.add(item);
        }
        int id = 1;
        for (JsonElement e : table("orders")) {
            id = Math.max(id, e.getAsJsonObject().get("ID").getAsInt() + 1);
        }
        JsonObject order = new JsonObject();
        order.addProperty("ID", String.valueOf(id));
        order.addProperty("Code", String.format("DH%05d", id));
        order.addProperty("ClientId", p.get("ClientId"));
        order.addProperty("EmpId", p.get("EmpId"));
        order.addProperty("UserId", p.get("UserId"));
        order.addProperty("CreateDate", now());
        order.addProperty("Total", Math.round(Double.parseDouble(p.get("Total"))));
        order.addProperty("Owed", 0);
        order.addProperty("State", 0);
        order.addProperty("Note", p.get("Note"));
        order.addProperty("Address", p.get("Address"));
        order.addProperty("Pos", p.get("Pos"));
        order.addProperty("Img", p.get("img"));
        order.add("Lines", items);
        table("orders").add(order);
        return "true";
    }

    private List<JsonObject> clients(String routerId, int type, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table("clients")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("RouterId").getAsString().equals(routerId) || !matches(keyword, c, "FullName", "ClientCode", "Phone")) {
                continue;
            }
            boolean wanted = type == 0;
            for (JsonObject o : orders(c.get("ID").getAsString())) {
                wanted |= (type == 1 && o.get("State").getAsInt() == 0) || (type == 2 && owes(o));
            }
            if (wanted) {
                found.add(c);
            }
        }
        return found;
    }

    private List<JsonObject> items(String groupId, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table("items")) {
            JsonObject item = e.getAsJsonObject();
            if ((groupId.isEmpty() || item.get("GroupId").getAsString().equals(groupId))
                    && matches(keyword, item, "ItemName", "ItemCode")) {
                found.add(item);
            }
        }
        return found;
    }

    private List<JsonObject> orders(String clientId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table("orders")) {
            if (e.getAsJsonObject().get("ClientId").getAsString().equals(clientId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private List<JsonObject> revenue(String field, String value, String clientId, String from, String to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table("orders")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate date = day(o.get("CreateDate").getAsString());
            if (o.get(field).getAsString().equals(value) && matchesClient(o, clientId)
                    && !date.isBefore(day(from)) && !date.isAfter(day(to))) {
                JsonObject row = new JsonObject();
                row.addProperty("Ordinal", String.valueOf(rows.size() + 1));
                row.addProperty("Code", text(o, "Code"));
                row.addProperty("SaleDate", text(o, "CreateDate"));
                row.addProperty("ClientName", text(find("clients", "ID", text(o, "ClientId")), "FullName"));
                row.addProperty("Total", text(o, "Total"));
                row.addProperty("State", STATES[o.get("State").getAsInt()]);
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject order(JsonObject o, String amount) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", text(o, "ID"));
        row.addProperty("Code", text(o, "Code"));
        row.addProperty("CreateDate", text(o, "CreateDate"));
        row.addProperty("Total", text(o, amount));
        return row;
    }

    private static boolean owes(JsonObject o) {
        int state = o.get("State").getAsInt();
        return (state == 1 || state == 2) && o.get("Owed").getAsLong() > 0;
    }

    private static boolean matchesClient(JsonObject row, String clientId) {
        return clientId == null || clientId.isEmpty() || clientId.equals(text(row, "ClientId"));
    }

    private static boolean matches(String keyword, JsonObject row, String... fields) {
        if (keyword.isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (plain(text(row, field)).contains(plain(keyword))) {
                return true;
            }
        }
        return false;
    }

    // Lower case without Vietnamese marks
    private static String plain(String text) {
        return Normalizer.normalize(text.toLowerCase(), Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replace('đ', 'd');
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void rows(StringBuilder out, String type, Iterable<? extends JsonElement> rows, int from, int count) {
        int i = 0;
        for (JsonElement e : rows) {
            if (i >= from && i < from + count) {
                out.append('<').append(type).append('>');
                for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                    if (field.getValue().isJsonPrimitive()) {
                        element(out, field.getKey(), field.getValue().getAsString());
                    }
                }
                out.append("</").append(type).append('>');
            }
            i++;
        }
    }

    private static void element(StringBuilder out, String name, String value) {
        out.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String text(Element element) {
        return element == null ? "" : element.getTextContent();
    }

    private static Element firstElement(Element parent, String localName) {
        for (Element child : children(parent)) {
            if (localName == null || localName.equals(child.getLocalName())) {
                return child;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> found = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                found.add((Element) n);
            }
        }
        return found;
    }

    private static int num(String text) {
        return Integer.parseInt(text.trim());
    }

    // yyyy-MM-dd, yyyy-M-d or yyyy-MM-ddTHH:mm:ss
    private static LocalDate day(String text) {
        return LocalDate.parse(text.split("T")[0], DateTimeFormatter.ofPattern("y-M-d"));
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }
}
