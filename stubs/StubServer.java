// Stand-in for the game server: a plain in-memory server that speaks the client's own protocol,
// for running and testing the client without the real server. Nothing is saved: every start reads
// the data file again. Billing is a stand-in too: no top-up is ever paid.

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

    /** One lock for all game state; every request is handled under it. */
    static final Object LOCK = new Object();
    static final Random RANDOM = new Random();

    // Catalogue, accounts and sessions.
    static final Map<Integer, Crop> CATALOGUE = new LinkedHashMap<Integer, Crop>();
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    static final Map<Integer, Account> BY_ID = new HashMap<Integer, Account>();
    static final Map<Integer, StubSession> SESSIONS = new HashMap<Integer, StubSession>();
    static final List<String[]> TOPUPS = new ArrayList<String[]>();
    static final List<String> TOPUP_LOG = new ArrayList<String>();

    // Settings from the data file.
    static String smsNumber = "8085";
    static String smsPrefix = "FARM";
    static int startPlots = 6;
    static int maxPlots = 12;
    static int expandCost = 200;
    static int startCoins = 500;
    static String webPath = "/napthe";
    static int gamePort;
    static int httpPort;
    static int nextId = 1;

    /** A shop entry: seeds (group 0, 1) or other items (group 2). */
    static final class Crop {
        int id, group, level, price, yield, harvests, sell, grow, regrow, exp, boost;
        String name, desc = "";

        int category() {
            return group + 1;
        }
    }

    /** A notification of the message panel (1/0x55). */
    static final class Note {
        String fromName, text;
        int fromId;
        boolean delivered;
    }

    /** One plot of a farm. crop: 0 empty, -1 dead, else the crop id. */
    static final class Plot {
        int index, left, top, crop, total, weeds, bugs, dry, health = 100, done, max, yieldLeft;
        int baseYield, ripeYield;
        long cycleStart, nextEvent, stamp;
        boolean ripe;
        Set<Integer> thieves = new HashSet<Integer>();

        Plot(int index) {
            this.index = index;
            left = 20 + 70 * (index % 3);
            top = 40 + 60 * (index / 3);
        }

        int elapsed(long now) {
            if (crop <= 0) {
                return 0;
            }
            return (int) Math.min(total, (now - cycleStart) / 1000L);
        }

        /** The next update time, always above the last one sent. */
        long nextStamp() {
            stamp = Math.max(System.currentTimeMillis(), stamp + 1);
            return stamp;
        }

        void startCycle(long now, int seconds, int yield) {
            cycleStart = now;
            total = Math.max(1, seconds);
            nextEvent = now + 20000L;
            ripe = false;
            baseYield = yield;
            yieldLeft = yield;
            thieves.clear();
        }

        void clear() {
            crop = 0;
            total = 0;
            weeds = bugs = dry = done = max = yieldLeft = 0;
            health = 100;
            ripe = false;
            thieves.clear();
        }

        void updateHealth() {
            health = Math.max(10, 100 - 15 * weeds - 15 * bugs - 20 * dry);
        }

        /** Weeds, bugs and dryness come while the crop grows; the yield is fixed when it ripens. */
        void tick(long now) {
            if (crop <= 0 || ripe) {
                return;
            }
            long ripeAt = cycleStart + total * 1000L;
            while (nextEvent <= Math.min(now, ripeAt)) {
                if (RANDOM.nextInt(100) < 50) {
                    int kind = RANDOM.nextInt(3);
                    if (kind == 0 && weeds < 3) {
                        weeds++;
                    } else if (kind == 1 && bugs < 3) {
                        bugs++;
                    } else {
                        dry = 1;
                    }
                }
                nextEvent += 30000L + RANDOM.nextInt(30000);
            }
            updateHealth();
            if (now >= ripeAt) {
                ripe = true;
                ripeYield = Math.max(1, baseYield * health / 100);
                yieldLeft = ripeYield;
            }
        }
    }

    /** A player account with its farm, bag, warehouse, friends and messages. */
    static final class Account {
        int id, level = 1, exp, coins;
        String name, password;
        boolean active;
        final List<Plot> plots = new ArrayList<Plot>();
        final Map<Integer, Integer> bag = new LinkedHashMap<Integer, Integer>();
        final Map<Integer, Integer> warehouse = new LinkedHashMap<Integer, Integer>();
        final Set<Integer> neighbours = new HashSet<Integer>();
        final List<Integer> requests = new ArrayList<Integer>();
        final List<Note> notes = new ArrayList<Note>();
        /** Messages for this player while offline: {type, body, log text}. */
        final List<Object[]> outbox = new ArrayList<Object[]>();

        static int expStart(int level) {
            return 100 * (level - 1) * (level - 1);
        }

        static int expNext(int level) {
            return 100 * level * level;
        }

        /** Adds exp and raises the level past each threshold; returns true on a level-up. */
        boolean addExp(int n) {
            exp += n;
            boolean up = false;
            while (exp >= expNext(level)) {
                level++;
                up = true;
            }
            return up;
        }

        void tick() {
            long now = System.currentTimeMillis();
            for (Plot p : plots) {
                p.tick(now);
            }
        }

        static void add(Map<Integer, Integer> map, int id, int n) {
            int left = (map.containsKey(id) ? map.get(id) : 0) + n;
            if (left > 0) {
                map.put(id, left);
            } else {
                map.remove(id);
            }
        }

        static int count(Map<Integer, Integer> map, int id) {
            return map.containsKey(id) ? map.get(id) : 0;
        }
    }

    static Account newAccount(String name, String password, boolean active) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.password = password;
        a.active = active;
        a.coins = startCoins;
        for (int i = 0; i < startPlots; i++) {
            a.plots.add(new Plot(i));
        }
        ACCOUNTS.put(name, a);
        BY_ID.put(a.id, a);
        return a;
    }

    /** Adds a notification for a player and pushes it at once when he is connected. */
    static void notify(Account to, Account from, String text) {
        Note n = new Note();
        n.fromName = from.name;
        n.fromId = from.id;
        n.text = text;
        to.notes.add(n);
        StubSession s = SESSIONS.get(to.id);
        if (s != null) {
            s.sendNotes(java.util.Collections.singletonList(n));
        }
    }

    static void log(String line) {
        System.out.println(line);
    }

    // ---------------------------------------------------------------- data file

    static void load(String path) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        String line;
        int no = 0;
        while ((line = r.readLine()) != null) {
            no++;
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            // fields are taken as written: a top-up SMS text may end with a space
            String[] f = line.split(";", -1);
            try {
                loadLine(f);
            } catch (RuntimeException e) {
                throw new IOException(path + ":" + no + ": bad line: " + line + " (" + e + ")");
            }
        }
        r.close();
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static void loadLine(String[] f) {
        String k = f[0];
        if (k.equals("sms")) {
            smsNumber = f[1];
            smsPrefix = f[2];
        } else if (k.equals("plots")) {
            startPlots = num(f[1]);
            maxPlots = Math.min(12, num(f[2]));
        } else if (k.equals("expand")) {
            expandCost = num(f[1]);
        } else if (k.equals("coins")) {
            startCoins = num(f[1]);
        } else if (k.equals("account")) {
            Account a = newAccount(f[1], f[2], f[3].equals("1"));
            a.level = num(f[4]);
            a.exp = Math.max(num(f[5]), Account.expStart(a.level));
            a.coins = num(f[6]);
        } else if (k.equals("seed") || k.equals("item")) {
            Crop c = new Crop();
            int i = 1;
            c.group = k.equals("item") ? 2 : num(f[i++]);
            c.id = num(f[i++]);
            c.name = f[i++];
            c.level = num(f[i++]);
            c.price = num(f[i++]);
            if (c.group < 2) {
                c.yield = num(f[i++]);
                c.harvests = num(f[i++]);
                c.sell = num(f[i++]);
                c.grow = num(f[i++]);
                c.regrow = num(f[i++]);
                c.exp = num(f[i++]);
            } else {
                c.boost = num(f[i++]);
                c.desc = f[i++];
            }
            CATALOGUE.put(c.id, c);
        } else if (k.equals("bag")) {
            Account.add(ACCOUNTS.get(f[1]).bag, num(f[2]), num(f[3]));
        } else if (k.equals("store")) {
            Account.add(ACCOUNTS.get(f[1]).warehouse, num(f[2]), num(f[3]));
        } else if (k.equals("neighbour")) {
            Account a = ACCOUNTS.get(f[1]), b = ACCOUNTS.get(f[2]);
            a.neighbours.add(b.id);
            b.neighbours.add(a.id);
        } else if (k.equals("plant")) {
            Account a = ACCOUNTS.get(f[1]);
            Plot p = a.plots.get(num(f[2]));
            Crop c = CATALOGUE.get(num(f[3]));
            p.crop = c.id;
            p.max = c.harvests;
            p.startCycle(System.currentTimeMillis() - 1000L * num(f[4]), c.grow, c.yield);
        } else if (k.equals("topup")) {
            // type; kind; title; description; url
            TOPUPS.add(new String[] {f[1], f[2], f[3], f[4], f[5]});
            if (f[1].equals("3") && f[4].indexOf('|') > 0) {
                webPath = f[4].substring(0, f[4].indexOf('|'));
            }
        } else {
            throw new IllegalArgumentException("unknown keyword " + k);
        }
    }

    // ---------------------------------------------------------------- images

    private static final Map<String, byte[]> PNG_CACHE = new HashMap<String, byte[]>();

    /** A small real PNG: a coloured square with a label drawn on it. */
    static byte[] png(String key, int w, int h, Color color, String label) {
        synchronized (PNG_CACHE) {
            byte[] cached = PNG_CACHE.get(key);
            if (cached != null) {
                return cached;
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, w, h);
            g.setColor(color.darker().darker());
            g.drawRect(0, 0, w - 1, h - 1);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, Math.min(w, h) / 2)));
            int tw = g.getFontMetrics().stringWidth(label);
            g.drawString(label, (w - tw) / 2, h / 2 + g.getFontMetrics().getAscent() / 3);
            g.dispose();
            return store(key, img);
        }
    }

    /** Encodes the image as PNG and keeps it under the key. */
    private static byte[] store(String key, BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        PNG_CACHE.put(key, out.toByteArray());
        return out.toByteArray();
    }

    static Color hue(int id, float bright) {
        return Color.getHSBColor((id * 0.137f) % 1f, 0.7f, bright);
    }

    /** Crop image of a growth stage 1..5: grows and darkens with the stage. */
    static byte[] cropImage(int cropId, int stage) {
        int size = 10 + 4 * Math.max(0, Math.min(5, stage));
        return png("c" + cropId + "/" + stage, size, size, hue(cropId, 1f - 0.1f * stage), String.valueOf(cropId));
    }

    static byte[] itemIcon(int itemId) {
        return png("i" + itemId, 24, 24, hue(itemId, 0.8f), String.valueOf(itemId));
    }

    static byte[] frameImage(int index) {
        return png("f" + index, 32, 32, hue(index + 7, 0.9f), "F" + index);
    }

    /** The farm background: grass with a darker band for every plot row. */
    static byte[] background() {
        synchronized (PNG_CACHE) {
            byte[] cached = PNG_CACHE.get("bg");
            if (cached != null) {
                return cached;
            }
            BufferedImage img = new BufferedImage(240, 280, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(110, 170, 70));
            g.fillRect(0, 0, 240, 280);
            g.setColor(new Color(95, 150, 60));
            for (int y = 30; y < 280; y += 60) {
                g.fillRect(0, y, 240, 50);
            }
            g.dispose();
            return store("bg", img);
        }
    }

    // ---------------------------------------------------------------- web top-up

    static void startHttp() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext(webPath, new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                String text = new String(body.toByteArray(), "UTF-8");
                log("[http] <- " + ex.getRequestMethod() + " " + ex.getRequestURI() + " body=" + text);
                String reply;
                synchronized (LOCK) {
                    TOPUP_LOG.add("web " + text);
                    reply = "Giao dịch chưa được thanh toán.";
                }
                byte[] out = reply.getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
                log("[http] -> 200 " + reply);
            }
        });
        http.start();
        log("web top-up on port " + httpPort + " path " + webPath);
    }

    // ---------------------------------------------------------------- console

    static void console() {
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
        String line;
        try {
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0) {
                    try {
                        command(line);
                    } catch (RuntimeException e) {
                        log("[console] error: " + e);
                    }
                }
            }
        } catch (IOException e) {
            // stdin closed: the server goes on
        }
    }

    static void command(String line) {
        String[] w = line.split("\\s+", 3);
        String cmd = w[0];
        if (cmd.equals("who")) {
            synchronized (LOCK) {
                log("[console] " + SESSIONS.size() + " online");
                for (StubSession s : SESSIONS.values()) {
                    log("[console]   " + s.account.name + " id=" + s.account.id + " level=" + s.account.level
                            + " coins=" + s.account.coins + " viewing=" + (s.viewing == null ? "-" : s.viewing.name));
                }
            }
            return;
        }
        if (cmd.equals("help") || w.length < 2) {
            log("[console] commands: notice NAME text | warning NAME text | call NAME number | sms NAME text"
                    + " | dropshop NAME | ping NAME | frame NAME index | image NAME cropId stage | icon NAME itemId"
                    + " | kick NAME | who");
            return;
        }
        StubSession s;
        synchronized (LOCK) {
            Account a = ACCOUNTS.get(w[1]);
            s = a == null ? null : SESSIONS.get(a.id);
        }
        if (s == null) {
            log("[console] " + w[1] + " is not connected");
            return;
        }
        String arg = w.length > 2 ? w[2] : "";
        s.push(cmd, arg);
    }

    // ---------------------------------------------------------------- main

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        gamePort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "19123"));
        String data = args.length > 1 ? args[1] : System.getProperty("data", "stubs/server-data.txt");
        httpPort = Integer.parseInt(System.getProperty("httpPort", String.valueOf(gamePort + 1)));
        load(data);
        log("stand-in game server: " + ACCOUNTS.size() + " accounts, " + CATALOGUE.size() + " shop entries from " + data);
        startHttp();
        ServerSocket server = new ServerSocket(gamePort);
        log("listening on port " + gamePort);
        Thread c = new Thread(new Runnable() {
            public void run() {
                console();
            }
        }, "console");
        c.setDaemon(true);
        c.start();
        int conn = 0;
        while (true) {
            Socket socket = server.accept();
            new Thread(new StubSession(socket, ++conn), "conn-" + conn).start();
        }
    }
}
