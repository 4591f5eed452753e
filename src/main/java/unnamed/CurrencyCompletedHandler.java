/*
 * Delivers each completed increase or decrease to the listener registered for the command that
 * caused it. As in the balance relay, the work is posted to the Android Handler, and the session
 * is found from the header's user id; if there is no session, the event is dropped. The header's
 * trace id, assigned when UserWallet sent the command, lets the wallet find the per-command
 * listener. The payload outcome picks the success or failure callback, and both paths pass the
 * same reported balance and a receipt from ReceiptFactory.
 */
package unnamed;

import android.os.Handler;

import com.dormevo.api.WalletDecreaseOutcome;
import com.dormevo.api.WalletIncreaseOutcome;
import com.dormevo.messages.event.CurrencyDecreaseCompletedEvent;
import com.dormevo.messages.event.CurrencyIncreaseCompletedEvent;
import com.dormevo.messages.handler.NoopHandler;
import com.dormevo.messages.payload.DecreaseReceiptPayload;
import com.dormevo.messages.payload.IncreaseReceiptPayload;
import com.dormevo.messages.payload.UserId;

public final class CurrencyCompletedHandler extends NoopHandler {
	private final Handler handler;
	final SessionManager sessionManager;

	public CurrencyCompletedHandler(Handler handler, SessionManager sessionManager) {
		this.handler = handler;
		this.sessionManager = sessionManager;
	}

	@Override public void handle(final CurrencyDecreaseCompletedEvent event) {
		handler.post(new Runnable() {
			@Override public void run() {
				UserId userId = event.getHeader().getUserId();
				PricingSessionImpl session = sessionManager.findSession(userId);
				if (session != null) {
					UserWallet wallet = session.getWalletImpl();
					DecreaseReceiptPayload payload = event.getPayload();
					// Only SUCCESS takes the success path; every other WalletDecreaseOutcome
					// constant goes to onDecreaseFailedReceipt.
					if (payload.getOutcome() == WalletDecreaseOutcome.SUCCESS)
						wallet.onDecreaseReceipt(
								event.getHeader().getTraceId(),
								payload.getReferenceCode(),
								payload.getBalance(),
								ReceiptFactory.toDecreaseReceipt(payload));
					else
						wallet.onDecreaseFailedReceipt(
								event.getHeader().getTraceId(),
								payload.getReferenceCode(),
								payload.getBalance(),
								ReceiptFactory.toDecreaseReceipt(payload));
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
					UserWallet wallet = session.getWalletImpl();
					IncreaseReceiptPayload payload = event.getPayload();
					// The increase path splits the same way: SUCCESS goes to onIncreaseReceipt,
					// and any other WalletIncreaseOutcome goes to onIncreaseFailedReceipt.
					if (payload.getOutcome() == WalletIncreaseOutcome.SUCCESS)
						wallet.onIncreaseReceipt(
								event.getHeader().getTraceId(),
								payload.getReferenceCode(),
								payload.getBalance(),
								ReceiptFactory.toIncreaseReceipt(payload));
					else
						wallet.onIncreaseFailedReceipt(
								event.getHeader().getTraceId(),
								payload.getReferenceCode(),
								payload.getBalance(),
								ReceiptFactory.toIncreaseReceipt(payload));
				}
			}
		});
	}
}
