// Stands in for the vendor's firmware query (aqua/device.php): tells the latest firmware of a model from the files the server holds.
package com.elreria.azuresphere.host;

import com.elreria.azuresphere.pages.device.DeviceDetailActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the POST form act=get_latest_firmware&model=M with
 * {"firmwareInfo":{"version":N,"checksumFull":"MD5 of the file","revision":"file name"}} for the
 * highest M_NNNN.img in the folder served under the code's FIRMWARE_BASE_URL, firmware/M/; 404
 * when it holds none.
 */
public class FirmwareQuery implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("&")) {
            while (body.hasNext()) {
                String[] pair = body.next().split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1].trim(), "UTF-8") : "");
            }
        }
        String model = form.get("model");
        if (!"get_latest_firmware".equals(form.get("act")) || model == null) {
            VendorServer.reply(exchange, 400, new byte[0]);
            return;
        }
        Pattern name = Pattern.compile(Pattern.quote(model.toUpperCase()) + "_(\\d{4})\\.img");
        File latest = null;
        int version = -1;
        URI base = URI.create(DeviceDetailActivity.FIRMWARE_BASE_URL);
        File[] files = new File(new File(VendorServer.ROOT, base.getHost() + base.getPath()), model.toUpperCase()).listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher m = name.matcher(file.getName());
            if (m.matches() && Integer.parseInt(m.group(1)) > version) {
                version = Integer.parseInt(m.group(1));
                latest = file;
            }
        }
        if (latest == null) {
            VendorServer.reply(exchange, 404, new byte[0]);
            return;
        }
        String json = String.format("{\"firmwareInfo\":{\"version\":%d,\"checksumFull\":\"%s\",\"revision\":\"%s\"}}",
                version, md5(latest), latest.getName());
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        VendorServer.reply(exchange, 200, json.getBytes("UTF-8"));
    }

    static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
