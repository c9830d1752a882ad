/*
 * Checks getMarketDataDelegate for a known symbol and an unknown one. The request helper is shared
 * with GradFIXServerTest.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

import quickfix.FieldNotFound;
import quickfix.Group;
import quickfix.field.MDEntryPx;
import quickfix.field.MDEntrySize;
import quickfix.field.MDEntryType;
import quickfix.field.MDReqID;
import quickfix.field.MarketDepth;
import quickfix.field.NoMDEntries;
import quickfix.field.QuoteEntryID;
import quickfix.field.SubscriptionRequestType;
import quickfix.field.Symbol;
import quickfix.fix44.MarketDataRequest;
import quickfix.fix44.MarketDataRequestReject;
import quickfix.fix44.MarketDataSnapshotFullRefresh;
import quickfix.fix44.Message;

public class PricingMessageFactoryTest {

    /**
     * Builds a single-symbol request: snapshot subscription '0', depth 1, one entry-type group
     * asking for bids ('0'), and one related-symbol group.
     */
    static MarketDataRequest request(String mdReqId, String symbol) {
        MarketDataRequest request = new MarketDataRequest(new MDReqID(mdReqId), new SubscriptionRequestType('0'), new MarketDepth(1));
        MarketDataRequest.NoMDEntryTypes entryType = new MarketDataRequest.NoMDEntryTypes();
        entryType.set(new MDEntryType('0'));
        request.addGroup(entryType);
        MarketDataRequest.NoRelatedSym relatedSym = new MarketDataRequest.NoRelatedSym();
        relatedSym.set(new Symbol(symbol));
        request.addGroup(relatedSym);
        return request;
    }

    @Test
    public void quotesThreeBidTiersAtOnePriceAndThreeOffersAtOrAboveIt() throws FieldNotFound {
        Message response = new PricingMessageFactory().getMarketDataDelegate(request("req-1", "EUR/USD"));

        assertTrue(response instanceof MarketDataSnapshotFullRefresh);
        assertEquals("EUR/USD", response.getString(Symbol.FIELD));
        assertEquals("req-1", response.getString(MDReqID.FIELD));
        assertEquals("SP", response.getString(TenorValue.FIELD));
        List<Group> entries = response.getGroups(NoMDEntries.FIELD);
        assertEquals(6, entries.size());
        BigDecimal bid = entries.get(0).getDecimal(MDEntryPx.FIELD);
        // The bid must lie in [1.34, 1.675), since 1.675 = 1.25 × 1.34, the same bound pattern as
        // the GBP/JPY generator test.
        assertTrue(bid.compareTo(new BigDecimal("1.34")) >= 0 && bid.compareTo(new BigDecimal("1.675")) < 0);
        for (int i = 0; i < 6; i++) {
            Group entry = entries.get(i);
            BigDecimal price = entry.getDecimal(MDEntryPx.FIELD);
            assertEquals(i < 3 ? '0' : '1', entry.getChar(MDEntryType.FIELD));
            // Size rises by tier within each side; for example i = 4 gives 4 % 3 + 1 = 2, so
            // 2,000,000.
            assertEquals(new BigDecimal((i % 3 + 1) * 1000000), entry.getDecimal(MDEntrySize.FIELD));
            assertEquals(5, price.scale());
            assertTrue(i < 3 ? price.equals(bid) : price.compareTo(bid) >= 0);
            assertTrue(entry.getString(QuoteEntryID.FIELD).startsWith("EUR/USD_TIER1_S_"));
        }
    }

    @Test
    public void rejectsAnUnknownSymbol() throws FieldNotFound {
        Message response = new PricingMessageFactory().getMarketDataDelegate(request("req-2", "EUR/XYZ"));

        assertTrue(response instanceof MarketDataRequestReject);
        MarketDataRequestReject reject = (MarketDataRequestReject) response;
        // The reject's MDReqID is always the fixed "Rejection", not the request's "req-2"; reason
        // '0' is the FIX code for an unknown symbol.
        assertEquals("Rejection", reject.getMDReqID().getValue());
        assertEquals('0', reject.getMDReqRejReason().getValue());
    }
}
