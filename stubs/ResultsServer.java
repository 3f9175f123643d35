/*
 * STAND-IN for the online Amigo results page, which can't be reached from here. It is not part of
 * the program and Maven does not build it.
 *
 * Serves, on 127.0.0.1, an HTML table of today's simulated draws: one every 5 minutes from 04:00
 * up to the current time, newest first, each with 7 blue then 5 bonus distinct numbers from 1 to
 * 28. A draw's random seed is made from the date and its time, so it keeps its numbers across
 * reloads.
 *
 * Run:  java stubs/ResultsServer.java [port]      (default port 8089)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ResultsServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange ex) throws IOException {
                byte[] body = page(LocalDate.now(), LocalTime.now()).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.out.println("Résultats servis sur http://localhost:" + port + "/");
    }

    static String page(LocalDate date, LocalTime now) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Amigo</title></head><body>\n")
            .append("<h1>Résultats Amigo du ").append(date).append("</h1>\n")
            .append("<table>\n<tr><th>Heure</th><th colspan=\"7\">Bleus</th><th colspan=\"5\">Bonus</th></tr>\n");
        int last = now.getHour() * 60 + now.getMinute();
        for (int minutes = last - last % 5; minutes >= 4 * 60; minutes -= 5) {
            int hh = minutes / 60, mm = minutes % 60;
            List<Integer> pool = new ArrayList<>();
            for (int i = 1; i <= 28; i++) pool.add(i);
            Collections.shuffle(pool, new Random(date.toEpochDay() * 10000 + hh * 100 + mm));
            html.append(String.format("<tr><td>%02d:%02d</td>", hh, mm));
            for (int i = 0; i < 12; i++) {
                html.append("<td class=\"").append(i < 7 ? "bleu" : "bonus").append("\">")
                    .append(pool.get(i)).append("</td>");
            }
            html.append("</tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString();
    }
}
