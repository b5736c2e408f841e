// Stand-in for the app's server, which cannot be had here: the server's in-memory state (users,
// goods, posts, comments, orders, payments, money records, messages, uploads), seeded at start
// from stubs/server/seed.json. Fields are public so tests can assert on them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** One stored record; keys are the JSON keys the app reads. */
    public static class Rec extends LinkedHashMap<String, Object> {
        public String s(String key) {
            Object v = get(key);
            if (v == null) return "";
            if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) return String.valueOf(((Double) v).longValue());
            return String.valueOf(v);
        }

        public Rec set(String key, Object value) {
            put(key, value);
            return this;
        }

        public double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @SuppressWarnings("unchecked")
        public List<Object> list(String key) {
            Object v = get(key);
            if (v instanceof List) return (List<Object>) v;
            List<Object> l = new ArrayList<>();
            put(key, l);
            return l;
        }
    }

    // 1x1 PNG served for seed images
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final StubServer server;
    private long seq = 1000;

    public final Map<String, Rec> users = new LinkedHashMap<>();
    public final Map<String, Rec> goods = new LinkedHashMap<>();
    public final Map<String, Rec> moments = new LinkedHashMap<>();
    /** Goods comments (key spid) and post comments (key qzid); replies carry "parent". */
    public final Map<String, Rec> comments = new LinkedHashMap<>();
    public final Map<String, Rec> addresses = new LinkedHashMap<>();
    public final Map<String, Rec> orders = new LinkedHashMap<>();
    /** Pending and paid payments by pay number (an order's pay number is its orderNo). */
    public final Map<String, Rec> payments = new LinkedHashMap<>();
    public final Map<String, Rec> skills = new LinkedHashMap<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Set<String> smsVerified = new LinkedHashSet<>();
    /** Pairs "userid:id". */
    public final Set<String> wants = new LinkedHashSet<>();
    public final Set<String> collections = new LinkedHashSet<>();
    public final Set<String> praises = new LinkedHashSet<>();
    public final Set<String> commentPraises = new LinkedHashSet<>();
    public final Set<String> follows = new LinkedHashSet<>();
    public final Set<String> blacklist = new LinkedHashSet<>();
    public final List<Rec> messages = new ArrayList<>();
    public final List<Rec> depositRecords = new ArrayList<>();
    public final List<Rec> withdrawRecords = new ArrayList<>();
    public final List<Rec> feedback = new ArrayList<>();
    public final List<Rec> reports = new ArrayList<>();
    public final List<Rec> complaints = new ArrayList<>();
    public List<Rec> categories = new ArrayList<>();
    public List<Rec> adverts = new ArrayList<>();
    public List<Rec> pictures = new ArrayList<>();
    public Rec rates = new Rec();

    Store(StubServer server) {
        this.server = server;
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path;
        return server.baseUrl() + path.replaceAll("^/+", "");
    }

    /** Keeps an uploaded file and returns its URL under /upload/. */
    public synchronized String saveUpload(StubServer.Upload up) {
        String ext = "";
        int dot = up.filename.lastIndexOf('.');
        if (dot >= 0 && up.filename.length() - dot <= 5) ext = up.filename.substring(dot).toLowerCase();
        String name = "u" + nextId() + (ext.isEmpty() ? ".jpg" : ext);
        uploads.put(name, up.bytes);
        return url("upload/" + name);
    }

    synchronized byte[] upload(String name) {
        byte[] b = uploads.get(name);
        if (b == null && name.startsWith("seed")) return PNG;
        return b;
    }

    /** Bytes behind one of this server's /upload/ URLs, or null. */
    public synchronized byte[] uploadOf(String url) {
        int i = url == null ? -1 : url.indexOf("/upload/");
        return i < 0 ? null : upload(url.substring(i + 8));
    }

    // ---- test hooks ----

    /** Stands in for the payment provider's notification: marks the order or deposit payment paid. */
    public synchronized boolean setPaid(String payNo) {
        Rec p = payments.get(payNo);
        if (p == null || "Y".equals(p.s("paid"))) return false;
        p.set("paid", "Y");
        if ("order".equals(p.s("kind"))) {
            Rec o = orders.get(p.s("orderNo"));
            if (o != null && "0".equals(o.s("status"))) o.set("status", "1").set("paydate", now()).set("paytype", p.s("type"));
        } else {
            Rec u = users.get(p.s("userid"));
            if (u != null) u.set("deposit", money(u.d("deposit") + p.d("amount")));
        }
        return true;
    }

    /** The pay number of the user's latest deposit payment request, or null. */
    public synchronized String lastDepositPayNo(String userid) {
        String last = null;
        for (Rec p : payments.values()) {
            if ("deposit".equals(p.s("kind")) && userid.equals(p.s("userid"))) last = p.s("payNo");
        }
        return last;
    }

    /** Review outcome for identity ("rzstatus") or skill ("skillstatus"): "4" passed, "3" refused. */
    public synchronized void setReview(String userid, String key, String status) {
        users.get(userid).set(key, status);
    }

    public Rec userByPhone(String phone) {
        for (Rec u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.s("phone"))) return u;
        }
        return null;
    }

    public static String money(double v) {
        return new java.math.BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // ---- seed ----

    void loadSeed() {
        File f = seedFile();
        if (f == null) {
            System.out.println("[stub-server] seed.json not found, starting empty");
            return;
        }
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            Map<String, Object> seed = new Gson().fromJson(r, new TypeToken<Map<String, Object>>() {
            }.getType());
            synchronized (this) {
                rates = rec(seed.get("rates"));
                categories = recs(seed.get("categories"));
                for (Rec c : categories) {
                    c.set("image_url", url(c.s("image_url")));
                    List<Rec> kids = recs(c.get("children"));
                    for (Rec k : kids) {
                        k.set("image_url", url(k.s("image_url"))).set("pid", c.s("id"));
                        k.set("units", recs(k.get("units")));
                    }
                    c.set("children", kids);
                }
                adverts = recs(seed.get("adverts"));
                for (Rec a : adverts) a.set("image_url", url(a.s("image_url")));
                pictures = recs(seed.get("pictures"));
                for (Rec p : pictures) p.set("image", url(p.s("image")));
                for (Rec u : recs(seed.get("users"))) {
                    u.set("logo", url(u.s("logo")));
                    users.put(u.s("id"), u);
                }
                for (Rec g : recs(seed.get("goods"))) {
                    g.set("images", urls(g.list("images")));
                    if (g.s("insertdate").isEmpty()) g.set("insertdate", now());
                    goods.put(g.s("id"), g);
                }
                for (Rec m : recs(seed.get("moments"))) {
                    m.set("images", urls(m.list("images")));
                    if (m.s("createtime").isEmpty()) m.set("createtime", now());
                    moments.put(m.s("id"), m);
                }
                for (Rec c : recs(seed.get("comments"))) {
                    if (c.s("createtime").isEmpty()) c.set("createtime", now());
                    comments.put(c.s("id"), c);
                }
                for (Rec k : recs(seed.get("skills"))) skills.put(k.s("userid"), k.set("images", urls(k.list("images"))));
                for (Rec a : recs(seed.get("addresses"))) addresses.put(a.s("id"), a);
                for (Object fo : recs(seed.get("follows"))) {
                    Rec fr = (Rec) fo;
                    follows.add(fr.s("userid") + ":" + fr.s("touserid"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("bad seed " + f, e);
        }
    }

    private static File seedFile() {
        String p = System.getProperty("xbhd.seed");
        if (p != null && new File(p).isFile()) return new File(p);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        File code = dir;
        try {
            code = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception ignored) {
        }
        for (File d : new File[]{dir, code}) {
            for (File x = d; x != null; x = x.getParentFile()) {
                File s = new File(x, "stubs/server/seed.json");
                if (s.isFile()) return s;
            }
        }
        return null;
    }

    /** The seed's image paths as this server's URLs. */
    private List<Object> urls(List<Object> paths) {
        List<Object> l = new ArrayList<>();
        for (Object o : paths) l.add(url(String.valueOf(o)));
        return l;
    }

    @SuppressWarnings("unchecked")
    static Rec rec(Object o) {
        Rec r = new Rec();
        if (o instanceof Map) r.putAll((Map<String, Object>) o);
        return r;
    }

    static List<Rec> recs(Object o) {
        List<Rec> l = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) l.add(rec(x));
        return l;
    }
}
