/*
 * Work run against a connected billing service by BillingServiceConnection.
 */
package unnamed;

interface BillingTask
{
	void runWithService(BillingService service);
}
