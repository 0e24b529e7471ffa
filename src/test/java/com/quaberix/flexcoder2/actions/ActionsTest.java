/*
 * Robolectric tests of content-driven actions, in two groups. The end-to-end tests use start to
 * build one page of edit boxes, result labels and a button, tap the button, and read results back
 * from the host's textual screen dump through shows. The rule tests use run to build an action
 * directly, add name/value properties and call perform, or they call the static helpers in
 * UtilityManager and Utilities. in, out and the Xml helpers only produce XML fragments, which
 * start places inside the button's On Touch event.
 */
package com.quaberix.flexcoder2.actions;

import static com.quaberix.flexcoder2.items.Xml.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.tools.Utilities;
import com.quaberix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Value, condition, loop and device actions run from a button's On Touch in content XML, then the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	/**
	 * This page id is shared by every reference built in the class, so it must equal the id start
	 * gives the page.
	 */
	private static final int P = 100001;

	/** Page 100001: edit boxes 1..n with the given texts, result labels 40.., and a button that runs the actions. */
	private static void start(String[] inputs, int results, String... actions) throws Exception {
		StringBuilder layouts = new StringBuilder();
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < inputs.length; i++) {
			// Box i+1 gets id i+1 and sits 30 units below the previous box, so in(name, 1) reads
			// inputs[0].
			layouts.append(obj(P, i + 1, "in" + (i + 1), "EDITBOX", "custom custom::" + (i * 30) + " custom::150 custom::25"));
			data.append(data(i + 1, prop("Text", inputs[i]), ""));
		}
		for (int i = 0; i < results; i++) {
			// Result labels take ids 40, 41, and so on. out(r, ...) and setText(P, 40 + r, ...)
			// both write to the same labels, which shows reads by the name out + r.
			layouts.append(obj(P, 40 + i, "out" + i, "LABEL", "custom::160 custom::" + (i * 20) + " custom::150 custom::18"));
		}
		// Id 30 stays clear of the edit boxes only while fewer than 30 inputs are passed, and
		// clear of the result labels, which start at 40.
		layouts.append(obj(P, 30, "btnRun", "BUTTON", "custom custom::440 custom::100 custom::25"));
		data.append(data(30, prop("Text", "Run"), event("On Touch", actions)));
		AppHost.start(app("", page(P, "PAGE", layouts.toString(), data.toString(), "")));
		// Nothing runs until the tap. settle gives the queued actions time to finish before the
		// caller reads the screen.
		AppHost.tap("btnRun");
		AppHost.settle(3000);
	}

	private static String in(String name, int input) {
		// This builds a parameter called name that reads the Text of edit box input on page P.
		return ref(name, P, input, "Text");
	}

	private static String out(int result, String action) {
		// The nested action is the Change Value's Source, so its return value becomes the Text of
		// label 40 + result.
		return set(P, 40 + result, nested("Source", action));
	}

	private static String shows(int result) {
		String screen = AppHost.screenItems();
		// If the label is missing from the dump, indexOf returns -1 and the substring call throws
		// instead of returning a value.
		int at = screen.indexOf("[out" + result + "] LABEL");
		String line = screen.substring(at, screen.indexOf('\n', at));
		// The text is everything from just after the first quote up to, but not including, the
		// line's last character. For a line ending in "abc", the result is abc. A line with no
		// quote counts as an empty label.
		return line.contains("\"") ? line.substring(line.indexOf('"') + 1, line.length() - 1) : "";
	}

	@Test
	public void stringActionsReturnTheirResultsToChangeValue() throws Exception {
		// Input 1 is " Hello wide World " (18 characters) and input 2 is "World". Each outN row
		// below feeds one action's result into label 40 + N.
		start(new String[] {" Hello wide World ", "World"}, 11,
				out(0, action("Concatenate", in("1", 1), text("2", "|"), in("3", 2))),
				out(1, action("IndexOfString", in("String", 1), in("Sub String", 2))),
				out(2, action("Substring", in("String", 1), text("firstIndex", "1"), text("endIndex", "6"))),
				out(3, action("Replacestring", in("Source", 1), in("Search", 2), text("Replace", "*"))),
				out(4, action("Concatenate", text("1", "["), nested("2", action("Trim String", in("Source", 1))), text("3", "]"))),
				out(5, action("StringLength", in("Source", 1))),
				out(6, action("UpperCase", in("String", 1), text("Languages", "tr"))),
				out(7, action("LowerCase", text("String", "IŞIK"), text("Languages", "en"))),
				out(8, action("Capitalize", in("String", 1), text("Languages", "en"), text("Capitalize", "kelime"))),
				out(9, action("StartWith", text("Source", "Hello"), text("Search Text", "HE"), text("Languages", "en"), text("Case Sensitive", "false"))),
				out(10, action("EndWith", text("Source", "Hello"), text("Search Text", "LO"), text("Languages", "en"), text("Case Sensitive", "true"))));
		// Some worked values: World starts at index 12. Substring 1..6 gives Hello. Replacestring
		// swaps World for *. The tr upper case turns i into İ, while the en lower case turns IŞIK
		// into işik. StartWith ignores case and matches HE, but EndWith is case sensitive and
		// misses LO.
		String[] expected = {" Hello wide World |World", "12", "Hello", " Hello wide * ", "[Hello wide World]", "18", " HELLO WİDE WORLD ",
				"işik", " Hello Wide World ", "true", "false"};
		for (int i = 0; i < expected.length; i++) {
			assertEquals("out" + i, expected[i], shows(i));
		}
	}

	@Test
	public void numberActionsConditionsAndLoop() throws Exception {
		// The comma in 7,5 is read as a decimal separator, so 7,5 * 3 gives 22.5. Input 3 is an
		// identity number that the checksum test also accepts.
		String[] inputs = {"7,5", "3", "10000000146"};
		start(inputs, 8,
				out(0, action("Concatenate", nested("1", action("Arithmetic", in("FirstParam", 1), text("Operator", "*"), in("SecondParam", 2))))),
				out(1, action("Format Number", text("Source", "1234.567"), text("HasGrouping", "true"), text("TextPrecisionCount", "2"))),
				action("CheckTCNo", in("Source", 3), event("On True", setText(P, 42, "valid")), event("On False", setText(P, 42, "invalid"))),
				action("Condition", in("FirstParam", 1), text("Operator", ">="), in("SecondParam", 2),
						event("On True", setText(P, 43, "A>=B")), event("On False", setText(P, 43, "A&lt;B"))),
				action("Multi Condition", in("1", 2), text("2", " &gt; 2 AND "), in("3", 2), text("4", " &lt; 4"),
						event("On True", setText(P, 44, "in range")), event("On False", setText(P, 44, "out of range"))),
				setText(P, 45, "0"), setText(P, 46, ""),
				action("Loop", ref("FirstParam", P, 45, "Text"), text("Operator", "&lt;"), in("SecondParam", 2),
						event("On Loop", out(5, action("Arithmetic", ref("FirstParam", P, 45, "Text"), text("Operator", "+"), text("SecondParam", "1"))),
								out(6, action("Concatenate", ref("1", P, 46, "Text"), text("2", "*"))))),
				action("IsNumber", in("Source", 1), event("On True", setText(P, 47, "number")), event("On False", setText(P, 47, "no number"))));
		// These are the expected values: 1234.567 rounds to 1,234.57. 7,5 >= 3 holds. Multi
		// Condition joins its parts into 3 > 2 AND 3 < 4. The Loop starts with label 45 at 0 and
		// label 46 empty, and it stops when label 45 reaches 3, after three passes that leave ***.
		assertEquals("22.5", shows(0));
		assertEquals("1,234.57", shows(1));
		assertEquals("valid", shows(2));
		assertEquals("A>=B", shows(3));
		assertEquals("in range", shows(4));
		assertEquals("3", shows(5));
		assertEquals("***", shows(6));
		assertEquals("number", shows(7));

		// a mistaken input: no number for Arithmetic and IsNumber, a string comparison for Condition
		AppHost.type("in1", "x");
		AppHost.tap("btnRun");
		AppHost.settle(3000);
		// With "x" in place of 7,5, the Arithmetic result is empty and IsNumber takes its false
		// branch. Condition falls back to a text comparison in which x sorts after 3, so the
		// result stays A>=B.
		assertEquals("", shows(0));
		assertEquals("A>=B", shows(3));
		assertEquals("no number", shows(7));
	}

	@Test
	public void dateActionsAndDeviceIntents() throws Exception {
		StringBuilder log = new StringBuilder();
		// This swaps in a simulator hook that collects the logged entries. It is cleared to null
		// in finally, so a failing start cannot leave it set for other tests.
		DynamicActivity.simulatorManagerInterface = new DynamicActivity.SimulatorManagerInterface() {
			public void setListenerActivity(Activity activity) {
			}

			public void sendLog(JsonElement entry) {
				log.append(entry);
			}
		};
		try {
			// Month addition clamps to the month's end, so 31.01.2021 plus one month gives
			// 2021-02-28. From 31.01.2021 to 2021-03-01 is 28 days to the end of February plus 1,
			// which is 29.
			start(new String[] {"31.01.2021", "2021-03-01", "+905551112233"}, 3,
					out(0, action("Date Add", in("Source", 1), text("Unit", "month"), text("Value", "1"), text("Output Format", "yyyy-MM-dd"))),
					out(1, action("Date Diff", in("First Param", 1), in("Second Param", 2), text("Result Type", "day"))),
					out(2, action("Date", text("Date Type", "getDate"))),
					action("Call", in("Source", 3)), action("Send SMS", in("Number", 3), text("Message", "Hi")),
					action("Open Url", text("Source", "example.org")), action("Open Application", text("Source", "com.example.notes.Main")));
		} finally {
			DynamicActivity.simulatorManagerInterface = null;
		}
		// the event's log names each action by its own type
		assertTrue(log.toString(), log.toString().contains("\"name\":\"Open Application\""));
		assertEquals("2021-02-28", shows(0));
		assertEquals("29", shows(1));
		// The Date action's getDate mode is expected to format the current day as dd.MM.yyyy in
		// the default locale.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new java.util.Date()), shows(2));
		String screen = AppHost.screen();
		assertTrue(screen, screen.contains("intent action=android.intent.action.DIAL data=tel:+905551112233"));
		assertTrue(screen, screen.contains("intent action=android.intent.action.VIEW data=sms:+905551112233 extras={sms_body=Hi}"));
		assertTrue(screen, screen.contains("intent action=android.intent.action.VIEW data=http://example.org"));
		// nothing is installed under that package: the store page for it instead
		assertTrue(screen, screen.contains("intent action=android.intent.action.VIEW data=market://details?id=com.example.notes"));
		assertFalse(screen, screen.contains("component=com.example.notes/.Main"));
	}

	// ---------------------------------------------------------------- rules

	private static String run(Action action, String... nameValues) {
		// parameters resolve through the page registry, here an empty one
		ScreenManagerV2.attachContext(AppHost.app());
		// nameValues holds name/value pairs. An odd count makes nameValues[i + 1] throw.
		for (int i = 0; i < nameValues.length; i += 2) {
			ItemProperty property = new ItemProperty(nameValues[i + 1]);
			property.setName(nameValues[i]);
			action.addActionProperty(property);
		}
		// Assertions compare what perform returns, which is null for actions that have nothing to
		// return.
		return action.perform();
	}

	@Test
	public void conditionComparesDatesThenNumbersThenText() {
		assertTrue(UtilityManager.getConditionResult("10", ">", "9"));
		// Numbers compare the same whether they use a comma or a dot as the decimal separator.
		assertTrue(UtilityManager.getConditionResult("2,5", "==", "2.5"));
		// b10 and b9 are not numbers, so they compare as text, where 1 sorts before 9.
		assertFalse(UtilityManager.getConditionResult("b10", ">", "b9"));
		// Dates in different formats compare equal when they name the same day.
		assertTrue(UtilityManager.getConditionResult("05.03.2021", "=", "2021-03-05"));
		assertTrue(UtilityManager.getConditionResult("31/12/2020", "<", "2021/01/01"));
		assertTrue(UtilityManager.getConditionResult("abc", "<>", "abd"));
		// 2.1.5 is neither a date nor a number. As text, 2 sorts after 1, so < is false.
		assertFalse(UtilityManager.getConditionResult("2.1.5", "<", "10.1.5"));
		// An unknown operator gives false even when both operands are equal.
		assertFalse(UtilityManager.getConditionResult("1", "~", "1"));
		assertEquals("false", run(new IsNumberAction(null), "Source", "1|5"));
		// The result is the translated expression, not its evaluation. Only the standalone AND
		// becomes &&, and the OR inside ORANGE is left alone.
		assertEquals("AND and OR as words only", "'ORANGE' == 'ORANGE' && true",
				run(new MultiConditionAction(null), "1", "'ORANGE' == 'ORANGE'", "2", "AND", "3", "true"));
		assertNull("no Source: nothing to focus", run(new ChangeAccessibilityFocusAction(null)));

		// Surrounding spaces are trimmed and the yyyy.MM.dd order is accepted.
		assertEquals("05.03.2021", new SimpleDateFormat("dd.MM.yyyy").format(Utilities.getDate(" 2021.03.05 ")));
		// The date parsing is strict: 31 February is rejected instead of rolling over into March,
		// and the rows below show that a three-part short string and a trailing time are rejected
		// too.
		assertNull(Utilities.getDate("31.02.2021"));
		assertNull(Utilities.getDate("1.2.3"));
		assertNull(Utilities.getDate("05.03.2021 10:00"));
	}

	@Test
	public void tcNumberChecksum() {
		CheckTCNoAction check = new CheckTCNoAction(null);
		// The eleven digits 10000000146 pass. Changing the last digit or the tenth digit breaks
		// the checksum.
		assertTrue(check.checkTCKimlikNo("10000000146"));
		assertFalse(check.checkTCKimlikNo("10000000147"));
		assertFalse(check.checkTCKimlikNo("10000000156"));
		// Only ten digits, or a letter in place of a digit, also fails.
		assertFalse(check.checkTCKimlikNo("1000000014"));
		assertFalse(check.checkTCKimlikNo("1000000014a"));
		assertFalse("no number starts with 0", check.checkTCKimlikNo("00000000000"));
	}

	@Test
	public void dateArithmetic() {
		// 2020 is a leap year, so one month after 31.01.2020 clamps to 29 February.
		assertEquals("2020-02-29", run(new DateAddAction(null), "Source", "31.01.2020", "Unit", "month", "Value", "1", "Output Format", "yyyy-MM-dd"));
		// An Output Format of the text null falls back to dd.MM.yyyy, the same as leaving it out
		// entirely (see the row below).
		assertEquals("14.01.2021", run(new DateAddAction(null), "Source", "2021/01/28", "Unit", "week", "Value", "-2", "Output Format", "null"));
		// One year after 29.02.2024 has no 29 February, so the date clamps to the 28th.
		assertEquals("28/02/2025", run(new DateAddAction(null), "Source", "29-02-2024", "Unit", "year", "Value", "1", "Output Format", "dd/MM/yyyy"));
		assertNull(run(new DateAddAction(null), "Source", "2021-13-01", "Unit", "day", "Value", "1"));
		assertEquals("no Output Format", "14.01.2021", run(new DateAddAction(null), "Source", "2021/01/28", "Unit", "week", "Value", "-2"));
		// From 01.01.2020 to 04.02.2021 is 366 + 31 + 3 = 400 days. That is 57 whole weeks and 13
		// whole months.
		assertEquals("57", run(new DateDiffAction(null), "First Param", "01.01.2020", "Second Param", "04.02.2021", "Result Type", "week"));
		assertEquals("13", run(new DateDiffAction(null), "First Param", "01.01.2020", "Second Param", "04.02.2021", "Result Type", "month"));
		// When the first date is later than the second, the difference comes out negative.
		assertEquals("-1", run(new DateDiffAction(null), "First Param", "04.02.2021", "Second Param", "01.01.2020", "Result Type", "year"));
	}

	@Test
	public void capitalisationAndCaseModes() {
		// With the tr setting, word mode capitalises i as İ.
		assertEquals("İstanbul İzmir", run(new StringCapitalizeAction(null), "String", "istanbul izmir", "Languages", "tr", "Capitalize", "kelime"));
		// Sentence mode capitalises only the first letter of each sentence. Here that is the
		// letter after the start and the one after ". ".
		assertEquals("Istanbul izmir. Ankara", run(new StringCapitalizeAction(null), "String", "istanbul izmir. ankara", "Languages", "en", "Capitalize", "cümle"));
		assertEquals("ıi", run(new StringLowerCaseAction(null), "String", "Iİ", "Languages", "tr"));
		assertEquals("false", run(new TextStartWithAction(null), "Source", "Izmir", "Search Text", "iz", "Languages", "en", "Case Sensitive", "true"));
		assertEquals("true", run(new TextStartWithAction(null), "Source", "Izmir", "Search Text", "iz", "Languages", "en", "Case Sensitive", "false"));
		// Without case sensitivity, tr lowering turns IZMIR into ızmır, which ends with mır.
		assertEquals("true", run(new TextEndWithAction(null), "Source", "IZMIR", "Search Text", "mır", "Languages", "tr", "Case Sensitive", "false"));
	}

	@Test
	public void formatPrecisionAndGrouping() {
		// formatIn changes the JVM-wide default locale, so the previous one is restored in finally
		// even when an assertion fails.
		Locale before = Locale.getDefault();
		try {
			formatIn();
		} finally {
			Locale.setDefault(before);
		}
	}

	private void formatIn() {
		Locale.setDefault(Locale.US);
		assertEquals("1,234.57", run(new FormatNumberAction(null), "Source", "1234.567", "HasGrouping", "true", "TextPrecisionCount", "2"));
		// The comma is read as a decimal separator, and 1234,567 rounds to one digit as 1234.6.
		assertEquals("1234.6", run(new FormatNumberAction(null), "Source", "1234,567", "HasGrouping", "false", "TextPrecisionCount", "1"));
		// With zero digits, 1234.5 rounds up to 1235 and gets a grouping separator.
		assertEquals("1,235", run(new FormatNumberAction(null), "Source", "1234.5", "HasGrouping", "true", "TextPrecisionCount", "0"));
		// Text that is not a number formats to an empty string.
		assertEquals("", run(new FormatNumberAction(null), "Source", "12a", "HasGrouping", "true", "TextPrecisionCount", "2"));
		Locale.setDefault(new Locale("tr", "TR"));
		// Under tr-TR the decimal separator in the output is a comma.
		assertEquals("1234,57", run(new FormatNumberAction(null), "Source", "1234.567", "HasGrouping", "false", "TextPrecisionCount", "2"));
		// 1 / 3 comes back with two digits and the locale's comma.
		assertEquals("0,33", run(new ArithmeticOperationAction(null), "FirstParam", "1", "Operator", "/", "SecondParam", "3"));
		assertEquals("1", run(new ArithmeticOperationAction(null), "FirstParam", "7", "Operator", "%", "SecondParam", "3"));
	}
}
