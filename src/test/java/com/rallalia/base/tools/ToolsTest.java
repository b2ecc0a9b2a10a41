package com.rallalia.base.tools;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The money and size rules that charging and the update dialog rest on. */
public class ToolsTest {

    @Test
    public void priceF2YTurnsFenIntoYuanOrNullForNoNumber() {
        assertEquals("6.00", Utils.priceF2Y("600", 2));
        assertEquals("0.1", Utils.priceF2Y("5", 1));
        assertEquals("1", Utils.priceF2Y("99", 0));
        assertNull(Utils.priceF2Y("6元", 2));
    }

    @Test
    public void sizeConverterStepsUnitsAndDropsTrailingZeros() {
        assertEquals("0B", SizeConverter.BTrim.convert(0));
        assertEquals("1023B", SizeConverter.BTrim.convert(1023));
        assertEquals("1KB", SizeConverter.BTrim.convert(1024));
        assertEquals("1.5MB", SizeConverter.ArbitraryTrim.convert(1.5f * 1024 * 1024));
        assertEquals("1.33KB", SizeConverter.ArbitraryTrim.convert(1362));
        assertEquals("2048GB", SizeConverter.BTrim.convert(2048f * 1024 * 1024 * 1024));
    }
}
