package pricing;

import java.math.BigDecimal;

import quickfix.field.Symbol;

/**
 * A source of prices for the symbols that it knows.
 */
public interface PriceGenerator {

    BigDecimal getPrice(Symbol symbol);

    /**
     * Lets callers turn away a symbol before asking getPrice for it.
     */
    boolean symbolExists(Symbol symbol);
}
