/*
 * Checks how createExecutionReportWithStatus carries a NewOrderSingle's fields into an
 * ExecutionReport. It covers the status passed in, defaults for a missing price, text and
 * HandlInst, and the result when QuoteID is missing.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import quickfix.FieldNotFound;
import quickfix.field.ClOrdID;
import quickfix.field.HandlInst;
import quickfix.field.OrdType;
import quickfix.field.OrderQty;
import quickfix.field.Price;
import quickfix.field.QuoteID;
import quickfix.field.SecurityType;
import quickfix.field.Side;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.field.TransactTime;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;

public class TradingMessageFactoryTest {

    /**
     * Builds a previously-quoted buy of 1,000,000 against "quote-1" with text; a null price leaves
     * Price unset.
     */
    static NewOrderSingle order(String symbol, String price) {
        NewOrderSingle order = new NewOrderSingle(new ClOrdID("order-1"), new Side(Side.BUY), new TransactTime(new Date()), new OrdType(OrdType.PREVIOUSLY_QUOTED));
        order.set(new Symbol(symbol));
        order.set(new SecurityType("FOR"));
        order.set(new QuoteID("quote-1"));
        order.set(new OrderQty(new BigDecimal("1000000")));
        order.set(new HandlInst('1'));
        order.set(new Text("my order"));
        if (price != null)
            order.set(new Price(new BigDecimal(price)));
        return order;
    }

    private final TradingMessageFactory factory = new TradingMessageFactory();

    @Test
    public void fillsAnOrderEchoingItsFields() throws FieldNotFound {
        ExecutionReport report = factory.createExecutionReportWithStatus(order("GBP/JPY", "150.5"), '2');

        assertEquals('2', report.getOrdStatus().getValue());
        assertEquals("order-1", report.getClOrdID().getValue());
        // The order's QuoteID is echoed both as OrderID and as ExecID.
        assertEquals("quote-1", report.getOrderID().getValue());
        assertEquals("quote-1", report.getExecID().getValue());
        // Tag 20 is read by raw number and must be "3".
        assertEquals("3", report.getString(20));
        // The currency is the part of the symbol before the slash: GBP/JPY gives GBP.
        assertEquals("GBP", report.getCurrency().getValue());
        assertEquals(new BigDecimal("150.5"), report.getAvgPx().getValue());
        // CumQty equals the full OrderQty, so a fill covers the whole order.
        assertEquals(new BigDecimal("1000000"), report.getCumQty().getValue());
        assertEquals("my order", report.getText().getValue());
    }

    @Test
    public void cancelsOnStatus8AndPricesAnOrderWithoutPriceAt2() throws FieldNotFound {
        ExecutionReport report = factory.createExecutionReportWithStatus(order("EUR/USD", null), '8');

        assertEquals('8', report.getOrdStatus().getValue());
        // compareTo is used so that an AvgPx of 2 at any scale passes when the order has no Price.
        assertEquals(0, new BigDecimal("2.0").compareTo(report.getAvgPx().getValue()));
    }

    @Test
    public void completesTheReportForAnOrderWithoutTextOrHandlInst() throws FieldNotFound {
        NewOrderSingle order = order("EUR/USD", "1.4");
        order.removeField(Text.FIELD);
        order.removeField(HandlInst.FIELD);

        ExecutionReport report = factory.createExecutionReportWithStatus(order, '2');

        assertEquals("EUR", report.getCurrency().getValue());
        assertEquals(new BigDecimal("1.4"), report.getAvgPx().getValue());
        // With no Text on the order, the report's text must be exactly "filled 1000000@", built
        // from OrderQty.
        assertEquals("filled 1000000@", report.getText().getValue());
    }

    @Test
    public void returnsThePartReportWhenAnOrderLacksARequiredField() throws FieldNotFound {
        NewOrderSingle order = order("EUR/USD", "1.4");
        order.removeField(QuoteID.FIELD);

        // Without QuoteID the call does not throw: the report has Symbol already set but no
        // OrderID.
        ExecutionReport report = factory.createExecutionReportWithStatus(order, '2');

        assertEquals("EUR/USD", report.getSymbol().getValue());
        assertFalse(report.isSetOrderID());
    }
}
