/*
 * Relays completed currency changes and balance query results to the wallet of the matching
 * session. Each handle method posts a Runnable to the Android Handler, so the event is read and
 * the wallet is called on that Handler's thread rather than the caller's. The user id in the event
 * header selects the session through SessionManager, and events for users with no session are
 * dropped silently. Decrease and increase events reach the wallet's broadcast listeners with a
 * receipt built by ReceiptFactory, while balance queries carry only the value.
 */
package unnamed;

import android.os.Handler;

import com.dormevo.api.ReferenceCode;
import com.dormevo.messages.event.BalanceQueriedEvent;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.UserId;

public final class BalanceEventHandler extends NoopHandler {
	private final Handler handler;
	final SessionManager sessionManager;

	public BalanceEventHandler(Handler handler, SessionManager sessionManager) {
		this.handler = handler;
		this.sessionManager = sessionManager;
	}

	/**
	 * The payload outcome is not inspected here: the wallet's broadcast listeners get the reported
	 * balance either way, and the split into success and failure per command is done by
	 * CurrencyCompletedHandler for the same event types.
	 */
	@Override public void handle(final CurrencyDecreaseCompletedEvent event) {
		handler.post(new Runnable() {
			@Override public void run() {
				UserId userId = event.getHeader().getUserId();
				PricingSessionImpl session = sessionManager.findSession(userId);
				// A null session means no session exists for that user; the event is discarded
				// with no retry.
				if (session != null) {
					ReferenceCode currencyId = event.getPayload().getReferenceCode();
					int balance = event.getPayload().getBalance();
					UserWallet wallet = session.getWalletImpl();
					wallet.notifyDecreased(currencyId, balance, ReceiptFactory.toDecreaseReceipt(event.getPayload()));
				}
			}
		});
	}

	@Override public void handle(final CurrencyIncreaseCompletedEvent event) {
		handler.post(new Runnable() {
			@Override public void run() {
				UserId userId = event.getHeader().getUserId();
				PricingSessionImpl session = sessionManager.findSession(userId);
				if (session != null) {
					ReferenceCode currencyId = event.getPayload().getReferenceCode();
					int balance = event.getPayload().getBalance();
					UserWallet wallet = session.getWalletImpl();
					wallet.notifyIncreased(currencyId, balance, ReceiptFactory.toIncreaseReceipt(event.getPayload()));
				}
			}
		});
	}

	@Override public void handle(final BalanceQueriedEvent event) {
		handler.post(new Runnable() {
			@Override public void run() {
				UserId userId = event.getHeader().getUserId();
				PricingSessionImpl session = sessionManager.findSession(userId);
				if (session != null) {
					ReferenceCode currencyId = event.getPayload().getReferenceCode();
					// Balance query payloads expose getValue rather than getBalance, and no
					// receipt is built, so listeners get only onBalance.
					int value = event.getPayload().getValue();
					UserWallet wallet = session.getWalletImpl();
					wallet.notifyBalance(currencyId, value);
				}
			}
		});
	}
}
