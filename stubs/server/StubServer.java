/*
 * Stand-in for the app's server, which can't be had: a small Thrift server (AppService) on this
 * machine, working on the seed file stubs/server/seed.json, plus plain HTTP for the users' photos
 * (stubs/server/photos; a query such as ?imageMogr2/... is ignored). Settings: server.host
 * (default 127.0.0.1), server.port (9090), server.httpPort (9091), server.seed.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.dradatia.ailian.beens.AppService;
import org.dradatia.ailian.beens.ContactBeen;
import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.PhotoBeen;
import org.dradatia.ailian.beens.ServiceError;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.data.MsgBeen;

public class StubServer implements AppService.Iface {

    static final int PAGE_SIZE = 4;
    /** The VIP days of each package (diamond_packages), by the price that the receipt carries. */
    static final Map<Integer, Integer> PACKAGE_DAYS = Map.of(30, 30, 78, 90, 268, 365);

    /** One seed record: an account (null for users who can't log in), the user and the contact. */
    static class Seed {
        String account;
        String password;
        UserBeen user;
        ContactBeen contact;
    }

    final Map<Integer, Seed> users = new HashMap<>();
    final Set<String> greetings = new HashSet<>();
    final Map<Integer, Set<Integer>> visits = new HashMap<>();
    final Map<Integer, Set<Integer>> fans = new HashMap<>();
    final Map<Integer, List<MsgBeen>> queues = new HashMap<>();
    final Set<String> receipts = new HashSet<>();
    private long lastTimestamp;

    private TServer thriftServer;
    private HttpServer httpServer;
    public int port;
    public int httpPort;

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start(Integer.getInteger("server.port", 9090), Integer.getInteger("server.httpPort", 9091));
        System.out.println("stub server on port " + server.port + ", photos on port " + server.httpPort);
    }

    /** Starts both servers; port 0 takes a free port, kept in port and httpPort. */
    public synchronized void start(int thriftPort, int photoPort) throws Exception {
        String host = System.getProperty("server.host", "127.0.0.1");
        File dir = new File(System.getProperty("server.seed", "stubs/server/seed.json")).getParentFile();
        httpServer = HttpServer.create(new InetSocketAddress(host, photoPort), 0);
        httpServer.createContext("/photo/", exchange -> {
            File file = new File(new File(dir, "photos"), new File(exchange.getRequestURI().getPath()).getName());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();
        httpPort = httpServer.getAddress().getPort();
        load(new File(dir, "seed.json"), "http://" + host + ":" + httpPort + "/photo/");

        TServerSocket socket = new TServerSocket(new InetSocketAddress(host, thriftPort));
        port = socket.getServerSocket().getLocalPort();
        thriftServer = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .processor(new AppService.Processor<>(this)).protocolFactory(new TBinaryProtocol.Factory()));
        Thread thread = new Thread(thriftServer::serve, "stub-server");
        thread.setDaemon(true);
        thread.start();
        while (!thriftServer.isServing()) {
            Thread.sleep(10);
        }
    }

    public void stop() {
        thriftServer.stop();
        httpServer.stop(0);
    }

    void load(File seedFile, String photoBase) throws Exception {
        String json = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        List<Seed> seeds = new Gson().fromJson(json, new TypeToken<List<Seed>>() {}.getType());
        for (Seed seed : seeds) {
            UserBeen u = seed.user;
            if (u.photo != null) {
                u.photo.localuri = photoBase + u.photo.localuri;
            }
            if (u.listphoto != null) {
                for (PhotoBeen p : u.listphoto) {
                    p.localuri = photoBase + p.localuri;
                }
            }
            users.put(u.uid, seed);
        }
    }

    private Seed seed(int uid) throws ServiceError {
        Seed seed = users.get(uid);
        if (seed == null) {
            throw new ServiceError(404, "no such user: " + uid);
        }
        return seed;
    }

    static UserSimpleBeen simple(UserBeen u) {
        return new UserSimpleBeen(u.uid, u.nick, u.photo, u.sex);
    }

    private List<UserSimpleBeen> simples(Set<Integer> uids) {
        List<UserSimpleBeen> list = new ArrayList<>();
        if (uids != null) {
            for (int uid : uids) {
                list.add(simple(users.get(uid).user));
            }
        }
        return list;
    }

    /**
     * Users other than the caller that pass the filter and the condition's place, by uid, one page;
     * with wrap, pages past the end go round the users again.
     */
    private synchronized List<UserSimpleBeen> find(GearchBeen c, Predicate<UserBeen> filter, boolean wrap) {
        int caller = c.headBeen == null ? 0 : c.headBeen.uid;
        List<UserSimpleBeen> all = new ArrayList<>();
        users.keySet().stream().sorted().forEach(uid -> {
            UserBeen u = users.get(uid).user;
            if (uid != caller && u.province > 0 && (c.province <= 0 || u.province == c.province)
                    && (c.city <= 0 || u.city == c.city) && filter.test(u)) {
                all.add(simple(u));
            }
        });
        int from = Math.max(0, c.page) * PAGE_SIZE;
        int to = wrap ? from + Math.min(PAGE_SIZE, all.size()) : Math.min(all.size(), from + PAGE_SIZE);
        List<UserSimpleBeen> page = new ArrayList<>();
        for (int i = from; i < to; i++) {
            page.add(all.get(i % all.size()));
        }
        return page;
    }

    private Predicate<UserBeen> otherSex(GearchBeen c) {
        Seed me = c.headBeen == null ? null : users.get(c.headBeen.uid);
        return u -> me == null || u.sex != me.user.sex;
    }

    @Override
    public synchronized UserBeen login(String account, String password) throws ServiceError {
        for (Seed seed : users.values()) {
            if (account != null && account.equals(seed.account) && seed.password.equals(password)) {
                return seed.user;
            }
        }
        throw new ServiceError(401, "wrong account or password");
    }

    @Override
    public List<UserSimpleBeen> recommend(GearchBeen c) {
        GearchBeen region = new GearchBeen(c).setCity((short) 0);
        return find(region, otherSex(c), true);
    }

    @Override
    public List<UserSimpleBeen> gearch(GearchBeen c) {
        return find(c, otherSex(c).and(u -> (c.income == -1 || u.income == c.income)
                && (c.agemin <= 0 || u.age >= c.agemin) && (c.agemax <= 0 || u.age <= c.agemax)
                && (c.staturemin <= 0 || u.stature >= c.staturemin)
                && (c.staturemax <= 0 || u.stature <= c.staturemax)), false);
    }

    @Override
    public List<UserSimpleBeen> nearby(GearchBeen c) {
        return find(c, u -> true, false);
    }

    @Override
    public synchronized UserBeen getUser(HeadBeen head, int uid) throws ServiceError {
        UserBeen user = seed(uid).user;
        if (head != null && head.uid != uid && users.containsKey(head.uid)) {
            visits.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(head.uid);
        }
        return user;
    }

    @Override
    public synchronized UserSimpleBeen getSimpleUser(int uid) throws ServiceError {
        return simple(seed(uid).user);
    }

    @Override
    public synchronized int userAction(HeadBeen head, int uid, int action, int extra) throws ServiceError {
        seed(head.uid);
        seed(uid);
        if (action != 101) {
            throw new ServiceError(400, "unknown action: " + action);
        }
        if (!greetings.add(head.uid + ">" + uid + "@" + LocalDate.now())) {
            return 2;
        }
        fans.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(head.uid);
        queue(new MsgBeen().setFromid(head.uid).setToid(uid).setContent("你好，很高兴认识你").setMsgtype(2));
        return 1;
    }

    @Override
    public synchronized ContactBeen unlockContact(HeadBeen head, int uid) throws ServiceError {
        if (seed(head.uid).user.svipoverdays <= 0) {
            throw new ServiceError(403, "only VIP users can see contacts");
        }
        return seed(uid).contact;
    }

    @Override
    public synchronized MsgBeen sendMessage(HeadBeen head, MsgBeen msg) throws ServiceError {
        seed(head.uid);
        seed(msg.toid);
        MsgBeen sent = new MsgBeen(msg).setFromid(head.uid).setIsread(0);
        queue(sent);
        return sent;
    }

    private void queue(MsgBeen msg) {
        lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis());
        msg.setTimestamp(lastTimestamp);
        queues.computeIfAbsent(msg.toid, k -> new ArrayList<>()).add(new MsgBeen(msg));
    }

    @Override
    public synchronized List<MsgBeen> pullMessages(HeadBeen head) {
        List<MsgBeen> list = queues.remove(head.uid);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public synchronized List<UserSimpleBeen> visitors(HeadBeen head) {
        return simples(visits.get(head.uid));
    }

    @Override
    public synchronized List<UserSimpleBeen> fans(HeadBeen head) {
        return simples(fans.get(head.uid));
    }

    @Override
    public synchronized UserBeen verifyIdCard(HeadBeen head, String name, String idNumber) throws ServiceError {
        UserBeen user = seed(head.uid).user;
        if (name == null || name.trim().isEmpty() || idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            throw new ServiceError(400, "invalid name or ID number");
        }
        return user.setVerifyIDCard((short) 1);
    }

    @Override
    public synchronized UserBeen verifyMobile(HeadBeen head, String mobile) throws ServiceError {
        UserBeen user = seed(head.uid).user;
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ServiceError(400, "invalid mobile number");
        }
        return user.setVerifyMobile((short) 1).setShortMobile(mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    @Override
    public synchronized UserBeen purchase(HeadBeen head, String receipt) throws ServiceError {
        UserBeen user = seed(head.uid).user;
        Integer days = receipt != null && receipt.matches("\\d{1,9}:.+")
                ? PACKAGE_DAYS.get(Integer.valueOf(receipt.split(":")[0])) : null;
        if (days == null || !receipts.add(receipt)) {
            throw new ServiceError(402, "no new receipt for a package");
        }
        return user.setSvipoverdays(user.svipoverdays + days);
    }
}
