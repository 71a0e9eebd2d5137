/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao;

import cafe.core.dao.support.DaoSupport;

import java.util.UUID;

import org.springframework.util.StringUtils;

/**
 * Generic DAO handing its entities on to Hibernate through the DAO support. Properties:
 * daoSupport, and mySchema, the database schema that prefixes table names in native SQL.
 * Hibernate failures pass through as Spring DataAccessExceptions.
 */
public class GenericBaseDAO<T> implements IGenericBaseDAO<T> {

	private DaoSupport daoSupport;
	private String mySchema;

	public DaoSupport getDaoSupport() {
		return daoSupport;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}

	public String getMySchema() {
		return mySchema;
	}

	public void setMySchema(String mySchema) {
		this.mySchema = mySchema;
	}

	@Override
	public T insert(T entity) throws DataAccessException {
		getDaoSupport().save(entity);
		return entity;
	}

	/**
	 * Inserts or updates the entity.
	 */
	public T save(T entity) throws DataAccessException {
		getDaoSupport().saveOrUpdate(entity);
		return entity;
	}

	@Override
	public T update(T entity) throws DataAccessException {
		getDaoSupport().update(entity);
		return entity;
	}

	/**
	 * Makes an id for a row of the table: the key, the separator ("-" when null) and the first
	 * length hex digits of a UUID made from the table name, the key and the current time. Ids can
	 * repeat, so callers handle key violations.
	 */
	public String generateGeneralUUID(String key, String tableName, String separator, int length) {
		String name = tableName + "/" + key + "/" + System.nanoTime() + "/" + Math.random();
		String digits = UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "");
		digits = digits.substring(0, Math.min(length, digits.length()));
		if (!StringUtils.hasText(key)) {
			return digits;
		}
		return key + ((separator != null) ? separator : "-") + digits;
	}
}
