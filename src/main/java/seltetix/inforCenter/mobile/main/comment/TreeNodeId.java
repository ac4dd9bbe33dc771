/*
 * Marks a field as a tree node's id; runtime retention lets reflection read it.
 */
package seltetix.inforCenter.mobile.main.comment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeId {
}
