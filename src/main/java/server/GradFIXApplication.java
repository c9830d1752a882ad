package server;

import veltaDor.FixFields;
import veltaDor.FixVeltaDor;

import org.apache.log4j.LogMF;
import org.apache.log4j.Logger;

import quickfix.Application;
import quickfix.DoNotSend;
import quickfix.FieldNotFound;
import quickfix.IncorrectDataFormat;
import quickfix.IncorrectTagValue;
import quickfix.Message;
import quickfix.RejectLogon;
import quickfix.SessionID;
import quickfix.SessionNotFound;
import quickfix.UnsupportedMessageType;

public class GradFIXApplication implements Application {

    private static final Logger LOGGER=Logger.getLogger(GradFIXApplication.class);

    /**
     * One handler instance is shared by every session this application serves, so whatever state
     * it keeps spans sessions.
     */
    FixMessageHandler fixMsgHandler = new FixMessageHandler();

    @Override
    public void fromAdmin(Message message, SessionID sessionID) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, RejectLogon {
        LogMF.info(LOGGER, "fromAdmin: [sessionID = {0}]", sessionID);
        LogMF.debug(LOGGER, "fromAdmin: Message={0}]", message);
        // The type name comes from scanning the message's text form for the message-type tag; the
        // full message goes only to the debug log.
        LogMF.info(LOGGER, "fromAdmin: [Message Type = {0}]", FixVeltaDor.getMsgType(FixFields.MSG_TYPE,message));
    }

    @Override
    public void fromApp(Message message, SessionID sessionID) throws FieldNotFound, IncorrectDataFormat, IncorrectTagValue, UnsupportedMessageType {
        LogMF.info(LOGGER, "fromApp: [sessionID = {0}]", sessionID);
        LogMF.debug(LOGGER, "fromApp: Message={0}]", message);
        LogMF.info(LOGGER, "fromApp: [Message Type = {0}]", FixVeltaDor.getMsgType(FixFields.MSG_TYPE,message));

        // Logging comes first, so the message is recorded even when the handler throws one of the
        // declared exceptions.
        fixMsgHandler.crack(message, sessionID);
    }

    @Override
    public void onCreate(SessionID sessionID) {
        LogMF.info(LOGGER, "onCreate: [sessionID = {0}]", sessionID);
    }

    @Override
    public void onLogon(SessionID sessionID) {
        LogMF.info(LOGGER, "onLogon: [sessionID = {0}]", sessionID);
    }

    @Override
    public void onLogout(SessionID sessionID) {
        LogMF.info(LOGGER, "onLogout: [sessionID = {0}]", sessionID);

        try{
            // SessionNotFound from the handler is logged and swallowed, because onLogout declares
            // no checked exceptions and must return normally.
            fixMsgHandler.onLogout(sessionID);
        } catch (SessionNotFound sessionNotFound) {
            LogMF.error(LOGGER, "onLogout ERROR: sessionID = {0} not found", new Object[]{sessionID});
        }
    }

    @Override
    public void toAdmin(Message message, SessionID sessionID) {
        LogMF.info(LOGGER, "toAdmin: [sessionID = {0}]", sessionID);
        LogMF.debug(LOGGER, "toAdmin: Message={0}]", message);
        LogMF.info(LOGGER, "toAdmin: [Message Type = {0}]", FixVeltaDor.getMsgType(FixFields.MSG_TYPE,message));
    }

    @Override
    public void toApp(Message message, SessionID sessionID) throws DoNotSend {
        LogMF.info(LOGGER, "toApp: [sessionID = {0}]", sessionID);
        LogMF.debug(LOGGER, "toApp: Message={0}]", message);
        LogMF.info(LOGGER, "toApp: [Message Type = {0}]", FixVeltaDor.getMsgType(FixFields.MSG_TYPE,message));
    }

}
