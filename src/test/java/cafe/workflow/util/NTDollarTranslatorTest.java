/*
 * Checks the translation of amounts into written Chinese text, with and without the currency unit,
 * from both string and double input. It covers leading and trailing zeros, rounding at the second
 * decimal and a default locale that uses a comma as its decimal separator. It also covers inputs
 * that must give the empty string, and the sample table printed by main.
 */
package cafe.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

public class NTDollarTranslatorTest {

	@Test
	public void translatesStringsAndDoubles() {
		assertEquals("壹拾元零壹分", NTDollarTranslator.translate2NTD("10.01"));
		// The double form must read the same as the string form even for a large value with long
		// runs of zeros between its groups.
		assertEquals("壹萬零壹億零壹萬元整", NTDollarTranslator.translate2NTD(1000100010000.0));
		assertEquals("壹佰貳拾參萬肆仟伍佰元零壹分", NTDollarTranslator.translate2NTD(1234500.00567));
		// Leading zeros in the integer part and trailing zero decimals do not change the text.
		assertEquals("壹億貳仟參佰肆拾伍萬陸仟柒佰捌拾玖", NTDollarTranslator.translate2NTDWithoutUnit("000123456789.000"));
		assertEquals("壹萬零壹億零壹萬", NTDollarTranslator.translate2NTDWithoutUnit(1000100010000.0));
		assertEquals("壹拾元壹角", NTDollarTranslator.translate2NTDWithoutUnit("10.100"));
		// rounded once at the second decimal
		assertEquals("壹拾元零壹分", NTDollarTranslator.translate2NTD("10.005"));
		// Rounding happens once, so 10.0049 becomes 10.00 and reads as plain 10, rather than first
		// becoming 10.005 and then carrying up to 10.01.
		assertEquals(NTDollarTranslator.translate2NTD("10"), NTDollarTranslator.translate2NTD("10.0049"));
	}

	@Test
	public void translatesUnderACommaDecimalLocale() {
		Locale locale = Locale.getDefault();
		// Locale.GERMANY writes 10.01 as 10,01, so this shows the double is turned into text
		// without relying on the default locale; the old default is restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("壹拾元零壹分", NTDollarTranslator.translate2NTD(10.01));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void rejectedInputGivesEmptyText() {
		// Fourteen integer digits are more than the translator accepts, so the result is empty.
		assertEquals("", NTDollarTranslator.translate2NTD("12345678901234"));
		assertEquals("", NTDollarTranslator.translate2NTD(-123.45));
		assertEquals("", NTDollarTranslator.translate2NTD("123abc.12"));
		assertEquals("", NTDollarTranslator.translate2NTD(" "));
		assertEquals("", NTDollarTranslator.translate2NTD((String) null));
		// Zero gives empty text in the form without unit as well.
		assertEquals("", NTDollarTranslator.translate2NTDWithoutUnit(0.0));
	}

	@Test
	public void mainPrintsItsTable() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer, so the printed characters can be compared
		// whatever the platform charset is; the original stream is restored in finally.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			NTDollarTranslator.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String table = buffer.toString("UTF-8");
		assertTrue(table.contains("新台幣：壹萬零壹拾貳億參仟肆佰伍拾陸萬柒仟捌佰玖拾元伍角肆分"));
		assertTrue(table.contains("數字過大！整數部份最多13位！"));
	}
}
