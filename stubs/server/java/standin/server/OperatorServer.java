/*
 * STAND-IN. This replaces the operator's Call Manager server (the "ACM_APP_3.4" backend) that the
 * app com.cytebex.acm talks to, which cannot be had. It is a small real HTTPS server on 127.0.0.1
 * that speaks the app's protocol as the app's own code builds and parses it
 * (com.cytebex.networkservices.XMLInterface and ACMServerInterface): XML messages to SclClient and
 * Phone_Bakup_Restore, custom-profile upload and delete, config file / icon / tone downloads and
 * feedback. It keeps its state per subscriber in memory and computes every answer from it.
 * Not rebuilt: billing (a subscribe request always answers "payment not received"; only tests set
 * a subscriber to paid), push messages and real SMS (the OTP SMS goes to a sink and to stdout).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OperatorServer {

    public static final String BASE = "/ACM_APP_3.4/";
    /** Sender of the OTP SMS, as SMSReciever1 expects it. */
    public static final String SMS_SENDER = "AD-TFAROT";
    /** The SMS reaches the sink this long after SEND_OTP, while the app listens for it. */
    static final long SMS_DELAY_MS = 200;

    static final String NOT_SUBSCRIBED =
            "You need to be a subscriber of Call Manager to use this service. Please subscribe.";
    static final DateTimeFormatter SCHEDULE_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter BACKUP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpsServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool(daemon("standin-http"));
    private final ScheduledExecutorService smsOut =
            Executors.newSingleThreadScheduledExecutor(daemon("standin-sms"));
    private final Map<String, Subscriber> subscribers = new HashMap<>();
    private final Set<String> issuedKeys = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final LocalDate catalogueDate = LocalDate.now();
    private final Map<String, byte[]> tones = new HashMap<>();
    /** The standard profiles offered; a test may add one whose icon the app does not bundle. */
    public final List<Catalogue.Profile> standard = new ArrayList<>(Catalogue.STANDARD);
    private int nextProfileId = 101;
    private volatile BiConsumer<String, String> smsSink;

    /** Config files served by getFile, name to text. */
    public final Map<String, String> files = Catalogue.configFiles(catalogueDate);

    private OperatorServer(HttpsServer http) {
        this.http = http;
        for (Catalogue.Profile p : Catalogue.STANDARD) tones.put(p.id(), Catalogue.tone(p.id()));
    }

    /** HTTPS on 127.0.0.1:port with the key in the PKCS12 keystore (alias "standin"). */
    public static OperatorServer start(int port, File pkcs12Keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(pkcs12Keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        OperatorServer server = new OperatorServer(http);
        http.createContext(BASE, server::serve);
        http.setExecutor(server.workers);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
        smsOut.shutdownNow();
    }

    /** The subscriber with that number, created (unregistered, unsubscribed) if absent. */
    public Subscriber subscriber(String msisdn) {
        synchronized (this) {
            return subscribers.computeIfAbsent(normalize(msisdn), n -> new Subscriber(this, n));
        }
    }

    /** Receives (sender, text) of each SMS the server sends to the phone. */
    public void setSmsSink(BiConsumer<String, String> sink) {
        smsSink = sink;
    }

    /** Standalone: port (18443), keystore path (target/standin.p12), password (standin). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        File keystore = new File(args.length > 1 ? args[1] : "target/standin.p12");
        char[] password = (args.length > 2 ? args[2] : "standin").toCharArray();
        start(port, keystore, password);
        System.out.println("[standin] operator server on https://127.0.0.1:" + port + BASE);
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            String type = lower(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean xml = endpoint.equals("SclClient") || endpoint.equals("Phone_Bakup_Restore");
            // postHttpRequest declares ISO-8859-1 and reads the answer so; postHttpRequestMSDN sends
            // UTF-8 (header "Charset: utf-8"); commonHttpsUrlRequest writes UTF-8 under a plain
            // "text/xml" and reads the answer in the platform charset (UTF-8).
            boolean utf8In = !xml || !type.contains("iso-8859-1");
            Charset out = type.contains("iso-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
            byte[] raw = ex.getRequestBody().readAllBytes();
            Req r = new Req(new String(raw, utf8In ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1),
                    ex.getRequestURI().getRawQuery(), type.contains("x-www-form-urlencoded"));
            String reply;
            try {
                synchronized (this) {
                    reply = dispatch(endpoint, r);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = result("FAIL", "Please try again after sometime.");
            }
            byte[] body = reply.getBytes(out);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=" + out.name());
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private String dispatch(String endpoint, Req r) {
        switch (endpoint) {
            case "SclClient":
            case "Phone_Bakup_Restore":
                return message(r);
            case "DepositProfile":
                return depositProfile(r);
            case "DeleteProfile":
                return deleteProfile(r);
            case "getFile": {
                String text = files.get(r.field("FILE"));
                return text == null ? notFound() : "<REFRESH>" + b64(text.getBytes(StandardCharsets.UTF_8)) + "</REFRESH>";
            }
            case "getImage": {
                String id = r.field("IMAGE").replaceFirst("\\.png$", "");
                return standard.stream().noneMatch(p -> p.id().equals(id)) ? notFound()
                        : "<IMG>" + b64(Catalogue.icon(id, r.field("dir_name"))) + "</IMG>";
            }
            case "getTone":
                return getTone(r.field("FILE").replaceFirst("\\.m4a$", ""));
            case "DepositeFeedback":
                return feedback(r);
            default:
                return result("FAIL", "Unknown request.");
        }
    }

    // ---- SclClient / Phone_Bakup_Restore messages ----

    private String message(Req r) {
        String msg = r.field("MSG").isEmpty() ? r.field("MESSAGETYPE") : r.field("MSG");
        switch (msg) {
            case "APP_OPEN": {
                String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                issuedKeys.add(key);
                return new Xml().t("MSG", "APP_OPEN_RSP").t("DMSISDN", "").t("AUTHKEY", key).toString();
            }
            case "SEND_OTP":
                return sendOtp(r);
            case "OTP_CNF":
                return confirmOtp(r);
            default:
                break;
        }
        Subscriber s = authenticated(r.field("MSISDN"), r.field("AUTHKEY"));
        if (s == null) return authFail();
        String version = r.field("APP_VER").replaceFirst("^Version\\s*", "");
        if (!version.isEmpty()) s.appVersion = version;

        switch (msg) {
            case "GET_SUBS_DATA":
                for (String utm : List.of("UTM_CAMPAIGN", "UTM_SOURCE", "UTM_MEDIUM", "UTM_TERM", "UTM_CONTENT")) {
                    if (!r.field(utm).isEmpty()) s.referrer.put(utm, r.field(utm));
                }
                s.promoOpens += toInt(r.field("MCOUNT"), 0) + toInt(r.field("ECOUNT"), 0);
                return subsData(s, r.field("TID"));
            case "GET_PROFILES":
                return profiles(s);
            case "SET_DETAILS":
                s.deviceToken = r.field("D_ID");
                s.deviceInfo = r.field("INFO");
                return result("SUCC", "SET_DETAILS_RSP");
            case "CHANGE_ACTIVE_PROFILE_REQ":
                return changeProfile(s, r);
            case "PROF_CHRG_CNF":
                return consent(s, r, false);
            case "SCH_CHRG_CNF":
                return consent(s, r, true);
            case "SCHEDULE_PROFILE_REQ":
                return schedule(s, r);
            case "DELETE_SCHEDULED_PROFILE_REQ":
                return deleteSchedule(s, r);
            case "NEW_USER_REGISTER_REQ":
                return subscribe(s, r);
            case "USER_DEPROVISION_REQ":
                s.unsubscribe();
                return result("SUCC", "You have been unsubscribed from Call Manager.");
            case "UPDATE_USER_PROFILE_REQ":
                if (!r.field("DELETED").isEmpty()) return listDelete(s, r);
                if (!r.field("ADDED").isEmpty()) return listAdd(s, r);
                return flags(s, r);
            case "BLOCK_LAST_CALLERS": {
                Xml x = new Xml().t("MSG", "BLOCK_LAST_CALLERS_RSP");
                for (Subscriber.BlockedCall c : s.blockedCalls) {
                    x.raw("<SET><N>" + esc(c.number()) + "</N><D>" + esc(c.date()) + "</D><P>" + esc(c.profile()) + "</P></SET>");
                }
                return x.toString();
            }
            case "LAST_CALLERS":
                return new Xml().t("MSG", "LAST_CALLERS_RSP").t("CALLERS", String.join(",", s.lastCallers)).toString();
            case "PHONEBOOK_BKP":
                return backup(s, r);
            case "PHONEBOOK_RESTORE_REQ":
                if (s.backup == null) return new Xml().t("MSG", "No phone book backup was found.").toString();
                return new Xml().t("MSG", "PHONEBOOK_RESTORE_RSP").t("MSISDN", s.msisdn)
                        .t("SIM_CNT", s.backup.simCount()).t("PHN_CNT", s.backup.phoneCount())
                        .t("TOT_CNT", s.backup.total()).t("REC", s.backup.records()).toString();
            default:
                return result("FAIL", "Unknown request.");
        }
    }

    private String sendOtp(Req r) {
        String key = r.field("AUTHKEY");
        if (!issuedKeys.contains(key)) return authFail();
        String n = normalize(r.field("MSISDN"));
        if (!n.matches("[1-9]\\d{9}")) {
            return new Xml().t("MSG", "SEND_OTP_RSP").t("STATUS", "FALSE")
                    .t("DISMSG", "Please enter a valid 10 digit mobile number.").toString();
        }
        Subscriber s = subscriber(n);
        s.otp = String.valueOf(1000 + random.nextInt(9000));
        s.otpAuthKey = key;
        // The very words otpInterface.setMyMSISDN composes for this SMS.
        String text = "Thank you for installing Call Manager app. Your one time password for Call Manager registration is "
                + s.otp + ". Please enter and use the service.";
        System.out.println("[standin] OTP for " + n + " is " + s.otp + "; SMS from " + SMS_SENDER + ": " + text);
        BiConsumer<String, String> sink = smsSink;
        if (sink != null) {
            smsOut.schedule(() -> sink.accept(SMS_SENDER, text), SMS_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return new Xml().t("MSG", "SEND_OTP_RSP").t("STATUS", "TRUE")
                .t("DISMSG", "A one time password has been sent to " + n + ".").toString();
    }

    private String confirmOtp(Req r) {
        Subscriber s = subscribers.get(normalize(r.field("MSISDN")));
        if (s == null || s.otp == null) return otpFailure("Please ask for a one time password first.");
        if (!s.otpAuthKey.equals(r.field("AUTHKEY"))) return authFail();
        if (!s.otp.equals(r.field("OTP"))) {
            return otpFailure("The one time password you entered is not correct. Please try again.");
        }
        s.otp = null;
        s.authKey = s.otpAuthKey;
        s.appVersion = r.field("APP_VER").replaceFirst("^Version\\s*", "");
        return subsData(s, r.field("TID"));
    }

    /** Read by xml2_response: MSG other than GET_SUBS_DATA_RSP gives -1 with DISMSG shown. */
    private static String otpFailure(String text) {
        return new Xml().t("MSG", "OTP_CNF_RSP").t("RESULT", "FAILURE").t("DISMSG", text).toString();
    }

    private String subsData(Subscriber s, String tid) {
        int left = s.minutesLeft();
        String prices = s.pricePoints.entrySet().stream()
                .map(e -> e.getKey() + "#" + e.getValue() + "#1").collect(Collectors.joining("$"));
        String schedules = s.schedules.stream()
                .map(x -> x.profile() + "," + x.time() + "," + x.minutes() + "," + x.date()
                        + (x.days().isEmpty() ? ",OFF" : ",ON," + x.days()))
                .collect(Collectors.joining(";"));
        return new Xml().t("MSG", "GET_SUBS_DATA_RSP").t("MSISDN", s.msisdn).t("RESULT", "SUCCESS")
                .t("STATUS", s.subscribed ? "Subscribed" : "UnSubscribed").t("PRICEPOINTS", prices)
                .t("PROFILETYPE", s.activeProfile).t("TIMELEFT", left).t("ACTIVELISTTYPE", s.activeListType)
                .t("BL", String.join(",", s.blockList)).t("WL", String.join(",", s.allowList))
                .t("SMS_ALERT", onOff(s.smsAlert)).t("DNC", onOff(s.dnc)).t("INT_ROAM", onOff(s.intRoam))
                .t("PROMO_NOTI", onOff(s.promoNoti)).t("GEN_PROF_SMS", onOff(s.genProfSms))
                .t("SCH_PROF", schedules)
                .t("PHONE_BOOK_BKP", s.backup == null ? "" : s.backup.total() + "," + s.backup.date())
                .t("VERSION_AN", Catalogue.LATEST_APP_VERSION).t("TID", tid).t("KEYWORD", "ACM_APP").toString();
    }

    /** GET_PROFILES_RESP: the catalogue and the subscriber's custom profiles as parallel lists. */
    private String profiles(Subscriber s) {
        int left = s.minutesLeft();
        List<Catalogue.Profile> std = standard;
        List<Subscriber.CustomProfile> own = s.customProfiles;
        return new Xml().t("MSG", "GET_PROFILES_RESP").t("MSISDN", s.msisdn)
                .t("CURR_PROF", s.activeProfile).t("TIMELEFT", left)
                .t("SYS_RNAME", join(std, Catalogue.Profile::displayName))
                .t("PROFILENAME", join(std, Catalogue.Profile::name))
                .t("PROFILEID", join(std, Catalogue.Profile::id))
                .t("NON_TIMEBASED", join(std, p -> p.timeBased() ? null : p.id()))
                .t("FREE", join(std, p -> p.chargeable() ? null : p.id()))
                .t("USR_PROFILE", join(own, Subscriber.CustomProfile::name))
                .t("USER_REALNAME", join(own, Subscriber.CustomProfile::name))
                .t("USR_PROFILEID", join(own, Subscriber.CustomProfile::id))
                .t("USR_NON_TIMEBASED", join(own, c -> c.timeBased() ? null : c.id()))
                .t("USER_CHARGEABLE", "")
                .t("POPID", join(std, p -> p.backupFirst() ? p.id() : null))
                .t("F_POPID", "")
                .t("PDATE", catalogueDate).t("PID", join(std, Catalogue.Profile::id)).t("CID", "")
                .t("KEYWORD", "ACM_APP").toString();
    }

    /** A standard profile by name, or one of the subscriber's own (as a non-chargeable Profile). */
    private Catalogue.Profile resolve(Subscriber s, String name) {
        Catalogue.Profile p = Catalogue.byName(name, standard);
        if (p != null || name.isEmpty()) return p;
        Subscriber.CustomProfile c = s.custom(name);
        return c == null ? null : new Catalogue.Profile(c.id(), c.name(), c.name(), c.timeBased(), false, false);
    }

    private String changeProfile(Subscriber s, Req r) {
        Catalogue.Profile p = resolve(s, r.field("PROFILETYPE"));
        if (p == null) return result("FAIL", "The profile " + r.field("PROFILETYPE") + " is not available.");
        boolean general = p.id().equals(Catalogue.GENERAL_ID);
        if (!general && !s.subscribed) return result("FAIL", NOT_SUBSCRIBED);
        if (p.backupFirst() && s.backup == null) {
            return result("FAIL", "Please back up your phone book before activating the " + p.displayName() + " profile.");
        }
        int minutes = p.timeBased() ? toInt(r.field("TIME"), 0) : 0;
        String list = r.field("ACTIVELISTTYPE").isEmpty() ? (general ? "BLACK" : "WHITE") : r.field("ACTIVELISTTYPE");
        if (p.chargeable() && !s.consented.contains(p.id())) {
            s.pendingActivation = new Subscriber.Pending(p, minutes, list, null);
            return result("WF_RESP", "The " + p.displayName() + " profile is chargeable. Do you want to activate it?");
        }
        return activate(s, p, minutes, list);
    }

    private static String activate(Subscriber s, Catalogue.Profile p, int minutes, String list) {
        s.activate(p.name(), minutes, list);
        if (p.id().equals(Catalogue.GENERAL_ID)) {
            return result("SUCC", "Your profile has been de-activated. General is active now.");
        }
        return result("SUCC", p.displayName() + " profile activated" + (minutes > 0 ? " for " + minutes + " minutes." : "."));
    }

    private String consent(Subscriber s, Req r, boolean forSchedule) {
        Subscriber.Pending p = forSchedule ? s.pendingSchedule : s.pendingActivation;
        if (forSchedule) s.pendingSchedule = null;
        else s.pendingActivation = null;
        if (p == null) return result("FAIL", "Nothing is waiting for your confirmation.");
        if (!"1".equals(r.field("RESP"))) {
            String what = forSchedule ? " profile was not scheduled." : " profile was not activated.";
            return result("SUCC", "The " + p.profile().displayName() + what);
        }
        s.consented.add(p.profile().id());
        if (!forSchedule) return activate(s, p.profile(), p.minutes(), p.listType());
        s.schedules.add(p.schedule());
        return result("SUCC", scheduledText(p.profile(), p.schedule()));
    }

    private String schedule(Subscriber s, Req r) {
        Catalogue.Profile p = resolve(s, r.field("PROFILETYPE"));
        if (p == null) return result("FAIL", "The profile " + r.field("PROFILETYPE") + " is not available.");
        if (!s.subscribed) return result("FAIL", NOT_SUBSCRIBED);
        LocalDate date = parseDate(r.field("SCHEDULED_DATE"));
        int[] hm = parseTime(r.field("SCHEDULED_TIME"));
        if (date == null || hm == null) return result("FAIL", "Please choose a valid date and time.");
        Subscriber.Schedule taken = scheduleAt(s, date, hm);
        if (taken != null) {
            return result("FAIL", "The " + taken.profile().replace('_', ' ') + " profile is already scheduled at this time.");
        }
        Subscriber.Schedule x = new Subscriber.Schedule(p.name(), date.format(SCHEDULE_DATE),
                String.format("%02d:%02d", hm[0], hm[1]), toInt(r.field("TIME"), 0), r.field("DAYS"));
        if (p.chargeable() && !s.consented.contains(p.id())) {
            s.pendingSchedule = new Subscriber.Pending(p, x.minutes(), "WHITE", x);
            return result("WF_RESP", "The " + p.displayName() + " profile is chargeable. Do you want to schedule it?");
        }
        s.schedules.add(x);
        return result("SUCC", scheduledText(p, x));
    }

    private static String scheduledText(Catalogue.Profile p, Subscriber.Schedule x) {
        return p.displayName() + " profile scheduled on " + x.date() + " at " + x.time()
                + (x.minutes() > 0 ? " for " + x.minutes() + " minutes" : "")
                + (x.days().isEmpty() ? "" : ", repeating on " + x.days()) + ".";
    }

    private String deleteSchedule(Subscriber s, Req r) {
        LocalDate date = parseDate(r.field("SCHEDULED_DATE"));
        int[] hm = parseTime(r.field("SCHEDULED_TIME"));
        Subscriber.Schedule x = date == null || hm == null ? null : scheduleAt(s, date, hm);
        if (x == null) return result("FAIL", "No profile is scheduled at that time.");
        s.schedules.remove(x);
        return result("SUCC", "The scheduled " + x.profile().replace('_', ' ') + " profile has been deleted.");
    }

    private static Subscriber.Schedule scheduleAt(Subscriber s, LocalDate date, int[] hm) {
        for (Subscriber.Schedule x : s.schedules) {
            if (x.date().equals(date.format(SCHEDULE_DATE)) && Arrays.equals(parseTime(x.time()), hm)) return x;
        }
        return null;
    }

    /** Billing is not rebuilt: the request is never paid, so the subscriber stays unsubscribed. */
    private String subscribe(Subscriber s, Req r) {
        if (s.subscribed) return result("SUCC", "You are already subscribed to Call Manager.");
        s.requestedPricePoint = r.field("REQTYPE");
        String plan = s.pricePoints.get(s.requestedPricePoint);
        return result("FAIL", "Your subscription request" + (plan == null ? "" : " (" + plan + ")")
                + " could not be completed because the payment was not received. You remain unsubscribed.");
    }

    private String listAdd(Subscriber s, Req r) {
        if (!s.subscribed) return result("FAIL", NOT_SUBSCRIBED);
        boolean white = r.field("ACTIVELISTTYPE").equalsIgnoreCase("WHITE");
        List<String> list = white ? s.allowList : s.blockList;
        List<String> added = new ArrayList<>(), refused = new ArrayList<>();
        boolean bad = false;
        for (String raw : r.field("ADDED").split(",")) {
            String n = raw.trim();
            if (n.isEmpty()) continue;
            boolean valid = n.matches("\\+?\\d{7,15}");
            if (!valid || onList(s.blockList, n) || onList(s.allowList, n) || list.size() >= 100) {
                bad |= !valid;
                refused.add(n);
            } else {
                list.add(n);
                added.add(n);
            }
        }
        String name = white ? "Always Allow Calls" : "Block Callers";
        if (added.isEmpty()) {
            String why = bad ? " is an invalid number." // "invalid" makes the app answer -77
                    : list.size() >= 100 ? " cannot be added: " + name + " is full."
                    : " is already on Block Callers or Always Allow Calls.";
            return result("FAIL", String.join(", ", refused) + why);
        }
        return new Xml().t("MSG", String.join(", ", added) + " added to " + name + ".").t("REQ_RESULT", "SUCC")
                .t("ADDED", String.join(",", added)).toString();
    }

    private String listDelete(Subscriber s, Req r) {
        boolean white = r.field("ACTIVELISTTYPE").equalsIgnoreCase("WHITE");
        String n = r.field("DELETED");
        boolean removed = (white ? s.allowList : s.blockList).removeIf(x -> sameNumber(x, n));
        String name = white ? "Always Allow Calls" : "Block Callers";
        return result("SUCC", removed ? n + " removed from " + name + "." : n + " is not on " + name + ".");
    }

    private String flags(Subscriber s, Req r) {
        for (String flag : List.of("SMS_ALERT", "GEN_PROF_SMS", "INT_ROAM", "PROMO_NOTI", "DNC", "APP_MCA_ALERT")) {
            String v = r.field(flag);
            if (!v.equals("ENABLE") && !v.equals("DISABLE")) continue;
            if (!s.subscribed) return result("FAIL", NOT_SUBSCRIBED);
            boolean on = v.equals("ENABLE");
            String label;
            switch (flag) {
                case "SMS_ALERT": s.smsAlert = on; label = "SMS alert for blocked calls"; break;
                case "GEN_PROF_SMS": s.genProfSms = on; label = "SMS alert to your callers"; break;
                case "INT_ROAM": s.intRoam = on; label = "International roaming"; break;
                case "PROMO_NOTI": s.promoNoti = on; label = "Notifications"; break;
                case "DNC": s.dnc = on; label = "Do not call"; break;
                default: s.mcaAlert = on; label = "Missed call alert"; break;
            }
            return result("SUCC", label + (on ? " enabled." : " disabled."));
        }
        return result("FAIL", "Nothing to update.");
    }

    private String backup(Subscriber s, Req r) {
        int total = toInt(r.field("TOT_CNT"), 0);
        if (total <= 0 || r.field("REC").isEmpty()) return result("FAIL", "There are no contacts to back up.");
        s.backup = new Subscriber.Backup(toInt(r.field("SIM_CNT"), 0), toInt(r.field("PHN_CNT"), 0), total,
                r.field("REC"), LocalDateTime.now().format(BACKUP_DATE));
        return result("SUCC", "Your phone book (" + total + " contacts) has been backed up.");
    }

    // ---- the other endpoints ----

    /** DepositProfile?Msg=CREATE_PROFILE_REQ&MSISDN&Profile&Timebased&AUTH_KEY; body: Base64 (URL-safe) recording. */
    private String depositProfile(Req r) {
        Subscriber s = authenticated(r.field("MSISDN"), r.field("AUTH_KEY"));
        if (s == null) return authFail();
        String name = r.field("Profile");
        if (name.isEmpty() || name.matches(".*[,;<>&].*")) return result("FAIL", "Please choose another profile name.");
        if (Catalogue.byName(name, standard) != null || s.custom(name) != null) {
            return result("FAIL", "A profile with a similar name already exists.");
        }
        byte[] recording;
        try {
            String b64 = r.body.replaceAll("[^A-Za-z0-9_+/-]", "").replace('+', '-').replace('/', '_');
            recording = Base64.getUrlDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            recording = new byte[0];
        }
        if (recording.length == 0) return result("FAIL", "The voice recording did not arrive. Please try again.");
        boolean timeBased = !r.field("Timebased").equalsIgnoreCase("no");
        Subscriber.CustomProfile c = new Subscriber.CustomProfile(String.valueOf(nextProfileId++), name, timeBased, recording);
        s.customProfiles.add(c);
        return new Xml().t("MSG", "Profile " + name + " created.").t("REQ_RESULT", "SUCC").t("PROFILEID", c.id())
                .t("PROFILENAME", name).t("TIMEBASED", timeBased ? "yes" : "no").toString();
    }

    /** DeleteProfile?Msg=DELETE_PROFILE_REQ&MSISDN&Profile&PROFILEID&AUTH_KEY, empty body. */
    private String deleteProfile(Req r) {
        Subscriber s = authenticated(r.field("MSISDN"), r.field("AUTH_KEY"));
        if (s == null) return authFail();
        Subscriber.CustomProfile c = s.custom(r.field("PROFILEID"));
        if (c == null) c = s.custom(r.field("Profile"));
        if (c == null) return result("FAIL", "The profile " + r.field("Profile") + " was not found.");
        s.customProfiles.remove(c);
        String name = c.name();
        s.schedules.removeIf(x -> x.profile().equals(name));
        if (s.activeProfile.equals(name)) s.activate("General", 0, "BLACK");
        return result("SUCC", "Profile " + name + " deleted.");
    }

    private String getTone(String id) {
        byte[] tone = tones.computeIfAbsent(id, k -> standard.stream().anyMatch(p -> p.id().equals(k)) ? Catalogue.tone(k) : null);
        if (tone == null) {
            for (Subscriber s : subscribers.values()) {
                for (Subscriber.CustomProfile c : s.customProfiles) if (c.id().equals(id)) tone = c.recording();
            }
        }
        return tone == null ? notFound() : "<TONE>" + b64(tone) + "</TONE>";
    }

    /** DepositeFeedback?MSISDN&FEEDBACK&AUTH_KEY (GET, or POST with an empty body). */
    private String feedback(Req r) {
        Subscriber s = authenticated(r.field("MSISDN"), r.field("AUTH_KEY"));
        if (s == null) return authFail();
        if (r.field("FEEDBACK").isEmpty()) return result("FAIL", "Please write your feedback.");
        s.feedback.add(r.field("FEEDBACK"));
        return "<FEEDBACK>ok</FEEDBACK>";
    }

    // ---- helpers ----

    private Subscriber authenticated(String msisdn, String key) {
        Subscriber s = subscribers.get(normalize(msisdn));
        return s != null && s.authKey != null && s.authKey.equals(key) ? s : null;
    }

    /** The app's -40 rule (isEncrytionOrAuthFailed): STATUS present and AUTH_STATUS not SUCC. */
    private static String authFail() {
        return new Xml().t("MSG", "AUTH_FAIL").t("STATUS", "FAIL").t("AUTH_STATUS", "FAIL")
                .t("DISMSG", "Your registration is not valid any more. Please register your mobile number again.").toString();
    }

    /** The answer xml6_response reads: MSG shown to the user, REQ_RESULT SUCC / WF_RESP / other. */
    private static String result(String code, String text) {
        return new Xml().t("MSG", text).t("REQ_RESULT", code).toString();
    }

    private static String notFound() {
        return new Xml().t("MSG", "FILE_NOT_FOUND").toString();
    }

    /** As XMLInterface.getmynumb: drops a leading 0, 91 or +91 from a 10-digit number. */
    static String normalize(String n) {
        n = n == null ? "" : n.trim();
        if (n.length() == 13 && n.startsWith("+91")) return n.substring(3);
        if (n.length() == 12 && n.startsWith("91")) return n.substring(2);
        if (n.length() == 11 && n.startsWith("0")) return n.substring(1);
        return n;
    }

    private static boolean onList(List<String> list, String n) {
        return list.stream().anyMatch(x -> sameNumber(x, n));
    }

    private static boolean sameNumber(String a, String b) {
        String x = a.replaceAll("\\D", ""), y = b.replaceAll("\\D", "");
        return x.substring(Math.max(0, x.length() - 10)).equals(y.substring(Math.max(0, y.length() - 10)));
    }

    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("d-M-yyyy"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int[] parseTime(String s) {
        String[] hm = s.trim().split(":");
        int h = hm.length == 2 ? toInt(hm[0], -1) : -1, m = hm.length == 2 ? toInt(hm[1], -1) : -1;
        return h < 0 || h > 23 || m < 0 || m > 59 ? null : new int[] {h, m};
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static String onOff(boolean b) {
        return b ? "ENABLE" : "DISABLE";
    }

    /** Comma list of f over the items, leaving out nulls. */
    private static <T> String join(List<T> items, java.util.function.Function<T, String> f) {
        return items.stream().map(f).filter(java.util.Objects::nonNull).collect(Collectors.joining(","));
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    /** Only for BLOCK_LAST_CALLERS, the one answer the app parses as real XML. */
    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return task -> {
            Thread t = new Thread(task, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** Answers are read by plain tag search (XMLInterface.getValue): values go in unescaped. */
    private static final class Xml {
        private final StringBuilder sb = new StringBuilder("<SCL>");

        Xml t(String tag, Object value) {
            sb.append('<').append(tag).append('>').append(value).append("</").append(tag).append('>');
            return this;
        }

        Xml raw(String s) {
            sb.append(s);
            return this;
        }

        @Override
        public String toString() {
            return sb + "</SCL>";
        }
    }

    /** A request: string-built XML, looked up by plain tag search, else query / form parameters. */
    private static final class Req {
        final String body;
        private final Map<String, String> params = new HashMap<>();

        Req(String body, String rawQuery, boolean form) {
            this.body = body;
            parse(rawQuery);
            if (form) parse(body);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                try {
                    v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // keep it as sent
                }
                params.putIfAbsent(k.toUpperCase(Locale.ROOT), v);
            }
        }

        /** The text between the first &lt;name&gt; and the next &lt;/name&gt;, else the parameter, else "". */
        String field(String name) {
            int i = body.indexOf("<" + name + ">");
            int j = i < 0 ? -1 : body.indexOf("</" + name + ">", i);
            if (j >= 0) return body.substring(i + name.length() + 2, j).trim();
            String v = params.get(name.toUpperCase(Locale.ROOT));
            return v == null ? "" : v.trim();
        }
    }
}
