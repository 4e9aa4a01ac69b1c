/*
 * Holds the custom C2D_MESSAGE permission name, built under the app's package.
 */
package valrilin.social.network;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "valrilin.social.network.permission.C2D_MESSAGE";
    }
}
