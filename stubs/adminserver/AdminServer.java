// Replacement for the web server's HTML administration server (the real one is not available):
// a small HTTP server that keeps real state and answers the pages and forms the plug-in uses.
package adminserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One server instance, "webserver", with the class "defaultclass" of two virtual servers, vs1 and
 * vs2. Web applications are stored as WAR files under the data folder, one folder a virtual
 * server; their uri, enabled flag and path, the instance's on/off state, and the JDBC pools and
 * resources with their last-modified stamp are kept in memory.
 * Every request must carry the Basic credentials the server was started with.
 *
 * Start: java adminserver.AdminServer PORT USER PASSWORD [DATA-FOLDER]
 */
public class AdminServer {
    static final String[] POOL_TEXT = { "datasourceclassname", "steadypoolsize", "maxpoolsize",
        "poolresizequantity", "idletimeout", "maxwaittime", "tablename" };
    static final String[] ON_OFF = { "on", "off" };
    static final Map<String, String[]> POOL_SELECT = new LinkedHashMap<>();
    static {
        POOL_SELECT.put("connectionvalidationrequired", ON_OFF);
        POOL_SELECT.put("validationmethod", new String[] { "auto-commit", "meta-data", "table" });
        POOL_SELECT.put("failallconnections", ON_OFF);
        POOL_SELECT.put("transactionisolation",
                new String[] { "read-uncommitted", "read-committed", "repeatable-read", "serializable" });
        POOL_SELECT.put("guaranteeisolationlevel", ON_OFF);
    }
    private static final Pattern PAGE =
            Pattern.compile("/https-([^/]+)(?:/class-([^/]+))?(?:/vs-([^/]+))?/(app|bin)/([^/]+)");

    static class App {
        String uri;
        boolean enabled = true;
        File war;
    }

    static class VirtualServer {
        String id;
        String homeURL;
        File installDir;
        Map<String, App> apps = new TreeMap<>();
    }

    static class Pool {
        Map<String, String> attrs = new LinkedHashMap<>();
        Map<String, String> props = new LinkedHashMap<>();
    }

    static class Resource {
        String poolName;
        boolean enabled;
    }

    private final String instance = "webserver";
    private final String vclass = "defaultclass";
    private final Map<String, VirtualServer> servers = new LinkedHashMap<>();
    private final Map<String, Pool> pools = new TreeMap<>();
    private final Map<String, Resource> resources = new TreeMap<>();
    private boolean on = true;
    private long lastModified = System.currentTimeMillis();
    private final String authorization;
    private final HttpServer http;

    public AdminServer(int port, String user, String password, File dataDir) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        for (int i = 1; i <= 2; i++) {
            VirtualServer vs = new VirtualServer();
            vs.id = "vs" + i;
            vs.homeURL = "http://localhost:" + (getPort() + i);
            vs.installDir = new File(dataDir, "https-" + instance + "/" + vs.id + "/webapps");
            servers.put(vs.id, vs);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: AdminServer PORT USER PASSWORD [DATA-FOLDER]");
            System.exit(2);
        }
        AdminServer server = new AdminServer(Integer.parseInt(args[0]), args[1], args[2],
                new File(args.length > 3 ? args[3] : "admin-data"));
        server.start();
        System.out.println("Admin server replacement listening on http://localhost:" + server.getPort());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Turns the server instance on or off, as its own controls would. */
    public synchronized void setOn(boolean on) {
        this.on = on;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Admin Server\"");
                reply(ex, 401, "<html><body>Authorization required</body></html>");
                return;
            }
            Form form = new Form(ex);
            String path = ex.getRequestURI().getRawPath();
            if (path.equals("/")) {
                reply(ex, 200, page("Administration server of " + instance));
            } else if (path.equals("/https-admserv/bin/status")) {
                reply(ex, 200, page("<form>" + select("id", new String[] { "https-" + instance },
                        new String[] { instance }, null) + "</form>"));
            } else {
                Matcher m = PAGE.matcher(path);
                if (!m.matches() || !m.group(1).equals(instance)
                        || (m.group(2) != null && !m.group(2).equals(vclass))
                        || (m.group(3) != null && !servers.containsKey(m.group(3)))) {
                    reply(ex, 404, page("No such page: " + esc(path)));
                } else if (m.group(3) != null) {
                    virtualServerPage(ex, servers.get(m.group(3)), m.group(4) + "/" + m.group(5), form);
                } else if (m.group(2) != null) {
                    classPage(ex, m.group(4) + "/" + m.group(5));
                } else {
                    instancePage(ex, m.group(4) + "/" + m.group(5), form);
                }
            }
        } catch (RuntimeException e) {
            reply(ex, 500, page(esc(e.toString())));
        }
    }

    private void classPage(HttpExchange ex, String page) throws IOException {
        String[] ids = servers.keySet().toArray(new String[0]);
        if (page.equals("app/selectVS.jsp")) {
            reply(ex, 200, page("<form>" + select("vs", ids, ids, null) + "</form>"));
        } else if (page.equals("app/classView.jsp")) {
            StringBuilder b = new StringBuilder("<form><table>");
            for (VirtualServer vs : servers.values()) {
                b.append("<tr><td><a target=\"_top\" href=\"/https-" + instance + "/class-" + vclass + "/vs-"
                        + vs.id + "/app/deploy.jsp\">" + vs.id + "</a></td><td><a target=\"_blank\" href=\""
                        + esc(vs.homeURL) + "\">" + esc(vs.homeURL) + "</a></td></tr>");
            }
            reply(ex, 200, page(b + "</table></form>"));
        } else {
            reply(ex, 404, page("No such page: " + page));
        }
    }

    private void virtualServerPage(HttpExchange ex, VirtualServer vs, String page, Form form) throws IOException {
        if (page.equals("app/deploy.jsp")) {
            reply(ex, 200, page("<form method=\"POST\" enctype=\"multipart/form-data\" action=\"webappdeploy\">"
                    + "<input type=\"file\" name=\"warfile\"><input type=\"text\" name=\"uri\" value=\"\">"
                    + hidden("path", vs.installDir.getAbsolutePath()) + "</form>"));
        } else if (page.equals("app/webappdeploy")) {
            String uri = form.get("uri");
            byte[] war = form.file("warfile");
            if (war == null || uri == null || !uri.startsWith("/")) {
                reply(ex, 400, page("A WAR file and a uri starting with / are required"));
                return;
            }
            App app = new App();
            app.uri = uri;
            app.war = new File(vs.installDir, (uri.length() == 1 ? "ROOT" : uri.substring(1).replace('/', '_')) + ".war");
            vs.installDir.mkdirs();
            Files.write(app.war.toPath(), war);
            vs.apps.put(uri, app);
            reply(ex, 200, page("Web application " + esc(uri) + " deployed to " + vs.id + "."));
        } else if (page.equals("app/webapp_edit.jsp")) {
            StringBuilder b = new StringBuilder("<form method=\"POST\" action=\"webappedit\"><table>"
                    + "<tr><th>URI</th><th>State</th><th>Path</th></tr>");
            for (App app : vs.apps.values()) {
                b.append("<tr><td>" + hidden("orig_uri", app.uri) + text("uri", app.uri) + "</td><td>"
                        + hidden("state", app.enabled ? "Enabled" : "Disabled") + "</td><td>"
                        + text("path", app.war.getAbsolutePath()) + "</td></tr>");
            }
            reply(ex, 200, page(b + "</table></form>"));
        } else if (page.equals("app/webappedit")) {
            App app = vs.apps.get(form.get("orig_uri"));
            String option = form.get("option");
            String uri = form.get("uri");
            if (app == null) {
                reply(ex, 404, page("No web application " + esc(form.get("orig_uri"))));
                return;
            }
            if ("Enable".equals(option) || "Disable".equals(option)) {
                app.enabled = "Enable".equals(option);
            } else if ("delete".equals(option)) {
                vs.apps.remove(app.uri);
                app.war.delete();
            } else if ("edit".equals(option) && uri != null && uri.startsWith("/") && !vs.apps.containsKey(uri)) {
                vs.apps.remove(app.uri);
                app.uri = uri;
                vs.apps.put(uri, app);
            } else {
                reply(ex, 400, page("Cannot " + esc(option) + " " + esc(app.uri)));
                return;
            }
            reply(ex, 200, page("The web application was changed; apply the changes to make them take effect."));
        } else if (page.equals("bin/start") || page.equals("bin/restart")) {
            if (page.equals("bin/restart") && !on) {
                reply(ex, 200, page("<font color=\"#AA0000\">The server is not running.</font>"));
                return;
            }
            on = true;
            reply(ex, 200, page("The changes were applied."));
        } else {
            reply(ex, 404, page("No such page: " + page));
        }
    }

    private void instancePage(HttpExchange ex, String page, Form form) throws IOException {
        if (page.equals("app/selectClass.jsp")) {
            reply(ex, 200, page("<form>" + select("class", new String[] { vclass }, new String[] { vclass }, null)
                    + "</form>"));
        } else if (page.equals("bin/pcontrol")) {
            reply(ex, 200, page("<table width=\"100%\"><tr><td>Server " + instance + "</td></tr></table>"
                    + "<table border=\"" + (on ? "1" : "2") + "\"><tr><td>The server is " + (on ? "on" : "off")
                    + ".</td></tr></table>"));
        } else if (page.equals("bin/start")) {
            on = true;
            reply(ex, 200, page("The server is on."));
        } else if (page.equals("app/jdbcConnectionPools.jsp")) {
            reply(ex, 200, page(links("editJDBCConnectionPool.jsp?poolname=", pools.keySet())));
        } else if (page.equals("app/jdbcResources.jsp")) {
            reply(ex, 200, page(links("editJDBCResource.jsp?jndiname=", resources.keySet())));
        } else if (page.equals("app/editJDBCConnectionPool.jsp") || page.equals("app/newJDBCConnectionPool.jsp")) {
            String name = form.get("poolname");
            Pool pool = page.startsWith("app/new") ? new Pool() : pools.get(name);
            if (pool == null) {
                reply(ex, 404, page("No pool " + esc(name)));
                return;
            }
            StringBuilder b = new StringBuilder(formStart(page) + hidden("poolname", name) + "<table>");
            for (String attr : POOL_TEXT)
                b.append("<tr><td>" + attr + "</td><td>" + text(attr, pool.attrs.get(attr)) + "</td></tr>");
            for (Map.Entry<String, String[]> e : POOL_SELECT.entrySet())
                b.append("<tr><td>" + e.getKey() + "</td><td>"
                        + select(e.getKey(), e.getValue(), e.getValue(), pool.attrs.get(e.getKey())) + "</td></tr>");
            int i = 0;
            for (Map.Entry<String, String> p : pool.props.entrySet()) {
                b.append("<tr><td><input type=\"checkbox\" name=\"propertydeleteoptions\" value=\"" + i++ + "\"></td><td>"
                        + text("propertynames", p.getKey()) + "</td><td>" + text("propertyvalues", p.getValue())
                        + "</td></tr>");
            }
            reply(ex, 200, page(b + "</table></form>"));
        } else if (page.equals("app/editJDBCResource.jsp") || page.equals("app/newJDBCResource.jsp")) {
            String name = form.get("jndiname");
            Resource res = page.startsWith("app/new") ? new Resource() : resources.get(name);
            if (res == null) {
                reply(ex, 404, page("No JDBC resource " + esc(name)));
                return;
            }
            String[] names = pools.keySet().toArray(new String[0]);
            reply(ex, 200, page(formStart(page) + hidden("jndiName", name) + "<table><tr><td>poolName</td><td>"
                    + select("poolName", names, names, res.poolName) + "</td></tr><tr><td>jdbcResourceEnabled</td><td>"
                    + select("jdbcResourceEnabled", ON_OFF, ON_OFF, res.enabled ? "on" : "off")
                    + "</td></tr></table></form>"));
        } else if (page.equals("app/javaconfig")) {
            javaconfig(ex, form);
        } else {
            reply(ex, 404, page("No such page: " + page));
        }
    }

    /** Creates or changes a pool or a resource, as the form named by fromjsp asks. */
    private void javaconfig(HttpExchange ex, Form form) throws IOException {
        if (!String.valueOf(lastModified).equals(form.get("LAST_MODIFIED_TIME"))) {
            reply(ex, 409, page("The configuration was changed by someone else; reload the page."));
            return;
        }
        String fromjsp = String.valueOf(form.get("fromjsp"));
        String error = null;
        if (fromjsp.endsWith("JDBCConnectionPool.jsp")) {
            String name = form.get("poolname");
            boolean create = fromjsp.startsWith("new");
            Pool pool = new Pool();
            if (name == null || name.length() == 0 || create == pools.containsKey(name)) {
                error = (create ? "A pool needs a new name: " : "No pool ") + name;
            } else {
                if (!create)
                    pool.attrs.putAll(pools.get(name).attrs);
                for (String attr : POOL_TEXT) {
                    if (form.get(attr) != null || create)
                        pool.attrs.put(attr, form.get(attr) == null ? "" : form.get(attr));
                }
                for (Map.Entry<String, String[]> e : POOL_SELECT.entrySet()) {
                    String value = form.get(e.getKey());
                    if (value == null && create)
                        value = e.getValue()[0];
                    if (value != null && !List.of(e.getValue()).contains(value))
                        error = "Not a value of " + e.getKey() + ": " + value;
                    else if (value != null)
                        pool.attrs.put(e.getKey(), value);
                }
                if (pool.attrs.get("datasourceclassname").length() == 0)
                    error = "A pool needs a datasource class name";
                List<String> names = form.all("propertynames");
                List<String> values = form.all("propertyvalues");
                for (int i = 0; i < names.size() && i < values.size(); i++)
                    pool.props.put(names.get(i), values.get(i));
                if (error == null)
                    pools.put(name, pool);
            }
        } else if (fromjsp.endsWith("JDBCResource.jsp")) {
            String name = form.get("jndiName");
            boolean create = fromjsp.startsWith("new");
            Resource res = new Resource();
            if (name == null || name.length() == 0 || create == resources.containsKey(name)) {
                error = (create ? "A resource needs a new JNDI name: " : "No JDBC resource ") + name;
            } else if (!pools.containsKey(form.get("poolName"))) {
                error = "No pool " + form.get("poolName");
            } else {
                res.poolName = form.get("poolName");
                res.enabled = !"off".equals(form.get("jdbcResourceEnabled"));
                resources.put(name, res);
            }
        } else {
            error = "Unknown form " + fromjsp;
        }
        if (error != null) {
            reply(ex, 400, page("<font color=\"#AA0000\">" + esc(error) + "</font>"));
            return;
        }
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        reply(ex, 200, page("The configuration was saved; apply the changes to make them take effect."));
    }

    private String formStart(String page) {
        return "<form method=\"POST\" action=\"javaconfig\">" + hidden("fromjsp", page.substring(4))
                + hidden("LAST_MODIFIED_TIME", String.valueOf(lastModified));
    }

    private static String links(String href, Iterable<String> names) {
        StringBuilder b = new StringBuilder("<form><table>");
        for (String n : names)
            b.append("<tr><td><a href=\"" + href + esc(n) + "\">" + esc(n) + "</a></td></tr>");
        return b + "</table></form>";
    }

    private static String select(String name, String[] values, String[] texts, String selected) {
        StringBuilder b = new StringBuilder("<select name=\"" + name + "\">");
        for (int i = 0; i < values.length; i++) {
            b.append("<option value=\"" + esc(values[i]) + "\"" + (values[i].equals(selected) ? " selected" : "")
                    + ">" + esc(texts[i]) + "</option>");
        }
        return b + "</select>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    private static String text(String name, String value) {
        return "<input type=\"text\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String body) {
        return "<html><head><title>Administration</title></head><body>" + body + "</body></html>";
    }

    private static void reply(HttpExchange ex, int code, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query and the posted fields of a request, in order; a multipart field may be a file. */
    static class Form {
        private final List<String> names = new ArrayList<>();
        private final List<byte[]> values = new ArrayList<>();
        private final List<Boolean> files = new ArrayList<>();

        Form(HttpExchange ex) throws IOException {
            parseEncoded(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                String data = new String(body, StandardCharsets.ISO_8859_1);
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                for (String part : data.split(Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                    if (head < 0 || !m.find() || m.start() > head)
                        continue;
                    String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                    add(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1),
                            part.substring(0, head).contains("filename="));
                }
            } else {
                parseEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseEncoded(String encoded) {
            if (encoded == null || encoded.length() == 0)
                return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                add(name, value.getBytes(StandardCharsets.UTF_8), false);
            }
        }

        private void add(String name, byte[] value, boolean file) {
            names.add(name);
            values.add(value);
            files.add(file);
        }

        String get(String name) {
            List<String> all = all(name);
            return all.isEmpty() ? null : all.get(0);
        }

        List<String> all(String name) {
            List<String> all = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(name) && !files.get(i))
                    all.add(new String(values.get(i), StandardCharsets.UTF_8));
            }
            return all;
        }

        byte[] file(String name) {
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(name) && files.get(i))
                    return values.get(i);
            }
            return null;
        }
    }
}
