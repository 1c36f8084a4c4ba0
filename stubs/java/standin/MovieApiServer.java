// Local stand-in of the movie JSON API server (WordPress JSON API "get_video_list", read by MovieApiClient)
// and of its video host (ip2long.php, get-max.php, subtitle host, HLS playlists and segments).
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.regex.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.imageio.ImageIO;

/**
 * Serves a fixed post list, built once in start from DATA with every {host} replaced by this
 * server's address, answering get_post, get_recent_posts, get_category_posts and
 * get_search_results, paged by count and page. Each TV show becomes one tvshows post plus one
 * episodes post per episode, whose id is the show id * 100 + the episode number. The video-host
 * side keys on the caller's IPv4 address taken as a number: ip2long.php returns it nested in enc
 * under every domain of PARAMS, and get-max.php answers 403 unless key equals it, then gives an
 * HLS URL on this server for a known video id. Images are 8x12 single-colour PNGs and each
 * playlist lists three 4-second segments of 376 bytes, all generated per request rather than read
 * from storage. Because enc draws a fresh random IV on each call, the same input gives a different
 * output every time.
 */
public class MovieApiServer {
  public static final String DATA = "stubs/data/movies.json", PARAMS = "src/main/res/raw/params_config.json";
  private HttpServer http;
  private ExecutorService pool;
  private String host;
  private final List<JsonObject[]> posts = new ArrayList<>(); // {post json, data entry}
  private final Set<String> videos = new HashSet<>();
  private JsonObject subs;

  public static void main(String[] a) throws Exception {
    MovieApiServer s = new MovieApiServer().start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
    System.out.println(s.baseUrl() + "\n" + s.ipLookupUrl() + "\n" + s.maxUrlFormat() + "\n" + s.subtitleUrl());
  }

  /** Starts on 127.0.0.1:port (0 = ephemeral). */
  public MovieApiServer start(int port) throws IOException {
    pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-movie"); t.setDaemon(true); return t; });
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    host = "127.0.0.1:" + port();
    load(JsonParser.parseString(read(DATA).replace("{host}", host)).getAsJsonObject());
    http.createContext("/", this::handle);
    http.setExecutor(pool);
    http.start();
    return this;
  }

  public int port() { return http.getAddress().getPort(); }
  public void stop() { http.stop(0); pool.shutdownNow(); }
  public String baseUrl() { return "http://" + host + "/movie/v1/get_video_list"; }
  public String ipLookupUrl() { return "http://" + host + "/ip2long.php"; }
  public String maxUrlFormat() { return "http://" + host + "/get-max.php?id=%s&key=%s"; }
  public String subtitleUrl() { return "http://" + host + "/sub/?data=%s"; }

  /** The "domains" of params_config.json, in order (the keys MovieApiClient decodes with). */
  public static List<String> domains() throws IOException {
    List<String> d = new ArrayList<>();
    JsonParser.parseString(read(PARAMS)).getAsJsonObject().getAsJsonArray("domains").forEach(e -> d.add(e.getAsString()));
    return d;
  }

  /** enc(domains[0], enc(domains[1], ... plain)). */
  public static String encode(String plain) throws IOException {
    List<String> d = domains();
    for (int i = d.size() - 1; i >= 0; i--) plain = enc(d.get(i), plain);
    return plain;
  }

  /** base64(16-byte random IV + AES/CBC/PKCS5Padding(plain)), key = UTF-8 bytes of key. */
  public static String enc(String key, String plain) {
    try {
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
      byte[] ct = c.doFinal(plain.getBytes(UTF_8)), out = Arrays.copyOf(iv, 16 + ct.length);
      System.arraycopy(ct, 0, out, 16, ct.length);
      return Base64.getEncoder().encodeToString(out);
    } catch (GeneralSecurityException e) { throw new IllegalStateException(e); }
  }

  private void load(JsonObject d) {
    subs = d.getAsJsonObject("subtitles");
    for (JsonElement m : d.getAsJsonArray("movies")) add(m.getAsJsonObject(), "post");
    for (JsonElement e : d.getAsJsonArray("tvshows")) {
      JsonObject s = e.getAsJsonObject();
      add(s, "tvshows");
      JsonArray eps = s.getAsJsonArray("episodes");
      for (int i = 0; i < eps.size(); i++) {
        JsonObject ep = eps.get(i).getAsJsonObject().deepCopy();
        ep.addProperty("id", s.get("id").getAsInt() * 100 + i + 1);
        ep.addProperty("title", s.get("title").getAsString() + " - Episode " + (i + 1));
        ep.add("content", s.get("content"));
        add(ep, "episodes");
      }
    }
  }

  private void add(JsonObject r, String type) {
    String slug = r.get("slug").getAsString(), u = "http://" + host;
    JsonObject cf = new JsonObject(), p = obj("id", r.get("id").getAsInt(), "type", type, "slug", slug, "url", u + "/" + type + "/" + slug + "/",
        "status", "publish", "title_plain", r.get("title"), "content", r.get("content"));
    if (r.has("fields")) r.getAsJsonObject("fields").entrySet().forEach(e -> cf(cf, e.getKey(), e.getValue().getAsString()));
    cf(cf, "poster_url", u + "/img/" + slug + ".png");
    cf(cf, "featureds_img", u + "/img/" + slug + "-backdrop.png");
    JsonArray pl = r.has("players") && !type.equals("tvshows") ? r.getAsJsonArray("players") : new JsonArray();
    for (int i = 0; i < pl.size(); i++) {
      JsonObject o = pl.get(i).getAsJsonObject();
      for (String k : new String[] {"name", "quality", "type", "embed"}) cf(cf, "player_" + i + "_" + k + "_player", o.get(k).getAsString());
      Matcher m = Pattern.compile("[?&]id=([^&]+)|/file/d/([^/?#]+)").matcher(o.get("embed").getAsString());
      if (m.find()) videos.add(m.group(1) != null ? m.group(1) : m.group(2));
    }
    JsonArray eps = type.equals("tvshows") ? r.getAsJsonArray("episodes") : new JsonArray();
    for (int i = 0; i < eps.size(); i++) {
      cf(cf, "temporadas_0_episodios_" + i + "_titlee", "Episode " + (i + 1));
      cf(cf, "temporadas_0_episodios_" + i + "_slug", eps.get(i).getAsJsonObject().get("slug").getAsString());
    }
    p.add("custom_fields", cf);
    posts.add(new JsonObject[] {p, r});
  }

  private static void cf(JsonObject cf, String k, String v) { cf.add(k, new Gson().toJsonTree(List.of(v))); }

  private static String type(JsonObject[] p) { return p[0].get("type").getAsString(); }

  /** The JSON API answer for the query, or null (404). */
  JsonObject api(Map<String, String> q) {
    String json = q.getOrDefault("json", ""), t = q.getOrDefault("post_type", "post"), g = q.get("slug");
    String s = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
    Predicate<JsonObject[]> f;
    if (json.equals("get_post")) {
      String id = q.getOrDefault("post_id", q.get("id"));
      for (JsonObject[] p : posts)
        if ((!q.containsKey("post_type") || t.equals(type(p)))
            && (id != null ? id.equals(p[0].get("id").getAsString()) : p[0].get("slug").getAsString().equals(g))) {
          return obj("status", "ok", "post", p[0]);
        }
      return null;
    } else if (!t.equals("post") && !t.equals("tvshows")) return null;
    else if (json.equals("get_recent_posts")) f = p -> type(p).equals(t);
    else if (json.equals("get_category_posts") && g != null)
      f = p -> type(p).equals(t) && p[1].getAsJsonArray("genres").contains(new JsonPrimitive(g));
    else if (json.equals("get_search_results"))
      f = p -> !type(p).equals("episodes") && p[0].get("title_plain").getAsString().toLowerCase(Locale.ROOT).contains(s);
    else return null;
    JsonArray all = new JsonArray(), page = new JsonArray();
    posts.stream().filter(f).forEach(p -> all.add(p[0]));
    int n = Math.max(1, Integer.parseInt(q.getOrDefault("count", "10"))), pg = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
    for (long i = (long) (pg - 1) * n; i < Math.min(all.size(), (long) pg * n); i++) page.add(all.get((int) i));
    return obj("status", "ok", "count", page.size(), "count_total", all.size(), "pages", (all.size() + n - 1) / n, "posts", page);
  }

  /** A JSON object of the key/value pairs kv. */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
    return o;
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String p = ex.getRequestURI().getPath(), u = "http://" + host;
      Map<String, String> q = form(ex.getRequestURI().getRawQuery());
      String id = q.getOrDefault("id", q.getOrDefault("data", ""));
      long v = 0; // caller's IPv4 address as a long
      for (byte b : ex.getRemoteAddress().getAddress().getAddress()) v = v << 8 | (b & 0xff);
      String ip = String.valueOf(v);
      JsonObject r;
      Matcher vtt = Pattern.compile("/subs/(.+)\\.vtt").matcher(p);
      if (p.equals("/movie/v1/get_video_list") && (r = api(q)) != null) send(ex, 200, "application/json", r.toString());
      else if (p.equals("/ip2long.php")) send(ex, 200, "text/plain", encode(ip));
      else if (p.equals("/get-max.php") && !ip.equals(q.get("key"))) send(ex, 403, "text/plain", "denied");
      else if (p.equals("/get-max.php") && videos.contains(id)) send(ex, 200, "text/plain", u + "/hls/" + id + ".m3u8");
      else if (p.equals("/embed.php") && videos.contains(id))
        send(ex, 200, "text/html", "<html><body><video controls src=\"/hls/" + id + ".m3u8\"></video></body></html>");
      else if (p.equals("/sub/") && subs.has(id)) {
        JsonArray a = new JsonArray();
        a.add(obj("label", subs.get(id), "file", u + "/subs/" + id + ".vtt"));
        send(ex, 200, "application/json", a.toString());
      } else if (vtt.matches() && subs.has(vtt.group(1)))
        send(ex, 200, "text/vtt", "WEBVTT\n\n00:00:00.000 --> 00:00:04.000\n" + subs.get(vtt.group(1)).getAsString() + " subtitle " + vtt.group(1) + "\n");
      else if (!served(ex, p, videos::contains)) send(ex, 404, "text/plain", "not found");
    } catch (Exception e) {
      send(ex, 500, "text/plain", "error: " + e);
    }
  }

  /** Serves /hls/ID.m3u8 (3 segments, relative to the playlist), /hls/ID/I.ts and /img/NAME.png; false if p is none of them. */
  static boolean served(HttpExchange ex, String p, Predicate<String> known) throws IOException {
    Matcher m = Pattern.compile("/hls/([^/]+)\\.m3u8|/hls/([^/]+)/([0-2])\\.ts|/img/([^/]+)\\.png").matcher(p);
    if (!m.matches()) return false;
    if (m.group(4) != null) {
      BufferedImage img = new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB);
      for (int i = 0; i < 96; i++) img.setRGB(i % 8, i / 8, m.group(4).hashCode() & 0xffffff);
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      ImageIO.write(img, "png", o);
      send(ex, 200, "image/png", o.toByteArray());
    } else if (m.group(1) != null && known.test(m.group(1))) {
      StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
      for (int i = 0; i < 3; i++) s.append("#EXTINF:4.000,\n").append(m.group(1)).append('/').append(i).append(".ts\n");
      send(ex, 200, "application/vnd.apple.mpegurl", s.append("#EXT-X-ENDLIST\n").toString());
    } else if (m.group(2) != null && known.test(m.group(2))) {
      byte[] b = new byte[376], h = {0x47, 0x1f, -1, 0x10}; // two MPEG-TS null packets, payload from id and index
      int seed = (m.group(2) + "/" + m.group(3)).hashCode();
      for (int i = 0; i < b.length; i++) b[i] = i % 188 < 4 ? h[i % 188] : (byte) (seed + i * 31);
      send(ex, 200, "video/mp2t", b);
    } else return false;
    return true;
  }

  static void send(HttpExchange ex, int code, String type, String body) throws IOException {
    send(ex, code, type + "; charset=utf-8", body.getBytes(UTF_8));
  }

  static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(b); }
  }

  static Map<String, String> form(String s) {
    Map<String, String> m = new HashMap<>();
    for (String kv : s == null ? new String[0] : s.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) m.putIfAbsent(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
    }
    return m;
  }

  static String read(String path) throws IOException { return new String(Files.readAllBytes(Paths.get(path)), UTF_8); }
}
