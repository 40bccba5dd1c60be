// Stand-in for the game server: one connection of a player. Reads the handshake and the framed,
// enciphered messages, answers them from the in-memory state in StubServer, and logs every request
// (<-) and every answer (->) on one line each.

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class StubSession implements Runnable {

    private final Socket socket;
    private final int connNo;
    private DataInputStream in;
    private DataOutputStream out;
    private XteaCipher cipher;
    private volatile boolean closed;

    StubServer.Account account;
    /** The farm this player is looking at: his own or a visited one. */
    StubServer.Account viewing;
    /** 2 = the next login is a registration. */
    private int mode;

    StubSession(Socket socket, int connNo) {
        this.socket = socket;
        this.connNo = connNo;
    }

    private String who() {
        return account != null ? account.name : "#" + connNo;
    }

    private void in(String text) {
        StubServer.log("[" + who() + "] <- " + text);
    }

    private static String hex(int code) {
        return "0x" + Integer.toHexString(code).toUpperCase();
    }

    // ---------------------------------------------------------------- framing

    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            int marker = in.readUnsignedByte();
            long timestamp = in.readLong();
            if (marker != 6) {
                StubServer.log("[" + who() + "] bad handshake marker " + marker);
                return;
            }
            cipher = new XteaCipher(timestamp);
            StubServer.log("[" + who() + "] connected from " + socket.getRemoteSocketAddress() + " key=" + timestamp);
            while (true) {
                int len = in.readUnsignedShort();
                if (len == 0) {
                    break;
                }
                byte[] frame = new byte[len];
                in.readFully(frame);
                DataPacket p = new DataPacket(cipher.decrypt(frame));
                synchronized (StubServer.LOCK) {
                    try {
                        handle(p);
                    } catch (IOException e) {
                        in(p.type + " malformed body: " + e);
                    }
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            if (!closed) {
                StubServer.log("[" + who() + "] read error: " + e.getMessage());
            }
        } finally {
            close();
            synchronized (StubServer.LOCK) {
                if (account != null && StubServer.SESSIONS.get(account.id) == this) {
                    StubServer.SESSIONS.remove(account.id);
                }
            }
            StubServer.log("[" + who() + "] disconnected");
        }
    }

    /** Enciphers and writes one frame: [type][body]. Other players' threads write here too. */
    void send(DataPacket p, String text) {
        byte[] body = p.toByteArray();
        if (body == null) {
            body = new byte[0];
        }
        byte[] plain = new byte[body.length + 1];
        plain[0] = (byte) p.type;
        System.arraycopy(body, 0, plain, 1, body.length);
        synchronized (this) {
            if (closed) {
                return;
            }
            try {
                byte[] data = cipher.encrypt(plain);
                out.writeShort(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                StubServer.log("[" + who() + "] write failed: " + e.getMessage());
                close();
                return;
            }
        }
        StubServer.log("[" + who() + "] -> " + text);
    }

    void close() {
        synchronized (this) {
            closed = true;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Appends fields to a body by their Java type: Byte, Short, Integer, Long, Boolean, String
     * (writeUTF) and byte[] (raw).
     */
    static DataPacket put(DataPacket p, Object... fields) {
        DataOutputStream o = p.getOutputStream();
        try {
            for (Object f : fields) {
                if (f instanceof Byte) {
                    o.writeByte((Byte) f);
                } else if (f instanceof Short) {
                    o.writeShort((Short) f);
                } else if (f instanceof Integer) {
                    o.writeInt((Integer) f);
                } else if (f instanceof Long) {
                    o.writeLong((Long) f);
                } else if (f instanceof Boolean) {
                    o.writeBoolean((Boolean) f);
                } else if (f instanceof String) {
                    o.writeUTF((String) f);
                } else {
                    o.write((byte[]) f);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e); // cannot happen on a byte array
        }
        return p;
    }

    static DataPacket pack(int type, Object... fields) {
        return put(new DataPacket(type), fields);
    }

    static Byte b(int v) {
        return (byte) v;
    }

    private static DataPacket sub(int group, int code) {
        return pack(99, b(group), b(code));
    }

    private void text(int type, String s) {
        send(pack(type, s), type + " " + s);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(DataPacket p) throws IOException {
        DataInputStream d = p.getInputStream();
        switch (p.type) {
            case 1:
                login(d.readUTF(), d.readUTF());
                return;
            case 2: {
                int m = d.readByte();
                in("2 mode=" + m);
                mode = m;
                if (m == 4) {
                    mode = 0;
                    sendTopUps();
                }
                return;
            }
            case 3:
                in("3 ping answer " + d.readInt());
                return;
            case 6:
                smsReport(d.readUTF(), d.readUTF());
                return;
        }
        if (account == null) {
            in(p.type + " len=" + d.available() + " ignored: not logged in");
            return;
        }
        switch (p.type) {
            case 5:
                chat(d.readInt(), d.readUTF());
                return;
            case 7:
                invite(d.readInt(), d.readUTF());
                return;
            case 8:
                topUpCommand(d.readByte(), d.readByte(), d.readUTF(), d.readUTF(), d.readUTF());
                return;
            case 99:
                farm(d);
                return;
            case 100:
                changePassword(d.readInt(), d.readUTF(), d.readUTF());
                return;
        }
        in(p.type + " len=" + d.available() + " unknown type, ignored");
    }

    // ---------------------------------------------------------------- account

    private void login(String name, String password) {
        if (name.equals("2.1.4") && password.equals("2.1.4")) {
            in("1 hello version=" + name);
            send(pack(-36, b(1)), "-36 1 session goes on");
            return;
        }
        boolean register = mode == 2;
        mode = 0;
        in("1 " + (register ? "register" : "login") + " name=" + name + " password=" + password.replaceAll(".", "*"));
        StubServer.Account a = StubServer.ACCOUNTS.get(name);
        if (register) {
            name = name.trim();
            if (a != null || name.length() == 0 || name.indexOf(' ') >= 0 || password.length() == 0) {
                dialog35("", false, "", "", "name not free");
                return;
            }
            a = StubServer.newAccount(name, password, false);
            dialog35(" DK", true, StubServer.smsNumber, StubServer.smsPrefix, "registered id=" + a.id + ", awaits SMS");
            return;
        }
        if (a == null) {
            text(4, "Tài khoản không tồn tại.");
            return;
        }
        if (!a.password.equals(password)) {
            text(4, "Sai mật khẩu. Xin thử lại.");
            return;
        }
        if (!a.active) {
            dialog35(" KH", true, StubServer.smsNumber, StubServer.smsPrefix, "not activated");
            return;
        }
        StubSession old = StubServer.SESSIONS.get(a.id);
        if (old != null && old != this) {
            old.send(pack(-36, b(0)), "-36 0 replaced by a new login");
            old.close();
        }
        if (account != null && account != a && StubServer.SESSIONS.get(account.id) == this) {
            StubServer.SESSIONS.remove(account.id);
        }
        account = a;
        viewing = a;
        StubServer.SESSIONS.put(a.id, this);
        send(pack(61, b(1)), "61 1 login ok id=" + a.id);
    }

    private void dialog35(String suffix, boolean ok, String number, String prefix, String why) {
        send(pack(35, suffix, ok, number, prefix), "35 \"" + suffix + "\" " + ok + " " + number + " " + prefix + " (" + why + ")");
    }

    private void smsReport(String text, String number) {
        in("6 sms report text=\"" + text + "\" number=" + number);
        String t = text.trim();
        String dk = StubServer.smsPrefix + " DK ", kh = StubServer.smsPrefix + " KH ";
        if (t.startsWith(dk) || t.startsWith(kh)) {
            String name = t.substring(dk.length()).trim();
            StubServer.Account a = StubServer.ACCOUNTS.get(name);
            if (a != null) {
                a.active = true;
                StubServer.log("[" + who() + "] account " + name + " activated");
            } else {
                StubServer.log("[" + who() + "] activation SMS for unknown account " + name);
            }
            return;
        }
        StubServer.TOPUP_LOG.add("sms " + number + " " + text);
        if (account != null) {
            topUpResult("sms " + number);
        }
    }

    private void changePassword(int id, String name, String password) {
        in("100 change password id=" + id + " name=" + name + " new=" + password.replaceAll(".", "*"));
        if (id != account.id || !name.equals(account.name) || password.trim().length() == 0) {
            text(100, "Không thể đổi mật khẩu, xin kiểm tra thông tin và thử lại sau.");
            return;
        }
        account.password = password;
        text(100, "Đổi mật khẩu thành công.");
    }

    // ---------------------------------------------------------------- billing stand-in

    private void sendTopUps() {
        in("2 mode=4: top-up list");
        DataPacket p = new DataPacket(44);
        StringBuilder log = new StringBuilder("44 top-up list:");
        for (String[] t : StubServer.TOPUPS) {
            int type = Integer.parseInt(t[0]);
            put(p, b(type));
            if (type == 1 || type == 2 || type == 4) {
                put(p, b(Integer.parseInt(t[1])));
            }
            // the web entry's url is the port of the web endpoint
            put(p, t[2], t[3], type == 3 ? String.valueOf(StubServer.httpPort) : t[4]);
            log.append(" [").append(type).append(' ').append(t[2]).append(']');
        }
        send(p, log.toString());
    }

    private void topUpCommand(int type, int kind, String title, String first, String second) {
        in("8 top-up type=" + type + " kind=" + kind + " title=" + title + " first=" + first + " second=" + second);
        StubServer.TOPUP_LOG.add("cmd " + account.name + " " + type + "/" + kind + " " + first + " " + second);
        topUpResult("type " + type);
    }

    /** Answers 45: the billing stand-in never pays. */
    private void topUpResult(String what) {
        String s = "Giao dịch chưa được thanh toán. Tài khoản của bạn không thay đổi.";
        send(pack(45, b(0), s), "45 0 " + s + " (" + what + ", unpaid)");
    }

    // ---------------------------------------------------------------- messages

    private void chat(int toId, String text) {
        in("5 chat to=" + toId + " text=" + text);
        StubServer.Account to = StubServer.BY_ID.get(toId);
        if (to == null) {
            StubServer.log("[" + who() + "] chat to unknown id " + toId + " dropped");
            return;
        }
        deliver(to, pack(5, account.id, account.name, text), "5 from " + account.name + ": " + text);
    }

    private void invite(int toId, String text) {
        in("7 invite to=" + toId + " text=" + text);
        StubServer.Account to = StubServer.BY_ID.get(toId);
        if (to == null) {
            StubServer.log("[" + who() + "] invite to unknown id " + toId + " dropped");
            return;
        }
        deliver(to, put(sub(5, 0), account.id, account.name, text), "99/5/0 invite from " + account.name + ": " + text);
    }

    /** Sends to a connected player, or keeps it for his next login. */
    private void deliver(StubServer.Account to, DataPacket p, String text) {
        StubSession s = StubServer.SESSIONS.get(to.id);
        if (s != null) {
            s.send(p, text);
        } else {
            to.outbox.add(new Object[] {p, text});
            StubServer.log("[" + who() + "] " + to.name + " is offline: kept for his next login");
        }
    }

    void sendNotes(List<StubServer.Note> notes) {
        int n = Math.min(20, notes.size());
        DataPacket p = put(sub(1, 0x55), b(n));
        StringBuilder log = new StringBuilder("99/1/0x55 notifications n=" + n);
        for (StubServer.Note note : notes.subList(notes.size() - n, notes.size())) {
            put(p, note.fromName, note.fromId, note.text, false);
            note.delivered = true;
            log.append(" | ").append(note.fromName).append(": ").append(note.text);
        }
        send(p, log.toString());
    }

    /** Server-driven messages from the console. */
    void push(String cmd, String arg) {
        try {
            if (cmd.equals("notice") || cmd.equals("warning")) {
                text(cmd.equals("notice") ? 4 : 10, arg);
                return;
            } else if (cmd.equals("call") || cmd.equals("sms")) {
                send(pack(72, b(cmd.equals("call") ? 2 : 4), arg), "72 " + (cmd.equals("call") ? "2 call " : "4 sms ") + arg);
            } else if (cmd.equals("dropshop")) {
                send(new DataPacket(76), "76 drop cached shop groups");
            } else if (cmd.equals("ping")) {
                long now = System.currentTimeMillis();
                send(pack(3, 1, now, (short) 0, 0), "3 ping 1 " + now + " 0 0");
            } else if (cmd.equals("frame")) {
                int index = Integer.parseInt(arg.trim());
                byte[] png = StubServer.frameImage(index);
                send(pack(38, (short) index, (short) png.length, png), "38 frame index=" + index + " png=" + png.length + "b");
            } else if (cmd.equals("image")) {
                String[] a = arg.trim().split("\\s+");
                sendCropImage(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
            } else if (cmd.equals("icon")) {
                sendIcon(Integer.parseInt(arg.trim()));
            } else if (cmd.equals("kick")) {
                send(pack(-36, b(0)), "-36 0 session ended (kick)");
                close();
            } else {
                StubServer.log("[console] unknown command " + cmd + " (try help)");
            }
        } catch (RuntimeException e) {
            StubServer.log("[console] " + cmd + " failed: " + e);
        }
    }

    // ---------------------------------------------------------------- 99: farm

    private void farm(DataInputStream d) throws IOException {
        int group = d.readByte();
        int code = group == 0 ? 0 : d.readByte();
        String req = "99/" + group + "/" + hex(code);
        switch (group) {
            case 0:
                in("99/0 own player and farm");
                viewing = account;
                sendPlayer(account);
                sendFarm(account);
                return;
            case 1:
                if (code == 0x56) {
                    String nick = d.readUTF();
                    in(req + " neighbour request nick=" + nick);
                    askNeighbour(code, StubServer.ACCOUNTS.get(nick.trim()));
                } else if (code == 0x57) {
                    int id = d.readInt();
                    in(req + " neighbour request id=" + id);
                    askNeighbour(code, StubServer.BY_ID.get(id));
                } else if (code == 0x60) {
                    int id = d.readInt();
                    in(req + " visit id=" + id);
                    visit(id);
                } else {
                    in(req);
                    lists(code);
                }
                return;
            case 2:
                plots(code, d, req);
                return;
            case 3:
                if (code == 0x5E) {
                    int id = d.readInt(), qty = d.readInt();
                    in(req + " item=" + id + " qty=" + qty);
                    buy(id, qty);
                } else {
                    in(req + " shop group " + (code - 0x79) + " " + skipRest(d));
                    shop(code);
                }
                return;
            case 4:
                if (code == 0x5D) {
                    int id = d.readInt(), qty = d.readInt();
                    in(req + " item=" + id + " qty=" + qty);
                    sell(id, qty);
                } else if (code == 0x5C) {
                    in(req + " sell all");
                    sellAll();
                } else if (code == 0x78) {
                    in(req + " warehouse");
                    sendWarehouse();
                } else {
                    in(req + " unknown, ignored");
                }
                return;
            case 6:
                in(req + " bag " + skipRest(d));
                if (code == 0x78) {
                    sendBag();
                }
                return;
            case 7:
                if (code == 1) {
                    int id = d.readInt(), stage = d.readByte();
                    in(req + " crop image crop=" + id + " stage=" + stage);
                    sendCropImage(id, stage);
                } else if (code == 2) {
                    int id = d.readInt();
                    in(req + " item icon item=" + id);
                    sendIcon(id);
                } else {
                    in(req + " unknown, ignored");
                }
                return;
        }
        in(req + " unknown group, ignored");
    }

    private static String skipRest(DataInputStream d) throws IOException {
        StringBuilder s = new StringBuilder();
        while (d.available() > 0) {
            s.append(s.length() == 0 ? "" : ",").append(d.readByte());
        }
        return s.length() == 0 ? "" : "(" + s + ")";
    }

    void sendPlayer(StubServer.Account a) {
        int next = StubServer.Account.expNext(a.level);
        send(put(sub(1, 0x5f), a.id, a.name, a.level, a.exp, next, a.coins, b(0), 0, 0,
                StubServer.Account.expStart(a.level), 0),
                "99/1/0x5F player " + a.name + " id=" + a.id + " level=" + a.level + " exp=" + a.exp + "/" + next
                + " coins=" + a.coins);
    }

    private void sendFarm(StubServer.Account a) {
        a.tick();
        DataPacket p = put(sub(1, 0x60), a.id, a.name, a.level, a.exp, StubServer.Account.expNext(a.level), a.coins, 0,
                b(a.plots.size()));
        StringBuilder log = new StringBuilder();
        long now = System.currentTimeMillis();
        for (StubServer.Plot pl : a.plots) {
            writePlot(p, pl, 0, now);
            log.append(' ').append(describe(pl, now));
        }
        byte[] bg = StubServer.background();
        put(p, bg.length, bg);
        send(p, "99/1/0x60 farm of " + a.name + " plots=" + a.plots.size() + log + " bg=" + bg.length + "b");
    }

    /** The plot fields shared by 1/0x60 and 2/0x50; the int after the time is 0 or the owner id. */
    private static void writePlot(DataPacket p, StubServer.Plot pl, int owner, long now) {
        StubServer.Crop c = StubServer.CATALOGUE.get(pl.crop);
        put(p, b(pl.index), pl.nextStamp(), owner, pl.top, pl.crop, c == null ? "" : c.name, b(pl.weeds), b(pl.done),
                b(pl.max), b(pl.health), pl.left, b(pl.bugs), b(pl.dry), pl.yieldLeft, b(pl.thieves.size()),
                pl.elapsed(now), pl.crop > 0 ? pl.total : 0, b(0), b(0));
    }

    private static String describe(StubServer.Plot pl, long now) {
        if (pl.crop == 0) {
            return "[" + pl.index + " empty]";
        }
        if (pl.crop < 0) {
            return "[" + pl.index + " dead]";
        }
        return "[" + pl.index + " crop=" + pl.crop + " " + pl.elapsed(now) + "/" + pl.total + "s"
                + (pl.ripe ? " ripe" : "") + " weeds=" + pl.weeds + " bugs=" + pl.bugs + " dry=" + pl.dry
                + " health=" + pl.health + " harvests=" + pl.done + "/" + pl.max + " yield=" + pl.yieldLeft
                + " stolen=" + pl.thieves.size() + "]";
    }

    /** Sends one plot (2/0x50) to this player and to everybody else looking at that farm. */
    private void sendPlot(StubServer.Account owner, StubServer.Plot pl, String result) {
        long now = System.currentTimeMillis();
        pl.tick(now);
        for (StubSession s : new ArrayList<StubSession>(StubServer.SESSIONS.values())) {
            if (s != this && s.viewing == owner) {
                s.sendPlotTo(owner, pl, now, "(by " + account.name + ")");
            }
        }
        sendPlotTo(owner, pl, now, result);
    }

    private void sendPlotTo(StubServer.Account owner, StubServer.Plot pl, long now, String result) {
        DataPacket p = sub(2, 0x50);
        writePlot(p, pl, owner.id, now);
        send(put(p, ""), "99/2/0x50 " + result + " " + owner.name + " " + describe(pl, now));
    }

    private void visit(int id) {
        StubServer.Account a = StubServer.BY_ID.get(id);
        if (a == null) {
            text(4, "Không tìm thấy nông trại này.");
            return;
        }
        viewing = a;
        if (a != account) {
            StubServer.notify(a, account, "đã thăm nông trại của bạn");
        }
        sendFarm(a);
    }

    // ---------------------------------------------------------------- 99/1: friends

    private void askNeighbour(int code, StubServer.Account to) {
        String error = null;
        if (to == null) {
            error = "Không tìm thấy người chơi này.";
        } else if (to == account) {
            error = "Bạn không thể kết bạn với chính mình.";
        } else if (account.neighbours.contains(to.id)) {
            error = "Hai bạn đã là hàng xóm.";
        } else if (to.requests.contains(account.id)) {
            error = "Bạn đã gửi yêu cầu rồi, xin chờ trả lời.";
        }
        if (error != null) {
            send(put(sub(1, code), false, error), "99/1/" + hex(code) + " false " + error);
            return;
        }
        to.requests.add(account.id);
        send(put(sub(1, code), true), "99/1/" + hex(code) + " true request stored for " + to.name);
        StubSession s = StubServer.SESSIONS.get(to.id);
        if (s != null) {
            s.sendRequests(Collections.singletonList(account.id));
        }
    }

    private void sendRequests(List<Integer> ids) {
        DataPacket p = put(sub(1, 0x5A), ids.size());
        StringBuilder log = new StringBuilder("99/1/0x5A neighbour requests n=" + ids.size());
        for (int id : ids) {
            StubServer.Account r = StubServer.BY_ID.get(id);
            put(p, id, r.name, 0);
            log.append(' ').append(r.name);
        }
        send(p, log.toString());
    }

    private void lists(int code) {
        switch (code) {
            case 0x55: {
                List<StubServer.Note> fresh = new ArrayList<StubServer.Note>();
                for (StubServer.Note n : account.notes) {
                    if (!n.delivered) {
                        fresh.add(n);
                    }
                }
                sendNotes(fresh);
                // what came while he was offline
                for (Object[] m : account.outbox) {
                    send((DataPacket) m[0], (String) m[1] + " (kept while offline)");
                }
                account.outbox.clear();
                return;
            }
            case 0x5A:
                sendRequests(new ArrayList<Integer>(account.requests));
                return;
            case 0x5B: {
                List<StubServer.Account> all = others();
                DataPacket p = put(sub(1, 0x5B), all.size());
                StringBuilder log = new StringBuilder("99/1/0x5B network friends n=" + all.size());
                for (StubServer.Account a : all) {
                    put(p, a.id, a.name, online(a), false);
                    log.append(' ').append(a.name).append(online(a) == 1 ? "(online)" : "");
                }
                send(p, log.toString());
                return;
            }
            case 0x5C: {
                List<StubServer.Account> list = new ArrayList<StubServer.Account>();
                for (int id : account.neighbours) {
                    list.add(StubServer.BY_ID.get(id));
                }
                DataPacket p = put(sub(1, 0x5C), list.size());
                send(p, players(p, list, "99/1/0x5C neighbours n=" + list.size()));
                return;
            }
            case 0x5D: {
                List<StubServer.Account> list = new ArrayList<StubServer.Account>();
                for (StubServer.Account a : StubServer.ACCOUNTS.values()) {
                    if (a.active) {
                        list.add(a);
                    }
                }
                Collections.sort(list, new Comparator<StubServer.Account>() {
                    public int compare(StubServer.Account x, StubServer.Account y) {
                        return x.level != y.level ? y.level - x.level : y.exp - x.exp;
                    }
                });
                list = list.subList(0, Math.min(10, list.size()));
                DataPacket p = put(sub(1, 0x5D), b(list.size()));
                send(p, players(p, list, "99/1/0x5D top players n=" + list.size()));
                return;
            }
        }
        StubServer.log("[" + who() + "] 99/1/" + hex(code) + " unknown, ignored");
    }

    private String players(DataPacket p, List<StubServer.Account> list, String log) {
        StringBuilder s = new StringBuilder(log);
        for (StubServer.Account a : list) {
            put(p, a.id, a.name, a.coins, a.level, online(a), false);
            s.append(' ').append(a.name).append("(L").append(a.level).append(')');
        }
        return s.toString();
    }

    private List<StubServer.Account> others() {
        List<StubServer.Account> list = new ArrayList<StubServer.Account>();
        for (StubServer.Account a : StubServer.ACCOUNTS.values()) {
            if (a != account && a.active) {
                list.add(a);
            }
        }
        return list;
    }

    private static int online(StubServer.Account a) {
        return StubServer.SESSIONS.containsKey(a.id) ? 1 : 0;
    }

    // ---------------------------------------------------------------- 99/2: plots

    private void plots(int code, DataInputStream d, String req) throws IOException {
        if (code == 0x56) {
            in(req + " expand land");
            expand();
            return;
        }
        if (code == 0x5A || code == 0x5B) {
            int id = d.readInt();
            in(req + (code == 0x5A ? " accept" : " refuse") + " neighbour request of id=" + id);
            StubServer.Account r = StubServer.BY_ID.get(id);
            if (r == null || !account.requests.remove(Integer.valueOf(id))) {
                StubServer.log("[" + who() + "] no request from id " + id + ", nothing done");
                return;
            }
            if (code == 0x5A) {
                account.neighbours.add(r.id);
                r.neighbours.add(account.id);
                StubServer.notify(r, account, "đồng ý làm hàng xóm");
            } else {
                StubServer.notify(r, account, "từ chối làm hàng xóm");
            }
            return;
        }
        int index = d.readInt();
        int item = code == 0x55 || code == 0x54 ? d.readInt() : 0;
        in(req + " plot=" + index + (item != 0 ? " item=" + item : "") + " on farm of "
                + (viewing == null ? "-" : viewing.name));
        StubServer.Account owner = viewing == null ? account : viewing;
        if (index < 0 || index >= owner.plots.size()) {
            text(4, "Ô đất không tồn tại.");
            return;
        }
        StubServer.Plot pl = owner.plots.get(index);
        long now = System.currentTimeMillis();
        pl.tick(now);
        String error = owner == account ? ownAction(code, pl, item, now) : visitorAction(code, owner, pl);
        if (error != null) {
            sendPlot(owner, pl, "unchanged (" + error + ")");
            text(4, error);
            return;
        }
        sendPlot(owner, pl, "ok");
        sendPlayer(account);
    }

    /** A tool on the own farm; returns the reason when it cannot be used. */
    private String ownAction(int code, StubServer.Plot pl, int item, long now) {
        StubServer.Crop c = StubServer.CATALOGUE.get(pl.crop);
        switch (code) {
            case 0x55: {
                StubServer.Crop seed = StubServer.CATALOGUE.get(item);
                if (pl.crop != 0) {
                    return pl.crop < 0 ? "Cây đã héo, hãy cuốc đất trước." : "Ô đất này đã có cây.";
                }
                if (seed == null || seed.group > 1 || StubServer.Account.count(account.bag, item) <= 0) {
                    return "Bạn không có hạt giống này.";
                }
                StubServer.Account.add(account.bag, item, -1);
                pl.clear();
                pl.crop = seed.id;
                pl.max = seed.harvests;
                pl.startCycle(now, seed.grow, seed.yield);
                account.addExp(1);
                return null;
            }
            case 0x54: {
                // an item from the bag on a growing plot: fertiliser, shortens the growth
                StubServer.Crop it = StubServer.CATALOGUE.get(item);
                if (it == null || it.group != 2 || StubServer.Account.count(account.bag, item) <= 0) {
                    return "Bạn không có vật phẩm này.";
                }
                if (pl.crop <= 0 || pl.ripe) {
                    return "Chỉ dùng được cho cây đang lớn.";
                }
                StubServer.Account.add(account.bag, item, -1);
                pl.cycleStart -= it.boost * 1000L;
                return null;
            }
            case 0x51:
            case 0x52:
            case 0x53:
                return fix(code, pl);
            case 0x57: {
                if (c == null || !pl.ripe) {
                    return "Cây chưa chín.";
                }
                int n = pl.yieldLeft;
                StubServer.Account.add(account.warehouse, c.id, n);
                account.addExp(c.exp);
                pl.done++;
                if (pl.done < pl.max) {
                    pl.startCycle(now, c.regrow, c.yield);
                } else {
                    pl.crop = -1;
                    pl.total = 0;
                    pl.yieldLeft = 0;
                    pl.ripe = false;
                    pl.thieves.clear();
                }
                StubServer.log("[" + who() + "] harvested " + n + " " + c.name + " +" + c.exp + " exp");
                return null;
            }
            case 0x58:
                if (pl.crop == 0) {
                    return "Ô đất đang trống.";
                }
                if (pl.crop > 0 && !pl.ripe) {
                    return "Cây đang lớn, không thể cuốc.";
                }
                pl.clear();
                account.addExp(1);
                return null;
            case 0x59:
                return "Không thể lấy trộm của chính mình.";
            case 0x5C:
            case 0x5D:
                return "Không thể phá nông trại của chính mình.";
        }
        return "Không hỗ trợ công cụ này.";
    }

    /** Water, weed or kill bugs: the same for the owner and for a helping visitor. */
    private static String fix(int code, StubServer.Plot pl) {
        if (pl.crop <= 0) {
            return "Ô đất này không có cây.";
        }
        if (code == 0x51) {
            if (pl.dry == 0) {
                return "Cây không cần tưới.";
            }
            pl.dry = 0;
        } else if (code == 0x52) {
            if (pl.weeds == 0) {
                return "Không có cỏ.";
            }
            pl.weeds--;
        } else {
            if (pl.bugs == 0) {
                return "Không có sâu.";
            }
            pl.bugs--;
        }
        pl.updateHealth();
        return null;
    }

    /** A tool on somebody else's farm. */
    private String visitorAction(int code, StubServer.Account owner, StubServer.Plot pl) {
        StubServer.Crop c = StubServer.CATALOGUE.get(pl.crop);
        switch (code) {
            case 0x51:
            case 0x52:
            case 0x53: {
                String error = fix(code, pl);
                if (error == null) {
                    account.addExp(1);
                    String what = code == 0x51 ? "tưới nước" : code == 0x52 ? "nhổ cỏ" : "bắt sâu";
                    StubServer.notify(owner, account, "đã " + what + " giúp bạn");
                }
                return error;
            }
            case 0x59: {
                if (c == null || !pl.ripe) {
                    return "Cây chưa chín.";
                }
                if (pl.thieves.contains(account.id)) {
                    return "Bạn đã lấy ở ô này rồi.";
                }
                // a thief takes a fifth of the crop, but half of it always stays for the owner
                int floor = (pl.ripeYield + 1) / 2;
                int n = Math.min(Math.max(1, pl.ripeYield / 5), pl.yieldLeft - floor);
                if (n <= 0) {
                    return "Không thể lấy thêm.";
                }
                pl.yieldLeft -= n;
                pl.thieves.add(account.id);
                StubServer.Account.add(account.warehouse, c.id, n);
                StubServer.log("[" + who() + "] stole " + n + " " + c.name + " from " + owner.name);
                StubServer.notify(owner, account, "đã lấy trộm " + n + " " + c.name + " của bạn");
                return null;
            }
            case 0x5C:
            case 0x5D:
                if (pl.crop <= 0 || pl.ripe) {
                    return "Chỉ làm được với cây đang lớn.";
                }
                if (code == 0x5C) {
                    if (pl.weeds >= 3) {
                        return "Đã đầy cỏ.";
                    }
                    pl.weeds++;
                } else {
                    if (pl.bugs >= 3) {
                        return "Đã đầy sâu.";
                    }
                    pl.bugs++;
                }
                pl.updateHealth();
                return null;
        }
        return "Không thể làm việc này ở nông trại người khác.";
    }

    private void expand() {
        StubServer.Account a = account;
        int cost = StubServer.expandCost * (a.plots.size() - StubServer.startPlots + 1);
        if (a.plots.size() >= StubServer.maxPlots || a.coins < cost) {
            send(put(sub(2, 0x56), 0), "99/2/0x56 0 refused (" + (a.coins < cost ? "coins " + a.coins + " < " + cost : "max plots") + ")");
        } else {
            StubServer.Plot pl = new StubServer.Plot(a.plots.size());
            a.plots.add(pl);
            a.coins -= cost;
            send(put(sub(2, 0x56), pl.top), "99/2/0x56 top=" + pl.top + " plot " + pl.index + " for " + cost + " coins");
            // the new plot's place and state, as after every other plot change
            sendPlotTo(a, pl, System.currentTimeMillis(), "new plot");
        }
        sendPlayer(a);
    }

    // ---------------------------------------------------------------- 99/3, 4, 6: shop, warehouse, bag

    private void shop(int code) {
        int group = code - 0x79;
        if (group < 0 || group > 3) {
            StubServer.log("[" + who() + "] unknown shop code " + hex(code) + ", ignored");
            return;
        }
        if (group == 3) {
            send(put(sub(3, code), b(0)), "99/3/0x7C group 3 empty");
            return;
        }
        List<StubServer.Crop> list = new ArrayList<StubServer.Crop>();
        for (StubServer.Crop c : StubServer.CATALOGUE.values()) {
            if (c.group == group) {
                list.add(c);
            }
        }
        DataPacket p = put(sub(3, code), list.size());
        StringBuilder log = new StringBuilder("99/3/" + hex(code) + " group " + group + " n=" + list.size());
        for (StubServer.Crop c : list) {
            put(p, c.id, c.name, c.level, b(c.category()), c.price);
            if (group < 2) {
                put(p, c.yield, b(c.harvests), c.sell, c.grow, c.regrow);
            } else {
                put(p, 0, c.desc);
            }
            log.append(" ").append(c.id).append(':').append(c.name).append('@').append(c.price);
        }
        send(p, log.toString());
    }

    private void buy(int id, int qty) {
        StubServer.Crop c = StubServer.CATALOGUE.get(id);
        String error = null;
        if (c == null) {
            error = "Không có mặt hàng này.";
        } else if (qty <= 0 || qty > 999) {
            error = "Số lượng không hợp lệ.";
        } else if (account.level < c.level) {
            error = "Bạn chưa đủ cấp độ.";
        } else if (account.coins < c.price * qty) {
            error = "Bạn không đủ tiền.";
        }
        if (error != null) {
            send(put(sub(3, 0x5E), false, error), "99/3/0x5E false " + error);
            return;
        }
        account.coins -= c.price * qty;
        StubServer.Account.add(account.bag, id, qty);
        send(put(sub(3, 0x5E), true, c.id, c.name, c.category(), qty), "99/3/0x5E ok Mua " + qty + " " + c.name + " for " + c.price * qty + " coins, bag now "
                + StubServer.Account.count(account.bag, id));
        sendPlayer(account);
    }

    private void sendBag() {
        DataPacket p = put(sub(6, 0x78), account.bag.size());
        StringBuilder log = new StringBuilder("99/6/0x78 bag n=" + account.bag.size());
        for (Map.Entry<Integer, Integer> e : account.bag.entrySet()) {
            StubServer.Crop c = StubServer.CATALOGUE.get(e.getKey());
            put(p, c.id, c.name, b(c.category()), e.getValue());
            log.append(' ').append(c.name).append('x').append(e.getValue());
        }
        send(p, log.toString());
    }

    private void sendWarehouse() {
        DataPacket p = put(sub(4, 0x78), account.warehouse.size());
        StringBuilder log = new StringBuilder("99/4/0x78 warehouse n=" + account.warehouse.size());
        for (Map.Entry<Integer, Integer> e : account.warehouse.entrySet()) {
            StubServer.Crop c = StubServer.CATALOGUE.get(e.getKey());
            put(p, c.id, c.name, e.getValue(), c.sell);
            log.append(' ').append(c.name).append('x').append(e.getValue()).append('@').append(c.sell);
        }
        send(p, log.toString());
    }

    private void sell(int id, int qty) {
        StubServer.Crop c = StubServer.CATALOGUE.get(id);
        boolean ok = c != null && qty > 0 && StubServer.Account.count(account.warehouse, id) >= qty;
        if (ok) {
            StubServer.Account.add(account.warehouse, id, -qty);
            account.coins += c.sell * qty;
        }
        send(put(sub(4, 0x5D), ok ? 1 : 0, id, qty), "99/4/0x5D " + (ok ? "1 sold " + qty + " " + c.name + " for " + c.sell * qty : "0 not enough"));
        sendPlayer(account);
    }

    private void sellAll() {
        int total = 0;
        for (Map.Entry<Integer, Integer> e : account.warehouse.entrySet()) {
            total += StubServer.CATALOGUE.get(e.getKey()).sell * e.getValue();
        }
        boolean ok = !account.warehouse.isEmpty();
        account.warehouse.clear();
        account.coins += total;
        send(put(sub(4, 0x5C), ok ? 1 : 0), "99/4/0x5C " + (ok ? "1 sold all for " + total : "0 warehouse empty"));
        sendPlayer(account);
    }

    // ---------------------------------------------------------------- 99/7: images

    private void sendCropImage(int cropId, int stage) {
        byte[] png = StubServer.cropImage(cropId, stage);
        send(put(sub(7, 1), cropId, b(stage), png.length, png), "99/7/1 crop image crop=" + cropId + " stage=" + stage + " png=" + png.length + "b");
    }

    private void sendIcon(int itemId) {
        byte[] png = StubServer.itemIcon(itemId);
        send(put(sub(7, 2), itemId, png.length, png), "99/7/2 item icon item=" + itemId + " png=" + png.length + "b");
    }
}
