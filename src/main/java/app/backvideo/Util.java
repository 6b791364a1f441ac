/*
 * Static search and clamp helpers; binarySearchFloor needs the array sorted in ascending order.
 */
package app.backvideo;

import java.util.Arrays;

/**
 * Array search and clamping used by the seek maps.
 */
public final class Util {

    /**
     * Index of the largest element less than (or, if inclusive, equal to) value; -1 if none, or 0
     * when stayInBounds.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            // A miss returns -(insertion point)-1, and this turns it into the insertion point
            // minus one. In {10,20,20,30}, 25 gives 2 and 5 gives -1.
            index = -(index + 2);
        } else {
            // A hit may land inside a run of equal values, so the loop steps to just below the
            // run. With inclusive set, the result is the first index of the run, so 20 gives 1;
            // otherwise it gives 0.
            while (--index >= 0 && array[index] == value) {
            }
            if (inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    private Util() {
    }
}
