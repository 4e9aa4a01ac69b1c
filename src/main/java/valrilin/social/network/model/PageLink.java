/*
 * Pairs a head string with a content string; the constructor takes head first and content second,
 * and both stay changeable through setters.
 */
package valrilin.social.network.model;

public class PageLink {
    private String content;
    private String head;
    public PageLink(String head,String content) {
        this.content = content;
        this.head = head;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String getContent) {
        this.content = getContent;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }


}
