/*
 * Getter and setter pair for a publicataire of generic type T.
 */
package valrilin.social.network.inter;

public interface PublicataireImpl<T> {
    public T getPublicataire();
    public void setPublicataire(T item);


}
