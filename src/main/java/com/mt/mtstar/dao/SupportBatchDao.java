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
	 * @param sourceStoreNo
	 *            store number the records move from
	 * @param destStoreNo
	 *            store number the records move to
	 */
	void changeIsolatedStoreNo(int sourceStoreNo, int destStoreNo);

	/**
	 * merge record fields between two tables with applications in store level.
	 * 
	 * @param sourceStoreNo
	 *            store number the values come from
	 * @param destStoreNo
	 *            store number of the records to update
	 * @param columnsToUpdate
	 *            column name list
	 */
	void mergeFieldsByStore(int sourceStoreNo, int destStoreNo, Collection<String> columnsToUpdate);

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
	 * @param sourceFolderNo
	 *            folder number the records move from
	 * @param destFolderNo
	 *            folder number the records move to
	 * @param keyFieldList
	 *            unique field name list of a table without store field
	 * 
	 */
	void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo, Collection<String> keyFieldList);

	/**
	 * delete records from a folder which intersect another folder.
	 * 
	 * @param sourceFolderNo
	 *            another folder number as a compare folder
	 * @param destFolderNo
	 *            folder number of the records to delete
	 * @param keyFieldList
	 *            unique field name list of a table without store field
	 */
	void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo, Collection<String> keyFieldList);

	/**
	 * delete records from a folder which intersect a temporary folder which need to be
	 * created.
	 * 
	 * @param table
	 *            table name
	 * @param uniqueFieldList
	 *            unique column name list of a table without store column
	 * @param sourceFolderNo
	 *            another folder number as a compare folder
	 * @param destFolderNo
	 *            folder number of the records to delete
	 * @return the unique column values of the compare folder's records
	 */
	String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo,
			int destFolderNo);

	/**
	 * merge records between folders.
	 * 
	 * @param sourceFolderNo
	 *            folder number the values come from
	 * @param destFolderNo
	 *            folder number of the records to update
	 * @param tableName
	 *            table name
	 * @param keyFieldList
	 *            unique field name list of a table without store field
	 * @param fieldsToUpdate
	 *            field name list
	 */
	void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList,
			Collection<String> fieldsToUpdate);

	/**
	 * merge records between folders.
	 * 
	 * @param sourceFolderNo
	 *            folder number the values come from
	 * @param destFolderNo
	 *            folder number of the records to update
	 * @param tableName
	 *            table name
	 * @param keyFieldList
	 *            unique field name list of a table without store field
	 * @param fieldsToUpdateMap
	 *            field name list by the id of the record the values come from
	 */
	void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList,
			Map<String, Collection<String>> fieldsToUpdateMap);

	/**
	 * get real update record count.
	 * 
	 * @param destFolderNo
	 *            folder number of the updated records
	 * @param tableName
	 *            table name
	 * @param updateDatetime
	 *            modification time of the update
	 * @return real update record count
	 */
	int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime);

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
