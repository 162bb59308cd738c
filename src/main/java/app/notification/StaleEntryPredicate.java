package app.notification;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Entry value is a millisecond timestamp. At now 20000, a stamp of 11000 (9000 old) is stale.
 */
public final class StaleEntryPredicate implements Predicate {
    public final long currentTime;
    @Override
    public final boolean test(Object obj) { return currentTime - ((Long) ((Map.Entry) obj).getValue()).longValue() > 8000L; }
    public StaleEntryPredicate(long currentTime) { this.currentTime = currentTime; }
}
