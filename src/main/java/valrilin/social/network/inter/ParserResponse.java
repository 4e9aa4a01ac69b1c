/*
 * Callback handed the PageLink that a parse produces.
 */
package valrilin.social.network.inter;

import valrilin.social.network.model.PageLink;

public interface ParserResponse {
    void Parsed(PageLink pageLink);
}
