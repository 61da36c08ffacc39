/*
 * Stand-in for the web app's server at www.webprj.example:8001 (stubs/hosts points that name at
 * 127.0.0.1). A multipart POST to /JscriptBin/webuploader/WebUploader.ashx stores the file under
 * <folder>/upload/ and answers JSON: an empty message with the stored file's filepath, ext and
 * fileName, or a message saying what went wrong. GET and HEAD answer a file under <folder> with its
 * Content-Length, or 404. Run alone: java stubs/server/webapp/WebAppServer.java [folder]
 */
package webapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class WebAppServer {
    public static final String UPLOAD_PATH = "/JscriptBin/webuploader/WebUploader.ashx";
    private final File folder;
    private final HttpServer server;

    public WebAppServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8001), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if ("POST".equals(exchange.getRequestMethod()) && UPLOAD_PATH.equals(exchange.getRequestURI().getPath())) {
                    upload(exchange);
                } else {
                    serve(exchange);
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String answer = "{\"message\":\"未找到上传文件\"}";
        int b = type.indexOf("boundary=");
        for (String part : b < 0 ? new String[0] : body.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("filename=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String fileName = new File(part.substring(name + 10, part.indexOf('"', name + 10))).getName();
            if (fileName.isEmpty()) continue;
            File dir = new File(folder, "upload");
            dir.mkdirs();
            File dest = new File(dir, fileName);
            for (int i = 1; dest.exists(); i++) dest = new File(dir, i + "_" + fileName);
            Files.write(dest.toPath(), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            int dot = dest.getName().lastIndexOf('.');
            answer = "{\"message\":\"\",\"filepath\":\"/upload/" + dest.getName() + "\",\"ext\":\""
                    + (dot < 0 ? "" : dest.getName().substring(dot)) + "\",\"fileName\":\"" + dest.getName() + "\"}";
            break;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "webapp-files");
        new WebAppServer(folder);
        System.out.println("web app stand-in on 127.0.0.1:8001, files in " + folder.getAbsolutePath());
    }
}
