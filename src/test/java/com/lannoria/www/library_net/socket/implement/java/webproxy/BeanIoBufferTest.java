/*
 * Checks that the web-proxy beans survive a round trip through IoBuffer. A URL with headers and a
 * body is turned into bytes by ProxyHttpUtil.UrlToPB and read back with IoBufferUtil.read; each
 * field is checked, the request is rebuilt as a URL with PBtoUrl, and writing it again must give
 * the same bytes. Further cases cover a host sent by name with a form body, a malformed URL, a
 * bare HttpBody, and the NodeMessage frame around data.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpBody;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpParams;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpRequest;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.KeyValue;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;
import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.IoBufferUtil;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.ProxyHttpUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * The proxy beans written through IoBuffer and read back equal (plain JUnit: android-all's TextUtils
 * and org.json run on the JVM).
 */
public class BeanIoBufferTest {

    @Test
    public void beansWrittenThroughIoBufferAreReadBackEqual() throws Exception {
        // a request as NetworkSocket.addReq builds it: registered host, port, headers, query, byte body
        byte[] raw = new byte[300];
        // A fixed seed gives the same 300 body bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(raw);
        // Two headers, so two KeyValues come back. Values are compared as strings, so the long
        // time must come back as its decimal text.
        JSONObject header = new JSONObject().put("rId", "r-1").put("time", 1700000000L);
        byte[] bs = ProxyHttpUtil.UrlToPB("http://report.game.example:8080/v4/pay/order?appId=a1&gameId=12"
                + "&userId=7&cid=c9&time=99&foo=bar", header, null, null, raw);

        // read is told which class to fill from the bytes.
        HttpRequest hr = (HttpRequest) IoBufferUtil.read(bs, HttpRequest.class);
        // A host the util knows goes over the wire as an id, so no host name is carried and
        // getHost is null.
        assertEquals(4, hr.getHostId());
        assertNull(hr.getHost());
        assertEquals("/v4/pay/order", hr.getUri());
        assertEquals(8080, hr.getPort());
        assertEquals(0, hr.getProtocolId());
        assertEquals(2, hr.getHeaders().size());
        for (KeyValue kv : hr.getHeaders()) {
            assertEquals(header.get(kv.getKey()).toString(), kv.getValue());
        }
        // Known query keys land in typed fields (appId, gameId 12, userId 7, cid, time 99); an
        // absent one such as channel stays null, and any other key, here only foo=bar, goes into
        // kvs.
        HttpParams p = hr.getParams();
        assertEquals("a1", p.getAppId());
        assertEquals(12, p.getGameId());
        assertEquals(7, p.getUserId());
        // The query key cid is read back through getcId, and PBtoUrl writes it as cId, as the
        // contains check below expects.
        assertEquals("c9", p.getcId());
        assertEquals(99, p.getTime());
        assertNull(p.getChannel());
        assertEquals(1, p.getKvs().size());
        assertEquals("foo", p.getKvs().get(0).getKey());
        assertEquals("bar", p.getKvs().get(0).getValue());
        // A byte body goes to bval and leaves the form list kys null.
        assertArrayEquals(raw, hr.getBody().getBval());
        assertNull(hr.getBody().getKys());
        String url = ProxyHttpUtil.PBtoUrl(hr);
        // The rebuilt query's order is not fixed, so only the prefix and single pairs are checked.
        assertTrue(url, url.startsWith("http://report.game.example:8080/v4/pay/order?"));
        assertTrue(url, url.contains("cId=c9") && url.contains("foo=bar") && url.contains("gameId=12"));
        // array() gives exactly the written bytes: writing again gives the same bytes
        assertArrayEquals(bs, IoBufferUtil.write(hr));

        // unknown host by name, string and form body, growing from a small buffer
        HttpRequest named = (HttpRequest) IoBufferUtil.read(ProxyHttpUtil.UrlToPB("http://10.0.0.5/a",
                null, Collections.singletonMap("k", "v\u00e9"), "s\u4e2d", null), HttpRequest.class);
        // A host that is not known travels by name; with no port in the URL, 80 is filled in.
        assertEquals("10.0.0.5", named.getHost());
        assertEquals(80, named.getPort());
        // No headers given means a null list, not an empty one.
        assertNull(named.getHeaders());
        assertNull(named.getBody().getBval());
        // The form map goes into kys, and the non-ASCII value comes back unchanged.
        assertEquals("v\u00e9", named.getBody().getKys().get(0).getValue());
        assertEquals("http://10.0.0.5/a", ProxyHttpUtil.getBaseUrl(named));

        // a malformed URL gives no bytes
        assertNull(ProxyHttpUtil.UrlToPB("no url", null, null, null, raw));

        // a body alone, and the frame NodeMessage puts around it: big-endian len, seq, option, cmdId, data
        HttpBody body = new HttpBody();
        // Only sval is set; bval must read back as null rather than as an empty array.
        body.setSval("x");
        byte[] data = IoBufferUtil.write(body);
        HttpBody back = (HttpBody) IoBufferUtil.read(data, HttpBody.class);
        // Reading and then writing again gives the same bytes, so unset fields add nothing to the
        // output.
        assertArrayEquals(data, IoBufferUtil.write(back));
        assertNull(back.getBval());
        NodeMessage nm = new NodeMessage();
        nm.setSeq(5);
        nm.setCmdId(103);
        nm.setData(data);
        // Starts at 4 bytes and grows as writeBuffer writes; flip then sets the limit to the
        // written length, so limit() is the frame size.
        IoBuffer frame = nm.writeBuffer(IoBuffer.allocate(4).setAutoExpand(true)).flip();
        byte[] sent = new byte[frame.limit()];
        frame.get(sent);
        ByteBuffer in = ByteBuffer.wrap(sent);
        // The length counts the four 4-byte header ints as well as the data: for n bytes of data
        // it is 16 + n. option is 0 because it was never set.
        assertEquals(16 + data.length, in.getInt());
        assertEquals(5, in.getInt());
        assertEquals(0, in.getInt());
        assertEquals(103, in.getInt());
        // The data follows right after the 16-byte header, unchanged.
        assertArrayEquals(data, Arrays.copyOfRange(sent, 16, sent.length));
    }
}
