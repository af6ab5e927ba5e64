package game;

/** Number helpers for the HUD. */
public final class Tables {
    /** Decimal digits of n, not counting a sign; 0 has one digit. */
    public static int digitCount(int n) {
        int count = 1;
        // 305 gives 30, 3, 0: three digits. Negatives divide toward zero the same way.
        while ((n /= 10) != 0) {
            count++;
        }
        return count;
    }
}
