package com.mt.mtstar.dao;

import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Dao<T, PK extends Serializable> extends SupportBatchDao<T> {

	/**
	 * Find the domain object by its identifier.
	 * 
	 * @param id
	 *            The identifier with which to load the domain object.
	 * 
	 * @return The domain object; returns <tt>null</tt> if no instance with the
	 *         specified identifier was found.
	 */
	T find(PK id);

	/**
	 * Save the domain object.
	 * 
	 * @param domainObject
	 *            The domain object to save.
	 */
	void create(T domainObject);

	/**
	 * Save an domain object list.
	 * 
	 * @param domainObjectList
	 *            An domain object list to save.
	 */
	void create(Collection<T> domainObjectList);

	/**
	 * Update the domain object.
	 * 
	 * @param domainObject
	 *            The domain object to save.
	 */
	void update(T domainObject);

	/**
	 * Update an domain object list.
	 * 
	 * @param domainObjectList
	 *            An domain object list to save.
	 */
	void update(Collection<T> domainObjectList);

	/**
	 * Update information into the table.
	 * 
	 * @param updateInfoList
	 *            Information to modify data.
	 * @param idList
	 *            Identities of records need to be update.
	 */
	void update(Collection<UpdateFieldInfoDto> updateInfoList, Collection<PK> idList);

	/**
	 * Delete the domain object.
	 * 
	 * @param domainObject
	 *            The domain object to delete.
	 */
	void delete(T domainObject);

	/**
	 * Delete records from the table by identities.
	 * 
	 * @param idList
	 *            Identities of records need to delete.
	 */
	void delete(Collection<PK> idList);

	/**
	 * List records by search criteria.
	 * 
	 * @return the list of the records.
	 */
	List<T> list(DataFilter filter, List<OrderByDto> orderByList, PageCtrlDto pageCtrl);

	/**
	 * List records by search criteria.
	 * 
	 * @return the list of the records.
	 */
	List<T> list(DataFilter filter, List<OrderByDto> orderByList);

	/**
	 * List some field mapping record(s) from one table by search criteria.
	 * 
	 * @param fieldList
	 *            field name list
	 * @param filter
	 *            filter information
	 * @param orderByList
	 *            order conditions
	 * @param pageCtrl
	 *            page control information
	 * @return the list of records
	 */
	List<Map<String, Object>> listProjection(List<String> fieldList, DataFilter filter, List<OrderByDto> orderByList,
			PageCtrlDto pageCtrl);

	/**
	 * Get record number from the table by search criteria.
	 * 
	 * @param filter
	 *            filter information
	 * @return total number of these records
	 */
	long count(DataFilter filter);

	/**
	 * Get whether the search criteria exist or not.
	 * 
	 * @param filter
	 *            filter information
	 * @return True/False
	 */
	boolean exist(DataFilter filter);
}
