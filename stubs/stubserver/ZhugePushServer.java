// Local stand-in for the Zhuge push server: a TCP server speaking the binary protocol of com.zhuge.push.msg
// (package = head length short 8, command short, total length int, JSON body): login, heartbeat, client id,
// message ack (0x2001) and mark-read, and pushed messages (0x2000, AES/CBC with the client's session key).
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.Json.o;

public final class ZhugePushServer {
    private final ServerSocket socket;
    private final Map<String, String> states = new ConcurrentHashMap<String, String>();
    private volatile Client last;
    private int nextId;

    private static final class Client {
        final Socket s;
        String did, appid = "";
        boolean login;

        Client(Socket s) {
            this.s = s;
        }
    }

    private ZhugePushServer(ServerSocket socket) {
        this.socket = socket;
    }

    /** Listens on 127.0.0.1:port (0 = a free port). */
    public static ZhugePushServer start(int port) {
        try {
            ServerSocket s = new ServerSocket();
            s.bind(new InetSocketAddress("127.0.0.1", port));
            final ZhugePushServer server = new ZhugePushServer(s);
            daemon(new Runnable() {
                public void run() {
                    while (!server.socket.isClosed()) {
                        try {
                            final Client c = new Client(server.socket.accept());
                            daemon(new Runnable() {
                                public void run() {
                                    server.serve(c);
                                }
                            });
                        } catch (IOException e) {
                            // closed by stop()
                        }
                    }
                }
            });
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "zhuge-push");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
            if (last != null) last.s.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Pushes a notification (noticetype 1, click opens the app) to the last client that logged in.
     * key is that client's AES session key, which it sent RSA-encrypted at login (the client's
     * MessageHandler.privateKey); pkg is the app's package. Returns the message id, or null with no client.
     */
    public String push(String key, String pkg, String title, String text) throws IOException {
        Client c = last;
        if (c == null || !c.login) return null;
        String id;
        synchronized (this) {
            id = "m" + ++nextId;
        }
        Map<String, Object> attr = o("screen", false, "ring", false, "vibrate", false, "noticetype", 1,
                "clickevent", o("flag", 1, "value", ""), "parameters", Collections.emptyList());
        String alert = Json.s(o("title", title, "pkg", pkg, "alert", text, "attr", attr));
        byte[] b = Json.s(o("id", id, "appid", c.appid, "ack_type", 1, "router", "127.0.0.1:" + port(), "alert", alert))
                .getBytes(StandardCharsets.UTF_8);
        b = Arrays.copyOf(b, (b.length + 15) / 16 * 16);
        for (int i = b.length - 1; i >= 0 && b[i] == 0; i--) b[i] = ' ';
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] iv = Arrays.copyOf("examplecorp".getBytes(StandardCharsets.UTF_8), 16);
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            b = aes.doFinal(b);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        states.put(id, "sent");
        send(c, 0x2000, b);
        return id;
    }

    /** "sent", "acked" (the client confirmed it) or "read" (marked read), null for an unknown id. */
    public String state(String id) {
        return states.get(id);
    }

    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.s.getInputStream());
            while (true) {
                in.readShort();
                int cmd = in.readShort();
                byte[] body = new byte[in.readInt() - 8];
                in.readFully(body);
                Map<?, ?> q = (Map<?, ?>) Json.parse(new String(body, StandardCharsets.UTF_8));
                Object seq = q.get("seq");
                if (cmd == 0x1000) {
                    // The key in pwd is RSA-encrypted for the SDK's server: only its size (one 1024-bit block) can be checked.
                    String pwd = String.valueOf(q.get("pwd"));
                    c.login = q.get("did") != null && pwd.length() > 0 && Base64.getDecoder().decode(pwd).length == 128;
                    c.did = String.valueOf(q.get("did"));
                    if (c.login) last = c;
                    send(c, 0x1001, Json.s(o("ret", c.login ? 0 : 1, "seq", seq)).getBytes(StandardCharsets.UTF_8));
                } else if (!c.login) {
                    break;
                } else if (cmd == 0x1002) {
                    send(c, 0x1003, Json.s(o("ret", 0, "seq", seq)).getBytes(StandardCharsets.UTF_8));
                } else if (cmd == 0x1006) {
                    c.appid = String.valueOf(q.get("appid"));
                    String cid = UUID.nameUUIDFromBytes((c.did + "/" + c.appid).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                    send(c, 0x1007, Json.s(o("ret", 0, "seq", seq, "cid", cid)).getBytes(StandardCharsets.UTF_8));
                } else if (cmd == 0x2001 && states.containsKey(String.valueOf(q.get("id")))) {
                    states.put(String.valueOf(q.get("id")), "acked");
                } else if (cmd == 0x1010 && states.containsKey(String.valueOf(q.get("id")))) {
                    states.put(String.valueOf(q.get("id")), "read");
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent garbage
        }
        try {
            c.s.close();
        } catch (IOException ignored) {
        }
    }

    private static void send(Client c, int cmd, byte[] body) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(8 + body.length).putShort((short) 8).putShort((short) cmd).putInt(8 + body.length).put(body);
        synchronized (c) {
            OutputStream out = c.s.getOutputStream();
            out.write(b.array());
            out.flush();
        }
    }
}
