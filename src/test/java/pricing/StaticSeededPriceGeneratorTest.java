/*
 * Checks StaticSeededPriceGenerator through the PriceGenerator interface only.
 */
package pricing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

import quickfix.field.Symbol;

public class StaticSeededPriceGeneratorTest {

    private final PriceGenerator generator = new StaticSeededPriceGenerator();

    @Test
    public void pricesAKnownSymbolFromItsSeedAndKnowsNoOther() {
        Symbol gbpJpy = new Symbol("GBP/JPY");
        assertTrue(generator.symbolExists(gbpJpy));
        // Twenty draws test the range repeatedly. Each GBP/JPY price must lie in [144.85,
        // 181.0625), where 181.0625 = 1.25 × 144.85.
        for (int i = 0; i < 20; i++) {
            BigDecimal price = generator.getPrice(gbpJpy);
            assertTrue(price + " below seed", price.compareTo(new BigDecimal("144.85")) >= 0);
            assertTrue(price + " at or above 1.25 x seed", price.compareTo(new BigDecimal("181.0625")) < 0);
        }
        // A symbol without a seed is reported as absent.
        assertFalse(generator.symbolExists(new Symbol("EUR/XYZ")));
    }
}
