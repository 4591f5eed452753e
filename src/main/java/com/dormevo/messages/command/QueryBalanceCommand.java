/*
 * Holds a QueryBalancePayload inside an SRMessage and hands itself to the handler's
 * handle(QueryBalanceCommand) overload from either accept method.
 */
package com.dormevo.messages.command;

import com.dormevo.messages.SRCommand;
import com.dormevo.messages.SRMessage;
import com.dormevo.messages.SRMessageHeader;
import com.dormevo.messages.handler.AnyMessageHandler;
import com.dormevo.messages.handler.MessageHandler;
import com.dormevo.messages.payload.MessageId;
import com.dormevo.messages.payload.QueryBalancePayload;

/**
 * Command asking for the stored balance of one currency.
 */
public final class QueryBalanceCommand
        extends SRMessage<QueryBalancePayload>
        implements SRCommand {

    /**
     * Throws ClassCastException unless the handler is a MessageHandler; the cast picks the
     * handle(QueryBalanceCommand) overload.
     */
    @Override
    public final void accept(final AnyMessageHandler handler) {
        ((MessageHandler) handler).handle(this);
    }

    public QueryBalanceCommand() {}

    public QueryBalanceCommand(
      final MessageId id,
      final SRMessageHeader header,
      final QueryBalancePayload payload) {
        // All three parts go to SRMessage unchanged, and this constructor itself does not check
        // any of them for null.
        super(id, header, payload);
    }

    public final void accept(final MessageHandler handler) {
        // Because this has the static type QueryBalanceCommand, the compiler binds the call to
        // that overload; a null handler throws NullPointerException.
        handler.handle(this);
    }
}
