/*
 * Runs the DAO and GenericServiceImpl operations that move, merge and delete rows between stores
 * and between folders, on a test table of Goods. A DAO and a service for Goods are registered once
 * in the shared Spring context; the table is emptied before each test. Each test checks the result
 * through rows, which reads the table straight through JDBC.
 */
package com.mt.mtstar.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.mt.mtstar.domain.entity.Goods;
import com.mt.mtstar.service.GenericServiceImpl;

/**
 * Loads the application's Spring context from XML; the same context is shared by all tests here.
 */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
class StoreFolderOperationsTest {

	/**
	 * Declares "code" as the field set, and the column set below shows it maps to the column of
	 * the same name.
	 */
	public static class GoodsDao extends HibernateDaoImpl<Goods, String> {
		@Override
		public Set<String> getUniqueWithoutStoreFieldSet() {
			return Collections.singleton("code");
		}
	}

	/**
	 * Gets the DAO injected by name and names "code" as the key that pairs rows across stores and
	 * folders in the moves, merges and deletes below.
	 */
	public static class GoodsService extends GenericServiceImpl<Goods, String> {
		@Resource
		private GoodsDao goodsDao;

		@Override
		public Dao<Goods, String> getDefaultDao() {
			return goodsDao;
		}

		@Override
		protected List<String> getKeyFieldList() {
			return Arrays.asList("code");
		}
	}

	private static final String TABLE = "t_test_goods";

	@Resource
	private DefaultListableBeanFactory beanFactory;
	@Resource
	private DataSource dataSource;

	private JdbcTemplate jdbc;
	private GoodsDao dao;
	private GoodsService service;

	@BeforeEach
	void setUp() {
		jdbc = new JdbcTemplate(dataSource);
		// Rows from earlier tests are removed so each test starts empty.
		jdbc.update("delete from " + TABLE);
		if (!beanFactory.containsBean("goodsDao")) {
			// createBean runs injection, so the DAO must be registered before the service that
			// needs it; the guard stops a second registration, which registerSingleton refuses
			// once the name is taken.
			beanFactory.registerSingleton("goodsDao", beanFactory.createBean(GoodsDao.class));
			beanFactory.registerSingleton("goodsService", beanFactory.createBean(GoodsService.class));
		}
		dao = beanFactory.getBean(GoodsDao.class);
		service = beanFactory.getBean(GoodsService.class);
	}

	private void insert(Goods... goods) {
		service.batchCreate(Arrays.asList(goods));
	}

	/** Rows as "folder/store/code/name/price", in code, folder, store order. */
	private List<String> rows() {
		// Null names show as "-" and null prices as 0, so missing values are visible in the
		// compared strings.
		return jdbc.queryForList("select folder_no || '/' || store_no || '/' || code || '/' || coalesce(name, '-') || '/' || coalesce(price, 0)"
				+ " from " + TABLE + " order by code, folder_no, store_no", String.class);
	}

	@Test
	void moveAndMergeBetweenStores() {
		insert(new Goods(0, 1, "a", "apple", 1.0), new Goods(0, 1, "b", "bread", 2.0), new Goods(0, 2, "b", "old bread", 9.0));

		// "a" has no code clash in store 2 and moves; "b" already exists there, so store 1's "b"
		// stays where it is.
		service.changeIsolatedStoreNo(1, 2);
		// "a" moves, "b" exists in store 2 and stays
		assertEquals(Arrays.asList("0/2/a/apple/1", "0/1/b/bread/2", "0/2/b/old bread/9"), rows());

		// Store 1's "b" price 2 replaces 9 in store 2; "code" and "store_no" are in the list but
		// keep their values, and "name" is not listed so "old bread" stays.
		service.mergeFieldsByStore(1, 2, Arrays.asList("price", "code", "store_no"));
		assertEquals(Arrays.asList("0/2/a/apple/1", "0/1/b/bread/2", "0/2/b/old bread/2"), rows());
		// With no list, the other fields are copied too, so the name becomes "bread".
		service.mergeFieldsByStore(1, 2, null);
		assertEquals(Arrays.asList("0/2/a/apple/1", "0/1/b/bread/2", "0/2/b/bread/2"), rows());

		// Columns come back sorted by name, without the "id" column.
		assertEquals(Arrays.asList("code", "folder_no", "m_datetime", "name", "price", "store_no"), dao.listColumn());
		assertEquals(Collections.singleton("code"), dao.getUniqueWithoutStoreColumnSet());
		assertEquals(TABLE, dao.getTableName());
	}

	@Test
	void moveAndDeleteBetweenFolders() {
		insert(new Goods(1, 0, "a", "apple", 1.0), new Goods(1, 0, "b", "bread", 2.0), new Goods(2, 0, "b", "old bread", 9.0),
				new Goods(2, 0, "c", "cake", 3.0), new Goods(3, 0, "z", "zest", 1.0));

		// Folders behave like stores: "a" moves, while "b" already exists in folder 2 and stays in
		// folder 1.
		service.changeIsolatedFolderNo(1, 2);
		assertEquals(Arrays.asList("2/0/a/apple/1", "1/0/b/bread/2", "2/0/b/old bread/9", "2/0/c/cake/3", "3/0/z/zest/1"), rows());

		// Folder 1 now holds only "b", so folder 2's "b" is deleted; folder 3 is not involved.
		service.deleteIntersectedByFolder(1, 2);
		assertEquals(Arrays.asList("2/0/a/apple/1", "1/0/b/bread/2", "2/0/c/cake/3", "3/0/z/zest/1"), rows());

		service.deleteByFolder(3);
		assertEquals(Arrays.asList("2/0/a/apple/1", "1/0/b/bread/2", "2/0/c/cake/3"), rows());
	}

	@Test
	void deleteIntersectedBySqlReturnsSourceSignatures() {
		insert(new Goods(1, 0, "a", "apple", 1.0), new Goods(1, 0, "b", "bread", 2.0), new Goods(2, 0, "b", "bread", 9.0),
				new Goods(2, 0, "a", "old apple", 3.0));

		// Keys are code and name: folder 2's (b, bread) matches a folder 1 row and is deleted,
		// while (a, old apple) differs in name and is kept.
		String signatures = service.deleteIntersectedByFolder(TABLE, Arrays.asList("code", "name"), 1, 2);

		// the signatures are the key values of every row of the source folder
		assertEquals(new HashSet<String>(Arrays.asList("a,apple", "b,bread")), new HashSet<String>(Arrays.asList(signatures.split(";"))));
		assertEquals(Arrays.asList("1/0/a/apple/1", "2/0/a/old apple/3", "1/0/b/bread/2"), rows());
		// An empty source folder gives an empty string and deletes nothing.
		assertEquals("", service.deleteIntersectedByFolder(TABLE, Arrays.asList("code"), 7, 2));
	}

	@Test
	void mergeFieldsBetweenFolders() {
		Goods sourceA = new Goods(1, 0, "a", null, 5.0);
		Goods sourceB = new Goods(1, 0, "b", "new bread", null);
		insert(sourceA, sourceB, new Goods(2, 0, "a", "apple", 1.0), new Goods(2, 0, "b", "bread", 2.0), new Goods(2, 0, "c", "cake", 3.0));

		// the key field is not updated; a null source value keeps the destination's
		service.mergeFieldsByFolder(1, 2, TABLE, Arrays.asList("code"), Arrays.asList("code", "name", "price"));
		assertEquals(Arrays.asList("1/0/a/-/5", "2/0/a/apple/5", "1/0/b/new bread/0", "2/0/b/new bread/2", "2/0/c/cake/3"), rows());

		// Both source rows get new values so the next merge shows which fields it copies.
		jdbc.update("update " + TABLE + " set name = 'x', price = 7 where folder_no = 1");
		Map<String, Collection<String>> fieldsById = new HashMap<String, Collection<String>>();
		fieldsById.put(sourceA.id, Arrays.asList("name"));
		fieldsById.put(sourceB.id, Arrays.asList("price"));
		// Only the listed field per id is copied: "a" takes name "x" and keeps price 5, "b" takes
		// price 7 and keeps its name.
		service.mergeFieldsByFolder(1, 2, TABLE, Arrays.asList("code"), fieldsById);
		assertEquals(Arrays.asList("1/0/a/x/7", "2/0/a/x/5", "1/0/b/x/7", "2/0/b/new bread/7", "2/0/c/cake/3"), rows());

		// nothing happens within one folder
		service.mergeFieldsByFolder(2, 2, TABLE, Arrays.asList("code"), Arrays.asList("name"));
		// Folder 2's "a" still reads "x/5".
		assertEquals("2/0/a/x/5", rows().get(1));
	}

	@Test
	void realUpdateCountByFolderAndTime() {
		Timestamp time = Timestamp.valueOf("2024-05-01 10:00:00");
		Goods a = new Goods(1, 0, "a", "apple", 1.0);
		a.mDatetime = time;
		Goods b = new Goods(1, 0, "b", "bread", 1.0);
		b.mDatetime = time;
		Goods other = new Goods(2, 0, "c", "cake", 1.0);
		other.mDatetime = time;
		insert(a, b, other, new Goods(1, 0, "d", "dough", 1.0));

		// Only folder 1's "a" and "b" carry that time; "d" has none and "c" is in folder 2, so the
		// count is 2.
		assertEquals(2, service.getRealUpdateCount(1, TABLE, time));
		// An empty table name gives 0.
		assertEquals(0, service.getRealUpdateCount(1, "", time));
	}
}
