/*
 * Tags endpoint methods with an annotation kept at runtime, detectable through reflection.
 */
package app.norvator.tv.norvator.ds.api2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@interface EpgMarker {
}
