/*
 * Checks the goods-list search history that DataBaseManager keeps on a freshly created database.
 * It inserts keywords, including a repeat and an empty one, then deletes one keyword and clears
 * the rest, asserting the list after each step.
 */
package com.lanravo.mallLib.MaMaHelp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garvotec.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lanravo.mallLib.db.OpenHelper;

@RunWith(AppTestRunner.class)
public class DataBaseManagerTest {

	@Test
	public void searchHistoryKeepsEachKeywordOnceNewestFirst() {
		// Clears the static OpenHelper.helper so that createDataBaseHelper starts from no helper
		// in this test.
		OpenHelper.helper = null;
		OpenHelper.createDataBaseHelper(RuntimeEnvironment.getApplication());
		DataBaseManager.insertGoodsListSearchHistory("tee");
		DataBaseManager.insertGoodsListSearchHistory("cup");
		// Inserting "tee" again after "cup" must move it to the front instead of adding a second
		// entry, as the assertion below expects.
		DataBaseManager.insertGoodsListSearchHistory("tee");
		// An empty keyword must be ignored, so the list keeps only two entries.
		DataBaseManager.insertGoodsListSearchHistory("");
		assertEquals(Arrays.asList("tee", "cup"), DataBaseManager.queryGoodsListSearchHistory());
		DataBaseManager.deleteGoodsListSearchHistory("tee");
		assertEquals(Arrays.asList("cup"), DataBaseManager.queryGoodsListSearchHistory());
		DataBaseManager.clearGoodsListSearchHistory();
		// After a clear, the query is expected to return null, not an empty list.
		assertNull(DataBaseManager.queryGoodsListSearchHistory());
	}
}
