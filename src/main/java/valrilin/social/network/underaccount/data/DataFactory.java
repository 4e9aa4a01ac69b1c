/*
 * Builds a new ArrayList of six UnderAccount objects, all made with the same values "A1", "150"
 * and 250. Each call creates new objects and a new mutable list, so a caller can change the result
 * without affecting later calls.
 */
package valrilin.social.network.underaccount.data;

import java.util.ArrayList;
import java.util.List;

public final class DataFactory {


    public static List<UnderAccount> createCarList() {
        UnderAccount underAccountEntity_a1 = new UnderAccount("A1","150", 250);
        UnderAccount underAccountEntity_a3 = new UnderAccount("A1","150", 250);
        UnderAccount underAccountEntity_a4 = new UnderAccount("A1","150", 250);

        UnderAccount underAccountEntity_bmw1 = new UnderAccount("A1","150", 250);
        UnderAccount underAccountEntity_bmw3 = new UnderAccount("A1","150", 250);
        UnderAccount underAccountEntity_bmwX3 = new UnderAccount("A1","150", 250);

        // The objects are added in a different order from their declarations, but because all six
        // hold equal values the order cannot be seen through their getters.
        List<UnderAccount> underAccounts = new ArrayList<>();
        underAccounts.add(underAccountEntity_a3);
        underAccounts.add(underAccountEntity_a1);
        underAccounts.add(underAccountEntity_a4);
        underAccounts.add(underAccountEntity_bmwX3);
        underAccounts.add(underAccountEntity_bmw1);
        underAccounts.add(underAccountEntity_bmw3);

        return underAccounts;
    }

}
