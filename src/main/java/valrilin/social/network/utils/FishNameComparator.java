/*
 * Sorts notifications newest first by comparing the right date against the left one.
 */
package valrilin.social.network.utils;

import java.util.Comparator;

import valrilin.social.network.model.Notification;

public class FishNameComparator implements Comparator<Notification> {

    @Override
    public int compare(Notification left, Notification right) {
        return right.getDate().compareTo(left.getDate());
    }

}
