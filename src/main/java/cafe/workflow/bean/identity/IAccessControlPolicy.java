/*
 * Extends the core access policy with image lock/unlock and delete right codes.
 */
package cafe.workflow.bean.identity;

public interface IAccessControlPolicy extends cafe.core.bean.identity.IAccessControlPolicy {
	public final static String ACCESS_RIGHT_IMAGE_LOCK_UNLOCK = "L";
	public final static String ACCESS_RIGHT_IMAGE_DELETE = "O";
}
