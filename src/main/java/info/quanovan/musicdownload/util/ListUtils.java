/*
 * Null-safe emptiness checks for collections, strings and looked-up objects, plus a full-page test
 * for paging.
 */
package info.quanovan.musicdownload.util;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String text) {
        // Whitespace counts as text, so " " is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * For a looked-up element or object: whether it was found.
     */
    public static boolean isNotEmpty(Object object) {
        // Overloads resolve on the static type: a String held in an Object variable reaches this
        // method, so "" counts as not empty here.
        return object != null;
    }

    /** Whether a list holds a full page (PAGE_SIZE items or more), so that more pages may follow. */
    public static boolean isFullPage(Collection<?> list) {
        // With PAGE_SIZE 20, 20 items count as full and 19 mark the last page.
        return list != null && list.size() >= PAGE_SIZE;
    }

    public static final int PAGE_SIZE = 20;
}
