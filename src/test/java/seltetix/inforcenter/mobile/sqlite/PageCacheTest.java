package seltetix.inforcenter.mobile.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J12: the page's data cache, called as the bridge calls it (cacheInit, setData(key, value, type, time),
 * getData(key, type, time), clearData) on the table informobile_cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

	@Test
	public void setGetAndClear() {
		CacheManager cache = new CacheManager(RuntimeEnvironment.getApplication());
		cache.cackeManagerInit();
		cache.setCacheData("DocList", "[1,2]", "Data", "2026-01-01");
		cache.setCacheData("DocList", "{\"a\":1}", "Meta", "2026-01-01");
		assertEquals("[1,2]", cache.getCacheData("DocList", "Data", "2026-01-01"));
		assertEquals("{\"a\":1}", cache.getCacheData("DocList", "Meta", "2026-01-01"));
		// same key and type again: the value is replaced, no second row
		cache.setCacheData("DocList", "[3]", "Data", "2026-02-02");
		assertEquals("[3]", cache.getCacheData("DocList", "Data", "2026-02-02"));
		assertEquals(2, cache.getDataCount());
		assertNull(cache.getCacheData("Unknown", "Data", "2026-01-01"));
		cache.clearCacheData();
		assertNull(cache.getCacheData("DocList", "Data", "2026-01-01"));
		assertEquals(0, cache.getDataCount());
	}
}
