/*
 * Supplies comparators that order UnderAccount rows by sub-account, by account or by credit.
 * Static factories each return a new instance of a private nested class.
 */
package valrilin.social.network.underaccount;

import java.util.Comparator;

import valrilin.social.network.underaccount.data.UnderAccount;

public final class UnderAccountComparators {
    /**
     * The private constructor keeps this holder of static factories from being instantiated.
     */
    private UnderAccountComparators() {
    }

    public static Comparator<UnderAccount> getSSCompteComparator() {
        return new UnderAccountSSCompteComparator();
    }

    public static Comparator<UnderAccount> getCompteComparator() {
        return new UnderAccountCompteComparator();
    }

    public static Comparator<UnderAccount> getCreditComparator() {
        return new UnderAccountCreditComparator();
    }


    private static class UnderAccountSSCompteComparator implements Comparator<UnderAccount> {

        @Override
        public int compare(UnderAccount underAccount1, UnderAccount underAccount2) {
            // Uses case-sensitive lexicographic String order, so "10" sorts before "9".
            return underAccount1.getSscompte().compareTo(underAccount2.getSscompte());
        }
    }

    private static class UnderAccountCompteComparator implements Comparator<UnderAccount> {
        @Override
        public int compare(UnderAccount underAccount1, UnderAccount underAccount2) {
            return underAccount1.getCompte().compareTo(underAccount2.getCompte());
        }
    }

    private static class UnderAccountCreditComparator implements Comparator<UnderAccount> {
        @Override
        public int compare(UnderAccount underAccount1, UnderAccount underAccount2) {
            // Returns -1, 0 or 1 from two comparisons, which cannot overflow the way subtracting
            // large credits could. For example, credits 3 and 7 give -1.
            return underAccount1.getCredit() < underAccount2.getCredit() ? -1 : underAccount1.getCredit() > underAccount2.getCredit() ? 1 : 0;
        }
    }
}
