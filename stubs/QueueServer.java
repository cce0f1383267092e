// Stand-in for the report server that QueueEdit talks to (its vrisapi.dll queue interface), so that
// QueueEdit can be run and tested here. It serves on 127.0.0.1, at the port given as the first
// argument (8080 if none): GetPrinters, UpdateQueue, ShowQueue, each entry's page (/mill/java/entryN.html,
// add ?Version=Windows to open it as the Windows version) and the button images. Printers and entries
// are seeded from stubs/printers.txt and stubs/queue.txt; changes are held while it runs.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Vector;

public class QueueServer {
   HttpServer server;
   Vector<String> printers = new Vector<String>(); // lines as GetPrinters answers them
   Vector<String[]> entries = new Vector<String[]>(); // Fname, server, user, path, record, run user, Settings3

   public QueueServer(int port) throws IOException
   {
      for (String line : Files.readAllLines(Path.of("stubs/printers.txt")))
      {
         String[] f = line.split("\\|");
         printers.add(pad(f[0], 30) + pad(f[1], 30) + pad(f[2], 90) + pad(f[3], 256) + pad(f[4], 256));
      }
      // a line an entry: Fname|server|user|path|offset:value|offset:value...
      for (String line : Files.readAllLines(Path.of("stubs/queue.txt")))
      {
         String[] f = line.split("\\|");
         StringBuilder record = new StringBuilder(pad("", 2168));
         for (int n = 4; n < f.length; n++)
         {
            int colon = f[n].indexOf(':'), at = Integer.parseInt(f[n].substring(0, colon));
            String value = f[n].substring(colon + 1);
            record.replace(at, at + value.length(), value);
         }
         entries.add(new String[] {f[0], f[1], f[2], f[3], record.toString(), record.substring(60, 90).trim(), ""});
      }
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/", this::handle);
      server.start();
   }
   public static void main(String[] args) throws IOException
   {
      QueueServer queue = new QueueServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
      System.out.println("Queue server stand-in: http://127.0.0.1:" + queue.server.getAddress().getPort() + "/mill/java/entry0.html");
   }
   static String pad(String text, int size)
   {
      return String.format("%-" + size + "." + size + "s", text);
   }
   static String undo_tilde(String text)
   {
      return text.replace('~', ' ').replace('ú', '&').replace('ù', '#');
   }
   static Hashtable<String, String> form(String text)
   {
      Hashtable<String, String> fields = new Hashtable<String, String>();
      for (String pair : text.split("&"))
         if (pair.indexOf('=') > 0)
            fields.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                       URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
      return fields;
   }
   void handle(HttpExchange ex) throws IOException
   {
      // QueueEdit builds its URLs by string: resolve the dot segments as a web server does
      URI uri = ex.getRequestURI().normalize();
      String path = uri.getPath(), query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
      String answer = null, type = "text/html";
      byte[] body = null;
      if (path.endsWith("/vrisapi.dll") && query.equals("GetPrinters"))
      {
         answer = String.join("\n", printers) + "\n";
         type = "text/plain";
      }
      else if (path.endsWith("/vrisapi.dll") && query.equals("UpdateQueue"))
      {
         answer = update(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))) + "\n";
         type = "text/plain";
      }
      else if (path.endsWith("/vrisapi.dll") && query.startsWith("ShowQueue?"))
         answer = listing(form(query.substring(10)));
      else if (path.startsWith("/mill/Images/"))
      {
         try (InputStream in = getClass().getResourceAsStream(path.substring(5)))
         {
            if (in != null)
               body = in.readAllBytes();
         }
         type = "image/gif";
      }
      for (int n = 0; n < entries.size(); n++)
         if (path.equals("/mill/java/entry" + n + ".html"))
            answer = page(entries.elementAt(n), query.startsWith("Version=") ? query.substring(8) : "Internet");
      int status = 200;
      if (body == null && answer == null)
      {
         answer = "Error: not found\n";
         type = "text/plain";
         status = 404;
      }
      if (body == null)
         body = answer.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(status, body.length);
      ex.getResponseBody().write(body);
      ex.close();
   }
   String update(Hashtable<String, String> f)
   {
      for (String name : new String[] {"QServer", "QUserName", "Path", "Fname", "Settings", "Settings2", "runuser"})
         if (!f.containsKey(name))
            return "Error: the update has no " + name + ".";
      for (String[] e : entries)
         if (e[1].equals(undo_tilde(f.get("QServer"))) && e[3].equals(f.get("Path")) && e[0].equals(f.get("Fname")))
         {
            e[4] = pad(undo_tilde(f.get("Settings")) + e[4].substring(552, 582) + undo_tilde(f.get("Settings2")), 2168);
            e[5] = f.get("runuser");
            e[6] = f.containsKey("Settings3") ? f.get("Settings3") : "";
            return "Success";
         }
      return "Error: the queue holds no entry " + f.get("Fname") + ".";
   }
   String listing(Hashtable<String, String> q)
   {
      String server = undo_tilde(q.get("QName"));
      StringBuilder html = new StringBuilder("<html><body><h1>Queue of " + server + "</h1>\n<table border=1>"
         + "<tr><th>Report<th>Status<th>Priority<th>Schedule<th>Destination</tr>\n");
      for (int n = 0; n < entries.size(); n++)
      {
         String[] e = entries.elementAt(n);
         String r = e[4];
         if (!e[1].equals(server) || !e[3].equals(q.get("Path")))
            continue;
         int priority = "012".indexOf(r.charAt(90));
         char d = r.charAt(107);
         html.append("<tr><td><a href=\"/mill/java/entry" + n + ".html\">" + e[0] + "</a><td>" + r.substring(582, 597).trim()
            + "<td>" + (priority < 0 ? "Run After" : new String[] {"High", "Mid", "Low"}[priority])
            + "<td>" + (priority < 0 ? r.substring(91, 99) + " " + r.substring(99, 106) + " " + r.charAt(106) + " as " + e[5] : "")
            + "<td>" + (d == 'P' ? "Printer " + r.substring(304, 394).trim() + " " + r.substring(1912).trim()
               : d == 'E' ? "Export " + r.substring(609, 611) + " " + r.substring(612, 740).trim()
               : d == 'S' ? "HTML" : d == 'F' ? "PDF" : "" + d) + "</tr>\n");
      }
      return html + "</table></body></html>\n";
   }
   String page(String[] e, String version)
   {
      return "<html><body>\n<applet code=\"QueueEdit\" codebase=\"/mill/java/\" width=\"520\" height=\"410\">\n"
         + param("QFname", e[0]) + param("QParams", e[4].replace(' ', '~')) + param("QName", e[1].replace(' ', '~'))
         + param("QUser", e[2]) + param("QPath", e[3]) + param("Version", version) + param("background", "FFFFFF")
         + "</applet>\n</body></html>\n";
   }
   static String param(String name, String value)
   {
      return "<param name=\"" + name + "\" value=\"" + value + "\">\n";
   }
}
