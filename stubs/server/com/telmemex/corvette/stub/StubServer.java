/*
 * Replacement server for the app's backend and its image upload server, which can't be had here.
 * It runs in-process on a free loopback port (the tests and the README's start command start it),
 * answers every endpoint of the app's ApiService with the app's envelope (resultCode "0" on
 * success, errDesc, result) over state loaded from stubs/data.json and changed by the calls, and
 * serves the upload: POST upload/ (multipart token, key, file) stores the file and answers its key,
 * GET upload/<key> serves it back.
 */
package com.telmemex.corvette.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static class Data {
        List<Order> orders;
        List<Vehicle> vehicles;
        List<Aboard> aboard;
    }

    static class Order {
        long transportOrderId;
        String orderNo, operationCode, consignee, consigneePhone, consigneeAddress;
        boolean inspected;
        List<Car> cars;
    }

    static class Car {
        String vin, brandName, modelName, outerColorName, innerColorName, odometer, productionDate;
        List<Map<String, String>> examImages, massLossImages;
    }

    public static class Vehicle {
        public long vehicleId;
        public String plateNumber;
        public int seatTotalCount;
        public String plateImgUrl;
        public List<Long> orders = new ArrayList<>();
    }

    /**
     * A car on a seat; a blank vin marks an unidentified car, known only by its photo.
     */
    public static class Aboard {
        public long vehicleId;
        public int seatNo;
        public long transportOrderId;
        public String vin;
        public String plateImgUrl;
    }

    /**
     * A business error: its code and text go into the envelope.
     */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Path dataFile;
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private Data data;
    private final Set<String> delivered = new HashSet<>();

    private StubServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(Path dataFile) throws IOException {
        return new StubServer(dataFile);
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public String uploadUrl() {
        return baseUrl() + "upload/";
    }

    /**
     * Loads the data file anew, dropping every change and upload.
     */
    public synchronized void reset() throws IOException {
        data = gson.fromJson(Files.readString(dataFile), Data.class);
        delivered.clear();
        files.clear();
        tokens.clear();
    }

    public synchronized Vehicle vehicle(String plateNumber) {
        return data.vehicles.stream().filter(v -> v.plateNumber.equals(plateNumber)).findFirst().orElse(null);
    }

    public synchronized List<Aboard> aboard(long vehicleId) {
        List<Aboard> list = new ArrayList<>();
        for (Aboard a : data.aboard) {
            if (a.vehicleId == vehicleId) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt(a -> a.seatNo));
        return list;
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/upload/")) {
                handleUpload(exchange, path.substring("/upload/".length()), body);
                return;
            }
            Object reply;
            JsonObject request = body.length == 0 ? new JsonObject()
                    : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (path.equals("/v1/common/qiniuAuthInfo.json")) {
                // The upload token is a random UUID that only has to be in the tokens set, and it
                // stays valid until reset. The real upload service hands out tokens signed with an
                // account key and carrying a deadline, and it refuses tokens whose signature or
                // deadline fails.
                String token = java.util.UUID.randomUUID().toString();
                tokens.add(token);
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("resultCode", "0");
                map.put("uptoken", token);
                reply = map;
            } else {
                try {
                    synchronized (this) {
                        reply = envelope("0", null, answer(path, request));
                    }
                } catch (Refusal refusal) {
                    reply = envelope(refusal.code, refusal.getMessage(), null);
                }
            }
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> envelope(String code, String text, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resultCode", code);
        map.put("errDesc", text);
        map.put("result", result);
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JsonObject request) {
        switch (path) {
            case "/operator/getOrderByOperationCode.json":
                return orderInfo(order(request));
            case "/vehicle/queryBindVehicleList.json": {
                long orderId = request.get("transportOrderId").getAsLong();
                List<Object> list = new ArrayList<>();
                for (Vehicle v : data.vehicles) {
                    if (v.orders.contains(orderId)) {
                        list.add(summary(v));
                    }
                }
                return list;
            }
            case "/vehicle/queryVehicle.json": {
                Vehicle v = vehicle(text(request, "plateNumber"));
                if (v == null) {
                    throw new Refusal("1002", "未找到该板车");
                }
                return summary(v);
            }
            case "/vehicle/bindVehicle.json":
                return bindVehicle(order(request), request);
            case "/vehicle/seatsDetail.json":
                return seatsDetail(vehicle(request), order(request));
            case "/vehicle/seat/car.json": {
                Order order = order(request);
                Car car = car(order, text(request, "carUniqueNo"));
                if (car == null) {
                    return null;
                }
                Aboard position = aboardByVin(car.vin);
                Aboard a = new Aboard();
                a.vin = car.vin;
                a.transportOrderId = order.transportOrderId;
                a.seatNo = position == null ? 0 : position.seatNo;
                return detail(a);
            }
            case "/vehicle/seat/loadingCar.json":
                loadCar(vehicle(request), order(request), request);
                return null;
            case "/vehicle/seat/unloadCar.json": {
                Vehicle vehicle = vehicle(request);
                String vin = text(request, "carUniqueNo");
                Aboard a = aboard(vehicle.vehicleId).stream().filter(x -> vin.equals(x.vin)).findFirst()
                        .orElseThrow(() -> new Refusal("2034", "该车辆不在这辆板车上"));
                unload(a, order(request));
                return null;
            }
            case "/vehicle/seat/manualUnloadCar.json": {
                Vehicle vehicle = vehicle(request);
                int seatNo = request.get("seatNo").getAsInt();
                Aboard a = aboard(vehicle.vehicleId).stream().filter(x -> x.seatNo == seatNo).findFirst()
                        .orElseThrow(() -> new Refusal("2037", "该板位没有车辆"));
                unload(a, order(request));
                return null;
            }
            default:
                throw new Refusal("404", "未知接口 " + path);
        }
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private Order order(JsonObject request) {
        String code = text(request, "operationCode");
        for (Order order : data.orders) {
            if (order.operationCode.equals(code)) {
                return order;
            }
        }
        throw new Refusal("1001", "验证码无效，未找到对应的运单");
    }

    private Vehicle vehicle(JsonObject request) {
        long id = request.has("vehicleId") ? request.get("vehicleId").getAsLong() : 0;
        for (Vehicle v : data.vehicles) {
            if (v.vehicleId == id) {
                return v;
            }
        }
        throw new Refusal("1003", "板车不存在");
    }

    private Car car(Order order, String vin) {
        for (Car car : order.cars) {
            if (car.vin.equals(vin)) {
                return car;
            }
        }
        return null;
    }

    private Aboard aboardByVin(String vin) {
        for (Aboard a : data.aboard) {
            if (vin.equals(a.vin)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Cars of the order that are neither on a vehicle nor unloaded.
     */
    private int waitingCars(Order order) {
        int count = 0;
        for (Car car : order.cars) {
            if (aboardByVin(car.vin) == null && !delivered.contains(car.vin)) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> orderInfo(Order order) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Car car : order.cars) {
            Map<String, Object> group = groups.computeIfAbsent(
                    car.modelName + "|" + car.outerColorName + "|" + car.innerColorName, k -> {
                        Map<String, Object> g = new LinkedHashMap<>();
                        g.put("carModel", car.modelName);
                        g.put("outerColorName", car.outerColorName);
                        g.put("innerColorName", car.innerColorName);
                        g.put("carAmount", 0);
                        return g;
                    });
            group.put("carAmount", (Integer) group.get("carAmount") + 1);
        }
        boolean carsAboard = data.aboard.stream().anyMatch(a -> a.transportOrderId == order.transportOrderId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("transportOrderId", order.transportOrderId);
        map.put("orderNo", order.orderNo);
        map.put("consignee", order.consignee);
        map.put("consigneePhone", order.consigneePhone);
        map.put("consigneeAddress", order.consigneeAddress);
        map.put("carInfoList", new ArrayList<>(groups.values()));
        map.put("loadStatus", order.inspected ? 1 : 0);
        map.put("unloadStatus", carsAboard ? 1 : 0);
        return map;
    }

    private static Map<String, Object> summary(Vehicle v) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("vehicleId", v.vehicleId);
        map.put("plateNumber", v.plateNumber);
        map.put("seatTotalCount", v.seatTotalCount);
        return map;
    }

    private long bindVehicle(Order order, JsonObject request) {
        String plate = text(request, "plateNumber");
        Vehicle v = vehicle(plate);
        if (v == null) {
            v = new Vehicle();
            v.vehicleId = data.vehicles.stream().mapToLong(x -> x.vehicleId).max().orElse(0) + 1;
            v.plateNumber = plate;
            v.seatTotalCount = request.get("seatTotalCount").getAsInt();
            v.plateImgUrl = text(request, "plateImgUrl");
            data.vehicles.add(v);
        }
        if (!v.orders.contains(order.transportOrderId)) {
            v.orders.add(order.transportOrderId);
        }
        return v.vehicleId;
    }

    private Map<String, Object> seatsDetail(Vehicle vehicle, Order order) {
        List<Aboard> seats = aboard(vehicle.vehicleId);
        boolean carriesOrder = seats.stream().anyMatch(a -> a.transportOrderId == order.transportOrderId);
        int waiting = waitingCars(order);
        if (!carriesOrder && waiting == 0) {
            throw new Refusal("2035", "该板车上没有本运单的车辆");
        }
        List<Object> details = new ArrayList<>();
        for (Aboard a : seats) {
            details.add(detail(a));
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("vehiclePlateNumber", vehicle.plateNumber);
        map.put("seatTotalCount", vehicle.seatTotalCount);
        map.put("seatConsumeCount", seats.size());
        map.put("allLoadedWithCurrentOrder", waiting == 0);
        map.put("seats", details);
        return map;
    }

    private Map<String, Object> detail(Aboard a) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("carUniqueNo", a.vin);
        map.put("carPlateImgUrl", fileUrl(a.plateImgUrl));
        map.put("seatNo", a.seatNo);
        map.put("transportOrderId", a.transportOrderId);
        Car car = null;
        for (Order order : data.orders) {
            if (order.transportOrderId == a.transportOrderId && a.vin != null && !a.vin.isEmpty()) {
                car = car(order, a.vin);
            }
        }
        if (car != null) {
            map.put("brandName", car.brandName);
            map.put("modelName", car.modelName);
            map.put("odometer", car.odometer);
            map.put("productionDate", car.productionDate);
            map.put("examImages", images(car.examImages));
            map.put("massLossImages", images(car.massLossImages));
        }
        return map;
    }

    private List<Map<String, String>> images(List<Map<String, String>> images) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> image : images) {
            Map<String, String> copy = new LinkedHashMap<>(image);
            copy.put("imageUrl", fileUrl(image.get("imageUrl")));
            list.add(copy);
        }
        return list;
    }

    /**
     * Pictures named in the data file are keys of the upload store; uploaded ones are full URLs.
     */
    private String fileUrl(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name;
        }
        return uploadUrl() + name;
    }

    private void loadCar(Vehicle vehicle, Order order, JsonObject request) {
        int seatNo = request.get("seatNo").getAsInt();
        if (seatNo < 1 || seatNo > vehicle.seatTotalCount) {
            throw new Refusal("2036", "请选择正确的板位");
        }
        if (aboard(vehicle.vehicleId).stream().anyMatch(a -> a.seatNo == seatNo)) {
            throw new Refusal("2031", "该板位已有车辆");
        }
        String vin = text(request, "carUniqueNo");
        if (!vin.isEmpty()) {
            if (car(order, vin) == null) {
                throw new Refusal("2033", "该车辆不属于这个运单");
            }
            if (aboardByVin(vin) != null || delivered.contains(vin)) {
                throw new Refusal("2032", "该车辆已装车");
            }
        }
        Aboard a = new Aboard();
        a.vehicleId = vehicle.vehicleId;
        a.seatNo = seatNo;
        a.transportOrderId = order.transportOrderId;
        a.vin = vin;
        a.plateImgUrl = text(request, "carPlateImgUrl");
        data.aboard.add(a);
        if (!vehicle.orders.contains(order.transportOrderId)) {
            vehicle.orders.add(order.transportOrderId);
        }
    }

    private void unload(Aboard a, Order order) {
        if (a.transportOrderId != order.transportOrderId) {
            throw new Refusal("2033", "该车辆不属于这个运单");
        }
        data.aboard.remove(a);
        if (a.vin != null && !a.vin.isEmpty()) {
            delivered.add(a.vin);
        }
    }

    private void handleUpload(HttpExchange exchange, String key, byte[] body) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] file = files.get(URLDecoder.decode(key, StandardCharsets.UTF_8));
            if (file == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/jpeg", file);
            }
            return;
        }
        Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        // The only checks made here are that the token was issued by this server and that the key
        // and file parts are present. An existing key is silently overwritten. The real upload
        // service verifies the token's signature and upload policy, and by default refuses a key
        // that already holds different content.
        if (!tokens.contains(token) || !parts.containsKey("key") || !parts.containsKey("file")) {
            send(exchange, 401, "application/json", "{\"error\":\"bad token or form\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String fileKey = new String(parts.get("key"), StandardCharsets.UTF_8);
        files.put(fileKey, parts.get("file"));
        // The reply carries only the stored key. The real upload service's default reply also
        // carries the file's content hash next to the key.
        send(exchange, 200, "application/json; charset=UTF-8",
                gson.toJson(Map.of("key", fileKey)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Splits a multipart/form-data body into its parts by name.
     */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher boundaryMatch = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundaryMatch.find()) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with the delimiter without its leading line break; a line break follows
        // each delimiter.
        int first = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        int partStart = first < 0 ? -1 : first + delimiter.length;
        while (partStart >= 0) {
            int next = indexOf(body, delimiter, partStart);
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + headerEnd.length, next));
            }
            partStart = next + delimiter.length + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
