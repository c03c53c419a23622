// Part of the stand-in server (stubs/server) that stands in for the content server: loads the service
// guide from stubs/server/data/guide.xml and writes its entries as the XML fragments the app's parsers
// read (AptvParser, ServiceHandler, CatalogParser, GenreParser, GenreHandler, ServiceCountParser).
package standin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class GuideData {

	/** Seconds between 1900 (NTP, the guide's time base) and 1970. */
	static final long NTP_OFFSET = 2208988800L;

	private final Element root;
	private final String base;
	final int pageSize;
	final String msisdnHeader;
	final List<Element> serviceTypes;
	final List<Element> channels;
	final List<Element> series;
	final List<Element> movies;
	final List<Element> packs;
	/** channels, series and movies by id */
	final Map<String, Element> services = new LinkedHashMap<String, Element>();

	GuideData(File file, String base) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		// Requests are served on several threads: expand the whole tree now, not on first reading.
		factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
		root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		this.base = base;
		pageSize = Integer.parseInt(root.getAttribute("pageSize"));
		msisdnHeader = root.getAttribute("msisdnHeader");
		serviceTypes = children(root, "serviceType");
		channels = children(root, "channel");
		series = children(root, "series");
		movies = children(root, "movie");
		packs = children(root, "pack");
		for (Element e : channels)
			services.put(e.getAttribute("id"), e);
		for (Element e : series)
			services.put(e.getAttribute("id"), e);
		for (Element e : movies)
			services.put(e.getAttribute("id"), e);
	}

	// ---------------------------------------------------------------- data access

	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && ((Element) node).getTagName().equals(name))
				list.add((Element) node);
		}
		return list;
	}

	Element child(String name) {
		List<Element> list = children(root, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The attribute with {base} filled in; "" when absent. */
	String attr(Element e, String name) {
		return e.getAttribute(name).replace("{base}", base);
	}

	String text(Element e) {
		return e.getTextContent().trim().replace("{base}", base);
	}

	/** The description child's text of a channel or series, or the movie's own text. */
	String description(Element service) {
		List<Element> list = children(service, "description");
		return list.isEmpty() ? text(service) : text(list.get(0));
	}

	Element episode(String id) {
		for (Element s : series)
			for (Element ep : children(s, "episode"))
				if (ep.getAttribute("id").equals(id))
					return ep;
		return null;
	}

	/** The packs whose services include the given service id. */
	List<Element> packsOf(String serviceId) {
		List<Element> list = new ArrayList<Element>();
		for (Element pack : packs)
			for (String id : pack.getAttribute("services").split(","))
				if (id.trim().equals(serviceId))
					list.add(pack);
		return list;
	}

	Element pack(String id) {
		for (Element pack : packs)
			if (pack.getAttribute("id").equals(id))
				return pack;
		return null;
	}

	/** The pack that holds the purchase data of this id. */
	Element packOfData(String dataId) {
		for (Element pack : packs)
			for (Element data : children(pack, "data"))
				if (data.getAttribute("id").equals(dataId))
					return pack;
		return null;
	}

	Element data(Element pack, String dataId) {
		for (Element data : children(pack, "data"))
			if (dataId == null || data.getAttribute("id").equals(dataId))
				return data;
		return null;
	}

	String typeName(String typeId) {
		for (Element t : serviceTypes)
			if (t.getAttribute("id").equals(typeId))
				return t.getAttribute("name");
		return typeId;
	}

	static long ntp(long millis) {
		return millis / 1000L + NTP_OFFSET;
	}

	// ---------------------------------------------------------------- EPG

	/** One programme of a live channel's day; the channel's programme list repeats from midnight. */
	static final class Programme {
		final Element channel;
		final Element item;
		final long start;
		final long end;

		Programme(Element channel, Element item, long start, long end) {
			this.channel = channel;
			this.item = item;
			this.start = start;
			this.end = end;
		}

		String contentId() {
			return "ct_" + channel.getAttribute("id") + "_" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(start));
		}
	}

	/** The programme running at the given time and the ones after it, count in all. */
	List<Programme> programmes(Element channel, long at, int count) {
		List<Programme> list = new ArrayList<Programme>();
		List<Element> items = children(channel, "programme");
		if (items.isEmpty())
			return list;
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(at);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		long start = midnight.getTimeInMillis();
		for (int i = 0; list.size() < count; i++) {
			Element item = items.get(i % items.size());
			long end = start + Long.parseLong(item.getAttribute("minutes")) * 60000L;
			if (end > at)
				list.add(new Programme(channel, item, start, end));
			start = end;
		}
		return list;
	}

	// ---------------------------------------------------------------- fragments

	static String esc(String value) {
		if (value == null)
			return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String validity(long now) {
		return " version=\"1\" validFrom=\"" + (ntp(now) - 86400L) + "\" validTo=\"" + (ntp(now) + 365L * 86400L) + "\"";
	}

	/**
	 * Type 1. ServiceHandler takes text by its current tag and never resets it, so the XML has no
	 * whitespace between elements.
	 */
	String service(Element s, long now) {
		String id = s.getAttribute("id");
		String type = s.getAttribute("type");
		boolean isSeries = s.getTagName().equals("series");
		boolean isChannel = s.getTagName().equals("channel");
		boolean paid = !packsOf(id).isEmpty();
		StringBuilder x = new StringBuilder();
		x.append("<Service id=\"").append(esc(id)).append("\" globalServiceID=\"G_").append(esc(id)).append('"').append(validity(now))
				.append(" weight=\"").append(s.hasAttribute("weight") ? esc(s.getAttribute("weight")) : "1").append("\" emergency=\"0\">");
		x.append("<ServiceType serviceTypeName=\"").append(esc(typeName(type))).append("\" serviceTypeImage=\"pd_type_").append(esc(type)).append("\">")
				.append(esc(type)).append("</ServiceType>");
		x.append("<Name>").append(esc(s.getAttribute("name"))).append("</Name>");
		x.append("<Description>").append(esc(description(s))).append("</Description>");
		x.append("<Genre type=\"main\">").append(esc(s.getAttribute("genre"))).append("</Genre>");
		if (s.hasAttribute("secGenre"))
			x.append("<Genre type=\"secondary\">").append(esc(s.getAttribute("secGenre"))).append("</Genre>");
		x.append("<ParentalRating ratingValueName=\"").append(esc(s.getAttribute("rating"))).append("\"/>");
		if (s.getTagName().equals("movie")) {
			x.append("<MovieDescription length=\"").append(esc(s.getAttribute("minutes"))).append("\"><Description artists=\"")
					.append(esc(s.getAttribute("artists"))).append("\" director=\"").append(esc(s.getAttribute("director")))
					.append("\" language=\"").append(esc(s.getAttribute("language"))).append("\" category=\"")
					.append(esc(s.getAttribute("genre"))).append("\">").append(esc(description(s))).append("</Description></MovieDescription>");
		}
		x.append("<AudioLanguage>").append(esc(s.getAttribute("language"))).append("</AudioLanguage>");
		x.append("<PreviewDataReference idRef=\"pd_").append(esc(id)).append("\" usage=\"1\"/>");
		x.append("<proprietaryelements recordable=\"0\" flag1=\"").append(isSeries ? "1" : "0").append("\" flag2=\"")
				.append(s.hasAttribute("ad") ? esc(s.getAttribute("ad")) : "0").append("\" epgEnabled=\"").append(isChannel ? "1" : "0").append("\"/>");
		x.append("<PriceCategory id=\"").append(paid ? "paid" : "free").append("\" value=\"").append(paid ? "Paid" : "Free").append("\"/>");
		x.append("<NowPlaying value=\"").append(isChannel ? "1" : "0").append("\"/>");
		x.append("<NewArrivals value=\"").append(s.hasAttribute("year") && Integer.parseInt(s.getAttribute("year")) >= 2022 ? "1" : "0").append("\"/>");
		x.append("<PopularityRating ratingSystem=\"stars\" ratingValueName=\"4\"/>");
		x.append("</Service>");
		return x.toString();
	}

	/** Type 8, a picture generated by the server's image path. */
	String preview(String id, String imageName, long now) {
		return preview(id, imageName, null, now);
	}

	/** Type 8 for a movie of a search answer: it names the global id of its service (globalServiceID). */
	String preview(String id, String imageName, String globalServiceId, long now) {
		return "<PreviewData id=\"" + esc(id) + "\"" + (globalServiceId != null ? " globalServiceID=\"" + esc(globalServiceId) + "\"" : "")
				+ validity(now) + "><Picture><PictureURI>" + esc(base + "/images/" + imageName + ".png")
				+ "</PictureURI><MIMEType>image/png</MIMEType></Picture></PreviewData>";
	}

	/** Type 2 */
	String content(String id, String serviceId, String name, String language, long start, long end, String length, String description,
			String previewId, long now) {
		return "<Content id=\"" + esc(id) + "\"" + validity(now) + " emergency=\"0\" globalContentID=\"G_" + esc(id) + "\">"
				+ "<ServiceReference idRef=\"" + esc(serviceId) + "\" weight=\"1\"/><Name>" + esc(name) + "</Name><AudioLanguage>" + esc(language)
				+ "</AudioLanguage><StartTime>" + time(start) + "</StartTime><EndTime>" + time(end) + "</EndTime><Length>" + esc(length)
				+ "</Length><Description>" + esc(description) + "</Description><ParentalRating ratingValueName=\"U\"/><Recordable flag=\"0\"/>"
				+ "<PreviewDataReference idRef=\"" + esc(previewId) + "\" usage=\"1\"/></Content>";
	}

	/** Type 2 for a programme of a live channel (also the now-playing answer). */
	String content(Programme p, long now) {
		Element ch = p.channel;
		return content(p.contentId(), ch.getAttribute("id"), p.item.getAttribute("title"), ch.getAttribute("language"), p.start, p.end,
				p.item.getAttribute("minutes"), text(p.item), "pd_" + ch.getAttribute("id"), now);
	}

	/** Type 2 for an episode of a series, on demand from a day ago for a month. */
	String content(Element series, Element episode, long now) {
		String id = episode.getAttribute("id");
		return content(id, series.getAttribute("id"), episode.getAttribute("name"), series.getAttribute("language"), now - 86400000L,
				now + 30L * 86400000L, episode.getAttribute("minutes"), text(episode), "pd_" + id, now);
	}

	/** Type 3 */
	String schedule(String id, String serviceId, String contentId, long now) {
		return "<Schedule id=\"" + esc(id) + "\"" + validity(now) + " defaultSchedule=\"true\" onDemand=\"true\"><ServiceReference idRef=\""
				+ esc(serviceId) + "\"/><ContentReference idRef=\"" + esc(contentId) + "\" repeatPlayback=\"false\"/></Schedule>";
	}

	/**
	 * Type 4, one fragment per bandwidth and access type (the database keeps one URL per fragment).
	 * The parser skips one event after each AccessServerURL, hence the space after it.
	 */
	String access(String serviceId, String scheduleId, String circle, String bandwidth, String accessType, String url, long now) {
		String id = "ac_" + (scheduleId != null ? scheduleId : serviceId) + "_c" + circle + "_" + bandwidth + "_" + accessType;
		return "<Access id=\"" + esc(id) + "\"" + validity(now) + "><AccessType><UnicastServiceDelivery type=\"" + esc(accessType)
				+ "\"/><AccessServerURL>" + esc(url) + "</AccessServerURL> </AccessType><ServiceReference idRef=\"" + esc(serviceId) + "\"/>"
				+ (scheduleId != null ? "<ScheduleReference idRef=\"" + esc(scheduleId) + "\"/>" : "") + "<BandwidthRequirement>" + esc(bandwidth)
				+ "</BandwidthRequirement><PrivateExt><Circle id=\"" + esc(circle) + "\"/></PrivateExt></Access>";
	}

	/** Stream URL: /stream/live|vod|akamai/<id>[_c<circle>]_<bandwidth>.m3u8|.mp4 */
	String streamUrl(String kind, String accessType, String id, String circle, String bandwidth) {
		String folder = "150".equals(accessType) ? "akamai" : kind;
		return base + "/stream/" + folder + "/" + id + ("0".equals(circle) ? "" : "_c" + circle) + "_" + bandwidth
				+ ("live".equals(kind) ? ".m3u8" : ".mp4");
	}

	/** The access fragments of a live channel, from its access entries. */
	List<String> channelAccess(Element channel, long now) {
		List<String> list = new ArrayList<String>();
		String id = channel.getAttribute("id");
		for (Element a : children(channel, "access")) {
			String circle = a.getAttribute("circle");
			for (String bw : a.getAttribute("bw").split(","))
				for (String type : a.getAttribute("types").split(","))
					list.add(access(id, null, circle, bw, type, streamUrl("live", type, id, circle, bw), now));
		}
		return list;
	}

	/** The access fragments of an episode (with its schedule) or a movie: all circles, 3 bandwidths. */
	List<String> vodAccess(String serviceId, String itemId, String scheduleId, long now) {
		List<String> list = new ArrayList<String>();
		for (String bw : new String[] { "50", "200", "500" })
			for (String type : new String[] { "1", "150" })
				list.add(access(serviceId, scheduleId, "0", bw, type, streamUrl("vod", type, itemId, "0", bw), now));
		return list;
	}

	/** Type 5 */
	String purchaseItem(Element pack, long now) {
		String id = pack.getAttribute("id");
		StringBuilder x = new StringBuilder();
		x.append("<PurchaseItem id=\"").append(esc(id)).append('"').append(validity(now)).append(" globalPurchaseItemID=\"G_").append(esc(id))
				.append("\" weight=\"").append(esc(pack.getAttribute("weight"))).append("\" isCombo=\"").append(esc(pack.getAttribute("combo")))
				.append("\" previewURL=\"").append(esc(base + "/images/" + id + ".png")).append("\" closed=\"false\">");
		Set<String> types = new LinkedHashSet<String>();
		for (String serviceId : pack.getAttribute("services").split(",")) {
			x.append("<ServiceReference idRef=\"").append(esc(serviceId.trim())).append("\"/>");
			Element s = services.get(serviceId.trim());
			if (s != null)
				types.add(s.getAttribute("type"));
		}
		x.append("<ServiceTypes>");
		for (String type : types)
			x.append("<ServiceType type=\"").append(esc(type)).append("\" name=\"").append(esc(typeName(type))).append("\"/>");
		x.append("</ServiceTypes>");
		x.append("<Name>").append(esc(pack.getAttribute("name"))).append("</Name>");
		x.append("<Description>").append(esc(text(children(pack, "description").get(0)))).append("</Description>");
		x.append("<Network>").append(esc(pack.getAttribute("network"))).append("</Network>");
		x.append("</PurchaseItem>");
		return x.toString();
	}

	/** Type 6 */
	String purchaseData(Element pack, Element data, long now) {
		String terms = "Price " + data.getAttribute("currency") + " " + data.getAttribute("price") + " for " + data.getAttribute("period")
				+ ". Renews until you unsubscribe.";
		return "<PurchaseData id=\"" + esc(data.getAttribute("id")) + "\"" + validity(now) + "><Description>" + esc(text(data))
				+ "</Description><PriceInfo subscriptionType=\"" + esc(data.getAttribute("subscriptionType")) + "\"><MonetaryPrice currency=\""
				+ esc(data.getAttribute("currency")) + "\">" + esc(data.getAttribute("price")) + "</MonetaryPrice><SubscriptionPeriod>"
				+ period(data.getAttribute("days")) + "</SubscriptionPeriod></PriceInfo><PurchaseItemReference idRef=\""
				+ esc(pack.getAttribute("id")) + "\"/><TermsOfUse type=\"1\" id=\"1\" userConsentRequired=\"" + esc(data.getAttribute("consent"))
				+ "\"/><Country>880</Country><Language>en</Language><TermsOfUseText>" + esc(terms) + "</TermsOfUseText></PurchaseData>";
	}

	/** The subscription period as an ISO 8601 duration (the app names P1D, P7D and P1M): 30 days is a month. */
	static String period(String days) {
		return "30".equals(days) ? "P1M" : "P" + days + "D";
	}

	/** Types 5 and 6 of the given packs, in the container. */
	void addPacks(FragmentContainer c, List<Element> list, long now) {
		for (Element pack : list) {
			c.add(5, purchaseItem(pack, now));
			for (Element data : children(pack, "data"))
				c.add(6, purchaseData(pack, data, now));
		}
	}

	/** Type 20, the home screen (CatalogParser, attribute names are case-sensitive). */
	String recommendation(long now) {
		Element rec = child("recommendation");
		StringBuilder x = new StringBuilder();
		x.append("<Recommendation id=\"").append(esc(rec.getAttribute("id"))).append("\">");
		for (Element tab : children(rec, "tab")) {
			x.append("<TabItem type=\"").append(esc(tab.getAttribute("type"))).append("\" highlight=\"")
					.append(tab.hasAttribute("highlight") ? esc(tab.getAttribute("highlight")) : "no").append("\" image=\"")
					.append(esc(base + "/images/tab_" + tab.getAttribute("type") + ".png")).append("\" name=\"").append(esc(tab.getAttribute("name")))
					.append("\"/>");
		}
		for (Element section : children(rec, "section")) {
			x.append("<Section Name=\"").append(esc(section.getAttribute("name"))).append("\" Type=\"").append(esc(section.getAttribute("type")))
					.append("\" SectionID=\"").append(esc(section.getAttribute("id"))).append("\">");
			int order = 1;
			for (Element item : children(section, "item")) {
				String ref = item.getAttribute("ref");
				Element s = services.get(ref);
				if (s == null)
					continue;
				List<Element> inPacks = packsOf(ref);
				Element pack = inPacks.isEmpty() ? null : inPacks.get(0);
				Element data = pack == null ? null : data(pack, null);
				// content="1" marks an on-demand entry (a series, played by its first episode); a live
				// channel is content="0" and names the programme now on air in contendID.
				String contentId = "";
				if (s.getTagName().equals("channel")) {
					List<Programme> now1 = programmes(s, now, 1);
					contentId = now1.isEmpty() ? "" : now1.get(0).contentId();
				} else if (s.getTagName().equals("series")) {
					contentId = children(s, "episode").get(0).getAttribute("id");
				}
				x.append("<Channel Order=\"").append(order).append("\" Name=\"").append(esc(s.getAttribute("name"))).append("\" SerID=\"")
						.append(esc(ref)).append("\" Image=\"").append(esc(base + "/images/" + ref + ".png")).append("\" Description=\"")
						.append(esc(description(s))).append("\" PackItem=\"").append(pack == null ? "" : esc(pack.getAttribute("id")))
						.append("\" PackData=\"").append(data == null ? "" : esc(data.getAttribute("id"))).append("\" PackDesc=\"")
						.append(data == null ? "" : esc(text(data))).append("\" ChannelImage=\"").append(esc(base + "/images/" + ref + "_logo.png"))
						.append("\" Language=\"").append(esc(s.getAttribute("language"))).append("\" AdFlag=\"")
						.append(s.hasAttribute("ad") ? esc(s.getAttribute("ad")) : "0").append("\" content=\"").append(s.getTagName().equals("series") ? "1" : "0")
						.append("\" contendID=\"").append(esc(contentId)).append("\" PositionID=\"").append(order).append("\"/>");
				order++;
			}
			x.append("</Section>");
		}
		x.append("<TextMessage msg=\"").append(esc(rec.getAttribute("message"))).append("\" type=\"").append(esc(rec.getAttribute("messageType")))
				.append("\"/>");
		x.append("</Recommendation>");
		return x.toString();
	}

	/** Type 21 */
	String genreOrder() {
		Element order = child("genreOrder");
		StringBuilder x = new StringBuilder("<GenreOrder>");
		for (String name : order.getAttribute("primary").split(","))
			x.append("<Genre type=\"1\" name=\"").append(esc(name)).append("\"/>");
		for (String name : order.getAttribute("secondary").split(","))
			x.append("<Genre type=\"4\" name=\"").append(esc(name)).append("\"/>");
		return x.append("</GenreOrder>").toString();
	}

	/** Type 22: the languages as main genres, their genres as sub-genres (ref-name = the language). */
	String movieGenres() {
		List<Element> languages = children(child("movieGenres"), "language");
		StringBuilder x = new StringBuilder("<MovieGenres><Genres type=\"main\">");
		for (Element language : languages)
			x.append("<Genre name=\"").append(esc(language.getAttribute("name"))).append("\" description=\"")
					.append(esc(language.getAttribute("name"))).append(" movies\" weight=\"").append(esc(language.getAttribute("weight"))).append("\"/>");
		x.append("</Genres>");
		for (Element language : languages) {
			x.append("<Genres type=\"sub\" ref-name=\"").append(esc(language.getAttribute("name"))).append("\">");
			for (Element genre : children(language, "genre"))
				x.append("<Genre name=\"").append(esc(genre.getAttribute("name"))).append("\" description=\"").append(esc(genre.getAttribute("name")))
						.append("\" weight=\"").append(esc(genre.getAttribute("weight"))).append("\"/>");
			x.append("</Genres>");
		}
		return x.append("</MovieGenres>").toString();
	}

	/** Type 24: the episode count of each series. */
	String serviceCounts() {
		StringBuilder x = new StringBuilder("<ServiceCounts>");
		for (Element s : series)
			x.append("<Service serviceId=\"").append(esc(s.getAttribute("id"))).append("\" conCount=\"").append(children(s, "episode").size())
					.append("\"/>");
		return x.append("</ServiceCounts>").toString();
	}

	/** Type 25 */
	String capabilities() {
		Element caps = child("capabilities");
		StringBuilder x = new StringBuilder("<capabilities><bannerad isenabled=\"").append(esc(caps.getAttribute("bannerad"))).append("\"/><sertypes>");
		for (Element t : children(caps, "sertype")) {
			x.append("<sertype id=\"").append(esc(t.getAttribute("id"))).append("\">");
			x.append("<order live=\"").append(esc(t.getAttribute("live"))).append("\" vod=\"").append(esc(t.getAttribute("vod"))).append("\"/>");
			x.append("<snap isenabled=\"").append(esc(t.getAttribute("snap"))).append("\" low=\"").append(esc(t.getAttribute("snapLow")))
					.append("\" high=\"").append(esc(t.getAttribute("snapHigh"))).append("\" wifi=\"").append(esc(t.getAttribute("snapWifi"))).append("\"/>");
			x.append("<ad isenabled=\"").append(esc(t.getAttribute("ad"))).append("\" padDuration=\"").append(esc(t.getAttribute("padDuration")))
					.append("\" low=\"").append(esc(t.getAttribute("padLow"))).append("\" high=\"").append(esc(t.getAttribute("padHigh")))
					.append("\" wifi=\"").append(esc(t.getAttribute("padWifi"))).append("\"/>");
			if (t.hasAttribute("akamaiKey"))
				x.append("<akmai key=\"").append(esc(t.getAttribute("akamaiKey"))).append("\" acl=\"").append(esc(t.getAttribute("akamaiAcl")))
						.append("\" param=\"").append(esc(t.getAttribute("akamaiParam"))).append("\" window=\"").append(esc(t.getAttribute("akamaiWindow")))
						.append("\" delim=\"").append(esc(t.getAttribute("akamaiDelim"))).append("\"/>");
			x.append("</sertype>");
		}
		return x.append("</sertypes></capabilities>").toString();
	}

	/** Type 26 */
	String accessTypes() {
		Element types = child("accessTypes");
		StringBuilder x = new StringBuilder("<Acc><Live>");
		for (String type : types.getAttribute("live").split(","))
			x.append("<Access type=\"").append(esc(type)).append("\"/>");
		x.append("</Live><vod>");
		for (String type : types.getAttribute("vod").split(","))
			x.append("<Access type=\"").append(esc(type)).append("\"/>");
		return x.append("</vod></Acc>").toString();
	}

	/**
	 * Type 23 and the account-enquiry answer. Each subscription is {purchase item id, purchase data
	 * id, start, end} (NTP seconds).
	 */
	static String account(String userId, List<String[]> subscriptions) {
		StringBuilder x = new StringBuilder("<AccountResponse globalStatusCode=\"0\"><UserID>").append(esc(userId)).append("</UserID>");
		for (String[] sub : subscriptions)
			x.append("<PurchaseItem globalIDRef=\"").append(esc(sub[0])).append("\"><SubscriptionWindow startTime=\"").append(sub[2])
					.append("\" endTime=\"").append(sub[3]).append("\"/><PurchaseData idRef=\"").append(esc(sub[1])).append("\"/></PurchaseItem>");
		return x.append("<is3GUser>0</is3GUser></AccountResponse>").toString();
	}

	// ---------------------------------------------------------------- other answers

	Map<String, String> config(long now) {
		Element config = child("config");
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (String name : new String[] { "adDuration", "adFlag", "padDuration", "lang", "mandatory", "prkey", "region", "url", "version",
				"upgradeText", "promoSubsciption" })
			headers.put(name, attr(config, name));
		headers.put("timestamp", String.valueOf(ntp(now)));
		return headers;
	}

	/** The push notification element, dates filled in from the current time. */
	String notification(long now) {
		Element n = child("notification");
		// The reminder starts on its alarm's day (the next one when the alarm falls after midnight).
		Calendar alarm = Calendar.getInstance();
		alarm.setTimeInMillis(now);
		alarm.add(Calendar.MINUTE, Integer.parseInt(n.getAttribute("alarmInMinutes")));
		Calendar end = (Calendar) alarm.clone();
		end.add(Calendar.DAY_OF_MONTH, Integer.parseInt(n.getAttribute("dt")));
		StringBuilder x = new StringBuilder("<n");
		for (int i = 0; i < n.getAttributes().getLength(); i++) {
			String name = n.getAttributes().item(i).getNodeName();
			if (!name.equals("alarmInMinutes"))
				x.append(' ').append(name).append("=\"").append(esc(attr(n, name))).append('"');
		}
		x.append(" s=\"").append(new SimpleDateFormat("yyyy-M-d").format(alarm.getTime())).append('"');
		x.append(" e=\"").append(new SimpleDateFormat("yyyy-M-d").format(end.getTime())).append('"');
		x.append(" a=\"").append(new SimpleDateFormat("H:m").format(alarm.getTime())).append('"');
		return x.append("/>").toString();
	}

	Element ad(String kind) {
		return children(child("ads"), kind).get(0);
	}
}
