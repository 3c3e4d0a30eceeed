/*
 * Forwards persistence work for entity T with key PK to one DAO that the subclass supplies through
 * getDefaultDao, and each public operation runs inside a Spring @Transactional transaction. List
 * queries substitute a default ordering when the caller gives none. The paged list counts matching
 * rows first, so that the page control can be sized before the fetch. The folder-merge methods
 * screen out same-folder and empty input before reaching the DAO. Two folder methods also depend
 * on the subclass's key field list.
 */
package com.mt.mtstar.service;

import com.mt.mtstar.dao.Dao;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

public abstract class GenericServiceImpl<T, PK extends Serializable> implements Service<T, PK>
{
    /**
     * Every delegating method calls this on each invocation, so it must return a usable DAO rather
     * than null.
     */
    public abstract Dao<T, PK> getDefaultDao();

    @Transactional
    public T find(PK id)
    {
        return getDefaultDao().find(id);
    }

    @Transactional
    public void create(T entity)
    {
        getDefaultDao().create(entity);
    }

    @Transactional
    public void create(Collection<T> entities)
    {
        getDefaultDao().create(entities);
    }

    @Transactional
    public void update(T entity)
    {
        getDefaultDao().update(entity);
    }

    @Transactional
    public void update(Collection<T> entities)
    {
        getDefaultDao().update(entities);
    }

    @Transactional
    public void update(Collection<UpdateFieldInfoDto> fields, Collection<PK> ids)
    {
        getDefaultDao().update(fields, ids);
    }

    @Transactional
    public void delete(T entity)
    {
        getDefaultDao().delete(entity);
    }

    @Transactional
    public void delete(Collection<PK> ids)
    {
        getDefaultDao().delete(ids);
    }

    @Transactional
    public List<T> list(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page)
    {
        // Counting first lets an empty result return early, skipping both page setup and the list
        // query; e.g. a filter matching 0 rows yields an empty list even when page is null.
        long recordAmount = getDefaultDao().count(filter);

        if (recordAmount == 0)
        {
            return new ArrayList<T>();
        }

        // Sizes the page control from the total row count before querying, so page must be
        // non-null whenever any row matches.
        page.initPage(recordAmount);

        // Absent or empty orders are replaced by a fresh one-element list holding the default
        // order, leaving the caller's list untouched; with no default, the original null or empty
        // list goes to the DAO.
        if (orders == null || orders.size() == 0)
        {
            OrderByDto defaultOrder = getDefaultOrder();
            if (defaultOrder != null)
            {
                orders = new ArrayList<OrderByDto>();
                orders.add(defaultOrder);
            }
        }

        return getDefaultDao().list(filter, orders, page);
    }

    @Transactional
    public List<T> list(DataFilter filter, List<OrderByDto> orders)
    {
        // Same default-order substitution as the paged list, but with no count or page setup.
        if (orders == null || orders.size() == 0)
        {
            OrderByDto defaultOrder = getDefaultOrder();
            if (defaultOrder != null)
            {
                orders = new ArrayList<OrderByDto>();
                orders.add(defaultOrder);
            }
        }

        return getDefaultDao().list(filter, orders);
    }

    @Transactional
    public List<Map<String, Object>> listProjection(List<String> targetFields, DataFilter filter,
            List<OrderByDto> orders, PageCtrlDto page)
    {
        // Fills in the default order like list, but hands page straight to the DAO without
        // counting or calling initPage.
        if (orders == null || orders.size() == 0)
        {
            OrderByDto defaultOrder = getDefaultOrder();
            if (defaultOrder != null)
            {
                orders = new ArrayList<OrderByDto>();
                orders.add(defaultOrder);
            }
        }

        return getDefaultDao().listProjection(targetFields, filter, orders, page);
    }

    /**
     * Returning null leaves orders unchanged in the list methods; an override supplies a fallback
     * sort.
     */
    public OrderByDto getDefaultOrder()
    {
        return null;
    }

    @Transactional
    public boolean exist(DataFilter filter)
    {
        return getDefaultDao().exist(filter);
    }

    @Transactional
    public long count(DataFilter filter)
    {
        return getDefaultDao().count(filter);
    }

    @Transactional
    public void batchCreate(Collection<T> entities)
    {
        getDefaultDao().batchCreate(entities);
    }

    @Transactional
    public void batchUpdate(Collection<T> entities)
    {
        getDefaultDao().batchUpdate(entities);
    }

    @Transactional
    public void batchDelete(Collection<T> entities)
    {
        getDefaultDao().batchDelete(entities);
    }

    @Transactional
    public void deleteByStore(int storeNo)
    {
        getDefaultDao().deleteByStore(storeNo);
    }

    @Transactional
    public void changeIsolatedStoreNo(int sourceStoreNo, int destStoreNo)
    {
        getDefaultDao().changeIsolatedStoreNo(sourceStoreNo, destStoreNo);
    }

    @Transactional
    public void mergeFieldsByStore(int sourceStoreNo, int destStoreNo, Collection<String> columnsToUpdate)
    {
        getDefaultDao().mergeFieldsByStore(sourceStoreNo, destStoreNo, columnsToUpdate);
    }

    @Transactional
    public void deleteByFolder(int folderNo)
    {
        getDefaultDao().deleteByFolder(folderNo);
    }

    @Transactional
    public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo)
    {
        // Passes getKeyFieldList, so this throws unless that method is overridden.
        getDefaultDao().changeIsolatedFolderNo(sourceFolderNo, destFolderNo, getKeyFieldList());
    }

    @Transactional
    public void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo)
    {
        // Also depends on getKeyFieldList, unlike the overload below that takes the table and
        // unique fields explicitly.
        getDefaultDao().deleteIntersectedByFolder(sourceFolderNo, destFolderNo, getKeyFieldList());
    }

    @Transactional
    public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo,
            int destFolderNo)
    {
        return getDefaultDao().deleteIntersectedByFolder(table, uniqueFieldList, sourceFolderNo, destFolderNo);
    }

    @Transactional
    public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName,
            Collection<String> keyFieldList, Collection<String> fieldsToUpdate)
    {
        // Merging a folder into itself does nothing, as do a blank table name, missing key fields
        // or missing update fields.
        if (sourceFolderNo == destFolderNo)
        {
            return;
        }
        if (StringUtils.isEmpty(tableName) || keyFieldList == null || keyFieldList.size() == 0
                || fieldsToUpdate == null || fieldsToUpdate.size() == 0)
        {
            return;
        }

        // Drops key fields from the update set so keys are only matched, not overwritten; e.g.
        // keys [id, code] and fields [code, name] leave [name]. If every field is a key, an empty
        // list still reaches the DAO.
        ArrayList<String> fields = new ArrayList<String>();
        for (String f : fieldsToUpdate)
        {
            if (keyFieldList.contains(f))
            {
                continue;
            }
            fields.add(f);
        }

        getDefaultDao().mergeFieldsByFolder(sourceFolderNo, destFolderNo, tableName, keyFieldList, fields);
    }

    @Transactional
    public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName,
            Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap)
    {
        if (sourceFolderNo == destFolderNo)
        {
            return;
        }
        // Same guards as the collection overload, but the map is passed through without removing
        // key fields.
        if (StringUtils.isEmpty(tableName) || keyFieldList == null || keyFieldList.isEmpty()
                || fieldsToUpdateMap == null || fieldsToUpdateMap.isEmpty())
        {
            return;
        }

        getDefaultDao().mergeFieldsByFolder(sourceFolderNo, destFolderNo, tableName, keyFieldList, fieldsToUpdateMap);
    }

    @Transactional
    public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime)
    {
        // A blank table name or null timestamp returns 0 without querying.
        if (StringUtils.isEmpty(tableName) || updateDatetime == null)
        {
            return 0;
        }
        return getDefaultDao().getRealUpdateCount(destFolderNo, tableName, updateDatetime);
    }

    // Must be overridden by services that use the folder key-field operations.
    protected List<String> getKeyFieldList()
    {
        // Thrown with no message when a folder key-field operation runs on a service lacking an
        // override.
        throw new RuntimeException();
    }
}
