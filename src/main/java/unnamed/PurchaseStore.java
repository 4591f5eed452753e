/*
 * Saves and loads one purchase record per SKU in the SQLite purchases table, converting the flow
 * id, slot and details to and from JSON with GsonMapper. persistDetails writes or replaces a row,
 * findDetails reads it, and takeDetails reads it and then deletes it. Rows that fail to parse come
 * back as null.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dormevo.api.GooglePlayProductDetails;
import com.dormevo.api.PaymentWallSlot;
import com.dormevo.messages.MessageLifecycleId;
import com.dormevo.messages.helpers.GsonMapper;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public final class PurchaseStore {
   /**
    * Source of the database; each method asks it for a writable database on every call.
    */
   private SQLiteOpenHelper helper;

   public PurchaseStore(SQLiteOpenHelper helper) {
      this.helper = helper;
   }

   final void persistDetails(String sku, MessageLifecycleId flowId, String paymentWallId, PaymentWallSlot slot, GooglePlayProductDetails details) {
      // Only JsonIOException is caught here, and catching it skips the write, so nothing is saved
      // when serialization fails that way.
      try {
         String flowIdJson = GsonMapper.getInstance().toJson(flowId);
         String slotJson = GsonMapper.getInstance().toJson(slot);
         String detailsJson = null;
         if(details != null) {
            detailsJson = GsonMapper.getInstance().toJson(details);
         }

         SQLiteDatabase db = this.helper.getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put("sku", sku);
         values.put("flowId", flowIdJson);
         values.put("paymentWallId", paymentWallId);
         values.put("slot", slotJson);
         if(detailsJson != null) {
            values.put("details", detailsJson);
         }

         // Because sku is the primary key, saving the same sku again replaces the whole old row.
         // Leaving out details therefore also clears any details saved before.
         db.insertWithOnConflict("purchases", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      } catch (JsonIOException e) {
         Log.w(PricingSdk.LOG_TAG, "persistPurchaseDetails JSonIOException");
      }

   }

   /**
    * Read-and-remove: the row is deleted even when it failed to parse, so a corrupt entry yields
    * null once and is then gone. With no matching row, the delete does nothing.
    */
   final PurchaseRecord takeDetails(String sku) {
      SQLiteDatabase db = this.helper.getWritableDatabase();
      // a null sku is matched as the text "null"
      Cursor cursor = db.query("purchases", new String[]{"flowId", "paymentWallId", "slot", "details"}, "sku=?", new String[]{String.valueOf(sku)}, null, null, null);

      PurchaseRecord purchaseDetails;
      try {
         purchaseDetails = fromCursor(cursor);

         db.delete("purchases", "sku=?", new String[]{String.valueOf(sku)});
      } finally {
         cursor.close();
      }

      return purchaseDetails;
   }

   /**
    * Performs the same lookup as takeDetails but leaves the row in place, which is what
    * getPurchasedSlot relies on.
    */
   final PurchaseRecord findDetails(String sku) {
      SQLiteDatabase db = this.helper.getWritableDatabase();
      // a null sku is matched as the text "null"
      Cursor cursor = db.query("purchases", new String[]{"flowId", "paymentWallId", "slot", "details"}, "sku=?", new String[]{String.valueOf(sku)}, null, null, null);

      PurchaseRecord result;
      try {
         result = fromCursor(cursor);
      } finally {
         cursor.close();
      }

      return result;
   }

   private static PurchaseRecord fromCursor(Cursor cursor) {
      // Only the first row is used; the sku primary key allows at most one matching row.
      return !cursor.moveToFirst()?null:parseRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
   }

   private static PurchaseRecord parseRecord(String flowIdString, String paymentWallIdString, String slotString, String detailsString) {
      try {
         MessageLifecycleId flowId = GsonMapper.getInstance().fromJson(flowIdString, MessageLifecycleId.class);
         PaymentWallSlot slot = GsonMapper.getInstance().fromJson(slotString, PaymentWallSlot.class);
         GooglePlayProductDetails details = null;
         // A null details column means the row was saved without details, so the record carries
         // null details.
         if(detailsString != null) {
            details = GsonMapper.getInstance().fromJson(detailsString, GooglePlayProductDetails.class);
         }

         return new PurchaseRecord(flowId, paymentWallIdString, slot, details);
      } catch (JsonSyntaxException e) {
         Log.w(PricingSdk.LOG_TAG, "JsonSyntaxException reading PaymentWallPackage");
      } catch (JsonIOException e) {
         Log.w(PricingSdk.LOG_TAG, "JsonIOException reading PaymentWallPackage");
      } catch (JsonParseException e) {
         Log.w(PricingSdk.LOG_TAG, "JsonParseException reading PaymentWallPackage");
      }

      return null;
   }
}
