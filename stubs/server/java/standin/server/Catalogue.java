/*
 * STAND-IN for the operator's Call Manager server (see OperatorServer): its profile catalogue, config files, icons and tones.
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the stand-in operator server holds for everybody: the standard profile catalogue, the
 * config files served by getFile, and generated icons (PNG) and tones (WAV bytes) per profile.
 */
public final class Catalogue {

    /**
     * One profile. {@code name} is what the app sends back in requests (PROFILENAME, e.g.
     * "Not_Available"), {@code displayName} what it shows (SYS_RNAME). A chargeable profile asks for
     * consent once (WF_RESP); a backupFirst profile is listed in POPID and needs a phone-book backup
     * on the server before it can be activated.
     */
    public record Profile(String id, String name, String displayName, boolean timeBased,
                          boolean chargeable, boolean backupFirst) {}

    public static final String GENERAL_ID = "1";

    /**
     * In grid order. Ids and names are the ones the app knows: GridAdapter and
     * GCMIntentService.getImage map these ids to bundled icons, FeedAlert.getImage maps the display
     * names, and GCMIntentService's offline fallback list gives names, NON_TIMEBASED, FREE and POPID.
     */
    public static final List<Profile> STANDARD = List.of(
            new Profile("2", "Meeting", "Meeting", true, false, false),
            new Profile(GENERAL_ID, "General", "General", false, false, false),
            new Profile("4", "Driving", "Driving", true, false, false),
            new Profile("5", "Not_Available", "Not Available", true, false, false),
            new Profile("7", "Not_Well", "Not Well", false, false, false),
            new Profile("8", "Holiday", "Holiday", false, false, false),
            new Profile("9", "Travelling", "Travelling", false, false, false),
            new Profile("10", "Busy", "Busy", true, false, false),
            new Profile("11", "Low_Battery", "Low Battery", false, false, false),
            new Profile("13", "Watching_Movie", "Watching Movie", true, false, false),
            new Profile("16", "Gym", "Gym", true, false, false),
            new Profile("32", "Busy_in_Prayer", "Busy in Prayer", true, false, false),
            new Profile("34", "DND", "DND", true, false, true),
            new Profile("42", "Training", "Training", true, true, false),
            new Profile("43", "Urgent", "Urgent Calls Only", true, false, false),
            new Profile("46", "Watching_Cricket", "Watching Cricket", true, false, false),
            new Profile("47", "My_Call_Only", "My Call Only", true, false, false));

    public static final String LATEST_APP_VERSION = "1.0";

    /** Price points offered to every new subscriber: key to text (PRICEPOINTS, status 1). */
    static Map<String, String> defaultPricePoints() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ACM1", "Pay Rs. 1 for 1 day");
        m.put("ACM5", "Pay Rs. 5 for 5 days");
        m.put("ACM30", "Pay Rs. 30 for 30 days");
        m.put("TRY_BUY_7", "Try for free for 7 days");
        return m;
    }

    private Catalogue() {}

    public static Profile byId(String id) {
        for (Profile p : STANDARD) if (p.id().equals(id.trim())) return p;
        return null;
    }

    /** Matches the request name or the display name, ignoring case and '_' versus ' '. */
    public static Profile byName(String name) {
        return byName(name, STANDARD);
    }

    /** A profile of the given list by name or display name. */
    public static Profile byName(String name, List<Profile> profiles) {
        String n = plain(name);
        for (Profile p : profiles) {
            if (plain(p.name()).equals(n) || plain(p.displayName()).equals(n)) return p;
        }
        return null;
    }

    static String plain(String s) {
        return s == null ? "" : s.trim().replace('_', ' ').toLowerCase(Locale.ROOT);
    }

    /** Text files for getFile, by name. Refresh dates are the given day, so one sync fetches them. */
    static Map<String, String> configFiles(LocalDate day) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("Refresh_Status.txt", "ICON_REFRESH_DATE=" + day + "\nMSG_REFRESH_DATE=" + day
                + "\nCONFIG_REFRESH_DATE=" + day + "\nTNC_REFRESH_DATE=" + day
                + "\nFAQ_REFRESH_DATE=" + day + "\n");
        f.put("Msgconfig.txt", "ENM_PAYPOINT_ACM1=Pay Rs. 1 for 1 day\nENM_PAYPOINT_ACM5=Pay Rs. 5 for 5 days\n"
                + "ENM_PAYPOINT_ACM30=Pay Rs. 30 for 30 days\nENM_PAYPOINT_TRY=Try for free for 7 days\n");
        f.put("Adpconfig.txt", "APP_AUDIO_RECORDING_MAX_DURATION=20\nAPP_TIME_OUT=120\n"
                + "APP_TIME_OUT_FOR_CHARGEABLE_THINGS=30\nnoOfStandardProfilesToBeShown=10\n"
                + "noOfLastSMSSendersToBeShown=20\nnoOfLastInComingCallsToBeShown=20\n"
                + "ALLOWED_PAYPOINTS=ACM1,ACM5,ACM30,TRY_BUY_7\n");
        f.put("FAQ.txt", "Q: What is Call Manager?\nA: A network service that answers your callers with the"
                + " profile you set, blocks the callers on your Block Callers list and always lets through"
                + " the callers on your Always Allow Calls list.\n"
                + "Q: Does the app block calls on my phone?\nA: No. Calls are handled by the network.\n"
                + "Q: What is a time based profile?\nA: It stays active for the time you choose (5 minutes"
                + " to 11 hours 59 minutes) and then General is active again.\n"
                + "Q: Why does DND ask for a phone book backup?\nA: DND lets through only your contacts,"
                + " so the network needs a backup of your phone book first.\n");
        f.put("HELP.txt", "Choose a profile to tell your callers why you cannot take their call. Blocked"
                + " callers hear the busy tone. Numbers on Always Allow Calls always reach you. Use the"
                + " Scheduler to set a profile in advance.\n");
        f.put("tips_config.txt", "0=Add the numbers of your dear ones to the Always Allow Calls for"
                + " uninterrupted calls even when you're busy\n"
                + "1=Get rid of unwanted callers, add them to your Block Callers\n"
                + "2=Secure your Phonebook contacts. Take a back-up now\n");
        f.put("TNC.txt", "Call Manager is a service of your operator. Profiles, lists, schedules and"
                + " phone book backups are kept on the operator's network. You can unsubscribe at any"
                + " time from Settings.\n");
        return f;
    }

    /** A small round PNG icon, coloured by profile id; size by the app's dir_name. */
    static byte[] icon(String id, String dirName) {
        int size = switch (dirName == null ? "" : dirName) {
            case "ldpi" -> 36;
            case "hdpi" -> 72;
            case "xhdpi" -> 96;
            default -> 144;
        };
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((Math.abs(id.hashCode()) * 0.137f) % 1f, 0.6f, 0.85f));
        g.fillOval(1, 1, size - 2, size - 2);
        g.setColor(Color.WHITE);
        g.fillOval(size / 3, size / 3, size - 2 * (size / 3), size - 2 * (size / 3));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * A 0.4 s sine beep as WAV bytes (8 kHz, 8 bit, mono), pitch by id. The app names tones
     * "&lt;id&gt;.m4a"; MediaPlayer goes by content, not by name.
     */
    static byte[] tone(String id) {
        int rate = 8000, n = rate * 2 / 5;
        double freq = 330 + 55 * (Math.abs(id.hashCode()) % 8);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + n).put(ascii("WAVE")).put(ascii("fmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8).put(ascii("data")).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * freq * i / rate)));
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
