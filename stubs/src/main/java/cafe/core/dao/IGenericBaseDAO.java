/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao;

/**
 * Basic persistence of one entity type.
 */
public interface IGenericBaseDAO<T> {

	/**
	 * Persists a new entity.
	 */
	T insert(T entity) throws DataAccessException;

	/**
	 * Writes the changes of an existing entity.
	 */
	T update(T entity) throws DataAccessException;
}
