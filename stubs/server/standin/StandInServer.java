// Stand-in for every server the app talks to: the content (service-guide) server under /aptv/, its
// account and subscription requests, the phone-number portal (tvportal.example/AppMsisdn), the push
// registration and feedback server (/APTV3_NOTIFPUSH_MANGMT), the ad server (/APTV3_ADSERVER and the
// adView zone requests), the consent, campaign and share-link requests, images and streams, and the
// services behind the GCM and Facebook library stand-ins (/c2dm, /facebook). Answers are built from
// stubs/server/data/guide.xml and the request, in the formats the app's parsers read.
//
// A plain HTTP/1.1 server on a loopback socket: com.sun.net.httpserver rewrites every response header
// name to "Xxxx" form, and the app reads its headers case-sensitively (pageIndex, totalPages,
// adDuration, promoSubsciption, ...). Requests for other hosts arrive here through the run's HTTP
// proxy setting, as absolute URIs ("GET http://tvportal.example/AppMsisdn/GetCode?..."); they are
// routed on their path.
//
// Billing answers "unpaid" until a test's own grant(...) or grantPromoCode(...) call; nothing in the
// data makes a user subscribed.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.w3c.dom.Element;

public final class StandInServer {

	/** A one-time code stays valid this long after GetCode sent it. */
	static final long CODE_LIFETIME_MILLIS = 10L * 60L * 1000L;

	/** One request as the server received it. */
	public static final class Request {
		public final String method;
		/** Host of an absolute (proxied) request URI, else of the Host header, without port. */
		public final String host;
		/** Decoded path, e.g. /aptv/vod */
		public final String path;
		/** Raw query string, "" when none. */
		public final String query;
		/** Header values by lower-cased name. */
		public final Map<String, String> headers;
		public final String body;
		private final Map<String, String> params;

		Request(String method, String host, String path, String query, Map<String, String> headers, String body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
			this.headers = Collections.unmodifiableMap(headers);
			this.body = body;
			Map<String, String> all = new LinkedHashMap<String, String>();
			decodeInto(query, all);
			String type = headers.get("content-type");
			if (type != null && type.toLowerCase(Locale.ROOT).contains("application/x-www-form-urlencoded"))
				decodeInto(body, all);
			params = all;
		}

		/** A query or form parameter, null when absent. */
		public String param(String name) {
			return params.get(name);
		}

		public String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		@Override
		public String toString() {
			return method + " " + host + path + (query.length() > 0 ? "?" + query : "");
		}

		private static void decodeInto(String encoded, Map<String, String> into) {
			if (encoded == null || encoded.length() == 0)
				return;
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				into.put(decode(name), decode(value));
			}
		}
	}

	private static final class Reply {
		int status = 200;
		String contentType = "text/plain; charset=UTF-8";
		byte[] body = new byte[0];
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		static Reply text(String text) {
			Reply reply = new Reply();
			reply.body = text.getBytes(StandardCharsets.UTF_8);
			return reply;
		}

		static Reply xml(String xml) {
			Reply reply = text("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
			reply.contentType = "text/xml; charset=UTF-8";
			return reply;
		}

		static Reply status(int status, String text) {
			Reply reply = text(text);
			reply.status = status;
			return reply;
		}
	}

	private final int requestedPort;
	private final File dataFile;
	private ServerSocket serverSocket;
	private Thread acceptThread;
	private ExecutorService workers;
	private GuideData guide;
	private String base;

	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final List<String> feedback = new CopyOnWriteArrayList<String>();
	private final List<String> trackerHits = new CopyOnWriteArrayList<String>();
	private final List<String> facebookPosts = new CopyOnWriteArrayList<String>();
	/** user -> purchase item -> {purchase item, purchase data, start, end} */
	private final Map<String, Map<String, String[]>> subscriptions = new HashMap<String, Map<String, String[]>>();
	private final Map<String, String> promoCodes = new HashMap<String, String>();
	private final Set<String> usedPromoCodes = new HashSet<String>();
	/** msisdn -> {code, sent at millis} */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Set<String> pushRegistrations = new LinkedHashSet<String>();
	private final Map<String, String> gcmIds = new LinkedHashMap<String, String>();
	private final Set<String> facebookTokens = new HashSet<String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private String networkMsisdn = null;
	private String[] announcedVersion = null;
	private final Map<String, Integer> accountStatus = new HashMap<String, Integer>();
	private final Set<String> withdrawn = new HashSet<String>();
	private final Set<String> withheldTypes = java.util.Collections.synchronizedSet(new HashSet<String>());
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private int counter = 0;

	/** On 127.0.0.1:8080 with stubs/server/data/guide.xml. */
	public StandInServer() {
		this(8080);
	}

	/** Port 0 picks a free port (see port()). */
	public StandInServer(int port) {
		this(port, findData());
	}

	public StandInServer(int port, File dataFile) {
		this.requestedPort = port;
		this.dataFile = dataFile;
	}

	/** Runs the server alone: java standin.StandInServer [port] [guide.xml] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandInServer server = args.length > 1 ? new StandInServer(port, new File(args[1])) : new StandInServer(port);
		server.start();
		System.out.println("Stand-in server on " + server.baseUrl() + " (data " + server.dataFile + ")");
		server.acceptThread.join();
	}

	/** The data file: -Dstandin.data, else stubs/server/data/guide.xml under the working directory or a parent of it. */
	private static File findData() {
		String configured = System.getProperty("standin.data");
		if (configured != null)
			return new File(configured);
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			File candidate = new File(d, "stubs/server/data/guide.xml");
			if (candidate.isFile())
				return candidate;
		}
		return new File(dir, "stubs/server/data/guide.xml");
	}

	public synchronized StandInServer start() throws IOException {
		if (serverSocket != null)
			return this;
		serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
		base = "http://127.0.0.1:" + serverSocket.getLocalPort();
		try {
			guide = new GuideData(dataFile, base);
		} catch (Exception e) {
			serverSocket.close();
			serverSocket = null;
			throw new IOException("Cannot read the guide " + dataFile + ": " + e, e);
		}
		workers = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "standin-request");
				thread.setDaemon(true);
				return thread;
			}
		});
		final ServerSocket socket = serverSocket;
		acceptThread = new Thread("standin-accept") {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket connection = socket.accept();
						workers.execute(new Runnable() {
							@Override
							public void run() {
								serve(connection);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	public synchronized void stop() {
		if (serverSocket == null)
			return;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		workers.shutdownNow();
		serverSocket = null;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** http://127.0.0.1:<port> */
	public String baseUrl() {
		return base;
	}

	// ================================================================ test control

	/** Makes the user's subscription to the pack active (paid), with the pack's first purchase data. */
	public synchronized void grant(String msisdn, String purchaseItemId) {
		Element pack = guide.pack(purchaseItemId);
		if (pack == null)
			throw new IllegalArgumentException("No pack " + purchaseItemId + " in " + dataFile);
		subscribe(user(msisdn), pack, guide.data(pack, null));
	}

	/** Makes the promo code valid once, for the pack; redeeming it subscribes the user who sends it. */
	public synchronized void grantPromoCode(String code, String purchaseItemId) {
		if (guide.pack(purchaseItemId) == null)
			throw new IllegalArgumentException("No pack " + purchaseItemId + " in " + dataFile);
		promoCodes.put(code, purchaseItemId);
	}

	/** The purchase item ids the user is subscribed to. */
	public synchronized Set<String> subscriptions(String msisdn) {
		Map<String, String[]> subs = subscriptions.get(user(msisdn));
		return subs == null ? new HashSet<String>() : new LinkedHashSet<String>(subs.keySet());
	}

	/** The number the operator network adds to each request that carries none (default: none; GetMsisdn answers "NOMSISDN"). */
	public synchronized void setNetworkMsisdn(String msisdn) {
		networkMsisdn = msisdn;
	}

	/** The version the time-stamp sync announces (headers version, mandatory "Y"/"N"); null: the guide's again. */
	public synchronized void setVersion(String version, boolean mandatory) {
		announcedVersion = version == null ? null : new String[] { version, mandatory ? "Y" : "N" };
	}

	/** The account result (globalStatusCode) the time-stamp sync reports for the number, instead of 0. */
	public synchronized void setAccountStatus(String msisdn, int globalStatusCode) {
		accountStatus.put(user(msisdn), globalStatusCode);
	}

	/** The user's balance: the balance enquiry then offers only the purchase data priced within it (default: no limit). */
	public synchronized void setBalance(String msisdn, double amount) {
		balances.put(user(msisdn), amount);
	}

	/** Leaves the services of a type (e.g. "4") out of (or back in) the time-stamp sync, as an operator with no services of it yet. */
	public void withhold(String serviceType, boolean off) {
		if (off)
			withheldTypes.add(serviceType);
		else
			withheldTypes.remove(serviceType);
	}

	/** Takes the pack off (or back on) the time-stamp sync's catalogue; the purchase-items request still answers it. */
	public synchronized void withdraw(String purchaseItemId, boolean off) {
		if (off)
			withdrawn.add(purchaseItemId);
		else
			withdrawn.remove(purchaseItemId);
	}

	/**
	 * Changes one attribute of an ad in the data (kind "banner", "preroll" or "zone"; null value
	 * removes it): e.g. the zone ad's actionType url/sms/call with actionUrl, number, data and label,
	 * an empty expand for a banner without an expanded image, skip/ts seconds; "status" makes the ad
	 * server answer that HTTP status for the kind.
	 */
	public synchronized void setAd(String kind, String attribute, String value) {
		if (value == null)
			guide.ad(kind).removeAttribute(attribute);
		else
			guide.ad(kind).setAttribute(attribute, value);
	}

	/** The one-time code GetCode last sent to the number (as the SMS would carry it), or null. */
	public synchronized String sentCode(String msisdn) {
		String[] code = codes.get(user(msisdn));
		return code == null ? null : code[0];
	}

	/** Ages the code sent to the number past its lifetime, so CheckCode answers EXPIRED. */
	public synchronized void expireCode(String msisdn) {
		String[] code = codes.get(user(msisdn));
		if (code != null)
			code[1] = String.valueOf(System.currentTimeMillis() - CODE_LIFETIME_MILLIS - 1);
	}

	/** Every request received, in order. */
	public List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The requests received on this path (compared ignoring case), in order. */
	public List<Request> requests(String path) {
		List<Request> list = new ArrayList<Request>();
		for (Request r : requests)
			if (r.path.equalsIgnoreCase(path))
				list.add(r);
		return list;
	}

	/** Bodies of the feedback uploads. */
	public List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	/** Ad impression, tracker and click hits: /ad/impression/<ad>, /ad/track/<ad>/<event>, /ad/click/<ad>. */
	public List<String> trackerHits() {
		return new ArrayList<String>(trackerHits);
	}

	/** Registration ids currently registered with the push server (RegistrationRequest reqType 1). */
	public synchronized List<String> pushRegistrations() {
		return new ArrayList<String>(pushRegistrations);
	}

	/** Registration ids the GCM path gave out. */
	public synchronized List<String> gcmIds() {
		return new ArrayList<String>(gcmIds.keySet());
	}

	/** Facebook posts: "message|link". */
	public List<String> facebookPosts() {
		return new ArrayList<String>(facebookPosts);
	}

	/** The guide's push notification, as the GCM "message" extra carries it. */
	public String pushMessage() {
		return guide.notification(System.currentTimeMillis());
	}

	// ================================================================ HTTP

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.trim().length() == 0)
				return;
			String[] parts = requestLine.split(" ");
			String method = parts[0];
			String target = parts.length > 1 ? parts[1] : "/";
			Map<String, String> headers = new LinkedHashMap<String, String>();
			for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = readBody(in, headers);

			String host = headers.get("host");
			String pathAndQuery = target;
			if (target.regionMatches(true, 0, "http://", 0, 7) || target.regionMatches(true, 0, "https://", 0, 8)) {
				String rest = target.substring(target.indexOf("//") + 2);
				int slash = rest.indexOf('/');
				host = slash < 0 ? rest : rest.substring(0, slash);
				pathAndQuery = slash < 0 ? "/" : rest.substring(slash);
			}
			if (host != null && host.indexOf(':') > 0)
				host = host.substring(0, host.indexOf(':'));
			int question = pathAndQuery.indexOf('?');
			String path = decodePath(question < 0 ? pathAndQuery : pathAndQuery.substring(0, question));
			String query = question < 0 ? "" : pathAndQuery.substring(question + 1);
			// The operator's network adds the number header to a request that carries none, when it knows the number.
			String msisdnHeader = guide.msisdnHeader.toLowerCase(Locale.ROOT);
			synchronized (this) {
				if (blank(headers.get(msisdnHeader)) && !blank(networkMsisdn))
					headers.put(msisdnHeader, networkMsisdn);
			}
			Request request = new Request(method, host == null ? "" : host, path, query, headers, new String(body, StandardCharsets.ISO_8859_1));
			requests.add(request);

			Reply reply;
			try {
				reply = handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				reply = Reply.status(500, "Stand-in server error: " + e);
			}
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
			for (Map.Entry<String, String> header : reply.headers.entrySet())
				head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
			head.append("Content-Type: ").append(reply.contentType).append("\r\n");
			head.append("Content-Length: ").append(reply.body.length).append("\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			if (!"HEAD".equalsIgnoreCase(method))
				out.write(reply.body);
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c = in.read();
		if (c == -1)
			return null;
		while (c != -1 && c != '\n') {
			if (c != '\r')
				line.write(c);
			c = in.read();
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (String size = readLine(in); size != null; size = readLine(in)) {
				int semicolon = size.indexOf(';');
				int length = Integer.parseInt((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
				if (length == 0) {
					for (String trailer = readLine(in); trailer != null && trailer.length() > 0; trailer = readLine(in)) {
					}
					break;
				}
				copy(in, body, length);
				readLine(in);
			}
		} else if (headers.get("content-length") != null) {
			copy(in, body, Integer.parseInt(headers.get("content-length").trim()));
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int length) throws IOException {
		byte[] buffer = new byte[4096];
		while (length > 0) {
			int read = in.read(buffer, 0, Math.min(buffer.length, length));
			if (read == -1)
				throw new IOException("body ended early");
			out.write(buffer, 0, read);
			length -= read;
		}
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 400:
			return "Bad Request";
		case 403:
			return "Forbidden";
		case 404:
			return "Not Found";
		default:
			return "Server Error";
		}
	}

	static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static String decodePath(String path) {
		return decode(path.replace("+", "%2B"));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	// ================================================================ routing

	private Reply handle(Request r) throws Exception {
		String p = r.path.toLowerCase(Locale.ROOT);
		long now = System.currentTimeMillis();
		if (p.equals("/aptv/timestamp"))
			return timeStamp(r, now);
		if (p.equals("/aptv/all"))
			return oneContentPerService(now);
		if (p.equals("/aptv/vod"))
			return vod(r, now);
		if (p.equals("/aptv/search"))
			return search(r, now);
		if (p.equals("/aptv/moviedetails"))
			return movieDetails(r, now);
		if (p.equals("/aptv/pitems"))
			return purchaseItems(r, now);
		if (p.equals("/aptv/nowplaying") || p.equals("/recording/epg/whatsonindia.action"))
			return nowPlaying(r, now);
		if (p.equals("/aptv/account") || (p.startsWith("/aptv/") && p.contains("balance")))
			return account(r, now);
		if (p.equals("/aptv/promo"))
			return promo(r, now);
		if (p.startsWith("/aptv/") && p.contains("unsubscri"))
			return unsubscribe(r);
		if (p.startsWith("/aptv/") && (p.contains("subscri") || p.contains("purchase")))
			return subscribe(r, now);
		if (p.startsWith("/aptv/adrequest"))
			return adStatus("zone") != null ? adStatus("zone") : zoneAd(r);
		if (p.equals("/aptv/upgrade"))
			return Reply.text("Orbit Play " + guide.attr(guide.child("config"), "version") + " is the latest version.");
		if (p.equals("/aptv3_notifpush_mangmt/registrationrequest"))
			return pushRegistration(r);
		if (p.equals("/aptv3_notifpush_mangmt/feedback")) {
			feedback.add(r.body);
			return Reply.text("SUCCESS");
		}
		if (p.equals("/aptv3_adserver/banneradrequest.action"))
			return adStatus("banner") != null ? adStatus("banner") : bannerAd();
		if (p.equals("/aptv3_adserver/adrequest.action"))
			return adStatus("preroll") != null ? adStatus("preroll") : prerollAd();
		if (p.startsWith("/ad/")) {
			trackerHits.add(r.path + (r.query.length() > 0 ? "?" + r.query : ""));
			return Reply.text("OK");
		}
		if (p.equals("/appmsisdn/getmsisdn"))
			return lookupMsisdn(r);
		if (p.equals("/appmsisdn/getcode"))
			return sendCode(r, now);
		if (p.equals("/appmsisdn/checkcode"))
			return checkCode(r, now);
		if (p.equals("/cgrequestdetails/cgrequest"))
			return consent(r);
		if (p.equals("/appcampaign/storerecord.action"))
			return Reply.text("SUCCESS");
		if (p.equals("/facebookotarequest/otarequest"))
			return shareLink(r);
		if (p.startsWith("/share"))
			return Reply.text("Orbit Play" + (r.param("sn") != null ? ": " + r.param("sn") : ""));
		if (p.equals("/c2dm/register3"))
			return gcmRegister(r);
		if (p.equals("/facebook/dialog/oauth"))
			return facebookAuthorize(r);
		if (p.startsWith("/facebook/graph/"))
			return facebookGraph(r);
		if (p.startsWith("/stream/"))
			return stream(r);
		if (p.startsWith("/images/") || p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif"))
			return image(r.path);
		return Reply.status(404, "Not found: " + r.path);
	}

	// ================================================================ content server

	private Reply container(FragmentContainer c, int page, int totalPages) throws IOException {
		Reply reply = new Reply();
		reply.contentType = "application/octet-stream";
		reply.body = c.toGzip();
		reply.headers.put("pageIndex", String.valueOf(page));
		reply.headers.put("totalPages", String.valueOf(totalPages));
		return reply;
	}

	/** The whole guide, the config headers and the user's account (SUBSCRIPTION_DETAILS). */
	private Reply timeStamp(Request r, long now) throws IOException {
		FragmentContainer c = new FragmentContainer();
		c.add(25, guide.capabilities());
		c.add(26, guide.accessTypes());
		c.add(21, guide.genreOrder());
		c.add(22, guide.movieGenres());
		c.add(24, guide.serviceCounts());
		for (Element type : guide.serviceTypes)
			c.add(8, guide.preview("pd_type_" + type.getAttribute("id"), "type_" + type.getAttribute("id"), now));
		List<Element> listed = new ArrayList<Element>(guide.channels);
		listed.addAll(guide.series);
		for (Element s : listed) {
			if (withheldTypes.contains(s.getAttribute("type")))
				continue;
			c.add(8, guide.preview("pd_" + s.getAttribute("id"), s.getAttribute("id"), now));
			c.add(1, guide.service(s, now));
		}
		for (Element ch : guide.channels) {
			for (GuideData.Programme programme : guide.programmes(ch, now, 1)) {
				c.add(2, guide.content(programme, now));
				c.add(3, guide.schedule("sch_" + programme.contentId(), ch.getAttribute("id"), programme.contentId(), now));
			}
			for (String access : guide.channelAccess(ch, now))
				c.add(4, access);
		}
		List<Element> packs = new ArrayList<Element>(guide.packs);
		synchronized (this) {
			for (Iterator<Element> it = packs.iterator(); it.hasNext();)
				if (withdrawn.contains(it.next().getAttribute("id")))
					it.remove();
		}
		guide.addPacks(c, packs, now);
		c.add(20, guide.recommendation(now));
		String user = user(r);
		String account = GuideData.account(user, subscriptionList(user));
		synchronized (this) {
			if (accountStatus.containsKey(user))
				account = account.replace("globalStatusCode=\"0\"", "globalStatusCode=\"" + accountStatus.get(user) + "\"");
		}
		c.add(23, account);
		Reply reply = container(c, 1, 1);
		reply.headers.clear();
		reply.headers.putAll(guide.config(now));
		synchronized (this) {
			if (announcedVersion != null) {
				reply.headers.put("version", announcedVersion[0]);
				reply.headers.put("mandatory", announcedVersion[1]);
			}
		}
		return reply;
	}

	private void addEpisode(FragmentContainer c, Element series, Element episode, long now) {
		String id = episode.getAttribute("id");
		String seriesId = series.getAttribute("id");
		c.add(8, guide.preview("pd_" + id, id, now));
		c.add(2, guide.content(series, episode, now));
		c.add(3, guide.schedule("sch_" + id, seriesId, id, now));
		for (String access : guide.vodAccess(seriesId, id, "sch_" + id, now))
			c.add(4, access);
	}

	/** One content (the first episode) per series. */
	private Reply oneContentPerService(long now) throws IOException {
		FragmentContainer c = new FragmentContainer();
		for (Element s : guide.series) {
			c.add(8, guide.preview("pd_" + s.getAttribute("id"), s.getAttribute("id"), now));
			addEpisode(c, s, GuideData.children(s, "episode").get(0), now);
		}
		return container(c, 1, 1);
	}

	/** The episodes of the series named serviceName (or with that id), of genre mgenre, one page. */
	private Reply vod(Request r, long now) throws IOException {
		String name = r.param("serviceName");
		String genre = r.param("mgenre");
		Element series = null;
		for (Element s : guide.series)
			if (s.getAttribute("name").equalsIgnoreCase(name) || s.getAttribute("id").equals(name))
				series = s;
		List<Element> episodes = new ArrayList<Element>();
		if (series != null)
			for (Element ep : GuideData.children(series, "episode"))
				if (blank(genre) || genre.equalsIgnoreCase(series.getAttribute("genre")) || genre.equalsIgnoreCase(ep.getAttribute("genre")))
					episodes.add(ep);
		int page = page(r);
		FragmentContainer c = new FragmentContainer();
		for (Element ep : page(episodes, page))
			addEpisode(c, series, ep, now);
		return container(c, page, totalPages(episodes.size()));
	}

	/**
	 * Basic search (category, language, subscribedMovies=1 for the user's subscribed movies) and
	 * advanced search (searchOption present: movieName, artists, language, category, parentalRating,
	 * sortOption: 1 by name, 0 newest first; stype). "ALL", "null" and empty values do not filter.
	 */
	private Reply search(Request r, long now) throws IOException {
		boolean advanced = r.param("searchOption") != null;
		List<Element> found = new ArrayList<Element>();
		Set<String> subscribed = new HashSet<String>();
		if ("1".equals(r.param("subscribedMovies"))) {
			synchronized (this) {
				Map<String, String[]> subs = subscriptions.get(user(r));
				if (subs != null)
					for (String packId : subs.keySet())
						for (String id : guide.pack(packId).getAttribute("services").split(","))
							subscribed.add(id.trim());
			}
		}
		for (Element m : guide.movies) {
			boolean match;
			if (advanced) {
				match = contains(m.getAttribute("name"), r.param("movieName")) && contains(m.getAttribute("artists"), r.param("artists"))
						&& same(m.getAttribute("language"), r.param("language")) && same(m.getAttribute("genre"), r.param("category"))
						&& same(m.getAttribute("rating"), r.param("parentalRating")) && same(m.getAttribute("type"), r.param("stype"));
			} else {
				String category = r.param("category");
				match = (same(m.getAttribute("genre"), category) || contains(m.getAttribute("name"), category)
						|| contains(m.getAttribute("artists"), category)) && same(m.getAttribute("language"), r.param("language"))
						&& (!"1".equals(r.param("subscribedMovies")) || subscribed.contains(m.getAttribute("id")));
			}
			if (match)
				found.add(m);
		}
		final String sort = r.param("sortOption");
		if ("name".equalsIgnoreCase(sort) || "1".equals(sort)) {
			Collections.sort(found, new Comparator<Element>() {
				@Override
				public int compare(Element a, Element b) {
					return a.getAttribute("name").compareToIgnoreCase(b.getAttribute("name"));
				}
			});
		} else if ("year".equalsIgnoreCase(sort) || "0".equals(sort)) {
			Collections.sort(found, new Comparator<Element>() {
				@Override
				public int compare(Element a, Element b) {
					return b.getAttribute("year").compareTo(a.getAttribute("year"));
				}
			});
		}
		int page = page(r);
		FragmentContainer c = new FragmentContainer();
		for (Element m : page(found, page)) {
			c.add(8, guide.preview("pd_" + m.getAttribute("id"), m.getAttribute("id"), "G_" + m.getAttribute("id"), now));
			c.add(1, guide.service(m, now));
		}
		return container(c, page, totalPages(found.size()));
	}

	/** The movie's service, picture, access and the packs that hold it. */
	private Reply movieDetails(Request r, long now) throws IOException {
		String id = r.param("movieId");
		FragmentContainer c = new FragmentContainer();
		Element movie = guide.services.get(id);
		if (movie != null && movie.getTagName().equals("movie")) {
			c.add(8, guide.preview("pd_" + id, id, now));
			c.add(1, guide.service(movie, now));
			for (String access : guide.vodAccess(id, id, null, now))
				c.add(4, access);
			guide.addPacks(c, guide.packsOf(id), now);
		}
		return container(c, 1, 1);
	}

	/** The packs pitemId=a,b,c with their purchase data. */
	private Reply purchaseItems(Request r, long now) throws IOException {
		List<Element> list = new ArrayList<Element>();
		String ids = r.param("pitemId");
		if (ids != null)
			for (String id : ids.split(",")) {
				Element pack = guide.pack(id.trim());
				if (pack != null)
					list.add(pack);
			}
		FragmentContainer c = new FragmentContainer();
		guide.addPacks(c, list, now);
		return container(c, 1, 1);
	}

	/** For every live channel, progCount programmes from the one on at datetime ("Y-M-D h:m:s"). */
	private Reply nowPlaying(Request r, long now) throws IOException {
		long at = now;
		String datetime = r.param("datetime");
		if (!blank(datetime)) {
			try {
				SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s");
				at = format.parse(datetime.trim()).getTime();
			} catch (Exception e) {
				at = now;
			}
		}
		int count = 4;
		try {
			count = Integer.parseInt(r.param("progCount"));
		} catch (Exception ignored) {
		}
		FragmentContainer c = new FragmentContainer();
		for (Element ch : guide.channels)
			for (GuideData.Programme programme : guide.programmes(ch, at, count))
				c.add(2, guide.content(programme, now));
		return container(c, 1, 1);
	}

	private int page(Request r) {
		try {
			return Math.max(1, Integer.parseInt(r.param("pageIndex")));
		} catch (Exception e) {
			return 1;
		}
	}

	private int totalPages(int items) {
		return Math.max(1, (items + guide.pageSize - 1) / guide.pageSize);
	}

	private <T> List<T> page(List<T> items, int page) {
		int from = Math.min(items.size(), (page - 1) * guide.pageSize);
		return items.subList(from, Math.min(items.size(), from + guide.pageSize));
	}

	private static boolean blank(String value) {
		return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null") || value.equalsIgnoreCase("ALL");
	}

	private static boolean same(String field, String filter) {
		return blank(filter) || field.equalsIgnoreCase(filter.trim());
	}

	private static boolean contains(String field, String filter) {
		return blank(filter) || field.toLowerCase(Locale.ROOT).contains(filter.trim().toLowerCase(Locale.ROOT));
	}

	// ================================================================ account and billing

	/** The user's number: userId / msisdn parameter, the XML UserID, or the msisdn header; digits only. */
	private String user(Request r) {
		String user = r.param("userId");
		if (blank(user))
			user = r.param("msisdn");
		if (blank(user)) {
			Matcher m = Pattern.compile("<UserID[^>]*>([^<]*)</UserID>").matcher(r.body);
			if (m.find())
				user = m.group(1);
		}
		if (blank(user))
			user = r.header(guide.msisdnHeader);
		if (blank(user))
			user = r.header("msisdn");
		return user(user);
	}

	private static String user(String user) {
		if (user == null)
			return "";
		String digits = user.replaceAll("[^0-9]", "");
		return digits.length() > 0 ? digits : user.trim();
	}

	private synchronized List<String[]> subscriptionList(String user) {
		Map<String, String[]> subs = subscriptions.get(user);
		return subs == null ? new ArrayList<String[]>() : new ArrayList<String[]>(subs.values());
	}

	private synchronized String[] subscription(String user, Element pack) {
		Map<String, String[]> subs = subscriptions.get(user);
		return subs == null || pack == null ? null : subs.get(pack.getAttribute("id"));
	}

	private synchronized String[] subscribe(String user, Element pack, Element data) {
		long start = GuideData.ntp(System.currentTimeMillis());
		long end = start + Long.parseLong(data.getAttribute("days")) * 86400L;
		String[] sub = { pack.getAttribute("id"), data.getAttribute("id"), String.valueOf(start), String.valueOf(end) };
		Map<String, String[]> subs = subscriptions.get(user);
		if (subs == null) {
			subs = new LinkedHashMap<String, String[]>();
			subscriptions.put(user, subs);
		}
		subs.put(sub[0], sub);
		return sub;
	}

	/** The pack named by a pack id, a purchase data id or a service id (its first pack). */
	private Element resolvePack(String id) {
		if (blank(id))
			return null;
		Element pack = guide.pack(id);
		if (pack == null)
			pack = guide.packOfData(id);
		if (pack == null && !guide.packsOf(id).isEmpty())
			pack = guide.packsOf(id).get(0);
		return pack;
	}

	/** The pack a subscribe / unsubscribe / consent request names, by parameter or in its XML body. */
	private Element requestedPack(Request r) {
		for (String name : new String[] { "pitemId", "pitem", "purchaseItemId", "purchaseItemID", "pItemId", "packId", "productId", "serviceId",
				"pdataId", "pdata", "purchaseDataId", "purchaseDataID", "packCode", "code" }) {
			Element pack = resolvePack(r.param(name));
			if (pack != null)
				return pack;
		}
		Matcher m = Pattern.compile("(?:globalIDRef|idRef|id)=\"([^\"]*)\"").matcher(r.body);
		while (m.find()) {
			Element pack = resolvePack(m.group(1));
			if (pack != null)
				return pack;
		}
		return null;
	}

	private static String serviceResponse(int status, String[] sub) {
		if (sub == null)
			return "<ServiceResponse globalStatusCode=\"" + status + "\"/>";
		return "<ServiceResponse globalStatusCode=\"" + status + "\"><PurchaseItem globalIDRef=\"" + GuideData.esc(sub[0])
				+ "\"/><PurchaseData id=\"" + GuideData.esc(sub[1]) + "\"/><SubscriptionWindow startTime=\"" + sub[2] + "\" endTime=\"" + sub[3]
				+ "\"/></ServiceResponse>";
	}

	/** Account enquiry (AccountInquiry 4): the user's subscriptions; balance enquiry (132): the purchase data offered. */
	private Reply account(Request r, long now) {
		String user = user(r);
		Reply reply;
		if (r.body.contains("<AccountInquiry>132") || r.body.contains("BillingExt")) {
			StringBuilder x = new StringBuilder("<AccountResponse globalStatusCode=\"0\"><UserID>").append(GuideData.esc(user)).append("</UserID>");
			Matcher m = Pattern.compile("purchaseDataID\\s+id=\"([^\"]*)\"").matcher(r.body);
			Double balance;
			synchronized (this) {
				balance = balances.get(user);
			}
			while (m.find())
				if (guide.packOfData(m.group(1)) != null && (balance == null
						|| Double.parseDouble(guide.data(guide.packOfData(m.group(1)), m.group(1)).getAttribute("price")) <= balance))
					x.append("<purchaseDataID id=\"").append(GuideData.esc(m.group(1))).append("\"/>");
			reply = Reply.xml(x.append("</AccountResponse>").toString());
		} else {
			reply = Reply.xml(GuideData.account(user, subscriptionList(user)));
		}
		reply.headers.put("promoSubsciption", guide.config(now).get("promoSubsciption"));
		return reply;
	}

	/** A promo code a test granted subscribes the user (0); a used one answers 152, any other 150. */
	private Reply promo(Request r, long now) {
		String code = r.param("promoCode");
		// The app's pack subscription comes here too, with pitem/pdata in place of a code.
		if (code == null && r.param("pitem") != null)
			return subscribe(r, now);
		String packId;
		synchronized (this) {
			packId = code == null ? null : promoCodes.remove(code);
			if (packId == null)
				return Reply.xml(serviceResponse(code != null && usedPromoCodes.contains(code) ? 152 : 150, null));
			usedPromoCodes.add(code);
		}
		Element pack = guide.pack(packId);
		return Reply.xml(serviceResponse(0, subscribe(user(r), pack, guide.data(pack, null))));
	}

	/** 0 with the subscription when the pack is paid for (a test granted it), else 128 (not enough balance). */
	private Reply subscribe(Request r, long now) {
		String[] sub = subscription(user(r), requestedPack(r));
		return Reply.xml(sub == null ? serviceResponse(128, null) : serviceResponse(0, sub));
	}

	/** 0 and the subscription ends when the user has it, else 135 (not subscribed). */
	private Reply unsubscribe(Request r) {
		String user = user(r);
		Element pack = requestedPack(r);
		synchronized (this) {
			if (subscription(user, pack) == null)
				return Reply.xml("<UnsubscribeResponse globalStatusCode=\"135\"/>");
			subscriptions.get(user).remove(pack.getAttribute("id"));
		}
		return Reply.xml("<UnsubscribeResponse globalStatusCode=\"0\"><PurchaseItem globalIDRef=\"" + GuideData.esc(pack.getAttribute("id"))
				+ "\"/></UnsubscribeResponse>");
	}

	/** The consent gateway: "SUCCESS;<text>" for a pack it knows, "FAILED;<text>" otherwise. */
	private Reply consent(Request r) {
		if (requestedPack(r) == null)
			return Reply.text("FAILED;This pack is not available");
		return Reply.text("SUCCESS;Your consent request has been received");
	}

	// ================================================================ phone-number portal

	/** The number in the request's msisdn header (the network's, when the request carries none), else NOMSISDN. */
	private synchronized Reply lookupMsisdn(Request r) {
		String msisdn = r.header(guide.msisdnHeader);
		return Reply.text(blank(msisdn) ? "NOMSISDN" : msisdn.trim());
	}

	/** Sends (remembers) a new code: "SUCCESS;<msisdn>;<text>", or "INVALID;<text>" for a bad number. */
	private synchronized Reply sendCode(Request r, long now) {
		String msisdn = r.param("msisdn");
		if (msisdn == null || !msisdn.trim().matches("[0-9]{8,15}"))
			return Reply.text("INVALID;Please enter a valid mobile number");
		msisdn = msisdn.trim();
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(msisdn, new String[] { code, String.valueOf(now) });
		return Reply.text("SUCCESS;" + msisdn + ";A password has been sent to " + msisdn);
	}

	/**
	 * Accepts only the code it sent to the number, once: "SUCCESS;<msisdn>"; a wrong code
	 * "FAILED;<msisdn>;<text>"; an old one "EXPIRED;<msisdn>;<text>"; none sent "INVALID;<text>".
	 */
	private synchronized Reply checkCode(Request r, long now) {
		String msisdn = r.param("msisdn") == null ? "" : r.param("msisdn").trim();
		String code = r.param("code") == null ? "" : r.param("code").trim();
		// The app keeps the last 8 digits of the number between starts and may check the code with them.
		if (!codes.containsKey(msisdn) && msisdn.length() == 8)
			for (String number : codes.keySet())
				if (number.endsWith(msisdn))
					msisdn = number;
		String[] sent = codes.get(msisdn);
		if (sent == null)
			return Reply.text("INVALID;No password was sent to this number, please ask for one");
		if (now - Long.parseLong(sent[1]) > CODE_LIFETIME_MILLIS) {
			codes.remove(msisdn);
			return Reply.text("EXPIRED;" + msisdn + ";The password has expired, please ask for a new one");
		}
		if (!sent[0].equals(code))
			return Reply.text("FAILED;" + msisdn + ";The password is not correct");
		codes.remove(msisdn);
		return Reply.text("SUCCESS;" + msisdn);
	}

	// ================================================================ push, ads, sharing

	/** RegistrationRequest: reqType 1 registers resgistrationID, 2 removes it (plain-text answers). */
	private synchronized Reply pushRegistration(Request r) {
		String id = r.param("resgistrationID");
		String type = r.param("reqType");
		if (blank(id))
			return Reply.text("INVALID REQUEST");
		if ("1".equals(type))
			return Reply.text(pushRegistrations.add(id) ? "REGISTRATION IS SUCCESSFUL" : "USER ALREADY REGISTERED");
		if ("2".equals(type))
			return Reply.text(pushRegistrations.remove(id) ? "UNREGISTRATION SUCCESSFUL" : "USER ALREADY DERIGISTERED");
		return Reply.text("INVALID REQUEST");
	}

	/** GCM registration: "id=<registration id>" or "Error=INVALID_SENDER". */
	private synchronized Reply gcmRegister(Request r) {
		if (blank(r.param("sender")))
			return Reply.text("Error=INVALID_SENDER");
		String id = "APA91bStandIn" + (++counter) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		gcmIds.put(id, String.valueOf(r.param("app")));
		return Reply.text("id=" + id);
	}

	/** The sign-in dialog's answer: access_token=..&expires_in=.. */
	private synchronized Reply facebookAuthorize(Request r) {
		if (blank(r.param("client_id")))
			return Reply.text("error=invalid_client");
		String token = "FBStandIn" + (++counter) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		facebookTokens.add(token);
		return Reply.text("access_token=" + token + "&expires_in=3600");
	}

	/** Graph requests with a token it gave out; POST me/feed records the post. */
	private Reply facebookGraph(Request r) {
		boolean known;
		synchronized (this) {
			known = facebookTokens.contains(r.param("access_token"));
		}
		Reply reply;
		if (!known) {
			reply = Reply.status(400, "{\"error\":{\"message\":\"An active access token must be used.\",\"type\":\"OAuthException\",\"code\":2500}}");
		} else if (r.method.equalsIgnoreCase("POST") && r.path.toLowerCase(Locale.ROOT).endsWith("/feed")) {
			facebookPosts.add(r.param("message") + "|" + r.param("link"));
			reply = Reply.text("{\"id\":\"100000000000001_" + facebookPosts.size() + "\"}");
		} else {
			reply = Reply.text("{\"id\":\"100000000000001\",\"name\":\"Stand-in User\"}");
		}
		reply.contentType = "application/json";
		return reply;
	}

	/** The share text: <LINK>url</LINK><MESSAGE>text</MESSAGE>, for the service sn when given. */
	private Reply shareLink(Request r) {
		String service = r.param("sn");
		String link = base + "/share" + (blank(service) ? "" : "?sn=" + encode(service));
		String message = blank(service) ? "Watch live TV and movies on Orbit Play" : "I am watching " + service + " on Orbit Play";
		return Reply.text("<LINK>" + link + "</LINK><MESSAGE>" + message + "</MESSAGE>");
	}

	/** The HTTP status set for the ad kind by setAd(kind, "status", ...), or null to answer the ad. */
	private synchronized Reply adStatus(String kind) {
		String status = guide.ad(kind).getAttribute("status");
		return blank(status) ? null : Reply.status(Integer.parseInt(status), "Ad server error");
	}

	/** Home banner (MainActivity.parseAdResponse). */
	private Reply bannerAd() {
		Element ad = guide.ad("banner");
		return Reply.xml("<adresponse status=\"success\"><media type=\"image\"><url>" + GuideData.esc(guide.attr(ad, "image")) + "</url><alt>"
				+ GuideData.esc(guide.attr(ad, "alt")) + "</alt></media><clickinfo><url>" + GuideData.esc(guide.attr(ad, "click"))
				+ "</url></clickinfo><impressions count=\"1\"><impression>" + base + "/ad/impression/banner</impression></impressions>"
				+ "<apalyatrackingevents count=\"2\"><tracking event=\"show\">" + base + "/ad/track/banner/show</tracking><tracking event=\"click\">"
				+ base + "/ad/track/banner/click</tracking></apalyatrackingevents></adresponse>");
	}

	/** Pre-roll video (Common.parseAdResponse): trackers keyed by "when" (percent and click; then onclick and timeout). */
	private Reply prerollAd() {
		Element ad = guide.ad("preroll");
		StringBuilder x = new StringBuilder("<adresponse status=\"success\"><media type=\"video\" skip=\"").append(GuideData.esc(ad.getAttribute("skip")))
				.append("\" duration=\"").append(GuideData.esc(ad.getAttribute("duration"))).append("\"><url>").append(GuideData.esc(guide.attr(ad, "video")))
				.append("</url><text>").append(GuideData.esc(guide.attr(ad, "text"))).append("</text></media><clickinfo><text>")
				.append(GuideData.esc(guide.attr(ad, "clickText"))).append("</text><url>").append(GuideData.esc(guide.attr(ad, "click")))
				.append("</url></clickinfo><impressions count=\"1\"><impression>").append(base).append("/ad/impression/preroll</impression></impressions>");
		String[][] events = { { "start", "0" }, { "firstQuartile", "25" }, { "midpoint", "50" }, { "thirdQuartile", "75" }, { "complete", "100" },
				{ "close", "click" } };
		x.append("<trackingevents count=\"").append(events.length).append("\">");
		for (String[] event : events)
			x.append("<tracking event=\"").append(event[0]).append("\" when=\"").append(event[1]).append("\" weight=\"1\">").append(base)
					.append("/ad/track/preroll/").append(event[1]).append("</tracking>");
		// The click-through and timeout trackers are read from the second list only.
		x.append("</trackingevents><apalyatrackingevents count=\"2\"><tracking event=\"clickThrough\" when=\"onclick\" weight=\"1\">").append(base)
				.append("/ad/track/preroll/onclick</tracking><tracking event=\"timeout\" when=\"timeout\" weight=\"1\">").append(base)
				.append("/ad/track/preroll/timeout</tracking></apalyatrackingevents></adresponse>");
		return Reply.xml(x.toString());
	}

	/**
	 * adView zone ad (AdResponseParser, SAX): a line break and indent before each section, as a
	 * server may send it, and trackers last inside action. The zone comes from a zone/zoneid
	 * parameter or the digits right after /aptv/adRequest.
	 */
	private Reply zoneAd(Request r) {
		Element ad = guide.ad("zone");
		String zone = r.param("zoneid") != null ? r.param("zoneid") : r.param("zone") != null ? r.param("zone") : r.param("zoneId");
		if (zone == null) {
			Matcher m = Pattern.compile("(?i)^/aptv/adrequest([0-9]+)").matcher(r.path);
			zone = m.find() ? m.group(1) : "0";
		}
		return Reply.xml(("<ad zoneid=\"" + GuideData.esc(zone) + "\"><media type=\"image\" ts=\"" + GuideData.esc(ad.getAttribute("ts")) + "\"><url>"
				+ GuideData.esc(guide.attr(ad, "image")) + "</url></media>"
				+ (blank(ad.getAttribute("expand")) ? "" : "<expand><img>" + GuideData.esc(guide.attr(ad, "expand")) + "</img></expand>")
				+ "<impressions><impression>" + base + "/ad/impression/zone" + GuideData.esc(zone) + "</impression></impressions>"
				+ "<action type=\"" + GuideData.esc(ad.getAttribute("actionType")) + "\">"
				+ (blank(ad.getAttribute("actionUrl")) ? "" : "<url>" + GuideData.esc(guide.attr(ad, "actionUrl")) + "</url>")
				+ (blank(ad.getAttribute("number")) ? "" : "<number>" + GuideData.esc(ad.getAttribute("number")) + "</number>")
				+ (blank(ad.getAttribute("data")) ? "" : "<data>" + GuideData.esc(ad.getAttribute("data")) + "</data>")
				+ "<label>" + GuideData.esc(guide.attr(ad, "label")) + "</label><trackers><url>" + base + "/ad/track/zone" + GuideData.esc(zone)
				+ "/action</url></trackers></action><format type=\"rtsp_low\">" + GuideData.esc(guide.attr(ad, "low"))
				+ "</format><format type=\"rtsp_mid\">" + GuideData.esc(guide.attr(ad, "mid")) + "</format></ad>")
				.replaceAll("><(media|expand|impressions|action|format|/ad)\\b", ">\n  <$1"));
	}

	// ================================================================ streams and images

	/**
	 * /stream/live|vod|akamai/<id>[_c<circle>]_<bandwidth>.<ext>: a playlist, or 403 for a paid
	 * service when the user (msd parameter or msisdn header) has no subscription to one of its packs.
	 */
	private Reply stream(Request r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (name.indexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		name = name.replaceAll("_[0-9]+$", "").replaceAll("_c[0-9]+$", "");
		String serviceId = name;
		for (Element s : guide.series)
			for (Element ep : GuideData.children(s, "episode"))
				if (ep.getAttribute("id").equals(name))
					serviceId = s.getAttribute("id");
		List<Element> inPacks = guide.packsOf(serviceId);
		if (!inPacks.isEmpty()) {
			String user = !blank(r.param("msd")) ? user(r.param("msd")) : user(r);
			boolean paid = false;
			for (Element pack : inPacks)
				paid |= subscription(user, pack) != null;
			if (!paid)
				return Reply.status(403, "UNPAID");
		}
		if (r.path.endsWith(".m3u8")) {
			Reply reply = Reply.text("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\n" + base + "/stream/segment/" + name + ".ts\n#EXT-X-ENDLIST\n");
			reply.contentType = "application/vnd.apple.mpegurl";
			return reply;
		}
		Reply reply = Reply.text("stand-in stream " + name);
		reply.contentType = "video/mp4";
		return reply;
	}

	/** A small generated PNG, coloured from the path. */
	private synchronized Reply image(String path) throws IOException {
		byte[] png = images.get(path);
		if (png == null) {
			png = png(64, 48, path.hashCode());
			images.put(path, png);
		}
		Reply reply = new Reply();
		reply.contentType = "image/png";
		reply.body = png;
		return reply;
	}

	private static byte[] png(int width, int height, int seed) throws IOException {
		int red = 64 + (seed & 0x7f), green = 64 + ((seed >> 8) & 0x7f), blue = 64 + ((seed >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				boolean border = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
				raw.write(border ? 255 : red);
				raw.write(border ? 255 : green);
				raw.write(border ? 255 : blue);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished())
			compressed.write(buffer, 0, deflater.deflate(buffer));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		writeInt(header, width);
		writeInt(header, height);
		header.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", compressed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write((value >>> 16) & 0xff);
		out.write((value >>> 8) & 0xff);
		out.write(value & 0xff);
	}
}
