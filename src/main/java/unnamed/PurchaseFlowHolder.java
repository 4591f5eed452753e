/*
 * Holds a single PurchaseFlow in a public static field.
 */
package unnamed;

public final class PurchaseFlowHolder
{
    public static PurchaseFlow flow;
}
