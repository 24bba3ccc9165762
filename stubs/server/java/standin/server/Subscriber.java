/*
 * STAND-IN for the operator's Call Manager server (see OperatorServer): its state per subscriber.
 */
package standin.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in operator server keeps about one subscriber (one MSISDN). The server
 * changes it only while holding its lock; tests read the fields when the app is idle, and set
 * {@link #subscribed} (billing is not rebuilt, so nothing in the server sets it to true).
 */
public final class Subscriber {

    public record Schedule(String profile, String date, String time, int minutes, String days) {}

    public record CustomProfile(String id, String name, boolean timeBased, byte[] recording) {}

    public record BlockedCall(String number, String date, String profile) {}

    public record Backup(int simCount, int phoneCount, int total, String records, String date) {}

    /** A chargeable activation or schedule waiting for PROF_CHRG_CNF / SCH_CHRG_CNF. */
    record Pending(Catalogue.Profile profile, int minutes, String listType, Schedule schedule) {}

    public static final DateTimeFormatter LOG_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Object lock;
    /** The 10-digit number; also the identity the server hands the app (OTP_CNF's MSISDN). */
    public final String msisdn;
    /** Paid or not. Only tests set it to true. */
    public volatile boolean subscribed;
    /** Bound at OTP_CNF; every later request must carry it. */
    public String authKey;
    /** The OTP last sent and not yet confirmed, and the auth key it was asked with. */
    public String otp;
    String otpAuthKey;

    /** Active profile as the app names it (PROFILENAME, or the custom profile's name). */
    public String activeProfile = "General";
    /** When a time-based activation runs out (epoch ms), 0 for none. */
    public long activeUntil;
    public String activeListType = "BLACK";

    public final List<String> blockList = new ArrayList<>();
    public final List<String> allowList = new ArrayList<>();
    public final List<Schedule> schedules = new ArrayList<>();
    public final List<CustomProfile> customProfiles = new ArrayList<>();
    /** Ids of chargeable profiles the subscriber has consented to. */
    public final Set<String> consented = new HashSet<>();
    Pending pendingActivation, pendingSchedule;

    public boolean smsAlert, dnc, intRoam, promoNoti = true, genProfSms, mcaAlert;
    public Backup backup;
    public final List<BlockedCall> blockedCalls = new ArrayList<>();
    public final List<String> lastCallers = new ArrayList<>();
    public final Map<String, String> pricePoints = Catalogue.defaultPricePoints();
    public String requestedPricePoint;

    public String appVersion, deviceToken, deviceInfo;
    public final Map<String, String> referrer = new LinkedHashMap<>();
    public int promoOpens;
    public final List<String> feedback = new ArrayList<>();

    Subscriber(Object lock, String msisdn) {
        this.lock = lock;
        this.msisdn = msisdn;
    }

    /** Adds an entry to the blocked-callers log (BLOCK_LAST_CALLERS); profile null = active one. */
    public void logBlockedCall(String number, LocalDateTime when, String profile) {
        synchronized (lock) {
            String p = profile != null ? profile : activeDisplayName();
            blockedCalls.add(new BlockedCall(number, when.format(LOG_DATE), p));
        }
    }

    /** Deletes the log entries with that date ("yyyy-MM-dd HH:mm:ss"). */
    public void deleteBlockedCall(String date) {
        synchronized (lock) {
            blockedCalls.removeIf(c -> c.date().equals(date));
        }
    }

    /** Adds a recent caller (LAST_CALLERS), newest first. */
    public void addLastCaller(String number) {
        synchronized (lock) {
            lastCallers.remove(number);
            lastCallers.add(0, number);
        }
    }

    /** Minutes left on a time-based activation; switches back to General once it ran out. */
    int minutesLeft() {
        if (activeUntil == 0) return 0;
        long left = activeUntil - System.currentTimeMillis();
        if (left <= 0) {
            activate("General", 0, "BLACK");
            return 0;
        }
        return (int) ((left + 59_999) / 60_000);
    }

    void activate(String name, int minutes, String listType) {
        activeProfile = name;
        activeUntil = minutes > 0 ? System.currentTimeMillis() + minutes * 60_000L : 0;
        activeListType = listType;
    }

    String activeDisplayName() {
        Catalogue.Profile p = Catalogue.byName(activeProfile);
        return p != null ? p.displayName() : activeProfile;
    }

    CustomProfile custom(String idOrName) {
        for (CustomProfile c : customProfiles) {
            if (c.id().equals(idOrName.trim()) || c.name().equalsIgnoreCase(idOrName.trim())) return c;
        }
        return null;
    }

    /** What USER_DEPROVISION_REQ leaves: General, no lists, schedules, custom profiles or log. */
    void unsubscribe() {
        subscribed = false;
        activate("General", 0, "BLACK");
        blockList.clear();
        allowList.clear();
        schedules.clear();
        customProfiles.clear();
        blockedCalls.clear();
        pendingActivation = pendingSchedule = null;
        smsAlert = intRoam = genProfSms = promoNoti = false;
    }
}
