/*
 * Builds a FIX 4.4 ExecutionReport that answers a NewOrderSingle with an order status chosen by
 * the caller. Most fields are copied from the order, and the order's QuoteID serves as both
 * OrderID and ExecID. The quantity is reported as fully done, and the dates come from the current
 * clock. A missing required field stops the filling early, and the partly built report is still
 * returned.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import quickfix.FieldNotFound;
import quickfix.StringField;
import quickfix.field.AvgPx;
import quickfix.field.CumQty;
import quickfix.field.Currency;
import quickfix.field.ExecID;
import quickfix.field.ExecType;
import quickfix.field.LastSpotRate;
import quickfix.field.LeavesQty;
import quickfix.field.OrdStatus;
import quickfix.field.OrderID;
import quickfix.field.Symbol;
import quickfix.field.Text;
import quickfix.field.TradeDate;
import quickfix.field.TransactTime;
import quickfix.fix44.ExecutionReport;
import quickfix.fix44.NewOrderSingle;

public class TradingMessageFactory {

    /**
     * Raw tag numbers for the two fields that are set through StringField instead of typed field
     * classes.
     */
    private static final int EXEC_TRANS_TYPE_FIELD_ID = 20;
    private static final int SETTL_DATE_FIELD_ID = 64;

    ExecutionReport createExecutionReportWithStatus(NewOrderSingle message, char status) {

        ExecutionReport executionReport = new ExecutionReport();
        try {

            Symbol symbol = message.getSymbol();

            executionReport.set(message.getSecurityType());
            executionReport.set(message.getClOrdID());
            executionReport.set(message.getSymbol());
            executionReport.set(message.getSide());

            // getQuoteID throws FieldNotFound when the order has no QuoteID, which skips every
            // field set after this point.
            String quotesID=message.getQuoteID().getValue();
            executionReport.set(new OrderID(quotesID));
            executionReport.set(new ExecID(quotesID));

            executionReport.setField(new StringField(EXEC_TRANS_TYPE_FIELD_ID, "3"));

            executionReport.set(getExecTypeBySymbol(symbol));
            executionReport.set(new OrdStatus(status));

            char ordStatus=executionReport.getOrdStatus().getValue();
            executionReport.set(getResponseText(ordStatus,message));

            executionReport.set(message.getOrderQty());
            executionReport.set(new LastSpotRate(213123.0));
            executionReport.set(new LeavesQty(0.0));
            // LeavesQty 0 and CumQty equal to OrderQty report the whole order as done, whatever
            // status was passed in.
            executionReport.set(new CumQty(message.getOrderQty().getValue()));
            executionReport.set(new TransactTime(new Date()));
            executionReport.set(new TradeDate(getTradeDate()));
            executionReport.setField(new StringField(SETTL_DATE_FIELD_ID, getTradeDate()));
            if (message.isSetHandlInst())
                executionReport.set(message.getHandlInst());
            // The currency is the first three characters of the symbol, so EUR/USD gives EUR. A
            // symbol shorter than three characters throws StringIndexOutOfBoundsException, which
            // the FieldNotFound catch does not handle.
            executionReport.set(new Currency(message.getSymbol().getValue().substring(0,3)));
            // When the order carries Text, that text replaces the status text set earlier.
            if (message.isSetText())
                executionReport.set(message.getText());

            // The inner catch makes a missing order Price fall back to an AvgPx of 2.0 instead of
            // ending the fill.
            try {
                executionReport.set(new AvgPx(message.getPrice().getValue()));
            } catch (FieldNotFound e) {
                executionReport.set(new AvgPx(2.0));
            }

        } catch (FieldNotFound e) {
            System.out.println("Field not found " + e.getMessage() + "\n" + e);
        }
        return executionReport;
    }

    private ExecType getExecTypeBySymbol(Symbol symbol){
        String instrument=symbol.getValue();
        char execType=ExecType.FILL;
        if (instrument==null || instrument.isEmpty())
            execType=ExecType.REJECTED;
        return new ExecType(execType);
    }

    /**
     * REJECTED gives a fixed message, and FILLED gives text such as "filled 1000000.0@" built from
     * the double quantity; any other status yields empty text.
     */
    private Text getResponseText(char ordStatus, NewOrderSingle message) throws FieldNotFound {
        StringBuffer text=new StringBuffer();
        switch(ordStatus){
            case OrdStatus.REJECTED:
                text.append("Market cancelled order: Expired quote id");
                break;
            case OrdStatus.FILLED:
                text.append("filled ");
                text.append(message.getOrderQty().getValue());
                text.append("@");
                break;
        }
        return new Text(text.toString());
    }

    private String getTradeDate(){
        // The date is formatted in the JVM's default time zone, so the day follows the server's
        // local date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }
}
