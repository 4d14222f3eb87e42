package com.cysavik.HideRecordFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import org.junit.Test;

public class ShowTest extends AppTest {
	@Test
	public void launchShowsBothTabs() throws Exception {
		record("Rec_2026-12-16_(14-05-09).3gp");
		HideRecordShow show = (HideRecordShow) launch(0);
		assertEquals(2, main.getTabHost().getTabWidget().getTabCount());
		assertEquals("2026-12-16 14:05", show.tmpRow.get(0).getText());
		assertTrue(launch(1) instanceof HideRecordAlarm);
	}
}
