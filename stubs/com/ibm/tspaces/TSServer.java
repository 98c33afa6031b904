/*
 * Stand-in for the tuple-space server (see README, stubs/): not the original product. One process
 * holds any number of named spaces for any number of clients, on TCP port 8200, and serves the
 * files of URLCopy fields over HTTP on port 8201. Spaces opened with "Persistence" are kept in its
 * data folder and survive a restart.
 *
 * java -cp target/classes com.ibm.tspaces.TSServer [-port 8200] [-httpport 8201] [-data tsdata]
 *      [-user sysadmin] [-password admin]
 */
package com.ibm.tspaces;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TSServer {
    private final int mPort;
    private final int mHttpPort;
    private final File mSpaceDir;
    private final File mFileDir;
    private final String mUser;
    private final String mPassword;
    private final Map<String, Space> mSpaces = new HashMap<String, Space>();
    private final Map<Long, Deque<Runnable>> mUndo = new HashMap<Long, Deque<Runnable>>();
    /** Registration number to {space name, event name, template, channel number}. */
    private final Map<Integer, Object[]> mRegistrations = new HashMap<Integer, Object[]>();
    private final Map<Integer, BlockingQueue<Object[]>> mChannels = new HashMap<Integer, BlockingQueue<Object[]>>();
    /** Stored file name to the time it may be deleted. */
    private final Properties mExpiry = new Properties();
    private boolean mExpiryChanged;
    private long mNextId = System.currentTimeMillis() * 1000;
    private long mLastStamp;
    private int mNextNumber = 1;

    private static class Space implements Serializable {
        private static final long serialVersionUID = 1L;
        final String mName;
        final boolean mPersistent;
        final List<Tuple> mTuples = new ArrayList<Tuple>();
        transient boolean mDirty;

        Space(String name, boolean persistent) {
            mName = name;
            mPersistent = persistent;
        }
    }

    public TSServer(int port, int httpPort, File dataDir, String user, String password) {
        mPort = port;
        mHttpPort = httpPort;
        mSpaceDir = new File(dataDir, "spaces");
        mFileDir = new File(dataDir, "files");
        mUser = user;
        mPassword = password;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        new TSServer(Integer.parseInt(options.getOrDefault("-port", "8200")),
            Integer.parseInt(options.getOrDefault("-httpport", "8201")),
            new File(options.getOrDefault("-data", "tsdata")),
            options.getOrDefault("-user", "sysadmin"), options.getOrDefault("-password", "admin")).serve();
    }

    /** Loads the kept spaces, then serves until a shutdown with the right credentials. */
    public void serve() throws IOException {
        mSpaceDir.mkdirs();
        mFileDir.mkdirs();
        load();
        HttpServer http = HttpServer.create(new InetSocketAddress(mHttpPort), 0);
        http.createContext("/files/", this::serveFile);
        http.start();
        ServerSocket server = new ServerSocket(mPort);
        daemon(this::keepHouse);
        System.out.println("INFO: TSServer: serving spaces on port " + mPort + ", files on port " + mHttpPort);
        while (true) {
            Socket socket = server.accept();
            daemon(() -> handle(socket));
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /************************  CONNECTIONS  *************************/
    private void handle(Socket socket) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true) {
                Object[] message = (Object[]) in.readObject();
                if ("listen".equals(message[0])) {
                    listen(socket, out);
                    return;
                }
                Object answer;
                try {
                    answer = dispatch(message);
                } catch (TupleSpaceException e) {
                    answer = e;
                } catch (RuntimeException e) {
                    answer = new TupleSpaceException(e.toString());
                }
                out.writeObject(answer);
                out.reset();
                out.flush();
                if ("shutdown".equals(message[0]) && Boolean.TRUE.equals(answer)) {
                    synchronized (this) {
                        save();
                    }
                    System.out.println("INFO: TSServer: shut down by " + message[3]);
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** Turns the connection into an event channel: the events of its registrations are pushed to it. */
    private void listen(Socket socket, ObjectOutputStream out) throws IOException, InterruptedException {
        BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
        Integer channel;
        synchronized (this) {
            channel = Integer.valueOf(mNextNumber++);
            mChannels.put(channel, queue);
        }
        daemon(() -> {
            try {
                while (socket.getInputStream().read() >= 0) {
                }
            } catch (IOException e) {
            }
            queue.add(new Object[0]);
        });
        try {
            out.writeObject(channel);
            out.flush();
            for (Object[] event = queue.take(); event.length > 0; event = queue.take()) {
                out.writeObject(event);
                out.reset();
                out.flush();
            }
        } finally {
            synchronized (this) {
                mChannels.remove(channel);
                mRegistrations.values().removeIf(registration -> channel.equals(registration[3]));
            }
        }
    }

    /************************  OPERATIONS  *************************/
    private synchronized Object dispatch(Object[] m) throws TupleSpaceException {
        String op = (String) m[0];
        String name = (String) m[1];
        long trans = ((Long) m[2]).longValue();
        switch (op) {
            case "ping":
                return Boolean.TRUE;
            case "exists":
                return Boolean.valueOf(mSpaces.containsKey(name));
            case "shutdown":
                if (!mUser.equals(m[3]) || !mPassword.equals(m[4])) {
                    throw new TupleSpaceException("Shutdown refused: wrong administrator user or password");
                }
                return Boolean.TRUE;
            case "begin":
                Long id = Long.valueOf(mNextId++);
                mUndo.put(id, new ArrayDeque<Runnable>());
                return id;
            case "end":
                Deque<Runnable> undo = mUndo.remove(m[3]);
                while (undo != null && Boolean.TRUE.equals(m[4]) && !undo.isEmpty()) {
                    undo.pop().run();
                }
                return Boolean.TRUE;
            case "open":
                if (!mSpaces.containsKey(name)) {
                    Space created = new Space(name, ((Boolean) m[3]).booleanValue());
                    created.mDirty = true;
                    mSpaces.put(name, created);
                }
                return Boolean.TRUE;
            case "deregister":
                mRegistrations.remove(m[3]);
                return Boolean.TRUE;
            default:
        }
        Space space = mSpaces.get(name);
        if (space == null) {
            throw new TupleSpaceException("No space named " + name);
        }
        switch (op) {
            case "write":
                return insert(space, (Tuple) m[3], trans, null);
            case "read":
            case "take":
                Tuple found = first(space, (SuperTuple) m[3], ((Boolean) m[4]).booleanValue());
                if (found != null && op.equals("take")) {
                    remove(space, found, trans);
                }
                return found;
            case "multiRead":
                Tuple all = new Tuple();
                for (Tuple tuple : new ArrayList<Tuple>(space.mTuples)) {
                    if (m[3] == null || ((SuperTuple) m[3]).matches(tuple)) {
                        all.add(tuple);
                        if (Boolean.TRUE.equals(m[4])) {
                            remove(space, tuple, trans);
                        }
                    }
                }
                return all;
            case "multiWrite":
            case "multiUpdate":
                SuperTuple tuples = (SuperTuple) m[3];
                TupleID[] ids = new TupleID[tuples.numberOfFields()];
                for (int i = 0; i < ids.length; i++) {
                    Tuple tuple = (Tuple) tuples.getField(i).getValue();
                    ids[i] = op.equals("multiWrite") ? insert(space, tuple, trans, null)
                        : replace(space, tuple.getTupleID(), tuple, trans);
                }
                return ids;
            case "update":
                return replace(space, m[3], (Tuple) m[4], trans);
            case "count":
            case "delete":
                int count = 0;
                for (Tuple tuple : new ArrayList<Tuple>(space.mTuples)) {
                    if (((SuperTuple) m[3]).matches(tuple)) {
                        count++;
                        if (op.equals("delete")) {
                            remove(space, tuple, trans);
                        }
                    }
                }
                return Integer.valueOf(count);
            case "destroy":
                mSpaces.remove(name);
                spaceFile(name).delete();
                return Boolean.TRUE;
            case "register":
                Integer number = Integer.valueOf(mNextNumber++);
                mRegistrations.put(number, new Object[] {name, m[3], m[4], m[5]});
                return number;
            default:
                throw new TupleSpaceException("Unknown operation " + op);
        }
    }

    /** The first stored tuple matching the template; with wait, blocks until there is one. */
    private Tuple first(Space space, SuperTuple template, boolean wait) throws TupleSpaceException {
        while (true) {
            for (Tuple tuple : space.mTuples) {
                if (template.matches(tuple)) {
                    return tuple;
                }
            }
            if (!wait) {
                return null;
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new TupleSpaceException("Interrupted");
            }
        }
    }

    /** Stores the tuple under a new TupleID, or the given one where a transaction puts it back. */
    private TupleID insert(Space space, Tuple tuple, long trans, TupleID keptId) {
        if (keptId == null) {
            tuple.setTupleID(new TupleID(mNextId++));
            mLastStamp = Math.max(System.currentTimeMillis(), mLastStamp + 1);
            tuple.setTimeStamp(mLastStamp);
            storeFiles(tuple);
        }
        space.mTuples.add(tuple);
        changed(space, "Write", tuple);
        remember(trans, () -> remove(space, tuple, 0));
        return tuple.getTupleID();
    }

    private void remove(Space space, Tuple tuple, long trans) {
        if (space.mTuples.remove(tuple)) {
            changed(space, "Delete", tuple);
            remember(trans, () -> insert(space, tuple, 0, tuple.getTupleID()));
        }
    }

    /** Replaces the tuple with that TupleID, or the first one matching that template; it keeps its TupleID and time stamp. */
    private TupleID replace(Space space, Object target, Tuple replacer, long trans) throws TupleSpaceException {
        for (int i = 0; i < space.mTuples.size(); i++) {
            Tuple old = space.mTuples.get(i);
            if ((target instanceof SuperTuple) ? ((SuperTuple) target).matches(old) : old.getTupleID().equals(target)) {
                replacer.setTupleID(old.getTupleID());
                replacer.setTimeStamp(old.getTimeStamp());
                storeFiles(replacer);
                space.mTuples.set(i, replacer);
                changed(space, "Write", replacer);
                remember(trans, () -> {
                    int index = space.mTuples.indexOf(replacer);
                    if (index >= 0) {
                        space.mTuples.set(index, old);
                        changed(space, "Write", old);
                    }
                });
                return replacer.getTupleID();
            }
        }
        throw new TupleSpaceException("No tuple to update in " + space.mName + ": " + target);
    }

    private void remember(long trans, Runnable undo) {
        Deque<Runnable> log = mUndo.get(Long.valueOf(trans));
        if (log != null) {
            log.push(undo);
        }
    }

    /** Marks the space for saving, wakes the waiting readers and tells the registered clients. */
    private void changed(Space space, String event, Tuple tuple) {
        space.mDirty = true;
        notifyAll();
        for (Map.Entry<Integer, Object[]> entry : mRegistrations.entrySet()) {
            Object[] registration = entry.getValue();
            BlockingQueue<Object[]> queue = mChannels.get(registration[3]);
            if (queue != null && space.mName.equals(registration[0]) && event.equals(registration[1])
                && ((SuperTuple) registration[2]).matches(tuple)) {
                queue.add(new Object[] {entry.getKey(), event, space.mName, tuple});
            }
        }
    }

    /************************  FILES OF URLCOPY FIELDS  *************************/
    /** Keeps the file of each URLCopy that brings one, and sets how long each is kept. */
    private void storeFiles(SuperTuple tuple) {
        Iterator iter = tuple.iterator();
        while (iter.hasNext()) {
            Object value = ((Field) iter.next()).getValue();
            if (value instanceof SuperTuple) {
                storeFiles((SuperTuple) value);
            } else if (value instanceof URLCopy) {
                URLCopy copy = (URLCopy) value;
                try {
                    if (copy.mData != null) {
                        String fileName = "f" + (mNextId++);
                        Files.write(new File(mFileDir, fileName).toPath(), copy.mData);
                        copy.mServerURL = new URL("http", "localhost", mHttpPort, "/files/" + fileName);
                        copy.mData = null;
                    }
                    if (copy.mServerURL != null) {
                        String fileName = new File(copy.mServerURL.getPath()).getName();
                        mExpiry.setProperty(fileName, String.valueOf(System.currentTimeMillis() + copy.getRetention() * 1000));
                        mExpiryChanged = true;
                    }
                } catch (IOException e) {
                    System.out.println("ERROR: TSServer: cannot keep file: " + e);
                }
            }
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(mFileDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }

    /************************  PERSISTENCE  *************************/
    private File spaceFile(String name) {
        try {
            return new File(mSpaceDir, URLEncoder.encode(name, "UTF-8") + ".space");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() throws IOException {
        File[] files = mSpaceDir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[i]))) {
                Space space = (Space) in.readObject();
                mSpaces.put(space.mName, space);
            } catch (ClassNotFoundException e) {
                System.out.println("ERROR: TSServer: cannot read " + files[i] + ": " + e);
            }
        }
        File expiry = new File(mFileDir, "expiry.properties");
        if (expiry.isFile()) {
            try (FileInputStream in = new FileInputStream(expiry)) {
                mExpiry.load(in);
            }
        }
    }

    /** Writes the changed persistent spaces, and deletes the files whose time is up. */
    private void save() {
        try {
            for (Space space : mSpaces.values()) {
                if (space.mDirty && space.mPersistent) {
                    File temp = new File(mSpaceDir, "saving.tmp");
                    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                        out.writeObject(space);
                    }
                    Files.move(temp.toPath(), spaceFile(space.mName).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                space.mDirty = false;
            }
            long now = System.currentTimeMillis();
            if (mExpiry.values().removeIf(time -> Long.parseLong((String) time) < now) || mExpiryChanged) {
                File[] files = mFileDir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].getName().startsWith("f") && !mExpiry.containsKey(files[i].getName())) {
                        files[i].delete();
                    }
                }
                try (FileOutputStream out = new FileOutputStream(new File(mFileDir, "expiry.properties"))) {
                    mExpiry.store(out, null);
                }
                mExpiryChanged = false;
            }
        } catch (IOException e) {
            System.out.println("ERROR: TSServer: cannot save: " + e);
        }
    }

    private void keepHouse() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                save();
            }
        }
    }
}
