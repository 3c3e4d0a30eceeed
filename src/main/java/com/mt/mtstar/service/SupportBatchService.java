/*
 * Declares batch create, update and delete over entity collections, plus operations keyed by store
 * or folder number that delete rows, move rows from a source number to a destination number, or
 * merge named columns between them. The generic T is the entity type passed to the three
 * collection methods.
 */
package com.mt.mtstar.service;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public interface SupportBatchService<T>
{
    void batchCreate(Collection<T> entities);
    
    void batchUpdate(Collection<T> entities);
    
    void batchDelete(Collection<T> entities);
    
    void deleteByStore(int storeNo);
    
    void changeIsolatedStoreNo(int sourceStoreNo, int destStoreNo);
    
    void mergeFieldsByStore(int sourceStoreNo, int destStoreNo, Collection<String> columnsToUpdate);
    
    void deleteByFolder(int folderNo);
    
    void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo);
    
    void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo);
    
    /**
     * Unlike the void overload, this one takes an explicit table and unique field list and returns
     * a String.
     */
    String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo);
    
    void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Collection<String> fieldsToUpdate);
    
    void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap);
    
    /**
     * Returns an int computed from a destination folder, a table name and a Date.
     */
    int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime);
}
