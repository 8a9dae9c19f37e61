/*
 * Declares a Unit annotation with source retention, so it is not visible through runtime
 * reflection.
 */
package info.quanovan.musicdownload.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class TimeConstants {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
