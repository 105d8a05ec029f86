/*
 * Checks the header id NetItem derives from each group title, 1 to 4, with any other title such as
 * "staging" grouped as 1.
 */
package com.telmemex.corvette.app.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetItemTest {

    private static long type(String title) {
        NetItem item = new NetItem();
        item.title = title;
        return item.getNetType();
    }

    @Test
    public void eachGroupTitleHasItsHeaderIdAndUnknownOnesFallBackToOnline() {
        assertEquals(1, type("onLine"));
        assertEquals(2, type("Daily-IP"));
        assertEquals(3, type("Daily-域名"));
        assertEquals(4, type("自定义"));
        assertEquals(1, type("staging"));
    }
}
