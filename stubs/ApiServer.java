/*
 * Stand-in for the vendor's API server, which can't be had here: it takes the app's POSTs (the
 * version, the error and crash reports) and prints each with its path and fields, answering 200.
 * Run: java stubs/ApiServer.java [port]   (8080 by default, the port of string/apiUrl)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.function.Consumer;

public class ApiServer
{
  public static void main(String[] args) throws IOException
  {
    HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out::println);
    System.out.println("API server stand-in on port " + server.getAddress().getPort());
  }

  /**
   * Starts the server on 127.0.0.1 (port 0: any free one); each request goes to the sink as
   * "path field=value ...".
   */
  public static HttpServer start(int port, Consumer<String> sink) throws IOException
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      StringBuilder fields = new StringBuilder(exchange.getRequestURI().getPath());
      for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&"))
      {
        fields.append(' ').append(URLDecoder.decode(field, "UTF-8"));
      }
      sink.accept(fields.toString());
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    return server;
  }
}
