/*
 * Builds a socket acceptor from gradfix.cfg in the working directory, with GradFIXApplication as
 * the application, an in-memory message store and screen logging, and starts it.
 */
package server;

import quickfix.ConfigError;
import quickfix.DefaultMessageFactory;
import quickfix.MemoryStoreFactory;
import quickfix.ScreenLogFactory;
import quickfix.SessionSettings;
import quickfix.SocketAcceptor;

/**
 * Starts the FIX acceptor with the session settings in gradfix.cfg.
 */
public class GradFIXServer {

    public static void main(String[] args) throws ConfigError {
        start();
    }

    /**
     * Returns the running acceptor so a caller such as a test can stop it; main ignores it.
     */
    static SocketAcceptor start() throws ConfigError {
        SessionSettings settings = new SessionSettings("gradfix.cfg");
        SocketAcceptor acceptor = new SocketAcceptor(new GradFIXApplication(), new MemoryStoreFactory(), settings,
                new ScreenLogFactory(settings), new DefaultMessageFactory());
        acceptor.start();
        return acceptor;
    }
}
