/*
 * Empty SearchItem kind with no fields; type1 stays 0 unless set.
 */
package valrilin.social.network.model;

public class SuggestionFriend extends SearchItem {
}
