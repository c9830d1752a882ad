package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import quickfix.ApplicationAdapter;
import quickfix.DefaultMessageFactory;
import quickfix.MemoryStoreFactory;
import quickfix.Message;
import quickfix.ScreenLogFactory;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SessionSettings;
import quickfix.SocketAcceptor;
import quickfix.SocketInitiator;
import quickfix.field.AvgPx;
import quickfix.field.MDReqID;
import quickfix.field.MDReqRejReason;
import quickfix.field.MsgType;
import quickfix.field.NoMDEntries;
import quickfix.field.OrdStatus;
import quickfix.field.Text;

/**
 * Talks to the server as main starts it, through a FIX 4.4 client on loopback.
 */
public class GradFIXServerTest {

    /**
     * Holds "logon" and "logout" strings in the order the client session reports them.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Holds every application message the client receives, taken in order by next.
     */
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

    private final ApplicationAdapter client = new ApplicationAdapter() {
        @Override public void onLogon(SessionID sessionID) { events.add("logon"); }
        @Override public void onLogout(SessionID sessionID) { events.add("logout"); }
        @Override public void fromApp(Message message, SessionID sessionID) { received.add(message); }
    };

    @Test
    public void quotesFillsAndExpiresQuotesOnLogout() throws Exception {
        SocketAcceptor server = GradFIXServer.start();
        SessionSettings settings = new SessionSettings();
        SessionID id = new SessionID("FIX.4.4", "CLIENT", "GRADFIX");
        // ValidateUserDefinedFields N and AllowUnknownMsgFields Y keep the client from validating
        // user-defined tags such as the snapshot's tenor tag 6215.
        String[][] values = {{"ConnectionType", "initiator"}, {"SocketConnectHost", "127.0.0.1"}, {"SocketConnectPort", "9880"},
                {"HeartBtInt", "30"}, {"ReconnectInterval", "1"}, {"StartTime", "00:00:00"}, {"EndTime", "00:00:00"},
                {"DataDictionary", "FIX44.xml"}, {"ValidateUserDefinedFields", "N"}, {"AllowUnknownMsgFields", "Y"}};
        for (String[] value : values)
            settings.setString(id, value[0], value[1]);
        SocketInitiator initiator = new SocketInitiator(client, new MemoryStoreFactory(), settings, new ScreenLogFactory(settings), new DefaultMessageFactory());
        initiator.start();
        try {
            // Nothing is sent until logon; poll returns null after 10 s, which fails this check.
            assertEquals("logon", events.poll(10, TimeUnit.SECONDS));

            Session.sendToTarget(PricingMessageFactoryTest.request("req-1", "EUR/USD"), id);
            Message snapshot = next(MsgType.MARKET_DATA_SNAPSHOT_FULL_REFRESH);
            assertEquals("req-1", snapshot.getString(MDReqID.FIELD));
            // Six entries are three bid tiers plus three offer tiers.
            assertEquals(6, snapshot.getInt(NoMDEntries.FIELD));

            Session.sendToTarget(PricingMessageFactoryTest.request("req-2", "EUR/XYZ"), id);
            // The reject carries the fixed MDReqID "Rejection" rather than "req-2".
            assertEquals("Rejection", next(MsgType.MARKET_DATA_REQUEST_REJECT).getString(MDReqID.FIELD));

            Session.sendToTarget(TradingMessageFactoryTest.order("EUR/USD", "1.4"), id);
            Message fill = next(MsgType.EXECUTION_REPORT);
            assertEquals(OrdStatus.FILLED, fill.getChar(OrdStatus.FIELD));
            // AvgPx echoes the order's price of 1.4.
            assertEquals(new BigDecimal("1.4"), fill.getDecimal(AvgPx.FIELD));

            Session.lookupSession(id).logout();
            assertEquals("logout", events.poll(10, TimeUnit.SECONDS));
            Session.lookupSession(id).logon();
            assertEquals("logon", events.poll(10, TimeUnit.SECONDS));
            // After the new logon, the first application message must be the expiry reject for the
            // symbol quoted before logout, with that symbol in Text.
            Message expiry = next(MsgType.MARKET_DATA_REQUEST_REJECT);
            assertEquals("EUR/USD", expiry.getString(Text.FIELD));
            assertEquals(MDReqRejReason.INSUFFICIENT_PERMISSIONS, expiry.getChar(MDReqRejReason.FIELD));

            Session.sendToTarget(TradingMessageFactoryTest.order("EUR/USD", "1.4"), id);
            // The same order that filled earlier is now rejected, because the quotes were cleared
            // at logout.
            assertEquals(OrdStatus.REJECTED, next(MsgType.EXECUTION_REPORT).getChar(OrdStatus.FIELD));
        } finally {
            // Stopping both ends in finally frees port 9880 even when an assertion fails.
            initiator.stop(true);
            server.stop(true);
        }
    }

    /**
     * Fails with the expected type in the message when nothing arrives within 10 s, and also
     * checks the header MsgType.
     */
    private Message next(String msgType) throws Exception {
        Message message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no " + msgType + " came back", message);
        assertEquals(msgType, message.getHeader().getString(MsgType.FIELD));
        return message;
    }
}
