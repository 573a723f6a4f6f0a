/*
 * Marks methods; because it declares no retention, it defaults to class retention.
 */
package cc.ralnedor.mall.compat.js;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface JSBridgeAnnotation {

}
