/*
 * Holds one saved purchase entry (flow id, paymentwall id, slot and store details) as read back
 * from PurchaseStore; equality and hashing depend on the flow id alone.
 */
package unnamed;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.MessageLifecycleId;

final class PurchaseRecord {
   final MessageLifecycleId flowId;
   final String paymentWallId;
   final PaymentWallSlot slot;
   final GooglePlayProductDetails details;

   PurchaseRecord(MessageLifecycleId flowId, String paymentWallId, PaymentWallSlot slot, GooglePlayProductDetails details) {
      this.flowId = flowId;
      this.paymentWallId = paymentWallId;
      this.slot = slot;
      this.details = details;
   }

   /**
    * Two records with equal flow ids are equal whatever their other fields hold, and two null flow
    * ids also count as equal.
    */
   @Override
   public final boolean equals(Object o) {
      boolean result;
      if(this == o) {
         result = true;
      } else if(o != null && this.getClass() == o.getClass()) {
         PurchaseRecord that = (PurchaseRecord)o;
         result = false;
         if(this.flowId != null) {
            if(!this.flowId.equals(that.flowId)) {
               return result;
            }
         } else if(that.flowId != null) {
            return result;
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // A null flow id hashes to 0, which matches equals treating two nulls as equal.
      return this.flowId != null?this.flowId.hashCode():0;
   }
}
