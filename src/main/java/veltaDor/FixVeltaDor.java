/*
 * Reads FIX fields by splitting a message's text form on the SOH delimiter and matching "tag="
 * prefixes, and maps message-type codes to readable names for logging. Header, body and trailer
 * are all scanned, and values come back in the order they appear.
 */
package veltaDor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quickfix.Message;
import quickfix.field.Symbol;

public class FixVeltaDor {
    private static final HashMap<String, String> typeNames=new HashMap<>();

    static {
        typeNames.put("0", "Heartbeat");
        typeNames.put("2", "ResendRequest");
        typeNames.put("5", "Logout");
        typeNames.put("8", "Trade Report (ExecutionReport)");
        typeNames.put("A", "Logon");
        typeNames.put("D", "Trade Request (OrderSingle)");
        typeNames.put("V", "Subscription (MarketDataRequest)");
        typeNames.put("W", "Subscription Full Refresh (MarketDataSnapshotFullRefresh)");
        typeNames.put("Y", "Subscription Reject (MarketDataRequestReject)");
        typeNames.put("J", "Allocation");
    }

    public static Symbol getSymbol(Message message) {
        return new Symbol(getField(FixFields.SYMBOL, message));
    }

    public static String getMsgType(FixFields msgType, Message message) {
        String value = getField(msgType, message);
        String messageName = typeNames.get(value);
        if (messageName == null) {
            // An unknown code falls back to the full message text rather than the bare code.
            messageName = "Message type: " + message.toString();
        }
        return messageName;
    }

    public static String getField(FixFields fieldID, Message message) {
        // Only the first match is used; a message without the tag leaves the list empty, and
        // get(0) then throws IndexOutOfBoundsException.
        return getEveryValueAssociatedWithFieldType(fieldID, message).get(0);
    }

    public static List<String> getEveryValueAssociatedWithFieldType(FixFields fieldID, Message message) {
        List<String> values = new ArrayList<>();
        // The "=" in the key stops one tag from matching another by prefix: the key "5=" does not
        // match the field "55=X", because that field's second character is not "=".
        String key = "" + fieldID.getFieldNumber() + "=";
        for (String field : parseFixString(message)) {
            if (field.startsWith(key)) {
                values.add(getFIXValue(key, field));
            }
        }
        return values;
    }

    public static String getFIXValue(String key, String field) {
        return field.substring(key.length());
    }

    public static String[] parseFixString(Message rawMessage) {
        // Character 1 is SOH, the standard FIX field separator.
        String delimiter=Character.toString((char) 1);
        String messageString = rawMessage.toString();
        return messageString.split(delimiter);
    }
}
