/*
 * Turns a FIX 4.4 MarketDataRequest into either a reject for an unknown symbol or a full-refresh
 * snapshot with three bid tiers and three offer tiers. The snapshot copies the request's MDReqID
 * and takes one base price from the generator per request. Each entry gets a QuoteEntryID built
 * from the instrument, the clock time and a counter shared by all instances. A separate method
 * builds a reject and sends it straight to a session instead of returning it.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import veltaDor.FixVeltaDor;

import pricing.PriceGenerator;
import pricing.StaticSeededPriceGenerator;

import quickfix.FieldNotFound;
import quickfix.Group;
import quickfix.Session;
import quickfix.SessionID;
import quickfix.SessionNotFound;
import quickfix.field.MDEntryPx;
import quickfix.field.MDEntrySize;
import quickfix.field.MDEntryType;
import quickfix.field.MDReqID;
import quickfix.field.MDReqRejReason;
import quickfix.field.QuoteEntryID;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.fix44.MarketDataRequest;
import quickfix.fix44.MarketDataRequestReject;
import quickfix.fix44.MarketDataSnapshotFullRefresh;
import quickfix.fix44.Message;

public class PricingMessageFactory {
    /**
     * Static, so numbering continues across every factory instance for the life of the process.
     */
    private static int quoteIdNo = 0;

    PriceGenerator priceGenerator = new StaticSeededPriceGenerator();

    public Message getMarketDataDelegate(MarketDataRequest request) throws FieldNotFound {
        Symbol symbol = FixVeltaDor.getSymbol(request);
        // This reject is returned to the caller with only the UNKNOWN_SYMBOL reason and the fixed
        // "Rejection" request id, not the request's own id.
        if(invalidSymbol(symbol))
            return getRejectMessage();

        MarketDataSnapshotFullRefresh response = getUnchangingResponseFields(request, symbol);

        // There is one price call per request; all three bids share this value, and each offer
        // adds its own markup to it.
        BigDecimal price = priceGenerator.getPrice(symbol);
        addBidAskGroups(symbol.getValue(), response, price);

        return response;
    }

    public void sendMDRequestRejectDelegate(SessionID sessionID, char rejectReason, Symbol symbol) throws SessionNotFound {
        MarketDataRequestReject MDRequestReject = new MarketDataRequestReject(new MDReqID("Rejection"));
        MDRequestReject.set(new Text(symbol.getValue()));
        MDRequestReject.set(new MDReqRejReason(rejectReason));
        // Session.sendToTarget throws SessionNotFound when no session matches the id, and this
        // method passes that exception to its caller.
        Session.sendToTarget(MDRequestReject, sessionID);
    }

    private MarketDataSnapshotFullRefresh getUnchangingResponseFields(MarketDataRequest request, Symbol symbol) throws FieldNotFound {
        MarketDataSnapshotFullRefresh response = new MarketDataSnapshotFullRefresh();
        response.set(symbol);
        // A request without MDReqID makes getField throw FieldNotFound out of
        // getMarketDataDelegate.
        response.setField(request.getField(new MDReqID()));
        response.setField(new TenorValue("SP"));
        return response;
    }

    private boolean invalidSymbol(Symbol symbol) {
        return !priceGenerator.symbolExists(symbol);
    }

    private MarketDataRequestReject getRejectMessage() {
        MarketDataRequestReject rejectMsg = new MarketDataRequestReject(new MDReqID("Rejection"));
        rejectMsg.set(new MDReqRejReason(MDReqRejReason.UNKNOWN_SYMBOL));
        return rejectMsg;
    }

    private void addBidAskGroups(String instrumentCaplinFormat, MarketDataSnapshotFullRefresh data, BigDecimal price) {
        int GFA = 0;

        // Bid sizes grow 1,000,000, 2,000,000, 3,000,000, all at the same price; groups are
        // appended in order, so bids come before offers.
        for (int i = 0; i < 3; i++) {
            GFA += 1000000;
            data.addGroup(getBidGroupFields(price, GFA, instrumentCaplinFormat));
        }

        // The size is reset so that offer sizes also start at one million.
        GFA = 0;
        for (int i = 0; i < 3; i++) {
            GFA += 1000000;
            // Each offer tier draws its own markup in [0, 0.05); for example, a base of 1.40 gives
            // offers from 1.40 up to just under 1.45. new BigDecimal(double) keeps the full binary
            // expansion, which setScale trims later.
            BigDecimal addAmount = new BigDecimal(0.05 * Math.random());

            data.addGroup(getOfferGroupFields(price.add(addAmount), GFA, instrumentCaplinFormat));
        }
    }

    private Group getOfferGroupFields(BigDecimal price, int GFA, String instrument) {
        String quoteEntryId = getQuoteEntryId(instrument);
        MarketDataSnapshotFullRefresh.NoMDEntries group = new MarketDataSnapshotFullRefresh.NoMDEntries();
        group.set(new MDEntryType(MDEntryType.OFFER));
        // Five decimal places, rounded half down, so 1.234565 becomes 1.23456.
        group.set(new MDEntryPx(price.setScale(5, RoundingMode.HALF_DOWN)));
        group.set(new MDEntrySize(GFA));
        group.set(new QuoteEntryID(quoteEntryId));
        return group;
    }

    /**
     * Same layout as the offer group but typed BID, with the same five-place half-down rounding of
     * the price.
     */
    private MarketDataSnapshotFullRefresh.NoMDEntries getBidGroupFields(BigDecimal price, int GFA, String instrument) {
        String quoteEntryId = getQuoteEntryId(instrument);
        MarketDataSnapshotFullRefresh.NoMDEntries group = new MarketDataSnapshotFullRefresh.NoMDEntries();
        group.set(new MDEntryType(MDEntryType.BID));
        group.set(new MDEntryPx(price.setScale(5, RoundingMode.HALF_DOWN)));
        group.set(new MDEntrySize(GFA));
        group.set(new QuoteEntryID(quoteEntryId));
        return group;
    }

    private String getQuoteEntryId(String instrument) {
        String quoteEntryId = instrument;
        quoteEntryId += "_TIER1_S_";
        // The single "S" prints milliseconds unpadded, so an id reads like
        // EUR/USD_TIER1_S_14:03:07.512_42; the counter suffix tells apart ids made in the same
        // millisecond.
        quoteEntryId += new SimpleDateFormat("HH:mm:ss.S").format(new Date());
        quoteEntryId += "_";
        quoteEntryId += quoteIdNo++;
        return quoteEntryId;
    }

}
