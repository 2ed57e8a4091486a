/*
 * Robolectric tests of the rules beneath the screens: the shared Utils parsers, the operator
 * chosen for a code, Kyivstar's session id read from its JSON page, the life:) reply analysis, and
 * a Kyivstar send whose gateway cannot be reached. Each builds its subject directly from the
 * application context, with no screens involved.
 */
package belsaria.sender.ukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.utils.Utils;
import belsaria.sender.ukraine.oper.ua.ASenderUa;
import belsaria.sender.ukraine.oper.ua.kiivs.KiivStarUaSender;
import belsaria.sender.ukraine.oper.ua.kiivs.KiivStarUaUtils;
import belsaria.sender.ukraine.oper.ua.life.LifeUaUtils;
import belsaria.sender.ukraine.utils.UkrDefaultOperatorUtils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void utilsReadTagsPairsAndText()
	{
		Utils utils = Utils.getInstance();
		Map<String, String> tag = utils.parsePairs("<input type=hidden name='captcha_id' value=\"1234567\" src=a.png>");
		// Single quotes, double quotes and bare values are all read, and the expected string fixes
		// the attribute order.
		assertEquals("{type=hidden, name=captcha_id, value=1234567, src=a.png}", tag.toString());
		// Only the first '=' splits a pair, so b keeps "1=2"; the empty value of a is kept, and
		// the empty piece between && adds no key.
		assertEquals("{b=1=2, a=, c=3}", utils.parsePairsUrl("b=1=2&a=&&c=3", "&").toString());
		// A lone \n becomes \r\n, while an existing \r\n is not doubled.
		assertEquals("a\r\nb\r\nc", utils.change_NSpecialSymbolsTo_R_N("a\nb\r\nc"));
		// The Cyrillic in "Київ" counts; Latin letters, punctuation and digits alone do not.
		assertEquals(true, utils.hasRussianLetters("Hi, Київ"));
		assertEquals(false, utils.hasRussianLetters("Hi, 123"));
	}

	@Test
	public void operatorFromCodeArrayAndKyivstarIdBeforeFurtherQuotes() throws Exception
	{
		// The code arrives wrapped in an Object array; 50 maps to MTS.
		assertEquals(ASenderUa.OPERATOR.MTS_UA, new UkrDefaultOperatorUtils().whichOperator((Object) new Object[] { 50 }));
		// The mid is followed by a further quoted pair, "sms_limit", which must not be taken into
		// the id.
		String page = "jsonCallback({\"mid\":\"232432\"},\"sms_limit\":\"5\");";
		assertEquals("232432", new KiivStarUaUtils(context).getCaptchaUrlAndDeText(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))).getDeCapture());
	}

	@Test
	public void replyWithoutTokenIsUnknown() throws Exception
	{
		LifeUaUtils utils = new LifeUaUtils(context);
		String page = "<html>\n<body>Maintenance</body>\n</html>";
		assertEquals("The operator's answer is unknown", utils.analyzeResponse(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)), false));
		// An unrecognised page leaves success undecided as null, not false.
		assertNull(utils.isSuccessfully());
	}

	@Test
	public void unreachableGatewayGivesUnknownFailedResult()
	{
		KiivStarUaSender sender = new KiivStarUaSender(context)
		{
			@Override
			public String getTargetUrlSendSms()
			{
				// Port 9 on localhost, where no server is expected, so the connection fails.
				return "http://localhost:9/";
			}
		};
		// The captcha values are arbitrary, since the request never arrives.
		SendExecutionResult result = sender.send("67", "1234567", "Hi", new Captcha("1", "1"));
		assertEquals("The operator's answer is unknown", result.getMessage());
		// Unlike the unknown reply above, a failed connection gives false rather than null.
		assertEquals(false, result.getIsSuccessfully());
	}
}
