/*
 * Stand-in for the controller box and its remote server, which can't be had here: a controller
 * commands other machines. Written from the app's own code (shared PROTOCOL.md), it answers SSDP
 * discovery on UDP 1900, serves the app over TLS on 1122 (local) and 1124 (the remote server,
 * where the type -1 frame selects the controller), and keeps a state per controller id that
 * starts from controller-data.txt. Each request it handles is appended to the log file, so a run
 * can tell what the app sent.
 *
 * Run with the JDK's single-file launcher:
 *   java Controller.java <dir with controller-data.txt and the key stores> <log file> [remote-only id ...]
 * A remote-only id does not answer discovery: the app reaches it through the remote server.
 */

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class Controller {

    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    static final char[] STORE_PASSWORD = "controller".toCharArray();

    static Path dir;
    static PrintWriter log;
    static final Set<String> remoteOnly = new HashSet<>();
    static final Map<String, State> controllers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args[0]);
        log = new PrintWriter(new FileWriter(args[1], true), true);
        remoteOnly.addAll(Arrays.asList(args).subList(2, args.length));
        serve(1122, "controller-local.p12");
        serve(1124, "controller-remote.p12");
        discovery();
    }

    // ---------------------------------------------------------------- discovery

    static void discovery() throws IOException {
        InetAddress group = InetAddress.getByName("239.255.255.250");
        try (MulticastSocket socket = new MulticastSocket(1900)) {
            socket.joinGroup(group);
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("DEVICE:(\\S*)").matcher(text);
                if (!text.startsWith("M-SEARCH") || !m.find() || remoteOnly.contains(m.group(1))) {
                    continue;
                }
                log("ssdp " + m.group(1) + " from " + packet.getAddress().getHostAddress());
                byte[] reply = ("HTTP/1.1 200 OK\r\nST:all\r\nDEVICE:" + m.group(1) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
            }
        }
    }

    // ---------------------------------------------------------------- TLS and frames

    static void serve(int port, String keyStoreName) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve(keyStoreName).toFile())) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("controller-trust.p12").toFile())) {
            trusted.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port);
        server.setNeedClientAuth(true);
        server.setEnabledProtocols(new String[]{"TLSv1.2"});
        Thread t = new Thread(() -> accept(server, port));
        t.setDaemon(true);
        t.start();
    }

    static void accept(ServerSocket server, int port) {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> new Session(socket, port).run());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                log("accept " + port + ": " + e);
            }
        }
    }

    static synchronized void log(String line) {
        log.println(LocalDateTime.now() + " " + line);
    }

    static synchronized State state(String id) throws IOException {
        State s = controllers.get(id);
        if (s == null) {
            s = new State(Files.readAllLines(dir.resolve("controller-data.txt"), StandardCharsets.UTF_8));
            controllers.put(id, s);
        }
        return s;
    }

    /**
     * One connection of the app.
     */
    static class Session {
        final Socket socket;
        final int port;
        String id;
        State state;
        boolean loggedIn;

        Session(Socket socket, int port) {
            this.socket = socket;
            this.port = port;
        }

        void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    int type = Integer.reverseBytes(in.readInt());
                    int length = Integer.reverseBytes(in.readInt());
                    byte[] body = new byte[length];
                    in.readFully(body);
                    String text = new String(body, StandardCharsets.UTF_8);
                    if (!handle(type, text)) {
                        return;
                    }
                }
            } catch (EOFException e) {
                log((id == null ? "?" : id) + " closed by the app");
            } catch (Exception e) {
                log((id == null ? "?" : id) + " connection: " + e);
            } finally {
                if (state != null) {
                    synchronized (state) {
                        state.sessions.remove(this);
                    }
                }
            }
        }

        void send(int type, String body) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            send(type, bytes);
        }

        void send(int type, byte[] bytes) {
            ByteBuffer frame = ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putInt(type).putInt(bytes.length).put(bytes);
            try {
                synchronized (this) {
                    OutputStream out = socket.getOutputStream();
                    out.write(frame.array());
                    out.flush();
                }
            } catch (IOException e) {
                log(id + " send " + type + ": " + e);
            }
        }

        /**
         * False when the connection is to end.
         */
        boolean handle(int type, String body) throws Exception {
            log(port + " " + (id == null ? "?" : id) + " <" + type + "> " + body);
            if (type == -1) {
                id = body;
                state = state(id);
                return true;
            }
            if (state == null) {
                return false;
            }
            if (type == 14) {
                String password = tag(body, "password");
                loggedIn = state.password.equals(password);
                send(15, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(loggedIn ? 1 : 0).array());
                if (loggedIn) {
                    synchronized (state) {
                        state.sessions.add(this);
                    }
                }
                return loggedIn;
            }
            if (!loggedIn) {
                return false;
            }
            synchronized (state) {
                return state.request(this, type, body);
            }
        }
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&") : "";
    }

    static String attr(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // ---------------------------------------------------------------- a controller's state

    static class Channel {
        String ch, name;
        Map<String, String> attributes = new LinkedHashMap<>();
    }

    static class Device {
        String id;
        List<Channel> channels = new ArrayList<>();
        Map<String, String> state = new LinkedHashMap<>();

        Channel channel(String ch) {
            for (Channel c : channels) {
                if (c.ch.equals(ch)) {
                    return c;
                }
            }
            return null;
        }

        String type() {
            return id.substring(0, 2);
        }
    }

    static class Entry {
        String to, ch, actionId, value;
    }

    static class NamedList {
        String id, name;
        List<Entry> entries = new ArrayList<>();
    }

    static class State {
        String password;
        final Map<String, Device> devices = new LinkedHashMap<>();
        final List<String[]> actions = new ArrayList<>();
        final List<NamedList> rooms = new ArrayList<>();
        final List<NamedList> profiles = new ArrayList<>();
        final List<Map<String, String>> events = new ArrayList<>();
        String presenceTime = "", presenceOn = "False";
        final List<Entry> presenceDevices = new ArrayList<>();
        final List<Session> sessions = new ArrayList<>();
        int nextRoom = 100;

        State(List<String> lines) {
            for (String line : lines) {
                if (line.startsWith("#") || line.isBlank()) {
                    continue;
                }
                String[] f = line.split(";", -1);
                switch (f[0]) {
                    case "password":
                        password = f[1];
                        break;
                    case "device":
                        Device d = devices.computeIfAbsent(f[1], k -> new Device());
                        d.id = f[1];
                        Channel c = new Channel();
                        c.ch = f[2];
                        c.name = f[3];
                        for (String kv : f[4].split(",")) {
                            if (kv.contains("=")) {
                                c.attributes.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                            }
                        }
                        d.channels.add(c);
                        d.state.putAll(pairs(f[5]));
                        break;
                    case "action":
                        actions.add(Arrays.copyOfRange(f, 1, f.length));
                        break;
                    case "room":
                    case "profile":
                        NamedList list = new NamedList();
                        list.id = f[1];
                        list.name = f[2];
                        for (String e : f[3].split(",")) {
                            String[] p = e.split(":", -1);
                            if (p.length >= 2) {
                                Entry entry = new Entry();
                                entry.to = p[0];
                                entry.ch = p[1];
                                entry.actionId = p.length > 2 ? p[2] : "";
                                entry.value = p.length > 3 ? p[3] : "";
                                list.entries.add(entry);
                            }
                        }
                        (f[0].equals("room") ? rooms : profiles).add(list);
                        break;
                    case "event":
                        Map<String, String> event = new LinkedHashMap<>();
                        event.put("id", f[1]);
                        event.put("name", f[2]);
                        event.put("profileid", f[3]);
                        event.putAll(pairs(f[4]));
                        events.add(event);
                        break;
                    case "presence":
                        presenceTime = f[1];
                        presenceOn = f[2];
                        for (String e : f[3].split(",")) {
                            String[] p = e.split(":");
                            Entry entry = new Entry();
                            entry.to = p[0];
                            entry.ch = p[1];
                            presenceDevices.add(entry);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException(line);
                }
            }
        }

        static Map<String, String> pairs(String text) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String kv : text.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    map.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            return map;
        }

        void toAll(int type, String body) {
            for (Session s : new ArrayList<>(sessions)) {
                s.send(type, body);
            }
        }

        /**
         * A type 1 report: the device id, ten characters that the app does not read (the
         * controller id's tail and the code, as a command has them), then its state.
         */
        String report(Device d, String extra) {
            StringBuilder sb = new StringBuilder(d.id).append("0000000067");
            for (Map.Entry<String, String> e : d.state.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            return sb.append(extra).toString();
        }

        NamedList find(List<NamedList> lists, String id) {
            for (NamedList l : lists) {
                if (l.id.equals(id)) {
                    return l;
                }
            }
            return null;
        }

        /**
         * Handles one request of a logged-in app; false ends the connection.
         */
        boolean request(Session s, int type, String body) throws InterruptedException {
            switch (type) {
                case 6:
                    s.send(7, deviceList());
                    break;
                case 24:
                    s.send(25, roomList());
                    break;
                case 31:
                    s.send(32, profileList());
                    break;
                case 18: {
                    Device d = devices.get(body);
                    if (d != null) {
                        s.send(1, report(d, ""));
                    }
                    break;
                }
                case 1:
                case 54:
                    command(body);
                    break;
                case 21: {
                    String id = tag(body, "id"), ch = tag(body, "channel");
                    Device d = devices.computeIfAbsent(id, k -> {
                        Device n = new Device();
                        n.id = k;
                        return n;
                    });
                    Channel c = d.channel(ch);
                    if (c == null) {
                        c = new Channel();
                        c.ch = ch;
                        d.channels.add(c);
                    }
                    c.name = tag(body, "name");
                    c.attributes.clear();
                    Matcher m = Pattern.compile("<attribute key='(.*?)' value='(.*?)' />").matcher(body);
                    while (m.find()) {
                        c.attributes.put(m.group(1), m.group(2));
                    }
                    toAll(7, deviceList());
                    break;
                }
                case 22: {
                    Device d = devices.get(tag(body, "id"));
                    if (d != null) {
                        d.channels.remove(d.channel(tag(body, "channel")));
                        if (d.channels.isEmpty()) {
                            devices.remove(d.id);
                        }
                    }
                    toAll(7, deviceList());
                    break;
                }
                case 23:
                    password = tag(body, "password");
                    break;
                case 26:
                case 30: {
                    String id = tag(body, "id");
                    NamedList room = find(rooms, id);
                    if (room == null) {
                        room = new NamedList();
                        room.id = id.isEmpty() || id.equals("null") ? String.valueOf(nextRoom++) : id;
                        rooms.add(room);
                    }
                    room.name = tag(body, "name");
                    toAll(25, roomList());
                    break;
                }
                case 27:
                    rooms.remove(find(rooms, tag(body, "id")));
                    toAll(25, roomList());
                    break;
                case 28:
                case 29: {
                    NamedList room = find(rooms, tag(body, "room"));
                    if (room != null) {
                        String to = tag(body, "id"), ch = tag(body, "ch");
                        room.entries.removeIf(e -> e.to.equals(to) && e.ch.equals(ch));
                        if (type == 28) {
                            Entry e = new Entry();
                            e.to = to;
                            e.ch = ch;
                            room.entries.add(e);
                        }
                    }
                    toAll(25, roomList());
                    break;
                }
                case 33: {
                    String id = tag(body, "id");
                    NamedList profile = find(profiles, id);
                    if (profile == null) {
                        profile = new NamedList();
                        profile.id = id.isEmpty() || id.equals("null") ? UUID.randomUUID().toString().toUpperCase(Locale.ROOT) : id;
                        profiles.add(profile);
                    }
                    profile.name = tag(body, "name");
                    toAll(32, profileList());
                    break;
                }
                case 35:
                    profiles.remove(find(profiles, tag(body, "id")));
                    toAll(32, profileList());
                    break;
                case 34:
                case 36: {
                    NamedList profile = find(profiles, tag(body, "actionlistid"));
                    String to = tag(body, "to"), ch = tag(body, "ch"), actionId = tag(body, "actionid"), value = tag(body, "value");
                    if (profile == null) {
                        break;
                    }
                    profile.entries.removeIf(e -> e.to.equals(to) && e.ch.equals(ch));
                    if (type == 34) {
                        Entry e = new Entry();
                        e.to = to;
                        e.ch = ch;
                        e.actionId = actionId;
                        e.value = value;
                        profile.entries.add(e);
                    }
                    toAll(32, profileList());
                    break;
                }
                case 37: {
                    NamedList profile = find(profiles, tag(body, "id"));
                    s.send(38, XML + "<root><actionlist id=\"" + attr(tag(body, "id")) + "\" success=\"" + (profile != null ? 1 : 0) + "\"/></root>");
                    if (profile != null) {
                        Set<Device> changed = new HashSet<>();
                        for (Entry e : profile.entries) {
                            Device d = apply(e.to, e.ch, e.actionId, e.value);
                            if (d != null) {
                                changed.add(d);
                            }
                        }
                        for (Device d : changed) {
                            toAll(1, report(d, ""));
                        }
                    }
                    break;
                }
                case 39:
                case 48: {
                    // A scan finds a device of that kind after a short while.
                    String prefix = type == 39 ? "SHR" : "SHD";
                    int n = 10;
                    while (devices.containsKey(String.format(Locale.ROOT, "%s%05d", prefix, n))) {
                        n++;
                    }
                    String found = String.format(Locale.ROOT, "%s%05d;1", prefix, n);
                    int answer = type == 39 ? 40 : 49;
                    Thread t = new Thread(() -> {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException ignored) {
                        }
                        log(s.id + " >" + answer + "> " + found);
                        s.send(answer, found);
                    });
                    t.setDaemon(true);
                    t.start();
                    break;
                }
                case 56: {
                    int n = 1;
                    while (devices.containsKey(String.format(Locale.ROOT, "NG%06d", n))) {
                        n++;
                    }
                    Device d = new Device();
                    d.id = String.format(Locale.ROOT, "NG%06d", n);
                    Channel c = new Channel();
                    c.ch = "01";
                    c.name = "NGBS " + body;
                    c.attributes.put("ip", body);
                    d.channels.add(c);
                    d.state.put("ch01", "21.0/50/10.2/21/25/18/27/0/0/0");
                    devices.put(d.id, d);
                    s.send(57, d.id);
                    toAll(7, deviceList());
                    break;
                }
                case 41:
                    s.send(45, presenceList());
                    break;
                case 42:
                case 43: {
                    String to = tag(body, "id"), ch = tag(body, "ch");
                    presenceDevices.removeIf(e -> e.to.equals(to) && e.ch.equals(ch));
                    if (type == 42) {
                        Entry e = new Entry();
                        e.to = to;
                        e.ch = ch;
                        presenceDevices.add(e);
                    }
                    toAll(45, presenceList());
                    break;
                }
                case 44:
                    presenceTime = tag(body, "time");
                    presenceOn = tag(body, "isOn").equalsIgnoreCase("true") ? "True" : "False";
                    toAll(47, presenceSettings());
                    break;
                case 46:
                    s.send(47, presenceSettings());
                    break;
                case 50:
                    s.send(53, eventList());
                    break;
                case 51: {
                    Map<String, String> values = pairs(body);
                    String id = values.getOrDefault("id", "");
                    Map<String, String> event = null;
                    for (Map<String, String> e : events) {
                        // Without an id, the event of that name (a new event is sent again once
                        // its profile is there).
                        if (id.isEmpty() ? e.get("name").equals(values.get("name")) : e.get("id").equals(id)) {
                            event = e;
                        }
                    }
                    if (event == null) {
                        event = new LinkedHashMap<>();
                        event.put("id", id.isEmpty() ? UUID.randomUUID().toString() : id);
                        event.put("createdtime", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")));
                        event.put("disabledtime", "");
                        events.add(event);
                    }
                    values.remove("id");
                    // The two sends of a new event may come in either order: the one without its
                    // profile does not unlink it.
                    if (id.isEmpty() && event.containsKey("profileid")) {
                        values.remove("profileid", "");
                    }
                    event.putAll(values);
                    toAll(53, eventList());
                    break;
                }
                case 52:
                    events.removeIf(e -> e.get("id").equals(body));
                    toAll(53, eventList());
                    break;
                case 59:
                    log(s.id + " reboot");
                    return false;
                default:
                    log(s.id + " unknown request type " + type);
            }
            return true;
        }

        /**
         * A device command (type 1 or 54): the body holds the device id, then a two-character
         * code, then the command. The changed state goes to every app of this controller.
         */
        void command(String body) {
            Device d = null;
            int at = -1;
            for (Device candidate : devices.values()) {
                int i = body.indexOf(candidate.id);
                if (i >= 0 && (at < 0 || i < at)) {
                    d = candidate;
                    at = i;
                }
            }
            if (d == null) {
                return;
            }
            String command = body.substring(at + 10);
            String extra = "";
            if (command.startsWith("sw1=")) {
                // A wall switcher's program: sw1=..&...&sw9=..&
                d.state.putAll(pairs(command));
                extra = "success=001";
            } else if (command.startsWith("chc")) {
                d.state.put("learning", command.substring(3));
            } else if (d.type().equals("AL")) {
                apply(d.id, "1", command, "");
            } else if (command.contains("=")) {
                String key = command.substring(0, command.indexOf('='));
                String value = command.substring(command.indexOf('=') + 1);
                String ch = key.replaceAll("^[a-z]+", "");
                if (d.type().equals("WS")) {
                    // ch<c>=to_ch_action[_value]: runs that action
                    String[] p = value.split("_");
                    Device target = apply(p[0], p[1], p[2], p.length > 3 ? p[3] : "");
                    if (target != null) {
                        toAll(1, report(target, ""));
                    }
                    return;
                } else if (d.type().equals("NG")) {
                    ngbs(d, ch, value);
                } else if (key.startsWith("chs") && d.type().equals("SH")) {
                    apply(d.id, ch, value.equals("u") ? "up" : value.equals("d") ? "down" : "stop", "");
                } else if (key.startsWith("chd") && d.type().equals("SH")) {
                    apply(d.id, ch, "position", value);
                } else if (key.startsWith("chb")) {
                    d.state.put("chb" + ch, value);
                } else if (key.startsWith("chd")) {
                    apply(d.id, ch, "dimm", value);
                } else if (key.startsWith("cht")) {
                    d.state.put("cht" + ch, value);
                } else if (d.type().equals("LC")) {
                    // 1 on, 0 off, 2 on for the timer's time
                    apply(d.id, ch, value.equals("0") ? "off" : "on", "");
                } else {
                    d.state.put("ch" + ch, value);
                }
            }
            toAll(1, report(d, extra));
        }

        void ngbs(Device d, String ch, String value) {
            String[] p = value.split(";");
            for (String key : new ArrayList<>(d.state.keySet())) {
                if (!key.startsWith("ch") || !(key.equals("ch" + ch) || p[0].equals("SETMODE"))) {
                    continue;
                }
                String[] f = d.state.get(key).split("/");
                boolean cool = f[7].equals("1"), eco = f[8].equals("1");
                if (p[0].equals("SETMODE")) {
                    f[7] = p[1];
                } else if (p[0].equals("SETECO")) {
                    f[8] = p[1];
                } else if (p[0].equals("SETBASETEMPERATURE")) {
                    f[cool ? (eco ? 6 : 4) : (eco ? 5 : 3)] = p[1];
                }
                d.state.put(key, String.join("/", f));
            }
        }

        /**
         * Carries out one action (as a profile, a wall switcher or a command names it) on a
         * device channel; the device, or null when there is no such device.
         */
        Device apply(String id, String ch, String action, String value) {
            Device d = devices.get(id);
            if (d == null) {
                return null;
            }
            Map<String, String> st = d.state;
            switch (d.type() + ":" + action) {
                case "LC:on":
                    st.put("chs" + ch, "1");
                    break;
                case "LC:off":
                    st.put("chs" + ch, "0");
                    break;
                case "LC:dimm": {
                    int level = Math.round(Float.parseFloat(value));
                    st.put("chd" + ch, String.valueOf(level));
                    st.put("chs" + ch, level > 0 ? "1" : "0");
                    break;
                }
                case "SH:up":
                    st.put("chd" + ch, "000");
                    break;
                case "SH:down":
                    st.put("chd" + ch, "100");
                    break;
                case "SH:stop":
                    st.put("chd" + ch, "050");
                    break;
                case "SH:position":
                    st.put("chd" + ch, String.format(Locale.ROOT, "%03d", Math.round(Float.parseFloat(value))));
                    break;
                case "SH:positionslat": {
                    String[] p = value.split("\\|");
                    st.put("chd" + ch, String.format(Locale.ROOT, "%03d", Integer.parseInt(p[0])));
                    st.put("chb" + ch, String.format(Locale.ROOT, "%03d", Integer.parseInt(p[1])));
                    break;
                }
                case "AL:awayarm":
                case "AL:stayarm":
                case "AL:disarm":
                    // An alarm that is not ready (a zone open) can't be armed.
                    if (action.equals("disarm") || "1".equals(st.get("ready"))) {
                        for (String key : new String[]{"awayarm", "stayarm", "disarm"}) {
                            st.put(key, key.equals(action) ? "1" : "0");
                        }
                    }
                    break;
                case "WV:open":
                case "GC:open":
                case "SW:on":
                case "EL:call":
                    st.put("ch" + ch, "1");
                    break;
                case "WV:close":
                case "GC:close":
                case "SW:off":
                    st.put("ch" + ch, "0");
                    break;
                default:
                    log("no action " + action + " for " + id);
                    return null;
            }
            return d;
        }

        String deviceList() {
            StringBuilder sb = new StringBuilder(XML).append("<root>");
            for (Device d : devices.values()) {
                sb.append("<device><id>").append(d.id).append("</id><channels>");
                for (Channel c : d.channels) {
                    sb.append("<ch><id>").append(c.ch).append("</id><name>").append(attr(c.name)).append("</name>");
                    for (Map.Entry<String, String> a : c.attributes.entrySet()) {
                        sb.append("<attr key=\"").append(attr(a.getKey())).append("\" value=\"").append(attr(a.getValue())).append("\"/>");
                    }
                    sb.append("</ch>");
                }
                sb.append("</channels></device>");
            }
            sb.append("<devicetypes>");
            Map<String, List<String[]>> byType = new LinkedHashMap<>();
            for (String[] a : actions) {
                byType.computeIfAbsent(a[0], k -> new ArrayList<>()).add(a);
            }
            for (Map.Entry<String, List<String[]>> t : byType.entrySet()) {
                sb.append("<devicetype id=\"").append(t.getKey()).append("\"><actions>");
                for (String[] a : t.getValue()) {
                    sb.append("<action isvaluetype=\"").append(a[3]).append("\"><id>").append(a[1]).append("</id><name>").append(a[2])
                            .append("</name><allowedsubtypes>").append(a[4]).append("</allowedsubtypes><lang_name>").append(a[5])
                            .append("</lang_name><availability>").append(a[6]).append("</availability></action>");
                }
                sb.append("</actions></devicetype>");
            }
            return sb.append("</devicetypes></root>").toString();
        }

        String roomList() {
            StringBuilder sb = new StringBuilder(XML).append("<root>");
            for (NamedList r : rooms) {
                sb.append("<room id=\"").append(attr(r.id)).append("\" name=\"").append(attr(r.name)).append("\">");
                for (Entry e : r.entries) {
                    sb.append("<dev id=\"").append(e.to).append("\" ch=\"").append(e.ch).append("\"/>");
                }
                sb.append("</room>");
            }
            return sb.append("</root>").toString();
        }

        String profileList() {
            StringBuilder sb = new StringBuilder(XML).append("<root>");
            for (NamedList p : profiles) {
                sb.append("<actionlist id=\"").append(attr(p.id)).append("\" name=\"").append(attr(p.name)).append("\">");
                for (Entry e : p.entries) {
                    sb.append("<action actionid=\"").append(attr(e.actionId)).append("\" to=\"").append(e.to).append("\" ch=\"")
                            .append(e.ch).append("\" value=\"").append(attr(e.value)).append("\"/>");
                }
                sb.append("</actionlist>");
            }
            return sb.append("</root>").toString();
        }

        String eventList() {
            StringBuilder sb = new StringBuilder(XML).append("<root>");
            for (Map<String, String> e : events) {
                sb.append("<automaticevent");
                for (Map.Entry<String, String> a : e.entrySet()) {
                    sb.append(' ').append(a.getKey()).append("=\"").append(attr(a.getValue())).append('"');
                }
                sb.append("/>");
            }
            return sb.append("</root>").toString();
        }

        String presenceSettings() {
            return XML + "<root><device><time>" + presenceTime + "</time><isOn>" + presenceOn + "</isOn></device></root>";
        }

        String presenceList() {
            StringBuilder sb = new StringBuilder(XML).append("<root>");
            for (Entry e : presenceDevices) {
                sb.append("<device><id>").append(e.to).append("</id><ch>").append(e.ch).append("</ch></device>");
            }
            return sb.append("</root>").toString();
        }
    }
}
