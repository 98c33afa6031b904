/*
 * Stand-in for the tuple-space client library (see README, stubs/): not the original product.
 * It talks to the stand-in server (TSServer) over TCP with serialized requests.
 */
package com.ibm.tspaces;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named space on a tuple-space server, created on the server when it is first opened. The
 * object holds no connection of its own: requests go over a small pool of connections per server,
 * and events come back over one listening connection per server.
 */
public class TupleSpace {
    static final int DEFAULT_PORT = 8200;
    private static int sConnectionWaitMillis = 30000;
    private static final Map<String, Deque<Connection>> sIdle = new HashMap<String, Deque<Connection>>();
    private static final Map<String, Integer> sChannels = new HashMap<String, Integer>();
    private static final Map<Integer, Object[]> sCallbacks = new HashMap<Integer, Object[]>();

    private final String mName;
    private final String mHost;
    private final int mPort;
    private final Map<Thread, Deque<Long>> mTransactions = new HashMap<Thread, Deque<Long>>();

    public TupleSpace(String name, String host) throws TupleSpaceException {
        this(name, host, DEFAULT_PORT, null);
    }

    public TupleSpace(String name, String host, int port, ConfigTuple config) throws TupleSpaceException {
        mName = name;
        mHost = host;
        mPort = port;
        Object persistence = (config == null) ? null : config.getOption("Persistence");
        call("open", Boolean.valueOf(Boolean.TRUE.equals(persistence)));
    }

    public String getName() {
        return mName;
    }

    public String toString() {
        return "TupleSpace(" + mName + "@" + mHost + ":" + mPort + ")";
    }

    /************************  OPERATIONS  *************************/
    public TupleID write(Tuple tuple) throws TupleSpaceException {
        loadFiles(tuple);
        return (TupleID) call("write", tuple);
    }

    public Tuple read(SuperTuple template) throws TupleSpaceException {
        return (Tuple) call("read", template, Boolean.FALSE);
    }

    public Tuple take(SuperTuple template) throws TupleSpaceException {
        return (Tuple) call("take", template, Boolean.FALSE);
    }

    public Tuple waitToRead(SuperTuple template) throws TupleSpaceException {
        return (Tuple) call("read", template, Boolean.TRUE);
    }

    public Tuple waitToTake(SuperTuple template) throws TupleSpaceException {
        return (Tuple) call("take", template, Boolean.TRUE);
    }

    /** Every matching tuple, each one a field of the result. */
    public Tuple multiRead(SuperTuple template) throws TupleSpaceException {
        return (Tuple) call("multiRead", template, Boolean.FALSE);
    }

    public Tuple multiTake(SuperTuple template) throws TupleSpaceException {
        return (Tuple) call("multiRead", template, Boolean.TRUE);
    }

    /** Writes each tuple held in a field of the argument. */
    public TupleID[] multiWrite(Tuple tuples) throws TupleSpaceException {
        loadFiles(tuples);
        return (TupleID[]) call("multiWrite", tuples);
    }

    /** Updates each tuple held in a field of the argument, by its TupleID. */
    public TupleID[] multiUpdate(Tuple tuples) throws TupleSpaceException {
        loadFiles(tuples);
        return (TupleID[]) call("multiUpdate", tuples);
    }

    /** Replaces the stored tuple that has the replacer's TupleID. */
    public TupleID update(Tuple replacer) throws TupleSpaceException {
        return update(replacer.getTupleID(), replacer);
    }

    public TupleID update(TupleID tupleID, Tuple replacer) throws TupleSpaceException {
        loadFiles(replacer);
        return (TupleID) call("update", tupleID, replacer);
    }

    /** Replaces the first stored tuple matching the template. */
    public TupleID update(SuperTuple template, Tuple replacer) throws TupleSpaceException {
        loadFiles(replacer);
        return (TupleID) call("update", template, replacer);
    }

    public int countN(SuperTuple template) throws TupleSpaceException {
        return ((Integer) call("count", template)).intValue();
    }

    /** The number of matching tuples, as the one field of a tuple. */
    public Tuple count(SuperTuple template) throws TupleSpaceException {
        Tuple result = new Tuple();
        result.add(Integer.valueOf(countN(template)));
        return result;
    }

    /** Removes every matching tuple; returns how many. */
    public int delete(SuperTuple template) throws TupleSpaceException {
        return ((Integer) call("delete", template)).intValue();
    }

    public Tuple readAll() throws TupleSpaceException {
        return (Tuple) call("multiRead", null, Boolean.FALSE);
    }

    public void destroy() throws TupleSpaceException {
        call("destroy");
    }

    /**
     * Calls back for every tuple matching the template that is written ("Write") to, or taken
     * or deleted ("Delete") from, this space; returns the registration's number.
     */
    public int eventRegister(String eventName, SuperTuple template, Callback callback, boolean newThread)
        throws TupleSpaceException {
        Integer channel = openChannel(mHost, mPort);
        Integer seq = (Integer) call("register", eventName, template, channel);
        synchronized (sCallbacks) {
            sCallbacks.put(seq, new Object[] {callback, Boolean.valueOf(newThread)});
        }
        return seq.intValue();
    }

    public void eventDeRegister(int sequenceNumber) throws TupleSpaceException {
        synchronized (sCallbacks) {
            sCallbacks.remove(Integer.valueOf(sequenceNumber));
        }
        call("deregister", Integer.valueOf(sequenceNumber));
    }

    /************************  STATIC  *************************/
    public static boolean exists(String name, String host) throws TupleSpaceException {
        return ((Boolean) request(host, DEFAULT_PORT, new Object[] {"exists", name, Long.valueOf(0)})).booleanValue();
    }

    /** A name the server can hold: one word of letters, digits, '_', '-' and '.', starting with a letter or digit. */
    public static boolean isValidTSName(String name) {
        return name != null && name.length() <= 100 && name.matches("[A-Za-z0-9][A-Za-z0-9_.-]*");
    }

    /** True where a server answers at "host:port". */
    public static boolean isActive(String hostAndPort) throws TupleSpaceException {
        int colon = hostAndPort.lastIndexOf(':');
        String host = (colon < 0) ? hostAndPort : hostAndPort.substring(0, colon);
        int port = (colon < 0) ? DEFAULT_PORT : Integer.parseInt(hostAndPort.substring(colon + 1));
        try {
            return Boolean.TRUE.equals(request(host, port, new Object[] {"ping", null, Long.valueOf(0)}));
        } catch (TupleSpaceException e) {
            return false;
        }
    }

    public static void setConnectionWaitTime(int seconds) {
        sConnectionWaitMillis = seconds * 1000;
    }

    /** Stops the server; wrong credentials are refused with a TupleSpaceException. */
    public static void shutdown(String host, int port, String user, String password) throws TupleSpaceException {
        request(host, port, new Object[] {"shutdown", null, Long.valueOf(0), user, password});
    }

    /************************  TRANSPORT  *************************/
    synchronized void join(Transaction trans) {
        mTransactions.computeIfAbsent(Thread.currentThread(), k -> new ArrayDeque<Long>()).push(Long.valueOf(trans.getId()));
    }

    synchronized void leave(Transaction trans) {
        Deque<Long> open = mTransactions.get(Thread.currentThread());
        if (open != null) {
            open.remove(Long.valueOf(trans.getId()));
            if (open.isEmpty()) {
                mTransactions.remove(Thread.currentThread());
            }
        }
    }

    private synchronized Long currentTransaction() {
        Deque<Long> open = mTransactions.get(Thread.currentThread());
        return (open == null) ? Long.valueOf(0) : open.peek();
    }

    /** Sends op with this space's name, the calling thread's transaction and the arguments. */
    Object call(String op, Object... args) throws TupleSpaceException {
        Object[] message = new Object[args.length + 3];
        message[0] = op;
        message[1] = mName;
        message[2] = currentTransaction();
        System.arraycopy(args, 0, message, 3, args.length);
        return request(mHost, mPort, message);
    }

    /** Reads the files of the URLCopy fields, nested ones too, so that they go with the tuple. */
    private static void loadFiles(SuperTuple tuple) throws TupleSpaceException {
        Iterator iter = tuple.iterator();
        while (iter.hasNext()) {
            Object value = ((Field) iter.next()).getValue();
            if (value instanceof URLCopy) {
                ((URLCopy) value).load();
            } else if (value instanceof SuperTuple) {
                loadFiles((SuperTuple) value);
            }
        }
    }

    private static Object request(String host, int port, Object[] message) throws TupleSpaceException {
        String key = host + ":" + port;
        Connection conn = null;
        synchronized (sIdle) {
            Deque<Connection> idle = sIdle.get(key);
            if (idle != null && !idle.isEmpty()) {
                conn = idle.pop();
            }
        }
        boolean pooled = (conn != null);
        Object answer;
        try {
            if (!pooled) {
                conn = new Connection(host, port);
            }
            answer = conn.send(message);
        } catch (IOException e) {
            if (conn != null) {
                conn.close();
            }
            if (!pooled) {
                throw new TupleSpaceException("No tuple-space server at " + key + ": " + e);
            }
            // A pooled connection the server has closed: the request never arrived, so it is sent once more.
            return request(host, port, message);
        }
        synchronized (sIdle) {
            Deque<Connection> idle = sIdle.computeIfAbsent(key, k -> new ArrayDeque<Connection>());
            if (idle.size() < 4) {
                idle.push(conn);
                conn = null;
            }
        }
        if (conn != null) {
            conn.close();
        }
        if (answer instanceof TupleSpaceException) {
            throw (TupleSpaceException) answer;
        }
        return answer;
    }

    /** The number of the listening connection to this server, opened on first use. */
    private static Integer openChannel(String host, int port) throws TupleSpaceException {
        String key = host + ":" + port;
        synchronized (sChannels) {
            Integer channel = sChannels.get(key);
            if (channel == null) {
                try {
                    final Connection conn = new Connection(host, port);
                    channel = (Integer) conn.send(new Object[] {"listen", null, Long.valueOf(0)});
                    Thread reader = new Thread(() -> dispatchEvents(conn, key), "TupleSpace events " + key);
                    reader.setDaemon(true);
                    reader.start();
                    sChannels.put(key, channel);
                } catch (IOException e) {
                    throw new TupleSpaceException("No tuple-space server at " + key + ": " + e);
                }
            }
            return channel;
        }
    }

    private static void dispatchEvents(Connection conn, String key) {
        try {
            while (true) {
                final Object[] event = (Object[]) conn.mIn.readObject();
                final Object[] entry;
                synchronized (sCallbacks) {
                    entry = sCallbacks.get(event[0]);
                }
                if (entry == null) {
                    continue;
                }
                Runnable call = () -> ((Callback) entry[0]).call((String) event[1], (String) event[2],
                    ((Integer) event[0]).intValue(), (SuperTuple) event[3], false);
                if (((Boolean) entry[1]).booleanValue()) {
                    new Thread(call).start();
                } else {
                    call.run();
                }
            }
        } catch (Exception e) {
            synchronized (sChannels) {
                sChannels.remove(key);
            }
            conn.close();
        }
    }

    private static class Connection {
        private final Socket mSocket;
        private final ObjectOutputStream mOut;
        private final ObjectInputStream mIn;

        Connection(String host, int port) throws IOException {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(host, port), sConnectionWaitMillis);
            mOut = new ObjectOutputStream(mSocket.getOutputStream());
            mOut.flush();
            mIn = new ObjectInputStream(mSocket.getInputStream());
        }

        /** Sends one request and waits for its answer. */
        Object send(Object[] message) throws IOException {
            mOut.writeObject(message);
            mOut.reset();
            mOut.flush();
            Object answer;
            try {
                answer = mIn.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
            return answer;
        }

        void close() {
            try {
                mSocket.close();
            } catch (IOException e) {
            }
        }
    }
}
