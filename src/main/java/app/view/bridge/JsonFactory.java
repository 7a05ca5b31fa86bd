/*
 * Runs the chained call i_2.d().b().d(), discarding its result, then returns a newly constructed
 * d1_2.
 */
package app.view.bridge;

public final class JsonFactory {
    public static com.adcolony.sdk.d1_2 createEmptyJson() {
        com.adcolony.sdk.i_2.d().b().d();
        return new com.adcolony.sdk.d1_2();
    }
}
