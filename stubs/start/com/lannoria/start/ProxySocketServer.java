/*
 * Stand-in for the game server's web-proxy socket (the host:port pairs api/getWProxyList gives the
 * SDK's NetworkSocket): a plain ServerSocket on 127.0.0.1 speaking NetworkClient's framing, four
 * big-endian ints (len with the header, seq, option, cmdId) and the data. Cmd 100 (heartbeat) is
 * answered with itself; cmd 103 carries an HttpRequest bean, handed to GameServer's route handlers as
 * an HTTP request is, and its answer goes back as cmd 104 under the same seq.
 */
package com.lannoria.start;

import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpRequest;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.KeyValue;
import com.lannoria.www.library_net.socket.implement.java.webproxy.cmd.CMD;
import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.IoBufferUtil;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.ProxyHttpUtil;
import com.sun.net.httpserver.Headers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxySocketServer {
    private final GameServer server;
    private final List<Socket> open = new CopyOnWriteArrayList<>();
    private ServerSocket socket;
    /** The requests (cmd 103) answered so far, for tests. */
    public final AtomicInteger answered = new AtomicInteger();

    public ProxySocketServer(GameServer server) {
        this.server = server;
    }

    public ProxySocketServer start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    open.add(s);
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        GameServer.log("web-proxy socket on 127.0.0.1:" + getPort());
        return this;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Drops every open connection, as a server going away does (the listening socket stays). */
    public void dropConnections() {
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    private void serve(Socket s) {
        try (DataInputStream in = new DataInputStream(s.getInputStream());
             DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
            while (true) {
                int len = in.readInt();
                int seq = in.readInt();
                in.readInt(); // option: the client sends plain data
                int cmd = in.readInt();
                byte[] data = new byte[len - NodeMessage.PACKAGE_HEAD_LEN];
                in.readFully(data);
                byte[] reply = null;
                if (cmd == CMD.VERSION4_HTTP_REQ) {
                    reply = answer((HttpRequest) IoBufferUtil.read(data, HttpRequest.class));
                    cmd = CMD.VERSION4_HTTP_RSP;
                    answered.incrementAndGet();
                } else if (cmd != CMD.HEART_BEAT) {
                    continue;
                }
                // one write per frame: the client decodes each read as one frame
                java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
                DataOutputStream f = new DataOutputStream(frame);
                f.writeInt(NodeMessage.PACKAGE_HEAD_LEN + (reply == null ? 0 : reply.length));
                f.writeInt(seq);
                f.writeInt(0);
                f.writeInt(cmd);
                if (reply != null) {
                    f.write(reply);
                }
                out.write(frame.toByteArray());
                out.flush();
            }
        } catch (Exception e) {
            // the client or dropConnections closed it, or a request the server could not read
            GameServer.log("web-proxy socket closed: " + e);
        } finally {
            open.remove(s);
        }
    }

    /** The carried request as GameServer.answer takes an HTTP one: path, query, headers, body. */
    private byte[] answer(HttpRequest hr) throws Exception {
        Headers headers = new Headers();
        if (hr.getHeaders() != null) {
            for (KeyValue kv : hr.getHeaders()) {
                headers.add(kv.getKey(), kv.getValue());
            }
        }
        String url = ProxyHttpUtil.PBtoUrl(hr);
        String query = url.substring(url.indexOf('?') + 1);
        byte[] body = hr.getBody() == null ? null : hr.getBody().getBval();
        GameServer.log("over the web-proxy socket: " + hr.getUri());
        return server.answer(hr.getUri(), query, headers, body == null ? new byte[0] : body);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "proxy-socket");
        t.setDaemon(true);
        t.start();
    }
}
