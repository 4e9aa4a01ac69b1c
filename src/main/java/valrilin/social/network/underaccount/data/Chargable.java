/*
 * Declares a single getPrice method that returns a price as a double.
 */
package valrilin.social.network.underaccount.data;

public interface Chargable
{
    public double getPrice();
}
