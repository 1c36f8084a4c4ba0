// Local stand-in of the encrypted catalogue API server (http://catalog.example/api/android_api_105_n/index2.php,
// used by MegaboxApi); reached through the JVM's http.proxyHost/http.proxyPort. Also serves small HLS streams.
package standin;

import com.google.gson.*;
import com.movie.mega.AppConfig;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import static java.nio.charset.StandardCharsets.UTF_8;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;

/**
 * Answers POST form requests on PATH with a JSON reply encrypted under AppConfig.aesKey, after
 * checking access_token against AppConfig.accessToken; other paths go to MovieApiServer.served for
 * placeholder images and HLS playlists. The select field picks main (a paged listing by type and
 * genre code, PAGE titles per page), search (a case-insensitive name match), detail (one title
 * with its videos) or stream. The catalogue is fixed and read once from DATA in start, which must
 * run before any request; every video link points back at this server's own host and is encrypted
 * with AppConfig.aesIv.
 */
public class CatalogServer {
  public static final String DATA = "stubs/data/catalog.json", PATH = "/api/android_api_105_n/index2.php";
  static final int PAGE = 3;
  private HttpServer http;
  private ExecutorService pool;
  private JsonObject data;
  private String host;

  public static void main(String[] a) throws Exception {
    CatalogServer s = new CatalogServer().start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
    System.out.println("http://" + s.host + " (use as http proxy for http://catalog.example" + PATH + ")");
  }

  public CatalogServer start(int port) throws IOException {
    data = JsonParser.parseString(MovieApiServer.read(DATA)).getAsJsonObject();
    pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-catalog"); t.setDaemon(true); return t; });
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    host = "127.0.0.1:" + port();
    http.createContext("/", this::handle);
    http.setExecutor(pool);
    http.start();
    return this;
  }

  public int port() { return http.getAddress().getPort(); }
  public void stop() { http.stop(0); pool.shutdownNow(); }

  /** Routes the JVM's plain-http traffic through this server (http.nonProxyHosts stays default, so 127.0.0.1 is direct). */
  public void useAsProxy() {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port()));
  }

  public static void clearProxy() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String p = ex.getRequestURI().getPath(); // also for absolute-URI (proxy) request lines
      if (p.equals(PATH) && ex.getRequestMethod().equals("POST")) {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        MovieApiServer.send(ex, 200, "text/plain", MovieApiServer.enc(AppConfig.aesKey, answer(MovieApiServer.form(body)).toString()));
      } else if (!MovieApiServer.served(ex, p, n -> n.matches("\\d+-(720|480)") && film(n.split("-")[0]) != null))
        MovieApiServer.send(ex, 404, "text/plain", "not found");
    } catch (Exception e) {
      MovieApiServer.send(ex, 500, "text/plain", "error: " + e);
    }
  }

  private List<JsonObject> titles(String kind) {
    List<JsonObject> l = new ArrayList<>();
    for (String k : new String[] {"movies", "series"})
      if (kind == null || kind.equals(k)) data.getAsJsonArray(k).forEach(e -> l.add(e.getAsJsonObject()));
    return l;
  }

  private JsonObject title(String id) {
    for (JsonObject t : titles(null)) if (t.get("id").getAsString().equals(id)) return t;
    return null;
  }

  private static int videos(JsonObject t) { return t.has("episodes") ? t.get("episodes").getAsInt() : 1; }

  /** The title of film id (catalog id * 100 + n, n from 1), or null. */
  private JsonObject film(String fid) {
    if (!fid.matches("\\d{3,9}")) return null;
    int f = Integer.parseInt(fid);
    JsonObject t = title(String.valueOf(f / 100));
    return t != null && f % 100 >= 1 && f % 100 <= videos(t) ? t : null;
  }

  private String links(String fid) {
    String u = "http://" + host + "/hls/" + fid;
    return MovieApiServer.enc(AppConfig.aesIv, "720#" + u + "-720.m3u8#480#" + u + "-480.m3u8");
  }

  JsonObject answer(Map<String, String> f) {
    String sel = f.getOrDefault("select", ""), id = f.getOrDefault("id", ""), img = "http://" + host + "/img/catalog-";
    if (!AppConfig.accessToken.equals(f.get("access_token"))) return MovieApiServer.obj("success", 0, "message", "invalid access_token");
    if (sel.equals("main") || sel.equals("search")) {
      String type = f.getOrDefault("type", ""), code = f.getOrDefault("filter", "-1"), q = f.getOrDefault("q", "").toLowerCase(Locale.ROOT);
      String kind = sel.equals("search") ? null : type.equals("movie") ? "movies" : type.equals("tvshow") ? "series" : "none";
      Predicate<JsonObject> ok = sel.equals("search") ? t -> t.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)
          : t -> code.equals("-1") || t.getAsJsonArray("codes").contains(new JsonPrimitive(code));
      List<JsonObject> all = new ArrayList<>();
      if (!"none".equals(kind)) titles(kind).stream().filter(ok).forEach(all::add);
      int page = Math.max(1, Integer.parseInt(f.getOrDefault("page", "1")));
      JsonArray cats = new JsonArray();
      for (long i = (long) (page - 1) * PAGE; i < Math.min(all.size(), (long) page * PAGE); i++) {
        JsonObject t = all.get((int) i);
        cats.add(MovieApiServer.obj("catalog_id", t.get("id"), "catalog_name", t.get("name"), "catalog_icon", img + t.get("id").getAsString() + ".png"));
      }
      return MovieApiServer.obj("success", sel.equals("main") || cats.size() > 0 ? 1 : 0, "categories", cats);
    } else if (sel.equals("detail")) {
      JsonObject t = title(id);
      JsonArray content = new JsonArray(), list = new JsonArray();
      if (t != null) {
        StringJoiner g = new StringJoiner(", ");
        t.getAsJsonArray("codes").forEach(e -> g.add(data.getAsJsonObject("genres").get(e.getAsString()).getAsString()));
        content.add(MovieApiServer.obj("year", t.get("year"), "imdb", t.get("imdb"), "status", t.get("status"), "genres", g.toString(),
            "descrip", t.get("descrip"), "icon", img + id + ".png"));
        for (int n = 1; n <= videos(t); n++) {
          String fid = String.valueOf(Integer.parseInt(id) * 100 + n);
          list.add(MovieApiServer.obj("film_id", fid, "film_name", t.has("episodes") ? "Episode " + n : t.get("name"), "film_link", links(fid)));
        }
      }
      return MovieApiServer.obj("success", t != null ? 1 : 0, "content", content, "listvideos", list);
    } else if (sel.equals("stream")) {
      JsonArray vs = new JsonArray();
      JsonObject t = film(id);
      if (t != null && t.get("id").getAsString().equals(f.get("cataid"))) vs.add(MovieApiServer.obj("film_link", links(id)));
      return MovieApiServer.obj("success", vs.size(), "videos", vs);
    }
    return MovieApiServer.obj("success", 0, "message", "unknown select");
  }
}
