package org.dradatia.ailian.beens;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Opens a client of the app's server for each call. The host and port are the settings
 * server.host and server.port (this machine by default). A thread's previous connection is
 * closed when it asks for a new one, so parallel AsyncTasks never share a socket.
 */
public class TClient {

    private static final ThreadLocal<TTransport> last = new ThreadLocal<>();

    public static AppService.Client getClient() throws TTransportException {
        TTransport previous = last.get();
        if (previous != null) {
            previous.close();
        }
        TSocket socket = new TSocket(System.getProperty("server.host", "127.0.0.1"),
                Integer.getInteger("server.port", 9090), 10000);
        socket.open();
        last.set(socket);
        return new AppService.Client(new TBinaryProtocol(socket));
    }
}
