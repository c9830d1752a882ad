/*
 * Answers each session's market-data requests and new orders, and remembers which symbols each
 * session has been quoted so that orders can be checked against them. A market-data request is
 * answered by PricingMessageFactory, and only a full snapshot adds the request's symbol to that
 * session's set in liveQuotes. An order gets a FILLED execution report from TradingMessageFactory
 * when its symbol is in the set, otherwise a REJECTED one. onLogout drops the session's set and
 * sends one INSUFFICIENT_PERMISSIONS reject for each symbol it held.
 */
package server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import veltaDor.FixVeltaDor;

import org.apache.log4j.LogMF;
import org.apache.log4j.Logger;

import quickfix.FieldNotFound;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SessionNotFound;
import quickfix.field.MDReqRejReason;
import quickfix.field.OrdStatus;
import quickfix.field.Symbol;
import quickfix.fix44.MarketDataRequest;
import quickfix.fix44.MarketDataSnapshotFullRefresh;
import quickfix.fix44.Message;
import quickfix.fix44.MessageCracker;
import quickfix.fix44.NewOrderSingle;

/**
 * Answers price requests and orders, and keeps each session's live quotes: an order is filled only
 * on a symbol that its session was quoted since its last logout.
 */
public class FixMessageHandler extends MessageCracker {

    private static final Logger LOGGER=Logger.getLogger(FixMessageHandler.class);

    private final PricingMessageFactory pricingMessageFactory = new PricingMessageFactory();
    private final TradingMessageFactory tradingMessageFactory = new TradingMessageFactory();
    /**
     * Keyed by session, with concurrent key sets as values; a session has an entry only after its
     * first snapshot since its last logout.
     */
    private final Map<SessionID, Set<Symbol>> liveQuotes = new ConcurrentHashMap<>();

    @Override
    public void onMessage(MarketDataRequest request, SessionID sessionID) throws FieldNotFound {
        Message response = pricingMessageFactory.getMarketDataDelegate(request);
        // A reject adds nothing here, so a symbol the pricer does not know can never be filled.
        if (response instanceof MarketDataSnapshotFullRefresh)
            liveQuotes.computeIfAbsent(sessionID, id -> ConcurrentHashMap.newKeySet()).add(FixVeltaDor.getSymbol(request));
        // Snapshots and rejects alike go back to the requesting session.
        send(response, sessionID);
    }

    @Override
    public void onMessage(NewOrderSingle order, SessionID sessionID) throws FieldNotFound {
        Set<Symbol> quoted = liveQuotes.get(sessionID);
        // A null set means no snapshot since logout. For example, after an EUR/USD snapshot an
        // EUR/USD order is FILLED, while a GBP/JPY order is REJECTED.
        char status = quoted != null && quoted.contains(order.getSymbol()) ? OrdStatus.FILLED : OrdStatus.REJECTED;
        send(tradingMessageFactory.createExecutionReportWithStatus(order, status), sessionID);
    }

    public void onLogout(SessionID sessionID) throws SessionNotFound {
        // The set is removed before the rejects go out, so an order that arrives afterwards is
        // rejected.
        Set<Symbol> quoted = liveQuotes.remove(sessionID);
        if (quoted == null)
            return;
        for (Symbol symbol : quoted)
            pricingMessageFactory.sendMDRequestRejectDelegate(sessionID, MDReqRejReason.INSUFFICIENT_PERMISSIONS, symbol);
    }

    /**
     * SessionNotFound is logged and not rethrown, so a request or order for a vanished session
     * ends quietly.
     */
    private void send(Message message, SessionID sessionID) {
        try {
            Session.sendToTarget(message, sessionID);
        } catch (SessionNotFound sessionNotFound) {
            LogMF.error(LOGGER, "send ERROR: sessionID = {0} not found", new Object[]{sessionID});
        }
    }
}
