/*
 * Generic Hibernate data-access base for one entity class, which is resolved from the subclass's
 * generic arguments and shared by every query, criteria and metadata lookup. Read paths turn a
 * filter into restrictions in prepareConditions, add sort orders in prepareCriteria, and then run
 * the result as a full list, a page, a projection, a count or an existence check. Writes go
 * through the context-bound session, either entity by entity with periodic flush and clear or as
 * HQL bulk statements keyed by ids, store numbers or folder numbers. Store and folder merges are
 * built as native SQL strings using UPDATE … FROM syntax. The injected session factory must be
 * set, and a current session bound, before any method other than batchCreate runs.
 */
package com.mt.mtstar.dao;

import com.mt.mtstar.common.constant.BatchOpType;
import com.mt.mtstar.common.constant.FieldValueMatchMode;
import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.common.constant.FilterType;
import com.mt.mtstar.common.util.ListUtils;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.persistence.Table;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.function.CastFunction;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.loader.criteria.CriteriaQueryTranslator;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.transform.Transformers;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.springframework.util.StringUtils;

public class HibernateDaoImpl<T, PK extends Serializable> implements Dao<T, PK> {

    /**
     * Number of saves or updates between flush and clear in the collection overloads of create and
     * update. For 250 entities the session flushes after entity 100 and entity 200, and the last
     * 50 wait for the session's own flush.
     */
    protected static final int BATCH_SIZE = 100;
    protected Class <T> type;

    /**
     * Injected factory. session() and batchCreate both depend on it, so it must be set before any
     * call.
     */
    @Resource
    protected SessionFactory sessionFactory;

    /**
     * Reads the first actual type argument of the direct generic superclass. For a subclass
     * declared as extends HibernateDaoImpl<Foo, String>, type becomes Foo. If the class is
     * instantiated without such a parameterized superclass, the check fails and type stays null.
     */
    public HibernateDaoImpl() {
        Class<?> c = this.getClass();
        Type t = c.getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            this.type = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];
        }
    }

    /**
     * Returns the session bound to the current context, so each call joins the caller's session
     * and transaction instead of opening its own.
     */
    public Session session() {
        return this.sessionFactory.getCurrentSession();
    }

    @Override
    public T find(PK id) {
        // Session.get returns null when no row has this id.
        return session().get(type, id);
    }

    @Override
    public void create(T entity) {
        // A null entity is silently ignored rather than passed to Hibernate.
        if (entity == null) return;

        session().save(entity);
    }

    @Override
    public void create(Collection<T> entities) {
        // Null and empty collections return before a session is fetched.
        if (entities == null || entities.size() == 0) return;

        Session session = session();
        int i = 0;

        for (T entity : entities) {
            session.save(entity);

            i++;
            // Flushing and then clearing keeps the first-level cache from growing with every saved
            // entity. After a clear, entities saved earlier are detached.
            if (i % BATCH_SIZE == 0) {
                session.flush();
                session.clear();
            }
        }
    }

    @Override
    public void update(T entity) {
        if (entity == null) return;

        // update reattaches the given instance. Hibernate rejects it if another instance with the
        // same id is already held by this session.
        session().update(entity);
    }

    @Override
    public void update(Collection<T> entities) {
        if (entities == null || entities.size() == 0) return;
        Session session = session();

        int i = 0;
        for (T entity : entities) {
            // Same batching as create: every BATCH_SIZE updates are flushed and the session is
            // then cleared.
            session.update(entity);

            i++;
            if (i % BATCH_SIZE == 0) {
                session.flush();
                session.clear();
            }
        }
    }

    /**
     * Builds one HQL bulk update over the given ids. Fields [price with op ADD, owner.id with no
     * op] become "update Foo set price = price <op> :price, owner.id = :ownerid where id in
     * (:ids)". Bulk updates go straight to the database, so entities already loaded in the session
     * keep their old values.
     */
    @Override
    public void update(Collection<UpdateFieldInfoDto> fields, Collection<PK> ids) {
        if (fields == null || fields.size() == 0 || ids == null || ids.size() == 0) return;

        StringBuilder builder = new StringBuilder();
        builder.append("update ").append(this.type.getSimpleName()).append(" set");

        HashMap<String, Object> paramMap = new HashMap<String, Object>();

        for (UpdateFieldInfoDto f : fields) {
            String paramName = f.getFieldName();
            // Dots are removed because a named parameter cannot contain them, so "owner.id" is
            // bound as "ownerid". Two fields that differ only by dots share one key in paramMap,
            // and the later value wins.
            if (paramName.contains(".")) {
                paramName = StringUtils.deleteAny(f.getFieldName(), ".");
            }

            builder.append(" ").append(f.getFieldName()).append(" = ");

            // ADD and MUL make the assignment depend on the current column value instead of
            // replacing it.
            if (BatchOpType.ADD.equals(f.getOp()) || BatchOpType.MUL.equals(f.getOp())) {
                // field is increased or multiplied by the given value
                builder.append(f.getFieldName()).append(" ").append(f.getOp()).append(" ").append(":");
            } else {
                builder.append(":");
            }
            builder.append(paramName).append(",");

            paramMap.put(paramName, f.getFieldValue());
        }

        // Removes the comma left after the last assignment, before the where clause is appended.
        builder.delete(builder.length() -1 , builder.length());
        builder.append(" where id in (:ids)");

        Query q = session().createQuery(builder.toString());

        for (String fn : paramMap.keySet()) {
            q.setParameter(fn, paramMap.get(fn));
        }

        q
                .setParameterList("ids", ids)
                .executeUpdate();
    }

    @Override
    public void delete(T entity) {
        if (entity == null) return;

        session().delete(entity);
    }

    @Override
    public void delete(Collection<PK> ids) {
        // Bulk HQL delete. It skips cascades and leaves any loaded instances of these ids in the
        // session.
        if (ids == null || ids.size() == 0) return;

        String entityName = this.type.getSimpleName();

        session()
                .createQuery(String.format("delete from %1$s where id in (:ids)", entityName))
                .setParameterList("ids", ids)
                .executeUpdate();
    }

    /**
     * Adds one restriction or more per filter field to the given criteria, mutates it in place and
     * returns it. Restrictions added to a DetachedCriteria are ANDed. A null filter, a filter that
     * is not a CommonFilter, or an empty field list leaves the criteria unchanged.
     */
    protected DetachedCriteria prepareConditions(DetachedCriteria criteria, DataFilter filter) {
        if (filter == null) {
            return criteria;
        }

        CommonFilter f = null;

        if (filter instanceof CommonFilter) {
            f = (CommonFilter)filter;
        }

        if (f == null) {
            return criteria;
        }

        if (f.getFilterFieldList().size() == 0) {
            return criteria;
        }

        CastFunction castFunc = null;
        CriteriaQueryTranslator translator = null;
        Criteria c = null;

        for (FilterFieldInfoDto fieldInfo : f.getFilterFieldList()) {
            if (fieldInfo.getFilterType() == FilterType.BY_VALUE) { // 等于型查询
                // A null value becomes "is null", whatever match mode is set.
                if (fieldInfo.getValue() == null) {
                    criteria.add(Restrictions.isNull(fieldInfo.getFieldName()));
                } else {
                    // An empty string is forced to EXACT, because a START or ANYWHERE pattern
                    // built from "" would match every non-null value. This also changes the
                    // caller's DTO.
                    if (fieldInfo.getValueType() == FieldValueType.STRING
                            && "".equals(fieldInfo.getValue())) {
                        fieldInfo.setValueMatchMode(FieldValueMatchMode.EXACT);
                    }

                    if (fieldInfo.getValueMatchMode() == FieldValueMatchMode.EXACT) {
                        criteria.add(Restrictions.eq(fieldInfo.getFieldName(), fieldInfo.getValue()));
                    } else {
                        // For strings only START and ANYWHERE add a restriction. Any other
                        // non-exact mode adds nothing.
                        if (fieldInfo.getValueType() == FieldValueType.STRING) {
                            if (fieldInfo.getValueMatchMode() == FieldValueMatchMode.START) {
                                criteria.add(
                                        Restrictions.like(fieldInfo.getFieldName(), fieldInfo.getValue().toString(), MatchMode.START));
                            } else if (fieldInfo.getValueMatchMode() == FieldValueMatchMode.ANYWHERE) {
                                criteria.add(
                                        Restrictions.like(fieldInfo.getFieldName(), fieldInfo.getValue().toString(), MatchMode.ANYWHERE));
                            }
                        } else if (fieldInfo.getValueType() == FieldValueType.SHORT ||
                                fieldInfo.getValueType() == FieldValueType.INT ||
                                fieldInfo.getValueType() == FieldValueType.LONG ||
                                fieldInfo.getValueType() == FieldValueType.DOUBLE) {

                            String like;

                            // Builds the pattern by hand: value 12 gives "12%" for START and
                            // "%12%" for any other mode. Value types other than STRING and these
                            // four numeric types add no restriction in a non-exact mode.
                            if (fieldInfo.getValueMatchMode() == FieldValueMatchMode.START) {
                                like = String.format("%1$s%%", fieldInfo.getValue());
                            } else {
                                like = String.format("%%%1$s%%", fieldInfo.getValue());
                            }

                            // Built lazily, at most once per call, from a separate criteria on the
                            // current session. It is used only to turn a property path into the
                            // SQL column under the root alias that sqlRestriction expects.
                            if (translator == null) {
                                c = session().createCriteria(type);
                                translator = new CriteriaQueryTranslator((SessionFactoryImplementor)this.sessionFactory,
                                        (CriteriaImpl)c,
                                        type.getName(),
                                        CriteriaQueryTranslator.ROOT_SQL_ALIAS);
                            }

                            // numeric columns are cast to string so they can be matched with "like"
                            String columnName = translator.getColumn(c, fieldInfo.getFieldName());

                            // The CastFunction arguments are the column expression and the
                            // Hibernate type name "string", so the numeric column renders as a
                            // cast to the dialect's string type.
                            ArrayList<String> args = new ArrayList<String>();
                            args.add(columnName);
                            args.add("string");

                            if (castFunc == null) {
                                castFunc = new CastFunction();
                            }

                            // The rendered cast gets " like ?" appended, and sqlRestriction binds
                            // the pattern to that placeholder as a string.
                            String castSql = new StringBuilder(castFunc.render(IntegerType.INSTANCE, args, (SessionFactoryImplementor)this.sessionFactory))
                                    .append(" like ?")
                                    .toString();

                            criteria.add(Restrictions.sqlRestriction(castSql, like, StringType.INSTANCE));
                        }
                    }
                }
            }
            else if (fieldInfo.getFilterType() == FilterType.BY_RANGE) { // 范围型查询
                // Range filters on strings add nothing.
                if (fieldInfo.getValueType() == FieldValueType.STRING) {
                    // string ranges are not supported
                    continue;
                }

                Object from = fieldInfo.getFrom();
                Object to = fieldInfo.getTo();
                // With neither bound set, no restriction is added. With only one bound set, the
                // range is open on the other side.
                if (from == null && to == null) {
                    continue;
                }
                if (from != null) {
                    if (fieldInfo.isExcludeFrom()) {
                        // The exclude flags choose strict comparisons. from=10, to=20 with only
                        // excludeTo set gives field >= 10 and field < 20.
                        criteria.add(Restrictions.gt(fieldInfo.getFieldName(), from));
                    } else {
                        criteria.add(Restrictions.ge(fieldInfo.getFieldName(), from));
                    }
                }

                if (to != null) {
                    if (fieldInfo.isExcludeTo()) {
                        criteria.add(Restrictions.lt(fieldInfo.getFieldName(), to));
                    } else {
                        criteria.add(Restrictions.le(fieldInfo.getFieldName(), to));
                    }
                }
            }
            else { // 包含型查询
                // Every filter type other than BY_VALUE and BY_RANGE is handled as a membership
                // test. A null or empty list adds nothing rather than an empty "in".
                Collection<Object> list = fieldInfo.getWithinList();
                if (list != null && list.size() > 0) {
                    criteria.add(Restrictions.in(fieldInfo.getFieldName(), list));
                }
            }
        }

        return criteria;
    }

    /**
     * Conditions come first, then orders in list order, so the first OrderByDto is the primary
     * sort key.
     */
    protected DetachedCriteria prepareCriteria(DataFilter filter, List<OrderByDto> orders) {
        DetachedCriteria criteria = DetachedCriteria.forClass(type);

        criteria = prepareConditions(criteria, filter);

        if (orders != null) {
            for(OrderByDto o : orders) {
                if (o.isDesc()) {
                    criteria = criteria.addOrder(Order.desc(o.getColumnName()));
                }
                else {
                    criteria = criteria.addOrder(Order.asc(o.getColumnName()));
                }
            }
        }

        return criteria;
    }

    @Override
    public List<T> list(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
        DetachedCriteria query = prepareCriteria(filter, orders);
        // rowStart is 1-based, so rowStart 21 with pageSize 10 sets firstResult 20 and returns
        // rows 21 to 30. page must not be null here.
        List<T> results = query.getExecutableCriteria(session())
                .setFirstResult((int)page.getRowStart() - 1)
                .setMaxResults(page.getPageSize())
                .list();

        return results;
    }

    @Override
    public List<T> list(DataFilter filter, List<OrderByDto> orders) {
        DetachedCriteria query = prepareCriteria(filter, orders);
        // Same criteria as the paged overload, with no row limits.
        List<T> results = query.getExecutableCriteria(session())
                .list();

        return results;
    }

    @Override
    public List<Map<String, Object>> listProjection(List<String> targetFields, DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {

        // A null or empty field list returns an empty list without querying.
        if (targetFields == null || targetFields.isEmpty()) {
            return new ArrayList<>();
        }

        DetachedCriteria query = prepareCriteria(filter, orders);

        ProjectionList pjList = Projections.projectionList();

        List<String> pjFields = new ArrayList<String>();

        for (String f : targetFields) {
            // Blank names and names ending in an underscore are skipped. Each remaining property
            // is aliased by its own name, so result maps are keyed by the property path as given.
            if (StringUtils.isEmpty(f) || f.endsWith("_")) {
                continue;
            }

            pjList.add(Projections.property(f), f);

            pjFields.add(f);
        }

        // If every name was skipped, there is nothing to select, so an empty list is returned.
        if (pjList.getLength() == 0) {
            return new ArrayList<>();
        }

        query.setProjection(pjList);

        Criteria criteria = query.getExecutableCriteria(session());

        // Unlike list, a null page is allowed here and means no row limits.
        if (page != null) {
            criteria.setFirstResult((int) page.getRowStart() - 1)
                    .setMaxResults(page.getPageSize());
        }

        if (pjList.getLength() == 1) {
            // a single projection returns plain values, so wrap each into a map
            List<Object> list = criteria.list();

            ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();

            // With one projection, its field name is the only key in each wrapped map.
            String f = pjFields.get(0);

            for (Object item : list) {
                HashMap<String, Object> map = new HashMap<String, Object>(1);
                map.put(f, item);
                results.add(map);
            }

            return results;
        }

        // With two or more projections, each row comes back as a map from alias to value.
        List<Map<String, Object>> results =
                criteria.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();

        return results;
    }

    /**
     * Two-phase paged load. First it pages over distinct (id, order columns) tuples, so rows
     * repeated by joins do not use up page slots. Then it loads full entities for those ids with
     * the same orders. The order columns sit in the distinct projection because a database may
     * require ORDER BY columns to appear in the select list of SELECT DISTINCT. At least one order
     * is required.
     */
    protected List<T> getList(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
        if (orders == null || orders.isEmpty()) {
            throw new RuntimeException("Order should not be empty.");
        }

        DetachedCriteria idsOnlyDetachedCriteria = prepareCriteria(filter, orders);
        ProjectionList pjList = Projections.projectionList().add(Projections.id());

        if (!orders.isEmpty()) {
            for (OrderByDto o : orders) {
                pjList.add(Projections.property(o.getColumnName()));
            }
        }

        idsOnlyDetachedCriteria.setProjection(Projections.distinct(pjList));

        Criteria idsOnlyCriteria = idsOnlyDetachedCriteria.getExecutableCriteria(session());

        if (page != null) {
            idsOnlyCriteria.setFirstResult((int) page.getRowStart() - 1)
                    .setMaxResults(page.getPageSize());
        }

        List<Object[]> rows = idsOnlyCriteria.list();
        List<String> ids = new ArrayList<String>();
        if (rows != null && rows.size() > 0) {
            for (Object[] rowArray : rows) {
                // The first projected value is the id and is cast to String, so the entity's id
                // must be a String.
                ids.add((String)rowArray[0]);
            }

            // split the ids to stay below the limit of parameters in an "in" clause
            if (ids.size() > 32767) {
                // Ids are split into chunks of at most 32767 for the "in" list. For 70000 ids the
                // chunks are 32767, 32767 and 4466, each queried with the same orders and appended
                // in chunk order.
                List<List<String>> idLists = ListUtils.partition(ids, 32767);

                List<T> resultList = new ArrayList<>();

                for (List<String> idList : idLists) {
                    Criteria query = createCriteria(orders);
                    query.add(Restrictions.in("id", idList));

                    List<T> results = query.list();
                    resultList.addAll(results);
                }

                return resultList;
            } else {
                Criteria query = createCriteria(orders);

                query.add(Restrictions.in("id", ids));

                List<T> results = query.list();

                return results;
            }
        }
        else
        {
            // When no ids matched, an empty list is returned without a second query.
            return new ArrayList<>();
        }
    }

    /**
     * Root criteria for the second phase of getList. DISTINCT_ROOT_ENTITY collapses duplicate root
     * entities in memory after joins. The subclass alias hook runs before the orders are added, so
     * order column names can use those aliases.
     */
    private Criteria createCriteria(List<OrderByDto> orders) {
        final Criteria query = session().createCriteria(type)
                .setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        setListCriteriaAlias(query);

        if (orders == null || orders.isEmpty()) {
            return query;
        }
        else {
            Criteria q = query;

            for (final OrderByDto o : orders) {
                // addOrder returns the same criteria, so reassigning q only continues the chain.
                q = q.addOrder(o.isDesc() ? Order.desc(o.getColumnName()) : Order.asc(o.getColumnName()));
            }

            return q;
        }
    }

    /**
     * For subclass override
     */
    protected void setListCriteriaAlias(Criteria query) {
    }

    @Override
    public long count(DataFilter filter) {
        // Uses only conditions, because orders would not change a row count.
        DetachedCriteria query = DetachedCriteria.forClass(type);
        query = prepareConditions(query, filter);

        // The rowCount projection yields a Long, which is unboxed here.
        return (Long)(query
                .setProjection(Projections.rowCount())
                .getExecutableCriteria(session()))
                .uniqueResult();
    }

    @Override
    public boolean exist(DataFilter filter)
    {
        // Runs the same filtered row count as count and reports whether it is above zero.
        DetachedCriteria query = DetachedCriteria.forClass(type);
        query = prepareConditions(query, filter);

        long totalCount = (Long)(query
                .setProjection(Projections.rowCount())
                .getExecutableCriteria(session()))
                .uniqueResult();

        if (totalCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void batchCreate(Collection<T> entities) {
        // A null or empty collection returns before any session is opened.
        if (entities == null || entities.isEmpty()) {
            return;
        }

        StatelessSession session = null;
        Transaction tx = null;
        try{
            // Opens its own stateless session and transaction, separate from the context-bound
            // session. Inserts skip the first-level cache and cascades.
            session = sessionFactory.openStatelessSession();

            tx = session.beginTransaction();

            for (T item : entities) {
                session.insert(item);

            }
            tx.commit();
        }
        catch (Exception e) {
            // Any failure during the inserts or the commit rolls back the whole batch and is
            // rethrown wrapped in a RuntimeException. The finally block closes the session in
            // every case.
            if (tx != null) {
                tx.rollback();
            }
            throw new RuntimeException(e);
        }
        finally{
            if(session != null) {
                session.close();
            }
        }
    }

    @Override
    public void batchUpdate(Collection<T> entities) {
        throw new RuntimeException();
    }

    @Override
    public void batchDelete(Collection<T> entities) {
        throw new RuntimeException();
    }

    @Override
    public Set<String> getUniqueWithoutStoreColumnSet() {
        // Maps each field name from getUniqueWithoutStoreFieldSet to its mapped column names
        // through the entity persister. A property mapped to several columns adds all of them, and
        // the set drops repeats.
        Set<String> columnSet = new HashSet<>();

        Set<String> fieldSet = getUniqueWithoutStoreFieldSet();

        AbstractEntityPersister classMetadata =
                (AbstractEntityPersister) sessionFactory.getClassMetadata(type);

        for (String field : fieldSet) {
            String[] columns = classMetadata.getPropertyColumnNames(field);

            for (String column : columns) {
                columnSet.add(column);
            }
        }

        return columnSet;
    }

    @Override
    public Set<String> getUniqueWithoutStoreFieldSet() {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    @Override
    public List<String> listColumn() {
        AbstractEntityPersister classMetadata =
                (AbstractEntityPersister) sessionFactory.getClassMetadata(type);

        // The persister's property names leave out the identifier, so the id column is not listed.
        String[] propertyNames = classMetadata.getPropertyNames();

        List<String> columnList = new ArrayList<>();

        // Columns are collected property by property, in the persister's property order.
        for (int nameIndex = 0; nameIndex < propertyNames.length; ++nameIndex) {

            String[] columns = classMetadata.getPropertyColumnNames(nameIndex);

            for (String columnName : columns) {
                columnList.add(columnName);
            }
        }
        return columnList;
    }

    @Override
    public String getTableName() {
        // Needs @Table on the entity class. Without it, annotation is null and the next line
        // throws NullPointerException.
        Table annotation = type.getAnnotation(Table.class);
        return annotation.name();
    }

    @Override
    public void deleteByStore(int storeNo) {
        String entityName = type.getSimpleName();

        // HQL bulk delete on the storeNo property of the entity.
        session()
                .createQuery(String.format("delete from %1$s where storeNo = :storeNo", entityName))
                .setInteger("storeNo", storeNo)
                .executeUpdate();
    }

    @Override
    public void changeIsolatedStoreNo(int sourceStoreNo, int destStoreNo) {
        String entityName = type.getSimpleName();

        StringBuilder builder = new StringBuilder();
        // Moves source-store rows to the destination store only when no destination row has equal
        // values in every unique field. With unique field code, source codes A and B, and
        // destination code A, only B moves.
        builder
                .append(String.format("update %1$s t1 set storeNo = :destStoreNo where storeNo = :sourceStoreNo" +
                        " and not exists (select t2 from %1$s t2 where t2.storeNo = :destStoreNo", entityName));

        Set<String> uniqueFields = getUniqueWithoutStoreFieldSet();

        // The closing parenthesis of the subquery is added only in this branch. With no unique
        // fields, no update is run at all.
        if (uniqueFields != null && !uniqueFields.isEmpty()) {
            for (String fieldName : uniqueFields) {
                builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
            }
            builder.append(")");

            session()
                    .createQuery(builder.toString())
                    .setInteger("destStoreNo", destStoreNo)
                    .setInteger("sourceStoreNo", sourceStoreNo)
                    .executeUpdate();
        }
    }


    @Override
    public void mergeFieldsByStore(int sourceStoreNo, int destStoreNo, Collection<String> columnsToUpdate) {
        String tableName = getTableName();

        List<String> columns = new ArrayList<>();

        // A null or empty list means every mapped column is a candidate.
        if (columnsToUpdate == null || columnsToUpdate.isEmpty())
        {
            columnsToUpdate = listColumn();
        }

        Set<String> uniqueColumns = getUniqueWithoutStoreColumnSet();

        // The literal store column name must match the column used in the where clause below.
        String storeColumn = "store_no";

        // the unique key columns and the store column are not copied
        for (String column : columnsToUpdate) {
            if (!uniqueColumns.contains(column)
                    && !storeColumn.equals(column)) {
                columns.add(column);
            }
        }

        StringBuilder builder = new StringBuilder();

        // Native UPDATE … FROM statement. With columns [name, price, code, store_no] and unique
        // {code}, moving store 1 into store 2 gives "update tbl t1 set name = t2.name, price =
        // t2.price from tbl t2 where t1.store_no = 2 and t2.store_no = 1 and t1.code = t2.code".
        builder
                .append(String.format("update %1$s t1 set", tableName));

        for (String c : columns) {
            builder.append(String.format(" %1$s = t2.%1$s,", c));
        }
        // Drops the comma after the last assignment.
        builder.deleteCharAt(builder.length() - 1);

        builder.append(
                String.format(" from %1$s t2 where t1.store_no = %2$s and t2.store_no = %3$s", tableName, destStoreNo, sourceStoreNo));

        for (String keyColumn : uniqueColumns) {
            builder.append(String.format(" and t1.%1$s = t2.%1$s", keyColumn));
        }

        session().createSQLQuery(builder.toString()).executeUpdate();
    }

    @Override
    public void deleteByFolder(int folderNo) {
        String entityName = type.getSimpleName();

        // HQL bulk delete on the folderNo property.
        session()
                .createQuery(String.format("delete from %1$s where folderNo = :folderNo", entityName))
                .setInteger("folderNo", folderNo)
                .executeUpdate();
    }

    @Override
    public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo, Collection<String> keyFieldList) {
        // Without key fields the not-exists test could not be built, so the method returns without
        // updating.
        if (keyFieldList == null || keyFieldList.isEmpty()) {
            return;
        }

        String entityName = type.getSimpleName();

        StringBuilder builder = new StringBuilder();
        // Moves source-folder rows to the destination folder unless a destination row already has
        // equal values in all key fields. Rows whose keys clash stay in the source folder.
        builder
                .append(String.format(
                        "update %1$s t1 set folderNo = :destFolder where folderNo = :sourceFolder and not exists (select t2 from %1$s t2 where t2.folderNo = :destFolder",
                        entityName));

        for (String fieldName : keyFieldList) {
            builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
        }
        builder.append(")");

        session()
                .createQuery(builder.toString())
                .setInteger("destFolder", destFolderNo)
                .setInteger("sourceFolder", sourceFolderNo)
                .executeUpdate();
    }

    @Override
    public void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo, Collection<String> keyFieldList) {
        if (keyFieldList == null || keyFieldList.isEmpty()) {
            return;
        }

        String entityName = type.getSimpleName();

        StringBuilder builder = new StringBuilder();
        // Deletes destination-folder rows that have a source-folder row with equal values in every
        // key field. A null or empty key list returns before any statement is built.
        builder
                .append(String.format(
                        "delete from %1$s t1 where folderNo = :destFolder and exists (select t2 from %1$s t2 where t2.folderNo = :sourceFolder",
                        entityName));

        for (String fieldName : keyFieldList) {
            builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
        }
        builder.append(")");
        session()
                .createQuery(builder.toString())
                .setInteger("destFolder", destFolderNo)
                .setInteger("sourceFolder", sourceFolderNo)
                .executeUpdate();
    }

    /**
     * Native SQL form of the delete above, working on a table and column names. Afterwards it
     * returns the unique-field values of every source-folder row, without zone_id: with fields
     * [code, zone_id] and rows (A,1), (B,2) the result is "A;B". It returns null for an empty
     * field list and "" when the source folder has no rows.
     */
    @Override
    public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo) {
        if (uniqueFieldList == null || uniqueFieldList.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder
                .append(String.format(
                        "delete from %1$s t1 where folder_no = :destFolder and exists (select t2 from %1$s t2 where t2.folder_no = :sourceFolder",
                        table));

        for (String fieldName : uniqueFieldList) {
            builder.append(String.format(" and t1.%1$s = t2.%1$s", fieldName));
        }
        builder.append(")");
        session()
                .createSQLQuery(builder.toString())
                .setInteger("destFolder", destFolderNo)
                .setInteger("sourceFolder", sourceFolderNo)
                .executeUpdate();

        // get signatures
        builder.setLength(0);
        // The select still lists zone_id, because it is removed from the collection only after
        // this query is built.
        builder.append("select ");
        for (String fieldName : uniqueFieldList) {
            builder.append(fieldName).append(",");
        }

        builder.deleteCharAt(builder.length() - 1);
        builder.append(String.format(" from %1$s where folder_no = :sourceFolderNo", table));

        Query query = session()
                .createSQLQuery(builder.toString())
                .setInteger("sourceFolderNo", sourceFolderNo);
        // Turns each row into a map from column alias to value, so rows can be read by field name
        // below.
        query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
        List<Map<String, Object>> results = query.list();
        builder.setLength(0);

        // zone_id is left out of the signatures
        uniqueFieldList.remove("zone_id");

        for (Map<String, Object> rowMap : results) {
            StringBuilder rowBuilder = new StringBuilder();

            for (String field : uniqueFieldList) {
                rowBuilder.append(rowMap.get(field)).append(",");
            }
            // Removes the trailing comma of one row's values.
            rowBuilder.deleteCharAt(rowBuilder.length() - 1);

            builder.append(rowBuilder.toString()).append(";");
        }

        if (!results.isEmpty()) {
            // Removes the semicolon after the last row. Skipped when there are no rows, since the
            // builder is then empty.
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    @Override
    public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName,
                                    Collection<String> keyFieldList,
                                    Collection<String> fieldsToUpdate) {
        // Native UPDATE … FROM that copies the listed fields from each source-folder row into the
        // destination-folder row with equal key fields. COALESCE keeps the destination value where
        // the source is null: a source price of null leaves 5 in place, while 7 overwrites it.
        StringBuilder builder = new StringBuilder();

        builder
                .append(String.format("update %1$s t1 set", tableName));

        for (String field : fieldsToUpdate) {
            builder.append(String.format(" %1$s = COALESCE(t2.%1$s, t1.%1$s),", field));
        }
        builder.deleteCharAt(builder.length() - 1);

        builder
                .append(String.format(
                        " from %1$s t2 where t1.folder_no = %2$s and t2.folder_no = %3$s",
                        tableName, destFolderNo, sourceFolderNo));

        for (String keyField : keyFieldList) {
            builder.append(String.format(" and t1.%1$s = t2.%1$s", keyField));
        }

        session()
                .createSQLQuery(builder.toString())
                .executeUpdate();
    }

    @Override
    public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap) {
        // Runs one statement per entry, so each source row, selected by its id in the map key,
        // gets its own field list. The id is inlined as a quoted string literal.
        for (Map.Entry<String, Collection<String>> entry : fieldsToUpdateMap.entrySet()) {
            StringBuilder builder = new StringBuilder();

            builder
                    .append(String.format("update %1$s t1 set", tableName));

            for (String field : entry.getValue()) {
                builder.append(String.format(" %1$s = COALESCE(t2.%1$s, t1.%1$s),", field));
            }
            builder.deleteCharAt(builder.length() - 1);

            builder
                    .append(String.format(
                            " from %1$s t2 where t1.folder_no = %2$s and t2.folder_no = %3$s and t2.id = '%4$s'",
                            tableName, destFolderNo, sourceFolderNo, entry.getKey()));

            for (String keyField : keyFieldList) {
                builder.append(String.format(" and t1.%1$s = t2.%1$s", keyField));
            }

            session()
                    .createSQLQuery(builder.toString())
                    .executeUpdate();
        }
    }

    @Override
    public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime) {
        // Counts destination-folder rows whose m_datetime equals the given timestamp exactly.
        String querySql = String.format("select count(*) from %1$s where folder_no = :folderNo and m_datetime = :datetime", tableName);

        // The native count is cast to BigInteger, so the driver must return the count in that
        // type.
        return ((BigInteger)session()
                .createSQLQuery(querySql)
                .setInteger("folderNo", destFolderNo)
                .setTimestamp("datetime", updateDatetime)
                .uniqueResult()).intValue();

    }

    @Override
    public String getDataId(T entity) {
        return null;
    }

    @Override
    public long countFolderNotCoincidence(int aboveFolderNo, int belowFolderNo) {
        return 0;
    }

    @Override
    public List<T> folderNotCoincidence(int aboveFolderNo, int belowFolderNo, PageCtrlDto pageCtrlDto) {
        return null;
    }

    @Override
    public void createToFolder(List<T> list, int folderNo) {

    }


    @Override
    public List<T> getFolderCoincidence(int aboveFolderNo, int belowFolderNo) {
        return null;
    }

    @Override
    public void deleteFolderCoincidence(int aboveFolderNo, int belowFolderNo) {

    }

    @Override
    public void processFolderMerge(List<T> oldList, List<T> newList, String userName) {

    }

    @Override
    public long countFolderUnion(int aboveFolderNo, int belowFolderNo) {
        return 0;
    }

    @Override
    public List<T> folderUnion(int aboveFolderNo, int belowFolderNo, PageCtrlDto pageCtrlDto) {
        return null;
    }


}
