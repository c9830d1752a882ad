/*
 * Serves foreign-exchange prices from a fixed table of currency pairs keyed by FIX Symbol, which
 * the constructor fills once. getPrice reads the seeded rate, adds a random upward move and
 * returns the result as a BigDecimal. symbolExists reports whether a pair is in the table. Callers
 * are expected to check symbolExists first, since getPrice has no path for a missing pair.
 */
package pricing;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogMF;
import org.apache.log4j.Logger;

import quickfix.field.Symbol;

public class StaticSeededPriceGenerator implements PriceGenerator {
    private static final Logger LOGGER=Logger.getLogger(StaticSeededPriceGenerator.class);
    /**
     * Lookups depend on Symbol equality by value; the map is filled only in the constructor and
     * not changed afterwards.
     */
    private Map<Symbol, Double> prices;

    public StaticSeededPriceGenerator(){
        prices=new HashMap<>();
        prices.put(new Symbol("EUR/USD"),1.34);
        prices.put(new Symbol("EUR/GBP"),0.86);
        prices.put(new Symbol("EUR/AUD"),1.29);
        prices.put(new Symbol("EUR/JPY"),124.71);
        prices.put(new Symbol("EUR/DKK"),7.46);
        prices.put(new Symbol("EUR/ZAR"),11.87);
        prices.put(new Symbol("EUR/CHF"),1.23);
        prices.put(new Symbol("USD/GBP"),0.65);
        prices.put(new Symbol("USD/EUR"),0.75);
        prices.put(new Symbol("USD/AUD"),0.97);
        prices.put(new Symbol("USD/JPY"),93.51);
        prices.put(new Symbol("USD/DKK"),5.59);
        prices.put(new Symbol("USD/ZAR"),13.81);
        prices.put(new Symbol("USD/CHF"),0.92);
        prices.put(new Symbol("GBP/USD"),1.55);
        prices.put(new Symbol("GBP/EUR"),1.16);
        prices.put(new Symbol("GBP/AUD"),1.50);
        prices.put(new Symbol("GBP/JPY"),144.85);
        prices.put(new Symbol("GBP/DKK"),8.66);
        prices.put(new Symbol("GBP/ZAR"),13.80607);
        prices.put(new Symbol("GBP/CHF"),1.43);
        prices.put(new Symbol("AUD/USD"),1.03);
        prices.put(new Symbol("AUD/EUR"),0.78);
        prices.put(new Symbol("AUD/GBP"),0.67);
        prices.put(new Symbol("AUD/JPY"),96.75);
        prices.put(new Symbol("AUD/DKK"),5.79);
        prices.put(new Symbol("AUD/ZAR"),9.22);
        prices.put(new Symbol("AUD/CHF"),0.96);
        prices.put(new Symbol("JPY/USD"),0.011);
        prices.put(new Symbol("JPY/EUR"),0.008);
        prices.put(new Symbol("JPY/GBP"),0.007);
        prices.put(new Symbol("JPY/AUD"),0.01);
        prices.put(new Symbol("JPY/DKK"),0.06);
        prices.put(new Symbol("JPY/ZAR"),0.095);
        prices.put(new Symbol("JPY/CHF"),0.01);
        prices.put(new Symbol("DKK/USD"),0.18);
        prices.put(new Symbol("DKK/EUR"),0.13);
        prices.put(new Symbol("DKK/GBP"),0.12);
        prices.put(new Symbol("DKK/AUD"),0.17);
        prices.put(new Symbol("DKK/JPY"),16.77);
        prices.put(new Symbol("DKK/ZAR"),1.59);
        prices.put(new Symbol("DKK/CHF"),0.17);
        prices.put(new Symbol("ZAR/USD"),0.113);
        prices.put(new Symbol("ZAR/EUR"),0.084);
        prices.put(new Symbol("ZAR/GBP"),0.073);
        prices.put(new Symbol("ZAR/AUD"),0.109);
        prices.put(new Symbol("ZAR/JPY"),10.53);
        prices.put(new Symbol("ZAR/DKK"),0.628);
        prices.put(new Symbol("ZAR/CHF"),0.104);
        prices.put(new Symbol("CHF/USD"),1.08);
        prices.put(new Symbol("CHF/EUR"),0.81);
        prices.put(new Symbol("CHF/GBP"),0.70);
        prices.put(new Symbol("CHF/AUD"),1.05);
        prices.put(new Symbol("CHF/JPY"),101.34);
        prices.put(new Symbol("CHF/DKK"),6.05);
        prices.put(new Symbol("CHF/ZAR"),9.63);

    }

    /**
     * The map is read twice, once for the base and once as input to fluctuation; an unknown symbol
     * returns null, and unboxing that null throws NullPointerException. Example: EUR/USD seeds
     * 1.34, so the result lies between 1.34 and just under 1.675.
     */
    @Override public BigDecimal getPrice(Symbol symbol) {
        double price = prices.get(symbol) + fluctuation(prices.get(symbol));
        LogMF.info(LOGGER, "PriceGeneratorImpl getting price={0} for symbol={1}", price, symbol.getValue());
        return formatPrice(price);
    }

    /**
     * Math.random() returns a value in [0, 1), so the added amount runs from zero up to, but not
     * including, a quarter of the seed; prices only move up from the table value.
     */
    private double fluctuation(Double price) {
        return price / 4 * Math.random();
    }


    /**
     * BigDecimal.valueOf goes through Double.toString, so the value keeps the double's shortest
     * decimal form with no rounding; fixing the scale is left to the caller.
     */
    private BigDecimal formatPrice(double price) {
        return BigDecimal.valueOf(price);
    }

    @Override public boolean symbolExists(Symbol symbol) {
        return prices.containsKey(symbol);
    }
}
