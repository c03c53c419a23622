/*
 * Builds a fixed service guide as XML fragments, packs them into the gzip container the engine
 * reads, and supplies a callback that waits for the engine's results. GUIDE alternates a fragment
 * type number with its XML, and the builders service, access, pack, price and preview fill a fixed
 * template from a few arguments. container lays out the header, the offset table and the bodies,
 * then compresses them, and parseGuide hands the result to AptvParser.parseGzipFragments. Capture
 * is passed to engine calls as a listener or callback, and await turns the main looper until one
 * of its methods has fired.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.listener.CallbackListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Shared by the engine tests: a small synced service guide as the server sends it (the gzip fragment
 * container), and a callback that waits for the engine's main-thread delivery.
 */
final class GuideFixture {

	/** Fragment type and XML, in container order. Service XML has no whitespace (ServiceHandler). */
	static final Object[] GUIDE = {
			1, service("S_NEWS1", "1", "Live TV", "PD_TYPE1", "News One", "News", 1, "PD_NEWS1"),
			1, service("S_SPORT", "1", "Live TV", "PD_TYPE1", "Sports Max", "Sports", 2, null),
			1, service("S_MUSIC", "1", "Live TV", "PD_TYPE1", "Music Hits", "Music", 3, null),
			1, service("S_EVENING", "4", "Movies", null, "Evening News", "Drama", 1, null),
			1, service("S_RADIO", "15", "Radio", null, "News Radio", "Talk", 1, null),
			1, service("S_PROMO", "7", "Promo", null, "Promo Channel", "Promo", 1, null),
			2, "<Content id=\"C_MORNING\" version=\"3\"><ServiceReference idRef=\"S_NEWS1\" weight=\"1\"/>"
					+ "<Name>Morning Bulletin</Name><StartTime>2030-01-01 08:00:00</StartTime>"
					+ "<EndTime>2030-01-01 09:00:00</EndTime></Content>",
			4, access("A_150", 150, new String[] { "4", "1" }, "5"),
			4, access("A_300", 300, new String[] { "144" }, "5", "9"),
			4, access("A_600", 600, new String[] { "1" }, "0"),
			4, access("A_1000", 1000, new String[] { "1" }, "7"),
			4, "<Access version=\"1\"><AccessType><UnicastServiceDelivery type=\"1\"/>"
					+ "<AccessServerURL>rtsp://bad</AccessServerURL></AccessType></Access>", // no id: skipped
			5, pack("PI_NEWS", "News Pack", 1, null, 1, "S_NEWS1"),
			5, pack("PI_SPORTS", "Sports Pack", 2, null, 2, "S_SPORT", "S_NEWS1"),
			5, pack("PI_OLD", "Old Pack", 0, "true", 1, "S_NEWS1"),
			5, pack("PI_3G", "3G Pack", 3, null, 3, "S_NEWS1"),
			6, price("PDA_NEWS_D", "PI_NEWS", "Daily", "5.0"),
			6, price("PDA_SPORTS_M", "PI_SPORTS", "Monthly", "49.5"),
			6, price("PDA_OLD", "PI_OLD", "Old", "1.0"),
			6, price("PDA_3G", "PI_3G", "3G weekly", "15.0"),
			8, preview("PD_TYPE1", "http://127.0.0.1:8080/img/live.png"),
			8, preview("PD_NEWS1", "http://127.0.0.1:8080/img/news1.png"),
			23, "<AccountResponse globalStatusCode=\"0\"><UserID>919800000001</UserID>"
					+ "<PurchaseItem globalIDRef=\"PI_NEWS\"><SubscriptionWindow startTime=\"3900000000\" endTime=\"3900086400\"/>"
					+ "<PurchaseData idRef=\"PDA_NEWS_D\"/></PurchaseItem><is3GUser>1</is3GUser></AccountResponse>",
			25, "<capabilities><bannerad isenabled=\"true\"/><sertypes>"
					+ "<sertype id=\"default\"><order live=\"128,4,1\" vod=\"4,1\"/>"
					+ "<snap isenabled=\"false\" low=\"9\" high=\"6\" wifi=\"3\"/><ad isenabled=\"false\" padDuration=\"10\"/>"
					+ "<akmai key=\"k0\" acl=\"/*\" param=\"hdnts\" window=\"300\" delim=\"~\"/></sertype>"
					+ "<sertype id=\"1\"><order live=\"144,4,1\" vod=\"144,1\"/>"
					+ "<snap isenabled=\"true\" low=\"8\" high=\"4\" wifi=\"2\"/>"
					+ "<ad isenabled=\"true\" padDuration=\"15\" low=\"20\" high=\"-1\" wifi=\"5\"/></sertype>"
					+ "</sertypes></capabilities>",
			26, "<Acc><Live><Access type=\"144\"/><Access type=\"4\"/></Live><vod><Access type=\"1\"/></vod></Acc>",
			99, "<Unknown/>", // unknown type: ignored
	};

	private GuideFixture() {
	}

	/**
	 * Builds one Service fragment. globalServiceID is "g" plus the id, and the serviceTypeImage
	 * attribute and the PreviewDataReference appear only when typeImage or icon is non-null. The
	 * flags, price category and language are the same for every service.
	 */
	static String service(String id, String type, String typeName, String typeImage, String name, String genre,
			int weight, String icon) {
		return "<Service id=\"" + id + "\" globalServiceID=\"g" + id + "\" version=\"1\" weight=\"" + weight + "\">"
				+ "<ServiceType serviceTypeName=\"" + typeName + "\""
				+ (typeImage == null ? "" : " serviceTypeImage=\"" + typeImage + "\"") + ">" + type + "</ServiceType>"
				+ "<Name>" + name + "</Name><Description>About " + name + "</Description>"
				+ "<Genre type=\"main\">" + genre + "</Genre>"
				+ (icon == null ? "" : "<PreviewDataReference idRef=\"" + icon + "\" usage=\"1\"/>")
				+ "<proprietaryelements recordable=\"1\" flag1=\"0\" flag2=\"1\" epgEnabled=\"1\"/>"
				+ "<PriceCategory id=\"p1\" value=\"5\"/><AudioLanguage>en</AudioLanguage></Service>";
	}

	/** An access fragment of S_NEWS1: one URL per delivery type, at the bandwidth, for the circles. */
	static String access(String id, int bandwidth, String[] types, String... circles) {
		// Every access fragment belongs to S_NEWS1, so these variants differ only in bandwidth,
		// types and circles.
		StringBuilder xml = new StringBuilder("<Access id=\"" + id + "\" version=\"1\"><ServiceReference idRef=\"S_NEWS1\"/><AccessType>");
		for (String type : types) {
			// whitespace after each URL: the parser skips one event there
			xml.append("<UnicastServiceDelivery type=\"" + type + "\"/><AccessServerURL>" + url(bandwidth, type)
					+ "</AccessServerURL>\n");
		}
		xml.append("</AccessType><BandwidthRequirement>" + bandwidth + "</BandwidthRequirement><PrivateExt>");
		// One Circle element per vararg, in the order given; none gives an empty PrivateExt.
		for (String circle : circles) {
			xml.append("<Circle id=\"" + circle + "\"/>");
		}
		return xml.append("</PrivateExt></Access>").toString();
	}

	static String url(int bandwidth, String type) {
		return "rtsp://127.0.0.1:8080/live/news1_" + bandwidth + "_t" + type;
	}

	/**
	 * The closed attribute is written only when closed is non-null. Every pack lists the same two
	 * service types, 1 and 4, plus one ServiceReference per service given.
	 */
	static String pack(String id, String name, int weight, String closed, int network, String... services) {
		StringBuilder xml = new StringBuilder("<PurchaseItem id=\"" + id + "\" version=\"1\" weight=\"" + weight + "\""
				+ (closed == null ? "" : " closed=\"" + closed + "\"") + ">");
		for (String service : services) {
			xml.append("<ServiceReference idRef=\"" + service + "\"/>");
		}
		return xml.append("<ServiceTypes><ServiceType type=\"1\" name=\"Live TV\"/><ServiceType type=\"4\" name=\"Movies\"/>"
				+ "</ServiceTypes><Name>" + name + "</Name><Network>" + network + "</Network></PurchaseItem>").toString();
	}

	static String price(String id, String packId, String description, String amount) {
		// The description, amount, pack reference and terms text vary; the price type, currency
		// and period are the same for all.
		return "<PurchaseData id=\"" + id + "\" version=\"1\"><Description>" + description + "</Description>"
				+ "<PriceInfo subscriptionType=\"2\"><MonetaryPrice currency=\"INR\">" + amount + "</MonetaryPrice>"
				+ "<SubscriptionPeriod>P30D</SubscriptionPeriod></PriceInfo><PurchaseItemReference idRef=\"" + packId + "\"/>"
				+ "<TermsOfUse type=\"1\" id=\"3\" userConsentRequired=\"true\"><TermsOfUseText>Terms of " + id
				+ "</TermsOfUseText></TermsOfUse></PurchaseData>";
	}

	static String preview(String id, String uri) {
		// One picture per preview, always given as image/png.
		return "<PreviewData id=\"" + id + "\" version=\"1\"><Picture><PictureURI>" + uri + "</PictureURI>"
				+ "<MIMEType>image/png</MIMEType></Picture></PreviewData>";
	}

	/**
	 * The gzip fragment container: 6 bytes, a 3-byte fragment count, 12 bytes per fragment ending in its
	 * absolute offset, then each fragment as [0][type][xml].
	 */
	static byte[] container(Object... typeAndXml) throws Exception {
		// Arguments alternate type and XML; an odd length drops the last element, since the
		// division rounds down.
		int count = typeAndXml.length / 2;
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A 9-byte header: six zero bytes, then the count big-endian in three bytes, so only
		// counts up to 16777215 fit.
		table.write(new byte[] { 0, 0, 0, 0, 0, 0, (byte) (count >> 16), (byte) (count >> 8), (byte) count });
		// Bodies start after the header and the table. For GUIDE's 26 fragments that is 9 + 12 ×
		// 26 = 321.
		int offset = 9 + 12 * count;
		for (int i = 0; i < count; i++) {
			byte[] xml = ((String) typeAndXml[2 * i + 1]).getBytes(StandardCharsets.UTF_8);
			// Each table entry is eight zero bytes, then the body's offset big-endian in four
			// bytes.
			table.write(new byte[8]);
			table.write(new byte[] { (byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset });
			body.write(0);
			// write(int) keeps only the low 8 bits, so types must be 0 to 255; 99 fits.
			body.write((Integer) typeAndXml[2 * i]);
			body.write(xml);
			// Each body is a 0 byte, the type byte and the UTF-8 XML, so the offsets run 321, then
			// 321 + 2 + n for an n-byte first fragment, and so on.
			offset += 2 + xml.length;
		}
		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(gzip);
		out.write(table.toByteArray());
		out.write(body.toByteArray());
		// close writes the gzip trailer; the bytes are read only after it.
		out.close();
		return gzip.toByteArray();
	}

	/** The guide parsed as the time-stamp sync does. */
	static List parseGuide(Context context) throws Exception {
		return new AptvParser(context).parseGzipFragments(new ByteArrayInputStream(container(GUIDE)));
	}

	/** Records what the engine delivers on the main thread. */
	static final class Capture implements CallbackListener, MapCallback, VoidCallback {
		/**
		 * value keeps the last list or map delivered. done is set by any of the three methods.
		 */
		Object value;
		boolean done;

		@Override
		public void onResult(List list) {
			value = list;
			done = true;
		}

		@Override
		public void onResult(HashMap map) {
			value = map;
			done = true;
		}

		@Override
		public void onComplete() {
			// onComplete sets done but no value, so await then returns null, or the value of an
			// earlier result.
			done = true;
		}

		/** Runs the main looper until the engine's background job delivered (at most 5 s). */
		@SuppressWarnings("unchecked")
		<T> T await() throws InterruptedException {
			// The limit is wall-clock time, not Robolectric's clock.
			long end = System.currentTimeMillis() + 5000;
			while (!done && System.currentTimeMillis() < end) {
				// idle runs the tasks the engine's background job posted to the main looper, which
				// is how results get delivered.
				shadowOf(Looper.getMainLooper()).idle();
				if (!done) {
					// The sleep gives the background thread time to post before the looper is
					// idled again.
					Thread.sleep(10);
				}
			}
			assertTrue("no callback within 5 s", done);
			// The cast is unchecked: a T that does not match the delivered value fails only where
			// the caller uses it.
			return (T) value;
		}
	}
}
