package cafe.workflow.bean;

import java.io.Serializable;

/**
 * 任务受理者<br>
 *
 * @file_name: ITaskAssignee.java
 *
 * <p>
 * 任务受理者
 * </p>
 *
 */

public interface ITaskAssignee extends Serializable {

	/**
	 * Same values as TaskConstants.IDENTITY_TYPE_GROUP and _USER, which HumanTaskAssignee uses;
	 * keep both pairs equal.
	 */
	public final static String IDENTITY_TYPE_GROUP = "G";
	public final static String IDENTITY_TYPE_USER = "U";

	/**
	 * 受理者名称，如用户名、团队名
	 *
	 * @return
	 */
	String getName();

	/**
	 * 获取受理者类型<br>
	 * （U：用户；G：团队）
	 *
	 * @return
	 */
	String getType();

	void setName(String name);

	void setType(String type);

	/**
	 * 是否团队<br>
	 * 当类型（TYPE）为G时，为true; 否则为false
	 *
	 * @return
	 */
	boolean getIsGroup();

}
