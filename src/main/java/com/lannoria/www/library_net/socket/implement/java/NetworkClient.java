/*
 * Runs a framed request/response link to one server over a non-blocking NIO socket, driven by a
 * ClientThread that connects, reads and writes through one Selector. sendData encodes a command
 * and payload with a fresh sequence number, stores the callback under that number, records a
 * timestamped entry in lockQueue, and queues the bytes in mSendQueue for the selector loop to
 * write. Incoming frames are decoded in read and routed by sequence number in onReceived. Each
 * ClientThread starts a CheckConnection thread that wakes every 30 s to reconnect, send a
 * heartbeat and answer stale requests with -2. Threads share state through the volatile mState,
 * the concurrent queues and map, and the synchronized connect and close.
 */
package com.lannoria.www.library_net.socket.implement.java;

import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.socket.implement.java.webproxy.IProxyCallback;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;
import com.lannoria.www.library_net.socket.implement.java.webproxy.cmd.CMD;
import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkClient {
    ///BEGIN 常量定义
    public static final String TAG = "NETWORK_SOCKET";
    /**
     * Connection states held in mState: NONE lets connect start a thread, CONNECTING lasts from
     * thread start until finishConnect succeeds, and CONNECTED allows sendData and heartbeats.
     */
    public static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * Sleep in ms between CheckConnection passes, which also bounds how late expiry and heartbeat
     * checks run.
     */
    static final int HEARD_BEAT = 30000;/*30s tick*/
    /**
     * Milliseconds without a heartbeat reply after which sendHeartBeat tears down and reopens the
     * link.
     */
    private static final int RETRY = 60000;/*60s*/
    /////END 常量定义

    private final InetSocketAddress mRemoteAddress;
    /**
     * Set by the client thread when it opens its selector, so send can wake a blocked select to
     * pick up newly queued data.
     */
    private Selector mSelector;/*NIO,多路复用*/
    private volatile int mState = STATE_NONE;
    /**
     * Time of the last heartbeat reply in ms; -1 means none seen since start or since the last
     * forced reconnect.
     */
    private long lastHeardBeat = -1;

    private Thread mClientThread = null;

    /**
     * Encoded frames waiting to be written, in order; write removes the head only after it has
     * gone out completely.
     */
    private final LinkedBlockingQueue<ByteBuffer> mSendQueue = new LinkedBlockingQueue<>();
    private final ByteBuffer mReceiveBuffer = ByteBuffer.allocate(8192);//每次数据块传输8kb
    private int mSkipBytes = 0;/*body bytes of an oversized frame still to drop*/

    /**
     * Static, so sequence numbers are unique across all clients in the process; addAndGet gives
     * the first request 1, while heartbeats use -1.
     */
    private final static AtomicInteger requestId = new AtomicInteger(); /*请求ID*/

    private final Map<Integer, IProxyCallback> callbackMap = new ConcurrentHashMap<Integer, IProxyCallback>();/*请求ID对应的回调*/

    /**
     * One entry per connected sendData call, in sending order, with or without a callback;
     * checkExpiredRequest removes entries from the head once they are over 5 s old. add throws
     * IllegalStateException if 65536 entries are waiting.
     */
    private final ArrayBlockingQueue<NodeMessageLock> lockQueue = new ArrayBlockingQueue<>(65536);

    public NetworkClient(InetSocketAddress address) {
        mRemoteAddress = address;
        mState = STATE_NONE;
    }

    private void setState(int state) {
        ZGLog.d(TAG, "state:" + state);
        mState = state;
    }

    public int getState() {
        return mState;
    }

    /**
     * socket 初始化信息，连接服务器
     */
    public synchronized void connect() {
        // A thread is started only from STATE_NONE and only when no earlier ClientThread is still
        // alive, so repeated calls before the new thread connects start just one thread.
        if (mState == STATE_NONE) {
            ZGLog.d(TAG, "connect client thread");
            if (mClientThread != null && mClientThread.isAlive()) {
                ZGLog.d(TAG, "connect client thread is Alive");
                return;
            }
            mClientThread = new ClientThread(this);
            mClientThread.start();
        }
    }

    /**
     * socket 退出现有链接
     */
    public synchronized void close() {
        if (mState == STATE_NONE)
            return;
        ZGLog.d(TAG, "close client thread");
        // Interrupting makes the thread's select return and its loop throw InterruptedException;
        // clearing mClientThread lets a following connect start a new owner whose state and queue
        // the old thread's finally block then leaves alone.
        if (mClientThread != null && mClientThread.isAlive())
            mClientThread.interrupt();
        mClientThread = null;
        mState = STATE_NONE;
    }

    /**
     * 创建空实体
     */
    private NodeMessage createNodeMessage(int cmdId) {
        NodeMessage retMsg = new NodeMessage();
        retMsg.setCmdId(cmdId);
        retMsg.setSeq(requestId.addAndGet(1));
        return retMsg;
    }

    /**
     * Answers -1 at once when not connected; otherwise the callback later gets 0 with the reply,
     * or -2 from checkExpiredRequest if none came in time. sendBytes must not be null, since its
     * length is logged first.
     */
    public void sendData(int cmdId, byte[] sendBytes, IProxyCallback cb) {
        ZGLog.d("sendData:", "sendData: cmdId:" + cmdId + " state:" + mState+" size:"+sendBytes.length);
        if (mState != STATE_CONNECTED) {
            if (cb != null) {
                cb.onCallback(-1, null);
            }
            return;
        }

        NodeMessage sendMsg=createNodeMessage(cmdId);
        sendMsg.setData(sendBytes);

        // Encodes into an auto-expanding buffer; flip sets the limit to the bytes written, so the
        // array holds exactly the encoded frame.
        IoBuffer sendBuffer = IoBuffer.allocate(1024).setAutoExpand(true);
        sendMsg.writeBuffer(sendBuffer);
        sendBuffer.flip();
        byte[] sendProtol = new byte[sendBuffer.limit()];
        sendBuffer.get(sendProtol);

        ByteBuffer buffer = ByteBuffer.wrap(sendProtol);

        // The callback is registered before the bytes are queued, so a reply cannot arrive before
        // its entry exists.
        if (cb != null) {
            callbackMap.put(sendMsg.getSeq(), cb);/*准备入站*/
        }
        // An entry is queued even without a callback; it then only waits to be drained by the
        // expiry check.
        NodeMessageLock lock = new NodeMessageLock(sendMsg, true);
        lockQueue.add(lock);
        send(buffer);
    }


    /**
     * 添加待发送消息,并等待网络IO发消息
     */
    private void send(ByteBuffer buffer) {
        ZGLog.d(TAG, "send buffer");
        mSendQueue.offer(buffer); /* 存入数据 */
        // With no link, a connection is started here and the buffer stays queued for that thread.
        if (mState == STATE_NONE) { /* socket未创建,创建 */
            connect();
        }
        // Waking select lets the loop reach its queue check and switch the key to OP_WRITE;
        // otherwise the data would wait for the next network event.
        if (mState == STATE_CONNECTED) {
            mSelector.wakeup();
        }
    }

    /**
     * 收到消息后处理
     */
    private void onReceived(NodeMessage nm) {
        ZGLog.d(TAG, "onReceived:" + nm.getSeq() + " id:" + nm.getCmdId());
        // Replies are matched to requests only by sequence number; frames with no pending callback
        // are ignored unless they are heartbeat replies, which refresh lastHeardBeat.
        if (callbackMap.containsKey(nm.getSeq())) {
            // Taken out in one step, so a reply and the expiry check never both answer it.
            IProxyCallback ipc = callbackMap.remove(nm.getSeq());
            if (ipc != null) {
                ipc.onCallback(0, nm);
            }
        } else {
            if (nm.getCmdId() == CMD.HEART_BEAT) {
                /*cmd 100 tick0*/
                lastHeardBeat = System.currentTimeMillis();
            }
        }
    }

    /**
     * Watchdog beside one ClientThread; it stops within one 30 s sleep after that thread ends, and
     * an interrupt only skips one pass.
     */
    static class CheckConnection extends Thread {
        private final NetworkClient pc;
        private final ClientThread ct;

        CheckConnection(NetworkClient pc, ClientThread ct) {
            this.pc = pc;
            this.ct = ct;
        }

        @Override
        public void run() {
            // Each pass sleeps first, so the first heartbeat and expiry check come 30 s after the
            // thread starts.
            while (ct.isAlive()) {
                try {
                    sleep(HEARD_BEAT);
                    pc.checkConnection();
                    pc.checkExpiredRequest();/*处理过期*/
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Timestamped record of a sent request; startTime is taken when sendData builds it, just
     * before it is queued.
     */
    static class NodeMessageLock {
        protected NodeMessage req;
        protected NodeMessage rsp;
        protected volatile long startTime = System.currentTimeMillis();
        protected volatile boolean asyncReq;

        NodeMessageLock(NodeMessage request, boolean async) {
            req = request;
            asyncReq = async;
        }
    }

    /**
     * Entries are queued in send order, so only the head is tested and the loop stops at the first
     * young entry. An entry expires once over 5000 ms old, e.g. sent at 1000 it goes at 6001 or
     * later; with checks 30 s apart, an unanswered request gets -2 between 5 and about 35 s after
     * sending. If a reply already removed the callback, the entry is just dropped.
     */
    void checkExpiredRequest() {
        NodeMessageLock expired = lockQueue.peek();
        long now = System.currentTimeMillis();
        while (expired != null && now >= expired.startTime + 5000 + 1) {
            NodeMessageLock poll = lockQueue.poll();
            if (poll == null || poll.req.getSeq() != expired.req.getSeq()) {/*待确定并发时队列状态*/
                ZGLog.e(TAG, "Check Expire Request Concurrent error, memeory peak");
            }
            if (callbackMap.containsKey(expired.req.getSeq())) {/*分发过期请求*/
                IProxyCallback ipc = callbackMap.remove(expired.req.getSeq());
                if (ipc != null) {
                    ipc.onCallback(-2, null);
                }
                ZGLog.e(TAG, "proxy request expired:" + expired.req.getSeq() + ",time:" + (now - expired.startTime)
                        + ", QueneSize:" + lockQueue.size());
            }
            expired = lockQueue.peek();
        }
    }

    /**
     * 检测链接情况
     *
     */
    void checkConnection() {
        // Without network the state is only set to NONE; the client thread's loop exits the next
        // time select returns, and a later pass with network connects again.
        if (!AndroidUtils.isConnected(NetworkManager.getInstance().getContext())) {
            mState = STATE_NONE;/*兼容无网络断开惩罚*/
            return;
        }
        try {
            // NONE reconnects, CONNECTED sends a heartbeat, and CONNECTING only logs.
            if (mState == STATE_NONE) {
                ZGLog.d(TAG, "checkConnection:" + lastHeardBeat + " state:" + mState);
                connect();
            } else if (mState == STATE_CONNECTED) {
                sendHeartBeat();
            } else {
                ZGLog.d(TAG, "checkConnection:" + lastHeardBeat + " state:" + mState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送tick0<br>
     */
    private void sendHeartBeat() {
        long now = System.currentTimeMillis();
        long tick = now - lastHeardBeat;
        ZGLog.d(TAG, "sendHeartBeat:" + lastHeardBeat + " state:" + mState + " time:" + tick);
        // lastHeardBeat starts at -1, so heartbeats are always sent until the first reply. After
        // that, once no reply has come for over 60 s, the link is closed and opened again.
        if (lastHeardBeat > 0 && tick > RETRY) {
            // Resetting to -1 gives the new link the same grace as a fresh start; close interrupts
            // the old thread and clears mClientThread, so connect starts a new one.
            lastHeardBeat = -1;
            close();
            connect();
            return;
        }
        // Heartbeats carry seq -1 and get no callback or lockQueue entry, so onReceived recognises
        // their replies by cmdId alone.
        NodeMessage heartBeatMsg =new NodeMessage();
        heartBeatMsg.setCmdId(CMD.HEART_BEAT);
        heartBeatMsg.setSeq(-1);

        IoBuffer sendBuffer = IoBuffer.allocate(16).setAutoExpand(true);
        /*写数据*/
        heartBeatMsg.writeBuffer(sendBuffer);
        sendBuffer.flip();
        byte[] sendProtol = new byte[sendBuffer.limit()];
        sendBuffer.get(sendProtol);
        ByteBuffer buffer = ByteBuffer.wrap(sendProtol);
        send(buffer);
    }

    /**
     * Owns the socket channel and selector for one connection attempt; all reads, writes and
     * decoding happen on this thread.
     */
    class ClientThread extends Thread {
        NetworkClient nc;
        ClientThread(NetworkClient nc) {
            this.nc = nc;
        }

        @Override
        public void run() {
            ZGLog.d(TAG, String.format("Thread[%d] start RUN.", Thread.currentThread().getId()));
            SocketChannel socketChannel = null;
            Selector selector = null;
            try {
                setState(STATE_CONNECTING);
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
                selector = Selector.open();
                mSelector = selector;
                socketChannel.register(selector, SelectionKey.OP_CONNECT);
                ZGLog.d(TAG, "Connect to " + mRemoteAddress.toString());
                // A non-blocking connect only starts the handshake; it completes in connect(key)
                // when the selector reports OP_CONNECT.
                socketChannel.connect(mRemoteAddress);

                /*检测链接*/
                new CheckConnection(nc, this).start();

                // The loop also ends when another thread sets mState to NONE, as close and
                // checkConnection do, but only after select returns.
                while (mState != STATE_NONE) {
                    selector.select();
                    // close interrupts this thread; the interrupt also makes select return, and
                    // the flag is tested and cleared here to leave through the finally block.
                    if (Thread.interrupted()) {
                        throw new InterruptedException(String.format(Locale.getDefault(), "Thread[%d] has been Interrupted.", Thread.currentThread().getId()));
                    }
                    Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
                    while (iter.hasNext()) {
                        ZGLog.d(TAG, "调用了*");
                        SelectionKey key = iter.next();
                        // Selected keys must be removed by hand, or the same key would be handled
                        // again on the next pass.
                        iter.remove();
                        if (!key.isValid()) {
                            continue;
                        }
                        if (key.isConnectable()) {
                            connect(key);
                        } else if (key.isReadable()) {
                            read(key);
                        } else if (key.isWritable()) {
                            write(key);
                        }
                    }
                    // Pending output switches the key to OP_WRITE alone, and write restores
                    // OP_READ once the queue is empty, so reads wait while a backlog is written.
                    // finishConnect returns true on an already connected channel.
                    if (!mSendQueue.isEmpty() && socketChannel.finishConnect()) {
                        socketChannel.keyFor(selector).interestOps(SelectionKey.OP_WRITE);
                    }
                }
            } catch (IOException e) {
                ZGLog.e(TAG, "IOException occur. " + e.getMessage());
            } catch (InterruptedException e) {
                ZGLog.e(TAG, "InterruptedException occur. " + e.getMessage());
            } catch (Exception e) {
                ZGLog.e(TAG, "Exception：" + e.getMessage());
            } finally {
                // Runs on every exit, including read errors and interrupts, so the channel and
                // selector are released each time.
                if (socketChannel != null) {
                    ZGLog.e(TAG,"socket close");
                    SelectionKey key = socketChannel.keyFor(selector);
                    if (key != null) {
                        key.cancel();
                    }

                    try {
                        socketChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Unless a newer ClientThread has taken over, buffers still queued are dropped when
                // the thread ends. Pending callbacks stay in the map and are answered -2 by
                // checkExpiredRequest.
                synchronized (NetworkClient.this) {
                    if (mClientThread == this || mClientThread == null) {
                        mSendQueue.clear();
                        setState(STATE_NONE);
                    }
                }
                ZGLog.d(TAG, String.format("Thread[%d] END", Thread.currentThread().getId()));
            }
        }

        /**
         * 连接二次握手，网络测定
         */
        private void connect(SelectionKey key) throws IOException {
            SocketChannel channel = (SocketChannel) key.channel();
            if (channel.isConnectionPending()) {
                boolean isFinish = true;
                try {
                    isFinish = channel.finishConnect();
                    if (isFinish) {
                        mReceiveBuffer.clear();
                        mSkipBytes = 0;
                        key.interestOps(SelectionKey.OP_READ);
                        setState(STATE_CONNECTED);
                    }
                } catch (Exception e) {
                    ZGLog.e(TAG, "connect fail:" + e.getMessage());
                    throw e;
                }
            }
        }
        private void read(SelectionKey key) throws IOException {
            SocketChannel channel = (SocketChannel) key.channel();
            // Bytes left from the last read stay at the front of the buffer and each read appends
            // to them. Every whole frame is decoded and a partial one waits for more bytes. A
            // result of 0 or -1 ends the client thread through the IOException.
            int len = channel.read(mReceiveBuffer);//追加接收数据
            if (len <= 0) {
                throw new IOException(String.format(Locale.getDefault(), "Thread[%d] read error:%d", Thread.currentThread().getId(), len));
            }
            ZGLog.d(TAG, "read byte size：" + len);
            mReceiveBuffer.flip();
            // First drops the rest of an oversized body carried over from earlier reads.
            int skip = Math.min(mSkipBytes, mReceiveBuffer.remaining());
            mReceiveBuffer.position(mReceiveBuffer.position() + skip);
            mSkipBytes -= skip;
            while (mReceiveBuffer.remaining() >= 16) {
                int ipLen = mReceiveBuffer.getInt(mReceiveBuffer.position());
                int dataLen = ipLen > 16 ? ipLen - 16 : 0;
                // A frame that fits is at most 8192 bytes, so after compact it always fits whole
                // and the loop never waits on a full buffer. An ipLen of 16 or less, even a
                // negative one, gives an empty body.
                boolean fits = dataLen <= mReceiveBuffer.capacity() - 16;
                if (fits && mReceiveBuffer.remaining() < 16 + dataLen) {
                    break;
                }
                mReceiveBuffer.getInt();
                NodeMessage decodeMsg = new NodeMessage();
                decodeMsg.setLen(ipLen);
                decodeMsg.setSeq(mReceiveBuffer.getInt());
                decodeMsg.setOption(mReceiveBuffer.getInt());
                decodeMsg.setCmdId(mReceiveBuffer.getInt());
                // The frame header is four ints (length, seq, option, cmdId), 16 bytes in all, and the
                // length counts the header too. For example, ipLen 40 gives a 24-byte body. A body is
                // copied only when the whole frame fits in the 8192-byte buffer; otherwise the message
                // is delivered without data and the body is skipped.
                if (ipLen > 16) {/*数据长度限定:小于8192*/
                    if (fits) {
                        byte[] dst = new byte[dataLen];
                        mReceiveBuffer.get(dst);
                        decodeMsg.setDataOnDecoder(dst);
                    } else {
                        // Example: ipLen 10000 gives a 9984-byte body, over the 8176 that fit; if
                        // 8176 bytes follow the header here, they are dropped and mSkipBytes
                        // becomes 1808 for the next reads.
                        skip = Math.min(dataLen, mReceiveBuffer.remaining());
                        mReceiveBuffer.position(mReceiveBuffer.position() + skip);
                        mSkipBytes = dataLen - skip;
                    }
                }
                onReceived(decodeMsg);
            }
            // compact moves unread bytes to the front and sets the position after them, ready for
            // the next append.
            mReceiveBuffer.compact();
        }

        /**
         * Writes queued frames in order; a partial write returns with OP_WRITE still set so the
         * rest goes out when the socket is writable again. A write error is rethrown and ends the
         * thread.
         */
        private void write(SelectionKey selectionKey) throws Exception {
            SocketChannel socketChannel = (SocketChannel) selectionKey.channel();
            while (!mSendQueue.isEmpty()) {
                ByteBuffer buffer = mSendQueue.peek();
                try {
                    int len = socketChannel.write(buffer);
                    ZGLog.d(TAG, "send byte size：" + len);
                } catch (Exception e) {
                    ZGLog.e(TAG, "write send failed:" + e.getMessage());
                    throw e;
                }
                if (buffer.hasRemaining()) {
                    return;
                }
                mSendQueue.poll();
            }
            selectionKey.interestOps(SelectionKey.OP_READ);
        }

    }
}
