/*
 * Serializable payload marker. Object's toString already satisfies its abstract declaration.
 */
package cafe.workflow.context;

import java.io.Serializable;

public interface PayloadElement  extends Serializable
{
	public abstract String toString();
}
