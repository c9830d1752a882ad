/*
 * Checks FixVeltaDor's message-type naming and its lookup of field values by FixFields tag number.
 */
package veltaDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import quickfix.Message;
import quickfix.StringField;
import quickfix.field.MsgType;
import quickfix.field.Symbol;

public class FixVeltaDorTest {

    @Test
    public void namesKnownMessageTypesAndFallsBackToTheWholeMessage() {
        Message logout = new Message();
        logout.getHeader().setField(new MsgType("5"));
        assertEquals("Logout", FixVeltaDor.getMsgType(FixFields.MSG_TYPE, logout));

        Message unknown = new Message();
        unknown.getHeader().setField(new MsgType("XX"));
        // For an unrecognised type, the result is "Message type: " followed by the whole message's
        // string form.
        assertEquals("Message type: " + unknown, FixVeltaDor.getMsgType(FixFields.MSG_TYPE, unknown));
    }

    @Test
    public void matchesOnlyTheWholeTag() {
        Message message = new Message();
        // Tags 5 and 553 share leading digits with tag 55, so only tag 55's value may come back if
        // whole tags are matched.
        message.setField(new StringField(5, "five"));
        message.setField(new StringField(553, "trader"));
        message.setField(new Symbol("EUR/USD"));
        assertEquals(Collections.singletonList("EUR/USD"),
                FixVeltaDor.getEveryValueAssociatedWithFieldType(FixFields.SYMBOL, message));
        assertEquals("EUR/USD", FixVeltaDor.getSymbol(message).getValue());
        // A message with no tag 35 yields an empty list, not null.
        assertTrue(FixVeltaDor.getEveryValueAssociatedWithFieldType(FixFields.MSG_TYPE, message).isEmpty());
    }
}
