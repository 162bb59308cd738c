/*
 * Matches map entries stored more than ResultNotifier.DUPLICATE_WINDOW_MS before currentTime, so
 * removeIf drops them; an entry exactly that old is kept.
 */
package app.notification;

import java.util.Map;
import java.util.function.Predicate;

public final class StaleEntryPredicate implements Predicate<Map.Entry<Integer, Long>> {
    public final long currentTime;
    @Override
    public final boolean test(Map.Entry<Integer, Long> entry) { return currentTime - entry.getValue() > ResultNotifier.DUPLICATE_WINDOW_MS; }
    public StaleEntryPredicate(long currentTime) { this.currentTime = currentTime; }
}
