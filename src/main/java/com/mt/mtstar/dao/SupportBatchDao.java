package com.mt.mtstar.dao;

import com.mt.mtstar.domain.business.PageCtrlDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SupportBatchDao<T> {

	/**
	 * Save Collection<T> domainObject
	 * 
	 * @param domainObjectList
	 *            An domain object list to save.
	 */
	void batchCreate(Collection<T> domainObjectList);

	/**
	 * Update Collection<T> domainObject
	 * 
	 * @param domainObjectList
	 *            An domain object list to save.
	 */
	void batchUpdate(Collection<T> domainObjectList);

	/**
	 * Delete Collection<T> domainObject
	 * 
	 * @param domainObjectList
	 *            An domain object list need to delete.
	 */
	void batchDelete(Collection<T> domainObjectList);

	/**
	 * get the unqiue column set of a table without store number column.
	 * 
	 * @return the set of unique column names
	 */
	Set<String> getUniqueWithoutStoreColumnSet();

	/**
	 * get the unqiue field set of a table without store number field.
	 * 
	 * @return the set of unique field names
	 */
	Set<String> getUniqueWithoutStoreFieldSet();

	/**
	 * list column information of a table.
	 * 
	 * @return list of columns
	 */
	List<String> listColumn();

	/**
	 * get table name used in query sql.
	 * 
	 * @return table name
	 */
	String getTableName();

	/**
	 * sql execution, delete records in the store's folders only.
	 * 
	 * @param storeNo
	 *            store number
	 */
	void deleteByStore(int storeNo);

	/**
	 * move records to a isolated store.
	 * 
	 * @param oldStoreNo
	 *            old store number
	 * @param updateCount
	 *            number of records
	 */
	void changeIsolatedStoreNo(int oldStoreNo, int updateCount);

	/**
	 * merge record fields between two tables with applications in store level.
	 * 
	 * @param storeNo
	 *            store number
	 * @param updateCount
	 *            number of records
	 * @param changeFieldList
	 *            field name list
	 */
	void mergeFieldsByStore(int storeNo, int updateCount, Collection<String> changeFieldList);

	/**
	 * delete records across folders.
	 * 
	 * @param folderNo
	 *            the id of the folder to which the records belong
	 */
	void deleteByFolder(int folderNo);

	/**
	 * move records to a isolated folder.
	 * 
	 * @param oldFolderNo
	 *            old folder number
	 * @param newFolderNo
	 *            new folder number
	 * @param uniqueColumnList
	 *            unique field name list of a table without store field
	 * 
	 */
	void changeIsolatedFolderNo(int oldFolderNo, int newFolderNo, Collection<String> uniqueColumnList);

	/**
	 * delete records from a folder which intersect another folder.
	 * 
	 * @param folderNo
	 *            old folder number
	 * @param compareFolderNo
	 *            another folder number as a compare folder
	 * @param uniqueColumnList
	 *            unique field name list of a table without store field
	 */
	void deleteIntersectedByFolder(int folderNo, int compareFolderNo, Collection<String> uniqueColumnList);

	/**
	 * delete records from a folder which intersect a temporary folder which need to be
	 * created.
	 * 
	 * @param sourceSql
	 *            source of a temporary table
	 * @param uniqueColumnList
	 *            unique field name list of a table without store field
	 * @param storeNo1
	 *            first source store number
	 * @param storeNo2
	 *            second source store number
	 * @return the name of a temporary table
	 */
	String deleteIntersectedByFolder(String sourceSql, Collection<String> uniqueColumnList, int storeNo1,
			int storeNo2);

	/**
	 * merge records between folders.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @param sourceSql
	 *            source of a temporary folder
	 * @param uniqueFildList
	 *            unique field name list of a table without store field
	 * @param changeFieldList
	 *            field name list
	 */
	void mergeFieldsByFolder(int folder1, int folder2, String sourceSql, Collection<String> uniqueFildList,
			Collection<String> changeFieldList);

	/**
	 * merge records between folders.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @param sourceSql
	 *            source of a temporary folder
	 * @param uniqueFildList
	 *            unique field name list of a table without store field
	 * @param changeFieldValueMap
	 *            field name and value map
	 */
	void mergeFieldsByFolder(int folder1, int folder2, String sourceSql, Collection<String> uniqueFildList,
			Map<String, Collection<String>> changeFieldValueMap);

	/**
	 * get real update record count.
	 * 
	 * @param folder
	 *            source folder
	 * @param actionUrl
	 *            url of a service
	 * @param processDate
	 *            date
	 * @return real update record count
	 */
	int getRealUpdateCount(int folder, String actionUrl, Date processDate);

	/**
	 * get the id value of record T.
	 * 
	 * @param record
	 *            domain object
	 * @return T data id value
	 */
	String getDataId(T record);

	/**
	 * get the amount record from folder2, so there is no coincident record in folder1.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @return record number
	 */
	long countFolderNotCoincidence(int folder1, int folder2);

	/**
	 * get the record from folder2, so there is no coincident record in folder1.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @param pageCtrl
	 *            page ctrl info
	 * @return list of records of a page.
	 */
	List<T> folderNotCoincidence(int folder1, int folder2, PageCtrlDto pageCtrl);

	/**
	 * create a list of records to a folder.
	 * 
	 * @param recordList
	 *            records to create
	 * @param folderNo
	 *            folder number
	 */
	void createToFolder(List<T> recordList, int folderNo);

	/**
	 * get the coincident record list from two folders.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @return a list of the coincidences
	 */
	List<T> getFolderCoincidence(int folder1, int folder2);

	/**
	 * delete records from folder2 which is coincident folder1.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 */
	void deleteFolderCoincidence(int folder1, int folder2);

	/**
	 * update records of parent folder by son folder records and put non coincident records into
	 * parent folder. <br>
	 * search the records of son folder record coincident in parent folder. <br>
	 * create new records in parent folder when son folder record is not coincident. <br>
	 * update all coincident field information from son folder to parent folder, in the same time
	 * increase the reference number. <br>
	 * if son folder owns reference number, then using this number replace parent folder reference
	 * number, otherwise increase one. <br>
	 * 
	 * @param sonList
	 *            records from son folder
	 * @param parentList
	 *            records from parent folder
	 * @param updateSql
	 *            update statement
	 */
	void processFolderMerge(final List<T> sonList, final List<T> parentList, final String updateSql);

	/**
	 * count the records of the union of two folders.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @return record number
	 */
	long countFolderUnion(int folder1, int folder2);

	/**
	 * get the coincident record list and union list from two folders.
	 * 
	 * @param folder1
	 *            first source folder number
	 * @param folder2
	 *            second source folder number
	 * @param pageCtrl
	 *            page ctrl info
	 * @return a list of the coincidences
	 */
	List<T> folderUnion(int folder1, int folder2, PageCtrlDto pageCtrl);
}
