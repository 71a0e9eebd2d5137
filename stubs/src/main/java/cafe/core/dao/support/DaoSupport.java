/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.persistence.PersistenceException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate5.SessionFactoryUtils;

/**
 * Hands entities and native SQL on to Hibernate. Inside a Spring-managed transaction it works on
 * the transaction's session; otherwise each call runs in a session and transaction of its own,
 * flushed and committed before it returns. Hibernate failures come out as Spring
 * DataAccessExceptions, so a key violation is a DataIntegrityViolationException.
 */
public class DaoSupport {

	private SessionFactory sessionFactory;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * @return the entity, or null if there is none with this id
	 */
	public <E> E findById(Class<E> type, Serializable id) {
		return execute(session -> session.get(type, id));
	}

	/**
	 * Runs the query and maps each row onto a new bean through the alias bean.
	 */
	@SuppressWarnings("unchecked")
	public <E> List<E> findByNativeSql(SqlQueryBean queryBean, AliasBean aliasBean) {
		return execute(session -> {
			NativeQuery<?> query = bind(session.createNativeQuery(queryBean.getSql()), queryBean.getParameters());
			for (String alias : aliasBean.getAliases()) {
				query.addScalar(alias.toUpperCase());
			}
			List<E> beans = new ArrayList<E>();
			for (Object row : query.list()) {
				beans.add((E) aliasBean.toBean((row instanceof Object[]) ? (Object[]) row : new Object[]{ row }));
			}
			return beans;
		});
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE with named parameters.
	 *
	 * @return the number of rows changed
	 */
	public int updateByNativeSql(String sql, String[] parameterNames, Object[] values) {
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		for (int i = 0; i < parameterNames.length; i++) {
			parameters.put(parameterNames[i], values[i]);
		}
		return execute(session -> bind(session.createNativeQuery(sql), parameters).executeUpdate());
	}

	/**
	 * @return the entity's id
	 */
	public Object save(Object entity) {
		return execute(session -> session.save(entity));
	}

	public void saveOrUpdate(Object entity) {
		execute(session -> {
			session.saveOrUpdate(entity);
			return null;
		});
	}

	public void update(Object entity) {
		execute(session -> {
			session.update(entity);
			return null;
		});
	}

	public void flush() {
		execute(session -> {
			session.flush();
			return null;
		});
	}

	protected <R> R execute(Function<Session, R> action) {
		Session current = null;
		try {
			current = sessionFactory.getCurrentSession();
		} catch (HibernateException e) {
			// no session bound to a transaction: use one of our own below
		}
		try {
			if (current != null) {
				return action.apply(current);
			}
			try (Session session = sessionFactory.openSession()) {
				Transaction tx = session.beginTransaction();
				try {
					R result = action.apply(session);
					session.flush();
					tx.commit();
					return result;
				} catch (RuntimeException e) {
					if (tx.getStatus().canRollback()) {
						tx.rollback();
					}
					throw e;
				}
			}
		} catch (HibernateException e) {
			throw SessionFactoryUtils.convertHibernateAccessException(e);
		} catch (PersistenceException e) {
			if (e.getCause() instanceof HibernateException) {
				throw SessionFactoryUtils.convertHibernateAccessException((HibernateException) e.getCause());
			}
			throw e;
		}
	}

	private static NativeQuery<?> bind(NativeQuery<?> query, Map<String, Object> parameters) {
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			Object value = parameter.getValue();
			if (value instanceof Collection) {
				query.setParameterList(parameter.getKey(), (Collection<?>) value);
			} else if (value == null) {
				query.setParameter(parameter.getKey(), null, StandardBasicTypes.STRING);
			} else {
				query.setParameter(parameter.getKey(), value);
			}
		}
		return query;
	}
}
